/*
 * Callbacks the router project screen implements, one for each kind of data or outcome it can be
 * given. Most take a nullable response, so an implementation must cope with null. The Failed
 * methods take an integer error code instead of a response.
 */
package app.zendavio

import com.renrorex.ims.base.BaseView
import com.renrorex.ims.network.bean.AlarmLogsNum
import com.renrorex.ims.network.bean.DeviceNotifyBean
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.LoopConfigResponse
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.PrivateConfigResponse
import com.renrorex.ims.network.bean.ProjectDevResponse
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.bean.project.ProjectSortData
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.project.WanRateBean
import com.renrorex.ims.network.bean.response.MaintainListResp

/** What RouterMainPresenter delivers to the router project screen. */
interface RouterMainView : BaseView {
    fun onLocalWifiList(lwl: LocalWifiList?)
    fun onCloudWifiConfig(gnwc: NewWirelessCfg?)
    fun onProjectDevices(devResp: ProjectDevResponse?)
    fun onProjectSorted(projectSort: ProjectSortData?)
    fun onProjectNotActivated(projectNoActivation: ProjectNoActivation?)
    /**
     * Partner of onProjectNotActivated: that one carries the response, this one an error code; the
     * loop and private config callbacks pair the same way.
     */
    fun onProjectNotActivatedFailed(errCode: Int)
    fun onFlowTop(downFlowTopBean: FlowTopBean?)
    /**
     * Takes a FlowTopBean just like onFlowTop, so the two are told apart only by which method is
     * called.
     */
    fun onFlowTopUpdate(upFlowTopBean: FlowTopBean?)
    fun onTopLoadAp(topLoadAP: TopLoadAP?)
    fun onHistoryClientNum(historyClientNum: HistoryClientNum?)
    /**
     * Same type as onHistoryClientNum; again only the method called tells the two apart.
     */
    fun onHistoryClientCount(historyClientNum: HistoryClientNum?)
    fun onTopThroughput(topThroughputBean: TopThroughputBean?)
    fun onWanRate(wanRateBean: WanRateBean?)
    fun onMaintainListLoaded(maintainListResp: MaintainListResp?)
    fun onSaveResult(isOk: Boolean)
    fun onDeviceNotifyList(deviceNotifyBean: List<DeviceNotifyBean.Info>?)
    fun onAlarmLogsLoaded(alarmLogsNum: AlarmLogsNum?)
    fun onNoticeAlarm(noticeAlarmBean: NoticeAlarmBean?)
    /**
     * Takes a plain list of Ints rather than a response bean.
     */
    fun onNetStatusGraphs(netChartLists: List<Int>?)
    fun onHistoryDeviceOnline(historyDeviceOnline: HistoryDeviceOnlineBean?)
    /**
     * This method and the next two carry no data; they only signal that the event happened.
     */
    fun onDeleteSuccess()
    fun onRefreshDevices()
    fun onCloudRefresh()
    fun onApClassify(apClassifyBean: ApClassifyBean?)
    fun onLoopConfig(response: LoopConfigResponse?)
    fun onLoopConfigFailed(errCode: Int)
    fun onPrivateConfig(response: PrivateConfigResponse?)
    fun onPrivateConfigFailed(errCode: Int)
    /**
     * Carries no response: it lets the caller close whatever dialogs the screen has open.
     */
    fun dismissAllDialogs()
}
