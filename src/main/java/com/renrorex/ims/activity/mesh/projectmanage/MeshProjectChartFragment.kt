/*
 * Shows a mesh project's dashboard: four line charts (WAN up and down rate, online and offline
 * devices, wirelessNum and totalNum clients, two_four_num and fifth_g_num counts) and four pie
 * charts (throughput, AP load, upload top, download top), plus node, Wi-Fi, free-node and notice
 * panels. MeshMainActivity sends the requests, and each result comes back through a public show or
 * set method that stores the bean in a field and redraws its chart at once. Each chart's time
 * range lives in a field such as devSortMode or clients5G and is changed through showTimePopup.
 * Legend taps flip a boolean and redraw one chart. An eight-slot list decides which chart cards
 * show, and a six-second timer polls while the fragment is resumed.
 */
package com.renrorex.ims.activity.mesh.projectmanage

import com.github.mikephil.charting.formatter.IAxisValueFormatter
import io.reactivex.disposables.Disposable
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.ThroughputBean
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.project.WanRateBean
import com.renrorex.ims.widget.ChartMarkerView
import com.renrorex.ims.widget.TimeMarkerView
import databinding.FragmentMeshProjectBinding
import kotlin.math.max
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrorex.ims.widget.ToastUtils2
import app.zendavio.ChartOptionAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import android.graphics.Color
import android.view.MotionEvent
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.node.details.MeshNodeDetailsActivity
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.CustomTimer
import io.reactivex.Observable
import log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.renrorex.ims.activity.mesh.adddevice.AddDevTipsActivity
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.activity.mesh.addabledevices.AddableActivity
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessListActivity
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity
import com.renrorex.ims.activity.newmessage.NewMessageActivity
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity
import com.renrorex.ims.network.bean.router.OnlineUserBody
import java.util.Comparator
import androidx.core.view.isVisible
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import app.util.CommonUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.RxUtils
import app.util.ScreenUtils
import kotlin.math.abs

/**
 * Holds every chart's data bean, range and legend state as plain fields, so none of it survives
 * re-creation except param1, which comes back through the arguments Bundle.
 */
class MeshProjectChartFragment : Fragment() {

    companion object {
        /**
         * Stores param1 in the arguments Bundle under the key "param1" so it survives fragment
         * re-creation; onCreate reads it back and falls back to an empty string.
         */
        @JvmStatic
        fun newInstance(param1: String): MeshProjectChartFragment {
            val fragment = MeshProjectChartFragment()
            val bundle = Bundle()
            bundle.putString("param1", param1)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Inflated in onCreateView. updateNodeCounts, setPanelVisible, updateWifiCount, showFreeNodes,
     * showNoticeAlarms and refreshMeshNodes return early until isViewCreated is set. The other
     * show and set methods touch it directly, so the activity must call them only after the view
     * exists.
     */
    private lateinit var mBinding: FragmentMeshProjectBinding

    private lateinit var chartIndexList: List<Int>
    private lateinit var labelList: List<String>
    private lateinit var valueList: List<Int>

    /**
     * Last node list taken from the activity in refreshMeshNodes; onNodeClick puts all of it into
     * the details Bundle, so it must be set before a topology tap.
     */
    private lateinit var nodeList: List<NodeInfo>
    private lateinit var freeNodeList: List<FreeNodeInfo>
    private lateinit var checkArr: List<Boolean>
    /**
     * The last node in nodeList with node_type 0. refreshMeshNodes assigns it only when such a
     * node exists, so a list without one keeps the previous value. While it is null, the
     * add-device button opens the QR scanner and the addable and terminal entries do nothing.
     */
    private var selectedNode: NodeInfo? = null
    private var hasLoadedData = false
    private var firstLoad2 = false
    private var hasRequested = false
    /**
     * Set from the activity's hasOnlineNodes in refreshMeshNodes; together with firstLoad it
     * decides whether a polling tick sends requests.
     */
    private var isFirstLoad = true
    private var title = ""
    /**
     * Fixed at 0. It is the defaultRange code for the WAN rate popup and the marker layout id
     * passed by updateWanRateChart.
     */
    private var selectedTab = 0

    /**
     * Range lengths in hours: one day, three days and one week. showTimePopup offers them as
     * hours, or divided by 24 as the day counts 1, 3 and 7 for the throughput range.
     */
    private val rangeDay = 24
    private val rangeThreeDays = 72
    private val rangeWeek = 168
    private val one = 1
    private val two = 2
    private val three = 3
    private val four = 4
    private val five = 5
    /**
     * WAN rate thresholds in the unit of the plotted values, which formatTwoDecimal produces by
     * dividing by 8. All but the first are multiples of 1024, for example 4096 = 4 × 1024 and
     * 102400 = 100 × 1024. updateWanRateChart uses them to pick the y-axis maximum.
     */
    private val rate400K = 400
    private val rate4M = 4096
    private val rate20M = 20480
    private val rate40M = 40960
    private val rate100M = 102400
    private val count40 = 40
    private val count100 = 100
    private val count400 = 400
    private val count1000 = 1000
    private val count4000 = 4000

    /**
     * Which range field the open time popup edits: 0 devSortMode, 1 clients5G, 2 clientsAll, 3
     * clientPeriod, 4 clientSortMode. Each time-label click sets it just before showTimePopup, and
     * the popup's listener reads it when an option is picked.
     */
    private var defaultRange = selectedTab
    /**
     * Hours shown by the WAN rate chart in updateWanRateChart; a new pick is also sent to the
     * activity's requestClientNum.
     */
    private var devSortMode = rangeDay
    /**
     * Hours shown by the online-device chart drawn in drawDevChart.
     */
    private var clients5G = rangeDay
    /**
     * Hours shown by the client chart drawn in drawClientChart.
     */
    private var clientPeriod = rangeDay
    /**
     * Hours shown by the wireless client chart drawn in updateChart.
     */
    private var clientSortMode = rangeDay
    /**
     * Throughput range in days, not hours: the throughput popup opens with isYmd, whose values are
     * 1, 3 and 7, and the default 1 matches the first option. onViewCreated pushes this and the
     * four range fields above to the activity.
     */
    private var clientsAll = 1

    /**
     * Read in onViewCreated; showTimePopup moves the popup above its anchor when it would pass
     * this bottom edge.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Last WAN rate bean from showWanRate; updateWanRateChart returns early until it is set.
     */
    private lateinit var wanRate: WanRateBean
    private lateinit var devHistoryStatus: HistoryDeviceOnlineBean
    /**
     * Set by showTopLoad. updateApLoadChart sorts its apLoad list in place, so the stored bean
     * ends up ordered by load.
     */
    private lateinit var topLoadAP: TopLoadAP
    /**
     * Set by setTopThroughput; updateThroughputChart reorders its throughput list in place.
     */
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var clientHistory: HistoryClientNum
    private lateinit var clientNumHistoryBackup: HistoryClientNum

    /**
     * Legend state for the wireless client chart: isUserChecked drives the fifth_g_num line and
     * isUserWirelessChecked the two_four_num line in updateChart.
     */
    private var isUserChecked = true
    private var isUserWirelessChecked = true
    private var isUpRateChecked = true
    private var isDownRateChecked = true
    /**
     * Drives the totalNum line of drawClientChart and is toggled by user_all_layout.
     */
    private var isOnlineChecked = true
    private var isOfflineChecked = true
    private var isUpFlowChecked = true
    private var isDownFlowChecked = true

    /**
     * Name lists shown beside the pie charts, each bound to its RecyclerView in onViewCreated.
     * Each update passes every name in sorted order, including entries whose slice is skipped.
     */
    private var downFlowAdapter = PieListAdapter()
    private var upFlowAdapter = PieListAdapter()
    private var apLoadAdapter = PieListAdapter()
    private var throughputAdapter = PieListAdapter()
    private var isFirstRefresh = true

    /**
     * Set by subscribeToRefresh from onViewCreated and disposed in onDestroy. The interval keeps
     * ticking while paused, but the ticks do nothing then because firstLoad is false.
     */
    private lateinit var disposable: Disposable

    /**
     * Sort orders for the pie charts; each delegates to a compare method further down that puts
     * larger values first.
     */
    private val throughputComparator = Comparator<ThroughputBean> { bean, bean1 -> compareThroughput(bean, bean1) }
    private val apLoadComparator = Comparator<APLoad> { load, load1 -> compareApLoad(load, load1) }
    private val flowComparator = Comparator<FlowTopBean.FlowBody> { body, body1 -> compareFlow(body, body1) }

    /**
     * Redraws the AP load pie from topLoadAP and refills apLoadAdapter with the device names in
     * the same order. topLoadAP must be set first, which showTopLoad does. Each load is divided by
     * 1024 for its slice, so 2048 becomes a 2.0 slice, and entries with num 0 or less get no
     * slice.
     */
    private fun updateApLoadChart(chart: PieChart) {
        val colors = intArrayOf(
            R.color.color_percentage_1,
            R.color.color_percentage_2,
            R.color.color_percentage_3,
            R.color.color_percentage_4,
            R.color.color_percentage_5
        )
        // sortWith on the list itself also reorders the stored bean, largest load first, so names
        // and slices share one order.
        val apLoadList = topLoadAP.apLoad.apply {
            sortWith(apLoadComparator)
        }
        val newData = mutableListOf<String?>()
        apLoadList.forEach {
            newData.add(it.devName)
        }
        // The previous data counts only drawn slices while newData holds every name. A change in
        // length clears the highlight so it does not stay on an index the new data may lack.
        if (chart.data != null) {
            if (chart.data.entryCount != newData.size) {
                chart.highlightValues(null)
            }
        }
        apLoadAdapter.setNewData(newData)
        val values: ArrayList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()
        // Empty list: no-data text in the hole, taps off, and no right offset because no list sits
        // beside the chart.
        if (apLoadList.isEmpty()) {
            chart.extraRightOffset = 0f
            chart.isHighlightPerTapEnabled = false
            chart.setCenterTextColor(resources.getColor(R.color.color_4C5167))
            chart.centerText = getString(R.string.mesh_no_data)
        } else {
            // 90f matches the right offset stylePieChart reserves for the name list.
            chart.extraRightOffset = 90f
            chart.isHighlightPerTapEnabled = true
            // Colors are picked by the entry's position in the sorted list, not by slice count. A
            // skipped entry leaves its color unused, and later entries keep the color index of
            // their name's position.
            apLoadList.forEachIndexed { index, apLoad ->
                if (apLoad.num > 0) {
                    values.add(PieEntry(apLoad.num / 1024f, ""))
                    colorList.add(colors[index])
                }
            }
            chart.centerText = ""
        }

        // With an empty list the data set has no entries, so the chart draws only the center text.
        val dataSet = PieDataSet(values, "")

        // This overload takes color resource ids and resolves them with the context, which is why
        // the arrays hold R.color values.
        dataSet.setColors(colorList.toIntArray(),requireContext())
        dataSet.setSliceSpace(2f)
        val data = PieData(dataSet)
        // Color 0 is fully transparent, so slice values are not drawn; only the center text and
        // the list beside the chart carry labels.
        data.setValueTextColor(0)

        chart.setData(data)
        chart.invalidate()
    }

    /**
     * Redraws the download top pie with up to ten colors. The list is read from downFlowTop's
     * get_up_flow_list field and sorted in place by flow, largest first, and its names go to
     * downFlowAdapter.
     */
    private fun updateDownFlowChart(chart: PieChart) {
        val colors = intArrayOf(
            R.color.color_percentage_1,
            R.color.color_percentage_2,
            R.color.color_percentage_3,
            R.color.color_percentage_4,
            R.color.color_percentage_5,
            R.color.color_percentage_6,
            R.color.color_percentage_7,
            R.color.color_percentage_8,
            R.color.color_percentage_9,
            R.color.color_percentage_10
        )
        val upFlowList = downFlowTop.get_up_flow_list.apply {
            sortWith(flowComparator)
        }
        val newData = mutableListOf<String?>()
        upFlowList.forEach {
            newData.add(it.name)
        }
        if (chart.data != null) {
            if (chart.data.entryCount != newData.size) {
                chart.highlightValues(null)
            }
        }
        downFlowAdapter.setNewData(newData)

        val values: ArrayList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()
        if (upFlowList.isEmpty()) {
            chart.extraRightOffset = 0f
            chart.isHighlightPerTapEnabled = false
            chart.setCenterTextColor(resources.getColor(R.color.color_4C5167))
            chart.centerText = getString(R.string.mesh_no_data)

        } else {
            chart.extraRightOffset = 90f
            chart.isHighlightPerTapEnabled = true
            chart.centerText = ""
            // Only flows above 0 get a slice, sized flow / 1024, so 5120 becomes 5.0.
            upFlowList.forEachIndexed { index, downFlowBody ->
                if (downFlowBody.flow > 0) {
                    values.add(PieEntry(downFlowBody.flow/1024, ""))
                    colorList.add(colors[index])
                }

            }
        }

        val dataSet = PieDataSet(values, "")

        dataSet.setColors(colorList.toIntArray(),requireContext())
        dataSet.setSliceSpace(2f)
        val data = PieData(dataSet)
        data.setValueTextColor(0)

        chart.setData(data)
        chart.invalidate()
    }

    /**
     * Redraws the throughput pie from topThroughput. Entries are sorted in place by upFlow +
     * downFlow, largest first, and their names go to throughputAdapter. Each slice is that sum /
     * 1024, and entries whose sum is 0 or less get no slice but keep their name row.
     */
    private fun updateThroughputChart(chart: PieChart) {
        val colors = intArrayOf(
            R.color.color_percentage_1,
            R.color.color_percentage_2,
            R.color.color_percentage_3,
            R.color.color_percentage_4,
            R.color.color_percentage_5
        )
        val throughputList = topThroughput.throughput.apply {
            sortWith(throughputComparator)
        }
        val newData = mutableListOf<String?>()
        throughputList.forEach {
            newData.add(it.devName)
        }
        if (chart.data != null) {
            if (chart.data.entryCount != newData.size) {
                chart.highlightValues(null)
            }
        }
        throughputAdapter.setNewData(newData)
        val values: ArrayList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()
        if (throughputList.isEmpty()) {
            chart.extraRightOffset = 0f
            chart.isHighlightPerTapEnabled = false
            chart.setCenterTextColor(resources.getColor(R.color.color_4C5167))
            chart.centerText = getString(R.string.mesh_no_data)
        } else {
            chart.extraRightOffset = 90f
            chart.isHighlightPerTapEnabled = true
            throughputList.forEachIndexed { index, apLoad ->
                if (apLoad.downFlow + apLoad.upFlow > 0) {
                    values.add(PieEntry((apLoad.downFlow + apLoad.upFlow) / 1024, ""))
                    colorList.add(colors[index])
                }
            }
            chart.centerText = ""

        }

        val dataSet = PieDataSet(values, "")

        dataSet.setColors(colorList.toIntArray(),requireContext())
        dataSet.setSliceSpace(2f)
        val data = PieData(dataSet)
        data.setValueTextColor(0)

        chart.setData(data)
        chart.invalidate()
    }


    /**
     * Set by showFlowTop and setDownFlowTop; the pie updates read them without an initialization
     * check.
     */
    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean

    /**
     * Same steps as updateDownFlowChart for upFlowTop and upFlowAdapter. Here the filter also
     * keeps flows of exactly 0, which become zero-size slices and still take a color.
     */
    private fun updateUpFlowChart(chart: PieChart) {
        val colors = intArrayOf(
            R.color.color_percentage_1,
            R.color.color_percentage_2,
            R.color.color_percentage_3,
            R.color.color_percentage_4,
            R.color.color_percentage_5,
            R.color.color_percentage_6,
            R.color.color_percentage_7,
            R.color.color_percentage_8,
            R.color.color_percentage_9,
            R.color.color_percentage_10
        )
        val upFlowList = upFlowTop.get_up_flow_list.apply {
            sortWith(flowComparator)
        }
        val newData = mutableListOf<String?>()
        upFlowList.forEach {
            newData.add(it.name)
        }
        if (chart.data != null) {
            if (chart.data.entryCount != newData.size) {
                chart.highlightValues(null)
            }
        }
        upFlowAdapter.setNewData(newData)

        val values: ArrayList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()
        if (upFlowList.isEmpty()) {
            chart.extraRightOffset = 0f
            chart.isHighlightPerTapEnabled = false
            chart.setCenterTextColor(resources.getColor(R.color.color_4C5167))
            chart.centerText = getString(R.string.mesh_no_data)
        } else {
            chart.extraRightOffset = 90f
            chart.isHighlightPerTapEnabled = true
            chart.centerText = ""
            upFlowList.forEachIndexed { index, upFlowBody ->
                if (upFlowBody.flow >= 0) {
                    values.add(PieEntry(upFlowBody.flow / 1024, ""))
                    colorList.add(colors[index])
                }
            }
        }

        val dataSet = PieDataSet(values, "")

        dataSet.setColors(colorList.toIntArray(),requireContext())
        dataSet.setSliceSpace(2f)
        val data = PieData(dataSet)
        data.setValueTextColor(0)

        chart.setData(data)
        chart.invalidate()
    }

    /**
     * Redraws the WAN rate line chart from wanRate; flag shows the up-rate line and flag2 the
     * down-rate line. It returns without drawing while wanRate, its times or either rate list is
     * missing. Both sets are always added, and a hidden one is kept through setVisible(false).
     */
    private fun updateWanRateChart(chart: LineChart, flag: Boolean, flag2: Boolean) {
        // Label spacing by range: 24 hours labels every 9th point, 168 hours sets granularity 72,
        // and any other value labels every 6th.
        val granularity = when (devSortMode) {
            rangeDay -> 9
            rangeWeek -> 72
            else -> 6
        }
        if (!::wanRate.isInitialized) return
        val rawData = this.wanRate
        val gap = granularity
        val timeData = rawData.historyTime ?: return
        val upRate = rawData.upRate ?: return
        val downRate = rawData.downRate ?: return
        val entriesUp = mutableListOf<Entry>()
        val entriesDown = mutableListOf<Entry>()
        // One entry per time slot. A rate list shorter than timeData is padded with 0, and a
        // longer one is cut at timeData.size. Each Long is truncated to Int, then formatTwoDecimal
        // divides by 8, so 1000 plots as 125.0.
        timeData.forEachIndexed { index, _ ->

            var point = if(index>upRate.size-1) 0 else upRate[index].toInt()
            entriesUp.add(Entry(index.toFloat(), formatTwoDecimal(point)))
            point = if(index>downRate.size-1) 0 else downRate[index].toInt()
            entriesDown.add(Entry(index.toFloat(), formatTwoDecimal( point)))

        }

        //以kb为单位
        val maxValue = max(
            formatTwoDecimal((upRate.maxOrNull() ?: 0L).toInt()),
            formatTwoDecimal((downRate.maxOrNull() ?: 0L).toInt())
        )
        // 按最大速率选择纵轴上限和单位
        val axisStep: Int
        // Picks the y-axis maximum and unit label from the largest plotted value. Above 102400 the
        // maximum is rounded up to a multiple of 40960: 150000 / 1024 = 146.48, 146.48 / 40 =
        // 3.66, so (3 + 1) × 40960 = 163840. Smaller values snap to the next threshold, so 50000
        // gives 102400 and 300 gives 400 with KB/s.
        when {
            maxValue > rate100M -> {
                mBinding.tvRateUnit.text = "MB/s"
                val tmpMvb = maxValue / 1024.0
                // An exact multiple of 40 after dividing by 1024 keeps maxValue itself, so 163840
                // stays 163840.
                axisStep = if (tmpMvb % 40 == 0.0) {
                    maxValue.toInt()
                } else {
                    ((tmpMvb / 40).toInt() + 1) * 40960
                }
            }
            maxValue > rate40M -> {
                mBinding.tvRateUnit.text = "MB/s"
                axisStep = rate100M
            }
            maxValue > rate20M -> {
                mBinding.tvRateUnit.text = "MB/s"
                axisStep = rate40M
            }
            maxValue > rate4M -> {
                mBinding.tvRateUnit.text = "MB/s"
                axisStep = rate20M
            }
            maxValue > rate400K -> {
                mBinding.tvRateUnit.text = "MB/s"
                axisStep = rate4M
            }
            else -> {
                mBinding.tvRateUnit.text = "KB/s"
                axisStep = rate400K
            }
        }

        // 配置y轴
        val axisWidth = axisStep / 4
        // Five labels with granularity axisStep / 4, so a 400 maximum is marked at 0, 100, 200,
        // 300 and 400; LeftAxisFormatter renders the label text.
        chart.axisLeft.apply {
            setLabelCount(five)
            setAxisMaximum(axisStep.toFloat())
            setGranularity(axisWidth.toFloat())
        }
        chart.axisLeft.setValueFormatter(LeftAxisFormatter())

        // 配置x轴
        chart.xAxis.apply {
            // Week range forces exactly eight evenly spaced labels; other ranges ask for one label
            // per point and let the formatter blank all but every gap-th.
            if (devSortMode == rangeWeek) {
                setLabelCount(8, true)
            } else {
                setLabelCount(timeData.size, false)
            }
            setGranularity((if (devSortMode == rangeWeek) granularity.toFloat() else 1f))
        }
        // Looks up timeData by the truncated axis value. Week mode labels any index inside the
        // list with a date. Other modes label only indexes divisible by gap, so gap 9 labels 0, 9
        // and 18 with times. Indexes past the end get an empty string.
        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                if (devSortMode == rangeWeek) {
                    if (index < timeData.size) {
                        return formatAddress(
                            timeData[index],
                            devSortMode == rangeWeek
                        )
                    }
                } else {
                    if (index % gap == 0 && index < timeData.size) {
                        return formatAddress(
                            timeData[index],
                            devSortMode == rangeWeek
                        )
                    }
                }
                return ""
            }
        })

        //自定义markerView
        if (flag && flag2) {
            // Both lines visible gives ChartMarkerView with selectedTab as layout id. One line
            // gives TimeMarkerView, which also receives flag. With no line visible the marker is
            // cleared.
            val mv = ChartMarkerView(requireContext(), chart, timeData, selectedTab)

            chart.marker = mv
            mv.setMChart(chart)
        } else if (flag || flag2) {
            val mv = TimeMarkerView(requireContext(), chart, timeData, selectedTab, flag)
            chart.marker = mv
            mv.mChart = chart
        } else {
            chart.marker = null
        }

        // Up-rate line: red, dashed vertical highlight only, horizontally smoothed curve, filled
        // with its drawable, and no circles or values.
        val set1 = LineDataSet(entriesUp, "")
        set1.setHighlightEnabled(true)
        set1.setHighLightColor(resources.getColor(R.color.color_66E5004D))
        set1.enableDashedHighlightLine(8f, 8f, 0f)
        set1.setHighlightLineWidth(1f)
        set1.setLineWidth(1.5f)
        set1.setDrawHorizontalHighlightIndicator(false)
        set1.setColor(resources.getColor(R.color.color_E5004D))
        set1.setDrawCircles(false)
        set1.setDrawValues(false)
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        set1.setFillDrawable(resources.getDrawable(R.drawable.bg_device_pl_up_rate))
        set1.setDrawFilled(true)
        set1.setVisible(flag)

        val set2 = LineDataSet(entriesDown, "")
        set2.setHighlightEnabled(true)
        set2.setHighLightColor(resources.getColor(R.color.color_66E5004D))
        set2.setHighlightLineWidth(1f)
        set2.enableDashedHighlightLine(8f, 8f, 0f)
        set2.setDrawHorizontalHighlightIndicator(false)
        set2.setColor(resources.getColor(R.color.color_3AAEFF))
        set2.setLineWidth(1.5f)
        set2.setDrawCircles(false)
        set2.setDrawValues(false)
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        set2.setFillDrawable(resources.getDrawable(R.drawable.bg_device_pl_down_rate))
        set2.setDrawFilled(true)
        set2.setVisible(flag2)

        // Replaces the old data in one assignment; invalidate redraws with the axes and marker set
        // above.
        chart.data = LineData(set1, set2)
        chart.invalidate()
    }


    /**
     * Last list from showFreeNodes; only its size is shown.
     */
    private lateinit var freeNodes:List<FreeNodeInfo>
    /**
     * Checked state handed to the picker's adapter, rebuilt each time the picker opens and on
     * reset.
     */
    private lateinit var mCheckArr:MutableList<Boolean>
    /**
     * Eight 0/1 slots, one per chart card in chartTitles order. refreshChartVisibility builds it,
     * and the picker starts from it.
     */
    private lateinit var mShowChartList:MutableList<Int>
    /**
     * Chart choice from the activity or setNetChartOption, before it is mapped onto the eight
     * slots.
     */
    private lateinit var mNetChartList:MutableList<Int>
    /**
     * HOUR_RANGE is 24 and PERIOD_DAY holds rangeWeek, 168; the chart methods compare the range
     * fields against them.
     */
    private val HOUR_RANGE = 24
    private val PERIOD_DAY = rangeWeek
    private val VALUE_TWO = 2
    private val VALUE_THREE = 3
    private val VALUE_FOUR = 4
    private val AXIS_MIN = 0
    private val THRESHOLD_4096 = 4096
    private val CHART_PADDING = 3
    private val THRESHOLD_40960 = 40960
    private val CHART_SPACING = 2
    /**
     * The client line charts snap their y-axis maximum to AXIS_STEP, MAX_PERCENT, DEFAULT_400,
     * DEFAULT_1000 or DEFAULT_4000, that is 20, 80, 400, 1000 or 4000.
     */
    private val AXIS_STEP = 20
    private val MAX_PERCENT = 80
    private val DEFAULT_400 = 400
    private val DEFAULT_1000 = 1000
    private val DEFAULT_4000 = 4000






    /**
     * Redraws the wireless client line chart from mWirelessNum: show_two_four controls the
     * two_four_num line and show_five the fifth_g_num line. It returns without drawing until
     * showClientHistory has stored the bean, and while either count list is null. Range and label
     * spacing come from clientSortMode.
     */
    private fun updateChart(chart: LineChart, show_two_four: Boolean, show_five: Boolean) {
        // 24 hours labels every 9th point, 168 hours uses granularity 72, and any other range
        // labels every 6th.
        val offsetNum = when (clientSortMode) {
            HOUR_RANGE -> 9
            PERIOD_DAY -> 72
            else -> 6
        }

        if (!::mWirelessNum.isInitialized) return
        val historyTime = mWirelessNum.historyTime ?: return
        val two_four_num = mWirelessNum.two_four_num
        val fifth_g_num = mWirelessNum.fifth_g_num
        if (two_four_num==null||fifth_g_num==null) return

        // One entry per history time; counts missing past a list's end plot as 0.
        val two_four_all = mutableListOf<Entry>()
        val five_all = mutableListOf<Entry>()
        for ((index,_) in historyTime.withIndex()) {
            var twoFourValue:Float = 0F
            var fiveValue:Float = 0F
            if (index > two_four_num.size-1) {
                twoFourValue = 0F
            }else{
                twoFourValue=two_four_num[index].toFloat()
            }
            two_four_all.add(Entry(index.toFloat(),twoFourValue))

            if (index > fifth_g_num.size-1) {
                fiveValue = 0F
            }else{
                fiveValue=fifth_g_num[index].toFloat()
            }
            five_all.add(Entry(index.toFloat(),fiveValue))
        }
        // Worked levels: 4010 gives (4010 / 40 + 1) × 40 = 4040, 4040 stays 4040, 350 gives 400,
        // 50 gives 80, and 0 gives 20.
        var maxTwoFour = two_four_num.maxOrNull() ?: 0
        var maxFifth= fifth_g_num.maxOrNull() ?: 0
        val maxVal = maxOf(maxTwoFour, maxFifth)
        // Round large values up to a multiple of 40, otherwise snap to the next fixed level
        val axisMax = when {
            maxVal > DEFAULT_4000 -> if (maxVal % 40 == 0) maxVal else (maxVal/40+1)*40
            maxVal > DEFAULT_1000 -> DEFAULT_4000
            maxVal > DEFAULT_400 -> DEFAULT_1000
            maxVal > MAX_PERCENT -> DEFAULT_400
            maxVal > AXIS_STEP -> MAX_PERCENT
            else -> AXIS_STEP
        }
        // Granularity is a quarter of the maximum, so a 400 axis is marked every 100 and a 20 axis
        // every 5.
        val axisLeft = chart.axisLeft
        axisLeft.setAxisMinimum(AXIS_MIN.toFloat())
        axisLeft.setAxisMaximum(axisMax.toFloat())
        axisLeft.setGranularity((axisMax / 4).toFloat())
        // X 轴样式
        val xAxis = chart.xAxis
        // Week range forces exactly eight labels spaced by offsetNum; other ranges ask for one
        // label per point.
        if (clientSortMode==PERIOD_DAY){
            xAxis.setLabelCount(8,true)
        }else{
            xAxis.setLabelCount(historyTime.size,false)
        }
        xAxis.setGranularity(if (clientSortMode==PERIOD_DAY) offsetNum.toFloat() else 1F)
        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {
           override fun getFormattedValue(value: Float, axis: AxisBase?): String {
               val index = value.toInt() // 将 float 转换为 int
               var result = ""
               // In week mode every index inside historyTime gets a date; in other modes only every
               // offsetNum-th index gets its hour, and indexes past the end get an empty string.
               if (clientSortMode == PERIOD_DAY) {
                   if (index < historyTime.size) {
                       result = formatAddress(historyTime[index], clientSortMode == PERIOD_DAY)
                   }
               } else if (index % offsetNum == 0 && index < historyTime.size) {
                   result = formatAddress(historyTime[index], clientSortMode == PERIOD_DAY)
               }
               return result
           }
        })

        when{
            // Marker choice matches the other line charts, with layout id VALUE_FOUR (4): both
            // lines get ChartMarkerView, one line gets TimeMarkerView told show_two_four, and none
            // clears the marker.
            show_two_four&&show_five->{
                val mv = ChartMarkerView(requireContext(), chart, historyTime, VALUE_FOUR)
                chart.marker = mv
                mv.setMChart(chart)
            }
            ((!show_two_four)&&(!show_five))->{
                chart.marker=null
            }
            else->{
                val mv = TimeMarkerView(requireContext(), chart, historyTime, VALUE_FOUR,show_two_four)
                chart.marker = mv
                mv.mChart = chart
            }
        }
        // two_four_num line in green with a white highlight; the fifth_g_num set below uses
        // colorPrimary. Both sets stay in the data, and a hidden one is kept through
        // setVisible(false).
        val lineDataSet1 = LineDataSet(two_four_all,"")
        lineDataSet1.setHighlightEnabled(true)
        lineDataSet1.setHighLightColor(resources.getColor(R.color.color_ffffff))
        lineDataSet1.enableDashedHighlightLine(8.0f,8.0f,0.0f)
        lineDataSet1.setHighlightLineWidth(1.0f)
        lineDataSet1.setLineWidth(1.5f)
        lineDataSet1.setDrawHorizontalHighlightIndicator(false)
        lineDataSet1.setColor(resources.getColor(R.color.color_7DCA6B))
        lineDataSet1.setDrawCircles(false)
        lineDataSet1.setDrawValues(false)

        lineDataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        lineDataSet1.setFillDrawable(resources.getDrawable(R.drawable.chart_green_bg))
        lineDataSet1.setDrawFilled(true)
        lineDataSet1.setVisible(show_two_four)

        val lineDataSet2 = LineDataSet(five_all,"")
        lineDataSet2.setHighlightEnabled(true)
        lineDataSet2.setHighLightColor(resources.getColor(R.color.color_ffffff))
        lineDataSet2.enableDashedHighlightLine(8.0f,8.0f,0.0f)
        lineDataSet2.setHighlightLineWidth(1.0f)
        lineDataSet2.setLineWidth(1.5f)
        lineDataSet2.setDrawHorizontalHighlightIndicator(false)
        lineDataSet2.setColor(resources.getColor(R.color.colorPrimary))
        lineDataSet2.setDrawCircles(false)
        lineDataSet2.setDrawValues(false)

        lineDataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        lineDataSet2.setFillDrawable(resources.getDrawable(R.drawable.chart_blue_bg))
        lineDataSet2.setDrawFilled(true)
        lineDataSet2.setVisible(show_five)
        val lineData=LineData(lineDataSet1,lineDataSet2)
        chart.data=lineData
        chart.invalidate()

    }

    /**
     * Opens a bottom dialog listing the eight chart titles, with checks taken from mShowChartList.
     * At most three can be checked. The confirm button sends the chosen indexes to the activity,
     * and reset restores countValues inside the dialog only.
     */
    @SuppressLint("SetTextI18n")
    private fun showChartPicker(){

        val view = layoutInflater.inflate(R.layout.dialog_chart_filter_layout, null, false)
        // Title built from a format string with 3, the same cap the item click enforces.
        view.findViewById<TextView>(R.id.tv_chart_picker_title).text = getString(
            R.string.up_to_char_filter_chart_small,
            3
        )
        val gridView = view.findViewById<GridView>(R.id.chart_gridview)
        // map returns an ArrayList at runtime, so the cast to MutableList succeeds; a slot starts
        // checked when its value equals 1.
        mCheckArr=mShowChartList.map { i->i==1 } as MutableList<Boolean>
        val tempAdapter= ChartOptionAdapter(chartTitles, mCheckArr,requireContext(), R.layout.item_chart_option)
        gridView.adapter = tempAdapter
        // Unchecking always works; checking works only while fewer than three are checked. A saved
        // list with more than three on therefore blocks new checks until enough are cleared.
        gridView.setOnItemClickListener { _, _, position, _ ->
            if (tempAdapter.isChecked(position)||tempAdapter.checkedCount()<3){
                tempAdapter.toggleChecked(position)
            }else{
                ToastUtils2.showToast(R.string.up_to_char_filter_chart)
            }
        }
        // Styles each grid cell from its selected state: accent text color, selected background
        // and a visible tick when checked, otherwise primary text and no tick.
        tempAdapter.setOnBindItem { rootView: View, data: String, isSelect:Boolean, position:Int ->
            val tv_str = rootView.findViewById<TextView>(R.id.tv_chart_title)
            val chart_rootview = rootView.findViewById<ConstraintLayout>(R.id.cl_chartrootview)
            val iv_chart_select = rootView.findViewById<ImageView>(R.id.iv_chart_select)
            tv_str.text = data

            tv_str.setTextColor(ContextCompat.getColor(requireContext(),if (isSelect) R.color.chart_1st_datacolor else R.color.textColorPrimary))
            chart_rootview.isSelected = isSelect
            iv_chart_select.visibility = if (isSelect) View.VISIBLE else View.GONE
        }

        DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(view)).setCancelable(true)
            .setContentBackgroundResource(R.drawable.shape_f4f4f4_8dp).setGravity(Gravity.BOTTOM)
            .setOnClickListener { dlg: DialogPlus, rootView: View ->
                when (rootView.id) {
                    // This button applies the choice: the checked indexes go to
                    // updateNetStatusGraphs and the dialog closes. The cards in this fragment are
                    // not changed here.
                    R.id.dialogCustomCancelBtn -> {
                        val subTitle = tempAdapter.getCheckedIndexes()
                        (activity as MeshMainActivity).updateNetStatusGraphs(subTitle)
                        dlg.dismiss()
                    }
                    // Reset reloads the link-based default pattern into the dialog but neither
                    // applies nor closes it.
                    R.id.dialogCustomResertBtn->{
                        mCheckArr=countValues.map { i->i==1 } as MutableList<Boolean>
                        tempAdapter.setCheckedList(mCheckArr)
                    }
                }

            }
            .create()
            .show()
    }

    /**
     * Set by showClientHistory; updateChart returns early until then.
     */
    private lateinit var mWirelessNum: HistoryClientNum
    private var firstToggle = false
    private var secondToggle = false
    private var thirdToggle = false

    /**
     * Builds mShowChartList, applies it to the eight chart cards and writes each card's range
     * text. An empty chart option falls back to countValues. A six-entry one is mapped onto slots
     * 0, 4, 2, 6, 7 and 1, with slots 3 and 5 off. Any other list is used as is and must hold at
     * least eight entries. mNetChartList must be set before the first call.
     */
    private fun refreshChartVisibility() {
        if (mNetChartList.isNullOrEmpty()) {
            // Shares the countValues object rather than copying it, so a later reset or
            // loadLinkFlags call replaces the reference, not these contents.
            mShowChartList=countValues
        }else if (mNetChartList.size == 6) {
            // Map the six server-side entries onto the eight local chart slots
            mShowChartList= mutableListOf(0,0,0,0,0,0,0,0)
            mShowChartList[0]=mNetChartList[0]
            mShowChartList[4]=mNetChartList[1]
            mShowChartList[2]=mNetChartList[2]
            mShowChartList[6]=mNetChartList[3]
            mShowChartList[7]=mNetChartList[4]
            mShowChartList[1]=mNetChartList[5]
        }else{
            // Same object as mNetChartList, so later changes to one show in the other.
            mShowChartList=mNetChartList
        }
        mBinding.chartCard0.visibility =  if (mShowChartList[0]==1) View.VISIBLE else View.GONE
        // Ranges over 24 hours are shown in days and others in hours: 168 gives 7 days, 72 gives 3
        // days, and 24 gives 24 hours.
        mBinding.tvDevRange.text = if(devSortMode > HOUR_RANGE) getString(R.string.recent_1_days, devSortMode/ HOUR_RANGE) else getString(R.string.recent_1_hours,devSortMode)
        mBinding.chartCard1.visibility = if (mShowChartList[1]==1) View.VISIBLE else View.GONE
        mBinding.tvClientPeriodRange.text = if(clientPeriod > HOUR_RANGE) getString(R.string.recent_1_days, clientPeriod/ HOUR_RANGE) else getString(R.string.recent_1_hours,clientPeriod)
        mBinding.chartCard2.visibility = if (mShowChartList[2]==1) View.VISIBLE else View.GONE
        mBinding.chartCard3.visibility = if (mShowChartList[3]==1) View.VISIBLE else View.GONE
        mBinding.tvClientSortRange.text = if(clientSortMode > HOUR_RANGE) getString(R.string.recent_1_days, clientSortMode/ HOUR_RANGE) else getString(R.string.recent_1_hours,clientSortMode)
        mBinding.chartCard4.visibility = if (mShowChartList[4]==1) View.VISIBLE else View.GONE
        mBinding.tvClients5GRange.text =  if(clients5G > HOUR_RANGE) getString(R.string.recent_1_days, clients5G/ HOUR_RANGE) else getString(R.string.recent_1_hours,clients5G)
        mBinding.chartCard5.visibility =  if (mShowChartList[5]==1) View.VISIBLE else View.GONE
        mBinding.chartCard6.visibility = if (mShowChartList[6]==1) View.VISIBLE else View.GONE
        mBinding.chartCard7.visibility =  if (mShowChartList[7]==1) View.VISIBLE else View.GONE
        mBinding.tvClientsAllWeek.text = getString(R.string.inaWeek, clientsAll)
    }


    //绑定UI控件
    private val DAY3_RANGE: Int = rangeThreeDays
    /**
     * defaultRange code of the online-device chart; DAY3_RANGE above feeds the three-day option of
     * the day popup.
     */
    private val VALUE_ONE: Int = one

    //定时器
    //屏幕高度

    private var isMeshEdit: Boolean = false
    private var isFirstLoad2 = false
    private lateinit var loadIndexes: MutableList<Int>

    /**
     * Default card pattern. onViewCreated turns on slots 0, 1 and 2, loadLinkFlags replaces it by
     * link type, and the picker's reset restores it.
     */
    private lateinit var countValues: MutableList<Int>







    private var isShowClients: Boolean = false

    private var isShowDevices: Boolean = false

    private var isShowDownChart: Boolean = false

    private var isShowUpChart: Boolean = false
    //是否在线
    private var isOnlineFlag: Boolean = true

    private var isShowFlowChart: Boolean = false

    /**
     * Shows a time picker by the tapped label. On a pick it stores the new range in the field
     * chosen by defaultRange and asks the activity to request that chart again. isYmd offers 1, 3
     * or 7 days; otherwise 24 or 168 hours are offered. currentHours preselects the matching
     * option, and a value not in the list gives index -1.
     */
    private fun showTimePopup(currentHours: Int, anchor: View, isYmd: Boolean = false) {
        val options: MutableList<String?>
        val values: MutableList<Int?>

        if (isYmd) {
            options = mutableListOf<String?>(
                getString(R.string.time_histroy_ymd, HOUR_RANGE / 24),
                getString(R.string.time_histroy_ymd, DAY3_RANGE / 24),
                getString(R.string.time_histroy_ymd, PERIOD_DAY / 24)
            )
            // Values are day counts: 24 / 24 = 1, 72 / 24 = 3, 168 / 24 = 7.
            values = mutableListOf<Int?>(HOUR_RANGE / 24, DAY3_RANGE / 24, PERIOD_DAY / 24)
        } else {
            options = mutableListOf<String?>(
                getString(R.string.time_histroy_hour, HOUR_RANGE),
                getString(R.string.time_histroy_day, PERIOD_DAY / 24)
            )
            values = mutableListOf<Int?>(HOUR_RANGE, PERIOD_DAY)
        }

        val customTimer = CustomTimer(requireContext(), options, values.indexOf(currentHours))

        // Only the WAN rate range skips the request when the pick equals its current value. The
        // other charts request again on every pick, and the throughput pick also clears that pie's
        // highlight.
        customTimer.setOnItemSelectedListener { v, pos ->
            if (defaultRange == selectedTab) {
                mBinding.tvClientNumTime.text = options[pos]
                //如果切割时间不同再请求
                if (devSortMode != values[pos]) {
                    devSortMode = values[pos]!!
                    (activity as MeshMainActivity).requestClientNum(devSortMode)
                }
            } else if (defaultRange == VALUE_ONE) {
                mBinding.tvDeviceOnlineTime.text = options[pos]
                clients5G = values[pos]!!
                (activity as MeshMainActivity).requestDeviceOnline(clients5G)
            } else if (defaultRange == VALUE_TWO) {
                mBinding.tvThroughputTime.text = options[pos]
                clientsAll = values[pos]!!
                (activity as MeshMainActivity).requestTopThroughput(clientsAll)
                mBinding.throughputChart.highlightValues(null)
            } else if (defaultRange == VALUE_THREE) {
                mBinding.tvNodeInfoTime.text = options[pos]
                clientPeriod = values[pos]!!
                (activity as MeshMainActivity).requestNodeInfo(clientPeriod)
            } else if (defaultRange == VALUE_FOUR) {
                mBinding.tvNodeStatusTime.text = options[pos]
                clientSortMode = values[pos]!!
                (activity as MeshMainActivity).requestNodeStatus(clientSortMode)
            }
            customTimer.dismiss()
        }

        // Restores full window opacity when the popup reports dismissal; it is dimmed to 0.9 just
        // before showing.
        customTimer.setOnDismissListener { this.setWindowAlpha(1.0f) }

        val popupHeight = customTimer.getPopupHeight()
        val anchorLoc = IntArray(2)
        anchor.getLocationInWindow(anchorLoc)
        // Places the popup at the anchor's vertical middle, or above the anchor when it would pass
        // the screen bottom. Example: anchor top 1800, height 100, popup 300 and screen 2000 give
        // 1850 first; 1850 + 300 > 2000, so y = 1800 − 100 − 300 = 1400.
        var y = anchorLoc[1] + anchor.height / 2
        if (y + popupHeight > screenHeight) y = anchorLoc[1] - anchor.height - popupHeight


        setWindowAlpha(0.9f)

        // Gravity 0 with x from anchor.x, the anchor's offset inside its parent, and y in window
        // coordinates.
        customTimer.showAtLocation(anchor, 0, anchor.x.toInt(), y)
    }

    /** 每隔6秒请求网络接口  */
    private fun subscribeToRefresh() {
        // Fires at once and then every six seconds on the main thread. Requests go out only while
        // resumed (firstLoad) and while the activity reported online nodes (isFirstLoad); other
        // ticks do nothing. The range-based charts are re-requested by pull-to-refresh and the
        // time popups instead.
        disposable = Observable.interval(0, 6, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? ->
                if (firstLoad && isFirstLoad) {
                    (activity as MeshMainActivity).requestNoticeAlarm()
                    (activity as MeshMainActivity).requestTopLoad()
                    (activity as MeshMainActivity).requestAlarmNum()
                    (activity as MeshMainActivity).requestNodeSync()
                }
            }
    }

    /**
     * 流量格式转换
     */
    private fun formatTwoDecimal(stubFieldTypeGroup: Int): Float {
        // Divides by 8 and keeps two decimals, so 1000 gives 125.0 and 10 gives 1.25.
        val convertSpeedBitToByte = stubFieldTypeGroup / 8.0
        // Locale.ROOT keeps '.' as the decimal separator so toFloat can parse the text; a locale
        // that writes ',' would make the parse throw NumberFormatException.
        val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT))
        val format = df.format(convertSpeedBitToByte)
        return format.toFloat()
    }

    // 截取字符串并插入分隔符："/"（截取第2到6位）或":"（截取第6位之后）
    private fun formatAddress(address: String, idRatio: Boolean): String {
        // Example with "0123456789": date mode gives "2345", then "23/45"; time mode gives "6789",
        // then "67:89". Strings shorter than 6 characters throw in date mode, and time mode needs
        // at least 8 so the insert at 2 fits.
        var add: String
        if (idRatio) {
            add = address.substring(2, 6)
            val sb = StringBuffer(add)
            sb.insert(2, "/")
            add = sb.toString()
        } else {
            add = address.substring(6)
            val sb = StringBuffer(add)
            sb.insert(2, ":")
            add = sb.toString()
        }
        return add
    }

    // 根据连接类型设置图表显示标记
    private fun loadLinkFlags(linkIndex: Int) {
        if (linkIndex < 0) return
        val linkType = NetworkHelper.getInstance().linkType
        Logger.log("${linkType}linkkkkkkkk${linkIndex}" )
        this.countValues =
            if (linkType == NetworkHelper.LinkType.CLOUD_LINK && linkIndex == 0)
                mutableListOf(1, 1, 1, 0, 0, 0, 0, 0)
            else if (linkType == NetworkHelper.LinkType.LOCAL_LINK && linkIndex == 1)
                mutableListOf(1, 1, 1, 0, 0, 0, 0, 0)
            else
                mutableListOf(1, 0, 1, 1, 0, 0, 0, 0)

        refreshChartVisibility()
    }

    /**
     * Labels the notice types 0 to 3, and any other number gives an empty title. showNoticeAlarms
     * counts type 3 as a status entry and all others as alarms.
     */
    private fun getStatusLabel(index: Int): String {
        return when (index) {
            0 -> resources.getString(R.string.mesh_clients)
            1 -> resources.getString(R.string.mesh_app)
            2 -> resources.getString(R.string.mesh_ap)
            3 -> resources.getString(R.string.mesh_wifidog)
            else -> ""
        }
    }

    /**
     * line style
     */
    private fun styleLineChart(chart: LineChart) {
        chart.setDrawGridBackground(false)
        chart.setDrawBorders(false)

        chart.setNoDataText(getString(R.string.no_data))
        chart.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.payNomal))

        chart.setTouchEnabled(true)
        chart.setScaleEnabled(false)
        chart.setDragEnabled(true)
        chart.isHighlightPerDragEnabled = true
        chart.setDoubleTapToZoomEnabled(false)

        chart.legend.setEnabled(false)

        chart.description.setEnabled(false)

        // 手势开始时由图表处理横向滑动
        chart.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                mBinding.scrollLayout.setHandledHorizontal(true)
            }
            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartFling(me: MotionEvent?, lastGesture: MotionEvent?, velocityX: Float, velocityY: Float) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartScale(me: MotionEvent?, dX: Float, dY: Float) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
        })

        val xAxis = chart.getXAxis()
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setAxisLineColor(resources.getColor(R.color.navBar))
        xAxis.setTextColor(resources.getColor(R.color.payNomal))
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setAxisLineWidth(1f)
        xAxis.setTextSize(10f)
        xAxis.setGranularity(1f)
        // Starts the x axis just left of index 0.
        xAxis.setAxisMinimum(-0.1f)
        xAxis.setEnabled(true)

        val rightAxis = chart.axisRight
        rightAxis.setEnabled(false)  //禁用右边的Y轴

        val leftAxis = chart.axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setTextColor(resources.getColor(R.color.payNomal))
        leftAxis.setGridColor(resources.getColor(R.color.navBar))
        leftAxis.setAxisMinimum(0f)
        leftAxis.setGridLineWidth(1f)
        leftAxis.setTextSize(10f)
        leftAxis.setEnabled(true)
    }

    /**
     * 饼状图
     */
    private fun stylePieChart(pieChart: PieChart, min: Int) {
        pieChart.setDrawCenterText(true)

        pieChart.setUsePercentValues(false)

        pieChart.setHoleColor(Color.WHITE)
        pieChart.setNoDataText(getString(R.string.no_data))
        pieChart.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.payNomal))
        pieChart.setDrawEntryLabels(false)
        pieChart.setCenterTextSize(12f)
        pieChart.setExtraOffsets(0f, 12f, 90f, 12f)
        pieChart.getDescription().setEnabled(false)
        pieChart.setRotationEnabled(false)
        pieChart.setHoleRadius(75f)
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHighlightPerTapEnabled(true)

        pieChart.setCenterTextRadiusPercent(70f)

        pieChart.setOnChartValueSelectedListener(PieValueSelectedListener(min, pieChart, this))

        val l = pieChart!!.getLegend()
        l.setEnabled(false)
    }

    // 只选中一个节点时进入节点详情，否则交给页面处理
    private fun onNodeClick(view: View?, tag: String?, selected: Boolean?, list: List<NodeInfo>?) {
        // Exactly one node opens its details together with the full nodeList, net_status and the
        // main node's sn; a null list or any other size hands over to the activity's node list.
        if (list != null && list.size == 1) {
            val bundle = Bundle()
            // Both casts throw ClassCastException if the objects are not Serializable, and
            // nodeList must already be set.
            bundle.putSerializable("nodeInfo", list[0] as Serializable)
            bundle.putSerializable("nodeInfoAll", nodeList as Serializable)
            bundle.putBoolean("net_status", isOnlineFlag)
            bundle.putString("mainSn", selectedNode?.sn)
            ViewClickUtils.startActivity(this, MeshNodeDetailsActivity::class.java, bundle)
        } else {
            (activity as MeshMainActivity).openNodeList()
        }
    }

    // 按上下行流量之和降序
    private fun compareThroughput(bean: ThroughputBean, bean1: ThroughputBean): Int {
        return (-bean.upFlow - bean.downFlow + (bean1.upFlow + bean1.downFlow)).toInt()
    }

    // 按数量降序
    private fun compareApLoad(load: APLoad, load1: APLoad): Int {
        return -load.num + load1.num
    }

    // 按流量降序
    private fun compareFlow(body: FlowTopBean.FlowBody, body1: FlowTopBean.FlowBody): Int {
        return (-body.flow + body1.flow).toInt()
    }

    private lateinit var list: List<FreeNodeInfo>
    private var page = 0
    /**
     * Set by setHistoryOnline; drawDevChart returns early until then.
     */
    private lateinit var mDevHistoryStatus: HistoryDeviceOnlineBean
    /**
     * Set by setHistoryClientNum; drawClientChart returns early until then.
     */
    private lateinit var mClientNum: HistoryClientNum
    private var isFirst = true
    /**
     * Read from the arguments in onCreate.
     */
    private var param1: String = ""
    /**
     * Marker layout ids: 1 for the online-device chart and 4 for the client chart.
     */
    private val devMarkerLayout: Int = one
    private val clientMarkerLayout: Int = VALUE_FOUR
    /**
     * Aliases for the client-chart y-axis levels 20, 80, 400, 1000 and 4000, used by drawDevChart
     * and drawClientChart.
     */
    private val Y_MAX_TINY: Int = AXIS_STEP
    private val Y_MAX_SMALL: Int = MAX_PERCENT
    private val Y_MAX_MEDIUM: Int = DEFAULT_400
    private val Y_MAX_LARGE: Int = DEFAULT_1000
    private val Y_MAX_HUGE: Int = DEFAULT_4000

    /**
     * Pull-to-refresh handler that asks the activity for every chart and panel again with the
     * current range fields. finishRefresh(2000) closes the header after two seconds whether or not
     * data has arrived; showWanRate may close it earlier.
     */
    private fun onRefreshLoad(
        refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout
    ) {
        refreshLayout.finishRefresh(2000)
        (this.activity as MeshMainActivity).requestClientNum(devSortMode)
        (this.activity as MeshMainActivity).requestDeviceOnline(
            clients5G
        )
        (this.activity as MeshMainActivity).requestAlarmNum()
        (this.activity as MeshMainActivity).requestNodeInfo(
            clientPeriod
        )
        (this.activity as MeshMainActivity).requestNodeStatus(
            clientSortMode
        )
        (this.activity as MeshMainActivity).requestNoticeAlarm()
        (this.activity as MeshMainActivity).requestTopLoad()
        (this.activity as MeshMainActivity).requestTopThroughput(
            clientsAll
        )
        (this.activity as MeshMainActivity).requestNodeSync()
    }

    private fun onAddDeviceClick(view: View) {
        // Stores the main node's mesh_id, or an empty string when there is none, as the
        // application's user name before leaving. With a main node the add-device tips open;
        // without one the QR scanner opens with true.
        RenrorexApplication.getInstance()
            .setUserName(if (selectedNode == null) "" else selectedNode!!.mesh_id)
        if (selectedNode != null) {
            ViewClickUtils.openActivity(
                this,
                AddDevTipsActivity::class.java
            )
        } else {
            MeshQRScanActivity.startScan(
                this.activity,
                true
            )
        }
    }

    /**
     * Redraws the online-device line chart from mDevHistoryStatus: showUp controls the devNum line
     * in green and showDown the offDevNum line in purple. It returns without drawing until
     * setHistoryOnline has stored the bean, and while any of the three lists is null. Points past
     * a list's end plot as 0.
     */
    private fun drawDevChart(chart: LineChart, showUp: Boolean, showDown: Boolean) {
        // Label spacing follows clients5G: every 9th point for HOUR_RANGE, every 72nd for
        // PERIOD_DAY, otherwise every 6th.
        val labelStep = if (clients5G == HOUR_RANGE) {
            9
        } else if (clients5G == PERIOD_DAY) {
            72
        } else {
            6
        }
        if (!::mDevHistoryStatus.isInitialized) return
        val bean = mDevHistoryStatus
        val timeArr = bean.historyTime
        val upFlow = bean.devNum
        val downFlow = bean.offDevNum
        if (upFlow == null || downFlow == null || timeArr == null) {
            return
        }
        val upEntries = arrayListOf<Entry>()
        val downEntries = arrayListOf<Entry>()
        val maxSize = timeArr.size
        for (i in 0 until maxSize) {
            val up = if (i <= upFlow.size - 1) upFlow[i].toFloat() else 0f
            upEntries.add(Entry(i.toFloat(), up))
            val down = if (i <= downFlow.size - 1) downFlow[i].toFloat() else 0f
            downEntries.add(Entry(i.toFloat(), down))
        }


        // An empty list counts as 0. The maximum covers whole lists, so values past timeArr.size
        // still raise the axis even though they are never plotted.
        val maxUp = upFlow.maxOrNull() ?: 0
        val maxDown = downFlow.maxOrNull() ?: 0

        val maxValue: Int = maxOf(maxUp, maxDown)
        // Round the axis maximum up to the next fitting level
        var chartMax = when {
            // Same levels as updateChart in nested form: above 4000 rounds up to a multiple of 40
            // (4010 gives 4040), 1001 to 4000 gives 4000, 401 to 1000 gives 1000, 81 to 400 gives
            // 400, 21 to 80 gives 80, and 20 or less gives 20.
            maxValue > Y_MAX_HUGE -> {
                when (maxValue % 40) {
                    0 -> maxValue
                    else -> ((maxValue / 40) + 1) * 40
                }
            }

            maxValue <= Y_MAX_LARGE -> {
                when {
                    maxValue <= Y_MAX_MEDIUM -> {
                        when {
                            maxValue > Y_MAX_SMALL -> Y_MAX_MEDIUM
                            maxValue <= Y_MAX_TINY -> Y_MAX_TINY
                            else -> Y_MAX_SMALL
                        }
                    }

                    else -> Y_MAX_LARGE
                }

            }

            else -> Y_MAX_HUGE
        }

        // Minimum 0 and granularity chartMax / 4, so an 80 axis is marked every 20.
        chart.axisLeft.run {
            setAxisMinimum(AXIS_MIN.toFloat())
            setAxisMaximum(chartMax.toFloat())
            setGranularity((chartMax / 4).toFloat())
        }

        // Eight forced labels for the week range, otherwise one label per point.
        chart.xAxis.run {
            this.setLabelCount(if (clients5G == PERIOD_DAY) 8 else timeArr.size,
                clients5G == PERIOD_DAY)
            setGranularity(if (clients5G == PERIOD_DAY) labelStep.toFloat() else 1f)
        }

        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, vis: AxisBase?): String {
                val index = value.toInt()
                // clientsAll is read each time a label is formatted, not when the chart
                // is drawn. So week mode follows the current throughput setting. Week mode labels
                // every index, and other modes label only every labelStep-th index (step 9 gives
                // 0, 9, 18…).
                return if (clientsAll == rangeWeek) {
                    if (index < timeArr.size) {
                        formatAddress(timeArr[index], clientsAll == rangeWeek)
                    } else {
                        ""
                    }
                } else {
                    var result = ""
                    if (index % labelStep == 0 && index < timeArr.size) {
                        result = formatAddress(timeArr[index], clientsAll == rangeWeek)
                    }
                    result
                }

            }
        })

        // Marker by visible lines with layout id devMarkerLayout; TimeMarkerView receives showUp.
        if (showUp && showDown) {
            val myChartMarkerView = ChartMarkerView(requireContext(), chart, timeArr, devMarkerLayout)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
        } else if (showUp || showDown) {
            val myChartMarkerView = TimeMarkerView(requireContext(), chart, timeArr, devMarkerLayout, showUp)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.mChart = chart
        } else {
            chart.setMarker(null)
        }

        // Both sets always go into LineData, devNum first, and a hidden one is kept through
        // setVisible(false). The highlight color comes from R.color.tran.
        val upSet = LineDataSet(upEntries, "").apply {
            setHighlightEnabled(true)
            setHighLightColor(resources.getColor(R.color.tran))
            enableDashedHighlightLine(8f, 8f, 0f)
            setHighlightLineWidth(1f)
            setLineWidth(1.5f)
            setDrawHorizontalHighlightIndicator(false)
            setColor(resources.getColor(R.color.chartGreen))
            setDrawCircles(false)
            setDrawValues(false)
            //设置模式曲线圆滑度
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillDrawable(resources.getDrawable(R.drawable.chart_green_light))
            setDrawFilled(true)
            // 根据当前状态设置可见性
            setVisible(showUp)
        }
        val downSet = LineDataSet(downEntries, "").apply {
            setHighlightEnabled(true)
            setHighLightColor(resources.getColor(R.color.tran))
            enableDashedHighlightLine(8f, 8f, 0f)
            setHighlightLineWidth(1f)
            setLineWidth(1.5f)
            setDrawHorizontalHighlightIndicator(false)
            setColor(resources.getColor(R.color.chartPurple))

            setDrawCircles(false)
            setDrawValues(false)
            //设置模式曲线圆滑度
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillDrawable(resources.getDrawable(R.drawable.chart_green))
            setDrawFilled(true)
            // 根据当前状态设置可见性
            setVisible(showDown)
        }

        val lineData = LineData(upSet, downSet)
        chart.data = lineData

        chart.invalidate()
    }

    /**
     * Redraws the client line chart from mClientNum: showDev5g controls the wirelessNum line in
     * orange and showClient5g the totalNum line in purple. It returns until setHistoryClientNum
     * has stored the bean, and while any list is null; missing points plot as 0.
     */
    private fun drawClientChart(chart: LineChart, showDev5g: Boolean, showClient5g: Boolean) {
        // Here spacing follows clientPeriod, not clients5G.
        val labelStep = if (clientPeriod == HOUR_RANGE) {
            9
        } else if (clientPeriod == PERIOD_DAY) {
            72
        } else {
            6
        }
        if (!::mClientNum.isInitialized) return
        val bean = mClientNum
        val timeArr = bean.historyTime
        val devWift5g = bean.wirelessNum
        val client5g = bean.totalNum
        if (devWift5g == null || client5g == null || timeArr == null) {
            return
        }
        val upEntries = arrayListOf<Entry>()
        val downEntries = arrayListOf<Entry>()
        val maxSize = timeArr.size
        for (i in 0 until maxSize) {
            val up = if (i <= devWift5g.size - 1) devWift5g[i].toFloat() else 0f
            upEntries.add(Entry(i.toFloat(), up))
            val down = if (i <= client5g.size - 1) client5g[i].toFloat() else 0f
            downEntries.add(Entry(i.toFloat(), down))
        }


        // An empty wirelessNum or totalNum counts as 0.
        val maxUp = devWift5g.maxOrNull() ?: 0
        val maxDown = client5g.maxOrNull() ?: 0

        val maxValue: Int = maxOf(maxUp, maxDown)
        // Round the axis maximum up to the next fitting level
        var chartMax = when {
            // Same level ladder as drawDevChart: 4010 gives 4040, 900 gives 1000, 50 gives 80, and
            // 0 gives 20.
            maxValue > Y_MAX_HUGE -> {
                when (maxValue % 40) {
                    0 -> maxValue
                    else -> ((maxValue / 40) + 1) * 40
                }
            }

            maxValue <= Y_MAX_LARGE -> {
                when {
                    maxValue <= Y_MAX_MEDIUM -> {
                        when {
                            maxValue > Y_MAX_SMALL -> Y_MAX_MEDIUM
                            maxValue <= Y_MAX_TINY -> Y_MAX_TINY
                            else -> Y_MAX_SMALL
                        }
                    }

                    else -> Y_MAX_LARGE
                }

            }

            else -> Y_MAX_HUGE
        }

        chart.axisLeft.run {
            setAxisMinimum(AXIS_MIN.toFloat())
            setAxisMaximum(chartMax.toFloat())
            setGranularity((chartMax / 4).toFloat())
        }
        // Week range (clientPeriod 168) forces eight labels with granularity labelStep, which is
        // 72 there.
        chart.xAxis.run {
            this.setLabelCount(if (clientPeriod == PERIOD_DAY) 8 else timeArr.size,
                clientPeriod == PERIOD_DAY)
            setGranularity(if (clientPeriod == PERIOD_DAY) labelStep.toFloat() else 1f)
        }



        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                // Unlike the device chart, week mode here is decided by clientPeriod.
                return if (clientPeriod == rangeWeek) {
                    if (index < timeArr.size) {
                        formatAddress(timeArr[index], clientPeriod == rangeWeek)
                    } else {
                        ""
                    }
                } else {
                    var result = ""
                    if (index % labelStep == 0 && index < timeArr.size) {
                        result = formatAddress(timeArr[index], clientPeriod == rangeWeek)
                    }
                    result
                }

            }
        })
        // Marker layout id clientMarkerLayout (4); with one visible line TimeMarkerView receives
        // showDev5g.
        if (showDev5g && showClient5g) {
            val myChartMarkerView = ChartMarkerView(requireContext(), chart, timeArr, clientMarkerLayout)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
        } else if (showDev5g || showClient5g) {
            val myChartMarkerView = TimeMarkerView(requireContext(), chart, timeArr, clientMarkerLayout, showDev5g)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.mChart = chart
        } else {
            chart.setMarker(null)
        }

        val devWiftSet = LineDataSet(upEntries, "").apply {
            setHighlightEnabled(true)
            setHighLightColor(resources.getColor(R.color.tran))
            enableDashedHighlightLine(8f, 8f, 0f)
            setHighlightLineWidth(1f)
            setLineWidth(1.5f)
            setDrawHorizontalHighlightIndicator(false)
            setColor(resources.getColor(R.color.chartOrange))
            setDrawCircles(false)
            setDrawValues(false)
            //设置模式曲线圆滑度
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillDrawable(resources.getDrawable(R.drawable.chart_orange_light))
            setDrawFilled(true)
            // 根据当前状态设置可见性
            setVisible(showDev5g)
        }
        val client5gSet = LineDataSet(downEntries, "").apply {
            setHighlightEnabled(true)
            setHighLightColor(resources.getColor(R.color.tran))
            enableDashedHighlightLine(8f, 8f, 0f)
            setHighlightLineWidth(1f)
            setLineWidth(1.5f)
            setDrawHorizontalHighlightIndicator(false)
            setColor(resources.getColor(R.color.chartPurple))

            setDrawCircles(false)
            setDrawValues(false)
            //设置模式曲线圆滑度
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setFillDrawable(resources.getDrawable(R.drawable.chart_green_light))
            setDrawFilled(true)
            // 根据当前状态设置可见性
            setVisible(showClient5g)
        }

        val lineData = LineData(devWiftSet, client5gSet)
        chart.data = lineData

        chart.invalidate()
    }








    /**
     * Eight chart titles set in onViewCreated; their order is the slot order of mShowChartList and
     * of the picker's indexes.
     */
    private lateinit var chartTitles: List<String>






    /**
     * 绑定所有点击事件
     */
    private fun setClickListeners() {

        // Registers one handler for all listed views. The legend toggles share a pattern: tag 1
        // means the line is hidden, and a null or 0 tag means it is shown, so the first tap on an
        // untagged layout hides its line. Each toggle updates its icon and text color, flips one
        // flag and redraws only its own chart.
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
                // Needs a main node and passes whether its status is 1.
                R.id.icl_addable, R.id.tv_addable -> {
                    val data = selectedNode ?: return@setClickListenersWithTag
                    val bundle = Bundle().apply {
                        putBoolean("isMainOnline", data.status == 1)
                    }
                    ViewClickUtils.start(this, AddableActivity::class.java, bundle)
                }

                R.id.iv_analyze -> {
                    showChartPicker()
                }

                // Reports the notice_alarm entry to the activity before opening the message list
                // in mesh mode.
                R.id.rl_message -> {
                    (activity as MeshMainActivity).requestProjectRename("notice_alarm")
                    val bundle = Bundle().apply {
                        putBoolean("IS_MESH", true)
                    }
                    ViewClickUtils.start(this, NewMessageActivity::class.java, bundle)
                }

                R.id.btn_back -> {
                    (activity as MeshMainActivity).onBackPressed()
                }

                // Needs a main node; the body carries "mesh" and the node's mesh_id for the online
                // user list.
                R.id.ll_terminal -> {
                    val info = selectedNode ?: return@setClickListenersWithTag
                    (activity as MeshMainActivity).requestProjectRename("online_dev")

                    Bundle().apply {
                        val bean = OnlineUserBody("mesh", null, info.mesh_id)
                        putSerializable("data", bean)
                        putBoolean("IS_MESH", true)
                        ViewClickUtils.start(this@MeshProjectChartFragment, OnlineUserListActivity::class.java, this)
                    }
                }

                // mainSn is null when no main node was found.
                R.id.ll_wifi -> {
                    val bundle = Bundle()
                    bundle.putString("mainSn", selectedNode?.sn)
                    ViewClickUtils.start(this, MeshWirelessListActivity::class.java, bundle)
                }

                R.id.notice_layout -> {
                    ViewClickUtils.startActivity(this, MessageCenterActivity::class.java)
                }

                R.id.text_show_time -> {
                    // defaultRange is set before the popup opens, so while it is shown the field
                    // names the chart whose time range it edits.
                    defaultRange = selectedTab
                    showTimePopup(devSortMode, mBinding.textShowTime)
                }

                // Controls the offDevNum line of the online-device chart through onlineFlag.
                R.id.offline_mark_layout -> {
                    if ((mBinding.offlineMarkLayout.tag as? Int) == 1) {
                        mBinding.offlineMarkLayout.setTag(0)
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvOfflineMark.setTextColor(resources.getColor(R.color.big_text_color))
                        onlineFlag = true
                    } else {
                        mBinding.offlineMarkLayout.setTag(1)
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOfflineMark.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        onlineFlag = false
                    }
                    drawDevChart(mBinding.chartOnline,onlineSmooth,onlineFlag)
                }
                R.id.online_chart_layout -> {

                    mBinding.chartOnline.highlightValues(null)
                }

                // Controls the devNum line of the online-device chart through onlineSmooth.
                R.id.online_mark_layout -> {
                    if ((mBinding.onlineMarkLayout.tag as? Int) == 1) {
                        mBinding.onlineMarkLayout.setTag(0)
                        mBinding.ivOnlineMark.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvOnlineMark.setTextColor(resources.getColor(R.color.big_text_color))
                        onlineSmooth = true
                    } else {
                        mBinding.onlineMarkLayout.setTag(1)
                        mBinding.ivOnlineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOnlineMark.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        onlineSmooth = false
                    }
                    drawDevChart(mBinding.chartOnline,onlineSmooth,onlineFlag)
                }


                // The throughput range is picked in days, so the popup opens with isYmd.
                R.id.text_through_time -> {
                    defaultRange = VALUE_TWO
                    showTimePopup(clientsAll, mBinding.textThroughTime, true)
                }
                R.id.text_user_wireless_time -> {
                    defaultRange = VALUE_FOUR
                    showTimePopup(clientSortMode, mBinding.textUserWirelessTime)
                }
                R.id.text_user_time -> {
                    defaultRange = VALUE_THREE
                    showTimePopup(clientPeriod, mBinding.textUserTime)
                }

                // A tap on a chart's surrounding layout clears its highlight, which also hides its
                // marker.
                R.id.through_chart_layout -> mBinding.throughChart.highlightValues(null)
                R.id.up_chart_layout -> mBinding.upLineChart.highlightValues(null)
                R.id.wan_chart_layout -> mBinding.chartWan.highlightValues(null)
                R.id.user_wireless_chart_layout -> mBinding.chartUserWireless.highlightValues(null)

                // Controls the fifth_g_num line of the wireless client chart through
                // isUserChecked.
                R.id.user24_layout -> {
                    if ((mBinding.user24Layout.tag as? Int) == 1) {
                        mBinding.user24Layout.setTag(0)
                        mBinding.ivUser24.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvUser24.setTextColor(resources.getColor(R.color.big_text_color))
                        isUserChecked = true
                    } else {
                        mBinding.user24Layout.setTag(1)
                        mBinding.ivUser24.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUser24.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        isUserChecked = false
                    }
                    updateChart(mBinding.chartUserWireless,isUserWirelessChecked,isUserChecked)
                }

                // Controls the two_four_num line of the wireless client chart through
                // isUserWirelessChecked.
                R.id.user5_layout -> {
                    if ((mBinding.user5Layout.tag as? Int) == 1) {
                        mBinding.user5Layout.setTag(0)
                        mBinding.ivUser5.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvUser5.setTextColor(resources.getColor(R.color.big_text_color))
                        isUserWirelessChecked = true
                    } else {
                        mBinding.user5Layout.setTag(1)
                        mBinding.ivUser5.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUser5.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        isUserWirelessChecked = false
                    }
                    updateChart(mBinding.chartUserWireless,isUserWirelessChecked,isUserChecked)
                }

                // Controls the totalNum line of the client chart through isOnlineChecked.
                R.id.user_all_layout -> {
                    if ((mBinding.userAllLayout.tag as? Int) == 1) {
                        mBinding.userAllLayout.setTag(0)
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvUserAll.setTextColor(resources.getColor(R.color.big_text_color))
                        isOnlineChecked = true
                    } else {
                        mBinding.userAllLayout.setTag(1)
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserAll.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        isOnlineChecked = false
                    }
                    drawClientChart(mBinding.chartUser,showFlowChart,isOnlineChecked)
                }

                R.id.user_chart_layout -> mBinding.chartUser.highlightValues(null)

                // Controls the wirelessNum line of the client chart through showFlowChart.
                R.id.user_wireless_layout -> {
                    if ((mBinding.userWirelessLayout.tag as? Int) == 1) {
                        mBinding.userWirelessLayout.setTag(0)
                        mBinding.ivUserWireless.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvUserWireless.setTextColor(resources.getColor(R.color.big_text_color))
                        showFlowChart = true
                    } else {
                        mBinding.userWirelessLayout.setTag(1)
                        mBinding.ivUserWireless.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserWireless.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        showFlowChart = false
                    }
                    drawClientChart(mBinding.chartUser,showFlowChart,isOnlineChecked)
                }

                R.id.text_online_time -> {
                    defaultRange = VALUE_ONE
                    showTimePopup(clients5G, mBinding.textOnlineTime)
                }

                // Controls the down-rate line of the WAN chart through showDevices.
                R.id.wan_down_layout -> {
                    if ((mBinding.wanDownLayout.tag as? Int) == 1) {
                        mBinding.wanDownLayout.setTag(0)
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvWanDown.setTextColor(resources.getColor(R.color.big_text_color))
                        showDevices = true
                    } else {
                        mBinding.wanDownLayout.setTag(1)
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanDown.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        showDevices = false
                    }
                    updateWanRateChart(mBinding.chartWan,showClients,showDevices)
                }

                // Controls the up-rate line of the WAN chart through showClients.
                R.id.wan_up_layout -> {
                      if ((mBinding.wanUpLayout.tag as? Int) == 1) {
                        mBinding.wanUpLayout.setTag(0)
                        mBinding.ivWanUp.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvWanUp.setTextColor(resources.getColor(R.color.big_text_color))
                        showClients = true
                    } else {
                        mBinding.wanUpLayout.setTag(1)
                        mBinding.ivWanUp.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanUp.setTextColor(resources.getColor(R.color.text_2_5_gray))
                        showClients = false
                    }
                    updateWanRateChart(mBinding.chartWan,showClients,showDevices)
                }

                R.id.down_chart_layout -> mBinding.downLineChart.highlightValues(null)
                R.id.load_bar_layout -> mBinding.chartLoadBar.highlightValues(null)

            }
        }
    }










    /**
     * True when NetworkHelper reports isRouter; the Wi-Fi entry and the add-device button are then
     * disabled.
     */
    private var hasMeshFeature: Boolean = false

    /**
     * Set in onViewCreated; the guarded public methods return early while it is false.
     */
    private var isViewCreated: Boolean = false





    /**
     * Visibility of the WAN up-rate and down-rate lines, passed to updateWanRateChart.
     */
    private var showClients: Boolean = true

    private var showDevices: Boolean = true



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1", "")
        }
    }


    fun updateNodeCounts(totalClient: Int, unconfigured: Int, abnormal: Int) {
        // The mBinding is lateinit and is only usable after the view exists, so updates that arrive
        // earlier are dropped rather than throwing.
        if (!isViewCreated) return
        // totalClient above 0 shows the unconfigured and abnormal counts; 0 or less shows the
        // empty panel with "0".
        if (totalClient > 0) {
            mBinding.llClientEmpty.visibility = View.GONE
            mBinding.llClientCount.visibility = View.VISIBLE
            mBinding.tvUnconfiguredCount.text = unconfigured.toString()
            mBinding.tvAbnormalCount.text = abnormal.toString()
        } else {
            mBinding.llClientEmpty.visibility = View.VISIBLE
            mBinding.llClientCount.visibility = View.GONE
            mBinding.tvClientEmpty.text = "0"
        }
    }

    fun setPanelVisible(isExpanded: Boolean) {
        if (!isViewCreated) return
        mBinding.llPanel.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * Shows up to two SSIDs from entries whose guest_tag is 0, sorted by ssid with compareValues
     * so a null ssid sorts first. With none, a fixed text shows and the second line hides. It has
     * no isViewCreated check.
     */
    fun showGuestWifi(result: NewWirelessCfg) {
        // filter returns a new ArrayList, so the cast succeeds and the sort works on that copy,
        // not on result.data.
        val list = result.data.filter {
            it.guest_tag == 0
        } as MutableList<NewWirelessInfo>
        list.sortWith { o1, o2 -> compareValues(o1.ssid, o2.ssid) }

        if (list.isNotEmpty()) {
            mBinding.tvWifi1.text = list[0].ssid
            mBinding.tvWifi2.visibility = if (list.size > 1) View.VISIBLE else View.GONE
            if (list.size > 1) {
                mBinding.tvWifi2.text = list[1].ssid
            }
        } else {
            mBinding.tvWifi1.text = getString(R.string.mesh_only_ssid)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }

    /**
     * Each show and set method stores the bean first because the redraw reads the stored field,
     * then redraws its chart at once.
     */
    fun showTopLoad(loadAP: TopLoadAP) {
        topLoadAP = loadAP
        updateApLoadChart(mBinding.barLoad)
    }

    fun showFlowTop(upFlowTopBean: FlowTopBean) {
        upFlowTop = upFlowTopBean
        updateUpFlowChart(mBinding.upFlowChart)
    }

    fun showWanRate(mWanRateBean: WanRateBean) {
        // Closes the pull-to-refresh header as soon as WAN data arrives, before the two-second
        // limit set in onRefreshLoad.
        if (mBinding.refreshLayout.isRefreshing()) {
            mBinding.refreshLayout.finishRefresh()
        }
        wanRate = mWanRateBean
        updateWanRateChart(mBinding.chartWan, showClients, showDevices)
    }

    fun showClientHistory(historyNum: HistoryClientNum) {
        mWirelessNum = historyNum
        updateChart(mBinding.chartUserWireless, isUserWirelessChecked, isUserChecked)
    }

    /**
     * Passes the value on as loadLinkFlags' link index; refreshMeshNodes supplies the activity's
     * getWorkMode().
     */
    fun updateWifiCount(count: Int) {
        if (!isViewCreated) return
        loadLinkFlags(count)
    }

    /**
     * Shows the free-node row only when isFac is true, and the count label copies that visibility.
     * Counts above 99 show the goip_home_more text instead of a number.
     */
    fun showFreeNodes(isFac: Boolean, freeNodeInfo: List<FreeNodeInfo>) {
        if (!isViewCreated) return
        freeNodes = freeNodeInfo
        mBinding.ivFreeNode.setImageResource(CommonUtils.getDeviceImageRes("", "mesh_unknown"))
        mBinding.llFreeNode.visibility = if (isFac) View.VISIBLE else View.GONE
        mBinding.tvFreeNode.visibility = mBinding.llFreeNode.visibility
        mBinding.tvFreeNodeCount.text =
            if (freeNodes.size > 99) getString(R.string.goip_home_more) else freeNodes.size.toString()
    }

    /**
     * Splits notices into status entries (title 3) and alarms (every other title). Only the first
     * of each kind sets the title and date shown, the date being the first ten characters of time,
     * which must be at least that long. A kind with no entries hides its row, and a null or empty
     * list hides the whole notice panel.
     */
    fun showNoticeAlarms(noticeAlarmBean: NoticeAlarmBean) {
        if (!isViewCreated) return
        if (!noticeAlarmBean.notice_alarm_list.isNullOrEmpty()) {
            mBinding.llNotice.visibility = View.VISIBLE
            var statusCount = 0
            var alarmCount = 0
            noticeAlarmBean.notice_alarm_list.forEach { alarm ->
                if (alarm.title == 3) {
                    statusCount++
                    if (statusCount == 1) {
                        mBinding.tvStatusTitle.text = getStatusLabel(alarm.title)
                        mBinding.tvStatusTime.text = alarm.time.substring(0, 10)
                    }
                } else {
                    alarmCount++
                    if (alarmCount == 1) {
                        mBinding.tvAlarmTitle.text = getStatusLabel(alarm.title)
                        mBinding.tvAlarmTime.text = alarm.time.substring(0, 10)
                    }
                }
            }
            mBinding.llStatus.visibility = if (statusCount == 0) View.GONE else View.VISIBLE
            mBinding.llAlarm.visibility = if (alarmCount == 0) View.GONE else View.VISIBLE
            // Counts above 9 switch the badge background and counts above 99 show "99+": 7 shows
            // 7, 42 shows 42 on the other background, and 120 shows 99+.
            mBinding.tvAlarmCount.background =
                if (alarmCount > 9) resources.getDrawable(R.drawable.bg_notice_number) else resources.getDrawable(
                    R.drawable.bg_notice_number_1
                )
            mBinding.tvAlarmCount.text = if (alarmCount > 99) "99+" else alarmCount.toString()
            mBinding.tvStatusCount.background =
                if (statusCount > 9) resources.getDrawable(R.drawable.bg_notice_number) else resources.getDrawable(
                    R.drawable.bg_notice_number_1
                )
            mBinding.tvStatusCount.text = if (statusCount > 99) "99+" else statusCount.toString()
        } else {
            mBinding.llNotice.visibility = View.GONE
        }
    }

    fun setWindowAlpha(alpha: Float) {
        // Reads the window attributes, changes alpha and assigns them back, because the window
        // applies attribute changes only on assignment. Without an activity nothing happens.
        val lp = activity?.window?.attributes

        lp?.alpha = alpha
        activity?.window?.attributes = lp
    }

    /**
     * Counts every radio1, radio2 and radio3 entry across all items. A count above 0 shows the
     * many-SSID text with that number, otherwise the single-SSID text; the second Wi-Fi line is
     * hidden either way.
     */
    fun showLocalWifi(result: LocalWifiList) {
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
            mBinding.tvWifi1.text = getString(R.string.mesh_many_ssid, count)
            mBinding.tvWifi2.visibility = View.GONE
        } else {
            mBinding.tvWifi1.text = getString(R.string.mesh_only_ssid)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }

    /**
     * Pulls the activity's node list and refreshes the topology, the counts and the Wi-Fi state. A
     * null list returns and keeps everything as it was. Online means status 1; other nodes count
     * as offline unless their mode is "--", and those fall in neither count.
     */
    fun refreshMeshNodes() {
        if (!isViewCreated) return
        val activityNodes = (activity as MeshMainActivity).getNodeList() ?: return
        nodeList = activityNodes
        // Decides whether the six-second polling sends requests.
        isFirstLoad = (activity as MeshMainActivity).hasOnlineNodes()
        var onlineCount = 0
        var offlineCount = 0
        nodeList.forEach {
            if (it.node_type == 0) {
                selectedNode = it
            }
            if (it.status == 1) {
                onlineCount++
            } else if (!it.mode.equals("--")) {
                offlineCount++
            }
        }
        mBinding.llTopology.isVisible = nodeList.size > 0
        mBinding.llNoNode.isVisible = nodeList.size <= 0
        mBinding.tvOnlineCount.text = onlineCount.toString()
        mBinding.tvOfflineCount.text = offlineCount.toString()
        if (nodeList.size > 0) {
            mBinding.topologyView.setMeshNodeList(nodeList)
        }
        // The click listener is set again on every refresh, whether or not the list is empty.
        mBinding.topologyView.setOnItemClickListener { view, topoId, isStart, topoData ->
            onNodeClick(view, topoId, isStart, topoData)
        }

        // Chains into loadLinkFlags and refreshChartVisibility, which read countValues and
        // mNetChartList, so both must already be set.
        updateWifiCount((activity as MeshMainActivity).getWorkMode())
        mBinding.llWifi.isEnabled = !hasMeshFeature
        arrayOf(
            mBinding.tvWifi1,
            mBinding.tvWifi2,
            mBinding.ivWifiArrow
        ).forEach { it.isEnabled = !hasMeshFeature }
    }




















    /**
     * Legend flags for the online-device chart (onlineFlag for offDevNum, onlineSmooth for devNum)
     * and for the client chart's wirelessNum line (showFlowChart); all start visible.
     */
    private var onlineFlag = true
    private var onlineSmooth = true
    private var showFlowChart = true
    private var lastSelectedTab = 0

    /**
     * True between onResume and onPause; polling ticks send requests only while it is true.
     */
    private var firstLoad = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentMeshProjectBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the six-second interval.
        RxUtils.dispose(disposable)
    }

    override fun onPause() {
        super.onPause()
        firstLoad = false
    }

    override fun onResume() {
        super.onResume()
        firstLoad = true
    }

    /**
     * Sets up the view in an order the later steps depend on. isViewCreated comes first so
     * refreshMeshNodes runs, and the chart titles, countValues and mNetChartList are set before it
     * because it reaches refreshChartVisibility. Chart styles and list adapters are set before any
     * data arrives, and the range fields reach the activity before polling starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isViewCreated = true
        firstLoad2 = true

        hasMeshFeature = NetworkHelper.getInstance().isRouter
        screenHeight = ScreenUtils.getScreenHeight(requireContext())
        lastSelectedTab = ScreenUtils.getScreenWidth(requireContext())

        chartTitles = listOf(
            getString(R.string.mesh_chart_device_status),
            getString(R.string.mesh_chart_wan_rate),
            getString(R.string.mesh_chart_clients),
            getString(R.string.mesh_chart_wireless_clients),
            getString(R.string.mesh_chart_throughput),
            getString(R.string.mesh_chart_ap_load),
            getString(R.string.mesh_chart_upload_top),
            getString(R.string.mesh_chart_download_top)
        )
        countValues = mutableListOf(1, 1, 1, 0, 0, 0, 0, 0)
        // Copied with toMutableList, so later changes by the activity to its own list do not show
        // here.
        mNetChartList = (activity as MeshMainActivity).getNetChartOption().toMutableList()
        refreshMeshNodes()
        setClickListeners()

        styleLineChart(mBinding.chartWan)
        styleLineChart(mBinding.chartOnline)
        styleLineChart(mBinding.chartUser)
        styleLineChart(mBinding.chartUserWireless)

        stylePieChart(mBinding.throughChart, 1)
        stylePieChart(mBinding.upFlowChart, 2)
        stylePieChart(mBinding.downFlowChart, 3)
        stylePieChart(mBinding.barLoad, 0)

        mBinding.downFlowList.layoutManager = LinearLayoutManager(requireContext())
        downFlowAdapter.bindToRecyclerView(mBinding.downFlowList)

        mBinding.upFlowList.layoutManager = LinearLayoutManager(requireContext())
        upFlowAdapter.bindToRecyclerView(mBinding.upFlowList)

        mBinding.apLoadList.layoutManager = LinearLayoutManager(requireContext())
        apLoadAdapter.bindToRecyclerView(mBinding.apLoadList)

        mBinding.throughputList.layoutManager = LinearLayoutManager(requireContext())
        throughputAdapter.bindToRecyclerView(mBinding.throughputList)

        (activity as MeshMainActivity).setClientsAll(clientsAll)
        (activity as MeshMainActivity).setClientPeriod(clientPeriod)
        (activity as MeshMainActivity).setClients5G(clients5G)
        (activity as MeshMainActivity).setDevSortMode(devSortMode)
        (activity as MeshMainActivity).setClientSortMode(clientSortMode)

        // The activity now holds every range field; polling starts here, and ticks before onResume
        // send nothing.
        subscribeToRefresh()
        mBinding.refreshLayout.setOnRefreshListener { onRefreshLoad(it) }

        mBinding.eventLayout.handledHorizontal = false

        // Coordinates touch handling with the activity's pager: type 0 disables pager scrolling
        // while the event is processed, and type 7 clears horizontal handling and re-enables the
        // pager.
        mBinding.eventLayout.setOnHandleEventListener { methodType, value, value1, eventProcessed ->
            when (methodType) {
                0 -> {
                    (activity as MeshMainActivity).setPagerScrollable(!eventProcessed)
                }

                1 -> {
                    // Vertical handling only for small vertical moves; otherwise let the pager scroll
                    mBinding.eventLayout.handledVertical = abs(value1) <= 70.0f
                    if (!mBinding.eventLayout.handledVertical) {
                        (activity as MeshMainActivity).setPagerScrollable(true)
                    }
                }

                7 -> {
                    mBinding.eventLayout.handledHorizontal = false
                    (activity as MeshMainActivity).setPagerScrollable(true)
                }
            }
        }

        // Disabled under the same isRouter check as the Wi-Fi entry.
        mBinding.addDeviceButton.setEnabled(!hasMeshFeature)
        mBinding.addDeviceButton.setOnClickListener { onAddDeviceClick(it) }
    }

    fun updateProjectName(projectName: Boolean) {
        // With false or no view this only clears firstLoad2; otherwise it reads the project name
        // from the application and asks the activity for the device list.
        if (!projectName || view == null) {
            firstLoad2 = false
        } else {
            firstLoad2 = true
            title = RenrorexApplication.getInstance().getmProjectName()
            (activity as MeshMainActivity).requestDeviceList()
        }
    }

    fun setNetChartOption(mCharList: List<Int>) {
        // Setters store the data and redraw at once; they rely on the lateinit mBinding, so they
        // must not run before onCreateView.
        mNetChartList = mCharList.toMutableList()
        // Applies the copied list at once; a six-entry option is remapped onto the eight slots
        // there.
        refreshChartVisibility()
    }

    /**
     * Stores the bean, then redraws the throughput pie; needs the view.
     */
    fun setTopThroughput(topThrough: TopThroughputBean) {
        topThroughput = topThrough
        updateThroughputChart(mBinding.throughChart)
    }

    /**
     * Stores the bean, then redraws the client chart with the current legend flags.
     */
    fun setHistoryClientNum(historyNum: HistoryClientNum) {
        mClientNum = historyNum
        drawClientChart(mBinding.chartUser, showFlowChart, isOnlineChecked)
    }

    /**
     * Stores the bean, then redraws the online-device chart with the current legend flags.
     */
    fun setHistoryOnline(mHistoryOnline: HistoryDeviceOnlineBean) {
        mDevHistoryStatus = mHistoryOnline
        drawDevChart(mBinding.chartOnline, onlineSmooth, onlineFlag)
    }

    /**
     * Stores the bean, then redraws the download top pie.
     */
    fun setDownFlowTop(downFlowTopBean: FlowTopBean) {
        downFlowTop = downFlowTopBean
        updateDownFlowChart(mBinding.downFlowChart)
    }
}
