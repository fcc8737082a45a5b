package app.zendavio

import com.github.mikephil.charting.formatter.IAxisValueFormatter
import io.reactivex.disposables.Disposable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import binding.FragmentBinding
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

class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB?>?> {
    private lateinit var mDevHistoryStatus: HistoryDeviceOnlineBean
    private lateinit var mTopAPLoad: TopLoadAP
    private lateinit var mTopThroughput: TopThroughputBean
    private lateinit var mClientNum: HistoryClientNum
    private lateinit var mClientNum2: HistoryClientNum
    private lateinit var mUpFlowTop: FlowTopBean
    private lateinit var mDownFlowTop: FlowTopBean
    private lateinit var mDisposable: Disposable
    private var mPiePage: Int = 0
    private var mPiePageTotal: Int = 0
    private var mApClassifyBean: ApClassifyBean? = null
    private var mPieDownLoad = false
    private var mParam1: String? = null
    private lateinit var mBinding: FragmentBinding
    private var mIsVisibleToUser: Boolean = false
    private lateinit var mPages: MutableList<String>
    private var mHasClient: Boolean = false
    private lateinit var mChecked: MutableList<Boolean>
    private lateinit var mDays: MutableList<Int>
    private lateinit var AnowList: MutableList<Int>
    private lateinit var mTime: MutableList<Int>
    private var mIndex: Int = 0
    private var mHasAP: Boolean = false
    private var mHasApLoadSlow: Boolean = false
    private var mUserGone: Boolean = false
    private var mIsSubUser: Boolean = false
    private var mHasWlan: Boolean = false
    private var mHasNetConfig: Boolean = false
    private var mIsSupportNetworkTag: Boolean = false
    private lateinit var mRateBean: WanRateBean
    private var mClientTitle: String = ""

    // Time spans in hours
    private val mHalfDay = 12
    private val mOneDay = 24
    private val mThreeDays = 72
    private val mWeek = 168

    private val mDevMarkerType = 1
    private val mMarkerTypeTwo = 2
    private val mClientMarkerType = 3
    private val mMarkerTypeFour = 4
    private val mYAxisLabelCount = 5

    /**
     * Besides 400, these are whole multiples of 1024: 4096 is 4 × 1024, 20480 is 20 × 1024, 40960
     * is 40 × 1024 and 102400 is 100 × 1024.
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
     * This takes mIndex as it is at construction, which is 0.
     */
    private var mSelectedIndex = mIndex
    /**
     * Spans are in hours, so 24 matches mOneDay.
     */
    private var mTimeSpan = 24
    private var mDevTimeSpan = 24
    private var mClientTimeSpan = 24
    private var mFlowTimeSpan = 24
    /**
     * This is the number of days in the default span, which is 1.
     */
    private var mDayCount = 24 / 24
    /**
     * The default interval, held apart from the hour-based spans.
     */
    private var mInterval = 1200
    private var mShowDevOnline = true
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
     * Each comparator delegates to a compare function so that one ordering rule is shared by every
     * sort that uses it.
     */
    private val mThroughputComparator =
        Comparator<ThroughputBean> { bean, bean1 -> compareThroughput(bean, bean1) }
    private val mApLoadComparator =
        Comparator<APLoad> { load, load1 -> compareApLoad(load, load1) }
    private val mFlowComparator =
        Comparator<FlowTopBean.FlowBody> { body, body1 -> compareFlowBody(body, body1) }

    companion object {

        /**
         * The two strings are stored in the arguments under "param1" and "param2", so they survive
         * fragment re-creation.
         */
        fun newInstance(param1: String, param2: String): RouterOverviewFragment {
            val fragment = RouterOverviewFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateDevOnlineChart(mDevOnlineChart: LineChart, showActive: Boolean, showOffline: Boolean) {
        // This is the label stride in points: 9 for a day, 72 for a week, and 6 for any other
        // span. For a week it is also the value passed to the x axis below.
        val mDay = if (mDevTimeSpan == mOneDay) 9 else if (mDevTimeSpan == mWeek) 72 else 6
        // Until history has been assigned, the method returns and the chart keeps whatever it last
        // drew.
        if (!::mDevHistoryStatus.isInitialized) {
            return
        }
        val times = mDevHistoryStatus.historyTime
        val activeData = mDevHistoryStatus.getDevNum()
        val offlineData = mDevHistoryStatus.getOffDevNum()
        // A missing series or time list also leaves the chart unchanged.
        if (activeData == null || offlineData == null || times == null) return
        val mActiveVals: MutableList<Entry> = ArrayList()
        val mOfflineVals: MutableList<Entry> = ArrayList()
        val size = times.size
        // There is one point per time slot. Where a series is shorter than times, its missing
        // points are drawn as 0, and values beyond times are dropped.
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
        // The maximum starts from the first value, or 0 when the series is empty. toInt truncates
        // fractions, and values past the end of times still count toward the axis top even though
        // they are never plotted.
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
            if (maxValue % 40 != 0) {
                (maxValue / 40 + 1) * 40
            } else maxValue
        } else if (maxValue <= mCount1000) {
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
        // Every possible top is a multiple of 4, so this integer quarter is exact. For example,
        // 4040 gives 1010 and 100 gives 25.
        yAxis.setGranularity((topValue / 4).toFloat())
        val xAxis = mDevOnlineChart.xAxis
        // A week forces exactly 8 labels. Other spans ask for one label per time without forcing
        // it.
        if (mDevTimeSpan == mWeek) {
            xAxis.setLabelCount(8, true)
        } else {
            xAxis.setLabelCount(times.size, false)
        }
        xAxis.setGranularity(if (mDevTimeSpan == mWeek) mDay.toFloat() else 1f)
        mDevOnlineChart.xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val position = value.toInt()
                // For a week every position inside times is formatted with the true flag, and the
                // 8 forced labels above decide which positions are asked for.
                return if (mDevTimeSpan == mWeek) {
                    if (position < times.size) {
                        formatLabel(times[position], true)
                    } else {
                        ""
                    }
                } else {
                    // Outside the week span only every mDay-th position is labelled, for example
                    // 0, 9 and 18 for a day. Positions past the last time get an empty label.
                    if (position % mDay == 0 && position < times.size) {
                        formatLabel(times[position], false)
                    } else ""
                }
            }
        })
        // When both lines show, the two-series marker is used. When exactly one shows,
        // TimeMarkerView is used and showActive tells it which line that is. When neither shows,
        // the marker is removed.
        if (showActive && showOffline) {
            val marker = ChartMarkerView(
                requireContext(),
                mDevOnlineChart,
                times,
                mDevMarkerType
            )
            mDevOnlineChart.setMarker(marker)
            marker.mChart = mDevOnlineChart
        } else if (!showActive && !showOffline) {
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
        val activeDataSet = LineDataSet(mActiveVals, "")
        activeDataSet.setHighlightEnabled(true)
        activeDataSet.setHighLightColor(ContextCompat.getColor(requireContext(), 2131099708))
        activeDataSet.enableDashedHighlightLine(8f, 8f, 0f)
        activeDataSet.setHighlightLineWidth(1f)
        activeDataSet.setLineWidth(1.5f)
        activeDataSet.setDrawHorizontalHighlightIndicator(false)
        activeDataSet.setColor(ContextCompat.getColor(requireContext(), 2131099714))
        activeDataSet.setDrawCircles(false)
        activeDataSet.setDrawValues(false)
        activeDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        activeDataSet.setFillDrawable(ContextCompat.getDrawable(requireContext(), 2131230964))
        activeDataSet.setDrawFilled(true)
        // Both sets are always built and added, and only this flag differs with the toggle, so x
        // positions stay aligned between the two lines.
        activeDataSet.setVisible(showActive)
        val offlineDataSet = LineDataSet(mOfflineVals, "")
        offlineDataSet.setHighlightEnabled(true)
        offlineDataSet.setHighLightColor(ContextCompat.getColor(requireContext(), 2131099708))
        offlineDataSet.enableDashedHighlightLine(8f, 8f, 0f)
        offlineDataSet.setHighlightLineWidth(1f)
        offlineDataSet.setLineWidth(1.5f)
        offlineDataSet.setDrawHorizontalHighlightIndicator(false)
        offlineDataSet.setColor(ContextCompat.getColor(requireContext(), 2131099881))
        offlineDataSet.setDrawCircles(false)
        offlineDataSet.setDrawValues(false)
        offlineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        offlineDataSet.setFillDrawable(ContextCompat.getDrawable(requireContext(), 2131230963))
        offlineDataSet.setDrawFilled(true)
        offlineDataSet.setVisible(showOffline)
        val lineData = LineData(activeDataSet, offlineDataSet)
        mDevOnlineChart.setData(lineData)
        mDevOnlineChart.invalidate()
    }

    private fun updateClientNumChart(
        mLineChart: LineChart,
        mShowHistoryLineMain: Boolean,
        mShowHistoryLine2: Boolean
    ) {
        val mDay = if (mClientTimeSpan == mOneDay) 9 else if (mClientTimeSpan == mWeek) 72 else 6
        if (!::mClientNum.isInitialized) {
            return
        }
        val date = mClientNum.historyTime
        val wireless = mClientNum.getWirelessNum()
        val all = mClientNum.getTotalNum()
        // A missing wireless, total or date list leaves the chart as it was.
        if (wireless == null || all == null || date == null) return

        val mWirelessVals: MutableList<Entry> = ArrayList()
        val mAllVals: MutableList<Entry> = ArrayList()

        val size = date.size
        // There is one point per date entry, and a shorter series is padded with 0.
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
        // As in the device chart, the maxima include values past the end of date and truncate
        // fractions.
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
        // This is a quarter of the top, which is exact because every top is a multiple of 4.
        yAxis.setGranularity((yMaxValue / 4).toFloat())

        val xAxis = mLineChart.xAxis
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
                    if (position < date.size) formatLabel(date[position], true) else ""
                } else {
                    if (position % mDay == 0 && position < date.size) {
                        formatLabel(date[position], false)
                    } else ""
                }
            }
        })
        // The marker choice mirrors the device chart. Here mShowHistoryLineMain marks the wireless
        // line as the one shown.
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

        val mSet1 = LineDataSet(mWirelessVals, "")
        mSet1.setHighlightEnabled(true)
        mSet1.setHighLightColor(ContextCompat.getColor(requireContext(), 2131099708))
        mSet1.enableDashedHighlightLine(8f, 8f, 0f)
        mSet1.setHighlightLineWidth(1f)
        mSet1.setLineWidth(1.5f)
        mSet1.setDrawHorizontalHighlightIndicator(false)
        mSet1.setColor(ContextCompat.getColor(requireContext(), 2131099715))
        mSet1.setDrawCircles(false)
        mSet1.setDrawValues(false)
        mSet1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        mSet1.setFillDrawable(ContextCompat.getDrawable(requireContext(), 2131230964))
        mSet1.setDrawFilled(true)
        // Both sets are always built, and the toggles only switch each one through this flag.
        mSet1.setVisible(mShowHistoryLineMain)

        val mSet2 = LineDataSet(mAllVals, "")
        mSet2.setHighlightEnabled(true)
        mSet2.setHighLightColor(ContextCompat.getColor(requireContext(), 2131099708))
        mSet2.enableDashedHighlightLine(8f, 8f, 0f)
        mSet2.setHighlightLineWidth(1f)
        mSet2.setLineWidth(1.5f)
        mSet2.setDrawHorizontalHighlightIndicator(false)
        mSet2.setColor(ContextCompat.getColor(requireContext(), 2131099881))
        mSet2.setDrawCircles(false)
        mSet2.setDrawValues(false)
        mSet2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        mSet2.setFillDrawable(ContextCompat.getDrawable(requireContext(), 2131230962))
        mSet2.setDrawFilled(true)
        mSet2.setVisible(mShowHistoryLine2)

        val data = LineData(
            mSet1,
            mSet2
        )

        mLineChart.setData(data)
        mLineChart.invalidate()
    }
}
