/*
 * Shows the device list for one device-type tab and rebuilds it from the host activity's device
 * list on every resume or explicit refresh. refreshDeviceList reads the sort order, keyword,
 * status filter and column options from the parent FragmentRouterList. It filters the rows into
 * deviceList while counting rows that are going online, rows without an sn and rows counted for
 * the Bridge tab, then passes deviceList to DeviceAdapter and updates the empty view and the
 * parent's hints. setCurrentMode switches between detail, check and batch-remark modes; checkbox
 * taps and check-all fill selectedItems and report them to selectionListener, and name edits
 * collect into remarkList for buildBatchRemarkBody. Bridge rows show either a nested list or a
 * topology view whose signal taps fill a bottom-sheet card through updateBridgeCard.
 */
package com.renrorex.ims.activity.router

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.monitor.MonitorDetailActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity
import com.renrorex.ims.activity.router.devlist.DevTypeListActivity
import com.renrorex.ims.activity.router.gateway.GateWayActivity
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity
import com.renrorex.ims.activity.router.microdetail.MicroNodeActivity
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.BatchRemarkBody
import com.renrorex.ims.network.bean.BridgeRemarkBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.BridgeTopoDetailView
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import app.db.AppPreferences
import databinding.BridgeCardBinding
import databinding.DeviceListBinding
import databinding.EmptyLayoutBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.text.Collator
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.util.CommonUtils
import app.util.MaxLengthFilter
import app.util.Selection2
import app.util.TextFormat
import util.orDefaultText
import util.parseLongOrDefault
import app.util.removeByCode
import app.util.removeByValue

/**
 * The parent fragment must be a FragmentRouterList and the host activity a RouterMainActivity or
 * DevTypeListActivity, because refreshDeviceList and several click handlers cast to those types
 * without checking.
 */
class FragmentDeviceList : Fragment() {

    /**
     * Holds one of the type* strings below; it picks the filter branch in refreshDeviceList, the
     * view type in DeviceAdapter and the formula for the selectable total.
     */
    private var filterType = "All"
    private var initialDevType = ""
    /**
     * Set by clearSelection so that the next refreshDeviceList replaces the adapter data even when
     * the fragment is not in detail mode.
     */
    private var needsRefresh = false
    /**
     * When true, the empty-view add button is disabled and bridge names cannot be edited from the
     * bridge row.
     */
    private var isReadOnly = false
    /**
     * Controls whether the empty view shows the add button, and switches the empty text to the
     * "page function not supported" string when no keyword is set.
     */
    private var showEmptyHint = true

    /**
     * Mode values shared with the parent through getCurrentMode and setDetailMode;
     * DeviceAdapter.displayMode mirrors currentMode so rows can change their layout per mode.
     */
    private val modeDetail = 0
    private val modeCheck = 1
    private val modeBatchRemark = 2

    companion object {
        private const val ITEM_TYPE_DEVICE = 0
        private const val ITEM_TYPE_BRIDGE = 1

        /**
         * The four flags are stored under positional keys and read back in onCreate in the same
         * order: read-only, filter type, empty hint and initial device type.
         */
        fun newInstance(param1: Boolean, param2: String, param3: Boolean, param4: String): FragmentDeviceList {
            return FragmentDeviceList().apply {
                arguments = Bundle().apply {
                    putBoolean("param1", param1)
                    putString("param2", param2)
                    putBoolean("param3", param3)
                    putString("param4", param4)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isReadOnly = it.getBoolean("param1")
            // A missing string argument goes through the template as the text "null", which
            // matches none of the type branches, so deviceList stays empty.
            filterType = "${it.getString("param2")}"
            showEmptyHint = it.getBoolean("param3")
            initialDevType = "${it.getString("param4")}"
        }
    }

    private lateinit var binding : DeviceListBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must exist before onViewCreated and refreshDeviceList, which both reach
        // views through it.
        binding = DeviceListBinding.inflate(inflater, container,false)
        return binding.root
    }
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so device changes made in a detail screen appear when the user
        // returns.
        refreshDeviceList()
    }

    private var isViewCreated = false
    private lateinit var emptyLayoutBinding: EmptyLayoutBinding
    private var bridgeCardBinding: BridgeCardBinding? = null
    private var bottomSheet: BottomSheetDialog? = null
    private lateinit var headerView: View
    private lateinit var footerView: View

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // refreshDeviceList returns early until this flag is set, because the adapter and the
        // empty layout are created further down in this method.
        isViewCreated = true
        // 空数据布局
        emptyLayoutBinding = EmptyLayoutBinding.inflate(layoutInflater,null,false)
        // The card binding is inflated once and reused as the content of the bottom sheet that
        // updateBridgeCard creates.
        bridgeCardBinding = BridgeCardBinding.inflate(layoutInflater,null,false)
        // The animator turns the card's refresh icon through 0 to 360 degrees over 600 ms; the
        // refresh click starts it only when it is not already running.
        refreshAnimator = CommonUtils.createRotateAnimator(bridgeCardBinding!!.ivRefresh, "rotation", 600, 0f, 360f)
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_batch_related, null)
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_device_item_title, null)
        //将空状态布局绑定到适配器的空状态视图
        adapter = DeviceAdapter(null)
        // The empty view appears whenever the adapter data is empty, so the texts and image that
        // refreshDeviceList sets on it decide what the user sees when nothing matches.
        adapter.setEmptyView(emptyLayoutBinding.root)
        binding.recyclerView.adapter = adapter
        layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.let { adapter.bindToRecyclerView(it) }
        // An initial copy of the column options, so rows bound before the first refresh already
        // know which columns to show.
        showOptions = (parentFragment as FragmentRouterList).showOptions

        // Read-only mode disables the add button, while refreshDeviceList decides whether the
        // button is shown at all.
        emptyLayoutBinding.btnAdd.isEnabled = !isReadOnly
        //空数据-添加按钮
        emptyLayoutBinding.btnAdd.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                // Starts the add-device flow through ViewClickUtils, which also receives this
                // fragment as the caller.
                ViewClickUtils.startActivity(this@FragmentDeviceList, AddDevTypeActivity::class.java)
            }
        })
        // 把垂直滚动距离回调给外部
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollListener?.invoke(dy)
            }
        })
        // The child click handlers are attached once per created view; they read the mode and
        // filter state at click time, not at binding time.
        bindItemChildClicks()
    }

    /**
     * Column codes that may appear in showOptions; buildColumnText maps each code to one piece of
     * device text.
     */
    private val columnMode = 1
    private val columnUserCount = 2
    private val columnIp = 3
    private val columnMac = 4
    private val columnRunTime = 5
    private val columnSoftVer = 6

    /**
     * Filter type values compared with filterType; any other value yields an empty list in
     * refreshDeviceList.
     */
    private val typeAll = "All"
    private val typeGate = "Gate"
    private val typeSwitch = "Switch"
    private val typeAp = "AP"
    private val typeNvr = "NVR"
    private val typeBridge = "Bridge"

    /**
     * Results of mapStatusFilter; statusFilter is compared with them to keep or drop each device.
     */
    private val statusOnline = 1
    private val statusOffline = 2
    private val statusGoingOnline = -1
    private var statusunKnown = 0
    /**
     * The unknown value means the status check passes for every device.
     */
    private var statusFilter = statusunKnown//未知项表示不按状态筛选，显示所有设备
    private var searchKeyword: String = ""

    fun setScrollListenerValue(l: (Int) -> Unit) {
        scrollListener = l
    }

    /**
     * Receives the current selection and the number of rows that can be selected, so the parent
     * can show counts and a check-all state.
     */
    private var selectionListener: ((List<Selection2>, Int) -> Unit)? = null
    fun setSelectionListenerValue(l: (List<Selection2>, Int) -> Unit) {
        selectionListener = l
    }

    private lateinit var showOptions: List<Int>
    private var scrollListener: ((Int) -> Unit)? = null

    /**
     * Handles the checkbox, row and name-edit taps of the flat device rows; nested bridge lists
     * register their own handler in DeviceAdapter.
     */
    @SuppressLint("CheckResult")
    private fun bindItemChildClicks() {
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as MaintainListResp.MaintainBean
            when (view.id) {
                R.id.checkBox -> {
                    // Online v7 child nodes cannot be selected, which matches the disabled
                    // checkbox set in DeviceAdapter.convert.
                    val isMicro = info.subType != null && info.subType == "v7" && info.nodeType == 1 && info.status == 1 // 是否是在线的v7子节点
                    if (info.is_going_online == 3 || isMicro) return@setOnItemChildClickListener
                    // Rows without an sn are never added to the selection.
                    if (TextUtils.isEmpty(info.sn)) return@setOnItemChildClickListener
                    if ((view as CheckBox).isChecked) {
                        // The selection stores the row position together with the bean; unchecking
                        // passes that position to removeByCode.
                        selectedItems.add(Selection2(position, info))
                    }else {
                        removeByCode(selectedItems, position)
                    }
                    // On the Bridge tab the total is filteredCount - noSnCount. On other tabs it
                    // is the row count minus going-online and no-sn rows; for example, 10 rows
                    // with 2 going online and 1 without an sn give 7.
                    selectionListener?.invoke(selectedItems, if (filterType == typeBridge) filteredCount - noSnCount else deviceList.size - goingOnlineCount - noSnCount)
                }
                // In check mode a tap on the row clicks its checkbox, so the selection logic of
                // the checkbox branch runs exactly once.
                R.id.btnCheck -> {
                    if (currentMode == modeCheck) {
                        (adapter.getViewByPosition(binding.recyclerView,position,R.id.checkBox) as? CheckBox)?.performClick() //模拟执行checkbox的点击事件
                    }else if (currentMode == modeDetail) {
                        // Rows that are going online or have no sn open no detail screen.
                        if (info.is_going_online == 3 || info.sn.isNullOrEmpty()) return@setOnItemChildClickListener //正在上线或没有sn的设备不进详情
                        val bundle = Bundle()
                        bundle.putSerializable("info",info)
                        // The order of the checks decides the screen: switch first, then v7 and
                        // wrouter sub-types by node type, then ap, nvr, cpe and router by device
                        // type; anything else shows a toast. After launching, a 500 ms main-thread
                        // timer calls refreshDeviceList.
                        if (info.devType == "switch") {
                            ViewClickUtils.startActivity(this, SwitchDetailActivity::class.java, bundle)
                        }else if (info.subType != null && info.subType == "v7") { // 微路由
                            // Node type 0 opens MicroDetailActivity with modeType "v7"; any other
                            // node type opens MicroNodeActivity.
                            if (info.nodeType == 0) {
                                bundle.putString("modeType", "v7")
                                ViewClickUtils.startActivity(this, MicroDetailActivity::class.java, bundle)
                            }else { ViewClickUtils.startActivity(this, MicroNodeActivity::class.java, bundle) }
                        }else if (info.subType != null && info.subType == "wrouter") {
                            // Both wrouter node types open MicroDetailActivity, told apart only by
                            // modeType "wrouter" or "wrouter_child".
                            if (info.nodeType == 0) {
                                bundle.putString("modeType", "wrouter")
                                ViewClickUtils.startActivity(this, MicroDetailActivity::class.java, bundle)
                            }else {
                                bundle.putString("modeType", "wrouter_child")
                                ViewClickUtils.startActivity(this, MicroDetailActivity::class.java, bundle)
                            }
                        }else if (info.devType == "ap") {
                            ViewClickUtils.startActivity(this, ApDetailActivity::class.java, bundle)
                        } else if (info.devType == "nvr") {
                            ViewClickUtils.startActivity(this, MonitorDetailActivity::class.java, bundle)
                        } else if (info.devType == "cpe") {
                            ViewClickUtils.startActivity(this, BridgeDetailActivity::class.java, bundle)
                        } else if (info.devType == "router") {
                            ViewClickUtils.startActivity(this, GateWayActivity::class.java, bundle)
                        } else ToastUtils2.show(R.string.tip_no_device_data)
                        // 使用延时回调
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { refreshDeviceList() }
                    }
                }
                // The pencil icon and the bridge name both open the rename dialog.
                R.id.ivEdit, R.id.bridge_name -> {
                    // Renaming needs an sn, an online device (status 1) and write access.
                    if (TextUtils.isEmpty(info.sn)
                        || info.status != 1
                        || isReadOnly) return@setOnItemChildClickListener
                    showRemarkDialog(info.bridge_name,info.sn)
                }
            }
        }
    }

    /**
     * Shows the rename dialog prefilled with the current bridge name; input is limited by the
     * 60-character, emoji and space filters.
     */
    private fun showRemarkDialog(bridgeName: String, sn: String) {
        InputDialog(requireContext()).apply {
            setTitle(getString(R.string.str_modify_bridge_name))
            setInput(getString(R.string.str_bridge_remark), bridgeName, arrayOf<InputFilter>(
                MaxLengthFilter(60),
                CommonUtils.createEmojiFilter(),
                CommonUtils.createSpaceFilter()
            ))
            // Empty input shows a toast and the input error and keeps the dialog open; otherwise
            // the body goes to RouterMainActivity, the keyboard is hidden and the dialog closes.
            setOnConfirmListener { txtInput: String? ->
                if (TextUtils.isEmpty(txtInput)) {
                    ToastUtils2.show(getString(R.string.str_message_wrong_format))
                    showInputError()
                    return@setOnConfirmListener
                }
                (activity as RouterMainActivity).submitBridgeRemark(BridgeRemarkBody(sn, txtInput))
                // Hides the keyboard before dismissing, on both confirm and cancel.
                CommonUtils.hideKeyboard(activity)
                this@apply.dismiss()
            }
            setOnCancelClickListener {
                CommonUtils.hideKeyboard(activity)
                this@apply.dismiss()
            }
        }.show()
    }

    // 把设备的上线状态映射为状态筛选值
    private fun mapStatusFilter(info: MaintainListResp.MaintainBean): Int {
        // A device that is going online maps to statusGoingOnline whatever its status; for
        // example, status 1 with is_going_online 3 does not pass the online filter. Status 0 maps
        // to offline, 1 to online and any other value to unknown.
        return if (info.is_going_online != 3) {
            when (info.status) {
                0 -> statusOffline
                1 -> statusOnline
                else -> statusunKnown
            }
        } else {
            statusGoingOnline
        }
    }

    /**
     * Rebuilds deviceList from the host's data and pushes it to the adapter, the empty view and
     * the parent; every count used for selection totals is recomputed here.
     */
    fun refreshDeviceList() {
        if (!isViewCreated) return
        // DevTypeListActivity supplies its own list; otherwise RouterMainActivity's maintainList
        // result is used, or an empty list when that is null.
        val list = if (activity is DevTypeListActivity) (activity as DevTypeListActivity).getRouterBeans()
        else (activity as RouterMainActivity).maintainList?.result ?: mutableListOf()
        showOptions = (parentFragment as FragmentRouterList).showOptions
        val comparator = (parentFragment as FragmentRouterList).getComparator()
        searchKeyword = (parentFragment as FragmentRouterList).searchKeyword
        statusFilter = (parentFragment as FragmentRouterList).getStatus()
        deviceList = ArrayList()
        // Sorting by MAC first and then by the parent's comparator keeps MAC order among items the
        // comparator sees as equal, because the list sort used by sortWith is stable.
        list.sortWith { o1: MaintainListResp.MaintainBean, o2: MaintainListResp.MaintainBean ->
            macCollator.compare(
                o1.mac,
                o2.mac
            )
        }
        list.sortWith(comparator)
        // This reflects only whether the source list is empty, not whether anything passed the
        // filters; the empty-view texts and images below use it to tell "no devices" from "no
        // matches".
        var isEmptyList: Boolean = list.isEmpty()
        // The counters are reset here because each one is rebuilt by the filter pass below.
        goingOnlineCount = 0
        noSnCount = 0
        filteredCount = 0
        // Receives the fresh copy of the bean selected for the bridge card, found by MAC during
        // the Bridge pass.
        var modifiedBean: MaintainListResp.MaintainBean? = null
        when(filterType) {
            typeAll -> {
                // The All tab keeps a device when the status filter is off or matches
                // mapStatusFilter, then applies the keyword.
                list.forEach { info: MaintainListResp.MaintainBean ->
                    if (statusFilter == mapStatusFilter(info) || statusFilter == statusunKnown) {
                        // The keyword is compared case-insensitively as a substring of name,
                        // model, management IP, MAC and local sn. The bridge name counts only when
                        // the device has child nodes.
                        var match = false
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            if (info.devName.lowercase().contains(searchKeyword.lowercase())
                                || info.mode.lowercase().contains(searchKeyword.lowercase())
                                || info.manageIp.lowercase().contains(searchKeyword.lowercase())
                                || info.mac.lowercase().contains(searchKeyword.lowercase())
                                || info.localSn.lowercase().contains(searchKeyword.lowercase())
                                || (info.bridge_name.lowercase()
                                    .contains(searchKeyword.lowercase()) && !info.child_nodes.isNullOrEmpty())
                            ){
                                match = true
                            }
                            //二级搜索
                            if (!match && info.devType == "cpe" && !info.child_nodes.isNullOrEmpty()) {
                                // For cpe devices, a match on any child's fields keeps the parent,
                                // and with it all of the parent's children.
                                for (child in info.child_nodes) {
                                    if (child.devName.lowercase().contains(searchKeyword.lowercase()) ||
                                        child.mode.lowercase().contains(searchKeyword.lowercase()) ||
                                        child.manageIp.lowercase().contains(searchKeyword.lowercase()) ||
                                        child.mac.lowercase().contains(searchKeyword.lowercase()) ||
                                        child.localSn.lowercase().contains(searchKeyword.lowercase())) {
                                        match = true
                                        break
                                    }
                                }
                            }
                        } else {
                            match = true
                        }
                        if (!match) return@forEach

                        // On the All tab, the children of a cpe are flattened into deviceList
                        // right after their parent, sorted by MAC and flagged isBridgeChild.
                        // Children are not filtered by status or keyword.
                        deviceList.add(info)
                        // noSnCount includes both the cpe and its children, but goingOnlineCount
                        // is only checked on the top-level device.
                        if (info.devType == "cpe") {
                            if (info.sn.isNullOrEmpty()) {
                                noSnCount++
                            }
                            if (info.child_nodes != null && !info.child_nodes.isEmpty()) {
                                info.child_nodes.sortWith { o1, o2 -> macCollator.compare(o1.mac, o2.mac) }
                                for (child in info.child_nodes) {
                                    child.isBridgeChild = true //添加子设备
                                    deviceList.add(child)
                                    if (child.sn.isNullOrEmpty()) {
                                        noSnCount++
                                    }
                                }
                            }
                        }
                        if (info.is_going_online == 3) { goingOnlineCount++ }
                    }
                }
            }
            // The Gate tab accepts both router and wrouter device types; its keyword match leaves
            // out the bridge name and child nodes.
            typeGate -> {
                list.forEach { info: MaintainListResp.MaintainBean ->
                    if ((statusFilter == mapStatusFilter(info) || statusFilter == statusunKnown) && (TextUtils.equals(info.devType, "router") ||
                                TextUtils.equals(info.devType, "wrouter"))) {
                        if (TextUtils.isEmpty(searchKeyword)) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        } else if (info.devName.lowercase().contains(searchKeyword.lowercase())
                            || info.mode.lowercase().contains(searchKeyword.lowercase())
                            || info.manageIp.lowercase().contains(searchKeyword.lowercase())
                            || info.mac.lowercase().contains(searchKeyword.lowercase())
                            || info.localSn.lowercase().contains(searchKeyword.lowercase())) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        }
                    }
                }
            }
            // Switch, AP and NVR tabs repeat the Gate logic with a single device type each.
            typeSwitch -> {
                list.forEach { info: MaintainListResp.MaintainBean ->
                    if ((statusFilter == mapStatusFilter(info) || statusFilter == statusunKnown) && TextUtils.equals(info.devType, "switch")) {
                        if (TextUtils.isEmpty(searchKeyword)) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        } else if (info.devName.lowercase().contains(searchKeyword.lowercase())
                            || info.mode.lowercase().contains(searchKeyword.lowercase())
                            || info.manageIp.lowercase().contains(searchKeyword.lowercase())
                            || info.mac.lowercase().contains(searchKeyword.lowercase())
                            || info.localSn.lowercase().contains(searchKeyword.lowercase())) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        }
                    }
                }
            }
            typeAp -> {
                list.forEach { info: MaintainListResp.MaintainBean ->
                    if ((statusFilter == mapStatusFilter(info) || statusFilter == statusunKnown) && TextUtils.equals(info.devType, "ap")) {
                        if (TextUtils.isEmpty(searchKeyword)) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        } else if (info.devName.lowercase().contains(searchKeyword.lowercase())
                            || info.mode.lowercase().contains(searchKeyword.lowercase())
                            || info.manageIp.lowercase().contains(searchKeyword.lowercase())
                            || info.mac.lowercase().contains(searchKeyword.lowercase())
                            || info.localSn.lowercase().contains(searchKeyword.lowercase())) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        }
                    }
                }
            }
            typeNvr -> {
                list.forEach { info: MaintainListResp.MaintainBean ->
                    if ((statusFilter == mapStatusFilter(info) || statusFilter == statusunKnown) && TextUtils.equals(info.devType, "nvr")) {
                        if (TextUtils.isEmpty(searchKeyword)) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        } else if (info.devName.lowercase().contains(searchKeyword.lowercase())
                            || info.mode.lowercase().contains(searchKeyword.lowercase())
                            || info.manageIp.lowercase().contains(searchKeyword.lowercase())
                            || info.mac.lowercase().contains(searchKeyword.lowercase())
                            || info.localSn.lowercase().contains(searchKeyword.lowercase())) {
                            deviceList.add(info)
                            if (info.is_going_online == 3) { goingOnlineCount++ }
                        }
                    }
                }
            }
            // The Bridge tab keeps only cpe devices and adds only the parent to deviceList; its
            // children are shown inside the bridge row by DeviceAdapter.
            typeBridge -> {
                for (item in list) {
                    // A device is skipped when an active status filter does not match or when it
                    // is not a cpe.
                    if ((statusFilter != mapStatusFilter(item) && statusFilter != statusunKnown) || !TextUtils.equals(item.devType, "cpe")) continue

                    // With no keyword every remaining cpe is kept; otherwise the same field and
                    // child search as on the All tab applies.
                    var isValid = true
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        isValid = item.devName.lowercase().contains(searchKeyword.lowercase())
                                || item.mode.lowercase().contains(searchKeyword.lowercase())
                                || item.manageIp.lowercase().contains(searchKeyword.lowercase())
                                || item.mac.lowercase().contains(searchKeyword.lowercase())
                                || item.localSn.lowercase().contains(searchKeyword.lowercase())
                                || (item.bridge_name.lowercase().contains(searchKeyword.lowercase())
                                && !item.child_nodes.isNullOrEmpty())
                        //二级搜索
                        if (!isValid && !item.child_nodes.isNullOrEmpty()) {
                            for (child in item.child_nodes) {
                                if (child.devName.lowercase().contains(searchKeyword.lowercase()) ||
                                    child.mode.lowercase().contains(searchKeyword.lowercase()) ||
                                    child.manageIp.lowercase().contains(searchKeyword.lowercase()) ||
                                    child.mac.lowercase().contains(searchKeyword.lowercase()) ||
                                    child.localSn.lowercase().contains(searchKeyword.lowercase())
                                ) {
                                    isValid = true
                                    break
                                }
                            }
                        }
                    }

                    // 更新选中Bridge
                    if (adapter.selectedBean != null &&
                        adapter.selectedBean!!.mac.uppercase() == item.mac.uppercase())
                        // The selected bridge is picked up by MAC, compared case-insensitively,
                        // before the keyword result is checked, so the card still updates for a
                        // bridge that the search hides.
                        modifiedBean = item

                    if (isValid) {
                        // filteredCount counts each kept bridge plus its children; for example, 2
                        // bridges with 3 children each, one child without an sn, give
                        // filteredCount 8, noSnCount 1 and a selectable total of 7.
                        filteredCount++
                        if (item.sn.isNullOrEmpty()) { noSnCount++ }
                        if (item.child_nodes != null && !item.child_nodes.isEmpty()) {
                            // Children are sorted by MAC in place on the bean, so the nested list
                            // and the topology view show them in that order.
                            item.child_nodes.sortWith { o1, o2 ->
                                macCollator.compare(o1.mac, o2.mac)
                            }
                            for (child in item.child_nodes) {
                                filteredCount++
                                if (child.sn.isNullOrEmpty()) {
                                    noSnCount++
                                }
                            }
                        }
                        deviceList.add(item)
                        if (item.is_going_online == 3) { goingOnlineCount++ }
                    }
                }
            }
        }
        if (goingOnlineCount > 0) isEmptyList = false
        // Only an empty source list sets the parent's empty state.
        if (isEmptyList) {
            (parentFragment as FragmentRouterList).setEmptyState(true)
        }
        if (adapter.selectedBean != null) { //更新MiniCard
            // modifiedBean stays null when the selected bridge is no longer in the list;
            // updateBridgeCard then shows the "no bridge bound" state.
            updateBridgeCard(modifiedBean)
        }
        // The add button appears only when the source list is empty and the empty hint is allowed.
        // The parent's add button, set further down, needs a non-empty source and either visible
        // rows or, with no keyword and an active status filter, canAddDevice.
        emptyLayoutBinding.btnAdd.visibility = if (isEmptyList && showEmptyHint) View.VISIBLE else View.GONE //“立即添加”按钮
        //调整空数据布局的上边距
        val layoutParams = emptyLayoutBinding.contentLayout.layoutParams as FrameLayout.LayoutParams
        // A list with no matches pushes the empty content 40 dp down; a list with no devices at
        // all gets no top margin.
        layoutParams.setMargins(0, if (isEmptyList) 0  else CommonUtils.dp2px(requireContext(),40f),  0, 0)
        emptyLayoutBinding.contentLayout.layoutParams = layoutParams

        // A keyword always gives the no-search-result image. Otherwise AP, NVR and Bridge get
        // their own images when devices exist but none passed the filters, and the AP image is
        // also used when the empty hint is off for ap or v7_child.
        emptyLayoutBinding.ivEmpty.setImageResource(when {
            !TextUtils.isEmpty(searchKeyword) -> R.drawable.empty_no_search_result
            (!isEmptyList && TextUtils.isEmpty(searchKeyword) && (filterType) == typeAp) ||
                    (!showEmptyHint && (initialDevType == "ap" || initialDevType == "v7_child"))
                -> R.drawable.ic_no_ap
            (!isEmptyList && TextUtils.isEmpty(searchKeyword) && (initialDevType == "nvr")) -> R.drawable.ic_no_nvr
            (!isEmptyList && TextUtils.isEmpty(searchKeyword) && (filterType) == typeBridge) -> R.drawable.ic_empty_client
            else -> R.drawable.ic_empty_no_device_data
        })
        // The branches are tried in order. For example, on the Switch tab with devices present, no
        // keyword and no status filter, the text is str_empty_other_device_all; the same tab with
        // the online filter gives str_empty_online.
        emptyLayoutBinding.tvEmpty.setText(
            when {
                (!isEmptyList && TextUtils.isEmpty(searchKeyword) && statusFilter == statusunKnown) -> {
                    when (filterType) {
                        typeGate -> R.string.str_empty_gate
                        typeSwitch -> R.string.str_empty_other_device_all
                        typeAp -> R.string.str_empty_ap
                        typeNvr -> R.string.str_empty_nvr
                        typeBridge -> R.string.str_empty_bridge
                        else -> R.string.str_empty_device
                    }
                }
                (!showEmptyHint && TextUtils.isEmpty(searchKeyword)) -> R.string.not_support_pageFunction
                !TextUtils.isEmpty(searchKeyword) -> R.string.str_no_search_result
                TextUtils.isEmpty(searchKeyword) -> {
                    when (statusFilter) {
                        statusOnline -> R.string.str_empty_online
                        statusOffline -> R.string.str_empty_offline
                        else -> R.string.str_empty_device
                    }
                }
                else -> R.string.str_empty_device
            }
        )
        //主页面添加按钮显示控制
        (parentFragment as FragmentRouterList).setAddVisible(!isEmptyList && (deviceList.size > 0 || (TextUtils.isEmpty(searchKeyword) && statusFilter != statusunKnown && (parentFragment as FragmentRouterList).canAddDevice())))
        (parentFragment as FragmentRouterList).setNoMatchHint(if (deviceList.size > 0) false else true)
        // Caches as many row views as there are rows, so scrolling back does not rebind them.
        binding.recyclerView.setItemViewCacheSize(deviceList.size)

        // The adapter data is replaced only in detail mode or after clearSelection; in check and
        // batch-remark modes the rows are left alone, where rebinding would reset checkbox states
        // and the name edit fields.
        if (currentMode == modeDetail || needsRefresh) {
            // Detail mode drops the batch footer that setCurrentMode adds for the other modes.
            if (currentMode == modeDetail) adapter.removeAllFooterView()
            if (currentMode == modeDetail || needsRefresh) {
                adapter.replaceData(deviceList)
            }
            // If a clearSelection refresh leaves nothing to show, the parent is told to switch
            // back to detail mode.
            if (needsRefresh && deviceList.isEmpty()) {
                needsRefresh = false
                (parentFragment as FragmentRouterList).setDetailMode(modeDetail)
            } else {
                needsRefresh = false
            }
        }
    }

    /**
     * Each entry pairs a row position with a bean. On the Bridge tab, children chosen through
     * check-all share their parent's position, while nested checkbox taps store the position
     * inside the nested list.
     */
    private var selectedItems = mutableListOf<Selection2>()
    private var currentMode = modeDetail
    /**
     * Check-all flag, read by the parent through isCheckAll and by BridgeRemarkAdapter to
     * pre-check its rows.
     */
    private var checkAll = false//全选
    /**
     * Counts used for the selectable total passed to selectionListener; only refreshDeviceList
     * sets them.
     */
    private var filteredCount = 0
    private var goingOnlineCount = 0
    private var noSnCount = 0
    /**
     * An English collator orders MAC strings for the top-level sort and for the child sorts.
     */
    private val macCollator = Collator.getInstance(java.util.Locale.ENGLISH)
    /**
     * Pending batch renames, at most one entry per sn, filled by the name-field watchers and read
     * by buildBatchRemarkBody.
     */
    private var remarkList = mutableListOf<BatchRemarkBody.RemarkBody>()
    private var refreshAnimator: ObjectAnimator? = null

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: DeviceAdapter
     /**
      * deviceList is lateinit, so refreshDeviceList must have run once with the view created
      * before setCurrentMode, setCheckAll2, clearSelection, hasOnlineDevice or reloadDevices is
      * called.
      */
     lateinit var deviceList: MutableList<MaintainListResp.MaintainBean>

    /**
     * Returns the same list object the watchers edit, so later edits show up in the caller's
     * reference.
     */
    fun getRemarkList(): MutableList<BatchRemarkBody.RemarkBody> {
        return remarkList
    }

    /**
     * Returns the live selection list, not a snapshot.
     */
    fun getSelectedItems(): List<Selection2> {
        return selectedItems
    }

    fun isCheckAll(): Boolean {
        return checkAll
    }

    fun getCurrentMode(): Int {
        return currentMode
    }

    /**
     * Empties the selection, reports it with the current total and marks the next refresh to
     * replace the rows, so checked states are cleared on screen.
     */
    fun clearSelection() {
        selectedItems.clear()
        selectionListener?.invoke(selectedItems, if (filterType == typeBridge) filteredCount - noSnCount else deviceList.size - goingOnlineCount - noSnCount)
        needsRefresh = true
    }

    /**
     * Leaving any mode clears the selection and check-all first; setCheckAll2 also rebinds the
     * rows and reports an empty selection.
     */
    fun setCurrentMode(mode: Int) {
        currentMode = mode
        selectedItems.clear()
        setCheckAll2(false)
        if (currentMode!= modeDetail) {
            // The batch footer appears in the check and batch-remark modes; detail mode removes
            // it.
            adapter.addFooterView(footerView)
        }else {
            adapter.removeFooterView(footerView)
        }
        // The adapter must get the new mode before replaceData, because convert reads displayMode
        // to choose checkbox and edit-field visibility.
        adapter.displayMode = currentMode
        if (currentMode!= mode) {
            refreshDeviceList()
        }
        adapter.replaceData(deviceList)
        // Reports the emptied selection with the total for the current filter.
        selectionListener?.invoke(selectedItems, if (filterType == typeBridge) filteredCount - noSnCount else deviceList.size - goingOnlineCount - noSnCount)
        // The action label shows "more" in batch-remark mode and "back" in check mode, and is
        // hidden in detail mode.
        binding.tvModeAction.visibility = if (listOf(modeBatchRemark,modeCheck).contains(currentMode)) View.VISIBLE else View.GONE
        binding.tvModeAction.setText(if (currentMode == modeBatchRemark) R.string.str_more else R.string.str_back)
        // Pending renames are dropped in check and detail modes; they survive only while in
        // batch-remark mode.
        if (currentMode == modeCheck || currentMode == modeDetail) {
            remarkList.clear()
        }
    }

    /**
     * Sets the adapter's check-all flag and rebinds, then rebuilds the selection from scratch. In
     * check mode with check-all on, every row not going online that has an sn is selected.
     */
    fun setCheckAll2(ch: Boolean) {
        checkAll = ch
        adapter.setCheckAll(checkAll)
        adapter.replaceData(deviceList)
        selectedItems.clear()
        if (checkAll && currentMode == modeCheck) {
            deviceList.forEachIndexed { index, info ->
                if (info.is_going_online == 3) return@forEachIndexed //正在上线
                // On the All tab, bridge children are their own rows, so they are selected through
                // this row loop.
                if (!info.sn.isNullOrEmpty()) {
                    selectedItems.add(Selection2(index, info))
                }
                // 如果是 Bridge 类型，考虑子节点
                if (filterType == typeBridge ) {
                    // On the Bridge tab, children live only inside the parent row, so they are
                    // added here with the parent's index, even when the parent itself has no sn.
                    info.child_nodes?.forEach { child ->
                        if (!child.sn.isNullOrEmpty()) {
                            selectedItems.add(Selection2(index, child))
                        }
                    }
                }
            }
        }
        val selected = selectedItems
        // The total passed here uses the counts from the last refreshDeviceList.
        selectionListener?.invoke(selected, if (filterType == typeBridge) filteredCount - noSnCount else deviceList.size - goingOnlineCount - noSnCount)
    }

    /**
     * Scrolls the list smoothly back to the first row and aligns it with the top edge.
     */
    fun setupSmoothScroller() {
        object : LinearSmoothScroller(requireContext()) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START // 滚动到开始位置
            }
        }.run {
            targetPosition = 0
            binding.recyclerView.layoutManager?.startSmoothScroll(this)
        }
    }

    /**
     * Inner list of a bridge row in check and batch-remark modes; its data is the bridge followed
     * by its children, built in DeviceAdapter.convert.
     */
    inner class BridgeRemarkAdapter(data: MutableList<MaintainListResp.MaintainBean>) : BaseQuickAdapter<MaintainListResp.MaintainBean, BaseViewHolder>(R.layout.layout_device_nooffline, data) {

        override fun convert(helper: BaseViewHolder, item: MaintainListResp.MaintainBean) {
            // Status 1 is treated as online when choosing the state text and the edit-field
            // layout.
            val isOnline = item.status == 1
            // Rows without an sn keep a disabled checkbox and show the "not supported" name.
            helper.getView<View>(R.id.checkBox).isEnabled = !item.sn.isNullOrEmpty()
            // In this library setGone(id, flag) shows the view when the flag is true. An offline
            // row shows its devTiming seconds (times 1000) as a date in the app's time zone.
            // Online rows with an sn in batch-remark mode show the editable name and IP fields in
            // place of the modify layouts, the bridge tag appears only on the first row, and the
            // online-time field is hidden when its text is empty.
            helper.setText(R.id.devName, if (!item.sn.isNullOrEmpty()) orDefaultText(item.devName, "--") else getString(R.string.str_message_item_no_support))
                .setText(R.id.state, if (!isOnline) CommonUtils.formatTime(item.devTiming.toLong() * 1000, "yyyy-MM-dd HH:mm:ss", AppPreferences.getTimezone()) else buildColumnText(0, showOptions, item, false))
                .setText(R.id.onlinestate, buildColumnText(1, showOptions, item, false))
                .setText(R.id.onlineTime, buildColumnText(2, showOptions, item, false))
                .setChecked(R.id.checkBox, checkAll && currentMode == modeCheck)//勾选
                .setText(R.id.tvWorkMode, if (item.workMode == 1) R.string.str_wan_port_network else R.string.str_lan_port_network)
                .setGone(R.id.tvWorkMode, !item.sn.isNullOrEmpty())
                .setBackgroundRes(R.id.tvWorkMode, if (item.status != 1) R.drawable.corners_label_offline_big else R.drawable.corners_label_filter)
                .setGone(R.id.unuse_port, !isOnline)
                .setGone(R.id.checkBox, currentMode == modeCheck)//只有CheckBox模式，才显示
                .addOnClickListener(R.id.checkBox)
                .setText(R.id.vendor_name, item.devName)
                .setText(R.id.ip_mac, item.manageIp.trim().replace(" ", "") + " | " + item.mac.uppercase(Locale.getDefault()))
                .setGone(R.id.vendor_name, currentMode == modeBatchRemark && isOnline && item.sn.isNullOrEmpty()==false)
                .setGone(R.id.ip_mac, currentMode == modeBatchRemark && isOnline && item.sn.isNullOrEmpty()==false)
                .setVisible(R.id.modify_ip_layout, !(currentMode == modeBatchRemark && isOnline && item.sn.isNullOrEmpty()==false))
                .setVisible(R.id.modify_vendor_layout, !(currentMode == modeBatchRemark && isOnline && item.sn.isNullOrEmpty()==false))
                .setGone(R.id.onlineTime, !(helper.getView<TextView>(R.id.onlineTime).text == ""))
                .addOnClickListener(R.id.llItem)
                .setGone(R.id.redPoint_icon, item.newVer == 1)
                .setGone(R.id.bridgeTag, helper.layoutPosition != 0)

            // Each name edit updates remarkList by sn. A name that differs from devName adds or
            // updates the entry, and a name equal to devName removes it; for example, renaming
            // "AP1" to "AP1-lobby" adds one entry, and typing "AP1" again removes it.
            val remarkEditText = helper.getView<TextView>(R.id.vendor_name)
            remarkEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The row is looked up by layoutPosition when the text changes, not when the
                    // row is bound.
                    val sn = data[helper.layoutPosition].sn
                    val devName = data[helper.layoutPosition].devName
                    if (s.toString().trim() != devName) {
                        var containSn = false
                        // Scans until the first matching sn, so an sn is updated in place instead
                        // of being added twice.
                        remarkList.forEach { if (!containSn) {containSn = it.sn == sn }}
                        if (containSn) {
                            remarkList.forEach { if (it.sn == sn) {it.name = s.toString().trim() }}
                        }else {
                            // The sn is forced non-null here, so an edit on a row without an sn
                            // throws a NullPointerException.
                            remarkList.add(BatchRemarkBody.RemarkBody(sn!!,s.toString().trim()))
                        }
                    }else {
                        remarkList.removeAll { it.sn == sn }
                    }
                }
            })

            //加载图标
            if (!item.sn.isNullOrEmpty()) {
                // Devices with an sn load their model image, with the model or type icon as
                // placeholder and error image; rows without an sn get the generic device icon.
                Glide.with(mContext)
                    .load(RenrorexApplication.getInstance().getVectorImage(item.mode))
                    .placeholder(CommonUtils.getDeviceIconRes(item.mode, item.devType))
                    .error(CommonUtils.getDeviceIconRes(item.mode, item.devType))
                    .into(helper.getView<ImageView>(R.id.icon))
            }else {
                helper.getView<ImageView>(R.id.icon)
                    .setImageResource(R.drawable.ic_misc_device)
            }
        }
    }

    /**
     * Returns true as soon as a row, or a child of a cpe row, has status 1 and a manageMode other
     * than 2. On the All tab, children are also checked as rows of their own.
     */
    fun hasOnlineDevice(): Boolean {
        for (item in deviceList) {
            when {
                item.status == 1 && item.manageMode != 2 -> return true
                item.devType == "cpe" && item.child_nodes != null && !item.child_nodes.isEmpty() -> {
                    for (child in item.child_nodes) {
                        if (child.status == 1 && child.manageMode != 2) return true //检查子节点的在线状态
                    }
                }
            }
        }
        return false
    }

    /**
     * Binds each deviceList row either as a device row or as a bridge row; all rows share one
     * type, chosen by filterType.
     */
    private inner class DeviceAdapter(data: MutableList<MaintainListResp.MaintainBean>?) : BaseMultiItemQuickAdapter<MaintainListResp.MaintainBean, BaseViewHolder>(data) {

        init {
            addItemType(ITEM_TYPE_DEVICE, R.layout.layout_device_item)
            addItemType(ITEM_TYPE_BRIDGE, R.layout.layout_signal_item)
        }

        /**
         * The Bridge tab uses the bridge layout for every row; all other tabs use the device
         * layout.
         */
        override fun getDefItemViewType(position: Int): Int {
            return when (filterType) {
                typeBridge -> ITEM_TYPE_BRIDGE
                else -> ITEM_TYPE_DEVICE
            }
        }

        /**
         * The bridge row and child MAC chosen by a signal tap; updateBridgeCard matches children
         * against selectedMac, and dismissing the sheet clears both.
         */
        var selectedBean: MaintainListResp.MaintainBean? = null
        var selectedMac: String = ""

        /**
         * Mirrors the fragment's currentMode; setCurrentMode sets it before rebinding.
         */
        var displayMode = modeDetail
        private var allChecked = false
        /**
         * Only stores the flag; rows take the new state when the data is rebound.
         */
        fun setCheckAll(ch: Boolean) {
            this.allChecked = ch
        }

        override fun convert(helper: BaseViewHolder, item: MaintainListResp.MaintainBean) {
            when (helper.itemViewType) {
                ITEM_TYPE_DEVICE -> {
                    // 0 离线 1在线
                    val isOnline = item.status == 1
                    // manageMode 2 hides the online label and dot and keeps the row out of the
                    // batch-remark edit layout.
                    val isForbid = item.manageMode == 2
                    // 设备是否在连接云
                    val isGoingOnline = item.is_going_online == 3
                    // 是否是v7子节点
                    val isMicro = item.subType != null && item.subType == "v7" && item.nodeType == 1
                    // 是否是在线的v7子节点
                    val isMicroOnline = isMicro && isOnline

                    // The checkbox is disabled for rows going online, online v7 child nodes and
                    // rows without an sn, the same rows the click handler ignores.
                    h@ helper.getView<View>(R.id.checkBox).isEnabled =
                        !isGoingOnline && !isMicroOnline && !item.sn.isNullOrEmpty()
                    // The state column shows the offline time for offline rows and column 0 for
                    // online ones; columns 1 and 2 are blank while going online. A visible setGone
                    // flag shows a view, so the checkbox appears only in check mode and the port
                    // count only for switches. The batch-remark edit layout follows the same rules
                    // as in BridgeRemarkAdapter and also needs manageMode other than 2.
                    helper.setText(R.id.devName, if (!item.sn.isNullOrEmpty()) orDefaultText(item.devName, "--") else getString(R.string.str_message_item_no_support))
                        .setText(R.id.state, if (!isOnline) CommonUtils.formatTime(item.devTiming.toLong() * 1000, "yyyy-MM-dd HH:mm:ss", AppPreferences.getTimezone()) else buildColumnText(0, showOptions, item, isMicro))
                        .setText(R.id.onlinestate, if (isGoingOnline) "" else buildColumnText(1, showOptions, item, isMicro))
                        .setText(R.id.onlineTime, if (isGoingOnline) "" else buildColumnText(2, showOptions, item, isMicro))
                        .setText(
                            R.id.unuse_port, if (isGoingOnline) getText(R.string.str_going_online) else {
                                if (!isOnline) getText(R.string.str_state_offline) else getText(R.string.str_online)
                            }
                        )
                        .setTextColor(R.id.devName, ContextCompat.getColor(requireContext(), R.color.cd_dialog_ap_led))
                        .setTextColor(R.id.state, ContextCompat.getColor(requireContext(), R.color.colorTextGray))
                        .setTextColor(
                            R.id.unuse_port, ContextCompat.getColor(
                                requireContext(), when {
                                    isGoingOnline -> R.color.colorTextOrange
                                    isOnline -> R.color.contentColor
                                    else -> R.color.color_Silver
                                }
                            )
                        )
                        .setBackgroundRes(R.id.unuse_port, if (isOnline) R.drawable.corners_label_online else R.drawable.corners_label_offline)
                        .setChecked(R.id.checkBox, !isGoingOnline && allChecked && displayMode == modeCheck && !isMicroOnline) //全选
                        .setGone(R.id.unuse_port, !isOnline || isForbid)
                        .setGone(R.id.onlineDot, isOnline && !isForbid)
                        .setGone(R.id.onoff_iv, !isGoingOnline)
                        .setGone(R.id.port, item.devType == "switch") // 只有交换机显示端口数
                        .setText(R.id.port, getString(R.string.str_port_layout_option, item.use_port_num, item.un_use_port_num))
                        .setGone(R.id.checkBox, displayMode == modeCheck)
                        .addOnClickListener(R.id.checkBox)
                        .setText(R.id.vendor_name, item.devName)
                        .setText(R.id.ip_mac, item.manageIp.trim().replace(" ", "") + " | " + item.mac.uppercase(Locale.getDefault()))
                        .setGone(R.id.vendor_name, displayMode == modeBatchRemark && isOnline && !item.sn.isNullOrEmpty() && (item.manageMode != 2)) //批量备注前两列
                        .setGone(R.id.ip_mac, displayMode == modeBatchRemark && isOnline && !item.sn.isNullOrEmpty() && (item.manageMode != 2))
                        .setVisible(R.id.modify_ip_layout, !(displayMode == modeBatchRemark && isOnline && !item.sn.isNullOrEmpty() && (item.manageMode != 2)))
                        .setVisible(R.id.modify_vendor_layout, !(displayMode == modeBatchRemark && isOnline && !item.sn.isNullOrEmpty() && (item.manageMode != 2)))
                        .setGone(R.id.onlineTime, !(helper.getView<TextView>(R.id.onlineTime).text == ""))
                        .addOnClickListener(R.id.btnCheck)
                        .addOnLongClickListener(R.id.btnCheck)
                        .addOnClickListener(R.id.iconArea)
                        .apply {
                            // The going-online hint shows only for rows going online; the update
                            // dot needs newVer 1 and no v7 child node.
                            setGone(R.id.tvV7ExamineHint, isGoingOnline)
                            // 有新版本时显示红点
                            setGone(R.id.redPoint_icon, item.newVer == 1 && !isMicro )
                            // The wrouter child tag marks node type 1 of the wrouter sub-type.
                            setGone(R.id.tvWrouterChild,item.nodeType == 1 && item.subType != null && item.subType == "wrouter")
                            // The bridge tag is shown on every top-level row except the first, and
                            // hidden on bridge children.
                            setGone(R.id.bridgeTag, helper.layoutPosition != 0 && (item.devType == "cpe" && !item.isBridgeChild || item.devType != "cpe"))
                            // The closing label is shown only under the last row.
                            setGone(R.id.chooseLastTv, helper.layoutPosition == data.size - 1)
                            // The bridge AP name row appears only for a cpe with no sub-type and
                            // at least one child.
                            setGone(
                                R.id.llBridgeAp,
                                item.subType.isNullOrEmpty() && item.devType == "cpe" && !item.child_nodes.isNullOrEmpty()
                            )
                            setText(R.id.btnApMode, if (item.workMode == 1) R.string.str_wan_port_network else R.string.str_lan_port_network)
                            // The work-mode label shows only on cpe rows with an sn; work mode 1
                            // reads as WAN port, any other value as LAN port.
                            setGone(R.id.btnApMode, item.devType == "cpe" && !item.sn.isNullOrEmpty())
                            //桥接AP设备名称
                            setText(R.id.llBridgeAp, if (item.bridge_name.isNullOrEmpty() || item.sn.isNullOrEmpty()) "--" else item.bridge_name)
                        }
                        //设备图标
                        .also {
                            // A cpe without an sn always gets the generic device icon instead of a
                            // loaded image.
                            if (item.devType == "cpe" && item.sn.isNullOrEmpty()) {
                                helper.getView<ImageView>(R.id.icon).setImageResource(R.drawable.ic_misc_device)
                            } else {
                                Glide.with(mContext)
                                    .load(RenrorexApplication.getInstance().getVectorImage(item.mode))
                                    .placeholder(CommonUtils.getDeviceIconRes(item.mode, item.devType))
                                    .error(CommonUtils.getDeviceIconRes(item.mode, item.devType))
                                    .into(helper.getView<ImageView>(R.id.icon))
                            }
                        }
                        .also {
                                // The previous watcher is kept in the view tag and removed before
                                // a new one is added, so a reused row view does not stack watchers
                                // from earlier items.
                                val remarkEditText = helper.getView<TextView>(R.id.vendor_name)
                                (remarkEditText.getTag(R.id.vendor_name) as? TextWatcher)?.let { remarkEditText.removeTextChangedListener(it) }
                                remarkEditText.setTag(R.id.vendor_name, object : TextWatcher {
                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                                    override fun afterTextChanged(s: Editable?) {
                                        // Same remarkList rule as in BridgeRemarkAdapter: a
                                        // differing name adds or updates the sn's entry, and the
                                        // original name removes it.
                                        val sn = data[helper.layoutPosition].sn
                                        val devName = data[helper.layoutPosition].devName
                                        if (s.toString().trim() != devName) {
                                            var containSn = false
                                            remarkList.forEach { if (!containSn) {containSn = it.sn == sn }}
                                            if (containSn) {
                                                remarkList.forEach { if (it.sn == sn) {it.name = s.toString().trim() }}
                                            }else {
                                                remarkList.add(BatchRemarkBody.RemarkBody(sn!!,s.toString().trim()))
                                            }
                                        }else {
                                            remarkList.removeAll { it.sn == sn }
                                        }
                                    }
                                })
                                // The watcher is attached after setText has already run for this
                                // binding, so loading the device's own name does not add a remark.
                                remarkEditText.addTextChangedListener(remarkEditText.getTag(R.id.vendor_name) as TextWatcher)
                            }

                }
                else -> {
                    // In check and batch-remark modes, or for a bridge with no children, the row
                    // shows a nested list instead of the topology view.
                    if (displayMode == modeBatchRemark || displayMode == modeCheck || item.child_nodes.isNullOrEmpty()) {
                        helper.setGone(R.id.rcDevList, true)
                            .setGone(R.id.layout_linkage,false)

                        // The nested data is the bridge first, then its children in the MAC order
                        // set during refresh.
                        val data: MutableList<MaintainListResp.MaintainBean> = mutableListOf()
                        data.add(item)
                        if (item.child_nodes != null && !item.child_nodes.isEmpty()) {
                            data.addAll(item.child_nodes)
                        }
                        // A new nested adapter is created on every bind of this row.
                        val adapter = BridgeRemarkAdapter(data)
                        helper.getView<RecyclerView>(R.id.rcDevList).layoutManager = LinearLayoutManager(mContext)
                        helper.getView<RecyclerView>(R.id.rcDevList).adapter = adapter
                        adapter.bindToRecyclerView(helper.getView(R.id.rcDevList))
                        // The nested rows need their own click handling because their taps do not
                        // reach bindItemChildClicks.
                        adapter.setOnItemChildClickListener { adapter, view, position ->
                            when (view.id) {
                                R.id.llItem -> {
                                    val clickSbean = adapter.data[position] as MaintainListResp.MaintainBean
                                    when(displayMode) {
                                        // In check mode a row tap clicks the nested checkbox, so
                                        // the checkbox branch below does the selection work.
                                        modeCheck -> {
                                            (adapter.getViewByPosition(helper.getView<RecyclerView>(R.id.rcDevList),position,R.id.checkBox) as? CheckBox)?.performClick() //模拟执行checkbox的点击事件
                                        }
                                        modeDetail -> {
                                            // In detail mode only entries with an sn open the
                                            // bridge detail screen.
                                            if (!clickSbean.sn.isNullOrEmpty()) {
                                                val bundle = Bundle()
                                                bundle.putSerializable("info",adapter.data[position] as Serializable)
                                                ViewClickUtils.startActivity(this@FragmentDeviceList, BridgeDetailActivity::class.java, bundle)
                                            }
                                        }
                                    }
                                }
                                R.id.checkBox -> {
                                    // Disabled checkboxes (no sn) are ignored.
                                    if (view.isEnabled) {
                                        if ((view as CheckBox).isChecked) {
                                            selectedItems.add(Selection2(position,adapter.data[position] as MaintainListResp.MaintainBean))
                                        }else {
                                            // Unchecking passes the bean to removeByValue, because
                                            // the nested position does not identify the outer row.
                                            removeByValue(selectedItems, adapter.data[position])
                                        }
                                        selectionListener?.invoke(selectedItems, if (filterType == typeBridge) filteredCount - noSnCount else deviceList.size - goingOnlineCount - noSnCount)
                                    }
                                }
                            }
                        }
                        // Returns early so the topology view below is not bound in these modes.
                        return
                    }
                    // Topology mode shows the bridge name and linked Wi-Fi, or "--" when they are
                    // missing; the edit icon needs an sn, an online device and write access.
                    helper.setText(R.id.bridge_name, if (!item.bridge_name.isNullOrEmpty() && !item.sn.isNullOrEmpty()) item.bridge_name else "--") //桥接AP名称
                        .setText(R.id.linkDevice, "${getString(R.string.str_message_linked_bridge)}：${if (!item.bridge_wifi.isNullOrEmpty()) item.bridge_wifi else "--"}")
                        .addOnClickListener(R.id.ivEdit)
                        .addOnClickListener(R.id.bridge_name)
                        .setGone(R.id.rcDevList,false)
                        .setGone(R.id.layout_linkage,true)
                        .setGone(R.id.ivEdit, !item.sn.isNullOrEmpty() && item.status == 1 && !isReadOnly)//当前设备离线时，不允许修改
                    (helper.getView<BridgeTopoDetailView>(R.id.signalView)).apply {
                        setApMode(true)
                        // The expanded state comes from selectedMacs, so a bridge the user
                        // expanded stays expanded after rebinding.
                        bind(
                            item,
                            item.child_nodes.size > 1,
                            selectedMacs.contains(item.mac.uppercase()),
                            "",
                            true
                        )
                        // 单击信号：打开 MiniCard
                        setOnSignalClickListener { bridge ->
                            if (!item.sn.isNullOrEmpty() && item.status == 1 && bridge.status == 1 && bridge.bridge_detail != null) {
                                // The mini card opens only when the bridge has an sn and is
                                // online, the tapped link is online, and signal details exist.
                                selectedBean = item
                                selectedMac = bridge.mac.uppercase()
                                updateBridgeCard(item)
                            }
                        }
                        // 点击设备：进入设备详情
                        setOnDevClickListener { dev ->
                            if (!dev.sn.isNullOrEmpty()) {
                                val bundle = Bundle()
                                bundle.putSerializable("info", dev)
                                ViewClickUtils.startActivity(this@FragmentDeviceList, BridgeDetailActivity::class.java, bundle)
                            }
                        }
                        // 记录当前 AP 是否展开
                        setOnExpandClickListener { linked ->
                            if (linked) {
                                // Stores the MAC upper-cased, matching how it is looked up when
                                // the row is bound.
                                if (!selectedMacs.contains(item.mac.uppercase())) {
                                    selectedMacs.add(item.mac.uppercase())
                                }
                            } else {
                                if (selectedMacs.contains(item.mac.uppercase())) {
                                    selectedMacs.remove(item.mac.uppercase())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Upper-cased MACs of bridges whose topology is expanded; they survive refreshes because only
     * the expand listener changes them.
     */
    private var selectedMacs = mutableListOf<String>()

    /**
     * Switches the card to its empty panel with the given image and text.
     */
    private fun BridgeCardBinding.showEmptyCard(imageRes: Int, textRes: Int) {
        layoutEmpty.visibility = View.VISIBLE
        layoutDetail.visibility = View.GONE
        tvEmptyHint.text = getString(textRes)
        ivEmpty.setImageResource(imageRes)
    }

    private fun updateBridgeCard(bean: MaintainListResp.MaintainBean?) {
        // 找到当前选中的桥接子设备
        val bridge: MaintainListResp.MaintainBean? = if (bean?.child_nodes != null && !bean.child_nodes.isNullOrEmpty()) {
            // Picks the last child with a non-empty MAC equal to selectedMac, ignoring case; with
            // no children or no match, bridge stays null.
            bean.child_nodes.lastOrNull { it.mac.isNotEmpty() && it.mac.uppercase() == adapter.selectedMac.uppercase() }
        } else null

        bridgeCardBinding?.apply {
            root.setBackgroundResource(R.drawable.corners_20_white)
            when {
                // The checks run in order: no matching child, main device offline, linked device
                // offline, no sn on the main device, missing signal details; only when all pass
                // are the details shown.
                bridge == null -> {
                    showEmptyCard(R.drawable.ic_empty_no_mini_card, R.string.str_no_bridge_bound)
                }
                // 主设备离线
                bean!!.status != 1 -> {
                    // This branch is reached only when bridge is non-null, which needs bean to
                    // have children, so bean is non-null here.
                    showEmptyCard(R.drawable.ic_empty_mini_card_offline, R.string.str_no_device_offline)
                }
                // Bridge 设备离线
                bridge.status != 1 -> {
                    showEmptyCard(R.drawable.ic_empty_mini_card_offline, R.string.str_bridge_offline_condition)
                }
                // 无 SN
                bean.sn.isNullOrEmpty() -> {
                    showEmptyCard(R.drawable.ic_empty_no_mini_card, R.string.str_no_dingtalk_notile_support)
                }
                // 信号详情为空
                bridge.bridge_detail == null -> {
                    showEmptyCard(R.drawable.ic_empty_no_mini_card, R.string.str_current_device_wrongpassword)
                }
                // 正常显示
                else -> {
                    // Non-null here because the previous branch handled a null bridge_detail.
                    val detail = bridge.bridge_detail!!
                    layoutEmpty.visibility = View.GONE
                    layoutDetail.visibility = View.VISIBLE

                    tvWifiLabel.text = getString(R.string.str_wifi_message_name)
                    tvWifiName.text = bridge.bridge_wifi

                    // Distances above 1000 are shown in kilometres: 1534.2 becomes "1.53" km,
                    // while 850 is shown as "850.00" in metres. Formatting follows the default
                    // locale.
                    tvDistance.text = if (detail.distance > 1000.0) getString(R.string.str_bridge_msg_distance_km, String.format("%.2f", detail.distance / 1000)) else getString(R.string.str_bridge_msg_distance, String.format("%.2f", detail.distance))
                    // 信号颜色和图标
                    if (detail.signal >= -65) {
                        // Signals of -65 dBm or more count as good, -75 up to -65 as medium, and
                        // anything lower as bad; for example, -70 dBm is medium.
                        ivSignal.setImageResource(R.drawable.ic_bridge_good)
                        tvSignal.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextGreenWiFi))
                        layoutSignal.setBackgroundResource(R.drawable.shape_bridge_signal_good)
                        tvSignal.text = requireContext().getString(R.string.signal_good) + "(" + detail.signal + "dBm)"
                    } else if (detail.signal >= -75) {
                        ivSignal.setImageResource(R.drawable.ic_bridge_medium)
                        tvSignal.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_abnormal))
                        layoutSignal.setBackgroundResource(R.drawable.shape_bridge_signal_medium)
                        tvSignal.text = requireContext().getString(R.string.signal_medium) + "(" + detail.signal + "dBm)"
                    } else {
                        ivSignal.setImageResource(R.drawable.ic_bridge_bad)
                        tvSignal.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_bad))
                        layoutSignal.setBackgroundResource(R.drawable.shape_bridge_signal_bad)
                        tvSignal.text = requireContext().getString(R.string.signal_bad) + "(" + detail.signal + "dBm)"
                    }

                    // 信息
                    tvWifiName.text = bean.bridge_wifi
                    // Transmit and receive rates fall back to "--" through orDefaultText, each
                    // followed by "Mbps".
                    tvRate.setText( getString(R.string.str_bridge_rate, orDefaultText(detail.tx_rate, "--") + "Mbps", orDefaultText(detail.rx_rate, "--") + "Mbps"))
                    // Durations from 1 to 59 seconds read as "seconds before"; 0 and longer values
                    // go through formatDurationShort.
                    tvDuration.text = if (detail.duration in 1L..59L) {
                        getString(R.string.seconds_before)
                    } else {
                        orDefaultText(TextFormat.formatDurationShort(detail.duration), "--")
                    }
                    // A bandwidth or channel of 0 is shown as unknown.
                    tvBandwidth.text = if (detail.bandwidth == 0) getString(R.string.str_unknow) else detail.bandwidth.toString() + "MHz"
                    tvChannel.text = if (detail.channel == 0) getString(R.string.str_unknow) else orDefaultText(detail.channel.toString(), "--")

                    // The client label is singular for exactly one child and plural otherwise.
                    tvClientLabel.text = if (bean.child_nodes.size == 1) getString(R.string.str_device_client) else getString(R.string.str_device_clients)
                    // Throughput values are converted to strings and then formatted by
                    // CommonUtils.formatSpeed.
                    tvUpThroughput.text = CommonUtils.formatSpeed(detail.up_throughput.toString())
                    tvDownThroughput.text = CommonUtils.formatSpeed(detail.down_throughput.toString())
                }
            }
            // 刷新
            ivRefresh.setOnClickListener {
                // A tap while the animation is running is ignored, so one refresh request is sent
                // per rotation.
                if (!refreshAnimator!!.isStarted) {
                    refreshAnimator?.start()
                    (activity as RouterMainActivity).requestRefreshAll()
                }
            }
        }.also {
            // The sheet is created on first use, shown right away, and given a dismiss listener
            // that clears the adapter's selected bridge and MAC.
            if (bottomSheet == null) {
                bottomSheet = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle).apply {
                    setContentView(bridgeCardBinding!!.root)
                    setOnDismissListener {
                        adapter.selectedMac = ""
                        adapter.selectedBean = null
                    }
                    show()
                }
            }
            // Later updates show a hidden sheet when a bridge was found, and close an open sheet
            // with a toast when the selected bridge is gone.
            if (bottomSheet?.isShowing == false && bridge != null) {
                bottomSheet?.show()
            } else if (bottomSheet?.isShowing == true && bridge == null) {
                bottomSheet?.dismiss()
                ToastUtils2.show(R.string.str_no_bridge_bound)
            }
        }
    }

    /**
     * Returns null and shows a toast if any pending name is blank after trimming. Otherwise it
     * wraps the live remarkList with the current manage mode; an empty remarkList gives a body
     * with no entries.
     */
    fun buildBatchRemarkBody(): BatchRemarkBody? {
        for (remark in remarkList) {
            if (remark.name.trim().isEmpty()) {
                ToastUtils2.show(R.string.str_message_empty)
                return null
            }
        }
        return BatchRemarkBody(NetworkHelper.getInstance().getManageMode(),remarkList)
    }

    /**
     * Rebinds the existing rows with the parent's current column options, without filtering again;
     * it does nothing when deviceList is empty.
     */
    fun reloadDevices() {
        showOptions = (parentFragment as FragmentRouterList).showOptions
        if (deviceList.isNotEmpty()) adapter.replaceData(deviceList)
    }

    /**
     * index is a column slot (0 to 2) looked up in showOptions. With no options, slot 0 falls back
     * to the IP and a missing slot gives "". For example, options [3, 5] give IP, run time and "".
     */
    private fun buildColumnText(index: Int, showOptions: List<Int>, info: MaintainListResp.MaintainBean, showAll: Boolean): String {
        if (showOptions.isEmpty() && index == 0) {
            return info.manageIp.trim().replace(" ", "")
        }

        if (showOptions.size <= index) {
            return ""
        }

        return when (showOptions[index]) {
            columnMode -> {
                orDefaultText(info.mode, "--")
            }
            columnUserCount -> {
                // && binds before ||, so "--" is shown for an online row when showAll is set, for
                // any row not online, and for switch, nvr and cpe devices; other rows show
                // total_user_sum.
                if (showAll && info.status == 1 || info.status != 1 ||
                    info.devType == "switch" || info.devType == "nvr" || info.devType == "cpe") {
                    "--"
                } else {
                    getString(R.string.str_user_amount, info.total_user_sum)
                }
            }
            columnIp -> {
                // Spaces are removed from the IP before the "--" fallback is applied.
                orDefaultText(info.manageIp.trim().replace(" ", ""), "--")
            }
            columnMac -> {
                orDefaultText(info.mac.uppercase(java.util.Locale.getDefault()), "--")
            }
            columnRunTime -> {
                // A run time from 1 to 59 seconds reads as "seconds before"; an empty or
                // unparsable value becomes 0 and goes through formatDurationShort.
                if (!info.runTime.isNullOrEmpty() && parseLongOrDefault(info.runTime, 0L) in 1L..59L) {
                    getString(R.string.seconds_before)
                } else {
                    orDefaultText(TextFormat.formatDurationShort(if(info.runTime.isNullOrEmpty()) 0L else parseLongOrDefault(info.runTime, 0L)), "--")
                }
            }
            columnSoftVer -> {
                orDefaultText(info.softVer, "--")
            }
            else -> ""
        }
    }
}
