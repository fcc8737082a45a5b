/*
 * Outcome callbacks for saving the bridge Wi-Fi settings.
 */
package com.renrorex.ims.activity.router.bridge.bridgewifi

import com.renrorex.ims.base.LoadingView

interface BridgeWifiView : LoadingView {
    fun showError(errorCode: Int)
    fun setSuccess()
}
