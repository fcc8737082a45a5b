/*
 * Drives a screen of devices that can be added to a mesh. On resume it fetches the mesh topology
 * and shows its free nodes, then fetches again two seconds after each reply while refreshing is
 * on. The master node in each reply supplies the mesh id used later when adding devices. The
 * shared NetworkHelper link type and host decide whether requests go local or through the cloud.
 */
package com.renrorex.ims.activity.mesh.addabledevices

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.db.AppPreferences
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.AddMapNode
import com.renrorex.ims.network.bean.mesh.AddMapNodeBody
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.request.AddFreeNodeBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import io.reactivex.Observable
import io.reactivex.Observer
import network.ApiCallback
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AddableDevicesPresenter(mActivity: AddableActivity) : BasePresenter<AddableDevicesView>() {

    private var refreshing = true
    private var masterNode: NodeInfo? = null
    /**
     * Holds the pending refresh timer, so that a new timer can cancel the old one.
     */
    private var timerDisposable: Disposable? = null
    private var linkType = NetworkHelper.LinkType.CLOUD_LINK
    private var projectId: Int = 0

    init {
        attachView( mActivity)
    }

    private fun addMapNodes(list: List<AddMapNode>) {
        val body = AddMapNodeBody()
        body.setNodeBodyList(list)
        mRequestManager.addMapNode(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showAddError(code)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                if (isAttachView) {
                    view.showAddSuccess()
                }
            }

        })
    }

    /**
     * Sends only the serial numbers, together with the mesh id that selectMasterNode stored as the
     * NetworkHelper password.
     */
    private fun addFreeNodes(list: List<AddMapNode>) {
        val sn: MutableList<String> = ArrayList()
        for (bean in list) {
            sn.add(bean.sn)
        }
        val body = AddFreeNodeBody()
        body.mesh_id = NetworkHelper.getInstance().password
        body.sn = sn
        mRequestManager.addFreeNode(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showAddError(code)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                if (isAttachView) {
                    view.showAddSuccess()
                }
            }
        })
    }

    /**
     * The map-node call is used only when logged in with a non-empty device host. Otherwise,
     * including after selectMasterNode clears the host, the free-node call is used.
     */
    fun addNodes(list: List<AddMapNode>) {
        if (NetworkHelper.getInstance().isLoggedIn && NetworkHelper.getInstance().getmDevHost().isNotEmpty()) {
            addMapNodes(list)
        } else {
            addFreeNodes(list)
        }
    }

    override fun onResume() {
        super.onResume()
        projectId = AppPreferences.getCurManageProjectId()
        fetchMeshTopology(false)
    }

    /**
     * Fires once after 2000 ms rather than repeating; polling goes on only because each fetch
     * result starts a new timer. A true refresh flag makes the next fetch go through the cloud.
     */
    private fun startRefreshTimer(refresh: Boolean) {
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Disposing the earlier timer keeps at most one refresh pending.
                        timerDisposable?.dispose()
                        timerDisposable = d
                    }

                    override fun onNext(o: Any) {
                        tick((o as Number).toLong())
                    }

                    override fun onError(e: Throwable) {
                        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
                            timerDisposable?.dispose()
                            timerDisposable = null
                        }
                    }

                    private fun tick(aLong: Long) {
                        // After setRefreshing(false) the tick does nothing, and polling stops
                        // until onResume fetches again.
                        if (isRefreshing()) {
                            fetchMeshTopology(refresh)
                        }
                    }
                })
    }

    /**
     * Clears the old master, then takes the first node with node_type 0. Returns false only when
     * it has restarted the fetch through the cloud, so the caller must not show this reply's list.
     * A null list or a list with no master returns true.
     */
    private fun selectMasterNode(fromRefresh: Boolean, list: List<NodeInfo>?, linkID: Int): Boolean {
        masterNode = null
        list?.let {
            for (i in list.indices) {
                if (it[i].node_type == 0) {
                    masterNode = it[i]
                    NetworkHelper.getInstance().password = masterNode!!.mesh_id
                    if (!fromRefresh && NetworkHelper.getInstance().linkType == NetworkHelper.LinkType.LOCAL_LINK
                        && linkID != masterNode!!.projectID) { // 如果切换到不同的项目中
                        NetworkHelper.getInstance().setDevHost("")
                        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.CLOUD_LINK)
                        fetchMeshTopology(true)
                        return false
                    }
                    return true
                }
            }
        }
        return true
    }

    /**
     * Being logged in selects local, and useCloud overrides that with cloud. When neither holds,
     * linkType keeps its value from the previous call.
     */
    private fun fetchMeshTopology(useCloud: Boolean) {
        if (NetworkHelper.getInstance().isLoggedIn) {
            linkType = NetworkHelper.LinkType.LOCAL_LINK
        }
        if (useCloud) {
            linkType = NetworkHelper.LinkType.CLOUD_LINK
        }
        NetworkHelper.getInstance().setLinkType(linkType)
        mRequestManager.getMeshTopology(object : ApiCallback<MeshTopologyBean>(true) {
            override fun onSuccess(response: MeshTopologyBean?) {
                response?.buildLocalFreeList(linkType == NetworkHelper.LinkType.LOCAL_LINK)
                if (selectMasterNode(useCloud, response?.node_list, projectId) && isAttachView) {
                    view.showFreeNodeList(response?.free_node_list)
                }
                startRefreshTimer(false)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showTopologyError(code)
                }
                // After a failed local fetch the next tick uses the cloud. For example, LOCAL_LINK
                // fails, startRefreshTimer(true) runs, and 2 s later fetchMeshTopology(true) sets
                // CLOUD_LINK.
                startRefreshTimer(linkType == NetworkHelper.LinkType.LOCAL_LINK)
            }
        })
    }

    fun getLinkType(): NetworkHelper.LinkType {
        return linkType
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    fun setRefreshing(refresh: Boolean) {
        refreshing = refresh
    }

    fun isMasterNodeOnline(): Boolean {
        // True only when a master node exists and its status is 1.
        if (masterNode?.status == 1) {
            return true
        }
        return false
    }
}
