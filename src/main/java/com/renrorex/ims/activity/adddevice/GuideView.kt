package com.renrorex.ims.activity.adddevice

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RouterBean

/**
 * Results of adding the devices found on the LAN to a project.
 */
interface GuideView : LoadingView {
    /** isWrouter: the wireless router has finished its setup guide and can join as it is. */
    fun onRouterSelected(isWrouter: Boolean, router: RouterBean?)

    /** -1: go on adding; 0: the project has no Wi-Fi yet; other values: a Wi-Fi conflict on mSsid. */
    fun onDeviceAddResult(result: Int, mSsid: String)

    fun onAddNumberChanged(count: Int)

    fun onRequestFinished()

    fun onConfirmDialogResult(isCloud: Boolean)
}
