/*
 * Callbacks of the mesh project screen, covering the node and free-node lists, search, work mode
 * and offline state, device notices, alarm logs, wireless config, the local Wi-Fi list and guide
 * status. They also deliver the dashboard data: node status counts, net status graphs, client and
 * online history, throughput, AP load and flow tops, WAN rate and notice alarms. The interface
 * extends no base view, so an implementation supplies every method itself.
 */
package mesh.home;

import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.LocalWifiList;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;

import java.util.List;

/**
 * Callbacks the mesh project presenter uses to drive the mesh project screen.
 */
public interface MeshMainView {

    void onNodeListLoaded(List<NodeInfo> nodes);

    void onSearchStateChanged(boolean hasDevice);

    void onWorkModeChanged(int workMode);

    void onDeviceNotifyLoaded(List<DeviceNotifyBean.Info> notifyInfo);

    void onLoadFailed();

    /**
     * The three counts come in one call, in the order offline, poor, normal; swapping the
     * arguments gives no compile error.
     */
    void onStatusCounts(int offline, int poor, int normal);

    void onOfflineChanged(boolean offline);

    void onAlarmLogsLoaded(AlarmLogsNum alarmLogsNum);

    void onWirelessConfig(NewWirelessCfg wanCfg);

    void onLocalWifiList(LocalWifiList wifiList);

    void onFreeNodesLoaded(List<FreeNodeInfo> nodes);

    void onGuideStatus(GuideDoneStatusBean guideDoneStatusBean);

    void onNetStatusGraphs(List<Integer> netStatusGraphs);

    /**
     * Takes the same HistoryClientNum type as onHistoryClientNumUpdated, so the two are told apart
     * only by which method is called.
     */
    void onHistoryClientNum(HistoryClientNum clientNum);

    void onHistoryClientNumUpdated(HistoryClientNum clientNum);

    void onHistoryDeviceOnline(HistoryDeviceOnlineBean historyDeviceOnlineBean);

    void onTopThroughput(TopThroughputBean topThroughputBean);

    void onNoticeAlarm(NoticeAlarmBean alarmBean);

    void onWanRate(WanRateBean wanRateBean);

    /**
     * Takes the same FlowTopBean type as onFlowTopLoaded, so the two are told apart only by which
     * method is called.
     */
    void onFlowTopUpdated(FlowTopBean flowTop);

    void onFlowTopLoaded(FlowTopBean flowTopBean);

    void onDeleteSuccess();

    void onTopLoadAp(TopLoadAP topLoadAP);
}
