/*
 * Shows a gateway's VLAN port settings as a grid with one column per SFP LAN port and one row per
 * VLAN, and lets the user change each cell's status, add, edit or delete VLANs, and save.
 * initActivity reads the port list from the intent, splits LAN ports into SFP and copper lists,
 * groups LAN ids by aggregation group, builds four adapters and then calls bindListeners, which
 * depends on those adapters. The presenter fills the screen through onVlanConfigLoaded (VLAN list,
 * serial number, limit) and onVlansLoaded (grid data). Status edits change the shared VlanPort
 * objects in place, and Save sends the whole vlanList back through the presenter.
 */
package com.renrorex.ims.activity.router.gateway.newvlan

import kotlinx.coroutines.MainScope
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.NewVlanBean
import com.renrorex.ims.network.bean.NewVlans
import com.renrorex.ims.network.bean.VlanPort
import com.renrorex.ims.network.bean.router.IfStatus
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import com.renrorex.ims.widget.ConfirmDialog
import com.renrorex.ims.widget.DialogBottomList
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityNewVlanBinding
import app.util.CommonUtils
import app.util.setInvisibleOrVisible
import app.util.setVisibleOrGone
import java.util.ArrayList
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * @Description 新版VLAN配置
 *
 */
class NewVlanActivity :
    BaseActivity<NewVlanPresenter>(),
    NewVlanView {

    companion object

    /**
     * The first read of binding both inflates the layout and installs it as the content view, so
     * setContentView runs once, at the first binding access in initActivity.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityNewVlanBinding.inflate(layoutInflater)
            .also { setContentView(it.root) }
    }

    /**
     * These lateinit fields are assigned in initActivity. Reading any of them earlier, for example
     * from a listener bound before that point, throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var vlanNameAdapter: VlanNameAdapter
    private lateinit var lanHeaderAdapter: LanHeaderAdapter
    private lateinit var vlanConfigAdapter: VlanConfigAdapter
    private lateinit var vlanListAdapter: VlanListAdapter

    /**
     * AndroidX only allows registerForActivityResult before the activity is STARTED, so
     * bindListeners must keep running during initialisation.
     */
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    /**
     * Set by onVlanConfigLoaded and passed as a serializable extra to the edit screen. It is still
     * null if the edit screen opens before the config has loaded.
     */
    private var vlanConfig: VlanConfigBean? = null

    /** 是否本地模式 */
    private var local: Boolean = false

    /** vlan列表状态：是否展开 */
    private var expanded = false

    /** 是否正在弹窗 */
    private var dialogShowing = false

    /**
     * Timestamp for the 800 ms guard against opening the edit screen twice from fast repeated
     * taps.
     */
    private var lastClickTime: Long = 0

    /** 光口列表 */
    private var sfpPorts: MutableList<IfStatus.DevicePort> = ArrayList()

    /** 电口列表 */
    private var copperPorts: MutableList<IfStatus.DevicePort> = ArrayList()

    /** vlan列表数据 */
    private var vlanList: MutableList<NewVlanBean> = ArrayList()

    /** vlan列表里所有接口的合并列表，用于渲染配置网格 */
    private var vlanPorts: MutableList<VlanPort> = ArrayList()

    /** 网关设备型号 */
    private var devMode: String = ""

    /** 网关设备序列号 */
    private var sn: String = ""

    /** 最大VLAN数量 */
    private var maxVlanCount = 15

    /** 聚合组对应的端口名map */
    private var portNameByAggGroup: HashMap<String, String> = HashMap()

    /** 聚合组对应的lan id列表map */
    private var lanIdsByAggGroup: HashMap<String, MutableList<Int>> = HashMap()

    /**
     *  事件处理
     */
    private fun bindListeners() {
        binding.run {
            activityLauncher =
                registerForActivityResult(StartActivityForResult()) { result ->
                    if (result.resultCode == RESULT_OK) {
                        // A successful return from the edit screen reloads the VLANs, so the grid
                        // is rebuilt from fresh data.
                        presenter.loadVlans()
                    }
                }

            // 新建VLAN
            addVlan.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    // The limit is checked against the list adapter's data, which comes from
                    // VlanConfigBean.vlan, not against the grid's vlanList.
                    if (vlanListAdapter.data.size >= maxVlanCount) {
                        ToastUtils2.showToast(R.string.pic_vlan_alter_6)
                        return
                    }
                    // Unlike the item-tap path below, no "index" extra is put here.
                    val bundle = Bundle().apply {
                        putBoolean("local", local)
                        putString("devMode", devMode)
                        putSerializable("vlanConfigBean", vlanConfig)
                    }
                    val intent = Intent(mContext, NewEditVlanActivity::class.java).apply {
                        putExtras(bundle)
                    }
                    activityLauncher.launch(intent)
                }
            })

            ViewClickUtils.setClickListenersWithTag(
                rlBack.btnBack, layoutExpand, btnSave
            ) { v ->
                when (v) {
                    // 返回
                    rlBack.btnBack -> onBackPressedDispatcher.onBackPressed()

                    // 展开/合并ViewVlan
                    layoutExpand -> {
                        // The flag, the label, the arrow icon and the list visibility all flip
                        // together, so they stay in step.
                        expanded = !expanded
                        vlanExpandTips.setText(if (expanded) R.string.pic_vlan_alter_41 else R.string.app_expand)
                        vlanExpandIcon.setImageResource(
                            if (expanded) R.drawable.icon_arrow_up_green_circle else R.drawable.icon_arrow_down_black_nor
                        )
                        recyclerList.setVisibleOrGone(expanded)
                    }

                    // 保存配置
                    btnSave -> {
                        // The saving dialog is shown first and is hidden again by onConfigFailed
                        // or onConfigResult.
                        showSavingConfigDialog()
                        // The whole in-memory vlanList is sent, including every status change made
                        // in the port dialog since the last load.
                        presenter.saveVlans(NewVlans(vlanList, sn, ""))
                    }
                }
            }

            // lan表头和网格联动
            vlanPortHeaders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Forwarding only while this list is scrolling on its own stops an echo. The
                    // grid's own scrollBy leaves its state idle, so the grid does not scroll the
                    // header back.
                    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        rvVlanPorts.scrollBy(dx, dy)
                    }
                }
            })

            // 网格滚动时 控制lan表头和虚线滚动
            rvVlanPorts.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val rangeX = rvVlanPorts.computeHorizontalScrollRange()
                    val extentX = recyclerView.computeHorizontalScrollExtent()
                    val offsetX = recyclerView.computeHorizontalScrollOffset()
                    // Fraction of the horizontal scroll range travelled. For example, range 1000,
                    // extent 600 and offset 200 give 200 / 400 = 0.5.
                    val progress: Double = offsetX * 1.0 / (rangeX - extentX)

                    // The dashed line can move 32dp − 16dp = 16dp in pixels. At progress 0.5 it is
                    // shifted by 8dp.
                    val lineLength = CommonUtils.dp2px(mContext, 32f) - CommonUtils.dp2px(mContext, 16f)
                    dashedLine.translationX = (lineLength * progress).toFloat()

                    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        vlanPortHeaders.scrollBy(dx, dy)
                    }
                }
            })

            // Only taps on a cell's status view open the dialog, and the adapter position is
            // passed straight through as the grid index.
            vlanConfigAdapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.status) showPortStatusDialog(position)
            }

            // VLAN列表Item长按
            vlanListAdapter.setOnItemLongClickListener { _, _, position ->
                vlanListAdapter.setSelectedPosition(if (vlanListAdapter.data[position].type == 0) position else -1)
                false
            }
            vlanListAdapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.clear_bg -> {
                        vlanListAdapter.setSelectedPosition(-1)
                    }

                    R.id.del -> showDeleteVlanDialog(position)

                    R.id.vlan -> {
                        // Taps closer than 800 ms to the previous one are ignored.
                        if (System.currentTimeMillis() - lastClickTime < 800) return@setOnItemChildClickListener
                        lastClickTime = System.currentTimeMillis()
                        val bundle = Bundle().apply {
                            putBoolean("local", local)
                            // The position in the VLAN list adapter tells the edit screen which
                            // VLAN to open.
                            putInt("index", position)
                            putString("devMode", devMode)
                            putSerializable("vlanConfigBean", vlanConfig)
                        }
                        val intent = Intent(mContext, NewEditVlanActivity::class.java).apply {
                            putExtras(bundle)
                        }
                        activityLauncher.launch(intent)
                    }
                }
            }
        }
    }

    /**
     * 显示接口状态选择弹窗
     * @param position Int 网格Adapter中的索引位置
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showPortStatusDialog(position: Int) {
        // This guard stops a second dialog from opening. The flag is cleared in the dismiss
        // listener.
        if (dialogShowing) return
        val lanId: Int = vlanPorts[position].lan_id
        val size = vlanList.size
        // The grid is filled column by column with size entries per SFP port. With 3 VLANs,
        // position 7 gives row 7 % 3 = 1 (the second VLAN) and column 7 / 3 = 2 (the third SFP
        // port).
        val index = position % size   // 所在vlan位于列表中的索引
        val x: Int = position / size  // 所在lan口位于列表中的索引
        // Looks up the LAN ids in the aggregation group of this column's SFP port. If that port
        // has no group, it uses the group of the copper port with the same number. Since only
        // non-empty groups are stored as keys, a port with no group yields an empty list.
        val sameNamePorts: MutableList<Int> =
            lanIdsByAggGroup[sfpPorts[x].aggGroup.ifEmpty {
                copperPorts.find { devicePort ->
                    devicePort.portName.replace("LAN", "", true).toInt() == lanId
                }?.aggGroup ?: ""
            }] ?: ArrayList()

        // position对应的索引列表
        val selectedIds = ArrayList<Int>().apply {
            // selectedIds collects SFP column indexes and selectedPositions collects grid
            // positions. Both start with the tapped cell, and group members are added in the same
            // VLAN row.
            add(x)
        }
        // position对应的position列表
        val selectedPositions: MutableList<Int> = mutableListOf(position)

        // 计算同名Lan口在adapter中的index
        sameNamePorts.forEach { lanId ->
            val same = sfpPorts.indexOfFirst {
                lanId == it.portName.replace("LAN", "", true).toInt()
            }
            // 非当前选中的Lan口才添加到选中列表中
            if (same != -1 && same != x) {
                selectedIds.add(same)
                // Moves to the same VLAN row in column same. With size 3, position 7 (x = 2) and
                // same = 0, the result is (0 − 2) * 3 + 7 = 1.
                selectedPositions.add((same - x) * size + position)
            }
        }

        // The option order matches status codes 0, 1 and 2, which the label mappings below
        // translate in both directions.
        val dataList = mutableListOf(
            getString(R.string.app_common_open),
            getString(R.string.app_common_close),
            getString(R.string.pic_vlan_alter_16)
        )
        val title = vlanList[index].name + " LAN" + vlanPorts[position].lan_id
        // Any status code other than 0, 1 or 2 is shown with the app_null label as the preselected
        // item.
        val status = when (vlanPorts[position].status) {
            0 -> getString(R.string.app_common_open)
            1 -> getString(R.string.app_common_close)
            2 -> getString(R.string.pic_vlan_alter_16)
            else -> getString(R.string.app_null)
        }

        val dialog = DialogBottomList(mContext, title)
        dialogShowing = true
        dialog.apply {
            setDataList(dataList)
            hideCloseButton()
            setSelectedItem(status)
            setItemSelectedListener {
                // The chosen label is mapped back by string comparison, and any unmatched label
                // becomes 0.
                val aimStatus = when (it) {
                    getString(R.string.app_common_close) -> 1
                    getString(R.string.pic_vlan_alter_16) -> 2
                    else -> 0
                }
                val lanIds: MutableList<Int> = sameNamePorts
                for (i in vlanPorts.indices) {
                    // Status 2 may be held by a port, or by its whole aggregation group, in only
                    // one VLAN. With no group, the change is rejected if the same LAN id already
                    // has status 2 in another cell. With a group, it is rejected if any cell
                    // outside the selected positions holds a group member with status 2. A
                    // rejection leaves the dialog open.
                    if (if (lanIds.isEmpty()) lanId == vlanPorts[i].lan_id && position != i && vlanPorts[i].status == 2 && aimStatus == 2
                        else !selectedPositions.contains(i) && lanIds.contains(vlanPorts[i].lan_id) && vlanPorts[i].status == 2 && aimStatus == 2) {
                        run {
                            ToastUtils2.showMessage(getString(R.string.pic_vlan_alter_21, "LAN" + lanId))
                        }
                        return@setItemSelectedListener
                    }
                }
                // Writes the new status into the VLAN's own port list, which is what Save sends to
                // the presenter.
                selectedIds.forEach {
                    vlanList[index].vlan_ports.find { p -> p.lan_id == sfpPorts[it].portName.replace("LAN", "", true).toInt() }?.status = aimStatus
                }

                // Updates the grid cells. After onVlansLoaded these are the same objects as the
                // VLANs' port entries, because they were added by reference.
                selectedPositions.forEach {
                    vlanPorts[it].status = aimStatus
                }
                vlanConfigAdapter.notifyDataSetChanged()
                dismiss()
            }
            // The flag is reset on any dismissal, whether a status was picked or not.
            setOnDismissListener {
                dialogShowing = false
            }
        }
        dialog.show()
    }

    /**
     * 显示删除vlan弹窗
     * @param i Int adapter中的索引
     */
    private fun showDeleteVlanDialog(i: Int) {
        // The name appears in the message and is also passed to setContentSpan.
        val name = vlanListAdapter.data[i].name
        val confirmDialog = ConfirmDialog(
            mContext,
            getString(R.string.app_common_prompt),
            getString(R.string.pic_vlan_alter_44, name),
            getString(R.string.app_btn_cancel),
            getString(R.string.lan_res_0x7f11006f),
        )
        confirmDialog.apply {
            setContentSpan(name)
            setCancelListener {
                confirmDialog.dismiss()
            }
            setConfirmListener {
                confirmDialog.dismiss()
                // The VLAN is read again when the user confirms. Its lan list is emptied and it is
                // sent alone in the modify body with op set to 2.
                val vlanBean = vlanListAdapter.data[i]
                vlanBean.lan = mutableListOf()
                val vlanModifyBody = VlanModifyBody()
                vlanModifyBody.sn = sn
                vlanModifyBody.op = 2
                vlanModifyBody.vlanArr = mutableListOf(vlanBean)
                showSavingConfigDialog()
                presenter.modifyVlan(vlanModifyBody)
            }
            show()
        }
    }

    override fun onConfigFailed() {
        hideConfigDialog()
        // Clears the list selection, so the item's delete control is reset after a failed request.
        vlanListAdapter.setSelectedPosition(-1)
        ToastUtils2.showError(R.string.pic_wireless_205)
    }

    /**
     * 保存配置成功
     * @param configChanged 配置状态是否发生变更
     */
    override fun onConfigResult(configChanged: Boolean) {
        // The success dialog is shown only when the configuration actually changed; otherwise the
        // saving dialog is just hidden.
        if (configChanged) showConfigSuccessDialog() else hideConfigDialog()
    }

    override fun createPresenter(): NewVlanPresenter {
        return NewVlanPresenter(this)
    }

    override fun onVlansLoaded(newVlans: NewVlans) {
        // vlanList takes the presenter's list by reference, so dialog edits change newVlans.vlans
        // directly, and the name adapter shows that same list.
        vlanList = newVlans.vlans
        vlanNameAdapter.setNewData(vlanList)

        val temp: MutableList<VlanPort> = mutableListOf()

        // 合并所有Vlan下的配置，使用temp数据源为网格adapter进行赋值
        vlanList.forEach { vlanBean ->
            vlanBean.vlan_ports.forEach { vlanPort ->
                vlanPort.setPortEnable(vlanBean.type == 0)
            }

            // Sorts each VLAN's own port list in place by ascending lan_id, which also reorders
            // what is later saved.
            vlanBean.vlan_ports.sortWith { port1, port2 ->
                port1.lan_id - port2.lan_id
            }
            temp += vlanBean.vlan_ports
        }

        // For each SFP port in order, every VLAN's entry with that lan_id is appended in VLAN
        // order. For example, ports LAN1 and LAN2 with VLANs A and B give [A1, B1, A2, B2]. The
        // index arithmetic in showPortStatusDialog relies on exactly one entry per VLAN for each
        // port. Copper ports never appear in the grid.
        vlanPorts.clear()
        sfpPorts.forEach {
            val portName = it.portName.replace("LAN", "")
            for (i in temp.indices) {
                if (portName == temp[i].lan_id.toString()) {
                    vlanPorts += temp[i]
                }
            }
        }

        vlanConfigAdapter.setNewData(vlanPorts)

        // 设置vlan配置区网格宽度
        (binding.rvVlanPorts.layoutManager as GridLayoutManager).run {
            // In a horizontal grid the span count is the number of rows, so each VLAN becomes one
            // row.
            spanCount = vlanList.size
            requestLayout()
        }

        // 网格可横向滚动时隐藏底部栏
        ViewClickUtils.delay(MainScope(), 100L) {
            val scrollable =
                binding.rvVlanPorts.canScrollHorizontally(-1)
                   || binding.rvVlanPorts.canScrollHorizontally(1)
            binding.rlBar.setInvisibleOrVisible(!scrollable)
        }
    }

    /**
     * A null model clears vlanConfig but keeps the previous serial number, limit and list.
     */
    override fun onVlanConfigLoaded(model: VlanConfigBean?) {
        this.vlanConfig = model
        model?.run {
            this@NewVlanActivity.sn = this.sn
            maxVlanCount = this.maxVlanConfig
            vlanListAdapter.setNewData(model.vlan)
        }
    }

    /**
     * 分发触屏事件，触摸其他区域时，取消VlanListAdapter选中状态
     * @param ev MotionEvent
     * @return Boolean
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While a list item is selected, an ACTION_DOWN inside that item's del view clears the
        // selection and returns false without dispatching the event. Any other touch goes through
        // normal dispatch.
        if (ev.action == MotionEvent.ACTION_DOWN && vlanListAdapter.selectedPosition() != -1) {
            val bg = vlanListAdapter.getViewByPosition(binding.recyclerList, vlanListAdapter.selectedPosition(), R.id.del)
            return if (CommonUtils.isTouchInView(bg, ev)) {
                vlanListAdapter.setSelectedPosition(-1)
                false
            } else {
                super.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_new_vlan
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.titleBar)
        intent.extras?.let {
            local = it.getBoolean("local", false)
            devMode = it.getString("devMode", "")
            val dataList = it.getSerializable("portData") as MutableList<IfStatus.DevicePort>
            dataList.forEach { devicePort ->
                if (devicePort.portName.startsWith("LAN", true)) {
                    if (!devicePort.aggGroup.isNullOrEmpty()) {
                        // The first port seen in each group supplies the group's port name, and
                        // every member's number is appended to the group's id list in input order.
                        if (!portNameByAggGroup.containsKey(devicePort.aggGroup)) {
                            portNameByAggGroup[devicePort.aggGroup] = devicePort.portName
                        }
                        if (lanIdsByAggGroup.containsKey(devicePort.aggGroup)) {
                            lanIdsByAggGroup[devicePort.aggGroup]!!.add(
                                devicePort.portName.replace("LAN", "", true).toInt()
                            )
                        } else {
                            lanIdsByAggGroup[devicePort.aggGroup] = mutableListOf(devicePort.portName.replace("LAN", "", true).toInt())
                        }
                    }

                    // portSpfType 0 goes to the copper list and any other value goes to the SFP
                    // list. Only SFP ports become grid columns.
                    if (devicePort.portSpfType == 0) {
                        copperPorts.add(devicePort)
                    } else {
                        sfpPorts.add(devicePort)
                    }
                }
            }
        }

        binding.run {
            rlBack.tvTitle.setText(getString(R.string.pic_vlan_alter_57))

            // The grid starts with a single row, and onVlansLoaded resets the span count to the
            // number of VLANs.
            layoutManager = GridLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false)
            rvVlanPorts.layoutManager = layoutManager

            vlanNameAdapter = VlanNameAdapter(vlanList).also {
                it.bindToRecyclerView(rvVlanNames)
            }

            lanHeaderAdapter = LanHeaderAdapter(sfpPorts, copperPorts).also {
                it.bindToRecyclerView(vlanPortHeaders)
            }

            // The grid adapter receives the SFP ports followed by the copper ports, together with
            // each group's first port name.
            vlanConfigAdapter = VlanConfigAdapter(vlanPorts).also {
                val data = mutableListOf<IfStatus.DevicePort>()
                data.addAll(sfpPorts)
                data.addAll(copperPorts)
                it.setPortMapping(portNameByAggGroup, data)
                it.bindToRecyclerView(rvVlanPorts)
            }

            // The list adapter starts empty and is filled by onVlanConfigLoaded.
            vlanListAdapter = VlanListAdapter(mutableListOf()).also {
                it.bindToRecyclerView(recyclerList)
            }

        }
        // bindListeners runs last because it calls setters on the adapters created above and
        // registers the activity launcher.
        bindListeners()
    }

}
