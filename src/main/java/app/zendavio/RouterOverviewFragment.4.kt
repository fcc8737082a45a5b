package app.zendavio

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import databinding.NetworkPageBinding
import dialog.DialogBuilder
import dialog.DialogCustomView
import io.realm.RealmChangeListener
import io.realm.RealmResults
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.widget.ChartMarkerView
import com.renrorex.ims.widget.TimeMarkerView
import com.renrorex.ims.widget.ToastUtils2

class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {
    private lateinit var mBinding: NetworkPageBinding

    private var param1: String? = null

    private lateinit var mOptions: MutableList<String>
    private lateinit var mCheckArr: MutableList<Boolean>
    private lateinit var mShowChartList: MutableList<Int>
    private lateinit var mDefChartList: MutableList<Int>
    private lateinit var mWirelessNum: HistoryClientNum

    private val recyclerViewUserCount: Int
    private val colorMark: Int
    private val fourthOptionId: Int
    private val axisMin: Int
    private val lowestAxisMax: Int
    private val lowAxisMax: Int
    private val markHigh: Int
    private val markLow: Int
    private val defaultColor: Int

    private var selectedTab = 0
    private var downFlowIndex = 0
    private var loadIndex = 0
    private var alphaValue = 0
    private var clientIndex = 0

    private val apLoadComparator: Comparator<APLoad>

    companion object {
        fun newInstance(
            param1: String,
            param2: String
        ): RouterOverviewFragment {
            // The arguments go in a Bundle so they survive the framework re-creating the fragment
            // through its no-argument constructor.
            val fragment = RouterOverviewFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateDevOnlineChart(chart: LineChart, flag24g: Boolean, mark24g: Boolean) {

        // Spacing between x-axis labels
        val scaleNum: Int
        if (alphaValue == recyclerViewUserCount) {
            scaleNum = 9
        } else if (alphaValue == colorMark) {
            scaleNum = 72
        } else {
            scaleNum = 6
        }

        // If the counts are not loaded yet, or either band's list is null, the chart is left as it
        // was.
        if (!::mWirelessNum.isInitialized) return
        val networkList = mWirelessNum.historyTime
        val two_four_num = mWirelessNum.two_four_num ?: return
        val fifth_g_num = mWirelessNum.fifth_g_num ?: return

        if (networkList != null) {
            val listWanL = ArrayList<Entry>()
            val listLoadQ = ArrayList<Entry>()
            val count = networkList.size
            for (index in 0 until count) {
                // Where a count list is shorter than historyTime, the missing points are plotted
                // as 0, so both series cover every timestamp. Counts beyond historyTime's length
                // are dropped.
                val two_four_num_data = if (index > two_four_num.size - 1) 0F else two_four_num[index].toFloat()
                listWanL.add(Entry(index.toFloat(), two_four_num_data))
                val fifth_g_num_data =
                    if (index > fifth_g_num.size - 1) 0F else fifth_g_num[index].toFloat()
                listLoadQ.add(Entry(index.toFloat(), fifth_g_num_data))
            }


            // An empty count list gives null here, which falls back to 0.
            var axisMaxL = two_four_num.maxOfOrNull { it } ?: 0
            var axisMaxQ = fifth_g_num.maxOfOrNull { it } ?: 0

            var axisMax = kotlin.math.max(axisMaxL, axisMaxQ)
            // Round the y-axis maximum up to the next fixed step
            if (axisMax > defaultColor) {
                // Worked example: a peak of 130 becomes 40 * (3 + 1) = 160, while 120 stays 120.
                // Below defaultColor, the ladder picks the next threshold at or above the peak, so
                // the thresholds must ascend from lowestAxisMax up to defaultColor.
                if (axisMax % 40 != 0) {
                    axisMax = 40 * ((axisMax / 40) + 1)
                }
            } else if (axisMax > markLow) {
                axisMax = defaultColor
            } else if (axisMax > markHigh) {
                axisMax = markLow
            } else if (axisMax > lowAxisMax) {
                axisMax = markHigh
            } else if (axisMax > lowestAxisMax) {
                axisMax = lowAxisMax
            } else {
                axisMax = lowestAxisMax
            }
            chart.axisLeft.apply {
                setAxisMinimum(axisMin.toFloat())
                setAxisMaximum(axisMax.toFloat())
                // This is integer division, so 160 gives 40, but a bound not divisible by 4 is
                // truncated; 10 gives 2.
                setGranularity((axisMax / 4).toFloat())
            }

            chart.xAxis.apply {
                if (alphaValue == colorMark) {
                    setLabelCount(8, true)
                } else {
                    setLabelCount(networkList.size, false)
                }

                setGranularity(if (alphaValue == colorMark) scaleNum.toFloat() else 1F)
            }
            chart.xAxis.setValueFormatter(object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    var str = ""
                    // The value is truncated to an index. Positions at or past the end of
                    // historyTime get an empty label.
                    val pos = value.toInt()
                    if (alphaValue == recyclerViewUserCount) {
                        if (pos < networkList.size) {
                            val item = networkList[pos]
                            str = formatLabel(item, true)
                        }
                    } else {
                        // Outside recyclerViewUserCount mode, only every scaleNum-th point is
                        // labelled; with scaleNum 6, points 0, 6, 12 and so on get a label.
                        if (pos % scaleNum == 0) {
                            if (pos < networkList.size) {
                                val item = networkList[pos]
                                str = formatLabel(item, false)
                            }
                        }
                    }
                    return str
                }
            })
            // The marker depends on both flags: both true uses ChartMarkerView, both false uses no
            // marker, and exactly one uses TimeMarkerView, told through flag24g which band it is.
            if (flag24g && mark24g) {
                val marker = ChartMarkerView(requireContext(), chart, networkList, fourthOptionId)
                chart.marker = marker
                marker.mChart = chart
            } else if (!flag24g && !mark24g) {
                chart.marker = null
            } else {
                val marker = TimeMarkerView(
                    requireContext(),
                    chart,
                    networkList,
                    fourthOptionId,
                    flag24g
                )
                chart.marker = marker
                marker.mChart = chart
            }

            val dataSetDevice =
                LineDataSet(listWanL, "").apply {
                    setHighlightEnabled(true)
                    setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
                    enableDashedHighlightLine(8F, 8F, 0F)
                    setHighlightLineWidth(1F)
                    setLineWidth(1.5F)
                    setDrawHorizontalHighlightIndicator(false)
                    setColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.chart_blue_2g
                        )
                    )
                    setDrawCircles(false)
                    setDrawValues(false)
                    mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    fillDrawable =
                        ContextCompat.getDrawable(requireContext(), R.drawable.fade_blue_2g)
                    setDrawFilled(true)
                    // flag24g goes to the 2.4G set and mark24g to the 5G set, which is the same
                    // pairing that chooses the marker above.
                    setVisible(flag24g)
                }

            val dataSetLoad = LineDataSet(listLoadQ, "").apply {
                setHighlightEnabled(true)
                setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
                enableDashedHighlightLine(8F, 8F, 0F)
                setHighlightLineWidth(1F)
                setLineWidth(1.5F)
                setDrawHorizontalHighlightIndicator(false)
                setColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.chart_blue_5g
                    )
                )
                setDrawCircles(false)
                setDrawValues(false)
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                fillDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.fade_blue_5g)
                setDrawFilled(true)
                setVisible(mark24g)
            }

            chart.data = LineData(dataSetDevice, dataSetLoad)
            chart.invalidate()
        }
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showChartPicker() {
        val pickerView = layoutInflater.inflate(R.layout.gridview_layout, null, false)
        pickerView.findViewById<TextView>(R.id.tv_gridview_title).text =
            getString(R.string.detail_max_choose_number, 3)
        val gridView = pickerView.findViewById<GridView>(R.id.gv_gridview)
        // The check states are rebuilt from mShowChartList each time the picker opens, where 1
        // means shown.
        mCheckArr = mShowChartList.map { it == 1 } as MutableList<Boolean>
        val adapter = ChartOptionAdapter(mOptions, mCheckArr, requireContext(), R.layout.item_gridview_layout)

        gridView.adapter = adapter
        gridView.setOnItemClickListener { parent, view, position, id ->
            if (!adapter.isSelected(position) && adapter.selectedCount() >= 3) {
                ToastUtils2.show(R.string.chart_max_hint)
                return@setOnItemClickListener
            }
            adapter.toggle(position)
        }
        adapter.setItemBinder { itemView, positionData, selected, position ->
            val tvName = itemView.findViewById<TextView>(R.id.tv_gridview_item_name)
            val clNameBg = itemView.findViewById<ConstraintLayout>(R.id.cl_gridview_item_name_bg)
            val ivTag = itemView.findViewById<ImageView>(R.id.iv_gridview_item_tag)
            tvName.text = positionData
            tvName.setTextColor(
                ContextCompat.getColor(requireContext(), if (selected) R.color.white_60 else R.color.grey)
            )
            clNameBg.isSelected = selected
            ivTag.visibility = if (selected) View.VISIBLE else View.GONE
        }
        val builder = DialogBuilder.create(activity)
            .customView(DialogCustomView(pickerView))
            .cancelable(true)
            .background(R.drawable.bg_dialog_alert)
            .gravity(Gravity.BOTTOM)
            .onClick { builder, view ->
                when (view.id) {
                    R.id.tv_gridview_select_all -> {
                        // This restores the default set from mDefChartList rather than checking
                        // every option.
                        mCheckArr = mDefChartList.map { it == 1 } as MutableList<Boolean>
                        adapter.updateCheckStates(mCheckArr)
                    }
                    R.id.tv_gridview_reset -> {
                        val selectedPositions = adapter.selectedItems()
                        (activity as RouterMainActivity).applyGraphs(selectedPositions)
                        builder.dismiss()
                    }
                }
            }
            .build()
        builder.show()
    }
    private fun applyChartVisibility(selectedPositions: MutableList<Int>) {
        mShowChartList = if (selectedPositions.isEmpty()) {
            // An empty selection falls back to the defaults by sharing the mDefChartList instance,
            // not a copy.
            mDefChartList
        } else if (selectedPositions.size == 6) {
            // A six-entry selection is spread over the eight chart slots
            mutableListOf(0, 0, 0, 0, 0, 0, 0, 0).apply {
                this[0] = selectedPositions[0]
                this[4] = selectedPositions[1]
                this[2] = selectedPositions[2]
                this[6] = selectedPositions[3]
                this[7] = selectedPositions[4]
                this[1] = selectedPositions[5]
            }
        } else {
            // Any other selection is used as is and needs at least eight entries, because indexes
            // 0 to 7 are read below; a shorter list throws IndexOutOfBoundsException.
            selectedPositions
        }
        mBinding.apply {
            wanChartLayout.visibility = if (mShowChartList[0] == 1) View.VISIBLE else View.GONE
            // Above recyclerViewUserCount the count is shown divided by it, using integer
            // division, with the "more" string. A count equal to it is shown in full.
            wanCountText.text = if (selectedTab > recyclerViewUserCount) {
                getString(R.string.online_device_count_more, selectedTab / recyclerViewUserCount)
            } else {
                getString(R.string.online_device_count, selectedTab)
            }
            userChartLayout.visibility = if (mShowChartList[1] == 1) View.VISIBLE else View.GONE
            userCountText.text = if (loadIndex > recyclerViewUserCount) {
                getString(R.string.online_device_count_more, loadIndex / recyclerViewUserCount)
            } else {
                getString(R.string.online_device_count, loadIndex)
            }
            downChartLayout.visibility = if (mShowChartList[2] == 1) View.VISIBLE else View.GONE
            userWirelessChartLayout.visibility =
                if (mShowChartList[3] == 1) View.VISIBLE else View.GONE
            userWirelessCountText.text =
                if (alphaValue > recyclerViewUserCount) getString(
                    R.string.online_device_count_more,
                    alphaValue / recyclerViewUserCount
                ) else getString(
                    R.string.online_device_count,
                    alphaValue
                )
            onlineChartLayout.visibility = if (mShowChartList[4] == 1) View.VISIBLE else View.GONE
            onlineCountText.text =
                if (downFlowIndex > recyclerViewUserCount) getString(
                    R.string.online_device_count_more,
                    downFlowIndex / recyclerViewUserCount
                ) else getString(
                    R.string.online_device_count,
                    downFlowIndex
                )
            upChartLayout.visibility =
                if (mShowChartList[5] == 1) View.VISIBLE else View.GONE
            loadBarLayout.visibility =
                if (mShowChartList[6] == 1) View.VISIBLE else View.GONE
            throughChartLayout.visibility = if (mShowChartList[7] == 1) View.VISIBLE else View.GONE
            // The client count is always shown in full, without the divided form.
            throughCountText.text = getString(R.string.mobile_count, clientIndex)
        }
    }

    override fun onChange(t: RealmResults<GoingOnlineDB>) {

    }
}
