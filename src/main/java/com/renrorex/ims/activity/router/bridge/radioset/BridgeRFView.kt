package com.renrorex.ims.activity.router.bridge.radioset

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RadioChannelBean

/**
 * Results of loading the bridge's channel plan and of saving its radio settings.
 */
interface BridgeRFView : LoadingView {
    fun onDataLoaded(data: RadioChannelBean)
    fun onChannelFailed(code: Int)
    fun onConfigFailed(code: Int)
    fun setSuccess()
}
