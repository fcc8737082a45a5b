/*
 * Presenter that fetches the maintenance list and the mesh topology through the shared request
 * manager and hands each result to the MaintainListView passed to its constructor. The view is
 * attached once at construction. Each success callback checks isAttachView first, so a response
 * that arrives after the view has detached is dropped.
 */
package com.renrorex.ims.activity.cloudscan.query

import network.ApiCallback
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.response.MaintainListResp

class QueryPresenter(iQueryResult: MaintainListView) :
    BasePresenter<MaintainListView>() {

    init {
        attachView(iQueryResult)
    }


    fun loadMaintainList() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(resp: MaintainListResp?) {
                if (isAttachView) {
                    // A null response passes a null list to the view instead of skipping the call.
                    view.onMaintainListLoaded(resp?.result as java.util.ArrayList<MaintainListResp.MaintainBean>?)
                }
            }

            override fun onFailure(code: Int) {

            }

        })
    }

    fun loadMeshTopology() {
        mRequestManager.getMeshTopology(object : ApiCallback<MeshTopologyBean>() {
            override fun onSuccess(bean: MeshTopologyBean?) {
                if (isAttachView) {
                    view.onNodesLoaded(bean!!.node_list as java.util.ArrayList<NodeInfo>)
                }
            }

            override fun onFailure(code: Int) {
            }

        })
    }
}
