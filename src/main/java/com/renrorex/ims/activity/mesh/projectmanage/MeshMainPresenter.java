/*
 * Drives the mesh project screen. loadData starts the topology load together with the notification
 * and guide requests. A successful topology load leads into the Wi-Fi chain and, the first time
 * only, into the five history chart requests. Each chart request stores its int argument in a
 * field, so refreshMeshData and that first load repeat it with the last value the page set.
 * requestWorkMode needs currentNode, which comes from each topology answer, so it sends nothing
 * before one has loaded. Callbacks touch the view only while it is attached, and most failures are
 * ignored.
 */
package com.renrorex.ims.activity.mesh.projectmanage;

import android.text.TextUtils;

import app.db.AppPreferences;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.DevSnList;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.LocalWifiList;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean;
import com.renrorex.ims.network.bean.mesh.MeshWorkMode;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.TimeInterval;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import log.Logger;

import mesh.home.MeshMainView;

import network.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the mesh project's nodes, messages and overview charts and hands them to the mesh
 * project screen. The chart periods and sort modes are set by the overview page.
 */
public class MeshMainPresenter extends BasePresenter<MeshMainView> {

    /** The first node of the last loaded topology, or null before any nodes loaded. */
    public NodeInfo currentNode;

    /**
     * Each of the five ints holds the last argument of one chart request. In field order these are
     * requestTopThroughput, requestNodeInfo, requestDeviceOnline, requestClientNum and
     * requestNodeStatus, and all five start at 0.
     */
    int clientsAll;
    int clientPeriod;
    int clients5G;
    int devSortMode;
    int clientSortMode;
    /**
     * Set on the first successful topology load and never cleared. Later loads, including those
     * from searchLocalDevice and deleteNodes, therefore skip the charts, and refreshMeshData
     * requests them itself.
     */
    private boolean chartsLoaded;

    public MeshMainPresenter(MeshMainView view) {
        this.attachView(view);
    }

    public void loadData() {
        // The topology load and the two requests below run at the same time, and their answers may
        // arrive in any order.
        requestDeviceList();
        mRequestManager.getDeviceNotify(new ApiCallback<DeviceNotifyBean>() {
            @Override
            public void onSuccess(DeviceNotifyBean data) {
                if (isAttachView()) {
                    view.onDeviceNotifyLoaded(data.getDeviceNotifyList());
                    // The alarm count is fetched only after the notifications load while the view
                    // is still attached. A failed notification request skips it.
                    requestAlarmNum();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    // null tells the view that the notifications could not be loaded.
                    view.onDeviceNotifyLoaded(null);
                }
            }
        });
        mRequestManager.getGuideDoneStatus2(new ApiCallback<GuideDoneStatusBean>() {
            @Override
            public void onSuccess(GuideDoneStatusBean data) {
                if (isAttachView()) {
                    view.onGuideStatus(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * Loads the topology: the node list, the free nodes, the node status counts (status 0 offline,
     * 2 poor, others normal) and the Wi-Fi lists of the nodes.
     */
    public void requestDeviceList() {
        mRequestManager.getMeshTopology(new ApiCallback<MeshTopologyBean>() {
            @Override
            public void onSuccess(MeshTopologyBean data) {
                if (!isAttachView()) {
                    return;
                }
                // on the LAN the main node lists its free nodes as offline nodes
                data.buildLocalFreeList(NetworkHelper.getInstance().isLocalMode()
                        && !TextUtils.isEmpty(NetworkHelper.getInstance().getDeviceId()));
                List<NodeInfo> nodes = data.getNode_list();
                // Only the first node is kept. An empty or null list clears it, which stops
                // requestWorkMode from sending and reports false to onSearchStateChanged.
                currentNode = nodes == null || nodes.isEmpty() ? null : nodes.get(0);
                view.onSearchStateChanged(currentNode != null);
                // Example: statuses 0, 2, 1 and 3 give offline 1, poor 1 and normal 2. Any status
                // other than 0 or 2 counts as normal.
                int offline = 0, poor = 0, normal = 0;
                List<String> snList = new ArrayList<>();
                if (nodes != null) {
                    for (NodeInfo node : nodes) {
                        if (node.getStatus() == 0) {
                            offline++;
                        } else if (node.getStatus() == 2) {
                            poor++;
                        } else {
                            normal++;
                        }
                        // The serial of every node is collected, whatever its status, for the
                        // Wi-Fi requests.
                        snList.add(node.getSn());
                    }
                }
                view.onNodeListLoaded(nodes);
                view.onStatusCounts(offline, poor, normal);
                view.onOfflineChanged(offline > 0);
                view.onFreeNodesLoaded(data.getFree_node_list());
                // With no nodes, neither Wi-Fi request is made.
                if (!snList.isEmpty()) {
                    requestLocalWifi(snList);
                }
                if (!chartsLoaded) {
                    // the overview's history charts, once the page has its nodes (the overview set the periods)
                    chartsLoaded = true;
                    // Each call stores its argument again, so passing in the stored fields leaves
                    // them unchanged.
                    requestClientNum(devSortMode);
                    requestDeviceOnline(clients5G);
                    requestTopThroughput(clientsAll);
                    requestNodeInfo(clientPeriod);
                    requestNodeStatus(clientSortMode);
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    // A failed load reports the search as unsuccessful and leaves currentNode as
                    // it was.
                    view.onSearchStateChanged(false);
                    view.onLoadFailed();
                }
            }
        });
    }

    /** The project's Wi-Fi networks, then the ones stored on the nodes (shown after them, in that order). */
    private void requestLocalWifi(List<String> snList) {
        mRequestManager.getNewWirelessList2(new ApiCallback<NewWirelessCfg>() {
            @Override
            public void onSuccess(NewWirelessCfg data) {
                if (isAttachView()) {
                    view.onWirelessConfig(data);
                    // The node Wi-Fi request waits for this one, so the view receives the project
                    // configuration before the node lists.
                    requestNodeWifi(snList);
                }
            }

            @Override
            public void onFailure(int code) {
                // On failure the chain still goes on, whether or not the view is attached.
                // requestNodeWifi checks attachment only on success.
                requestNodeWifi(snList);
            }
        });
    }

    private void requestNodeWifi(List<String> snList) {
        // All serials from the topology go out in one request.
        mRequestManager.getLocalWifiList(new DevSnList(snList), new ApiCallback<LocalWifiList>() {
            @Override
            public void onSuccess(LocalWifiList data) {
                if (isAttachView()) {
                    view.onLocalWifiList(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** Searches the LAN for the mesh again; the topology answer tells whether a device was found. */
    public void searchLocalDevice() {
        requestDeviceList();
    }

    /**
     * Repeats every chart with its stored argument and adds the notices, the top load and the flow
     * rankings, which no other method here requests. If it runs before the first topology answer,
     * that answer requests the charts once more.
     */
    public void refreshMeshData() {
        requestDeviceList();
        requestClientNum(devSortMode);
        requestDeviceOnline(clients5G);
        requestTopThroughput(clientsAll);
        requestNodeInfo(clientPeriod);
        requestNodeStatus(clientSortMode);
        requestNoticeAlarm();
        requestTopLoad();
        requestNodeSync();
    }

    public void requestWorkMode() {
        // Nothing is sent before a topology has loaded, or when the last one had no nodes.
        if (currentNode == null) {
            return;
        }
        // Uses the first node's serial and mesh id together with the current project id.
        mRequestManager.getMeshWorkMode(currentNode.getSn(), currentNode.getMesh_id(),
                AppPreferences.getCurManageProjectId(), new ApiCallback<MeshWorkMode>() {
                    @Override
                    public void onSuccess(MeshWorkMode data) {
                        if (isAttachView()) {
                            view.onWorkModeChanged(data.getWorkMode());
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                    }
                });
    }

    public void deleteNodes(NodeRemoveBody body) {
        mRequestManager.removeDeviceNode(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (isAttachView()) {
                    view.onDeleteSuccess();
                    // A successful delete reloads the topology, so the lists and counts drop the
                    // removed nodes.
                    requestDeviceList();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    // A failed delete uses the same callback as a failed topology load.
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * Only passes the given list on to the view; no request is made.
     */
    public void updateNetStatusGraphs(List<Integer> graphs) {
        if (isAttachView()) {
            view.onNetStatusGraphs(graphs);
        }
    }

    /** Records a user action of the mesh project screens (an action key such as "config_wifi"). */
    public void requestProjectRename(String name) {
        // Only writes a log line; nothing is sent.
        Logger.info("mesh project action: " + name);
    }

    public void requestAlarmNum() {
        // Asks for the total alarm count of the stored account. Besides the call after
        // notifications load, it can also be called directly.
        mRequestManager.getTotalAlarmLogsNum2(AppPreferences.getAccount(), new ApiCallback<AlarmLogsNum>(true) {
            @Override
            public void onSuccess(AlarmLogsNum data) {
                if (isAttachView()) {
                    view.onAlarmLogsLoaded(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** Client count history for the overview's client chart. */
    public void requestNodeInfo(int period) {
        // The period is stored for later repeats, and the request itself uses a default
        // TimeInterval.
        clientPeriod = period;
        mRequestManager.getHistoryClientNum2(new TimeInterval(), new ApiCallback<HistoryClientNum>() {
            @Override
            public void onSuccess(HistoryClientNum data) {
                if (isAttachView()) {
                    view.onHistoryClientNum(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** Client count history for the overview's wireless client chart. */
    public void requestClientNum(int sortMode) {
        devSortMode = sortMode;
        // Same request as requestNodeInfo, but the answer goes to onHistoryClientNumUpdated
        // instead.
        mRequestManager.getHistoryClientNum2(new TimeInterval(), new ApiCallback<HistoryClientNum>() {
            @Override
            public void onSuccess(HistoryClientNum data) {
                if (isAttachView()) {
                    view.onHistoryClientNumUpdated(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** WAN rate history for the overview's WAN chart. */
    public void requestNodeStatus(int sortMode) {
        // The sort mode is stored for later repeats, and the request uses a default TimeInterval.
        clientSortMode = sortMode;
        mRequestManager.getHistoryWanRate2(new TimeInterval(), new ApiCallback<WanRateBean>() {
            @Override
            public void onSuccess(WanRateBean data) {
                if (isAttachView()) {
                    view.onWanRate(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void requestDeviceOnline(int focusType) {
        // Stored so refreshMeshData and the first topology load can repeat the request with it.
        clients5G = focusType;
        mRequestManager.getHistoryOnlineDevices(new TimeInterval(), new ApiCallback<HistoryDeviceOnlineBean>() {
            @Override
            public void onSuccess(HistoryDeviceOnlineBean data) {
                if (isAttachView()) {
                    view.onHistoryDeviceOnline(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void requestTopThroughput(int focusType) {
        // Stored so refreshMeshData and the first topology load can repeat the request with it.
        clientsAll = focusType;
        mRequestManager.getThroughputTop(new TimeInterval(), new ApiCallback<TopThroughputBean>() {
            @Override
            public void onSuccess(TopThroughputBean data) {
                if (isAttachView()) {
                    view.onTopThroughput(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void requestTopLoad() {
        mRequestManager.getApTopLoad(new ApiCallback<TopLoadAP>() {
            @Override
            public void onSuccess(TopLoadAP data) {
                if (isAttachView()) {
                    view.onTopLoadAp(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void requestNoticeAlarm() {
        mRequestManager.getNoticeAlarm2(0, "", new ApiCallback<NoticeAlarmBean>() {
            @Override
            public void onSuccess(NoticeAlarmBean data) {
                if (isAttachView()) {
                    view.onNoticeAlarm(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** Up flow top 10 (type 1) and down flow top 10 (type 2). */
    public void requestNodeSync() {
        // The two requests run at the same time. Type 1 answers go to onFlowTopUpdated and type 2
        // answers to onFlowTopLoaded, so each ranking has its own callback.
        mRequestManager.getFlowTop10(1, new ApiCallback<FlowTopBean>() {
            @Override
            public void onSuccess(FlowTopBean data) {
                if (isAttachView()) {
                    view.onFlowTopUpdated(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
        mRequestManager.getFlowTop10(2, new ApiCallback<FlowTopBean>() {
            @Override
            public void onSuccess(FlowTopBean data) {
                if (isAttachView()) {
                    view.onFlowTopLoaded(data);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }
}
