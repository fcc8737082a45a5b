package app.zendavio

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.monitor.MonitorDetailActivity
import com.renrorex.ims.activity.newmessage.NewMessageActivity
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity
import com.renrorex.ims.activity.router.gateway.GateWayActivity
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity
import com.renrorex.ims.activity.router.microdetail.MicroNodeActivity
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailActivity
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.ThroughputBean
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.project.WanRateBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import databinding.FragmentBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.io.Serializable

// This file shows part of the class RouterOverviewFragment: the chart setup helpers,
// the listener and sort callbacks, and the public setters that feed the charts.
// Declared in other parts of the class:
//   the code that sets colorNormal, colorOne, colorSecondary, colorAccent,
//   colorSuccess, colorD, colorTextGray and colorRed
//   private fun updateDevOnlineChart(LineChart, Boolean, Boolean)
//   private fun updateApLoadPie(PieChart)
//   private fun updateDownFlowPie(PieChart)
//   private fun updateUpFlowPie(PieChart)
//   private fun updateWanRateChart(LineChart, Boolean, Boolean)
//   private fun drawChart(LineChart, Boolean, Boolean)
//   private class ChartSelectionListener(Int, PieChart, RouterOverviewFragment)
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {

    private var title: String? = null
    private lateinit var mBinding: FragmentBinding
    private var hasRouter: Boolean = false

    private val colorNormal: Int
    private val colorOne: Int
    private val colorSecondary: Int
    private val colorAccent: Int
    private val colorSuccess: Int
    private val colorD: Int

    private val colorTextGray: Int
    private val colorRed: Int
    private lateinit var checkedStates: MutableList<Boolean>


    private lateinit var chartValues: List<Int>
    private lateinit var netChartList: List<Int>
    private lateinit var delayValues: List<Int>
    private var label = ""

    private var chartType: Int = 0

    private lateinit var devHistoryStatus: HistoryDeviceOnlineBean
    private lateinit var topApLoad: TopLoadAP
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var clientNum2: HistoryClientNum

    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean

    private lateinit var wanRate: WanRateBean

    private var selectedTab = 0
    private var downFlowIndex = 0
    private var loadIndex = 0
    private var alphaValue = 0
    private var clientIndex = 0

    private var flagP = false
    private var apLoadSelected = false
    private var dirty = false
    private var isChartShown = false
    private var upLineVisible = false
    private var downLineVisible = false

    private fun setupLineChart(chart: LineChart) {
        chart.apply {
            setDrawGridBackground(false)
            setDrawBorders(false)
            setNoDataText(getString(R.string.networking_nodata))
            setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))

            setTouchEnabled(true)
            // Zoom is off and dragging is on, so a drag moves the highlight across points instead
            // of scaling.
            setScaleEnabled(false)
            setDragEnabled(true)
            setHighlightPerDragEnabled(true)
            setDoubleTapToZoomEnabled(false)

            legend.setEnabled(false)
            description.setEnabled(false)
            // Only the first callback acts, marking horizontal movement as handled on the scroll
            // view; all other gestures are ignored.
            onChartGestureListener = object : OnChartGestureListener {
                override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                    mBinding.scrollView.setHandledHorizontal(true)
                }

                override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
                }

                override fun onChartLongPressed(me: MotionEvent?) {
                }

                override fun onChartDoubleTapped(me: MotionEvent?) {
                }

                override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                }

                override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                }

                override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
                }

                override fun onChartSingleTapped(me: MotionEvent?) {
                }
            }

            xAxis.run {
                setDrawAxisLine(true)
                setDrawGridLines(false)
                setAxisLineColor(ContextCompat.getColor(requireContext(), R.color.main_grayshallow))
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))

                setPosition(XAxis.XAxisPosition.BOTTOM)
                setAxisLineWidth(1f)
                setTextSize(10f)
                setGranularity(1f)
                setAxisMinimum(-0.1f)
                setEnabled(true)
            }

            axisRight.setEnabled(false)
            axisLeft.run {
                setDrawGridLines(true)
                setDrawAxisLine(false)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
                setGridColor(ContextCompat.getColor(requireContext(), R.color.main_grayshallow))
                setAxisMinimum(0f)
                setGridLineWidth(1f)
                setTextSize(10f)
                setEnabled(true)
            }
        }
    }

    private fun setupPieChart(chart: PieChart, type: Int) {
        chart.apply {
            setDrawCenterText(true)
            // Slices show raw values, not percentages.
            setUsePercentValues(false)

            setHoleColor(Color.WHITE)
            setNoDataText(getString(R.string.networking_nodata))
            setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
            setDrawEntryLabels(false)
            setCenterTextSize(12f)
            setExtraOffsets(0f, 12f, 90f, 12f)
            description.setEnabled(false)
            isRotationEnabled = false

            setHoleRadius(75f)   // 设置中间空洞的半径
            setDrawHoleEnabled(true)        // 绘制中间空洞
            isHighlightPerTapEnabled = true
            centerTextRadiusPercent = 70f
            // The type is handed to the listener so selections can be told apart for each pie
            // chart.
            setOnChartValueSelectedListener(ChartSelectionListener(type, this, this@RouterOverviewFragment))

            legend.setEnabled(false)
        }
    }

    private fun onNoticeClick(view: View?) {
        (activity as RouterMainActivity).clearNotice("notice_alarm")
        ViewClickUtils.toActivity(this, NewMessageActivity::class.java)
    }

    // A single selected device opens its detail page, otherwise the device tab is shown for the type
    private fun onDeviceFilterSelected(
        view: View?,
        name: String?,
        devType: String?,
        extra: String?,
        options: List<*>?,
        selected: List<*>?
    ) {
        // Only exactly one selection opens a detail page; a null, empty or multi-item list falls
        // through to the device tab. The single item must be a MaintainListResp.MaintainBean, or
        // the casts throw.
        if (selected != null && selected.size == 1) {
            val bundle = Bundle()
            bundle.putSerializable("info", selected[0] as Serializable)
            val device = selected[0] as MaintainListResp.MaintainBean
            // Branch order matters: devType "switch" wins over any subType, and the v7 and wrouter
            // subTypes are tested before the ap, nvr and cpe devTypes. Anything unmatched opens
            // GateWayActivity.
            if (device.devType.equals("switch")) {
                ViewClickUtils.toActivityWithBundle(this, SwitchDetailActivity::class.java, bundle)
            } else if (device.subType != null && device.subType.equals("v7")) {
                // A v7 device with nodeType 0 opens the detail page with modeType "v7"; any other
                // nodeType opens the node page with no modeType.
                if (device.nodeType == 0) {
                    bundle.putString("modeType", "v7")
                    ViewClickUtils.toActivityWithBundle(this, MicroDetailActivity::class.java, bundle)
                } else {
                    ViewClickUtils.toActivityWithBundle(this, MicroNodeActivity::class.java, bundle)
                }
            } else if (device.subType != null && device.subType.equals("wrouter")) {
                // Both wrouter cases open the same detail page, told apart only by modeType.
                if (device.nodeType == 0) {
                    bundle.putString("modeType", "wrouter")
                    ViewClickUtils.toActivityWithBundle(this, MicroDetailActivity::class.java, bundle)
                } else {
                    bundle.putString("modeType", "wrouter_child")
                    ViewClickUtils.toActivityWithBundle(this, MicroDetailActivity::class.java, bundle)
                }
            } else if (device.devType.equals("ap")) {
                ViewClickUtils.toActivityWithBundle(this, ApDetailActivity::class.java, bundle)
            } else if (device.devType.equals("nvr")) {
                ViewClickUtils.toActivityWithBundle(this, MonitorDetailActivity::class.java, bundle)
            } else if (device.devType.equals("cpe")) {
                ViewClickUtils.toActivityWithBundle(this, BridgeDetailActivity::class.java, bundle)
            } else {
                ViewClickUtils.toActivityWithBundle(this, GateWayActivity::class.java, bundle)
            }
        } else {
            // The tab comes from the devType argument, not from the selected items; null or
            // unknown types show "All".
            val tabType = when (devType) {
                "switch" -> "Switch"
                "ap" -> "AP"
                "cpe" -> "Bridge"
                "nvr" -> "NVR"
                "router", "wrouter_child", "v7_child", "v7", "wrouter" -> "Gate"
                else -> "All"
            }
            (activity as RouterMainActivity).jumpToDeviceTab(tabType)
        }
    }

    // Sort callbacks below order the items from the largest value to the smallest
    private fun compareThroughput(first: ThroughputBean, second: ThroughputBean): Int {
        // Sorts by total traffic, largest first: totals 300 and 500 give 200, so the second item
        // comes first. The difference is cut to Int by toInt().
        return (-first.upFlow - first.downFlow + (second.upFlow + second.downFlow)).toInt()
    }

    private fun compareApLoad(first: APLoad, second: APLoad): Int {
        // Largest count first: counts 3 and 7 give 4, so the item with 7 sorts ahead.
        return -first.num + second.num
    }

    private fun compareFlowBody(first: FlowTopBean.FlowBody, second: FlowTopBean.FlowBody): Int {
        // Largest flow first: flows 40 and 90 give 50, so the 90 entry sorts ahead. The difference
        // is cut to Int by toInt().
        return (-first.flow + second.flow).toInt()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // The indicator is closed here without waiting for the replies; setWanRate closes it as
        // soon as WAN data arrives.
        refreshLayout.finishRefresh(2000)
        (activity as RouterMainActivity).refreshOnlineHistory(selectedTab)
        (activity as RouterMainActivity).refreshDownFlowTop(downFlowIndex)
        (activity as RouterMainActivity).refreshUpFlowTop()
        (activity as RouterMainActivity).refreshTopLoad(loadIndex)
        (activity as RouterMainActivity).refreshThroughput(alphaValue)
        (activity as RouterMainActivity).refreshWanRate()
        (activity as RouterMainActivity).refreshDeviceCount()
        (activity as RouterMainActivity).refreshClientNum(clientIndex)
        (activity as RouterMainActivity).refreshAlarm()
    }

    private fun onChartTouch(view: View?, event: MotionEvent?): Boolean {
        val action = event?.action
        // While a finger is down or moving, page swiping is off only when the chart container is
        // scrolling. Any other action, or a null event, turns swiping back on.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            (activity as RouterMainActivity).setSwipeEnabled(!mBinding.chartContainer.isScrolling())
        } else {
            (activity as RouterMainActivity).setSwipeEnabled(true)
        }
        // The event is not consumed, so the chart still receives it.
        return false
    }


    /**
     * The data field is set before the redraw, since the update reads it rather than taking it as
     * an argument. mBinding must be initialised before any setter runs, or the lateinit access
     * throws.
     */
    fun setHistoryOnline(mHistoryOnline: HistoryDeviceOnlineBean) {
        devHistoryStatus = mHistoryOnline
        updateDevOnlineChart(mBinding.chartOnline, dirty, isChartShown)
    }

    fun setDownFlowTop(downFlowTopBean: FlowTopBean) {
        downFlowTop = downFlowTopBean
        updateDownFlowPie(mBinding.downFlowChart)
    }

    fun setTopLoad(loadAP: TopLoadAP) {
        topApLoad = loadAP
        updateApLoadPie(mBinding.barLoad)
    }

    fun setUpFlowTop(upFlowTopBean: FlowTopBean) {
        upFlowTop = upFlowTopBean
        updateUpFlowPie(mBinding.upFlowChart)
    }

    fun setWanRate(mWanRateBean: WanRateBean) {
        // Arrival of WAN data ends a pull-to-refresh that is still showing.
        if (mBinding.refreshLayout.isRefreshing())
            mBinding.refreshLayout.finishRefresh()
        wanRate = mWanRateBean
        updateWanRateChart(mBinding.chartWan, flagP, apLoadSelected)
    }

    fun setHistoryClientNum(historyNum: HistoryClientNum) {
        clientNum2 = historyNum
        drawChart(mBinding.chartUserWireless, upLineVisible, downLineVisible)
    }

}
