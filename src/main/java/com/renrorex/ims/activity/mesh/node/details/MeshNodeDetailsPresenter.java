/*
 * Fetches the whole mesh topology and picks out the node whose serial getNodeStatus stored, then
 * reports that node's online state and local flag to the view. The version check uses the stored
 * serial and mesh id. Reboot and upgrade take their nodes as arguments instead, although
 * upgradeNode reads the stored serial when it fails. These fields start as empty strings, so
 * getNodeStatus, or getNodeList for meshId alone, must run first to fill them. Every callback
 * checks isAttachView before touching view, except the reboot failure, which only shows a toast.
 */
package com.renrorex.ims.activity.mesh.node.details;

import android.text.TextUtils;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody;
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.NetworkUtils;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.List;

import app.db.AppPreferences;
import contract.MeshNodeDetailsView;
import network.ApiCallback;

/**
 * Loads one mesh node's state from the project's topology and sends its reboot, removal and
 * firmware upgrade.
 */
public class MeshNodeDetailsPresenter extends BasePresenter<MeshNodeDetailsView> {
    /**
     * Serial of the node being shown. It stays empty until getNodeStatus and is never null, so the
     * equals call in loadTopology cannot throw.
     */
    private String sn = "";
    /**
     * Mesh id sent with the version check. getNodeList sets it, or it is copied from the matching
     * node of the topology.
     */
    private String meshId = "";

    public MeshNodeDetailsPresenter(MeshNodeDetailsView view) {
        attachView(view);
    }

    /** Starts from the network state the app already knows. */
    public void init() {
        if (!isAttachView()) return;
        if (NetworkUtils.isNetworkConnected(mApp)) {
            view.onNetNormal();
        } else {
            view.onNetAbnormal();
        }
    }

    /** Reads the node's state from the topology; mainSn is the main node, kept for the list. */
    public void getNodeStatus(String devSn, String mainSn) {
        // A null serial becomes empty, which matches only a node that reports an empty sn.
        sn = devSn == null ? "" : devSn;
        loadTopology(true);
    }

    public void getNodeList(String meshId) {
        // A null id keeps the previous value.
        if (meshId != null) {
            this.meshId = meshId;
        }
        // a refresh reads the node's state too: an upgrade or reboot the topology no longer tells of has ended
        loadTopology(true);
    }

    /**
     * When withStatus is true, the method looks up sn in the list and reports that node. Both
     * callers pass true.
     */
    private void loadTopology(final boolean withStatus) {
        mRequestManager.getMeshTopology(new ApiCallback<MeshTopologyBean>() {
            @Override
            public void onSuccess(MeshTopologyBean bean) {
                if (!isAttachView()) return;
                List<NodeInfo> nodes = bean.getNode_list();
                view.onNodeListResult(nodes);
                if (withStatus) {
                    for (NodeInfo node : nodes) {
                        // Each node whose sn matches triggers onNodeStatus. If the list holds
                        // duplicates, the mesh id of the last one remains.
                        if (sn.equals(node.getSn())) {
                            meshId = node.getMesh_id();
                            // local when the request went to the node on the LAN (see RequestManager.getBaseUrl)
                            boolean local = NetworkHelper.getInstance().isLocalMode()
                                    && !TextUtils.isEmpty(NetworkHelper.getInstance().getDeviceId());
                            // The first and third flags stay false here; rebootNode and
                            // upgradeNode are the ones that set them. Status 1 counts as online.
                            view.onNodeStatus(false, node.getStatus() == 1, false, local);
                        }
                    }
                }
                // Runs on success whether or not the node was found, so the refresh indicator
                // stops either way. A failure sends the same 0.
                view.onRefreshFinish(0);
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onRefreshFinish(0);
                }
            }
        });
    }

    public void checkVersion() {
        // Sends the stored sn and meshId, so it belongs after a loaded topology. With empty values
        // the request still goes out.
        mRequestManager.getUpgradeDescription2(sn, meshId, new ApiCallback<UpgradeDesBean>() {
            @Override
            public void onSuccess(UpgradeDesBean bean) {
                if (isAttachView()) {
                    view.onNewVersionResult(bean.getVer());
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onVersionCheckFailed();
                }
            }
        });
    }

    public void removeNode(NodeRemoveBody body) {
        mRequestManager.removeDeviceNode(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onRemoveSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onRemoveFailed();
                }
            }
        });
    }

    public void rebootNode(String devSn, String meshId) {
        // Builds a body for one node in the current managed project from the parameters, not from
        // the stored sn and meshId.
        MeshMaintainBody body = new MeshMaintainBody();
        body.projectid = AppPreferences.getCurManageProjectId();
        body.addSnInfoList(devSn, meshId);
        mRequestManager.rebootDeviceNode2(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    // Reports only the reboot flag. The node's real online state comes with the
                    // next topology load.
                    view.onNodeStatus(true, false, false, false);
                }
            }

            @Override
            public void onFailure(int code) {
                ToastUtils2.showFail(R.string.detail_offline_reboot_fail);
            }
        });
    }

    public void upgradeNode(List<RouterUpgradeBody.SnInfoBean> list) {
        mRequestManager.upgradeDevices(list, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onNodeStatus(false, false, true, false);
                }
            }

            @Override
            public void onFailure(int code) {
                // The failure reaches the view only when a serial has been stored, and it uses the
                // same callback as a failed version check.
                if (isAttachView() && !TextUtils.isEmpty(sn)) {
                    view.onVersionCheckFailed();
                }
            }
        });
    }
}
