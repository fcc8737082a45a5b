package com.renrorex.ims.activity.mesh.projectmanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.RxUtils
import app.util.ScreenUtils
import com.renrorex.ims.activity.router.PieListAdapter
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.FragmentMeshProjectBinding
import kotlin.math.abs

class MeshProjectChartFragment : Fragment() {

    private val HOUR_RANGE: Int

    private val PERIOD_DAY: Int

    private val VALUE_FOUR: Int

    private val AXIS_STEP: Int

    private val CHART_PADDING: Int

    private var title: String = ""

    private var countValues: List<Int>? = null

    private var chartTitles: List<String>? = null

    private lateinit var binding: FragmentMeshProjectBinding

    private lateinit var upFlowAdapter: PieListAdapter

    private lateinit var downFlowAdapter: PieListAdapter

    private lateinit var throughputAdapter: PieListAdapter

    private lateinit var apLoadAdapter: PieListAdapter

    private var netChartList: List<Int>? = null

    private var topThroughput: TopThroughputBean? = null

    private var clientHistory: HistoryClientNum? = null

    private var downFlowTop: FlowTopBean? = null

    private var devHistoryStatus: HistoryDeviceOnlineBean? = null

    private var nodeList: List<NodeInfo>? = null
    private lateinit var disposable: io.reactivex.disposables.Disposable
    private var freeNodes: List<FreeNodeInfo>? = null
    private var selectedNode: NodeInfo? = null
    private var loadIndexes: List<Int>? = null
    private var clientsAll = 0
    private var clientPeriod = 0
    private var clients5G = 0
    private var devSortMode = 0
    private var clientSortMode = 0
    private var onlineFlag = false
    private var onlineSmooth = false
    private var showFlowChart = false
    private var isOnlineChecked = false
    private var hasMeshFeature = false
    private var selectedTab = 0
    private var lastSelectedTab = 0
    private var screenHeight = 0

    private var hasLoadedData = false
    private var firstLoad = false
    private var firstLoad2 = false
    private var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMeshProjectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription lives until the fragment is destroyed, not just its view.
        RxUtils.dispose(disposable)
    }

    override fun onPause() {
        super.onPause()
        // firstLoad is true only while the fragment is resumed.
        firstLoad = false
    }

    override fun onResume() {
        super.onResume()
        firstLoad = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hasLoadedData = true
        firstLoad2 = true

        hasMeshFeature = NetworkHelper.getInstance().isRouter
        screenHeight = ScreenUtils.getScreenHeight(requireContext())
        lastSelectedTab = ScreenUtils.getScreenWidth(requireContext())

        chartTitles = listOf(
            getString(2131820760),
            getString(2131820761),
            getString(2131820759),
            getString(2131820767),
            getString(2131822199),
            getString(2131820764),
            getString(2131822186),
            getString(2131822190)
        )
        // Indexed in parallel with chartTitles, so both lists must keep eight entries in the same
        // order; the first three entries start at 1 and the rest at 0.
        countValues = listOf(1, 1, 1, 0, 0, 0, 0, 0)
        // The host must be a MeshMainActivity, otherwise this cast throws ClassCastException.
        netChartList = (activity as MeshMainActivity).getNetChartOption()
        refreshMeshNodes()
        setClickListeners()

        styleLineChart(binding.chartWan)
        styleLineChart(binding.chartOnline)
        styleLineChart(binding.chartUser)
        styleLineChart(binding.chartUserWireless)

        // Each pie chart gets its own mode value: 1 throughput, 2 up flow, 3 down flow, 0 load.
        stylePieChart(binding.throughChart, 1)
        stylePieChart(binding.upFlowChart, 2)
        stylePieChart(binding.downFlowChart, 3)
        stylePieChart(binding.barLoad, 0)

        // The lateinit adapters must already be assigned here, otherwise bindToRecyclerView throws
        // UninitializedPropertyAccessException.
        binding.downFlowList.layoutManager = LinearLayoutManager(requireContext())
        downFlowAdapter.bindToRecyclerView(binding.downFlowList)

        binding.upFlowList.layoutManager = LinearLayoutManager(requireContext())
        upFlowAdapter.bindToRecyclerView(binding.upFlowList)

        binding.apLoadList.layoutManager = LinearLayoutManager(requireContext())
        apLoadAdapter.bindToRecyclerView(binding.apLoadList)

        binding.throughputList.layoutManager = LinearLayoutManager(requireContext())
        throughputAdapter.bindToRecyclerView(binding.throughputList)

        (activity as MeshMainActivity).setClientsAll(clientsAll)
        (activity as MeshMainActivity).setClientPeriod(clientPeriod)
        (activity as MeshMainActivity).setClients5G(clients5G)
        (activity as MeshMainActivity).setDevSortMode(devSortMode)
        (activity as MeshMainActivity).setClientSortMode(clientSortMode)

        subscribeToRefresh()
        binding.refreshLayout.setOnRefreshListener { onRefreshLoad(it) }

        binding.eventLayout.handledHorizontal = false

        binding.eventLayout.setOnHandleEventListener { methodType, value, value1, eventProcessed ->
            when (methodType) {
                // Type 0 lets the pager scroll only when the event layout did not consume the
                // event itself.
                0 -> {
                    (activity as MeshMainActivity).setPagerScrollable(!eventProcessed)
                }

                1 -> {
                    // Vertical handling only for small vertical moves; otherwise let the pager scroll
                    binding.eventLayout.handledVertical = abs(value1) <= 70.0f
                    if (!binding.eventLayout.handledVertical) {
                        (activity as MeshMainActivity).setPagerScrollable(true)
                    }
                }

                // Type 7 clears horizontal handling and hands scrolling back to the pager, the
                // same state set before the listener is attached.
                7 -> {
                    binding.eventLayout.handledHorizontal = false
                    (activity as MeshMainActivity).setPagerScrollable(true)
                }
            }
        }

        // Adding devices is disabled when NetworkHelper reports a router.
        binding.addDeviceButton.setEnabled(!hasMeshFeature)
        binding.addDeviceButton.setOnClickListener { onAddDeviceClick(it) }
    }

    fun updateProjectName(projectName: Boolean) {
        // A false flag or a missing view clears firstLoad2 and skips the fetch, so nothing touches
        // the activity or the view when no view exists.
        if (!projectName || view == null) {
            firstLoad2 = false
        } else {
            firstLoad2 = true
            // The title is refreshed before the device list is requested.
            title = RenrorexApplication.getInstance().getmProjectName()
            (activity as MeshMainActivity).requestDeviceList()
        }
    }

    fun setNetChartOption(mCharList: List<Int>) {
        // Setters store the data and redraw at once; they rely on the lateinit binding, so they
        // must not run before onCreateView.
        netChartList = mCharList
        refreshChartVisibility()
    }

    fun setTopThroughput(topThrough: TopThroughputBean) {
        topThroughput = topThrough
        updateThroughputChart(binding.throughChart)
    }

    fun setHistoryClientNum(historyNum: HistoryClientNum) {
        clientHistory = historyNum
        // The current toggle flags are passed so the redraw keeps the chosen display mode.
        drawClientChart(binding.chartUser, showFlowChart, isOnlineChecked)
    }

    fun setHistoryOnline(mHistoryOnline: HistoryDeviceOnlineBean) {
        devHistoryStatus = mHistoryOnline
        // The stored smoothing and online flags carry over to the redrawn device chart.
        drawDevChart(binding.chartOnline, onlineSmooth, onlineFlag)
    }

    fun setDownFlowTop(downFlowTopBean: FlowTopBean) {
        downFlowTop = downFlowTopBean
        updateDownFlowChart(binding.downFlowChart)
    }

    companion object {
        fun newInstance(param1: String) = MeshProjectChartFragment().apply {
            arguments = Bundle().apply {
                // The argument is stored under the key "param1".
                putString("param1", param1)
            }
        }
    }
}
