/*
 * Lists the devices the presenter finds, lets the user pick some and adds them to the current
 * project, then opens the next screen. Each onResume shows a loading dialog and asks the presenter
 * for data, and showDeviceList fills the adapter and enables or disables select-all. The add
 * button copies the adapter's selection into fields that later callbacks read. It then either
 * hands the selection to AddDevToProjectActivity or, for cloud code, goes through the local-config
 * check, the clear dialog or the Wi-Fi form. onConfirmAdd and onCancelAdd either submit that form
 * or call navigateNext.
 */
package com.renrorex.ims.activity.devicenotify

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDeviceResultActivity
import com.renrorex.ims.activity.cloudscan.setClickListenersWithTag
import com.renrorex.ims.activity.devicenotify.add.AddDevToProjectActivity
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.DeviceNotifyBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.ClearDevicesBinding
import databinding.DeviceNotifyBinding
import app.lifecycle.ActivityStack
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.createDialogWithGravity as createCenterDialog
import app.util.setVisible
import app.util.setVisibleOrGone
import app.wireless.WirelessSettingFragment
import java.io.Serializable
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * 设备通知界面
 *
 * 根据 intent extras 配置：
 * - enter_project: 是否从项目入口入驻
 * - has_gate: 是否有网关
 * - cloud_code: 是否符合云码条件
 * - project_type: 项目类型（0=路由器, 1=Mesh）
 * - isAddProject: 是否是添加项目
 */
class DeviceNotifyActivity : BaseActivity<DeviceNotifyPresenter>(), DeviceNotifyView {

    /**
     * The first access inflates the layout and installs it as the content view, so initActivity's
     * first use of binding is also what puts the views on screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val viewBinding = DeviceNotifyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding
    }
    /**
     * Assigned in initActivity before bindListeners runs, because the listeners registered there
     * call into it.
     */
    private lateinit var adapter: NotifyAdapter
    /**
     * Created only by showEditFragment(true); onCancelAdd and onConfirmAdd check isInitialized
     * before they submit it.
     */
    private lateinit var editFragment: WirelessSettingFragment

    private var dialog: Dialog? = null
    private var projectId = -1
    /**
     * 0 is a router project and 1 is a mesh project. It is -1 when extras exist without
     * "project_type", and it is overwritten from the adapter on each add click.
     */
    private var projectType = 0
    private var hasGate = false
    private var enterProject = false
    private var addProject = false
    private var cloudCode = false

    /**
     * These four values are taken from the adapter or the presenter results and are read later by
     * navigateNext and startAddRequest.
     */
    private var gateSelected = false
    private var hasAddedDevices = false
    private var selectedCount = 0
    private var meshEnabled = false

    private var allSupport: AllSupportResponse? = null
    private var selectedSnList: List<AddDevToProjectBody.SnModelBean> = arrayListOf()
    /**
     * Starts true so the empty view shows until showDeviceList reports real results.
     */
    private var isNullDevice = true

    override fun createPresenter(): DeviceNotifyPresenter {
        return DeviceNotifyPresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.device_notify
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_white)
        projectId = AppPreferences.getCurManageProjectId()

        intent.extras?.let { bundle ->
            isNullDevice = bundle.getBoolean("isNullDevice", true)
            enterProject = bundle.getBoolean("enter_project", false)
            hasGate = bundle.getBoolean("has_gate", false)
            addProject = bundle.getBoolean("isAddProject", false)
            cloudCode = bundle.getBoolean("cloud_code", false)
            // With extras present but no key this becomes -1, which falls into the else branch of
            // showDeviceList. With no extras at all it stays 0.
            projectType = bundle.getInt("project_type", -1)
        }

        // Both values are reset to empty before any request this screen makes.
        NetworkHelper.getInstance().setSessionId("")
        NetworkHelper.getInstance().setDeviceToken("")

        // Shows a count of zero until showDeviceList replaces it with the real size.
        binding.toolbar.tvTitle.text = getString(R.string.found_devices_format, 0)
        binding.rvDevices.setHasFixedSize(true)
        binding.tvSelectedCount.text = getString(R.string.selected_count_format, 0)

        // If nothing is stored, allSupport is null, and isModelSupported then rejects every
        // non-mesh model while interflow mode is on.
        val json = AppPreferences.getAllSupportMode()
        allSupport = Gson().fromJson(json, AllSupportResponse::class.java)
        meshEnabled = AppPreferences.isModeInterflow()

        showEmptyState()

        adapter = NotifyAdapter(null)
        adapter.bindToRecyclerView(binding.rvDevices)

        // Only the project entry passes type and gate to the adapter, and the gate flag goes to
        // the router or mesh setter depending on the type.
        if (enterProject) {
            adapter.setEnterProject(true, projectType)
            val isRouter = projectType == 0
            if (isRouter) {
                adapter.setRouterHasGate(hasGate)
            } else {
                adapter.setMeshHasGate(hasGate)
            }
        }

        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen reloads the list.
        showLoadDialog()
        presenter.requestData()
    }

    /**
     * Only a true result closes the dialog and starts the add. A false result leaves the dialog
     * open.
     */
    override fun onRequestFinished(finished: Boolean) {
        if (finished) {
            dialog?.dismiss()
            startAddRequest()
        }
    }

    override fun showClearConfirmDialog(errorCode: Int, ssid: String) {
        // A positive code means the device holds local settings. With more than one wireless
        // router selected the add goes ahead without asking. With one or none, a dialog offers a
        // full clear (mode 1) or keeping the Wi-Fi settings (mode 2). A code of 0 or below opens
        // the Wi-Fi form instead.
        if (errorCode > 0) {
            if (selectedCount > 1) {
                startAddRequest()
            } else {
                val clearDevs = selectedSnList.map { ClearDevBean(it.sn) }
                dialog = createCenterDialog(mContext, Gravity.CENTER) {
                    val dg = ClearDevicesBinding.inflate(layoutInflater).apply {
                        tvTitle.setText(R.string.prompt)
                        // Code 1 highlights the conflicting SSID inside the message, and any other
                        // positive code shows the generic local-config text.
                        if (errorCode == 1) {
                            val sh = SpanHighlighter(mContext, color = R.color.main_theme_color)
                            val str = getString(R.string.clear_conflict_ssid_format, ssid)
                            sh.setClickableTargets(str, ssid).applyTo(tvContent, false)
                        } else {
                            tvContent.text = getString(R.string.clear_local_config_tip)
                        }
                        textTip.setVisible()
                        textTip.text = StringBuffer().apply {
                            append(getString(R.string.clear_tip_line_1)).appendLine()
                            append(getString(R.string.clear_tip_line_2)).appendLine()
                            append(getString(R.string.clear_tip_line_3))
                        }
                        btnPrimary.setText(R.string.clear_all_settings)
                        btnPrimary.setOnClickListener {
                            presenter.clearLocal(ClearLocalBean(clearDevs, 1))
                        }
                        btnSecondary.text = getString(R.string.keep_wifi_settings)
                        btnSecondary.setOnClickListener {
                            presenter.clearLocal(ClearLocalBean(clearDevs, 2))
                        }
                    }
                    dg.root
                }
                dialog?.show()
            }
        } else {
            // 不需要清空
            showEditFragment(true)
        }
    }

    override fun showDeviceList(infoList: List<DeviceNotifyBean.Info>) {
        hideDialog()
        isNullDevice = CommonUtils.isEmpty(infoList)
        binding.toolbar.tvTitle.text = getString(R.string.found_devices_format, infoList.size)

        showEmptyState()

        // showDone becomes true only if at least one supported device has a nonzero status.
        var showDone = false
        var routerTotal = 0
        var meshTotal = 0
        var gateIncompatible = false

        if (!isNullDevice) {
            for (item in infoList) {
                item.isSupport = isModelSupported(item.model, item.devType)
                if (item.isSupport && item.status != 0) showDone = true
                // Only the exact model "mesh" counts as mesh. Every other model counts as a
                // router, and any model that is not exactly "router" also sets gateIncompatible.
                // For example, models [router, gw1] give routerTotal 2 and gateIncompatible true.
                if (TextUtils.equals(item.model, "mesh")) {
                    meshTotal++
                } else {
                    if (!TextUtils.equals(item.model, "router")) gateIncompatible = true
                    routerTotal++
                }
            }
        }

        // This method only disables select-all; nothing here turns it back on.
        if (!showDone) {
            binding.ivAllChecked.setImageResource(R.mipmap.ic_check_all_disabled)
            binding.btnAllChecked.isEnabled = false
        }

        when {
            projectType == 0 -> {
                // In a router project, select-all is off when no routers were found. It is also
                // off when a gate exists and every device is a plain "router" with no mesh. For
                // example, with hasGate true, [router, router] disables it.
                if ((meshTotal == 0 && !gateIncompatible && hasGate) || routerTotal == 0) {
                    binding.ivAllChecked.setImageResource(R.mipmap.ic_check_all_disabled)
                    binding.btnAllChecked.isEnabled = false
                }
            }
            projectType == 1 -> {
                // In a mesh project, select-all is off whenever a gate exists or no mesh device
                // was found.
                if (hasGate || meshTotal == 0) {
                    binding.ivAllChecked.setImageResource(R.mipmap.ic_check_all_disabled)
                    binding.btnAllChecked.isEnabled = false
                }
            }
            else -> {
                // With an unknown type, a list holding only routers limits the adapter to type 0
                // and a list holding only mesh limits it to type 1. A mixed list sets no limit,
                // and an empty list gets type 0.
                if (meshTotal == 0) {
                    adapter.setLimitType(0)
                } else if (routerTotal == 0) {
                    adapter.setLimitType(1)
                }
            }
        }

        // Cloud code applies last, so it overrides any limit chosen above.
        if (cloudCode) adapter.setLimitType(0)
        adapter.setDeviceList(infoList, cloudCode)
    }

    override fun onCancelAdd(errorCode: Int) {
        hideDialog()
        // The same path as onConfirmAdd, except that navigateNext later reports zero added
        // devices.
        hasAddedDevices = false
        if (binding.fragmentView.visibility == View.VISIBLE) {
            if (::editFragment.isInitialized) editFragment.submitWirelessConfig()
        } else {
            navigateNext()
        }
    }

    override fun onConfirmAdd() {
        hideDialog()
        hasAddedDevices = true
        if (binding.fragmentView.visibility == View.VISIBLE) {
            if (::editFragment.isInitialized) editFragment.submitWirelessConfig()
        } else {
            navigateNext()
        }
    }

    override fun hideLoading() = hideDialog()

    // ─── 私有方法 ─────────────────────────────────────────────────────────

    private fun showEmptyState() {
        val view = binding.emptyLayout.root
        val empty = view.findViewById<TextView>(R.id.tv_empty)
        empty.setText(R.string.no_new_devices)
        view.setVisibleOrGone(isNullDevice)
    }

    private fun isModelSupported(model: String, devType: String): Boolean {
        // Without interflow mode, or for a "mesh" model, every device counts as supported.
        // Otherwise devType must contain some dev_mode from the stored list, ignoring case. For
        // example, devType "AX3000-Pro" matches dev_mode "ax3000".
        if (meshEnabled && model != "mesh") {
            val support = allSupport ?: return false
            val renrorex = support.renrorex
            if (renrorex?.isNotEmpty() == true) {
                for (typeDev in renrorex) {
                    for (dev in typeDev.dev_support_list) {
                        if (devType.lowercase(Locale.getDefault())
                                .contains(dev.dev_mode.lowercase(Locale.getDefault()))
                        ) {
                            return true
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    private fun bindListeners() {
        binding.let { b ->
            setClickListenersWithTag(b.toolbar.btnBack, b.btnAdd, b.btnAllChecked) { v ->
                when (v) {
                    b.toolbar.btnBack -> onBackPressedDispatcher.onBackPressed()
                    b.btnAllChecked -> adapter.toggleAllChecked()
                    b.btnAdd -> {
                        // These values are copied here because startAddRequest,
                        // showClearConfirmDialog and navigateNext read them later.
                        selectedSnList = adapter.getSelectedSnList()
                        selectedCount = adapter.getWirelessRouterCount()
                        gateSelected = adapter.hasGate()
                        projectType = adapter.getProjectType()
                        val hasAp = adapter.hasAp()

                        // With cloud code, a selection that includes an AP first goes through the
                        // presenter's local-config check, and any other selection is added at
                        // once. Without cloud code the whole selection goes to
                        // AddDevToProjectActivity.
                        if (cloudCode) {
                            if (hasAp) presenter.checkLocalConfig()
                            else startAddRequest()
                        } else {
                            val bundle = Bundle().apply {
                                putInt("project_type", projectType)
                                // The cast relies on the adapter returning a Serializable list
                                // such as ArrayList.
                                putSerializable("choiceDevList", selectedSnList as Serializable)
                                putBoolean("has_gate", gateSelected)
                                putBoolean("enter_project", enterProject)
                                putBoolean("has_ap", hasAp)
                                putInt("w_router", selectedCount)
                            }
                            toNextActivity(AddDevToProjectActivity::class.java, bundle)
                        }
                    }
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            adapter.toggleChecked(position)
        }
        adapter.setOnCheckChangeListener { hasAp, allAdded ->
            binding.let { b ->
                if (b.btnAllChecked.isEnabled) {
                    // The hasAp flag chooses between the deselect and select labels and icons.
                    b.btnAllChecked.setText(if (hasAp) R.string.deselect_all else R.string.select_all)
                    b.ivAllChecked.setImageResource(
                        if (hasAp) R.mipmap.ic_check_all_checked else R.mipmap.ic_check_all_unchecked
                    )
                    // Add stays disabled while the adapter reports that every device is already
                    // added.
                    b.btnAdd.isEnabled = !allAdded
                    b.tvSelectedCount.text = getString(R.string.selected_count_format, adapter.getSelectedSnList().size)
                }
            }
        }
    }

    fun toClearDevBeans(): List<ClearDevBean> {
        return selectedSnList.map { ClearDevBean(it.sn) }
    }

    /**
     * When called from the form, the form is removed first. The progress dialog then stays up
     * until a presenter callback hides it.
     */
    fun startAddRequest(fromEdit: Boolean = false) {
        if (fromEdit) showEditFragment(false)
        showCustomMsgDialog(R.string.adding_devices)
        presenter.addDevToProject(projectId, selectedSnList)
    }

    /** The Wi-Fi form cleared the devices' own configuration: the add goes ahead, and its end submits the form. */
    fun finishSetting() = startAddRequest()

    fun navigateNext() {
        if (binding.fragmentView.visibility == View.VISIBLE) {
            showEditFragment(false)
        }

        // The project id and type are saved, and the network helper is set with mesh on when a
        // gate came in or was selected, before the next screen opens.
        AppPreferences.setCurManageProjectId(projectId)
        AppPreferences.setCurManageProjectMode(projectType)
        NetworkHelper.getInstance().setManageMode(projectId)
            .setType(projectType)
            .setMesh(hasGate || gateSelected)
            .setRouterMode("rw")

        // On the project entry, any RouterMainActivity still on the stack is finished so that the
        // screen opened below replaces it.
        if (enterProject) {
            ActivityStack.finishActivity(RouterMainActivity::class.java.name)
        }

        if (addProject) {
            val bundle = Bundle().apply {
                // For example, 3 selected devices with a confirmed add give add_num 3, and a
                // cancelled add gives 0.
                putInt("add_num", if (hasAddedDevices) selectedSnList.size else 0)
                putBoolean("key_add", hasAddedDevices)
            }
            toNextActivity(AddDeviceResultActivity::class.java, bundle)
        } else {
            val bundle = Bundle().apply {
                putString("project_name", mApp.getProjectName())
                putBoolean("has_dev", true)
            }
            // Any type other than 0 opens the mesh screen.
            val target = if (projectType != 0) MeshMainActivity::class.java
                         else RouterMainActivity::class.java
            toNextActivity(target, bundle)
        }
    }

    /**
     * Showing creates a new form each time, sized by selectedCount, and replaces the container.
     * Hiding removes the form last created, so it needs an earlier show.
     */
    fun showEditFragment(show: Boolean) {
        binding.fragmentView.setVisibleOrGone(show)
        if (show) {
            editFragment = WirelessSettingFragment.newInstance(false, selectedCount)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_view, editFragment)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .remove(editFragment)
                .commit()
        }
    }

    companion object
}
