/*
 * Lists a device's VLAN entries and lets the user open one for editing, add one, delete one or
 * switch its enabled status. Deletes and status changes go to the presenter. initActivity reads
 * the LAN ports and mode flags from the intent, binds the adapter and click handlers, and shows a
 * skeleton placeholder until onVlanConfigLoaded delivers the config. Delete and toggle both pass
 * through a confirmation dialog that builds a VlanModifyBody. onSaveResult or onRequestFailed then
 * closes the saving dialog and, on failure, runs restoreStatus to undo the in-place status change.
 */
package com.renrorex.ims.activity.router.gateway.vlan

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.router.IfStatus
import com.renrorex.ims.network.bean.router.VlanBean
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import com.renrorex.ims.widget.SkeletonBuilder
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import databinding.VlanConfigBinding
import java.io.Serializable
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class VlanConfigActivity : BaseActivity<VlanConfigPresenter>(), VlanConfigView {

    private lateinit var configAdapter: ConfigAdapter
    /**
     * Stays null until onVlanConfigLoaded gets a non-null config. It is then forwarded whole to
     * the edit screen.
     */
    private var vlanConfig: VlanConfigBean? = null
    /**
     * Assigned from the loaded config even when it is empty. Long-click and dialog handlers index
     * into it with !!, so they assume a loaded list.
     */
    private var vlanList: List<VlanBean>? = null
    private var deviceSn: String? = null
    /**
     * Starts from the intent's "local" flag and is replaced by manageMode == 2 once a config
     * loads.
     */
    private var localMode: Boolean = false
    /**
     * True only while the confirmation dialog is open; dispatchTouchEvent skips its delete-mode
     * reset while it is set.
     */
    private var dialogShowing: Boolean = false
    private var skeletonView: SkeletonBuilder? = null
    /**
     * The first access to binding inflates the layout and calls setContentView as a side effect.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        VlanConfigBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

    }

    /**
     * Filled in initActivity and shared by every row's LanAdapter and by the bundles sent to
     * EditOrAddVlanActivity.
     */
    private val lanPorts = mutableListOf<IfStatus.DevicePort>()
    private val portDataKey = "portData"
    private val defaultMaxVlan = 15
    /**
     * Stays at 15 until a config supplies maxVlanConfig; the add handler refuses once the list
     * size reaches it.
     */
    private var maxVlanConfig: Int = defaultMaxVlan
    private var devMode: String = ""
    /**
     * Holds an undo closure for the one status change in flight. It runs on failure and is cleared
     * after any result.
     */
    private var restoreStatus: (() -> Unit)? = null
    override fun onVlanConfigLoaded(config: VlanConfigBean?) {
        skeletonView!!.hideSkeleton()
        binding.llAdd.isEnabled = true

        // hasData is true only for a non-null config with a non-empty vlan list. With an empty
        // list the fields are still stored, but the empty view is shown. With a null config the
        // fields keep their old values.
        val hasData = config?.let {
            vlanConfig = it
            deviceSn = it.sn
            vlanList = it.vlan
            maxVlanConfig = it.maxVlanConfig
            localMode = it.manageMode == 2
            !vlanList.isNullOrEmpty()
        } ?: false

        binding.llEmpty.isVisible = !hasData
        binding.llBottom.isVisible = hasData
        binding.rvList.isVisible = hasData

        if (hasData) {
            // Only a non-empty list replaces the adapter data. An empty result hides the list but
            // leaves the old rows in the adapter.
            configAdapter.setNewData(vlanList)
        }
    }

    /**
     * Runs on every touch before the views get it. On ACTION_DOWN, while a row shows its delete
     * control, it may clear delete mode.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val curPosition = configAdapter.delete
            if (curPosition != -1) {
                val deleteVew = configAdapter.getViewByPosition(curPosition, R.id.iv_delete)
                // Leave delete mode on this touch unless a dialog is open
                if (!dialogShowing && CommonUtils.isTouchInView(deleteVew, ev)) {
                    // Clearing delete rebinds every row. Returning false without calling super
                    // means this down event never reaches the views below.
                    configAdapter.delete = -1
                    return false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    override fun getContentViewResId(): Int = R.layout.activity_vlan_config

    override fun createPresenter(): VlanConfigPresenter = VlanConfigPresenter(this)

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        // Requires the caller to pass extras with a serializable list of DevicePort under
        // portDataKey; the cast is unchecked.
        val extras = intent.extras!!
        val ports = extras.getSerializable(portDataKey) as List<IfStatus.DevicePort>
        ports.forEach { port ->
            val portName = port.portName
            // Keeps any port whose name contains the text LAN anywhere in it.
            if (portName.contains("LAN")) lanPorts.add(port)
        }
        localMode = intent.getBooleanExtra("local", false)
        devMode = intent.getStringExtra("devMode") ?: ""
        binding.header.tvTitle.setText(R.string.router_vlan_config)

        // vlanList is normally still null here, so the adapter starts empty and is filled later by
        // setNewData.
        configAdapter = ConfigAdapter(vlanList)
        configAdapter.bindToRecyclerView(binding.rvList)
        binding.rvList.layoutManager = LinearLayoutManager(mContext)

        bindClickListeners()
        // Runs last. It disables the add button until onVlanConfigLoaded re-enables it.
        showSkeletonView()
    }

    override fun onSaveResult(success: Boolean) {
        hideConfigDialog()
        // The undo runs before restoreStatus is cleared. On success, resetting delete also calls
        // notifyDataSetChanged, which redraws the toggled row with its new status.
        if (!success) restoreStatus?.invoke()
        restoreStatus = null
        if (success) configAdapter.delete = -1
        ToastUtils2.showToast(if (success) R.string.request_success else R.string.request_fail)
    }
    /**
     * Same cleanup as a failed save, but without a toast; requestId is not used.
     */
    override fun onRequestFailed(requestId: Int) {
        hideConfigDialog()
        restoreStatus?.invoke()
        restoreStatus = null
    }

    private fun bindClickListeners() {
        configAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> showConfigDialog(position, true, false)
                R.id.btn_enable -> {
                    // A ToggleButton has already flipped its checked state when the click arrives,
                    // so isChecked is the state the user asked for. Example: tapping an enabled
                    // row gives false, which opens the disable dialog. The button is then flipped
                    // back until the save succeeds.
                    val enable = configAdapter.getViewByPosition(position, R.id.btn_enable) as ToggleButton
                    showConfigDialog(position, false, enable.isChecked)
                    enable.isChecked = !enable.isChecked
                }
                // Editing passes the row index and localMode; the add path below sends neither.
                R.id.ll_content -> toNextActivity(
                    EditOrAddVlanActivity::class.java,
                    Bundle().apply {
                        putInt("index", position)
                        putBoolean("local", localMode)
                        putString("devMode", devMode)
                        putSerializable("vlanConfigBean", vlanConfig)
                        putSerializable(portDataKey, lanPorts as Serializable)
                    }
                )
            }
        }

        // Rows of type 1 never enter delete mode. Returning true consumes the long click.
        configAdapter.setOnItemChildLongClickListener { _, _, position ->
            if (vlanList!![position].type != 1) {
                // Setting delete rebinds every row, so only this row shows its delete layout.
                configAdapter.delete = position
            }
            true
        }

        ViewClickUtils.setClickListeners(
            binding.header.btnBack, binding.llAdd, binding.llAddEmpty
        ) { view ->
            when (view) {
                binding.header.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.llAdd, binding.llAddEmpty -> {
                    // Example: with the default limit of 15 and 15 entries loaded, the add button
                    // only shows a warning.
                    val size = if (!CommonUtils.isEmpty(vlanList)) vlanList!!.size else 0
                    if (size >= maxVlanConfig) {
                        ToastUtils2.showWarnToast(R.string.router_vlan_max_config100)
                        return@setClickListeners
                    }

                    val bundle = Bundle().apply {
                        putString("devMode", devMode)
                        putSerializable("vlanConfigBean", vlanConfig)
                        putSerializable(portDataKey, lanPorts as Serializable)
                    }
                    toNextActivity(EditOrAddVlanActivity::class.java, bundle)
                }
            }
        }

    }

    /**
     * The skeleton shows three placeholder rows of the VLAN item. Inside each row, the lan_rcl
     * view gets its own nested skeleton of three horizontal port cells.
     */
    private fun configureSkeleton(layout: SkeletonBuilder) {
        layout.setItemLayoutRes(R.layout.item_vlan_config)
        layout.setRowCount(3)
        layout.setItemClickListener { view ->
            if (view.id == R.id.lan_rcl) {
                val subBuilder = SkeletonBuilder(mContext, view)
                subBuilder.setItemLayoutRes(R.layout.item_port_status)
                subBuilder.setLayoutManager(LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false))
                subBuilder.setRowCount(3)
                subBuilder.setLayoutRes(R.layout.item_vlan_config)
                subBuilder.show()
            }
        }
        layout.addIdFilter(
            ViewFilter.FilterType.IGNORE_SELF,
            R.id.head_layout,
            R.id.ll_content,
            R.id.lan_title,
            R.id.lan_rcl,
            R.id.info_layout,
            R.id.v_line
        )
    }

    private fun showConfigDialog(position: Int, isDelete: Boolean, enable: Boolean) {
        dialogShowing = true
        // Example: "M20-PoE" lowercases to "m20-poe", which contains "m20", so the m20 tip texts
        // are used. The "m30v2.0" comparison is the only case the contains check does not already
        // cover.
        val lowerMode = devMode.lowercase(Locale.getDefault())
        val m20 = lowerMode.contains("m20") || lowerMode == "m20-poe" || lowerMode == "m30v2.0"
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_two_btn, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val tvTip = dialogView.findViewById<TextView>(R.id.tv_tip)
        val tvRight = dialogView.findViewById<Button>(R.id.tv_right)

        // isDelete takes precedence. Otherwise enable picks the enable or disable wording.
        when {
            isDelete -> {
                tvTitle.setText(R.string.universal_delete)
                tvTip.setText(if (m20) R.string.router_vlan_delete_tip_m20 else R.string.router_vlan_delete_tip)
                tvRight.setText(R.string.universal_save)
            }
            enable -> {
                tvTitle.setText(R.string.menu_enable)
                tvTip.setText(if (m20) R.string.router_port_control_tip_enable_m20 else R.string.router_port_control_tip_enable)
                tvRight.setText(R.string.universal_ok)
            }
            else -> {
                tvTitle.setText(R.string.router_vlan_disable_title)
                tvTip.setText(if (m20) R.string.router_vlan_control_tip_disable_m20 else R.string.router_vlan_control_tip_disable)
                tvRight.setText(R.string.universal_disable)
            }
        }

        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(dialogView))
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setPadding(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.bg_dialog_filet)
            .setOnDismissListener { dialog -> dialogShowing = false }
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    R.id.tv_right -> {
                        dialog.dismiss()
                        val modifyBody = VlanModifyBody().apply {
                            sn = deviceSn
                            // op 2 deletes and op 3 changes status. vlanArr always holds just the
                            // one affected entry.
                            op = if (isDelete) 2 else 3
                            vlanArr = mutableListOf<VlanBean>().apply {
                                if (isDelete) {
                                    // A delete sends the entry unchanged. vlanList itself is not
                                    // modified here.
                                    add(vlanList!![position])
                                } else {
                                    val vlan = vlanList!![position]
                                    // This sets status on the item held in vlanList itself, not on
                                    // a copy; a failed save restores the previous value.
                                    val oldStatus = vlan.status
                                    restoreStatus = { vlan.status = oldStatus }
                                    vlan.status = if (enable) 1 else 0
                                    add(vlan)
                                }
                            }
                        }
                        // The saving dialog stays up until hideConfigDialog runs in onSaveResult
                        // or onRequestFailed.
                        showSavingConfigDialog()
                        presenter.saveConfig(modifyBody)
                    }
                    R.id.btn_cancle -> dialog.dismiss()
                }
            }
            .create()
            .show()
    }

    private fun showSkeletonView() {
        // skeletonView must be set here before onVlanConfigLoaded runs, because that method
        // dereferences it with !!.
        skeletonView = skeletonAttach(binding.rvList) { layout ->
            configureSkeleton(layout)
        }
        skeletonView!!.show()

        binding.llAdd.isEnabled = false
    }

    /**
     * One cell per LAN port. The enabled icon is shown when the port's name appears in lans, which
     * holds the names the VLAN uses.
     */
    inner class LanAdapter(
        lanPorts: List<IfStatus.DevicePort>?,
        private val lans: List<String>
    ) : BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder>(R.layout.item_port_status, lanPorts) {

        override fun convert(helper: BaseViewHolder, item: IfStatus.DevicePort) {
            helper.setText(R.id.port_name_tv, item.portName)
                .setImageResource(
                    R.id.status_iv,
                    if (lans.contains(item.portName)) R.mipmap.status_port_enable else R.mipmap.status_port_disable_online
                )

        }
    }

    inner class ConfigAdapter(list: List<VlanBean>?) :
        BaseQuickAdapter<VlanBean, BaseViewHolder>(R.layout.item_vlan_config, list) {
        /**
         * Row index whose delete layout is visible, or -1 for none.
         */
        var delete = -1
            set(value) {
                field = value
                // Rebinds every row, which hides the delete layout on the previously selected row.
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: VlanBean) {
            val disable = item.status == 0
            val name = if (TextUtils.isEmpty(item.name)) "VLAN_Default" else item.name
            val vlan =
                if (item.vlan == -1) "-" else item.vlan.toString()
            val vlanStr = "${getString(R.string.router_vlan_id)}$vlan"
            val ipStr = getString(R.string.router_static_ip) + item.ip
            val selectLans = mutableListOf<String>()
            // Turns LAN numbers into port names so they can match portName. Example: 2 becomes
            // "LAN2".
            item.lan.forEach { selectLans.add("LAN$it") }

            val lanRcl = helper.getView<RecyclerView>(R.id.lan_rcl)
            // A new LanAdapter is created on every bind, always over the full lanPorts list.
            val lanAdapter = LanAdapter(lanPorts, selectLans)
            lanRcl.adapter = lanAdapter
            lanRcl.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // Forwards taps and long presses on the port strip to ll_content, so they act like
            // taps on the row itself, including entering delete mode.
            lanAdapter.setOnItemLongClickListener { _, _, _ ->
                helper.getView<View>(R.id.ll_content).performLongClick()
            }
            lanAdapter.setOnItemClickListener { _, _, _ ->
                helper.getView<View>(R.id.ll_content).performClick()
            }
            // The status toggle cannot be used when the VLAN has no LAN ports selected.
            val enable = selectLans.isNotEmpty()
            helper.getView<View>(R.id.btn_enable).isClickable = enable
            helper.getView<View>(R.id.btn_enable).isEnabled = enable
            // The delete layout shows when data.indexOf(item) equals delete, that is, the first
            // entry in data equal to this item. The divider is hidden for type 0 entries.
            helper.setText(R.id.name_tv, name)
                .setText(R.id.choose_vlan_tv, vlanStr)
                .setText(R.id.ip_tv, ipStr)
                .setChecked(R.id.btn_enable, !disable)
                .setGone(R.id.v_line, item.type == 0)
                .setVisible(R.id.delete_layout, data.indexOf(item) == delete)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.ll_content)
                .addOnClickListener(R.id.btn_enable)
                .addOnLongClickListener(R.id.ll_content)
        }
    }
}
