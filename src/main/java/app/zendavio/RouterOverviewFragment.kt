/*
 * Builds the router overview screen: line charts of online and offline device history, client
 * counts, 2.4G and 5G client counts and WAN rate, pie charts of top up-flow, down-flow, throughput
 * and AP load, plus project status, notices, Wi-Fi summary and a bar of newly online devices read
 * from Realm. The hosting RouterMainActivity pushes data in through the public set and show
 * methods. Each of these stores a bean and redraws at once from mBinding, so the view must already
 * be inflated. The fragment asks the activity for data from onViewCreated, from pull-to-refresh
 * and from a 6-second polling loop. That loop only acts while isForeground and pregetPortID are
 * both true, which visibility changes and onResume/onPause switch. Which chart cards show comes
 * from an eight-slot flag list that initDefaultCharts, the activity's netStatusGraphs and the
 * chart picker dialog feed into applyChartVisibility.
 */
package app.zendavio

import com.github.mikephil.charting.formatter.IAxisValueFormatter
import io.reactivex.disposables.Disposable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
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
import io.realm.RealmChangeListener
import io.realm.RealmResults
import kotlin.math.max
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.RouterMainActivity
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import android.annotation.SuppressLint
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet
import databinding.FragmentBinding
import java.util.Collections
import java.util.Comparator
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrorex.ims.widget.ToastUtils2
import com.bumptech.glide.Glide
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.widget.CustomTimer
import io.reactivex.Observable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import log.Logger
import app.db.RealmManager
import app.util.CommonUtils
import android.graphics.Color
import android.view.MotionEvent
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.renrorex.ims.activity.monitor.MonitorDetailActivity
import com.renrorex.ims.activity.newmessage.NewMessageActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity
import com.renrorex.ims.activity.router.gateway.GateWayActivity
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity
import com.renrorex.ims.activity.router.microdetail.MicroNodeActivity
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailActivity
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.io.Serializable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.ProjectDevResponse
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import app.util.RxUtils
import app.util.setGone
import app.util.setVisible
import app.util.portStatusText
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.network.bean.LoopConfigResponse
import com.renrorex.ims.network.bean.PrivateConfigResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import app.util.ScreenUtils

/**
 * 路由器总览主界面
 *
 * Overview fragment hosted by RouterMainActivity. It also acts as a Realm change listener for
 * GoingOnlineDB results.
 *
 * Fragment that draws the top up-flow, down-flow, throughput and AP-load pie charts and the WAN
 * rate line chart; each update method reads its lateinit bean, so that bean must be set before the
 * method runs.
 */
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {
    /**
     * Set only by setHistoryOnline. updateDevOnlineChart checks isInitialized and draws nothing
     * until this has been set.
     */
    private lateinit var mDevHistoryStatus: HistoryDeviceOnlineBean
    /**
     * Set by setTopLoad, read by updateApLoadPie and returned by getTopLoad. Reading it before it
     * is set throws, as for any lateinit property.
     */
    private lateinit var topApLoad: TopLoadAP
    private lateinit var topThroughput: TopThroughputBean
    /**
     * Client history for the wireless/total chart, set by setHistoryClientNum2. The 2.4G/5G chart
     * uses mWirelessNum instead.
     */
    private lateinit var mClientNum: HistoryClientNum
    private lateinit var clientNum2: HistoryClientNum
    /**
     * Up-flow and down-flow rankings, set by setUpFlowTop and setDownFlowTop and drawn by the
     * matching pie update methods.
     */
    private lateinit var upFlowTop: FlowTopBean
    private lateinit var downFlowTop: FlowTopBean
    /**
     * Subscription of the polling loop. startPolling replaces it, and onDestroy passes it to
     * RxUtils.dispose.
     */
    private lateinit var mDisposable: Disposable
    private var mPiePage: Int = 0
    private var mPiePageTotal: Int = 0
    private var apClassify: ApClassifyBean? = null
    private var mPieDownLoad = false
    private var param1: String? = null
    private lateinit var mBinding: FragmentBinding
    private var mIsVisibleToUser: Boolean = false
    private var mPages: MutableList<String> = mutableListOf()
    private var mHasClient: Boolean = false
    private var checkedStates: MutableList<Boolean> = mutableListOf()
    private var mDays: MutableList<Int> = mutableListOf()
    private var AnowList: MutableList<Int> = mutableListOf()
    private var mTime: MutableList<Int> = mutableListOf()
    private var mIndex: Int = 0
    private var mHasAP: Boolean = false
    private var mHasApLoadSlow: Boolean = false
    private var mUserGone: Boolean = false
    private var mIsSubUser: Boolean = false
    private var mHasWlan: Boolean = false
    private var mHasNetConfig: Boolean = false
    private var mIsSupportNetworkTag: Boolean = false
    /**
     * Up and down rate history, set by setWanRate. updateWanRateChart returns early while it is
     * unset.
     */
    private lateinit var wanRate: WanRateBean
    private var mClientTitle: String = ""

    // Time spans in hours
    private val mHalfDay = 12
    private val mOneDay = 24
    private val mThreeDays = 72
    private val mWeek = 168

    /**
     * Marker types handed to ChartMarkerView and TimeMarkerView. The device chart passes 1, the
     * client chart passes 3, and the band chart passes 4 through fourthOptionId.
     */
    private val mDevMarkerType = 1
    private val mMarkerTypeTwo = 2
    private val mClientMarkerType = 3
    private val mMarkerTypeFour = 4
    private val mYAxisLabelCount = 5

    /**
     * Rate steps in the units that formatRatioToFloat returns. 4096, 20480, 40960 and 102400 are
     * 4, 20, 40 and 100 times 1024. updateWanRateChart reads them through the colorA to colorD and
     * midRateLimit aliases to choose the top of the y-axis.
     */
    private val mFlow400 = 400
    private val mFlow4K = 4096
    private val mFlow20K = 20480
    private val mFlow40K = 40960
    private val mFlow100K = 102400

    // Steps for the top of the count axis
    private val mCount20 = 20
    private val mCount40 = 40
    private val mCount100 = 100
    private val mCount400 = 400
    private val mCount1000 = 1000
    private val mCount4000 = 4000

    /**
     * mDevTimeSpan, mClientTimeSpan and the other spans start at 24, equal to mOneDay. At that
     * value the device and client charts label every 9th slot and use the time form, not the date
     * form.
     */
    private var mSelectedIndex = mIndex
    private var mTimeSpan = 24
    private var mDevTimeSpan = 24
    private var mClientTimeSpan = 24
    private var mFlowTimeSpan = 24
    private var mDayCount = 24 / 24
    private var mInterval = 1200
    private var mShowDevOnline = true
    private var show24 = true
    private var show5 = true
    private var mShowDevOffline = true
    private var mShowClientWireless = true
    private var mShowClientTotal = true
    private var mShowUpFlow = true
    private var mShowDownFlow = true
    private var mShowApLoad = true
    private var mShowThroughput = true
    private var mNeedRefresh = true
    private var upPieAdapter: PieListAdapter = PieListAdapter()
    private var downPieAdapter: PieListAdapter = PieListAdapter()
    private var apPieAdapter: PieListAdapter = PieListAdapter()
    private var throughPieAdapter: PieListAdapter = PieListAdapter()
    private var clientHasData: Boolean = true
    private var mDataOnline: MutableList<RemoteDeviceBean> = arrayListOf()
    /**
     * Adapters that let Collections.sort use the compare functions near the end of the class. Each
     * one orders largest first.
     */
    private val mThroughputComparator =
        Comparator<ThroughputBean> { bean, bean1 -> compareThroughput(bean, bean1) }
    private val mApLoadComparator =
        Comparator<APLoad> { load, load1 -> compareApLoad(load, load1) }
    private val mFlowComparator =
        Comparator<FlowTopBean.FlowBody> { body, body1 -> compareFlowBody(body, body1) }

    companion object {

        /**
         * Packs both strings into the arguments Bundle under "param1" and "param2". onCreate reads
         * them back, and param1 becomes the application token.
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

    /**
     * Redraws the online/offline device history from mDevHistoryStatus. showActive and
     * mShowDevOffline decide which of the two lines is visible and which marker is used. Both
     * datasets are always built, so toggling a line only changes visibility, and the click
     * handlers call this again after flipping a flag.
     */
    private fun updateDevOnlineChart(mDevOnlineChart: LineChart, showActive: Boolean, mShowDevOffline: Boolean) {
        // Label step on the x-axis: 9 slots when the span is 24 hours, 72 when it is 168 hours, 6
        // for any other span. With 24, labels fall on positions 0, 9, 18 and so on.
        val mDay = if (mDevTimeSpan == mOneDay) 9 else if (mDevTimeSpan == mWeek) 72 else 6
        if (!::mDevHistoryStatus.isInitialized) {
            return
        }
        val times = mDevHistoryStatus.historyTime
        val activeData = mDevHistoryStatus.getDevNum()
        val offlineData = mDevHistoryStatus.getOffDevNum()
        // If any of the three lists is missing, the method returns and the previous chart data
        // stays on screen.
        if (activeData == null || offlineData == null || times == null) return
        val mActiveVals: MutableList<Entry> = ArrayList()
        val mOfflineVals: MutableList<Entry> = ArrayList()
        // The x positions follow the time list. A value list shorter than the time list plots 0
        // for the missing slots, so 5 times with 3 active values give entries 3 and 4 the value 0.
        val size = times.size
        for (i in 0 until size) {
            var valOne = 0f
            if (i <= activeData.size - 1) {
                valOne = activeData[i].toFloat()
            }
            mActiveVals.add(Entry(i.toFloat(), valOne))
            var valTwo = 0f
            if (i <= offlineData.size - 1) {
                valTwo = offlineData[i].toFloat()
            }
            mOfflineVals.add(Entry(i.toFloat(), valTwo))
        }
        // The maximum starts from the first element, so an empty list counts as 0. Values are
        // truncated to Int before they are compared.
        var activeMax = activeData.firstOrNull()?.toInt() ?: 0
        var offlineMax = offlineData.firstOrNull()?.toInt() ?: 0
        for (i in activeData) {
            val value = i.toInt()
            if (activeMax < value) {
                activeMax = value
            }
        }
        for (i in offlineData) {
            val value = i.toInt()
            if (offlineMax < value) {
                offlineMax = value
            }
        }
        val maxValue = max(activeMax, offlineMax)
        // Round the top of the axis up to the next step
        val topValue = if (maxValue > mCount4000) {
            // Above 4000 the top rises to the next multiple of 40. For example, 4010 gives (100 +
            // 1) * 40 = 4040, while 4080 stays as it is.
            if (maxValue % 40 != 0) {
                (maxValue / 40 + 1) * 40
            } else maxValue
        } else if (maxValue <= mCount1000) {
            // At 4000 or below the top snaps to a fixed step: up to 40 gives 40, 41 to 100 gives
            // 100, 101 to 400 gives 400, 401 to 1000 gives 1000, and 1001 to 4000 gives 4000. A
            // maximum of 250 therefore draws the axis up to 400.
            if (maxValue <= mCount400) {
                if ((maxValue > this.mCount100)) {
                    mCount400
                } else {
                    if ((maxValue <= mCount40)) mCount40 else mCount100
                }
            } else mCount1000
        } else mCount4000
        val yAxis = mDevOnlineChart.axisLeft
        yAxis.setLabelCount(mYAxisLabelCount)
        yAxis.setAxisMaximum(topValue.toFloat())
        // A granularity of a quarter of the top, together with five labels, puts the gridlines at
        // 0, 25, 50, 75 and 100 percent. A top of 400 gives steps of 100. Integer division means a
        // top of 4040 gives steps of 1010.
        yAxis.setGranularity((topValue / 4).toFloat())
        val xAxis = mDevOnlineChart.xAxis
        // For a week, eight evenly forced labels are drawn and spaced mDay (72) slots apart. For
        // other spans there is one label slot per time entry, and the formatter blanks all but
        // every mDay-th one.
        if (mDevTimeSpan == mWeek) {
            xAxis.setLabelCount(8, true)
        } else {
            xAxis.setLabelCount(times.size, false)
        }
        xAxis.setGranularity(if (mDevTimeSpan == mWeek) mDay.toFloat() else 1f)
        // Week view labels each position with the date form of its time string. Other spans label
        // only positions that are multiples of mDay, in the time form. A position at or past the
        // end of times returns an empty label.
        mDevOnlineChart.xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val position = value.toInt()
                return if (mDevTimeSpan == mWeek) {
                    if (position < times.size) {
                        formatTimeLabel(times[position], true)
                    } else {
                        ""
                    }
                } else {
                    if (position % mDay == 0 && position < times.size) {
                        formatTimeLabel(times[position], false)
                    } else ""
                }
            }
        })
        // Both lines shown gives a ChartMarkerView for the two values. Neither shown removes the
        // marker. Exactly one shown gives a TimeMarkerView, and showActive tells it which line is
        // visible. The marker also gets the chart through mChart.
        if (showActive && mShowDevOffline) {
            val marker = ChartMarkerView(
                requireContext(),
                mDevOnlineChart,
                times,
                mDevMarkerType
            )
            mDevOnlineChart.setMarker(marker)
            marker.mChart = mDevOnlineChart
        } else if (!showActive && !mShowDevOffline) {
            mDevOnlineChart.setMarker(null)
        } else {
            val marker = TimeMarkerView(
                requireContext(),
                mDevOnlineChart,
                times,
                mDevMarkerType,
                showActive
            )
            mDevOnlineChart.setMarker(marker)
            marker.mChart = mDevOnlineChart
        }
        // The two datasets share highlight, width and curve settings and differ only in color,
        // fill drawable and the visibility flag. LineData keeps them in the order active, then
        // offline.
        val activeDataSet = LineDataSet(mActiveVals, "")
        activeDataSet.setHighlightEnabled(true)
        activeDataSet.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
        activeDataSet.enableDashedHighlightLine(8f, 8f, 0f)
        activeDataSet.setHighlightLineWidth(1f)
        activeDataSet.setLineWidth(1.5f)
        activeDataSet.setDrawHorizontalHighlightIndicator(false)
        activeDataSet.setColor(ContextCompat.getColor(requireContext(), R.color.chart_online_line))
        activeDataSet.setDrawCircles(false)
        activeDataSet.setDrawValues(false)
        activeDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        activeDataSet.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fade_chart_online))
        activeDataSet.setDrawFilled(true)
        activeDataSet.setVisible(showActive)
        val offlineDataSet = LineDataSet(mOfflineVals, "")
        offlineDataSet.setHighlightEnabled(true)
        offlineDataSet.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
        offlineDataSet.enableDashedHighlightLine(8f, 8f, 0f)
        offlineDataSet.setHighlightLineWidth(1f)
        offlineDataSet.setLineWidth(1.5f)
        offlineDataSet.setDrawHorizontalHighlightIndicator(false)
        offlineDataSet.setColor(ContextCompat.getColor(requireContext(), R.color.chart_offline_line))
        offlineDataSet.setDrawCircles(false)
        offlineDataSet.setDrawValues(false)
        offlineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        offlineDataSet.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fade_chart_offline))
        offlineDataSet.setDrawFilled(true)
        offlineDataSet.setVisible(mShowDevOffline)
        val lineData = LineData(activeDataSet, offlineDataSet)
        mDevOnlineChart.setData(lineData)
        mDevOnlineChart.invalidate()
    }

    /**
     * Same pipeline as updateDevOnlineChart, for the wireless and total client counts in
     * mClientNum. mShowHistoryLineMain controls the wireless line and mShowHistoryLine2 the total
     * line, and the two flags choose the marker in the same way.
     */
    private fun updateClientNumChart(
        mLineChart: LineChart,
        mShowHistoryLineMain: Boolean,
        mShowHistoryLine2: Boolean
    ) {
        // Same label step rule as the device chart, keyed on mClientTimeSpan: 24 hours gives 9,
        // 168 hours gives 72, anything else gives 6.
        val mDay = if (mClientTimeSpan == mOneDay) 9 else if (mClientTimeSpan == mWeek) 72 else 6
        if (!::mClientNum.isInitialized) {
            return
        }
        val date = mClientNum.historyTime
        val wireless = mClientNum.getWirelessNum()
        val all = mClientNum.getTotalNum()
        if (wireless == null || all == null || date == null) return

        val mWirelessVals: MutableList<Entry> = ArrayList()
        val mAllVals: MutableList<Entry> = ArrayList()

        // Missing trailing values in either list plot as 0 at their time slot, which keeps both
        // lines as long as the date list.
        val size = date.size
        for (i in 0 until size) {
            var valOne = 0f
            if (i <= wireless.size - 1) {
                valOne = wireless[i].toFloat()
            }
            mWirelessVals.add(Entry(i.toFloat(), valOne))
            var valTwo = 0f
            if (i <= all.size - 1) {
                valTwo = all[i].toFloat()
            }
            mAllVals.add(Entry(i.toFloat(), valTwo))
        }
        var wirelessMax = wireless.firstOrNull()?.toInt() ?: 0
        var allMax = all.firstOrNull()?.toInt() ?: 0
        for (i in wireless) {
            val value = i.toInt()
            if (wirelessMax < value) {
                wirelessMax = value
            }
        }
        for (i in all) {
            val value = i.toInt()
            if (allMax < value) {
                allMax = value
            }
        }
        val wlanValueMax: Int = max(wirelessMax, allMax)
        // Round the top of the axis up to the next step
        val yMaxValue = if (wlanValueMax > mCount4000) {
            if (wlanValueMax % 40 != 0) {
                (wlanValueMax / 40 + 1) * 40
            } else wlanValueMax
        } else if (wlanValueMax <= mCount1000) {
            // Same fixed steps as the device chart. For example, 90 clients at most gives an axis
            // top of 100, and 37 gives 40.
            if (wlanValueMax <= mCount400) {
                if ((wlanValueMax > this.mCount100)) {
                    mCount400
                } else {
                    if ((wlanValueMax <= mCount40)) mCount40 else mCount100
                }
            } else mCount1000
        } else mCount4000

        val yAxis = mLineChart.axisLeft
        yAxis.setLabelCount(mYAxisLabelCount)
        yAxis.setAxisMaximum(yMaxValue.toFloat())
        yAxis.setGranularity((yMaxValue / 4).toFloat())

        val xAxis = mLineChart.xAxis
        // The week view forces eight labels. Otherwise one label slot per date entry is set, and
        // the formatter below thins them.
        if (mClientTimeSpan == mWeek) {
            xAxis.setLabelCount(8, true)
        } else {
            xAxis.setLabelCount(date.size, false)
        }
        xAxis.setGranularity(if (mClientTimeSpan == mWeek) mDay.toFloat() else 1f)
        mLineChart.xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val position = value.toInt()
                return if (mClientTimeSpan == mWeek) {
                    if (position < date.size) formatTimeLabel(date[position], true) else ""
                } else {
                    if (position % mDay == 0 && position < date.size) {
                        formatTimeLabel(date[position], false)
                    } else ""
                }
            }
        })
        // Marker selection as in the device chart. The TimeMarkerView receives
        // mShowHistoryLineMain so it knows whether the wireless or the total line is the visible
        // one.
        if (mShowHistoryLineMain && mShowHistoryLine2) {
            val marker = ChartMarkerView(
                requireContext(),
                mLineChart,
                date,
                mClientMarkerType
            )
            mLineChart.setMarker(marker)
            marker.mChart = mLineChart
        } else if (!mShowHistoryLineMain && !mShowHistoryLine2) {
            mLineChart.setMarker(null)
        } else {
            val marker = TimeMarkerView(
                requireContext(),
                mLineChart,
                date,
                mClientMarkerType,
                mShowHistoryLineMain
            )
            mLineChart.setMarker(marker)
            marker.mChart = mLineChart
        }

        // The wireless line uses the online fill drawable and the total line uses its own fill.
        // Both stay in the data so that toggling only changes visibility.
        val mSet1 = LineDataSet(mWirelessVals, "")
        mSet1.setHighlightEnabled(true)
        mSet1.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
        mSet1.enableDashedHighlightLine(8f, 8f, 0f)
        mSet1.setHighlightLineWidth(1f)
        mSet1.setLineWidth(1.5f)
        mSet1.setDrawHorizontalHighlightIndicator(false)
        mSet1.setColor(ContextCompat.getColor(requireContext(), R.color.chart_wireless_line))
        mSet1.setDrawCircles(false)
        mSet1.setDrawValues(false)
        mSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        mSet1.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fade_chart_online))
        mSet1.setDrawFilled(true)
        mSet1.setVisible(mShowHistoryLineMain)

        val mSet2 = LineDataSet(mAllVals, "")
        mSet2.setHighlightEnabled(true)
        mSet2.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.white_color))
        mSet2.enableDashedHighlightLine(8f, 8f, 0f)
        mSet2.setHighlightLineWidth(1f)
        mSet2.setLineWidth(1.5f)
        mSet2.setDrawHorizontalHighlightIndicator(false)
        mSet2.setColor(ContextCompat.getColor(requireContext(), R.color.chart_offline_line))
        mSet2.setDrawCircles(false)
        mSet2.setDrawValues(false)
        mSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        mSet2.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fade_chart_all))
        mSet2.setDrawFilled(true)
        mSet2.setVisible(mShowHistoryLine2)

        val data = LineData(
            mSet1,
            mSet2
        )

        mLineChart.setData(data)
        mLineChart.invalidate()
    }
    /**
     * Both hold screen dimensions read in onViewCreated: pageIndex the width and pageCount the
     * height.
     */
    private var pageIndex = 0
    private var pageCount = 0

    private var title: String? = null
    private val axisMin: Int = 0
    /**
     * Index values the fragment sends to the activity in onViewCreated and onRefresh. clientIndex
     * is also shown in throughCountText.
     */
    private var clientIndex = 0
    private var chartFlag = false
    private var apLoadReady = false
    private var pieAdapter: PieListAdapter = PieListAdapter()
    private var downFlowReady = false
    private lateinit var chartValues: List<Int>
    private lateinit var otherChartValues: List<Int>
    private var chartType = 0
    private var alphaValue = 0
    private var remoteDevices: MutableList<RemoteDeviceBean> = ArrayList()
    /**
     * Wires the header and tool views to ActionClickListener and the chart cards and toggles to
     * the id-based dispatch below. The toggles follow one pattern: flip the layout tag, restyle
     * icon and text, set the matching show flag, then redraw that chart with both of its flags.
     */
    private fun setupClickListeners() {
        with(mBinding) {
            // Clicks on these views go to ActionClickListener. The views in the second
            // registration below are dispatched inline by id instead.
            ViewClickUtils.setClickListener(
                iclNoVerified, tvNoVerified, layoutVerify.btnCheckVerify, layoutVerify.root,
                llTerminalAll, llTerminalWire, llTerminalWireless, clLoopConfig, clPrivateConfig, llWifi
            ) {
                ActionClickListener(this, this@RouterOverviewFragment).invoke(it)
            }
        }

        // Views registered here are handled by id in the when below. A view missing from this list
        // never reaches its branch.
        ViewClickUtils.setViewsClickListener(
            mBinding.ivAnalyze, mBinding.textShowTime, mBinding.wanUpLayout, mBinding.wanDownLayout,
            mBinding.textOnlineTime, mBinding.onlineMarkLayout, mBinding.offlineMarkLayout, mBinding.textThroughTime,
            mBinding.textUserTime, mBinding.userWirelessLayout, mBinding.textUserWirelessTime, mBinding.userAllLayout,
            mBinding.user24Layout, mBinding.user5Layout, mBinding.upChartLayout, mBinding.downChartLayout,
            mBinding.loadBarLayout, mBinding.throughChartLayout, mBinding.wanChartLayout, mBinding.userChartLayout,
            mBinding.userWirelessChartLayout, mBinding.onlineChartLayout
        ) {
            // Dispatch by the id of the clicked view
            when (it.id) {
                R.id.btn_back -> {
                    (activity as RouterMainActivity).onBackPressedDispatcher.onBackPressed()
                }
                // Tapping a chart card with highlightValues(null) clears the current highlight and
                // its marker.
                R.id.down_chart_layout -> {
                    mBinding.downChart.highlightValues(null)
                }
                R.id.iv_analyze -> {
                    showChartPicker()
                }
                R.id.load_bar_layout -> {
                    mBinding.loadBarChart.highlightValues(null)
                }
                // A tag equal to the Int 1 means the line is hidden. Any other tag, including an
                // unset one, counts as shown, so the first tap hides the offline line and stores
                // 1.
                R.id.offline_mark_layout -> {
                    if (mBinding.offlineMarkLayout.tag == 1) {
                        mBinding.offlineMarkLayout.tag = 0
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvOfflineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowDevOffline = true
                    } else {
                        mBinding.offlineMarkLayout.tag = 1
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOfflineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowDevOffline = false
                    }
                    updateDevOnlineChart(mBinding.chartOnline, mShowDevOnline, mShowDevOffline)
                }
                R.id.online_chart_layout -> {
                    mBinding.chartOnline.highlightValues(null)
                }
                R.id.online_mark_layout -> {
                    if (mBinding.onlineMarkLayout.tag == 1) {
                        mBinding.onlineMarkLayout.tag = 0
                        mBinding.ivOnlineMark.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvOnlineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowDevOnline = true
                    } else {
                        mBinding.onlineMarkLayout.tag = 1
                        mBinding.ivOnlineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOnlineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowDevOnline = false
                    }
                    updateDevOnlineChart(mBinding.chartOnline, mShowDevOnline, mShowDevOffline)
                }
                // currentChartIndex records which chart opened the popup. onTimeOptionSelected
                // reads it to route the chosen span, and the stored timer value preselects the
                // current option.
                R.id.text_online_time -> {
                    currentChartIndex = BWTIMER
                    showTimerPopup(tcVar, mBinding.textOnlineTime)
                }
                R.id.text_show_time -> {
                    currentChartIndex = chartType
                    showTimerPopup(chartTimer, mBinding.textShowTime)
                }
                // The last argument true asks for the day-based option list (1, 3 and 7 days)
                // instead of the hour/day pair.
                R.id.text_through_time -> {
                    currentChartIndex = TOPTIMER
                    showTimerPopup(tClientVar, mBinding.textThroughTime, true)
                }
                R.id.text_user_time -> {
                    currentChartIndex = APTIMER
                    showTimerPopup(loadChartTimer, mBinding.textUserTime)
                }
                R.id.text_user_wireless_time -> {
                    currentChartIndex = APTOPTIMER
                    showTimerPopup(apTopTimer, mBinding.textUserWirelessTime)
                }
                R.id.through_chart_layout -> {
                    mBinding.throughChart.highlightValues(null)
                }
                R.id.up_chart_layout -> {
                    mBinding.upChart.highlightValues(null)
                }
                // Flips the 2.4G line of the band chart. drawChart takes both band flags, so the
                // untouched 5G line keeps its state.
                R.id.user24_layout -> {
                    if (mBinding.user24Layout.tag == 1) {
                        mBinding.user24Layout.tag = 0
                        mBinding.ivUser24.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvUser24.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        show24 = true
                    } else {
                        mBinding.user24Layout.tag = 1
                        mBinding.ivUser24.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUser24.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        show24 = false
                    }
                    drawChart(mBinding.chartUserWireless, show24, show5)
                }
                R.id.user5_layout -> {
                    if (mBinding.user5Layout.tag == 1) {
                        mBinding.user5Layout.tag = 0
                        mBinding.ivUser5.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvUser5.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        show5 = true
                    } else {
                        mBinding.user5Layout.tag = 1
                        mBinding.ivUser5.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUser5.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        show5 = false
                    }
                    drawChart(mBinding.chartUserWireless, show24, show5)
                }
                R.id.user_all_layout -> {
                    if (mBinding.userAllLayout.tag == 1) {
                        mBinding.userAllLayout.tag = 0
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvUserAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowClientTotal = true
                    } else {
                        mBinding.userAllLayout.tag = 1
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowClientTotal = false
                    }
                    // The flag is set before the redraw because updateClientNumChart reads both
                    // mShowClientWireless and mShowClientTotal as passed here.
                    updateClientNumChart(mBinding.chartUser, mShowClientWireless, mShowClientTotal)
                }
                R.id.user_chart_layout -> {
                    mBinding.chartUser.highlightValues(null)
                }
                R.id.user_wireless_chart_layout -> {
                    mBinding.chartUserWireless.highlightValues(null)
                }
                R.id.user_wireless_layout -> {
                    if (mBinding.userWirelessLayout.tag == 1) {
                        mBinding.userWirelessLayout.tag = 0
                        mBinding.ivUserWireless.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvUserWireless.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowClientWireless = true
                    } else {
                        mBinding.userWirelessLayout.tag = 1
                        mBinding.ivUserWireless.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserWireless.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowClientWireless = false
                    }
                    updateClientNumChart(mBinding.chartUser, mShowClientWireless, mShowClientTotal)
                }
                R.id.wan_chart_layout -> {
                    mBinding.chartWan.highlightValues(null)
                }
                R.id.wan_down_layout -> {
                    if (mBinding.wanDownLayout.tag == 1) {
                        mBinding.wanDownLayout.tag = 0
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvWanDown.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowDownFlow = true
                    } else {
                        mBinding.wanDownLayout.tag = 1
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanDown.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowDownFlow = false
                    }
                    // The WAN toggles redraw through updateWanRateChart with both direction flags.
                    // With both off, that method removes the marker.
                    updateWanRateChart(mBinding.chartWan, mShowUpFlow, mShowDownFlow)
                }
                R.id.wan_up_layout -> {
                    if (mBinding.wanUpLayout.tag == 1) {
                        mBinding.wanUpLayout.tag = 0
                        mBinding.ivWanUp.setImageResource(R.drawable.icon_select_checked)
                        mBinding.tvWanUp.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        mShowUpFlow = true
                    } else {
                        mBinding.wanUpLayout.tag = 1
                        mBinding.ivWanUp.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanUp.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        mShowUpFlow = false
                    }
                    updateWanRateChart(mBinding.chartWan, mShowUpFlow, mShowDownFlow)
                }
            }
        }
    }

    /**
     * True from onViewCreated and while onVisibilityChanged reports visible. The polling loop
     * skips its requests while it is false.
     */
    private var isForeground: Boolean = false

    /**
     * Aliases read by updateWanRateChart. colorOne (24) and colorPrimary (168) are compared with
     * selectedTab, and colorA, colorB, midRateLimit, colorC and colorD are the rate steps 400,
     * 4096, 20480, 40960 and 102400.
     */
    private var colorOne:Int = mOneDay
    private var colorPrimary:Int = mWeek
    private var colorA:Int = mFlow400
    private var colorB:Int = mFlow4K
    private var midRateLimit:Int = mFlow20K
    private var colorC:Int = mFlow40K
    private var colorD:Int = mFlow100K
    /**
     * Starts at 0 and is sent to requestDeviceStatus. updateWanRateChart compares it with 24 and
     * 168, so at 0 the WAN chart labels every 6th slot.
     */
    private var selectedTab:Int = 0
    private var pageCount2:Int = 0

    private var upFlowAdapter: PieListAdapter = PieListAdapter()
    private var apLoadAdapter: PieListAdapter = PieListAdapter()
    private var throughputAdapter: PieListAdapter = PieListAdapter()

    private var throughputComparator: Comparator<ThroughputBean> = mThroughputComparator
    private var apLoadComparator: Comparator<APLoad> = mApLoadComparator
    private var flowBodyComparator: Comparator<FlowTopBean.FlowBody> = mFlowComparator

    /**
     * Sorts the up-flow ranking largest first, fills upFlowAdapter with the names in that order,
     * then builds one slice per item. Each slice's value is divided by 1024, and its color is
     * taken from the item's rank, so rank 0 is color_up_flow_1. pieColors has ten entries, and an
     * item at position i reads pieColors[i].
     */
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
        Collections.sort(upFlowList1, this.flowBodyComparator)
        val labels = ArrayList<String?>()
        for (item in upFlowList1) {
            labels.add(item.getName())
        }
        // When the chart's current data count differs from the new label count, highlightValues(null) runs on
        // the chart before the new data is built.
        if (pieChart.getData() != null && pieChart.getData()!!.getEntryCount() != labels.size) {
            pieChart.highlightValues(null)
        }
        this.upFlowAdapter.setNewData(labels)
        val pieEntries = ArrayList<PieEntry>()
        val colorList = ArrayList<Int>()
        // An empty ranking draws no slices, removes the right offset kept for the name list,
        // blocks tap highlighting and shows the no-data text in the center.
        if (upFlowList1.isEmpty()) {
            pieChart.setExtraRightOffset(0.0f)
            // Disable highlight when no data
            pieChart.setHighlightPerTapEnabled(false)
            pieChart.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            pieChart.setCenterText(getString(R.string.no_data))
        } else {
            // The 90 right offset matches the right extra offset set in setupPieChart and leaves
            // room beside the ring.
            pieChart.setExtraRightOffset(90.0f)
            // Enable highlight when data exists
            pieChart.setHighlightPerTapEnabled(true)
            pieChart.setCenterText("")
            for (i in upFlowList1.indices) {
                val item2 = upFlowList1[i]
                // Only negative flows are skipped here, so a zero flow still adds a zero-size
                // slice. The down-flow pie skips zero as well. A flow of 2048 becomes a slice
                // value of 2.0.
                if (item2.getFlow() < 0.0f) {
                    continue
                } else {
                    pieEntries.add(PieEntry(item2.getFlow() / 1024, ""))
                    colorList.add(pieColors[i])
                }
            }
        }
        val pieDataSet = PieDataSet(pieEntries, "")
        // The ids in colorList are color resources. This overload resolves them through the
        // context, and colorList keeps its alignment with the entries because both are appended
        // together.
        pieDataSet.setColors(colorList.toIntArray(), requireContext())
        pieDataSet.setSliceSpace(2.0f)
        val pieData = PieData(pieDataSet)
        // The value 0 is passed to setValueTextColor() on the pie data.
        pieData.setValueTextColor(0)
        pieChart.setData(pieData)
        pieChart.invalidate()
    }

    /**
     * Same as the up-flow pie, but for downFlowTop. The bean's list is still read with
     * getGet_up_flow_list, the names go to pieAdapter (bound to rvPie), and flows of zero or less
     * are skipped.
     */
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
        val labels = ArrayList<String?>()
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

    /**
     * Ranks devices by combined up and down flow, using throughputComparator. Labels go to
     * throughputAdapter, and each slice is (down + up) / 1024, so 1024 + 3072 gives 4.0. pieColors
     * here has five entries, indexed by rank.
     */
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
        val labels = ArrayList<String?>()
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
                if (item.getDownFlow() + item.getUpFlow() <= 0.0f) {
                    continue
                } else {
                    pieEntries.add(PieEntry((item.getDownFlow() + item.getUpFlow()) / 1024, ""))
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

    /**
     * Ranks APs by num, largest first. Slices are num / 1024f, so 512 gives 0.5, and an AP with
     * num 0 or less is left out. The five colors are taken by rank, as in the throughput pie.
     */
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
        val labels = ArrayList<String?>()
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

    /**
     * Builds the up and down WAN rate lines from wanRate. The rates are converted with
     * formatRatioToFloat, the larger maximum of the two lists chooses both the axis top and the
     * KB/s or MB/s unit label, and then the x labels, the marker and the datasets are set as on
     * the other line charts.
     */
    @SuppressLint("SetTextI18n")
    private fun updateWanRateChart(
        lineChart: LineChart,
        showUpLine: Boolean,
        showDownLine: Boolean
    ) {
        // selectedTab 24 gives a label every 9 slots, 168 gives every 72, anything else every 6.
        val labelInterval: Int = if (this.selectedTab == this.colorOne) {
            9
        } else if (this.selectedTab == this.colorPrimary) {
            72
        } else {
            6
        }
        if (!this::wanRate.isInitialized) {
            return
        }
        val wanRate1 = this.wanRate
        // Despite its name, upRateList holds the values from getDownRate. upRateTop holds the up
        // rates.
        val historyTime = wanRate1.getHistoryTime()
        val upRateTop = wanRate1.getUpRate()
        val upRateList = wanRate1.getDownRate()
        var maxAxis2: Float
        var topValue: Int
        if (upRateTop != null && upRateList != null && historyTime != null) {
            val entries1 = ArrayList<Entry>()
            val entries2 = ArrayList<Entry>()
            var i = 0
            val size = historyTime.size
            // Each time slot gets one up and one down entry. Rates missing past a list's end count
            // as 0, and each value goes through formatRatioToFloat, so 800 becomes 100.0.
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
            // If either rate list is empty, the chart is cleared.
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
                // minElem keeps the larger element, so it ends as the maximum of the down list. An
                // empty down list leads to lineChart.clear().
                val upRateMin = upRateList.iterator()
                if (upRateMin.hasNext()) {
                    var minElem = upRateMin.next()
                    while (upRateMin.hasNext()) {
                        val next2 = upRateMin.next()
                        if (minElem < next2) {
                            minElem = next2
                        }
                    }
                    maxAxis2 = java.lang.Math.max(maxValue, this.formatRatioToFloat(minElem.toInt()))
                    // Above 102400 the unit is MB/s and the top is rounded up to a multiple of
                    // 40960. For example, 150000 / 1024 = 146.48, not a multiple of 40, so (146 /
                    // 40 → 3, plus 1) * 40960 = 163840. A value of 163840 divides to exactly 160
                    // and is used as it is.
                    if (maxAxis2 > this.colorD) {
                        this.mBinding.tvRateUnit.setText("MB/s")
                        val next5 = (maxAxis2 / 1024.0) % 40.0
                        if (next5 == 0.0) {
                            topValue = maxAxis2.toInt()
                        } else {
                            topValue = ((maxAxis2 / 1024.0 / 40.0).toInt() + 1) * 40960
                        }
                    } else if (maxAxis2 > this.colorC) {
                        this.mBinding.tvRateUnit.setText("MB/s")
                        topValue = this.colorD
                    } else if (maxAxis2 > this.midRateLimit) {
                        this.mBinding.tvRateUnit.setText("MB/s")
                        topValue = this.colorC
                    } else if (maxAxis2 > this.colorB) {
                        this.mBinding.tvRateUnit.setText("MB/s")
                        topValue = this.midRateLimit
                    } else if (maxAxis2 > this.colorA) {
                        this.mBinding.tvRateUnit.setText("MB/s")
                        topValue = this.colorB
                    } else {
                        this.mBinding.tvRateUnit.setText("KB/s")
                        topValue = this.colorA
                    }
                    val leftAxis = lineChart.getAxisLeft()
                    // axisMin is 0, so the rate axis always starts at zero. The granularity of a
                    // quarter of the top gives four equal bands, for example 1024 each for a top
                    // of 4096.
                    leftAxis.setAxisMinimum(this.axisMin.toFloat())
                    leftAxis.setAxisMaximum(topValue.toFloat())
                    leftAxis.setGranularity((topValue / 4).toFloat())
                    lineChart.getAxisLeft().setValueFormatter(FlowValueFormatter())
                    val xAxis = lineChart.getXAxis()
                    // When selectedTab is 168, eight evenly forced labels are drawn. Otherwise one
                    // slot per time entry, thinned by the formatter to every labelInterval-th
                    // position.
                    if (this.selectedTab == this.colorPrimary) {
                        xAxis.setLabelCount(8, true)
                    } else {
                        xAxis.setLabelCount(historyTime.size, false)
                    }
                    xAxis.setGranularity(if (this.selectedTab == this.colorPrimary) labelInterval.toFloat() else 1.0f)
                    lineChart.getXAxis().setValueFormatter(object : IAxisValueFormatter {
                        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                            val idx = value.toInt()
                            // When selectedTab equals colorPrimary, every index inside
                            // historyTime gets a label, built with formatTimeLabel(..., true).
                            return if (selectedTab == colorPrimary) {
                                if (idx < historyTime.size) formatTimeLabel(
                                    historyTime[idx],
                                    true
                                ) else ""
                            } else {
                                if (idx % labelInterval != 0 || idx >= historyTime.size) {
                                    ""
                                } else { // 当index是labelInterval的倍数才显示，否则返回空字符串
                                    formatTimeLabel(
                                        historyTime[idx],
                                        false
                                    )
                                }
                            }
                        }
                    })
                    // Both lines on gives ChartMarkerView. Exactly one on gives TimeMarkerView,
                    // told by showUpLine which line remains. Both off removes the marker.
                    // chartType is passed as the marker type.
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
                            markerView.mChart = lineChart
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
                    // Up line in color_up_rate with the blue fill, down line in
                    // color_download_rate with the green fill. The data keeps the order up, then
                    // down, and each line's visibility follows its flag.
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
                    lineChart.setData(LineData(*arrayOf<ILineDataSet>(dataSet1, dataSet2)))
                    lineChart.invalidate()
                    return
                }
                lineChart.clear()
                return
            }
            lineChart.clear()
        }
    }

    /**
     * mCheckArr is the picker's working selection. mShowChartList holds the eight applied card
     * flags (1 = shown) that showChartPicker reads, so applyChartVisibility must have run before
     * the picker opens. mWirelessNum is the band-count history set by setHistoryClientNum.
     */
    private lateinit var mCheckArr: MutableList<Boolean>
    private lateinit var mShowChartList: MutableList<Int>
    private lateinit var mWirelessNum: HistoryClientNum

    /**
     * Further aliases: recyclerViewUserCount 24 and colorMark 168 are compared with alphaValue and
     * the count indexes, the marker type is 4, and the axis steps are 40, 100, 400, 1000 and 4000.
     */
    private val recyclerViewUserCount: Int = mOneDay
    private val colorMark: Int = mWeek
    private val fourthOptionId: Int = mMarkerTypeFour
    private val lowestAxisMax: Int = mCount40
    private val lowAxisMax: Int = mCount100
    private val markHigh: Int = mCount400
    private val markLow: Int = mCount1000
    private val defaultColor: Int = mCount4000
    private var downFlowIndex = 0
    private var loadIndex = 0

    /**
     * Draws the 2.4G and 5G client counts from mWirelessNum. It returns before touching the chart
     * when the bean or either count list is missing, and draws nothing when historyTime is null.
     */
    private fun drawChart(chart: LineChart, flag24g: Boolean, mark24g: Boolean) {

        // Spacing between x-axis labels
        val scaleNum: Int
        // alphaValue 24 gives a label step of 9, 168 gives 72, anything else gives 6.
        if (alphaValue == recyclerViewUserCount) {
            scaleNum = 9
        } else if (alphaValue == colorMark) {
            scaleNum = 72
        } else {
            scaleNum = 6
        }

        if (!::mWirelessNum.isInitialized) return
        val networkList = mWirelessNum.historyTime
        val two_four_num = mWirelessNum.two_four_num ?: return
        val fifth_g_num = mWirelessNum.fifth_g_num ?: return

        if (networkList != null) {
            val listWanL = ArrayList<Entry>()
            val listLoadQ = ArrayList<Entry>()
            val count = networkList.size
            for (index in 0 until count) {
                // Missing trailing values plot as 0. listWanL carries the 2.4G line and listLoadQ
                // the 5G line.
                val two_four_num_data = if (index > two_four_num.size - 1) 0F else two_four_num[index].toFloat()
                listWanL.add(Entry(index.toFloat(), two_four_num_data))
                val fifth_g_num_data =
                    if (index > fifth_g_num.size - 1) 0F else fifth_g_num[index].toFloat()
                listLoadQ.add(Entry(index.toFloat(), fifth_g_num_data))
            }


            var axisMaxL = two_four_num.maxOfOrNull { it } ?: 0
            var axisMaxQ = fifth_g_num.maxOfOrNull { it } ?: 0

            var axisMax = kotlin.math.max(axisMaxL, axisMaxQ)
            // Round the y-axis maximum up to the next fixed step
            if (axisMax > defaultColor) {
                // Above 4000 the maximum is raised to the next multiple of 40, so 4050 gives 4080.
                // Below that: 1001 to 4000 gives 4000, 401 to 1000 gives 1000, 101 to 400 gives
                // 400, 41 to 100 gives 100, and 40 or less gives 40.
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
            // This formatter uses the date form for every position when alphaValue equals 24. For
            // any other value it labels only multiples of scaleNum with the time form. Positions
            // past the end stay empty.
            chart.xAxis.setValueFormatter(object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    var str = ""
                    val pos = value.toInt()
                    if (alphaValue == recyclerViewUserCount) {
                        if (pos < networkList.size) {
                            val item = networkList[pos]
                            str = formatTimeLabel(item, true)
                        }
                    } else {
                        if (pos % scaleNum == 0) {
                            if (pos < networkList.size) {
                                val item = networkList[pos]
                                str = formatTimeLabel(item, false)
                            }
                        }
                    }
                    return str
                }
            })
            // Both bands shown gives ChartMarkerView. Neither shown removes the marker. One shown
            // gives TimeMarkerView, where flag24g tells it whether the 2.4G line is the visible
            // one.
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

            // The 2.4G dataset follows flag24g and the 5G dataset follows mark24g. The data keeps
            // the order 2.4G, then 5G.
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

    /**
     * Opens a bottom DialogPlus with a grid of the eight chart names from optionNames, pre-checked
     * from mShowChartList. Taps toggle options up to three checked. One button restores the
     * default set and the other sends the chosen positions to the activity's applyGraphs, then
     * closes the dialog.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showChartPicker() {
        val pickerView = layoutInflater.inflate(R.layout.gridview_layout, null, false)
        pickerView.findViewById<TextView>(R.id.tv_gridview_title).text =
            getString(R.string.detail_max_choose_number, 3)
        val gridView = pickerView.findViewById<GridView>(R.id.gv_gridview)
        mCheckArr = mShowChartList.map { it == 1 } as MutableList<Boolean>
        val adapter = ChartOptionAdapter(optionNames, mCheckArr, requireContext(), R.layout.item_gridview_layout)

        gridView.adapter = adapter
        // A tap on an unchecked option while three are already checked shows chart_max_hint and
        // changes nothing. A tap on a checked option always unchecks it.
        gridView.setOnItemClickListener { parent, view, position, id ->
            if (!adapter.isSelected(position) && adapter.selectedCount() >= 3) {
                ToastUtils2.show(R.string.chart_max_hint)
                return@setOnItemClickListener
            }
            adapter.toggle(position)
        }
        // Checked items get white_60 text, a selected background and a visible tag icon. Unchecked
        // items get grey text and no tag.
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
        val builder = DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(pickerView))
            .setCancelable(true)
            .setContentBackgroundResource(R.drawable.bg_dialog_alert)
            .setGravity(Gravity.BOTTOM)
            .setOnClickListener { builder, view ->
                when (view.id) {
                    R.id.tv_gridview_select_all -> {
                        // This restores the default set from chartNameList rather than checking
                        // every option.
                        mCheckArr = chartNameList.map { it == 1 } as MutableList<Boolean>
                        adapter.updateCheckStates(mCheckArr)
                    }
                    // Despite the id name, this button applies the current selection and dismisses
                    // the dialog.
                    R.id.tv_gridview_reset -> {
                        val selectedPositions = adapter.selectedItems()
                        (activity as RouterMainActivity).applyGraphs(selectedPositions)
                        builder.dismiss()
                    }
                }
            }
            .create()
        builder.show()
    }
    /**
     * Turns a selection into the eight card flags and applies them. An empty selection uses
     * chartNameList. Any list other than empty or six entries is used as it is and must hold at
     * least eight entries, since slots 0 to 7 are read.
     */
    private fun applyChartVisibility(selectedPositions: MutableList<Int>) {
        mShowChartList = if (selectedPositions.isEmpty()) {
            // An empty selection falls back to the defaults of initDefaultCharts.
            chartNameList.toMutableList()
        } else if (selectedPositions.size == 6) {
            // A six-entry selection is spread over the eight chart slots
            mutableListOf(0, 0, 0, 0, 0, 0, 0, 0).apply {
                // Six entries [a, b, c, d, e, f] land in slots 0, 4, 2, 6, 7 and 1, and slots 3
                // and 5 stay 0.
                this[0] = selectedPositions[0]
                this[4] = selectedPositions[1]
                this[2] = selectedPositions[2]
                this[6] = selectedPositions[3]
                this[7] = selectedPositions[4]
                this[1] = selectedPositions[5]
            }
        } else {
            selectedPositions
        }
        mBinding.apply {
            wanChartLayout.visibility = if (mShowChartList[0] == 1) View.VISIBLE else View.GONE
            // Each count text shows days once its value passes 24: 168 gives
            // online_device_count_more with 7. A value of 24 or less is shown directly with
            // online_device_count.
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
            throughCountText.text = getString(R.string.mobile_count, clientIndex)
        }
    }
    private var scrollY: Int = 0
    private var isApGroupLeader = false
    private var checkedList = mutableListOf<Boolean>()
    private var chartNameList: List<Int> = mutableListOf()
    private var netWorkIndexList = mutableListOf<Int>()
    private var apLoadIndexList = mutableListOf<Int>()
    private var cNetStatus = false
    private var cApStatus = false
    /**
     * Popup spans in hours (24, 72, 168). BWTIMER to APTOPTIMER are routing keys 1 to 4 for
     * currentChartIndex, and chartType (0) acts as the fifth key.
     */
    private val TIMERONE: Int = mOneDay
    private val APTIMERTWO: Int = mThreeDays
    private val APTIMERTHREE: Int = mWeek
    private val BWTIMER: Int = 1
    private val TOPTIMER: Int = 2
    private val APTIMER: Int = 3
    private val APTOPTIMER: Int = 4
    private var currentChartIndex = 0
    /**
     * The span last chosen in each popup. It preselects that option on the next open, and at its
     * starting value 0 no option matches.
     */
    private var chartTimer = 0
    private var tcVar = 0
    private var loadChartTimer = 0
    private var apTopTimer = 0
    private var tClientVar = 0
    private var isNetLoaded = false
    private var isApLoaded = false
    private var isClientLoaded = false


    /**
     * Shows a CustomTimer list near anchorView. With isSpecial the options are 1, 3 and 7 days
     * with values [1, 3, 7]. Otherwise they are 24 hours and 7 days with values [24, 7]. The
     * preselected index is the position of selectedTime in those values, or -1 when it is not
     * there.
     */
    private fun showTimerPopup(selectedTime: Int, anchorView: View, isSpecial: Boolean = false) {
        val timeConfig: Pair<List<String>, List<Int>> = if (isSpecial) {
            Pair(
                listOf(
                    getString(R.string.last_days, TIMERONE / 24),
                    getString(R.string.last_days, APTIMERTWO / 24),
                    getString(R.string.last_days, APTIMERTHREE / 24)
                ),

                listOf(TIMERONE / 24, APTIMERTWO / 24, APTIMERTHREE / 24)
            )
        } else {
            Pair(
                listOf(
                    getString(R.string.last_hours, TIMERONE),
                    getString(R.string.recent_days, APTIMERTHREE / 24)
                ),

                listOf(TIMERONE, APTIMERTHREE / 24)
            )
        }
        // 解构获取值
        val (displayContent, timeList) = timeConfig
        val timer = CustomTimer(requireContext(), displayContent, timeList.indexOf(selectedTime))
        timer.setOnItemClickListener { _, position ->
            onTimeOptionSelected(
                displayContent,
                timeList,
                timer,
                position
            )
        }
        timer.setOnDismissListener { onPopupDismissed() }

        val popupHeight = timer.measureContentHeight()
        val coords = IntArray(2)
        anchorView.getLocationInWindow(coords)

        // Show the popup above the anchor when it would run past the bottom bound
        val yPos = coords[1] + anchorView.height / 2
        // Example: anchor top at 1500, height 40, popup 300, root 1700. yPos is 1520, and 1820 >
        // 1700, so the popup is placed at 1500 - 40 - 300 = 1160.
        val adjustedY = if (yPos + popupHeight > anchorView.rootView.height) coords[1] - anchorView.height - popupHeight else yPos

        // Dims the activity window while the popup is open. onPopupDismissed sets the alpha back
        // to 1 through the dismiss listener.
        setWindowAlpha(0.9f)
        timer.showAtLocation(anchorView, 0, anchorView.x.toInt(), adjustedY)
    }

    /**
     * Routes the chosen option by currentChartIndex: it updates the card's time text, stores the
     * value and tells the activity. Only the chartType branch skips the activity call when the
     * value did not change. The TOPTIMER branch also empties topClientList. The popup is dismissed
     * in every case.
     */
    private fun onTimeOptionSelected(
        content: List<String>,
        timeList: List<Int>,
        timer: CustomTimer,
        position: Int
    ) {
        when (currentChartIndex) {
            chartType -> {
                mBinding.tvChartTime.text = content[position]
                if (chartTimer != timeList[position]) {
                    chartTimer = timeList[position]

                    (activity as RouterMainActivity).setChartTime(chartTimer)
                }
            }
            BWTIMER -> {
                mBinding.tvBandwidthTime.text = content[position]
                tcVar = timeList[position]

                (activity as RouterMainActivity).setBandwidthTime(tcVar)
            }
            TOPTIMER -> {
                mBinding.tvTopClientTime.text = content[position]
                tClientVar = timeList[position]
                (activity as RouterMainActivity).setTopClientTime(tClientVar)
                mBinding.topClientList.updateData(null)
            }
            APTIMER -> {
                mBinding.tvApLoadTime.text = content[position]
                loadChartTimer = timeList[position]
                (activity as RouterMainActivity).setApLoadTime(loadChartTimer)
            }
            APTOPTIMER -> {
                mBinding.tvApTopTime.text = content[position]
                apTopTimer = timeList[position]
                (activity as RouterMainActivity).setApTopTime(apTopTimer)

            }
        }
        timer.dismiss()
    }

    /**
     * Does nothing when the fragment has no activity or window.
     */
    private fun setWindowAlpha(alpha: Float) {
        val layoutParams = activity?.window?.attributes
        layoutParams?.alpha = alpha
        activity?.window?.attributes = layoutParams
    }

    /**
     * Merges the Realm records of newly online devices into devices, then updates the new-device
     * bar. Records 6 minutes old or older (360000 ms) are deleted asynchronously and not shown. A
     * record that matches an existing device is skipped, and any other record is appended with an
     * empty sixth field. The fragment is passed to the query as the Realm change listener.
     */
    private fun loadOnlineDevices(devices: MutableList<RemoteDeviceBean>) {
        RealmManager.getInstance().queryGoingOnlineByProject(this).let { results ->
            results.forEach { goingOnlineDB ->
                Logger.d("rowan ---------> realm data sn = ${goingOnlineDB.sn}")

                // 移除超过6分钟的设备
                if (System.currentTimeMillis() - goingOnlineDB.timestamp >= 6 * 60 * 1000) {
                    RealmManager.getInstance().deleteGoingOnlineAsync(
                        GoingOnlineDB(
                            goingOnlineDB.product,
                            goingOnlineDB.sn,
                            goingOnlineDB.mac
                        )
                    )
                } else if (devices.any {
                        it.sn == goingOnlineDB.sn || it.mac.replace(":", "")
                            .equals(goingOnlineDB.mac, true)
                    }) {
                    return@forEach
                } else {
                    devices.add(
                        RemoteDeviceBean(
                            goingOnlineDB.sn,
                            goingOnlineDB.mac,
                            goingOnlineDB.type,
                            goingOnlineDB.product,
                            goingOnlineDB.projectId,
                            "",
                            goingOnlineDB.timestamp
                        )
                    )
                }
            }
        }
        val size = devices.size
        if (size > 0) {
            val product = devices[0].mode
            // If every device has the same mode, its product image is loaded with a type-based
            // fallback icon. Mixed modes get the generic icon from getDeviceIcon("", null).
            var flag = false
            for (item in devices) {
                if (item.mode != product) {
                    flag = true
                }
            }
            if (!flag) {
                Glide.with(this)
                    .load(RenrorexApplication.getInstance().getVectorImage(product))
                    .placeholder(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .error(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .into(mBinding.ivDeviceIcon)
                Glide.with(this)
                    .load(RenrorexApplication.getInstance().getVectorImage(product))
                    .placeholder(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .error(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .into(mBinding.newDeviceBar.ivDevice)
            } else {
                Glide.with(this).load(CommonUtils.getDeviceIcon("", null)).into(mBinding.ivDeviceIcon)
                Glide.with(this).load(CommonUtils.getDeviceIcon("", null)).into(mBinding.newDeviceBar.ivDevice)
            }
            // Counts above 99 show the more_99 string. 100 devices therefore do not show as "100".
            mBinding.tvNewDeviceCount.text = if (size > 99) getString(R.string.more_99) else size.toString()
            mBinding.newDeviceBar.tvCount.text = if (size > 99) getString(R.string.more_99) else size.toString()
            mBinding.newDeviceBar.tvTitle.text = getString(R.string.new_devices_list)
            mBinding.newDeviceLayout.visibility = View.VISIBLE
            mBinding.newDeviceBadge.visibility = View.VISIBLE
            // The separator copies statusLayout's visibility while there are new devices and is
            // hidden when there are none.
            mBinding.root.findViewById<View>(R.id.line).visibility =
                mBinding.statusLayout.visibility
        } else {
            mBinding.newDeviceLayout.visibility = View.GONE
            mBinding.newDeviceBadge.visibility = View.GONE
            mBinding.root.findViewById<View>(R.id.line).visibility =
                View.GONE
        }
    }

    private fun onPopupDismissed() {
        setWindowAlpha(1f)
    }

    private fun startPolling() {
        // The zero initial delay makes the first tick fire at once, then one every 6 seconds. Each
        // call disposes and replaces the held disposable.
        if (::mDisposable.isInitialized) RxUtils.dispose(mDisposable)
        mDisposable = Observable.interval(0L, 6L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each tick asks the activity for connection state, refresh data, notices and net
                // status, but only while the fragment is in the foreground and resumed.
                if (isForeground && pregetPortID) {
                    (activity as RouterMainActivity).requestConnectionState()
                    (activity as RouterMainActivity).requestRefresh()
                    (activity as RouterMainActivity).requestNotices()
                    (activity as RouterMainActivity).requestNetStatus()
                }
            }
    }

    private fun bitsToBytes(value: Int): Float {
        // Fixed '.' separator so the text parses back in every locale
        val formatted = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(value / 8.0)
        return formatted.toFloat()
    }

    // Bit rate to bytes, two decimals (as the mesh overview does)
    private fun formatRatioToFloat(rate: Int): Float =
        DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(rate / 8.0).toFloat()

    /**
     * Date form: characters 2 to 5 with a slash after the first two, so "0012345678" gives
     * "12/34". Time form: everything from character 6 with a colon after two, so the same string
     * gives "56:78". The time form needs at least eight characters and the date form at least six,
     * or substring/insert throw.
     */
    private fun formatTimeLabel(time: String, isDate: Boolean): String {
        return if (isDate) {
            StringBuffer(time.substring(2, 6)).insert(2, "/").toString()
        } else {
            StringBuffer(time.substring(6)).insert(2, ":").toString()
        }
    }

    // Default chart flags (1 = shown) chosen from the status flags
    private fun initDefaultCharts() {
        val isApGroupLeader = this.isApGroupLeader
        // Branches are tried in order, and the first seven cover every case except not-leader with
        // both statuses false. So isAllNVRDevice and isAllCpeDevice only take effect in that one case, and
        // isAllNVRDevice wins if both are set.
        chartNameList = when {
            // When the project is not led by an AP group, charts start from slots 1 and 2 instead
            // of 0 to 2, except in the NVR/CPE case below.
            isApGroupLeader && cNetStatus && cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && cNetStatus && !cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && !cNetStatus && cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && cNetStatus && cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && !cNetStatus && !cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && cNetStatus && !cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && !cNetStatus && cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            isAllNVRDevice -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            isAllCpeDevice -> listOf(0, 0, 0, 0, 1, 0, 0, 0)
            else -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
        }
    }
    private var hasRouter: Boolean = false
    private lateinit var delayValues: List<Int>
    private var label = ""

    /**
     * Applies the shared line-chart style: no grid background or borders, drag and drag-highlight
     * on, scaling and double-tap zoom off, no legend or description, bottom x-axis, left y-axis
     * only with gridlines.
     */
    private fun setupLineChart(chart: LineChart) {
        chart.apply {
            setDrawGridBackground(false)
            setDrawBorders(false)
            setNoDataText(getString(R.string.networking_nodata))
            setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))

            setTouchEnabled(true)
            setScaleEnabled(false)
            setDragEnabled(true)
            setHighlightPerDragEnabled(true)
            setDoubleTapToZoomEnabled(false)

            legend.setEnabled(false)
            description.setEnabled(false)
            // Only the first callback acts, marking horizontal movement as handled on the event
            // view; all other gestures are ignored.
            onChartGestureListener = object : OnChartGestureListener {
                override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                    // handledHorizontal tells eventLayout that a chart gesture has started. The
                    // eventLayout listener in onViewCreated resets it when it reports event 7.
                    mBinding.eventLayout.handledHorizontal = true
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
                // A minimum of -0.1 puts the first point just right of the y-axis line.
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

    /**
     * Applies the shared pie style: a hollow ring with 75% hole radius, no entry labels,
     * percentages or rotation, and a 90 right offset. type tells ChartSelectionListener which
     * chart fired: 1 throughput, 2 up-flow, 3 down-flow, 0 AP load, as onViewCreated passes them.
     */
    private fun setupPieChart(chart: PieChart, type: Int) {
        chart.apply {
            setDrawCenterText(true)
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
        // The checks run in this order: switch, subType "v7", subType "wrouter", then devType ap,
        // nvr and cpe, and anything else opens GateWayActivity. For v7 and wrouter, nodeType 0
        // opens MicroDetailActivity with the subtype as modeType. Other v7 nodes open
        // MicroNodeActivity, and other wrouter nodes open MicroDetailActivity with
        // "wrouter_child".
        if (selected != null && selected.size == 1) {
            val bundle = Bundle()
            bundle.putSerializable("info", selected[0] as Serializable)
            val device = selected[0] as MaintainListResp.MaintainBean
            if (device.devType.equals("switch")) {
                ViewClickUtils.toActivityWithBundle(this, SwitchDetailActivity::class.java, bundle)
            } else if (device.subType != null && device.subType.equals("v7")) {
                if (device.nodeType == 0) {
                    bundle.putString("modeType", "v7")
                    ViewClickUtils.toActivityWithBundle(this, MicroDetailActivity::class.java, bundle)
                } else {
                    ViewClickUtils.toActivityWithBundle(this, MicroNodeActivity::class.java, bundle)
                }
            } else if (device.subType != null && device.subType.equals("wrouter")) {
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
            // Maps the device type to a device-list tab name. All router-like types share "Gate",
            // and null or unknown types open "All".
            val tabType = when (devType) {
                "switch" -> "Switch"
                "ap" -> "AP"
                "cpe" -> "Bridge"
                "nvr" -> "NVR"
                "router", "wrouter_child", "v7_child", "v7", "wrouter" -> "Gate"
                else -> "All"
            }
            (activity as RouterMainActivity).openDeviceList(tabType)
        }
    }

    // Sort callbacks below order the items from the largest value to the smallest
    private fun compareThroughput(first: ThroughputBean, second: ThroughputBean): Int {
        // The difference of the two totals is truncated to Int, so totals that differ by less than
        // 1, such as 10.4 and 10.9, compare as equal and keep their relative order.
        return (-first.upFlow - first.downFlow + (second.upFlow + second.downFlow)).toInt()
    }

    private fun compareApLoad(first: APLoad, second: APLoad): Int {
        // For nums 3 and 8 the result is 5, positive, so the 8 entry sorts first.
        return -first.num + second.num
    }

    private fun compareFlowBody(first: FlowTopBean.FlowBody, second: FlowTopBean.FlowBody): Int {
        // Largest flow first: for flows 40 and 90, the 90 entry sorts ahead.
        return second.flow.compareTo(first.flow)
    }

    /**
     * finishRefresh(2000) ends the refresh indicator after 2 seconds at most. setWanRate ends it
     * sooner if WAN data arrives first. The same requests as onViewCreated are then repeated, plus
     * refresh, connection state and notices.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(2000)
        (activity as RouterMainActivity).requestDeviceStatus(selectedTab)
        (activity as RouterMainActivity).requestDelete(downFlowIndex)
        (activity as RouterMainActivity).requestDeviceByPos(loadIndex)
        (activity as RouterMainActivity).requestDeviceInfo(alphaValue)
        (activity as RouterMainActivity).requestRefresh()
        (activity as RouterMainActivity).requestConnectionState()
        (activity as RouterMainActivity).requestDevicePage(clientIndex)
        (activity as RouterMainActivity).requestNotices()
    }

    /**
     * While a finger is down or moving, pager swipes are allowed only when chartContainer is not
     * scrolling. Any other action allows them again. Returning false lets the touch go on to the
     * views below.
     */
    private fun onChartTouch(view: View?, event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            (activity as RouterMainActivity).setPagerInputEnabled(!mBinding.chartContainer.isScrolling())
        } else {
            (activity as RouterMainActivity).setPagerInputEnabled(true)
        }
        return false
    }


    /**
     * Each public setter stores its bean and redraws only its own chart with the current toggle
     * flags. All of them use mBinding without checking viewCreated.
     */
    fun setHistoryOnline(mHistoryOnline: HistoryDeviceOnlineBean) {
        mDevHistoryStatus = mHistoryOnline
        updateDevOnlineChart(mBinding.chartOnline, mShowDevOnline, mShowDevOffline)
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
        // An arriving WAN rate ends a running pull-to-refresh before the 2-second fallback.
        if (mBinding.refreshLayout.isRefreshing())
            mBinding.refreshLayout.finishRefresh()
        wanRate = mWanRateBean
        updateWanRateChart(mBinding.chartWan, mShowUpFlow, mShowDownFlow)
    }

    fun setHistoryClientNum(historyNum: HistoryClientNum) {
        mWirelessNum = historyNum
        drawChart(mBinding.chartUserWireless, show24, show5)
    }
    private var param2: String? = null
    private var viewCreated = false
    private var fiveGhz: Boolean = false
    private var existRouter = false
    private var existSwitch = false
    private var existAp = false
    private var needrequestWireFlow = false
    private var isCloudAccount = false
    private var hasNvrDevice = false
    private var isAllNVRDevice = false
    private var isAllCpeDevice = false
    private var pregetPortID = false
    private lateinit var mNetChartList: MutableList<Int>

    fun showProjectDevices(projectDevResponse: ProjectDevResponse) {
        if (!viewCreated) return
        // fiveGhz is true only when there are 5G clients and no 2.4G clients.
        fiveGhz = projectDevResponse.fifth_g_num > 0 && projectDevResponse.two_four_g_num == 0
        mBinding.apply {
            if (projectDevResponse.user_num > 0) {
                llTerminalAll.setGone()
                vLine1.setVisible()
                tvZhongshu.text = projectDevResponse.wired_num.toString()
                tvZhongshuWireless.text = projectDevResponse.wireless_num.toString()
            } else {
                // This branch runs only when user_num is 0 or less, so the title is always
                // project_lable7 and the icon is always icon_connect_error here.
                tvNetStateTitle.text = getString(if (projectDevResponse.user_num > 0) R.string.supernet_connectnor else R.string.project_lable7)
                llTerminalAll.setVisible()
                vLine1.setGone()
                tvZhongShuWorking.setCompoundDrawablesWithIntrinsicBounds(
                    if (projectDevResponse.user_num > 0) R.mipmap.icon_connect else R.mipmap.icon_connect_error, 0, 0, 0
                )
                tvZhongShuWorking.text = projectDevResponse.user_num.toString()
            }
        }
    }

    fun showNoActivation(result: ProjectNoActivation) {
        // The list from the response is kept as remoteDevices, and loadOnlineDevices appends Realm
        // records to it in place.
        remoteDevices = result.devsList
        loadOnlineDevices(remoteDevices)
    }

    /**
     * 提示信息
     *
     * @param noticeAlarmBean
     */
    fun showNoticeAlarm(noticeAlarmBean: NoticeAlarmBean) {
        // Entries with title 3 count as alarms and all others as notices. The first of each kind
        // fills the summary text and the first 10 characters of its time. An empty or null list
        // shows the hint and hides all three rows.
        if (!viewCreated) return
        mBinding.apply {
            if (noticeAlarmBean.notice_alarm_list.isNullOrEmpty()) {
                tvNoticeHide.visibility = View.VISIBLE
                tvNoticeHint.visibility = View.VISIBLE
                srAlarm.visibility = View.GONE
                srNotice.visibility = View.GONE
                srNoticeAlarm.visibility = View.GONE
                return
            }
            tvNoticeHide.visibility = View.GONE
            tvNoticeHint.visibility = View.GONE
            srNoticeAlarm.visibility = View.VISIBLE

            var cAlarm = 0
            var cNotice = 0
            noticeAlarmBean.notice_alarm_list.forEach {
                if (it.title == 3) {
                    cAlarm++
                    if (cAlarm == 1) {
                        tvAlarmDescribe.text = portStatusText(it.title, requireContext())
                        tvAlarmTime.text = it.time.substring(0, 10)
                    }
                } else {
                    cNotice++
                    if (cNotice == 1) {
                        tvNoticeDescribe.text = portStatusText(it.title, requireContext())
                        tvNoticeTime.text = it.time.substring(0, 10)
                    }
                }
            }

            if (cAlarm == 0)  srAlarm.visibility = View.GONE else srAlarm.visibility = View.VISIBLE
            if (cNotice == 0)  srNotice.visibility = View.GONE else srNotice.visibility = View.VISIBLE

            // Counts of 10 or more use the wider badge background, and counts above 99 show the
            // ninty_more text instead of the number.
            if (cNotice > 9) {
                tvNotice.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_red_bg_jj)
            } else {
                tvNotice.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_red_dot)
            }
            if (cNotice > 99 ) {
                tvNotice.text = getString(R.string.ninty_more)
            } else {
                tvNotice.text = cNotice.toString()
            }

            if (cAlarm > 9) {
                tvAlarm.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_red_bg_jj)
            } else {
                tvAlarm.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_red_dot)
            }
            if (cAlarm > 99 ) {
                tvAlarm.text = getString(R.string.ninty_more)
            } else {
                tvAlarm.text = cAlarm.toString()
            }
        }
    }

    /**
     * 获取当前的wifi信息回调
     * @param result
     * */
    fun getCloudWifiSuccess(result: NewWirelessCfg) {
        // Sorts the cloud Wi-Fi entries by SSID in place and shows the first one, plus the second
        // when there is one. An empty list shows not_set.
        val wifiList = result.data
        val comparator = { o1: NewWirelessInfo, o2: NewWirelessInfo -> o1.ssid.compareTo(o2.ssid) }
        wifiList.sortWith(Comparator(comparator))
        if (wifiList.isNotEmpty()) {
            mBinding.tvWifi1.text = wifiList.get(0).ssid
            mBinding.tvWifi2.visibility = if (wifiList.size > 1) View.VISIBLE else View.GONE
            if (wifiList.size > 1) {
                mBinding.tvWifi2.text = wifiList.get(1).ssid
            }
        } else {
            mBinding.tvWifi1.text = getString(R.string.not_set)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }

    /**
     * 获取当前的wifi信息回调
     * @param result
     * */
    fun getLocalWifiSuccess(result: LocalWifiList) {
        // Counts every radio1 and radio2 entry across all items and shows the total with
        // wireless_count. Zero shows not_set.
        val dataArray = result.data
        var mCount = 0
        for (dataTmp in dataArray) {
            dataTmp.info.radio1.forEach{ item ->
                mCount++
            }
            dataTmp.info.radio2.forEach{ item ->
                mCount++
            }
        }
        if (mCount > 0) {
            mBinding.tvWifi1.text = getString(R.string.wireless_count, mCount)
            mBinding.tvWifi2.visibility =  View.GONE
        } else {
            mBinding.tvWifi1.text = getString(R.string.not_set)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }
    /**
     * Rebuilds the project status card from the activity's maintain list, then re-applies the
     * chart defaults and visibility. It needs mNetChartList to be set already, because it ends
     * with applyChartVisibility(mNetChartList).
     */
    fun refreshProjectStatus() {
        if (!viewCreated) return
        // The notices open whatever the device list holds, so this comes before the list is read.
        mBinding.clNoticeAlarm.setOnClickListener { view ->
            onNoticeClick(view)
        }
        // A null list shows the no-device view, and the next line returns before anything else is
        // updated.
        if ((activity as RouterMainActivity).getMaintainList() == null) {
            mBinding.clNoDev.setVisible()
            mBinding.llProjectStatus.setGone()
        }
        val mMaintainList = (activity as RouterMainActivity).getMaintainList() ?: return
        val maintainList: MutableList<MaintainListResp.MaintainBean> = mutableListOf()
        // Top-level entries are kept only if they have an sn. Child nodes of a "cpe" entry with an
        // sn are added even when the parent itself is dropped.
        for (maintainBean in mMaintainList.result) {
            if (!maintainBean.sn.isNullOrEmpty()) {
                maintainList.add(maintainBean)
            }
            if (maintainBean.devType == "cpe") {
                val mChildNodes = maintainBean.child_nodes
                if (!mChildNodes.isNullOrEmpty()) {
                    for (bean in mChildNodes) {
                        if (!bean.sn.isNullOrEmpty()) {
                            maintainList.add(bean)
                        }
                    }
                }
            }
        }
        // The type flags are reset before each pass, so a device type that disappears from the
        // list clears its flag.
        existRouter = false
        needrequestWireFlow = false
        hasNvrDevice = false
        existSwitch = false
        existAp = false
        var nvrCount = 0
        var countUnWire = 0
        var countWire = 0
        var cpeCount = 0

        for (maintainBean in maintainList) {
            if (maintainBean.status == 1) {
                countWire++
            } else {
                countUnWire++
            }
            if (TextUtils.equals("router", maintainBean.devType)) {
                existRouter = true
            }
            if (maintainBean.subType != null) {
                if (TextUtils.equals( "v7", maintainBean.subType) || TextUtils.equals( "wrouter", maintainBean.subType)) {
                    needrequestWireFlow = true
                }
            }
            if (maintainBean.devType == "nvr") {
                nvrCount++
                hasNvrDevice = true
            }
            if (maintainBean.devType == "switch") {
                existSwitch = true
            }
            if (maintainBean.devType == "ap") {
                existAp = true
            }

            if (maintainBean.devType == "cpe") {
                cpeCount++
            }

        }
        // With an empty list both flags come out true, since 0 equals the size. initDefaultCharts
        // reads them only when it reaches its isAllNVRDevice and isAllCpeDevice branches.
        isAllNVRDevice = nvrCount == maintainList.size
        isAllCpeDevice = cpeCount == maintainList.size
        mBinding.apply {
            llProjectStatus.visibility = if (maintainList.isNotEmpty()) View.VISIBLE else View.GONE
            clNoDev.visibility = if (maintainList.isEmpty()) View.VISIBLE else View.GONE
            tvUploadSystem.text = countWire.toString()
            tvDeviceOff.text = countUnWire.toString()
            if (maintainList.isNotEmpty()) {
                devView.refresh(maintainList, apClassify)
            }
            devView.setOnItemClickListener {mRouterApName,
                                            luaUserGroup,
                                            tvTypeName,
                                            tvSn,
                                            imageUrls,
                                            sleBean ->
                onDeviceFilterSelected(mRouterApName, luaUserGroup, tvTypeName, tvSn, imageUrls, sleBean)
            }

            // The config row needs a switch. The Wi-Fi row needs an AP or a v7/wrouter subtype,
            // and isCloudAccount disables it.
            clConfig.visibility = if (existSwitch) View.VISIBLE else View.GONE
            llWifi.visibility = if (existAp || needrequestWireFlow) View.VISIBLE else View.GONE
            // 全部为 NVR 或 CPE 设备时隐藏无线终端入口
            layoutWifiTerminal.visibility = if (nvrCount + cpeCount != maintainList.size) View.VISIBLE else View.GONE

            llWifi.isEnabled = !isCloudAccount
            arrayOf<View>(tvWifi1, tvWifi2, ivWifiArrow).forEach {
                it.isEnabled = !isCloudAccount
            }
        }
        // Defaults are recomputed from the flags just set, then the activity's chart list is
        // applied. That list falls back to the defaults when it is empty.
        initDefaultCharts()
        applyChartVisibility(mNetChartList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // An absent "param1" yields "", and that value is set as the application token.
            param1 = it.getString("param1","")
            RenrorexApplication.getInstance().setToken(param1)
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
       //  Inflate the layout for this fragment
        mBinding = FragmentBinding.inflate(inflater,container,false)
        return mBinding.root
    }

    /**
     * Stops the polling subscription together with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtils.dispose(mDisposable)
    }

    override fun onPause() {
        super.onPause()
        // pregetPortID gates the polling requests. It is false while the fragment is paused and
        // true again on resume.
        pregetPortID = false
    }

    override fun onResume() {
        super.onResume()
        pregetPortID = true
    }

    /**
     * The eight picker labels. Their order gives each picker option its index.
     */
    private lateinit var optionNames: List<String>

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // viewCreated must be set before refreshProjectStatus, which returns early while it is
        // false. mNetChartList is set just before that call for the same reason.
        viewCreated = true
        isForeground = true
        optionNames = listOf(
            getString(R.string.activity_dev_detail_tab_summary),
            getString(R.string.activity_dev_detail_tab_performance),
            getString(R.string.activity_dev_detail_tab_switch),
            getString(R.string.mesh_wireless),
            getString(R.string.activity_wireless_info_bandsteering),
            getString(R.string.activity_dev_detail_tab_wlan),
            getString(R.string.cloud_router_wifirelay),
            getString(R.string.cloud_router_quick_roaming))
        mNetChartList = (activity as RouterMainActivity).netStatusGraphs
        pageIndex = ScreenUtils.getScreenWidth(requireContext())
        pageCount = ScreenUtils.getScreenHeight(requireContext())
        isCloudAccount = NetworkHelper.getInstance().isRouter
        refreshProjectStatus()
        setupClickListeners()
        setupLineChart(mBinding.chartWan)
        setupLineChart(mBinding.chartOnline)
        setupLineChart(mBinding.chartUser)
        setupLineChart(mBinding.chartUserWireless)
        // The type numbers let ChartSelectionListener tell the four pies apart. Each name adapter
        // is bound to its RecyclerView before data arrives.
        setupPieChart(mBinding.throughChart, 1)
        setupPieChart(mBinding.upFlowChart, 2)
        setupPieChart(mBinding.downFlowChart, 3)
        setupPieChart(mBinding.barLoad, 0)
        mBinding.rvPie.layoutManager = LinearLayoutManager(requireContext())
        pieAdapter.bindToRecyclerView(mBinding.rvPie)
        mBinding.rvUpFlow.layoutManager = LinearLayoutManager(requireContext())
        upFlowAdapter.bindToRecyclerView(mBinding.rvUpFlow)
        mBinding.rvApLoad.layoutManager = LinearLayoutManager(requireContext())
        apLoadAdapter.bindToRecyclerView(mBinding.rvApLoad)
        mBinding.rvThroughput.layoutManager = LinearLayoutManager(requireContext())
        throughputAdapter.bindToRecyclerView(mBinding.rvThroughput)
        (activity as RouterMainActivity).requestDeviceStatus(selectedTab)
        (activity as RouterMainActivity).requestDelete(downFlowIndex)
        (activity as RouterMainActivity).requestDeviceByPos(loadIndex)
        (activity as RouterMainActivity).requestDeviceInfo(alphaValue)
        (activity as RouterMainActivity).requestDevicePage(clientIndex)
        // Polling starts after the first direct requests, and its immediate first tick repeats
        // part of them.
        startPolling()
        mBinding.refreshLayout.setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        mBinding.eventLayout.handledHorizontal = false
        // Event 0 blocks pager swipes while moving. Event 1 clears handledVertical and then always
        // re-enables the pager. Event 7 clears handledHorizontal and re-enables the pager. Other
        // events are ignored.
        mBinding.eventLayout.setOnHandleEventListener { which, x, y, isMoving ->
            if (which == 0) {
                (activity as RouterMainActivity).setPagerInputEnabled(!isMoving)
            } else if (which != 1) {
                if (which == 7) {
                    mBinding.eventLayout.handledHorizontal = false
                    (activity as RouterMainActivity).setPagerInputEnabled(true)
                }
            } else {
                mBinding.eventLayout.handledVertical = false
                if (!mBinding.eventLayout.handledVertical) {
                    (activity as RouterMainActivity).setPagerInputEnabled(true)
                }
            }
        }
        mBinding.touchView.setOnTouchListener { view2, motionEvent -> onChartTouch(view2, motionEvent) }
        // Adding devices is turned off when isCloudAccount is true. The click passes existRouter
        // from the last refreshProjectStatus run.
        mBinding.btnAddDevice.setEnabled(!isCloudAccount)
        mBinding.btnAddDevice.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                val intent = Bundle()
                // The key "has_gaet" carries existRouter to AddDevTypeActivity.
                intent.putBoolean("has_gaet", existRouter)
                ViewClickUtils.startActivity(this@RouterOverviewFragment, AddDevTypeActivity::class.java, intent)
            }
        })
        // With an empty starting list, the new-device bar shows only the Realm records until
        // showNoActivation supplies the server list.
        loadOnlineDevices(ArrayList())
    }

    /**
     * Realm change notifications reach this listener but cause no redraw. The bar updates only
     * when loadOnlineDevices runs again.
     */
    override fun onChange(t: RealmResults<GoingOnlineDB>) {
    }

    // 将私有配置状态显示到 UI
    fun applyPrivateConfig(result: PrivateConfigResponse) {
        // Shows enabled when at least one device has routerSwitch 1 and status 1. An empty list
        // shows disable.
        if (!viewCreated) return
        var latd = false
        for (item in result.devs) {
            if (item.routerSwitch == 1 && item.status == 1) {
                latd = true
            }
        }
        mBinding.tvPrivateConfig.setText(if (latd) getString(R.string.enabled) else getString(R.string.disable))
    }

    // 可见性回调：Fragment 可见且 View 已创建时标记前台并通知 Activity
    fun onVisibilityChanged(visible: Boolean) {
        // The foreground flag is set only when the fragment's view exists, and the activity is
        // asked to load data at that moment. Hidden states stop the polling requests.
        if (visible && view != null) {
            isForeground = true
            (activity as RouterMainActivity).requestLoadData()
        } else {
            isForeground = false
        }
    }

    // 将环路配置状态显示到 UI
    fun applyLoopConfig(result: LoopConfigResponse) {
        // Shows enabled when at least one device reports loop 1 and status 1. An empty list shows
        // disable.
        if (!viewCreated) return
        var enabled = false
        for (item in result.devs) {
            if (item.getLoop() == 1 && item.getStatus() == 1) {
                enabled = true
            }
        }
        mBinding.tvLoopConfig.setText(if (enabled) getString(R.string.enabled) else getString(R.string.disable))
    }

    /**
     * Replaces the stored chart flags and applies them at once. An empty list falls back to
     * chartNameList.
     */
    fun setNetChartList(mCharList: MutableList<Int>) {
        mNetChartList = mCharList
        applyChartVisibility(mNetChartList)
    }

    fun setApClassify(apClassifyBean: ApClassifyBean) {
        // Only stored. refreshProjectStatus passes it to devView.refresh on its next run.
        apClassify = apClassifyBean
    }

    fun setTopThroughput(topThrough: TopThroughputBean) {
        topThroughput = topThrough;
        updateThroughputPie(mBinding.throughChart)
    }

    /**
     * Same precondition as setTopThroughput. The current toggles of the chart's two lines are
     * passed through unchanged.
     */
    fun setHistoryClientNum2(historyNum: HistoryClientNum) {
        mClientNum = historyNum;
        updateClientNumChart(mBinding.chartUser, mShowClientWireless, mShowClientTotal)
    }

    // Read by ChartSelectionListener and ActionClickListener
    fun getTopLoad() = topApLoad

    fun getTopThroughput() = topThroughput

    fun getUpFlowTop() = upFlowTop

    fun getDownFlowTop() = downFlowTop

    fun getDownFlowReady() = downFlowReady
}
