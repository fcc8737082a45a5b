package com.renrorex.ims.activity.router.gateway.newvlan

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.NewVlans
import com.renrorex.ims.network.bean.router.VlanConfigBean

/** Screen callbacks of the VLAN-per-port grid (new style). */
interface NewVlanView : LoadingView {
    fun onVlansLoaded(newVlans: NewVlans)

    /** model is null when loading failed. */
    fun onVlanConfigLoaded(model: VlanConfigBean?)

    fun onConfigResult(configChanged: Boolean)

    fun onConfigFailed()
}
