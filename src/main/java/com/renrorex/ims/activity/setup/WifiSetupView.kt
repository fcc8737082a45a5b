package com.renrorex.ims.activity.setup

import com.renrorex.ims.base.LoadingView

/** Page that sets the router's Wi-Fi name and password. */
interface WifiSetupView : LoadingView {
    fun showWifiSettings(ssid: String?, pass: String?)

    fun showWifiSubmitResult(success: Boolean)
}
