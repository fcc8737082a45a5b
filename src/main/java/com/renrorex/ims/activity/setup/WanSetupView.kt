package com.renrorex.ims.activity.setup

import com.renrorex.ims.network.bean.WanConfig

/** Page that edits and saves the WAN setting. */
interface WanSetupView {
    fun showWanConfig(config: List<WanConfig>?)

    fun setNetworkConnected(connected: Boolean)
}
