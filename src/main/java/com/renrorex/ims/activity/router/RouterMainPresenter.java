/*
 * Each public method sends one or more requests through mRequestManager and forwards the results
 * to RouterMainView, dropping them if the view has detached. loadData starts the full set: it
 * calls getConnectionState, refresh, getNotices and getNetStatus, then four config requests of its
 * own, and none of them waits for another's callback. The WAN chart range is kept in wanTime
 * between refresh calls. Removals, saves and the LAN search either start follow-up loads or hand
 * results back as booleans or lists. Several failures are never reported, so the view gets no call
 * for them.
 */
package com.renrorex.ims.activity.router;

import app.db.AppPreferences;
import app.lifecycle.ServiceStack;
import app.zendavio.RouterMainView;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.BatchRemarkBody;
import com.renrorex.ims.network.bean.BridgeRemarkBody;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.LoopConfigResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.PrivateConfigResponse;
import com.renrorex.ims.network.bean.ProjectDev;
import com.renrorex.ims.network.bean.ProjectDevResponse;
import com.renrorex.ims.network.bean.ProjectNoActivation;
import com.renrorex.ims.network.bean.mesh.ApClassifyBean;
import com.renrorex.ims.network.bean.project.DeviceRecordResult;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.NetChartRecord;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.ProjectAllRule;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.TimeInterval;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;

import network.ApiCallback;

import java.util.List;

/**
 * Loads the data of a router project: its nodes, the overview charts, the cloud Wi-Fi, the
 * messages, and saves remarks and node removals. Every result goes to the view while attached.
 */
public class RouterMainPresenter extends BasePresenter<RouterMainView> {

    /** The time range picked on the WAN rate chart. */
    private int wanTime;

    public RouterMainPresenter(RouterMainView view) {
        // The view is attached at construction, so requests sent right away can report back.
        this.attachView(view);
    }

    /** Loads everything the three pages show. */
    public void loadData() {
        getConnectionState();
        refresh();
        getNotices();
        getNetStatus();
        // The not-activated, loop and private config requests report failures with their error
        // codes; the Wi-Fi config request below does not.
        mRequestManager.getProjectNoActivation2(new ApiCallback<ProjectNoActivation>() {
            @Override
            public void onSuccess(ProjectNoActivation data) {
                if (isAttachView()) {
                    view.onProjectNotActivated(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onProjectNotActivatedFailed(errorCode);
                }
            }
        });
        mRequestManager.getLoopConfig(new ApiCallback<LoopConfigResponse>() {
            @Override
            public void onSuccess(LoopConfigResponse data) {
                if (isAttachView()) {
                    view.onLoopConfig(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onLoopConfigFailed(errorCode);
                }
            }
        });
        mRequestManager.getPrivateConfigInfo(new ApiCallback<PrivateConfigResponse>() {
            @Override
            public void onSuccess(PrivateConfigResponse data) {
                if (isAttachView()) {
                    view.onPrivateConfig(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onPrivateConfigFailed(errorCode);
                }
            }
        });
        mRequestManager.getWirelessCfg(new ApiCallback<NewWirelessCfg>() {
            @Override
            public void onSuccess(NewWirelessCfg data) {
                if (isAttachView()) {
                    view.onCloudWifiConfig(data);
                }
            }

            // A failed Wi-Fi config read is not passed on to the view.
            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** The project's node list, with each node's online status. */
    public void getConnectionState() {
        // Only successes are reported; a failed list read produces no call on the view.
        mRequestManager.getMaintainList(new ApiCallback<MaintainListResp>() {
            @Override
            public void onSuccess(MaintainListResp data) {
                if (isAttachView()) {
                    view.onMaintainListLoaded(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Device counts, AP classes and WAN rate of the overview page. */
    public void refresh() {
        // The project id is read from preferences on each call, so it follows a change of project.
        mRequestManager.getProjectDeviceStat(new ProjectDev(AppPreferences.getCurManageProjectId()), new ApiCallback<ProjectDevResponse>() {
            @Override
            public void onSuccess(ProjectDevResponse data) {
                if (isAttachView()) {
                    view.onProjectDevices(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        mRequestManager.getApClassify2(new ApiCallback<ApClassifyBean>() {
            @Override
            public void onSuccess(ApClassifyBean data) {
                if (isAttachView()) {
                    view.onApClassify(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        // wanTime is 0 until setWanTime sets it, so the first load asks for range 0.
        mRequestManager.getHistoryWanRate2(new TimeInterval(wanTime), new ApiCallback<WanRateBean>() {
            @Override
            public void onSuccess(WanRateBean data) {
                if (isAttachView()) {
                    view.onWanRate(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    public void setWanTime(int time) {
        // The new range is stored before refresh reads it; device counts and AP classes are
        // fetched again as well.
        wanTime = time;
        refresh();
    }

    /** Reloads the node list and tells the device page to refresh. */
    public void refreshAll() {
        getConnectionState();
        refresh();
        if (isAttachView()) {
            // This is called right after the requests are sent, without waiting for their
            // callbacks.
            view.onRefreshDevices();
        }
    }

    public void getNotices() {
        // Asks for page 0 with an empty string, and the result goes to the view as it is.
        mRequestManager.getNoticeAlarm2(0, "", new ApiCallback<NoticeAlarmBean>() {
            @Override
            public void onSuccess(NoticeAlarmBean data) {
                if (isAttachView()) {
                    view.onNoticeAlarm(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** The project rules; the current project's rule gives the chosen network status graphs. */
    public void getNetStatus() {
        mRequestManager.getProjectSort(new ApiCallback<ProjectSortData>() {
            @Override
            public void onSuccess(ProjectSortData data) {
                if (!isAttachView()) {
                    return;
                }
                // onProjectSorted runs before any graphs are passed on.
                view.onProjectSorted(data);
                if (data.getProjectInternal() != null) {
                    for (ProjectAllRule rule : data.getProjectInternal()) {
                        // Every rule whose project id matches calls onNetStatusGraphs, so two
                        // matching rules give two calls, and no match gives none.
                        if (rule.getProjectId() == AppPreferences.getCurManageProjectId()) {
                            view.onNetStatusGraphs(rule.getNetStatusGraphs());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    public void saveGraphs(List<Integer> graphs) {
        mRequestManager.setNetChartRecord2(new NetChartRecord(AppPreferences.getCurManageProjectId(), graphs), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (isAttachView()) {
                    // The view gets the list that was sent, not one read back, so it shows the
                    // saved graphs without another load; a failure is not reported.
                    view.onNetStatusGraphs(graphs);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Online device history for the selected time tab. */
    public void getDeviceStatus(int tab) {
        // The tab is passed on as the TimeInterval value.
        mRequestManager.getHistoryOnlineDevices(new TimeInterval(tab), new ApiCallback<HistoryDeviceOnlineBean>() {
            @Override
            public void onSuccess(HistoryDeviceOnlineBean data) {
                if (isAttachView()) {
                    view.onHistoryDeviceOnline(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Top 10 of the download flow for the selected type, and of the upload flow (type 1). */
    public void deleteByPos(int topType) {
        // The fixed type 1 request goes to onFlowTopUpdate and the topType request to onFlowTop;
        // with topType 1, the same top list is asked for twice.
        mRequestManager.getFlowTop10(1, new ApiCallback<FlowTopBean>() {
            @Override
            public void onSuccess(FlowTopBean data) {
                if (isAttachView()) {
                    view.onFlowTopUpdate(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        mRequestManager.getFlowTop10(topType, new ApiCallback<FlowTopBean>() {
            @Override
            public void onSuccess(FlowTopBean data) {
                if (isAttachView()) {
                    view.onFlowTop(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** The most loaded APs. */
    public void getDeviceByPos(int index) {
        // This request takes no arguments.
        mRequestManager.getApTopLoad(new ApiCallback<TopLoadAP>() {
            @Override
            public void onSuccess(TopLoadAP data) {
                if (isAttachView()) {
                    view.onTopLoadAp(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** The devices with the highest throughput. */
    public void getDeviceInfo(int index) {
        // index is used as the request's TimeInterval.
        mRequestManager.getThroughputTop(new TimeInterval(index), new ApiCallback<TopThroughputBean>() {
            @Override
            public void onSuccess(TopThroughputBean data) {
                if (isAttachView()) {
                    view.onTopThroughput(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Client count history for the selected time tab: the band chart and the total chart. */
    public void getDevicePage(int index) {
        mRequestManager.getHistoryClientNum2(new TimeInterval(index), new ApiCallback<HistoryClientNum>() {
            @Override
            public void onSuccess(HistoryClientNum data) {
                if (isAttachView()) {
                    // One response feeds both charts.
                    view.onHistoryClientNum(data);
                    view.onHistoryClientCount(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    public void setDeviceRecord(DeviceRecordResult recordResult) {
        // Neither outcome is passed to the view.
        mRequestManager.setDeviceListRecord2(recordResult, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Notes which function of the project the user opened. */
    public void search(String keyword) {
        // The keyword is wrapped in a DeviceRecordResult and sent through setDeviceRecord, so
        // nothing comes back to the view.
        setDeviceRecord(new DeviceRecordResult(keyword));
    }

    /** Removes the nodes; removing a router or mesh master reloads the whole project. */
    public void removeNodes(NodeRemoveBody body, boolean isRelationNode) {
        mRequestManager.removeDeviceNode(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (!isAttachView()) {
                    return;
                }
                // Dialogs are closed first, then the delete is reported, and only then is data
                // loaded again.
                view.dismissAllDialogs();
                view.onDeleteSuccess();
                // A relation node reloads everything through loadData; otherwise only the node
                // list is read again.
                if (isRelationNode) {
                    loadData();
                } else {
                    getConnectionState();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    // A failure only closes the dialogs; no error code reaches the view.
                    view.dismissAllDialogs();
                }
            }
        });
    }

    public void saveBatchRemark(BatchRemarkBody body) {
        // Batch and bridge remarks share saveCallback, so both report the same true or false.
        mRequestManager.batchRemarks(body, saveCallback());
    }

    public void saveBridgeRemark(BridgeRemarkBody body) {
        mRequestManager.saveBridgeRemark(body, saveCallback());
    }

    private ApiCallback<BaseResponse> saveCallback() {
        // A new callback is made per save, so two saves in flight each report their own result,
        // and the error code is reduced to false.
        return new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (isAttachView()) {
                    view.onSaveResult(true);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onSaveResult(false);
                }
            }
        };
    }

    /** Device notifications and alarm counts for the message badge. */
    public void loadMessages() {
        mRequestManager.getDeviceNotify(new ApiCallback<DeviceNotifyBean>() {
            @Override
            public void onSuccess(DeviceNotifyBean data) {
                if (isAttachView()) {
                    // Only the notify list goes to the view, not the whole bean.
                    view.onDeviceNotifyList(data.getDeviceNotifyList());
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    // On failure the view gets null in place of a list.
                    view.onDeviceNotifyList(null);
                }
            }
        });
        // The alarm count is read for the account stored in preferences; a failure is not
        // reported.
        mRequestManager.getTotalAlarmLogsNum2(AppPreferences.getAccount(), new ApiCallback<AlarmLogsNum>(true) {
            @Override
            public void onSuccess(AlarmLogsNum data) {
                if (isAttachView()) {
                    view.onAlarmLogsLoaded(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /** Searches the LAN for devices of no project, which the auto-find sheet offers, then for the project's router. */
    public void searchLocalDevice() {
        // The service is looked up by its class name in ServiceStack; null means none is
        // registered there.
        FloatingWindowService window = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
        if (window == null) {
            // Without the service, startConnect runs at once.
            NetworkHelper.getInstance().startConnect();
        } else {
            // With the service, startConnect is handed to searchLan as its callback instead of
            // running now.
            window.searchLan(() -> NetworkHelper.getInstance().startConnect());
        }
    }
}
