/*
 * Callback contract through which a loading view receives a MaintainBean list, which may be null,
 * and a NodeInfo list.
 */
package com.renrorex.ims.activity.cloudscan.query

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.response.MaintainListResp
import java.util.ArrayList

interface MaintainListView : LoadingView {
    fun onMaintainListLoaded(list: ArrayList<MaintainListResp.MaintainBean>?)
    fun onNodesLoaded(nodes: ArrayList<NodeInfo>)
}
