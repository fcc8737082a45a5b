package com.renrorex.ims.activity.router.gateway.newvlan

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.VlanRange

/** Screen callbacks of adding or editing one VLAN (new style). */
interface NewEditVlanView : LoadingView {
    fun dismissLoading()

    fun onRangesLoaded(mRangeList: MutableList<VlanRange>)

    fun onSaveResult(isDelete: Boolean)
}
