package com.renrorex.ims.activity.devicenotify

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.DeviceNotifyBean

/**
 * Results for the device notification screen.
 */
interface DeviceNotifyView : LoadingView {
    fun showDeviceList(infoList: List<DeviceNotifyBean.Info>)

    /**
     * errorCode 1: a selected device has Wi-Fi of its own, ssid is the first one; other positive
     * codes: its local configuration must be cleared; 0: nothing to clear.
     */
    fun showClearConfirmDialog(errorCode: Int, ssid: String)

    /** The local configuration of the selected devices was cleared (true) or not. */
    fun onRequestFinished(finished: Boolean)

    fun onConfirmAdd()

    fun onCancelAdd(errorCode: Int)

    fun hideLoading()
}
