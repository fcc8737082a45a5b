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
import databinding.ProjectManageBinding
import kotlin.math.max

class MeshProjectChartFragment : Fragment() {

    companion object {
        /**
         * The argument is stored under the key "param1" in the fragment's arguments bundle.
         */
        fun newInstance(param1: String): MeshProjectChartFragment {
            val fragment = MeshProjectChartFragment()
            val bundle = Bundle()
            bundle.putString("param1", param1)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: ProjectManageBinding

    private lateinit var netChartList: List<Int>
    private lateinit var chartIndexList: List<Int>
    private lateinit var labelList: List<String>
    private lateinit var valueList: List<Int>

    private lateinit var nodeList: List<NodeInfo>
    private lateinit var freeNodeList: List<FreeNodeInfo>
    private lateinit var checkArr: List<Boolean>
    private var selectedNode: NodeInfo? = null
    private var hasLoadedData = false
    private var firstLoad2 = false
    private var hasRequested = false
    private var isFirstLoad = true
    private var title = ""
    private var selectedTab = 0

    /**
     * Range values are hour counts (day, three days, week). devSortMode and the client period
     * fields hold one of these values.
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
     * Rate thresholds are in KB/s. For example, 4096 is 4 × 1024, so rate4M means 4 MB/s.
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

    private var defaultRange = selectedTab
    private var devSortMode = rangeDay
    private var clients5G = rangeDay
    private var clientPeriod = rangeDay
    private var clientSortMode = rangeDay
    private var clientsAll = 1

    private var screenHeight = 0
    private var screenWidth = 0
    private lateinit var wanRate: WanRateBean
    private lateinit var devHistoryStatus: HistoryDeviceOnlineBean
    private lateinit var topLoadAP: TopLoadAP
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var clientHistory: HistoryClientNum
    private lateinit var clientNumHistoryBackup: HistoryClientNum

    private var isUserChecked = true
    private var isUserWirelessChecked = true
    private var isUpRateChecked = true
    private var isDownRateChecked = true
    private var isOnlineChecked = true
    private var isOfflineChecked = true
    private var isUpFlowChecked = true
    private var isDownFlowChecked = true

    private var downFlowAdapter = PieListAdapter()
    private var upFlowAdapter = PieListAdapter()
    private var apLoadAdapter = PieListAdapter()
    private var throughputAdapter = PieListAdapter()
    private var isFirstRefresh = true

    private lateinit var disposable: Disposable

    /**
     * Each comparator wraps its compare helper so the same ordering can be passed to sortWith.
     */
    private val throughputComparator = Comparator<ThroughputBean> { bean, bean1 -> compareThroughput(bean, bean1) }
    private val apLoadComparator = Comparator<APLoad> { load, load1 -> compareLoad(load, load1) }
    private val flowComparator = Comparator<FlowTopBean.FlowBody> { body, body1 -> compareFlowBody(body, body1) }

    private fun updateApLoadChart(chart: PieChart) {
        val colors = intArrayOf(
            R.color.color_percentage_1,
            R.color.color_percentage_2,
            R.color.color_percentage_3,
            R.color.color_percentage_4,
            R.color.color_percentage_5
        )
        // sortWith sorts the bean's own list in place, so topLoadAP.apLoad stays sorted after this
        // call.
        val apLoadList = topLoadAP.apLoad.apply {
            sortWith(apLoadComparator)
        }
        // The adapter gets every name, including entries that produce no slice, so adapter row i
        // matches rank i.
        val newData = mutableListOf<String>()
        apLoadList.forEach {
            newData.add(it.devName)
        }
        if (chart.data != null) {
            if (chart.data.entryCount != newData.size) {
                chart.highlightValues(null)
            }
        }
        apLoadAdapter.setNewData(newData)
        val values: ArrayList<PieEntry> = ArrayList()
        val colorList = ArrayList<Int>()
        // With no entries, the chart shows the no-data text, drops the 90f right offset and turns
        // off tap highlighting.
        if (apLoadList.isEmpty()) {
            chart.extraRightOffset = 0f
            chart.isHighlightPerTapEnabled = false
            chart.setCenterTextColor(resources.getColor(R.color.color_4C5167))
            chart.centerText = getString(R.string.mesh_no_data)
        } else {
            chart.extraRightOffset = 90f
            chart.isHighlightPerTapEnabled = true
            apLoadList.forEachIndexed { index, apLoad ->
                if (apLoad.num > 0) {
                    // This is float division, so 1536 becomes 1.5 and is not truncated.
                    values.add(PieEntry(apLoad.num / 1024f, ""))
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
        // The list is sorted in place before names and slices are built from it.
        val upFlowList = downFlowTop.get_up_flow_list.apply {
            sortWith(flowComparator)
        }
        val newData = mutableListOf<String>()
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
        val newData = mutableListOf<String>()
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


    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean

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
        val newData = mutableListOf<String>()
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

    private fun updateWanRateChart(chart: LineChart, flag: Boolean, flag2: Boolean) {
        // Sets how many samples lie between x-axis labels. A day labels every 9th sample, a week
        // every 72nd, and any other range every 6th.
        val granularity = when (devSortMode) {
            rangeDay -> 9
            rangeWeek -> 72
            else -> 6
        }
        // The chart is left unchanged until wanRate is loaded and its time, up and down series are
        // all present.
        if (!::wanRate.isInitialized) return
        val rawData = this.wanRate
        val gap = granularity
        val timeData = rawData.historyTime ?: return
        val upRate = rawData.upRate ?: return
        val downRate = rawData.downRate ?: return
        val entriesUp = mutableListOf<Entry>()
        val entriesDown = mutableListOf<Entry>()
        // One entry is built per timestamp. A rate series shorter than timeData is padded with 0,
        // so both lines always span the full x range.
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
        // Branches are checked from largest to smallest, and the first match sets both the unit
        // label and the axis top. Anything above 400 KB/s is shown in MB/s.
        when {
            maxValue > rate100M -> {
                binding.tvRateUnit.text = "MB/s"
                val tmpMvb = maxValue / 1024.0
                // Above 100 MB/s, the axis top is rounded up to the next multiple of 40 MB (40960
                // KB). For example, 150000 KB/s is about 146.5 MB, which gives (3 + 1) × 40960 =
                // 163840. An exact multiple of 40 MB keeps maxValue as the top.
                axisStep = if (tmpMvb % 40 == 0.0) {
                    maxValue.toInt()
                } else {
                    ((tmpMvb / 40).toInt() + 1) * 40960
                }
            }
            maxValue > rate40M -> {
                binding.tvRateUnit.text = "MB/s"
                axisStep = rate100M
            }
            maxValue > rate20M -> {
                binding.tvRateUnit.text = "MB/s"
                axisStep = rate40M
            }
            maxValue > rate4M -> {
                binding.tvRateUnit.text = "MB/s"
                axisStep = rate20M
            }
            maxValue > rate400K -> {
                binding.tvRateUnit.text = "MB/s"
                axisStep = rate4M
            }
            else -> {
                binding.tvRateUnit.text = "KB/s"
                axisStep = rate400K
            }
        }

        // 配置y轴
        val axisWidth = axisStep / 4
        chart.axisLeft.apply {
            setLabelCount(five)
            setAxisMaximum(axisStep.toFloat())
            setGranularity(axisWidth.toFloat())
        }
        chart.axisLeft.setValueFormatter(LeftAxisFormatter())

        // 配置x轴
        chart.xAxis.apply {
            // A week always gets 8 x-axis labels with a step equal to granularity. Other ranges
            // get one slot per sample, and the formatter blanks most of them.
            if (devSortMode == rangeWeek) {
                setLabelCount(8, true)
            } else {
                setLabelCount(timeData.size, false)
            }
            setGranularity((if (devSortMode == rangeWeek) granularity.toFloat() else 1f))
        }
        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                // In week mode, any in-range index gets a label. Out-of-range indexes fall through
                // to an empty string.
                if (devSortMode == rangeWeek) {
                    if (index < timeData.size) {
                        return formatAddressOf(
                            timeData[index],
                            devSortMode == rangeWeek
                        )
                    }
                } else {
                    // Outside week mode, only every gap-th sample gets a label. With a day range
                    // that is indexes 0, 9, 18 and so on.
                    if (index % gap == 0 && index < timeData.size) {
                        return formatAddressOf(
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
            val mv = ChartMarkerView(requireContext(), chart, timeData, selectedTab)

            chart.marker = mv
            mv.setMChart(chart)
        } else if (flag || flag2) {
            val mv = TimeMarkerView(requireContext(), chart, timeData, selectedTab, flag)
            chart.marker = mv
            mv.setMChart(chart)
        } else {
            chart.marker = null
        }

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
        // flag and flag2 are the same flags that chose the marker above, applied here to the up
        // and down sets respectively.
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

        // The up series is set 0 and the down series is set 1 in the line data.
        chart.data = LineData(set1, set2)
        chart.invalidate()
    }
}
