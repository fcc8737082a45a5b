/*
 * Declares the callbacks for reading and clearing a local Wi-Fi list; success and failure come as
 * separate methods, with an Int code on each failure.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.LocalWifiList

interface IWifiManageLocal : LoadingView
{
    fun clearLocalFailed(code: Int)
    fun clearLocalSuccess()
    fun getLocalWifiSuccess(wifiList: LocalWifiList)
    fun getLocalWifiFailed(code: Int)
    override fun showLoadingDialog()
    override fun dismissLoadingDialog()
}
