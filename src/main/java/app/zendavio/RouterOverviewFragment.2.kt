package app.zendavio

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.WanRateBean
import databinding.NetworkPageBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * This fragment backs the router overview page and also listens for changes to a GoingOnlineDB
 * Realm result set.
 */
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {
    /**
     * The lateinit fields throw UninitializedPropertyAccessException if they are read before being
     * assigned.
     */
    private lateinit var upFlowTop: FlowTopBean
    private var pageIndex = 0
    private var pageCount = 0
    private lateinit var mBinding: NetworkPageBinding

    private var title: String? = null
    private val colorSelected: Int
    private val colorSecondary: Int
    private val colorAccent: Int
    private val axisMin: Int
    private val lowLimit: Int
    private val midLimit: Int
    private var clientIndex = 0
    private var chartFlag = false
    private var dirty = false
    private var apLoadReady = false
    private lateinit var pieAdapter: PieListAdapter
    private var downFlowReady = false
    private lateinit var wanRate: WanRateBean
    private lateinit var chartValues: List<Int>
    private lateinit var otherChartValues: List<Int>
    private var apClassify: ApClassifyBean? = null
    private val colorHighlight: Int
    private var chartType = 0
    private var alphaValue = 0
    private val colorTextGray: Int
    private val colorNormal: Int
    private val colorRed: Int
    private lateinit var checkedStates: List<Boolean>
    private val downloadIcon: Int
    private val colorSuccess: Int
    private val colorFill: Int
    private val colorGrid: Int
    private lateinit var remoteDevices: List<RemoteDeviceBean>
    private var apLoadSelected = false
    private fun setupClickListeners() {
        with(mBinding) {
            // Clicks on these views go to onOverviewItemClick. The views in the second
            // registration below are dispatched inline by id instead.
            ViewClickUtils.setClickListener(
                iclNoVerified, tvNoVerified, layoutVerify.btnCheckVerify, layoutVerify.root,
                llTerminalAll, llTerminalWire, llTerminalWireless, clLoopConfig, clPrivateConfig, llWifi
            ) {
                onOverviewItemClick(this, it)
            }
        }

        // Every id matched in the when below must belong to one of these views, or its branch
        // never runs.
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
                2131296449 -> {
                    (activity as RouterMainActivity).onBackPressedDispatcher.onBackPressed()
                }
                2131297006 -> {
                    mBinding.downChart.highlightValues(null)
                }
                2131297574 -> {
                    openAnalyze()
                }
                2131298224 -> {
                    mBinding.loadBarChart.highlightValues(null)
                }
                2131298367 -> {
                    // The tag holds the toggle state: 1 means the offline series is hidden. Any
                    // other tag, an unset null included, counts as shown, so the first click on an
                    // untagged layout hides the series.
                    if (mBinding.offlineMarkLayout.tag == 1) {
                        mBinding.offlineMarkLayout.tag = 0
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvOfflineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showOffline = true
                    } else {
                        mBinding.offlineMarkLayout.tag = 1
                        mBinding.ivOfflineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOfflineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showOffline = false
                    }
                    // This runs after the flag is updated and passes both flags, so the chart
                    // redraws with the online series in whatever state its own toggle last left
                    // it.
                    refreshOnlineChart(mBinding.chartOnline, showOnline, showOffline)
                }
                2131298370 -> {
                    mBinding.chartOnline.highlightValues(null)
                }
                2131298372 -> {
                    // This uses the same tag rule as the offline toggle. The two flags are
                    // independent, so both can be off at once and the chart is redrawn with
                    // neither series.
                    if (mBinding.onlineMarkLayout.tag == 1) {
                        mBinding.onlineMarkLayout.tag = 0
                        mBinding.ivOnlineMark.setImageResource(2131231411)
                        mBinding.tvOnlineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showOnline = true
                    } else {
                        mBinding.onlineMarkLayout.tag = 1
                        mBinding.ivOnlineMark.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvOnlineMark.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showOnline = false
                    }
                    refreshOnlineChart(mBinding.chartOnline, showOnline, showOffline)
                }
                // The selection is set from this card's own type before its popup opens. Each time
                // card keeps a separate type and index pair.
                2131299152 -> {
                    setSelectedIndex(onlineTimeType)
                    showTimerPopupFor(onlineTimeIndex, mBinding.textOnlineTime)
                }
                2131299247 -> {
                    setSelectedIndex(showTimeType)
                    showTimerPopupFor(showTimeIndex, mBinding.textShowTime)
                }
                2131299289 -> {
                    setSelectedIndex(throughTimeType)
                    // Only the throughput card passes true as the extra argument to the popup.
                    showTimerPopupFor(throughTimeIndex, mBinding.textThroughTime, true)
                }
                2131299332 -> {
                    setSelectedIndex(userTimeType)
                    showTimerPopupFor(userTimeIndex, mBinding.textUserTime)
                }
                2131299333 -> {
                    setSelectedIndex(userWirelessTimeType)
                    showTimerPopupFor(userWirelessTimeIndex, mBinding.textUserWirelessTime)
                }
                2131299371 -> {
                    mBinding.throughChart.highlightValues(null)
                }
                2131300393 -> {
                    mBinding.upChart.highlightValues(null)
                }
                2131300400 -> {
                    // A tag of 1 means hidden and anything else means shown, and each click flips
                    // it. show24 and show5 are independent, so both may be off together.
                    if (mBinding.user24Layout.tag == 1) {
                        mBinding.user24Layout.tag = 0
                        mBinding.ivUser24.setImageResource(2131231411)
                        mBinding.tvUser24.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        show24 = true
                    } else {
                        mBinding.user24Layout.tag = 1
                        mBinding.ivUser24.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUser24.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        show24 = false
                    }
                    // Both flags go to the redraw, so turning one series off leaves the other as
                    // it was.
                    refreshUserWirelessChart(mBinding.chartUserWireless, show24, show5)
                }
                2131300401 -> {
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
                    refreshUserWirelessChart(mBinding.chartUserWireless, show24, show5)
                }
                2131300402 -> {
                    if (mBinding.userAllLayout.tag == 1) {
                        mBinding.userAllLayout.tag = 0
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvUserAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showUserAll = true
                    } else {
                        mBinding.userAllLayout.tag = 1
                        mBinding.ivUserAll.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserAll.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showUserAll = false
                    }
                    // The flag is set before the redraw because refreshUserChart reads both
                    // showUserWireless and showUserAll as passed here.
                    refreshUserChart(mBinding.chartUser, showUserWireless, showUserAll)
                }
                2131300404 -> {
                    mBinding.chartUser.highlightValues(null)
                }
                2131300407 -> {
                    mBinding.chartUserWireless.highlightValues(null)
                }
                2131300408 -> {
                    if (mBinding.userWirelessLayout.tag == 1) {
                        mBinding.userWirelessLayout.tag = 0
                        mBinding.ivUserWireless.setImageResource(2131231411)
                        mBinding.tvUserWireless.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showUserWireless = true
                    } else {
                        mBinding.userWirelessLayout.tag = 1
                        mBinding.ivUserWireless.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvUserWireless.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showUserWireless = false
                    }
                    refreshUserChart(mBinding.chartUser, showUserWireless, showUserAll)
                }
                2131300511 -> {
                    mBinding.chartWan.highlightValues(null)
                }
                2131300512 -> {
                    if (mBinding.wanDownLayout.tag == 1) {
                        mBinding.wanDownLayout.tag = 0
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_selected)
                        mBinding.tvWanDown.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showWanDown = true
                    } else {
                        mBinding.wanDownLayout.tag = 1
                        mBinding.ivWanDown.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanDown.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showWanDown = false
                    }
                    // The up and down flags are passed together, so hiding one WAN direction keeps
                    // the other in its current state.
                    refreshWanChart(mBinding.chartWan, showWanUp, showWanDown)
                }
                2131300514 -> {
                    if (mBinding.wanUpLayout.tag == 1) {
                        mBinding.wanUpLayout.tag = 0
                        mBinding.ivWanUp.setImageResource(2131231411)
                        mBinding.tvWanUp.setTextColor(ContextCompat.getColor(requireContext(), R.color.big_text_color))
                        showWanUp = true
                    } else {
                        mBinding.wanUpLayout.tag = 1
                        mBinding.ivWanUp.setImageResource(R.drawable.icon_select_not_selected)
                        mBinding.tvWanUp.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2_5_gray))
                        showWanUp = false
                    }
                    refreshWanChart(mBinding.chartWan, showWanUp, showWanDown)
                }
            }
        }
    }
}
