package app.zendavio

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieDataSet
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.ThroughputBean
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.project.WanRateBean
import com.renrorex.ims.widget.TimeMarkerView
import com.renrorex.ims.widget.ChartMarkerView
import databinding.FragmentBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.util.Collections
import java.util.Comparator

/**
 * Fragment that draws the top up-flow, down-flow, throughput and AP-load pie charts and the WAN
 * rate line chart; each update method reads its lateinit bean, so that bean must be set before the
 * method runs.
 */
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {
    private var title: String? = null

    private lateinit var binding: FragmentBinding

    private lateinit var topApLoad: TopLoadAP
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean

    private lateinit var checkedStates: List<Boolean>
    private var chartType: Int = 0
    private lateinit var chartValues: List<Int>

    private var isForeground: Boolean = false

    private lateinit var wanRate: WanRateBean

    private var colorOne:Int = 0
    private var colorPrimary:Int = 0
    private var axisMin:Int = 0
    /**
     * The rate ladder in updateWanRateChart checks these limits from colorD down to colorA and
     * makes the next limit up the axis top, so the ladder expects colorA < colorB < midRateLimit <
     * colorC < colorD.
     */
    private var colorA:Int = 0
    private var colorB:Int = 0
    private var midRateLimit:Int = 0
    private var colorC:Int = 0
    private var colorD:Int = 0
    private var selectedIndex:Int = 0
    /**
     * Compared against colorOne and colorPrimary to pick the x-axis label spacing and how many
     * labels are shown.
     */
    private var selectedTab:Int = 0
    private var alphaValue:Int = 0
    private var pageCount2:Int = 0

    private var flagP = false
    private var apLoadSelected = false
    private var dirty = false
    private var isChartShown = false
    private var flagW = false
    private var upLineVisible = false
    private var downLineVisible = false

    private lateinit var pieAdapter: PieListAdapter
    private lateinit var upFlowAdapter: PieListAdapter
    private lateinit var apLoadAdapter: PieListAdapter
    private lateinit var throughputAdapter: PieListAdapter

    private var apLoadReady = false
    private var downFlowReady = false

    private lateinit var throughputComparator: Comparator<ThroughputBean>
    private lateinit var apLoadComparator: Comparator<APLoad>
    private lateinit var flowBodyComparator: Comparator<FlowTopBean.FlowBody>

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): RouterOverviewFragment {
            val fragment = RouterOverviewFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateUpFlowPie(pieChart: PieChart) {
        val pieColors = intArrayOf(
            R.color.color_up_flow_1,
            R.color.color_up_flow_2,
            R.color.color_up_flow_3,
            R.color.color_up_flow_4,
            R.color.color_up_flow_5,
            R.color.color_up_flow_6,
            R.color.color_up_flow_7,
            R.color.color_up_flow_8,
            R.color.color_up_flow_9,
            R.color.color_up_flow_10
        )
        val upFlow1 = this.upFlowTop
        val upFlowList1 = upFlow1.getGet_up_flow_list()
        // Labels, slices and colors all follow the comparator order, so a name in the list and its
        // slice share the same index.
        Collections.sort(upFlowList1, this.flowBodyComparator)
        val labels = ArrayList<String>()
        for (item in upFlowList1) {
            labels.add(item.getName())
        }
        // When the chart's current data count differs from the new label count, highlightValues(null) runs on
        // the chart before the new data is built.
        if (pieChart.getData() != null && pieChart.getData()!!.getEntryCount() != labels.size) {
            pieChart.highlightValues(null)
        }
        // The adapter gets every name, including names whose slice is skipped below, so the list
        // can have more rows than the pie has slices.
        this.upFlowAdapter.setNewData(labels)
        val pieEntries = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()
        // An empty list still sets an empty data set below, so the slices from the last update are
        // cleared and only the no-data text shows.
        if (upFlowList1.isEmpty()) {
            pieChart.setExtraRightOffset(0.0f)
            // Disable highlight when no data
            pieChart.setHighlightPerTapEnabled(false)
            pieChart.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            pieChart.setCenterText(getString(R.string.no_data))
        } else {
            // The 90 right offset leaves room beside the pie; it drops to 0 when there is nothing
            // to show.
            pieChart.setExtraRightOffset(90.0f)
            // Enable highlight when data exists
            pieChart.setHighlightPerTapEnabled(true)
            pieChart.setCenterText("")
            for (i in upFlowList1.indices) {
                val item2 = upFlowList1[i]
                // Negative flows are skipped. A flow of exactly zero still adds a slice here,
                // unlike the other three pies.
                if (item2.getFlow() < 0.0f) {
                    continue
                } else {
                    // Every slice is divided by the same 1024, so the proportions stay the same.
                    // Example: 2048 becomes 2.0.
                    pieEntries.add(PieEntry(item2.getFlow() / 1024, ""))
                    // Colors follow each item's position in the full sorted list, so a skipped
                    // item leaves its color unused. More than ten items would index past the color
                    // table.
                    colorList.add(pieColors[i])
                }
            }
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setColors(colorList.toIntArray(), requireContext())
        pieDataSet.setSliceSpace(2.0f)
        val pieData = PieData(pieDataSet)
        // The value 0 is passed to setValueTextColor() on the pie data.
        pieData.setValueTextColor(0)
        pieChart.setData(pieData)
        pieChart.invalidate()
    }

    private fun updateDownFlowPie(pieChart: PieChart) {
        val pieColors = intArrayOf(
            R.color.color_up_flow_1,
            R.color.color_up_flow_2,
            R.color.color_up_flow_3,
            R.color.color_up_flow_4,
            R.color.color_up_flow_5,
            R.color.color_up_flow_6,
            R.color.color_up_flow_7,
            R.color.color_up_flow_8,
            R.color.color_up_flow_9,
            R.color.color_up_flow_10
        )
        val downFlow1 = this.downFlowTop
        val upFlowList2 = downFlow1.getGet_up_flow_list()
        Collections.sort(upFlowList2, this.flowBodyComparator)
        val labels = ArrayList<String>()
        for (item in upFlowList2) {
            labels.add(item.getName())
        }
        if (pieChart.getData() != null && pieChart.getData()!!.getEntryCount() != labels.size) {
            pieChart.highlightValues(null)
        }
        this.pieAdapter.setNewData(labels)
        val pieEntries = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()
        if (upFlowList2.isEmpty()) {
            pieChart.setExtraRightOffset(0.0f)
            // Disable highlight when no data
            pieChart.setHighlightPerTapEnabled(false)
            pieChart.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            pieChart.setCenterText(getString(R.string.no_data))
        } else {
            pieChart.setExtraRightOffset(90.0f)
            // Enable highlight when data exists
            pieChart.setHighlightPerTapEnabled(true)
            pieChart.setCenterText("")
            for (i in upFlowList2.indices) {
                val item2 = upFlowList2[i]
                // Zero and negative flows give no slice.
                if (item2.getFlow() <= 0.0f) {
                    continue
                } else {
                    pieEntries.add(PieEntry((item2.getFlow() / 1024), ""))
                    colorList.add(pieColors[i])
                }
            }
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setColors(colorList.toIntArray(), requireContext())
        pieDataSet.setSliceSpace(2.0f)
        val pieData = PieData(pieDataSet)
        pieData.setValueTextColor(0)
        pieChart.setData(pieData)
        pieChart.invalidate()
    }

    private fun updateThroughputPie(pieChart: PieChart) {
        val pieColors = intArrayOf(
            R.color.color_up_flow_1,
            R.color.color_up_flow_2,
            R.color.color_up_flow_3,
            R.color.color_up_flow_4,
            R.color.color_up_flow_5
        )
        val throughput1 = this.topThroughput
        val throughputList = throughput1.getThroughput()
        Collections.sort(throughputList, throughputComparator)
        val labels = ArrayList<String>()
        for (item in throughputList) {
            labels.add(item.getDevName())
        }
        if (pieChart.getData() != null && pieChart.getData()!!.getEntryCount() != labels.size) {
            pieChart.highlightValues(null)
        }
        this.throughputAdapter.setNewData(labels)
        val pieEntries = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()
        if (throughputList.isEmpty()) {
            pieChart.setExtraRightOffset(0.0f)
            // Disable highlight when no data
            pieChart.setHighlightPerTapEnabled(false)
            pieChart.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            pieChart.setCenterText(getString(R.string.no_data))
        } else {
            pieChart.setExtraRightOffset(90.0f)
            // Enable highlight when data exists
            pieChart.setHighlightPerTapEnabled(true)
            pieChart.setCenterText("")
            for (i in throughputList.indices) {
                val item = throughputList[i]
                // An item whose down plus up flow is zero or less gives no slice. Example: 3072
                // down and 1024 up make a slice of 4.0.
                if (item.getDownFlow() + item.getUpFlow() <= 0.0f) {
                    continue
                } else {
                    pieEntries.add(PieEntry((item.getDownFlow() + item.getUpFlow()) / 1024, ""))
                    // There are only five colors here, so the sorted list must hold at most five
                    // devices.
                    colorList.add(pieColors[i])
                }
            }
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setColors(colorList.toIntArray(), requireContext())
        pieDataSet.setSliceSpace(2.0f)
        val pieData = PieData(pieDataSet)
        pieData.setValueTextColor(0)
        pieChart.setData(pieData)
        pieChart.invalidate()
    }

    private fun updateApLoadPie(pieChart: PieChart) {
        val pieColors = intArrayOf(
            R.color.color_up_flow_1,
            R.color.color_up_flow_2,
            R.color.color_up_flow_3,
            R.color.color_up_flow_4,
            R.color.color_up_flow_5
        )
        val apLoad = this.topApLoad
        val apLoadList = apLoad.getApLoad()
        Collections.sort(apLoadList, this.apLoadComparator)
        val labels = ArrayList<String>()
        for (item in apLoadList) {
            labels.add(item.getDevName())
        }
        if (pieChart.getData() != null && pieChart.getData()!!.getEntryCount() != labels.size) {
            pieChart.highlightValues(null)
        }
        this.apLoadAdapter.setNewData(labels)
        val pieEntries = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()
        if (apLoadList.isEmpty()) {
            pieChart.setExtraRightOffset(0.0f)
            // Disable highlight when no data
            pieChart.setHighlightPerTapEnabled(false)
            pieChart.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            pieChart.setCenterText(getString(R.string.no_data))
        } else {
            pieChart.setExtraRightOffset(90.0f)
            // Enable highlight when data exists
            pieChart.setHighlightPerTapEnabled(true)
            pieChart.setCenterText("")
            for (i in apLoadList.indices) {
                val item = apLoadList[i]
                if (item.getNum() <= 0) {
                    continue
                } else {
                    // Float division keeps fractional loads. Example: 512 becomes 0.5 instead of
                    // 0.
                    pieEntries.add(PieEntry((item.getNum() / 1024f), ""))
                    colorList.add(pieColors[i])
                }
            }
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setColors(colorList.toIntArray(), requireContext())
        pieDataSet.setSliceSpace(2.0f)
        val pieData = PieData(pieDataSet)
        pieData.setValueTextColor(0)
        pieChart.setData(pieData)
        pieChart.invalidate()
    }

    @SuppressLint("SetTextI18n")
    private fun updateWanRateChart(
        lineChart: LineChart,
        showUpLine: Boolean,
        showDownLine: Boolean
    ) {
        // The label interval is worked out before the wanRate check. The axis formatter captures
        // it together with historyTime.
        val labelInterval: Int = if (this.selectedTab == this.colorOne) {
            9
        } else if (this.selectedTab == this.colorPrimary) {
            72
        } else {
            6
        }
        // The chart is left as it is until wanRate has been set. It is also left as it is when any
        // of the three lists is null.
        if (!this::wanRate.isInitialized) {
            return
        }
        val wanRate1 = this.wanRate
        val historyTime = wanRate1.getHistoryTime()
        val upRateTop = wanRate1.getUpRate()
        val upRateList = wanRate1.getDownRate()
        var maxAxis2: Float
        var topValue: Int
        if (upRateTop != null && upRateList != null && historyTime != null) {
            val entries1 = ArrayList<Entry>()
            val entries2 = ArrayList<Entry>()
            var i = 0
            // One point per history timestamp. Where a rate list is shorter than historyTime, the
            // missing points use 0.
            val size = historyTime.size
            while (i < size) {
                val xVal1 = i.toFloat()
                val upRateIndex = if (i > upRateTop.size - 1) 0 else upRateTop[i].toInt()
                val rateValue = this.formatRatioToFloat(upRateIndex)
                entries1.add(Entry(xVal1, rateValue))
                val downRateIndex = if (i > upRateList.size - 1) 0 else upRateList[i].toInt()
                val rateValue2 = this.formatRatioToFloat(downRateIndex)
                entries2.add(Entry(xVal1, rateValue2))
                i++
            }
            // If either rate list is empty while historyTime is not, a NoSuchElementException is
            // thrown.
            val upRateMax = upRateTop.iterator()
            if (upRateMax.hasNext()) {
                var maxElem = upRateMax.next()
                while (upRateMax.hasNext()) {
                    val next = upRateMax.next()
                    if (maxElem < next) {
                        maxElem = next
                    }
                }
                val maxValue = this.formatRatioToFloat(maxElem.toInt())
                val upRateMin = upRateList.iterator()
                if (upRateMin.hasNext()) {
                    var minElem = upRateMin.next()
                    while (upRateMin.hasNext()) {
                        val next2 = upRateMin.next()
                        if (minElem < next2) {
                            minElem = next2
                        }
                    }
                    // The axis scale comes from the larger of the highest up rate and the highest
                    // down rate, after both go through formatRatioToFloat.
                    maxAxis2 = java.lang.Math.max(maxValue, this.formatRatioToFloat(minElem.toInt()))
                    if (maxAxis2 > this.colorD) {
                        this.binding.tvRateUnit.setText("MB/s")
                        // Above colorD, the top is rounded up to the next multiple of 40 * 1024 =
                        // 40960. Example: 50000 / 1024 ≈ 48.8, so 48.8 / 40 ≈ 1.22, which gives (1
                        // + 1) * 40960 = 81920. A value that is already a multiple is kept as it
                        // is.
                        val next5 = (maxAxis2 / 1024.0) % 40.0
                        if (next5 == 0.0) {
                            topValue = maxAxis2.toInt()
                        } else {
                            topValue = ((maxAxis2 / 1024.0 / 40.0).toInt() + 1) * 40960
                        }
                    } else if (maxAxis2 > this.colorC) {
                        this.binding.tvRateUnit.setText("MB/s")
                        topValue = this.colorD
                    } else if (maxAxis2 > this.midRateLimit) {
                        this.binding.tvRateUnit.setText("MB/s")
                        topValue = this.colorC
                    } else if (maxAxis2 > this.colorB) {
                        this.binding.tvRateUnit.setText("MB/s")
                        topValue = this.midRateLimit
                    } else if (maxAxis2 > this.colorA) {
                        this.binding.tvRateUnit.setText("MB/s")
                        topValue = this.colorB
                    } else {
                        this.binding.tvRateUnit.setText("KB/s")
                        topValue = this.colorA
                    }
                    val leftAxis = lineChart.getAxisLeft()
                    leftAxis.setAxisMinimum(this.axisMin.toFloat())
                    leftAxis.setAxisMaximum(topValue.toFloat())
                    // Integer division gives four equal steps. Example: a top of 81920 gives steps
                    // of 20480.
                    leftAxis.setGranularity((topValue / 4).toFloat())
                    lineChart.getAxisLeft().setValueFormatter(FlowValueFormatter())
                    val xAxis = lineChart.getXAxis()
                    // For the colorPrimary tab, exactly 8 labels are forced with a granularity of
                    // 72. Other tabs allow one label per timestamp, with a granularity of 1.
                    if (this.selectedTab == this.colorPrimary) {
                        xAxis.setLabelCount(8, true)
                    } else {
                        xAxis.setLabelCount(historyTime.size, false)
                    }
                    xAxis.setGranularity(if (this.selectedTab == this.colorPrimary) labelInterval.toFloat() else 1.0f)
                    lineChart.getXAxis().setValueFormatter(object : IAxisValueFormatter {
                        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                            val idx = value.toInt()
                            // When getThroughputIndex equals getWeekSpan, every index inside
                            // historyTime gets a label, built with formatLabel(..., true).
                            return if (getThroughputIndex(this@RouterOverviewFragment) == getWeekSpan(this@RouterOverviewFragment)) {
                                if (idx < historyTime.size) formatLabel(
                                    this@RouterOverviewFragment,
                                    historyTime[idx],
                                    true
                                ) else ""
                            } else {
                                if (idx % labelInterval != 0 || idx >= historyTime.size) {
                                    ""
                                } else { // 当index是labelInterval的倍数才显示，否则返回空字符串
                                    formatLabel(
                                        this@RouterOverviewFragment,
                                        historyTime[idx],
                                        false
                                    )
                                }
                            }
                        }
                    })
                    // Both lines shown uses ChartMarkerView. Exactly one line shown uses
                    // TimeMarkerView, with showUpLine telling it which line. Neither shown removes
                    // the marker.
                    if (!showUpLine || !showDownLine) {
                        if (showUpLine || showDownLine) {
                            val markerView = TimeMarkerView(
                                requireContext(),
                                lineChart,
                                historyTime,
                                this.chartType,
                                showUpLine
                            )
                            lineChart.setMarker(markerView)
                            // The marker is given the chart both through its constructor and
                            // through setMChart.
                            markerView.setMChart(lineChart)
                        } else {
                            lineChart.setMarker(null)
                        }
                    } else {
                        val markerView2 = ChartMarkerView(
                            requireContext(),
                            lineChart,
                            historyTime,
                            this.chartType
                        )
                        lineChart.setMarker(markerView2)
                        markerView2.setMChart(lineChart)
                    }
                    val dataSet1 = LineDataSet(entries1, "")
                    dataSet1.setHighlightEnabled(true)
                    dataSet1.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.color_0089FF))
                    dataSet1.enableDashedHighlightLine(8.0f, 8.0f, 0.0f)
                    dataSet1.setHighlightLineWidth(1f)
                    dataSet1.setLineWidth(1.5f)
                    dataSet1.setDrawHorizontalHighlightIndicator(false)
                    dataSet1.setColor(ContextCompat.getColor(requireContext(), R.color.color_up_rate))
                    dataSet1.setDrawCircles(false)
                    dataSet1.setDrawValues(false)
                    dataSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
                    dataSet1.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.blue_line_shape))
                    dataSet1.setDrawFilled(true)
                    // Both data sets are always built, and showUpLine and showDownLine only toggle
                    // their visibility, so the axis scale stays the same when a line is hidden.
                    dataSet1.setVisible(showUpLine)
                    val dataSet2 = LineDataSet(entries2, "")
                    dataSet2.setHighlightEnabled(true)
                    dataSet2.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.color_0089FF))
                    dataSet2.setHighlightLineWidth(1f)
                    dataSet2.enableDashedHighlightLine(8.0f, 8.0f, 0.0f)
                    dataSet2.setDrawHorizontalHighlightIndicator(false)
                    dataSet2.setColor(ContextCompat.getColor(requireContext(), R.color.color_download_rate))
                    dataSet2.setLineWidth(1.5f)
                    dataSet2.setDrawCircles(false)
                    dataSet2.setDrawValues(false)
                    dataSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
                    dataSet2.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.green_line_shape))
                    dataSet2.setDrawFilled(true)
                    dataSet2.setVisible(showDownLine)
                    // Order matters: the up rates are data set 0 and the down rates are data set
                    // 1.
                    lineChart.setData(LineData(*arrayOf<ILineDataSet>(dataSet1, dataSet2)))
                    lineChart.invalidate()
                    return
                }
                throw NoSuchElementException()
            }
            throw NoSuchElementException()
        }
    }
}
