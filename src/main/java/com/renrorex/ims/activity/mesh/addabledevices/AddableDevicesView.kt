/*
 * Callbacks that the presenter uses to report add results, the free node list and topology fetch
 * errors.
 */
package com.renrorex.ims.activity.mesh.addabledevices

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo

interface AddableDevicesView: LoadingView {
    fun showAddError(code:Int)

    fun showAddSuccess()

    fun showFreeNodeList(lists: List<FreeNodeInfo>?)

    fun showTopologyError(code:Int)
}
