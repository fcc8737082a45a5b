package app.zendavio

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.network.bean.LoopConfigResponse
import com.renrorex.ims.network.bean.PrivateConfigResponse
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.FragmentBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import app.util.ScreenUtils

/**
 * Overview fragment hosted by RouterMainActivity. It also acts as a Realm change listener for
 * GoingOnlineDB results.
 */
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {

    private lateinit var mBinding: FragmentBinding
    // View 是否已创建
    private var viewCreated: Boolean = false

    private var isForeground: Boolean = false

    private var isCloudAccount: Boolean = false

    private lateinit var optionNames: List<String>

    private lateinit var mNetChartList: List<Int>

    private lateinit var topThroughput: TopThroughputBean

    private lateinit var clientNum: HistoryClientNum

    private var pageIndex: Int = 0
    private var pageCount: Int = 0

    private var apClassify: ApClassifyBean? = null

    private var selectedTab: Int = 0
    private var downFlowIndex: Int = 0
    private var loadIndex: Int = 0
    private var alphaValue: Int = 0
    private var clientIndex: Int = 0

    private var flagW: Boolean = false
    private var initialized: Boolean = false

    private var pieAdapter: PieListAdapter
    private var upFlowAdapter: PieListAdapter
    private var apLoadAdapter: PieListAdapter
    private var throughputAdapter: PieListAdapter

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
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
        // The hosting activity must be RouterMainActivity, because this cast and the later ones
        // throw ClassCastException otherwise.
        mNetChartList = (activity as RouterMainActivity).netChartOption
        // pageIndex holds the screen width and pageCount the screen height, in whatever units
        // ScreenUtils returns.
        pageIndex = ScreenUtils.getScreenWidth(requireContext())
        pageCount = ScreenUtils.getScreenHeight(requireContext())
        isCloudAccount = NetworkHelper.getInstance().isRouter
        refreshProjectStatus()
        setupClickListeners()
        setupLineChart(mBinding.chartWan)
        setupLineChart(mBinding.chartOnline)
        setupLineChart(mBinding.chartUser)
        setupLineChart(mBinding.chartUserWireless)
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
        startPolling()
        mBinding.refreshLayout.setOnRefreshListener { refreshLayout -> onRefresh(this, refreshLayout) }
        mBinding.eventLayout.handledHorizontal = false
        // A which value of 0 blocks pager swiping while the gesture is moving. A value of 7 clears
        // the horizontal flag and 1 clears the vertical flag, and both re-enable the pager. Other
        // values do nothing.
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
        mBinding.touchView.setOnTouchListener { view2, motionEvent -> onTouch(this, view2, motionEvent) }
        // Adding devices is disabled whenever NetworkHelper reports isRouter.
        mBinding.btnAddDevice.setEnabled(!isCloudAccount)
        mBinding.btnAddDevice.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                val intent = Bundle()
                // The key "has_gaet" carries the isReady result to AddDevTypeActivity.
                intent.putBoolean("has_gaet", isReady(this@RouterOverviewFragment))
                ViewClickUtils.startActivity(this@RouterOverviewFragment, AddDevTypeActivity::class.java, intent)
            }
        })
        // Starts with an empty list until device data arrives.
        loadOnlineDevices(ArrayList())
    }

    override fun onChange(t: RealmResults<GoingOnlineDB>) {
    }

    // 将私有配置状态显示到 UI
    fun applyPrivateConfig(result: PrivateConfigResponse) {
        // Returns before touching mBinding until onViewCreated has run, so an early response is
        // dropped.
        if (!viewCreated) return
        var latd = false
        // Shows enabled if any one device has both RouterSwitch and Status equal to 1. An empty
        // device list shows the disabled text.
        for (item in result.getDevs()) {
            if (item.getRouterSwitch() == 1 && item.getStatus() == 1) {
                latd = true
            }
        }
        mBinding.tvPrivateConfig.setText(if (latd) getString(R.string.enabled) else getString(R.string.disable))
    }

    // 可见性回调：Fragment 可见且 View 已创建时标记前台并通知 Activity
    fun onVisibilityChanged(visible: Boolean) {
        // A visible fragment whose view does not exist yet stays in the background state and
        // requests no data.
        if (visible && view != null) {
            isForeground = true
            (activity as RouterMainActivity).requestLoadData()
        } else {
            isForeground = false
        }
    }

    // 将环路配置状态显示到 UI
    fun applyLoopConfig(result: LoopConfigResponse) {
        // Same guard as applyPrivateConfig, so responses that arrive before the view exists are
        // ignored.
        if (!viewCreated) return
        var enabled = false
        // One device with both Loop and Status equal to 1 is enough. No devices means disabled.
        for (item in result.getDevs()) {
            if (item.getLoop() == 1 && item.getStatus() == 1) {
                enabled = true
            }
        }
        mBinding.tvLoopConfig.setText(if (enabled) getString(R.string.enabled) else getString(R.string.disable))
    }

    fun setNetChartList(mCharList: List<Int>) {
        mNetChartList = mCharList
        applyChartVisibility(mNetChartList)
    }

    fun setApClassify(apClassifyBean: ApClassifyBean) {
        apClassify = apClassifyBean
    }

    /**
     * Reads mBinding without the viewCreated guard, so call this only after onViewCreated.
     */
    fun setTopThroughput(topThrough: TopThroughputBean) {
        topThroughput = topThrough;
        updateThroughputPie(mBinding.throughChart)
    }

    /**
     * Same precondition as setTopThroughput. The current flagW and initialized values are passed
     * through unchanged.
     */
    fun setHistoryClientNum2(historyNum: HistoryClientNum) {
        clientNum = historyNum;
        updateClientNumChart(mBinding.chartUser, flagW, initialized)
    }

    companion object {
        /**
         * Stores both strings in the arguments under the keys "param1" and "param2".
         */
        fun newInstance(param1: String, param2: String): RouterOverviewFragment {
            val fragment = RouterOverviewFragment()
            val args = Bundle()
            args.putString("param1", param1)
            args.putString("param2", param2)
            fragment.setArguments(args)
            return fragment
        }
    }
}
