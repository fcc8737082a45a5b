/*
 * Declares the result callbacks for editing a Wi-Fi entry; each failure carries an Int code, and
 * the loading-dialog pair is redeclared from LoadingView.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.WifiDevInfo

interface IWifiEditNew : LoadingView {
    fun setWifiInfoSuccess()
    fun setWifiInfoFailed(code:Int)
    fun deleteWifiSuccess()
    fun deleteFailed(code: Int)
    fun getWirelessDevListSuccess(list:List<WifiDevInfo>?)
    override fun showLoadingDialog()
    override fun dismissLoadingDialog()
}
