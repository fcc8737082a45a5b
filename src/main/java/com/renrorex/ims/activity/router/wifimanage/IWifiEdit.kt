/*
 * Declares the callbacks a wifi edit screen must implement so its presenter can report save,
 * delete and device-list results, with failures passed as integer codes.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.BaseView
import com.renrorex.ims.network.bean.mesh.WirelessDevListBean

/**
 * View interface of the wifi edit screen.
 */
interface IWifiEdit : BaseView {
    fun deleteWifiSuccess()
    fun deleteFailed(code:Int)
    fun setWifiInfoSuccess()
    fun setWifiInfoFailed(code: Int)
    override fun showLoadingDialog()
    override fun dismissLoadingDialog()
    fun getWirelessDevListSuccess(devList: MutableList<WirelessDevListBean.DevBean>)
}
