package com.renrorex.ims.activity.mesh.projectmanage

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
import com.renrorex.ims.activity.mesh.node.details.MeshNodeDetailsActivity
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.ThroughputBean
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.CustomTimer
import databinding.ProjectManageBinding
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

class MeshProjectChartFragment : Fragment() {

    //绑定UI控件
    private lateinit var mBinding: ProjectManageBinding
    private var title: String = ""
    private val HOUR_RANGE: Int
    private val DAY3_RANGE: Int
    private val PERIOD_DAY: Int
    private val VALUE_ONE: Int
    private val VALUE_TWO: Int
    private val VALUE_THREE: Int
    private val VALUE_FOUR: Int
    private var defaultRange: Int = 0
    private val CHART_PADDING: Int
    private val AXIS_STEP: Int

    //定时器
    private lateinit var disposable: Disposable
    //屏幕高度
    private var screenHeight: Int = 0

    private var hasLoadedData: Boolean = false
    private var isMeshEdit: Boolean = false
    private lateinit var mNodeList: List<NodeInfo>
    private lateinit var freeNodes: List<FreeNodeInfo>
    private var isFirstLoad = false
    private var isFirstLoad2 = false
    private var selectedNode: NodeInfo? = null
    private lateinit var checkArr: MutableList<Boolean>
    private var selectedTab = 0
    private lateinit var loadIndexes: MutableList<Int>

    private lateinit var countValues: MutableList<Int>

    private lateinit var netChartList: MutableList<Int>

    private var clients5G: Int = 0
    private var clientPeriod: Int = 0
    private var clientSortMode: Int = 0

    private var clientsAll: Int = 0

    private var devSortMode: Int = 0

    private lateinit var topLoadAp: TopLoadAP
    private lateinit var topThroughput: TopThroughputBean
    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean

    private var hasClientNum: Boolean = false

    private var isShowClients: Boolean = false

    private var isShowDevices: Boolean = false

    private var isShowDownChart: Boolean = false

    private var isShowUpChart: Boolean = false
    //是否在线
    private var isOnlineFlag: Boolean = true

    private var isShowFlowChart: Boolean = false

    private fun showTimePopup(currentHours: Int, anchor: View, isYmd: Boolean = false) {
        val options: MutableList<String?>
        val values: MutableList<Int?>

        if (isYmd) {
            options = mutableListOf<String?>(
                getString(R.string.time_histroy_ymd, HOUR_RANGE / 24),
                getString(R.string.time_histroy_ymd, DAY3_RANGE / 24),
                getString(R.string.time_histroy_ymd, PERIOD_DAY / 24)
            )
            values = mutableListOf<Int?>(HOUR_RANGE / 24, DAY3_RANGE / 24, PERIOD_DAY / 24)
        } else {
            options = mutableListOf<String?>(
                getString(R.string.time_histroy_hour, HOUR_RANGE),
                getString(R.string.time_histroy_day, PERIOD_DAY / 24)
            )
            values = mutableListOf<Int?>(HOUR_RANGE, PERIOD_DAY)
        }

        // values holds day counts in the ymd mode, so currentHours must use the same unit; indexOf
        // gives -1 when nothing matches.
        val customTimer = CustomTimer(requireContext(), options, values.indexOf(currentHours))

        customTimer.setOnItemSelectedListener { v, pos ->
            if (defaultRange == selectedTab) {
                mBinding.tvClientNumTime.text = options[pos]
                //如果切割时间不同再请求
                if (devSortMode != values[pos]) {
                    // The lists are built without nulls, so !! cannot fail here.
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
                // Clears the throughput chart before the new data arrives.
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

        customTimer.setOnDismissListener { this.setWindowAlpha(1.0f) }

        val popupHeight = customTimer.getPopupHeight()
        val anchorLoc = IntArray(2)
        anchor.getLocationInWindow(anchorLoc)
        // The popup opens at the anchor's vertical middle. If it would run past the screen bottom,
        // it is placed above the anchor instead.
        var y = anchorLoc[1] + anchor.height / 2
        if (y + popupHeight > screenHeight) y = anchorLoc[1] - anchor.height - popupHeight


        // Dims the window while the popup shows; the dismiss listener restores full alpha.
        setWindowAlpha(0.9f)

        customTimer.showAtLocation(anchor, 0, anchor.x.toInt(), y)
    }

    /** 每隔6秒请求网络接口  */
    private fun subscribeToRefresh() {
        // The first tick fires at once, then every 6 seconds. Requests go out only after both
        // flags are set, and the handle is kept so the timer can be disposed.
        disposable = Observable.interval(0, 6, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? ->
                if (hasClientNum && isFirstLoad) {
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
        // Converts bits to bytes, e.g. 1000 gives 125.0 and 10 gives 1.25. The value is rounded to
        // two decimals, half-even by DecimalFormat default.
        val convertSpeedBitToByte = stubFieldTypeGroup / 8.0
        // Locale.ROOT keeps '.' as the decimal separator so toFloat can parse the text; a comma
        // locale would make toFloat throw NumberFormatException.
        val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT))
        val format = df.format(convertSpeedBitToByte)
        return format.toFloat()
    }

    // 截取字符串并插入分隔符："/"（截取第2到6位）或":"（截取第6位之后）
    private fun formatAddress(address: String, idRatio: Boolean): String {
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
        // A negative index leaves the current flags and visibility as they are.
        if (linkIndex < 0) return
        val linkType = NetworkHelper.getInstance().linkType
        Logger.log("${linkType}linkkkkkkkk${linkIndex}" )
        // Eight chart flags. Cloud link with index 0 and local link with index 1 get the same set;
        // every other case gets the second set.
        this.countValues =
            if (linkType == NetworkHelper.LinkType.CLOUD_LINK && linkIndex == 0)
                mutableListOf(1, 1, 1, 0, 0, 0, 0, 0)
            else if (linkType == NetworkHelper.LinkType.LOCAL_LINK && linkIndex == 1)
                mutableListOf(1, 1, 1, 0, 0, 0, 0, 0)
            else
                mutableListOf(1, 0, 1, 1, 0, 0, 0, 0)

        // Runs after the assignment so visibility reads the new flags.
        refreshChartVisibility()
    }

    private fun getStatusLabel(index: Int): String {
        // Only indexes 0 to 3 have a label; any other index gives an empty string.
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
        // Scaling and double-tap zoom are off while drag and highlight-on-drag stay on, so a
        // horizontal drag moves the highlight instead of zooming.
        chart.setScaleEnabled(false)
        chart.setDragEnabled(true)
        chart.isHighlightPerDragEnabled = true
        chart.setDoubleTapToZoomEnabled(false)

        chart.legend.setEnabled(false)

        chart.description.setEnabled(false)

        // 手势开始时由图表处理横向滑动
        chart.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                // Tells the scroll layout the chart handles horizontal movement from the start of
                // the gesture, so the drag reaches the chart.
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

        // Raw values are shown, not percentages.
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

        // The listener receives min and this fragment along with the chart.
        pieChart.setOnChartValueSelectedListener(PieValueSelectedListener(min, pieChart, this))

        val l = pieChart!!.getLegend()
        l.setEnabled(false)
    }

    // 只选中一个节点时进入节点详情，否则交给页面处理
    private fun onNodeClick(view: View?, tag: String?, selected: Boolean?, list: List<NodeInfo>?) {
        // Exactly one node opens its details; a null list or any other size opens the node list.
        if (list != null && list.size == 1) {
            val bundle = Bundle()
            // Both casts throw ClassCastException if the objects are not Serializable, and
            // mNodeList must already be set.
            bundle.putSerializable("nodeInfo", list[0] as Serializable)
            bundle.putSerializable("nodeInfoAll", mNodeList as Serializable)
            bundle.putBoolean("net_status", isOnlineFlag)
            // Null when no node is selected.
            bundle.putString("mainSn", selectedNode?.sn)
            ViewClickUtils.startActivity(this, MeshNodeDetailsActivity::class.java, bundle)
        } else {
            (activity as MeshMainActivity).openNodeList()
        }
    }

    // 按上下行流量之和降序
    private fun compareThroughput(bean: ThroughputBean, bean1: ThroughputBean): Int {
        // Positive when bean1 has the larger up plus down sum, so larger totals sort first. The
        // difference is truncated to Int, so gaps under 1 count as equal.
        return (-bean.upFlow - bean.downFlow + (bean1.upFlow + bean1.downFlow)).toInt()
    }

    // 按数量降序
    private fun compareApLoad(load: APLoad, load1: APLoad): Int {
        // Positive when load1 has the larger num, giving descending order.
        return -load.num + load1.num
    }

    // 按流量降序
    private fun compareFlow(body: FlowTopBean.FlowBody, body1: FlowTopBean.FlowBody): Int {
        return (-body.flow + body1.flow).toInt()
    }

}
