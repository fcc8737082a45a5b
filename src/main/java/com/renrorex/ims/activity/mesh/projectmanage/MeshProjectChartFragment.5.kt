package com.renrorex.ims.activity.mesh.projectmanage

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.addabledevices.AddableActivity
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessListActivity
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity
import com.renrorex.ims.activity.newmessage.NewMessageActivity
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.router.OnlineUserBody
import databinding.FragmentMeshProjectBinding
import java.util.Comparator

class MeshProjectChartFragment : Fragment() {

    companion object

    private lateinit var nodeList: List<NodeInfo>

    private lateinit var mBinding: FragmentMeshProjectBinding

    private var selectedTab: Int = 0

    private var isFirstLoad = true

    private var isOnlineChecked: Boolean = false
    private var isUserWirelessChecked: Boolean = false
    private var isUserChecked: Boolean = false

    private var title: String = ""
    private var selectedNode: NodeInfo? = null
    private lateinit var freeNodes: List<FreeNodeInfo>
    private var hasLoadedData: Boolean = false
    private lateinit var chartTitles: List<String>

    private lateinit var devHistoryStatus: HistoryDeviceOnlineBean
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean


    private var firstLoad2 = false

    private lateinit var downFlowAdapter: PieListAdapter
    private lateinit var upFlowAdapter: PieListAdapter
    private lateinit var apLoadAdapter: PieListAdapter
    private lateinit var throughputAdapter: PieListAdapter
    private lateinit var countValues: List<Int>

    private lateinit var flowComparator: Comparator<FlowTopBean.FlowBody>

    /**
     * 绑定所有点击事件
     */
    private fun setClickListeners() {

        // Only views listed here dispatch to the handler below. An id that has no branch in the
        // when block is ignored without error.
        ViewClickUtils.setClickListenersWithTag(
            arrayOf(
                mBinding.ivAnalyze, mBinding.textShowTime, mBinding.wanUpLayout,
                mBinding.wanDownLayout, mBinding.textOnlineTime, mBinding.onlineMarkLayout, mBinding.offlineMarkLayout, mBinding.textThroughTime,
                mBinding.textUserWirelessTime, mBinding.textUserTime, mBinding.userWirelessLayout, mBinding.userAllLayout, mBinding.user24Layout,
                mBinding.user5Layout, mBinding.llWifi, mBinding.rlMessage, mBinding.llTerminal,
                mBinding.iclAddable, mBinding.tvAddable, mBinding.upChartLayout, mBinding.downChartLayout,
                mBinding.loadBarLayout, mBinding.throughChartLayout, mBinding.wanChartLayout, mBinding.userChartLayout, mBinding.userWirelessChartLayout, mBinding.onlineChartLayout
            )
        ) { view ->
            when (view.id) {
                // Two different views share this branch and open the same screen with the same
                // extras.
                2131297290, 2131299422 -> {
                    // With no selected node, return@setClickListenersWithTag leaves only this
                    // click handler and nothing is launched.
                    val data = selectedNode ?: return@setClickListenersWithTag
                    val bundle = Bundle().apply {
                        // Only a status of exactly 1 counts as online; every other value,
                        // including 0, passes false.
                        putBoolean("isMainOnline", data.status == 1)
                    }
                    ViewClickUtils.start(this, AddableActivity::class.java, bundle)
                }

                2131297574 -> {
                    refreshMainActivity()
                }

                2131298575 -> {
                    (activity as MeshMainActivity).requestProjectRename("notice_alarm")
                    val bundle = Bundle().apply {
                        putBoolean("IS_MESH", true)
                    }
                    ViewClickUtils.start(this, NewMessageActivity::class.java, bundle)
                }

                2131296449 -> {
                    (activity as MeshMainActivity).onBackPressed()
                }

                2131298192 -> {
                    // The node is checked before requestProjectRename, so a tap with no selection
                    // triggers neither the request nor the navigation.
                    val info = selectedNode ?: return@setClickListenersWithTag
                    (activity as MeshMainActivity).requestProjectRename("online_dev")

                    // Inside apply, "this" is the Bundle, so the fragment has to be named as
                    // this@MeshProjectChartFragment when starting the activity.
                    Bundle().apply {
                        val bean = OnlineUserBody("mesh", null, info.mesh_id)
                        putSerializable("data", bean)
                        putBoolean("IS_MESH", true)
                        ViewClickUtils.start(this@MeshProjectChartFragment, OnlineUserListActivity::class.java, this)
                    }
                }

                2131298220 -> {
                    val bundle = Bundle()
                    // Unlike the other node actions, this one is not guarded, so with no selected
                    // node "mainSn" is put as null and the list screen still opens.
                    bundle.putString("mainSn", selectedNode?.sn)
                    ViewClickUtils.start(this, MeshWirelessListActivity::class.java, bundle)
                }

                2131298359 -> {
                    ViewClickUtils.startActivity(this, MessageCenterActivity::class.java)
                }

                2131299247 -> {
                    // selectedTab is set before the popup opens, so while it is shown the field
                    // names the chart whose time range it edits.
                    selectedTab = showTimeType
                    showTimePopupStatic(showTime, mBinding.textShowTime)
                }

                2131298367 -> {
                    // The tag records each legend toggle's state. 1 means the series is hidden and
                    // 0 means it is shown. A tag that is still null fails the "as? Int == 1" test,
                    // so the first tap always takes the else branch. That sets the tag to 1 and
                    // passes false; the second tap passes true.
                    if ((mBinding.offlineMarkLayout.tag as? Int) == 1) {
                        mBinding.offlineMarkLayout.setTag(0)
                        mBinding.ivOfflineMark.setImageResource(2131231416)
                        mBinding.tvOfflineMark.setTextColor(resources.getColor(2131099837))
                        setShowDownChart(true)
                    } else {
                        mBinding.offlineMarkLayout.setTag(1)
                        mBinding.ivOfflineMark.setImageResource(2131231413)
                        mBinding.tvOfflineMark.setTextColor(resources.getColor(2131099846))
                        setShowDownChart(false)
                    }
                    // The chart is redrawn after the visibility flag changes, so the hidden or
                    // shown series takes effect at once.
                    renderChart(mBinding.chartOnline,getShowWanRate(),getShowUpFlowTop())
                }
                2131298370 -> {

                    mBinding.chartOnline.highlightValues(null)
                }

                2131298372 -> {
                    // The online and offline legend toggles both redraw chartOnline with the same
                    // arguments and differ only in the flag they change.
                    if ((mBinding.onlineMarkLayout.tag as? Int) == 1) {
                        mBinding.onlineMarkLayout.setTag(0)
                        mBinding.ivOnlineMark.setImageResource(2131231411)
                        mBinding.tvOnlineMark.setTextColor(resources.getColor(2131099837))
                        setShowUpChart(true)
                    } else {
                        mBinding.onlineMarkLayout.setTag(1)
                        mBinding.ivOnlineMark.setImageResource(2131231413)
                        mBinding.tvOnlineMark.setTextColor(resources.getColor(2131099846))
                        setShowUpChart(false)
                    }
                    renderChart(mBinding.chartOnline,getShowWanRate(),getShowUpFlowTop())
                }


                2131299289 -> {
                    selectedTab = throughTimeType
                    // This is the only time popup opened with the extra true argument; the other
                    // time selectors use the two-argument form.
                    showTimePopupStatic(throughTime, mBinding.textThroughTime, true)
                }
                2131299333 -> {
                    selectedTab = userWirelessTimeType
                    showTimePopupStatic(userWirelessTime, mBinding.textUserWirelessTime)
                }
                2131299332 -> {
                    selectedTab = userTimeType
                    showTimePopupStatic(userTime, mBinding.textUserTime)
                }

                2131299371 -> mBinding.throughChart.highlightValues(null)
                2131300393 -> mBinding.upLineChart.highlightValues(null)
                2131300511 -> mBinding.chartWan.highlightValues(null)
                2131300407 -> mBinding.chartUserWireless.highlightValues(null)

                2131300400 -> {
                    // This follows the same tag rule: 1 means off and null or 0 means on. The next
                    // tap flips it and passes the new state on.
                    if ((mBinding.user24Layout.tag as? Int) == 1) {
                        mBinding.user24Layout.setTag(0)
                        mBinding.ivUser24.setImageResource(2131231411)
                        mBinding.tvUser24.setTextColor(resources.getColor(2131099837))
                        setShowFifthG(true)
                    } else {
                        mBinding.user24Layout.setTag(1)
                        mBinding.ivUser24.setImageResource(2131231413)
                        mBinding.tvUser24.setTextColor(resources.getColor(2131099846))
                        setShowFifthG(false)
                    }
                    drawLineDataAltStatic(mBinding.chartUserWireless,getShowApLoad(),getShowDownFlowTop())
                }

                2131300401 -> {
                    if ((mBinding.user5Layout.tag as? Int) == 1) {
                        mBinding.user5Layout.setTag(0)
                        mBinding.ivUser5.setImageResource(2131231416)
                        mBinding.tvUser5.setTextColor(resources.getColor(2131099837))
                        setShowTwoFour(true)
                    } else {
                        mBinding.user5Layout.setTag(1)
                        mBinding.ivUser5.setImageResource(2131231413)
                        mBinding.tvUser5.setTextColor(resources.getColor(2131099846))
                        setShowTwoFour(false)
                    }
                    drawLineDataAltStatic(mBinding.chartUserWireless,getShowApLoad(),getShowDownFlowTop())
                }

                2131300402 -> {
                    // After the flag changes, chartUser is redrawn with the online and throughput
                    // data so the toggle shows at once.
                    if ((mBinding.userAllLayout.tag as? Int) == 1) {
                        mBinding.userAllLayout.setTag(0)
                        mBinding.ivUserAll.setImageResource(2131231416)
                        mBinding.tvUserAll.setTextColor(resources.getColor(2131099837))
                        setShowAllLines(true)
                    } else {
                        mBinding.userAllLayout.setTag(1)
                        mBinding.ivUserAll.setImageResource(2131231413)
                        mBinding.tvUserAll.setTextColor(resources.getColor(2131099846))
                        setShowAllLines(false)
                    }
                    renderChartWithMarker(mBinding.chartUser,getShowOnline(),getShowThroughput())
                }

                2131300404 -> mBinding.chartUser.highlightValues(null)

                2131300408 -> {
                    if ((mBinding.userWirelessLayout.tag as? Int) == 1) {
                        mBinding.userWirelessLayout.setTag(0)
                        mBinding.ivUserWireless.setImageResource(2131231411)
                        mBinding.tvUserWireless.setTextColor(resources.getColor(2131099837))
                        setShowFlowChart(true)
                    } else {
                        mBinding.userWirelessLayout.setTag(1)
                        mBinding.ivUserWireless.setImageResource(2131231413)
                        mBinding.tvUserWireless.setTextColor(resources.getColor(2131099846))
                        setShowFlowChart(false)
                    }
                    renderChartWithMarker(mBinding.chartUser,getShowOnline(),getShowThroughput())
                }

                2131299152 -> {
                    selectedTab = onlineTimeType
                    showTimePopupStatic(onlineTime, mBinding.textOnlineTime)
                }

                2131300512 -> {
                    // Both WAN legend toggles redraw chartWan from the same two sources, so each
                    // tap refreshes both series.
                    if ((mBinding.wanDownLayout.tag as? Int) == 1) {
                        mBinding.wanDownLayout.setTag(0)
                        mBinding.ivWanDown.setImageResource(2131231416)
                        mBinding.tvWanDown.setTextColor(resources.getColor(2131099837))
                        setShowLoadChart(true)
                    } else {
                        mBinding.wanDownLayout.setTag(1)
                        mBinding.ivWanDown.setImageResource(2131231413)
                        mBinding.tvWanDown.setTextColor(resources.getColor(2131099846))
                        setShowLoadChart(false)
                    }
                    drawLineDataStatic(mBinding.chartWan,getShowClients(),getShowDevices())
                }

                2131300514 -> {
                      if ((mBinding.wanUpLayout.tag as? Int) == 1) {
                        mBinding.wanUpLayout.setTag(0)
                        mBinding.ivWanUp.setImageResource(2131231411)
                        mBinding.tvWanUp.setTextColor(resources.getColor(2131099837))
                        setShowThroughputChart(true)
                    } else {
                        mBinding.wanUpLayout.setTag(1)
                        mBinding.ivWanUp.setImageResource(2131231413)
                        mBinding.tvWanUp.setTextColor(resources.getColor(2131099846))
                        setShowThroughputChart(false)
                    }
                    drawLineDataStatic(mBinding.chartWan,getShowClients(),getShowDevices())
                }

                2131297006 -> mBinding.downLineChart.highlightValues(null)
                2131298224 -> mBinding.chartLoadBar.highlightValues(null)

            }
        }
    }
}
