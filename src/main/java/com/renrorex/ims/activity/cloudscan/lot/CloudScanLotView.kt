/*
 * Callbacks that CloudScanLotPresenter uses to send lot check results, the full add result, errors
 * and cloud-code verification back to the screen.
 */
package com.renrorex.ims.activity.cloudscan.lot

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RemoteAllResult
import com.renrorex.ims.network.bean.RemoteLotCheckResp

interface CloudScanLotView : LoadingView {

    fun showLotCheckResult(resp: RemoteLotCheckResp)

    fun showNetworkError()

    fun showError(errorCode: Int)

    fun showAllResult(result: RemoteAllResult)

    fun onCloudCodeVerified()

}
