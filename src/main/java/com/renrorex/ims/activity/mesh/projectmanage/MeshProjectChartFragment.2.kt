package com.renrorex.ims.activity.mesh.projectmanage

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
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.widget.ChartMarkerView
import com.renrorex.ims.widget.TimeMarkerView
import com.renrorex.ims.widget.ToastUtils2
import databinding.ProjectManageBinding
import app.zendavio.ChartOptionAdapter
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import dialog.DialogBuilder
import dialog.DialogCustomView

class MeshProjectChartFragment :Fragment(){

    private var title: String = ""
    private lateinit var nodeList:List<NodeInfo>
    private lateinit var freeNodes:List<FreeNodeInfo>
    private var selectedNode: NodeInfo ? = null
    private lateinit var mCheckArr:MutableList<Boolean>
    private lateinit var mShowChartList:MutableList<Int>
    private  lateinit var mDefChartList:MutableList<Int>
    private lateinit var mOptions:List<String>
    private lateinit var mNetChartList:MutableList<Int>
    private lateinit var mBinding:ProjectManageBinding
    private var selectedTab = 0
    private val HOUR_RANGE = 24
    private val PERIOD_DAY = 24
    private val VALUE_TWO = 2
    private val VALUE_THREE = 3
    private val VALUE_FOUR = 4
    private val AXIS_MIN = 0
    private val THRESHOLD_4096 = 4096
    private val CHART_PADDING = 3
    private val THRESHOLD_40960 = 40960
    private val CHART_SPACING = 2
    private val AXIS_STEP = 20
    private val MAX_PERCENT = 80
    private val DEFAULT_400 = 400
    private val DEFAULT_1000 = 1000
    private val DEFAULT_4000 = 4000




    private var isFirstLoad = true


    /**
     * Plots two_four_num and fifth_g_num against historyTime indexes, with the y range derived
     * from their largest value.
     */
    private fun updateChart(chart: LineChart, show_two_four: Boolean, show_five: Boolean) {
        val offsetNum = when (clientSortMode) {
            HOUR_RANGE -> 9
            PERIOD_DAY -> 72
            else -> 6
        }

        // Returns before touching the chart if data has not arrived or either series is null, so
        // the chart keeps whatever it showed last.
        if (!::mWirelessNum.isInitialized) return
        val historyTime = mWirelessNum.historyTime ?: return
        val two_four_num = mWirelessNum.two_four_num
        val fifth_g_num = mWirelessNum.fifth_g_num
        if (two_four_num==null||fifth_g_num==null) return

        val two_four_all = mutableListOf<Entry>()
        val five_all = mutableListOf<Entry>()
        for ((index,_) in historyTime.withIndex()) {
            var twoFourValue:Float = 0F
            var fiveValue:Float = 0F
            // A series shorter than historyTime is padded with 0, so both entry lists always match
            // historyTime in length.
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
        // Maxima cover the whole series, including values past the end of historyTime that get no
        // entry; an empty series counts as 0.
        var maxTwoFour = two_four_num.maxOrNull() ?: 0
        var maxFifth= fifth_g_num.maxOrNull() ?: 0
        val maxVal = maxOf(maxTwoFour, maxFifth)
        // Round large values up to a multiple of 40, otherwise snap to the next fixed level
        val axisMax = when {
            // For example, 4001 becomes (100+1)*40 = 4040, while 4040 stays 4040; 1500 maps to
            // 4000, 500 to 1000, 100 to 400, 50 to 80 and 0 to 20.
            maxVal > DEFAULT_4000 -> if (maxVal % 40 == 0) maxVal else (maxVal/40+1)*40
            maxVal > DEFAULT_1000 -> DEFAULT_4000
            maxVal > DEFAULT_400 -> DEFAULT_1000
            maxVal > MAX_PERCENT -> DEFAULT_400
            maxVal > AXIS_STEP -> MAX_PERCENT
            else -> AXIS_STEP
        }
        val axisLeft = chart.axisLeft
        axisLeft.setAxisMinimum(AXIS_MIN.toFloat())
        axisLeft.setAxisMaximum(axisMax.toFloat())
        // Integer division: 4040 gives 1010 and 80 gives 20.
        axisLeft.setGranularity((axisMax / 4).toFloat())
        // X 轴样式
        val xAxis = chart.xAxis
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
               // In this mode every index inside historyTime gets text; in other modes only every
               // offsetNum-th index does, and indexes past the end get an empty string.
               if (clientSortMode == HOUR_RANGE) {
                   if (index < historyTime.size) {
                       result = formatHistoryTime(historyTime[index], clientSortMode == HOUR_RANGE)
                   }
               } else if (index % offsetNum == 0 && index < historyTime.size) {
                   result = formatHistoryTime(historyTime[index], clientSortMode == HOUR_RANGE)
               }
               return result
           }
        })

        // Both series shown uses ChartMarkerView, neither clears the marker, and exactly one uses
        // TimeMarkerView, told which one through show_two_four.
        when{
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
                mv.setMChart(chart)
            }
        }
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
        // Both data sets are always added, the two_four_all one first, whatever the show flags
        // are.
        val lineData=LineData(lineDataSet1,lineDataSet2)
        chart.data=lineData
        chart.invalidate()

    }

    @SuppressLint("SetTextI18n")
    private fun showChartPicker(){

        val view = layoutInflater.inflate(R.layout.dialog_chart_filter_layout, null, false)
        view.findViewById<TextView>(R.id.tv_chart_picker_title).text = getString(
            R.string.up_to_char_filter_chart_small,
            3
        )
        val gridView = view.findViewById<GridView>(R.id.chart_gridview)
        // Each slot equal to 1 starts checked.
        mCheckArr=mShowChartList.map { i->i==1 } as MutableList<Boolean>
        val tempAdapter= ChartOptionAdapter(mOptions, mCheckArr,requireContext(), R.layout.item_chart_option)
        gridView.adapter = tempAdapter
        gridView.setOnItemClickListener { _, _, position, _ ->
            if (tempAdapter.isChecked(position)||tempAdapter.checkedCount()<3){
                tempAdapter.toggleChecked(position)
            }else{
                ToastUtils2.showToast(R.string.up_to_char_filter_chart)
            }
        }
        tempAdapter.setOnBindItem { rootView: View, data: String, isSelect:Boolean, position:Int ->
            val tv_str = rootView.findViewById<TextView>(R.id.tv_chart_title)
            val chart_rootview = rootView.findViewById<ConstraintLayout>(R.id.cl_chartrootview)
            val iv_chart_select = rootView.findViewById<ImageView>(R.id.iv_chart_select)
            tv_str.text = data

            tv_str.setTextColor(ContextCompat.getColor(requireContext(),if (isSelect) R.color.chart_1st_datacolor else R.color.textColorPrimary))
            chart_rootview.isSelected = isSelect
            iv_chart_select.visibility = if (isSelect) View.VISIBLE else View.GONE
        }

        DialogBuilder.newDialog(activity)
            .setContentHolder(DialogCustomView(view)).setCancelable(true)
            .setContentBackgroundResource(R.drawable.shape_f4f4f4_8dp).setGravity(Gravity.BOTTOM)
            .setOnClickListener { dlg: DialogBuilder, rootView: View ->
                when (rootView.id) {
                    // Only this button hands the checked indexes to the activity and closes the
                    // dialog; the host must be MeshMainActivity or the cast throws.
                    R.id.dialogCustomCancelBtn -> {
                        val subTitle = tempAdapter.getCheckedIndexes()
                        (activity as MeshMainActivity).updateNetStatusGraphs(subTitle)
                        dlg.dismiss()
                    }
                    R.id.dialogCustomResertBtn->{
                        // Reset only restores the default checks inside the dialog; nothing is
                        // sent until the other button is pressed.
                        mCheckArr=mDefChartList.map { i->i==1 } as MutableList<Boolean>
                        tempAdapter.setCheckedList(mCheckArr)
                    }
                }

            }
            .create()
            .show()
    }

    private lateinit var mWirelessNum: HistoryClientNum
    private var defaultRange = HOUR_RANGE
    private var devSortMode = HOUR_RANGE
    private var clients5G = HOUR_RANGE
    private var clientPeriod = HOUR_RANGE
    private var clientSortMode = HOUR_RANGE
    private var clientsAll= AXIS_MIN
    private var firstToggle = false
    private var secondToggle = false
    private var thirdToggle = false

    private fun refreshChartVisibility() {
        // mNetChartList must be initialised before this runs, otherwise reading it throws.
        if (mNetChartList.isNullOrEmpty()) {
            // This shares the default list object rather than copying it.
            mShowChartList=mDefChartList
        }else if (mNetChartList.size == 6) {
            // Map the six server-side entries onto the eight local chart slots
            mShowChartList= mutableListOf(0,0,0,0,0,0,0,0)
            // Slots 3 and 5 get no source value and stay 0, so those two cards are always hidden
            // when six entries arrive.
            mShowChartList[0]=mNetChartList[0]
            mShowChartList[4]=mNetChartList[1]
            mShowChartList[2]=mNetChartList[2]
            mShowChartList[6]=mNetChartList[3]
            mShowChartList[7]=mNetChartList[4]
            mShowChartList[1]=mNetChartList[5]
        }else{
            // Any other size is used as given; it needs at least eight entries or the indexing
            // below throws.
            mShowChartList=mNetChartList
        }
        mBinding.chartCard0.visibility =  if (mShowChartList[0]==1) View.VISIBLE else View.GONE
        // Ranges above 24 are shown in whole days by integer division, so 168 gives 7 and 36 gives
        // 1; 24 or less is shown in hours.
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

    companion object {
        /**
         * mesh网 图表详情fragment
         * @return MeshProjectChartFragment
         */
        @JvmStatic
        fun newInstance(param1: String) =
            MeshProjectChartFragment().apply {
                arguments = Bundle().apply {
                    putString("param1",param1)
                }
            }
    }
}
