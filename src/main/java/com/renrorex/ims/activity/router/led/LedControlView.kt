/*
 * Callbacks through which the presenter delivers the access point list, LED change results and
 * failure codes to LedControlActivity.
 */
package com.renrorex.ims.activity.router.led

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.response.MaintainListResp

interface LedControlView : LoadingView {
    fun showApList(apList: List<MaintainListResp.MaintainBean>)

    fun showSetLedStatusResult(isLedOn: Int)

    fun onSetLedStatusFailed(responseCode: Int)

    fun onGetApListFailed(responseCode: Int)
}
