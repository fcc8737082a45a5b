/*
 * Declares the result callbacks for loading cloud and local Wi-Fi settings and deleting them; the
 * local success callback also receives a Boolean flag and a String alongside the list.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg

interface IWifiManageNew: LoadingView {
    fun getCloudWifiSuccess(wifiList:NewWirelessCfg)
    fun getCloudWifiFailed(code:Int)
    fun getLocalWifiSuccess(wifiList:LocalWifiList,isGetLocal:Boolean,mapJson:String)
    fun getLocalWifiFailed(code:Int)
    fun deleteSuccess()
    fun deleteFailed(code: Int)
    override fun showLoadingDialog()
    override fun dismissLoadingDialog()
}
