package com.renrorex.ims.activity.router.apdetail.wifilist

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.NewDevWirelessCfg

/** Results of loading and deleting the Wi-Fi networks of one device. */
interface ApWifiNewView : LoadingView {
    fun showWifiData(result: NewDevWirelessCfg)
    fun onGetWifiFailed(errorCode: Int)
    fun deleteWifiSuccess()
    fun deleteFailed(errorCode: Int)
}
