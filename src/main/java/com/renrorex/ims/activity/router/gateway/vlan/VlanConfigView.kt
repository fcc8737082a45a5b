package com.renrorex.ims.activity.router.gateway.vlan

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.router.VlanConfigBean

/**
 * Screen callbacks of the gateway VLAN list. The presenter reports under its own names; the
 * defaults pass those on to the screen's.
 */
interface VlanConfigView : LoadingView {
    /** config is null when loading failed. */
    fun onVlanConfigLoaded(config: VlanConfigBean?)

    fun onSaveResult(success: Boolean)

    fun onRequestFailed(requestId: Int)

    fun showVlanConfig(config: VlanConfigBean?) = onVlanConfigLoaded(config)

    /** deleted tells a deletion from an edit; both count as success. */
    fun onSaveSuccess(deleted: Boolean) = onSaveResult(true)

    fun onSaveFailed(code: Int) = onSaveResult(false)
}
