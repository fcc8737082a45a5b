/*
 * Callbacks that GuestWifiPresenter uses to deliver the maintain list, the wireless config, the
 * device list, save success and request failure codes to the guest Wi-Fi screen.
 */
package com.renrorex.ims.activity.router.guest

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.WifiDevInfo
import com.renrorex.ims.network.bean.response.MaintainListResp

interface GuestWifiView : LoadingView {
    fun showMaintainList(resp: MaintainListResp?)

    fun showWirelessCfg(cfg: NewWirelessCfg)

    fun onSaveSuccess()

    fun getWirelessDevListSuccess(wifiDevList: List<WifiDevInfo>?)

    fun onRequestFailed(code: Int)
}
