package com.renrorex.ims.activity.mesh.projectmanage

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.adddevice.AddDevTipsActivity
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.widget.ChartMarkerView
import com.renrorex.ims.widget.TimeMarkerView
import databinding.ProjectManageBinding

class MeshProjectChartFragment : Fragment() {
    private lateinit var binding: ProjectManageBinding
    private lateinit var list: List<FreeNodeInfo>
    private var nodeInfo: NodeInfo? = null
    private var page = 0
    private lateinit var mDevHistoryStatus: HistoryDeviceOnlineBean
    private lateinit var mClientNum: HistoryClientNum
    private var isFirst = true
    private var param1: String = ""
    private val HOUR_RANGE: Int
    private val devMarkerLayout: Int
    private val devLabelWidth: Int
    private val PERIOD_DAY: Int
    private val clientMarkerLayout: Int
    private val clientLabelWidth: Int
    private val AXIS_MIN: Int
    private val PRESET_RANGE: Int
    private val PRESET_LIMIT: Int
    private val Y_MAX_TINY: Int
    private val Y_MAX_SMALL: Int
    private val Y_MAX_MEDIUM: Int
    private val Y_MAX_LARGE: Int
    private val Y_MAX_HUGE: Int
    private var devStyle = 0
    private var clientStyle = 0
    private var period = 0
    private var topLoadStyle = 0
    private var throughputStyle = 0

    private fun onRefreshLoad(
        refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout
    ) {
        // Every request below casts the host to MeshMainActivity, so this fragment must only be
        // attached to that activity.
        refreshLayout.finishRefresh(2000)
        (this.activity as MeshMainActivity).requestClientNum(devStyle)
        (this.activity as MeshMainActivity).requestDeviceOnline(
            clientStyle
        )
        (this.activity as MeshMainActivity).requestAlarmNum()
        (this.activity as MeshMainActivity).requestNodeInfo(
            period
        )
        (this.activity as MeshMainActivity).requestNodeStatus(
            topLoadStyle
        )
        (this.activity as MeshMainActivity).requestNoticeAlarm()
        (this.activity as MeshMainActivity).requestTopLoad()
        (this.activity as MeshMainActivity).requestTopThroughput(
            throughputStyle
        )
        (this.activity as MeshMainActivity).requestNodeSync()
    }

    private fun onAddDeviceClick(view: View) {
        // The mesh id is stored before either screen opens, whichever branch runs.
        RenrorexApplication.getInstance()
            .setUserName(if (nodeInfo == null) "" else nodeInfo!!.mesh_id)
        // With a known node the user goes to the add-device tips. Otherwise a QR scan starts, with
        // true as its flag.
        if (nodeInfo != null) {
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

    private fun drawDevChart(chart: LineChart, showUp: Boolean, showDown: Boolean) {
        // Label spacing follows clientStyle: every 9th point for HOUR_RANGE, every 72nd for
        // PERIOD_DAY, otherwise every 6th.
        val labelStep = if (clientStyle == HOUR_RANGE) {
            9
        } else if (clientStyle == PERIOD_DAY) {
            72
        } else {
            6
        }
        // Reading mDevHistoryStatus before it is assigned would throw, so the chart keeps its
        // previous content until data arrives.
        if (!::mDevHistoryStatus.isInitialized) return
        val bean = mDevHistoryStatus
        val timeArr = bean.historyTime
        val upFlow = bean.devNum
        val downFlow = bean.offDevNum
        // If any array is missing, the chart is left as it was instead of being redrawn with
        // partial data.
        if (upFlow == null || downFlow == null || timeArr == null) {
            return
        }
        val upEntries = arrayListOf<Entry>()
        val downEntries = arrayListOf<Entry>()
        val maxSize = timeArr.size
        // timeArr sets the point count. A shorter series is padded with 0: with 24 times and 20
        // values, points 20..23 are 0.
        for (i in 0 until maxSize) {
            val up = if (i <= upFlow.size - 1) upFlow[i].toFloat() else 0f
            upEntries.add(Entry(i.toFloat(), up))
            val down = if (i <= downFlow.size - 1) downFlow[i].toFloat() else 0f
            downEntries.add(Entry(i.toFloat(), down))
        }


        // Both lists must be non-empty, because max() throws on an empty list. The maximum covers
        // whole lists, so values past timeArr.size still raise the axis even though they are never
        // plotted.
        val maxUp = upFlow.max()
        val maxDown = downFlow.max()

        val maxValue: Int = maxOf(maxUp, maxDown)
        // Round the axis maximum up to the next fitting level
        var chartMax = when {
            maxValue > Y_MAX_HUGE -> {
                // Values above Y_MAX_HUGE round up to a multiple of 40: 130 gives (130 / 40 + 1) *
                // 40 = 160, and 160 stays 160.
                when (maxValue % 40) {
                    0 -> maxValue
                    else -> ((maxValue / 40) + 1) * 40
                }
            }

            // At or below Y_MAX_HUGE the maximum snaps to the lowest tier at or above it. This
            // nests correctly only while Y_MAX_TINY < Y_MAX_SMALL < Y_MAX_MEDIUM < Y_MAX_LARGE <
            // Y_MAX_HUGE.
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
            // Passes a quarter of the rounded maximum, so 160 gives 40.
            setGranularity((chartMax / 4).toFloat())
        }

        chart.xAxis.run {
            // PERIOD_DAY passes a fixed 8 with true and a step of labelStep (72). Other styles
            // pass one per time point with step 1.
            this.setLabelCount(if (clientStyle == PERIOD_DAY) 8 else timeArr.size,
                clientStyle == PERIOD_DAY)
            setGranularity(if (clientStyle == PERIOD_DAY) labelStep.toFloat() else 1f)
        }

        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, vis: AxisBase?): String {
                val index = value.toInt()
                // getThroughputTime() is read each time a label is formatted, not when the chart
                // is drawn. So week mode follows the current throughput setting. Week mode labels
                // every index, and other modes label only every labelStep-th index (step 9 gives
                // 0, 9, 18…).
                return if (getThroughputTime() == getWeekRange()) {
                    if (index < timeArr.size) {
                        timeArr[index].formatAddressOf( getThroughputTime() == getWeekRange())
                    } else {
                        ""
                    }
                } else {
                    var result = ""
                    if (index % labelStep == 0 && index < timeArr.size) {
                        result = timeArr[index].formatAddressOf( getThroughputTime() == getWeekRange())
                    }
                    result
                }

            }
        })

        // Both series get ChartMarkerView. A single series gets TimeMarkerView, told by showUp
        // which one is shown. With none shown, the marker is cleared.
        if (showUp && showDown) {
            val myChartMarkerView = ChartMarkerView(requireContext(), chart, timeArr, devMarkerLayout)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
        } else if (showUp || showDown) {
            val myChartMarkerView = TimeMarkerView(requireContext(), chart, timeArr, devMarkerLayout, showUp)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
        } else {
            chart.setMarker(null)
        }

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

        // The order is up then down, matching the order the marker views receive.
        val lineData = LineData(upSet, downSet)
        chart.data = lineData

        chart.invalidate()
    }

    private fun drawClientChart(chart: LineChart, showDev5g: Boolean, showClient5g: Boolean) {
        // Here spacing follows period, not clientStyle.
        val labelStep = if (period == HOUR_RANGE) {
            9
        } else if (period == PERIOD_DAY) {
            72
        } else {
            6
        }
        // Reading mClientNum before it is assigned would throw, so nothing is drawn until client
        // history is set.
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


        // wirelessNum and totalNum must both be non-empty, because max() throws on an empty list.
        val maxUp = devWift5g.max()
        val maxDown = client5g.max()

        val maxValue: Int = maxOf(maxUp, maxDown)
        // Round the axis maximum up to the next fitting level
        var chartMax = when {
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
        chart.xAxis.run {
            this.setLabelCount(if (period == PERIOD_DAY) 8 else timeArr.size,
                period == PERIOD_DAY)
            setGranularity(if (period == PERIOD_DAY) labelStep.toFloat() else 1f)
        }



        chart.xAxis.setValueFormatter(object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val index = value.toInt()
                // Unlike the device chart, week mode here is decided by period.
                return if (period == getWeekRange()) {
                    if (index < timeArr.size) {
                        timeArr[index].formatAddressOf( period == getWeekRange())
                    } else {
                        ""
                    }
                } else {
                    var result = ""
                    if (index % labelStep == 0 && index < timeArr.size) {
                        result = timeArr[index].formatAddressOf(period == getWeekRange())
                    }
                    result
                }

            }
        })
        if (showDev5g && showClient5g) {
            val myChartMarkerView = ChartMarkerView(requireContext(), chart, timeArr, clientMarkerLayout)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
        } else if (showDev5g || showClient5g) {
            // showDev5g selects which single series TimeMarkerView describes.
            val myChartMarkerView = TimeMarkerView(requireContext(), chart, timeArr, clientMarkerLayout, showDev5g)
            chart.setMarker(myChartMarkerView)
            myChartMarkerView.setMChart(chart)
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

    companion object {
        fun newInstance(param1: String): MeshProjectChartFragment {
            val fragment = MeshProjectChartFragment()
            val args = Bundle().apply {
                // The value is stored under the key "param1", so any reader must use the same key.
                putString("param1", param1)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
