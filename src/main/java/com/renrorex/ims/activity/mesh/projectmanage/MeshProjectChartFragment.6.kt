package com.renrorex.ims.activity.mesh.projectmanage

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.WanRateBean
import databinding.ProjectManageBinding
import app.util.CommonUtils

class MeshProjectChartFragment : Fragment() {

    private var param1: String = ""

    private lateinit var freeNodes: List<FreeNodeInfo>

    private lateinit var clientNumHistoryBackup: HistoryClientNum

    private lateinit var nodeList: List<NodeInfo>

    private var selectedNode: NodeInfo? = null

    private lateinit var checkArr: List<Boolean>

    private var isFirstLoad: Boolean = true

    private var selectedTab: Int = 0

    private var hasMeshFeature: Boolean = false

    private var isViewCreated: Boolean = false

    private lateinit var wanRate: WanRateBean

    private lateinit var topLoadAp: TopLoadAP

    private lateinit var clientHistory: HistoryClientNum

    private lateinit var upFlowTop: FlowTopBean

    private var showClients: Boolean = false

    private var showDevices: Boolean = false

    private var isUserWirelessChecked: Boolean = false

    private var isUserChecked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1", "")
        }
    }

    private lateinit var binding: ProjectManageBinding

    fun updateNodeCounts(totalClient: Int, unconfigured: Int, abnormal: Int) {
        // The binding is lateinit and is only usable after the view exists, so updates that arrive
        // earlier are dropped rather than throwing.
        if (!isViewCreated) return
        if (totalClient > 0) {
            binding.llClientEmpty.visibility = View.GONE
            binding.llClientCount.visibility = View.VISIBLE
            binding.tvUnconfiguredCount.text = unconfigured.toString()
            binding.tvAbnormalCount.text = abnormal.toString()
        } else {
            binding.llClientEmpty.visibility = View.VISIBLE
            binding.llClientCount.visibility = View.GONE
            // The empty state always shows "0", whatever the two other counts are.
            binding.tvClientEmpty.text = "0"
        }
    }

    fun setPanelVisible(isExpanded: Boolean) {
        if (!isViewCreated) return
        binding.llPanel.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    fun showGuestWifi(result: NewWirelessCfg) {
        // filter builds a new list, so sorting it below leaves the order of result.data unchanged.
        // The cast is needed because sortWith sorts in place.
        val list = result.data.filter {
            it.guest_tag == 0
        } as MutableList<NewWirelessInfo>
        // Sorting by ssid makes the two names shown stable between refreshes. With one entry, the
        // second label is hidden. With none, a fallback string is shown.
        list.sortWith { o1, o2 -> compareValues(o1.ssid, o2.ssid) }

        if (list.isNotEmpty()) {
            binding.tvWifi1.text = list[0].ssid
            binding.tvWifi2.visibility = if (list.size > 1) View.VISIBLE else View.GONE
            if (list.size > 1) {
                binding.tvWifi2.text = list[1].ssid
            }
        } else {
            binding.tvWifi1.text = getString(R.string.mesh_only_ssid)
            binding.tvWifi2.visibility = View.GONE
        }
    }

    fun showTopLoad(loadAP: TopLoadAP) {
        // The field is stored before the chart update because the chart is drawn from this field,
        // not from the argument.
        topLoadAp = loadAP
        updateApLoadChart(binding.barLoad)
    }

    fun showFlowTop(upFlowTopBean: FlowTopBean) {
        upFlowTop = upFlowTopBean
        updateUpFlowChart(binding.upFlowChart)
    }

    fun showWanRate(mWanRateBean: WanRateBean) {
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh()
        }
        wanRate = mWanRateBean
        updateWanRateChart(binding.chartWan, showClients, showDevices)
    }

    fun showClientHistory(historyNum: HistoryClientNum) {
        clientHistory = historyNum
        updateChart(binding.chartUserWireless, isUserWirelessChecked, isUserChecked)
    }

    fun updateWifiCount(count: Int) {
        if (!isViewCreated) return
        loadLinkFlags(count)
    }

    fun showFreeNodes(isFac: Boolean, freeNodeInfo: List<FreeNodeInfo>) {
        if (!isViewCreated) return
        freeNodes = freeNodeInfo
        binding.ivFreeNode.setImageResource(CommonUtils.getDeviceImageRes("", "mesh_unknown"))
        binding.llFreeNode.visibility = if (isFac) View.VISIBLE else View.GONE
        // The label follows the container's visibility, so both show or hide together.
        binding.tvFreeNode.visibility = binding.llFreeNode.visibility
        // Counts above 99 show a fixed string. For example, 100 nodes shows that string, and 99
        // shows "99".
        binding.tvFreeNodeCount.text =
            if (freeNodes.size > 99) getString(R.string.goip_home_more) else freeNodes.size.toString()
    }

    fun showNoticeAlarms(noticeAlarmBean: NoticeAlarmBean) {
        if (!isViewCreated) return
        if (!noticeAlarmBean.notice_alarm_list.isNullOrEmpty()) {
            binding.llNotice.visibility = View.VISIBLE
            var statusCount = 0
            var alarmCount = 0
            noticeAlarmBean.notice_alarm_list.forEach { alarm ->
                if (alarm.title == 3) {
                    statusCount++
                    if (statusCount == 1) {
                        binding.tvStatusTitle.text = getStatusLabel(alarm.title)
                        binding.tvStatusTime.text = alarm.time.substring(0, 10)
                    }
                } else {
                    alarmCount++
                    if (alarmCount == 1) {
                        binding.tvAlarmTitle.text = getStatusLabel(alarm.title)
                        binding.tvAlarmTime.text = alarm.time.substring(0, 10)
                    }
                }
            }
            binding.llStatus.visibility = if (statusCount == 0) View.GONE else View.VISIBLE
            binding.llAlarm.visibility = if (alarmCount == 0) View.GONE else View.VISIBLE
            // Counts of 10 or more get the wider badge. The text is capped at "99+".
            binding.tvAlarmCount.background =
                if (alarmCount > 9) resources.getDrawable(R.drawable.bg_notice_number) else resources.getDrawable(
                    R.drawable.bg_notice_number_1
                )
            binding.tvAlarmCount.text = if (alarmCount > 99) "99+" else alarmCount.toString()
            binding.tvStatusCount.background =
                if (statusCount > 9) resources.getDrawable(R.drawable.bg_notice_number) else resources.getDrawable(
                    R.drawable.bg_notice_number_1
                )
            binding.tvStatusCount.text = if (statusCount > 99) "99+" else statusCount.toString()
        } else {
            binding.llNotice.visibility = View.GONE
        }
    }

    fun setWindowAlpha(alpha: Float) {
        val lp = activity?.window?.attributes

        // A change to the attributes only takes effect once they are assigned back to the window.
        // Without an activity this does nothing.
        lp?.alpha = alpha
        activity?.window?.attributes = lp
    }

    fun showLocalWifi(result: LocalWifiList) {
        // This totals the entries of all three radios across every item. For example, items with
        // (1,2,0) and (1,0,0) entries give 4.
        var count = 0
        result.data.forEach {
            it.info.radio1.forEach {
                count++
            }
            it.info.radio2.forEach {
                count++
            }
            it.info.radio3.forEach {
                count++
            }
        }

        if (count > 0) {
            binding.tvWifi1.text = getString(R.string.mesh_many_ssid, count)
            binding.tvWifi2.visibility = View.GONE
        } else {
            binding.tvWifi1.text = getString(R.string.mesh_only_ssid)
            binding.tvWifi2.visibility = View.GONE
        }
    }

    fun refreshMeshNodes() {
        if (!isViewCreated) return
        // The host activity must be MeshMainActivity, or this cast throws. If the activity has no
        // node list, nothing is updated.
        val activityNodes = (activity as MeshMainActivity).getNodeList() ?: return
        nodeList = activityNodes
        isFirstLoad = (activity as MeshMainActivity).hasOnlineNodes()
        var onlineCount = 0
        var offlineCount = 0
        nodeList.forEach {
            // If several nodes have node_type 0, the last one wins. If none has it, the earlier
            // selection is kept.
            if (it.node_type == 0) {
                selectedNode = it
            }
            // status 1 counts as online. Nodes whose mode is "--" count as neither online nor
            // offline. For example, statuses [1,0,0] with modes ["a","--","b"] give 1 online and 1
            // offline.
            if (it.status == 1) {
                onlineCount++
            } else if (!it.mode.equals("--")) {
                offlineCount++
            }
        }
        binding.llTopology.isVisible = nodeList.size > 0
        binding.llNoNode.isVisible = nodeList.size <= 0
        binding.tvOnlineCount.text = onlineCount.toString()
        binding.tvOfflineCount.text = offlineCount.toString()
        if (nodeList.size > 0) {
            binding.topologyView.setMeshNodeList(nodeList)
        }
        binding.topologyView.setOnItemClickListener { view, topoId, isStart, topoData ->
            openNodeDetails(this, view, topoId, isStart, topoData)
        }

        updateWifiCount((activity as MeshMainActivity).getWorkMode())
        // With the mesh feature, the whole wifi row and its children are disabled.
        binding.llWifi.isEnabled = !hasMeshFeature
        arrayOf(
            binding.tvWifi1,
            binding.tvWifi2,
            binding.ivWifiArrow
        ).forEach { it.isEnabled = !hasMeshFeature }
    }

    private val apLoadComparator = Comparator<APLoad> { _, _ ->
        0   // 保持原顺序
    }

}
