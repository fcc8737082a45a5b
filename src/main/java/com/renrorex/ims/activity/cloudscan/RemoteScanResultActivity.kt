/*
 * Collects the device type, model and MAC for remotely adding a scanned device, checks them with
 * the presenter, then adds the device or hands the request on. initActivity reads the intent
 * extras (scan result, flags, accepted model list and support catalog), copies them into fields
 * and fills the form. The confirm button copies the form into deviceMode and mac, validates them
 * against remoteList and calls presenter.checkDevice. The presenter answers through
 * onDeviceCheckPassed, onCheckError or onCheckBindResult. A passed check builds a RemoteAddBean
 * from the same fields and either forwards it to AddDevToProjectActivity or sends it through
 * presenter.addDevice, whose success arrives in onAddSuccess.
 */
package com.renrorex.ims.activity.cloudscan

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDeviceResultActivity
import com.renrorex.ims.activity.adddevice.SupportDevActivity
import com.renrorex.ims.activity.devicenotify.add.AddDevToProjectActivity
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.DeviceCheckBean
import com.renrorex.ims.network.bean.DeviceCheckResp
import com.renrorex.ims.network.bean.RemoteAddBean
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.ScanAddBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.utils.BottomPopupOption
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.DialogBottomList
import com.renrorex.ims.widget.ToastUtils2
import app.db.AppPreferences
import databinding.RemoteScanResultBinding
import log.Logger
import app.util.CommonUtils
import app.util.ConfirmDialog
import app.util.ErrorDispatcher
import app.util.PasswordTransformation
import app.util.addInputFilters
import app.util.createRejectMatchingFilter
import app.util.createRejectNonMatchingFilter
import app.util.setVisibleOrGone
import java.text.Collator
import java.util.Collections
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * 扫描结果，远程添加界面。
 */
class RemoteScanResultActivity : BaseActivity<RemoteScanPresenter>(), RemoteScanView {
    /**
     * Epoch seconds taken when confirm is tapped; sent with the device in the add request built
     * after a passed check.
     */
    private var scanTime: Long = 0
    /**
     * Read only in initActivity, where it seeds deviceMode, mac, deviceType and sn.
     */
    private var scanBean: ScanAddBean? = null
    /**
     * Picks where a successful add, or a confirmed 167 error, leads: AddDeviceResultActivity when
     * true, otherwise the current project's main screen.
     */
    private var isAddProject: Boolean = false
    /**
     * When true, a passed check opens AddDevToProjectActivity with the request instead of calling
     * addDevice here; it is also passed on to SupportDevActivity.
     */
    private var intoFlow: Boolean = false
    /**
     * When true, the model comes from a picker (value text) rather than typed input; this also
     * switches the title and which model views are shown.
     */
    private var handleMode = false
    /**
     * Localized type names whose indexes 0, 1 and 2 map to "switch", "cpe" and "nvr" in
     * showTypePopup; assigned in initActivity before the popup can be opened.
     */
    private lateinit var options: Array<String>
    // 支持的设备列表
    private var allSupport : AllSupportResponse ?= null

    companion object {
    }
    /**
     * First access inflates the layout and also calls setContentView, so the first use of binding
     * in initActivity is what installs the screen.
     */
    private val binding: RemoteScanResultBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RemoteScanResultBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Seeded from the scan result and overwritten with the uppercased form value on each confirm
     * tap.
     */
    private var deviceMode: String = ""
    private var mac: String = ""
    /**
     * Only set from the scan result; the form has no field for it.
     */
    private var sn: String = ""
    /**
     * Always one of "switch", "cpe" or "nvr" when chosen through the popup; a scanned type is
     * lowercased but kept as is, even if it is none of these.
     */
    private var deviceType: String = "switch"
    /**
     * Comma-separated list of accepted models, read by validateInput.
     */
    private var remoteList: String = ""

    /**
     * Enables confirm only when type, model and MAC are all filled. In handleMode the picked value
     * must be non-empty; otherwise the typed model must be non-blank, so "  " keeps the button
     * disabled.
     */
    private fun updateConfirmEnabled() {
        val isTypeValid = binding.labelType.getValueText().isNotEmpty()
        val isModelValid = if (handleMode) {
            binding.labelModel.getValueText().isNotEmpty()
        } else {
            binding.labelModel.getEtText().isNotBlank()
        }
        val isMacValid = binding.labelMac.getEtText().isNotEmpty()
        binding.btnConfirm.isEnabled = isTypeValid && isModelValid && isMacValid
    }

    private fun bindListeners() {
        ViewClickUtils.setClickListeners(binding.header.btnBack, binding.labelType, binding.btnConfirm, binding.btnCheckType) {
            when (it) {
                binding.header.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.labelType -> { // 设备类型
                    CommonUtils.hideKeyboard(this)
                    showTypePopup(binding.labelType)
                }
                binding.btnConfirm -> {
                    // Uppercasing with Locale.ROOT gives the same result on every device locale,
                    // e.g. "ab12" becomes "AB12".
                    deviceMode = if (handleMode) {
                        binding.labelModel.getValueText().toString()
                    } else {
                        binding.labelModel.getEtText().toString()
                    }.uppercase(Locale.ROOT)
                    mac = binding.labelMac.getEtText().toString().uppercase(Locale.ROOT)
                    scanTime = System.currentTimeMillis() / 1000
                    // On failure validateInput shows its own toast and no loading dialog appears;
                    // on success the dialog stays until a presenter callback hides it.
                    if (validateInput(deviceMode, mac)) {
                        showLoadingDialog()
                        val deviceCheckBean = DeviceCheckBean(sn, mac, deviceType, deviceMode)
                        presenter.checkDevice(deviceCheckBean)
                    }
                }
                binding.btnCheckType -> {
                    val bundle = Bundle()
                    bundle.putInt("lightManager", 1)
                    bundle.putBoolean("into", intoFlow)
                    toNextActivity(SupportDevActivity::class.java, bundle)
                }
            }
        }
        // Typing in the model or MAC field re-evaluates the button; picker changes call
        // updateConfirmEnabled directly instead.
        ViewClickUtils.setTextChangeListeners(binding.labelModel.getEtInput(), binding.labelMac.getEtInput()) {
            updateConfirmEnabled()
        }
    }

    /**
     * Maps the tapped index to a type string; any index beyond 2 keeps the current type. Only a
     * real change clears the model, its hint and the MAC, so choosing the same type again keeps
     * what was entered.
     */
    private fun showTypePopup(view: CommonLabelSelectionView) {
        BottomPopupOption(mContext).apply {
            setOptions(options.toList())
            show() // 显示窗口
            setItemClickListener { v, pos ->
                // 选中某个项之后需要做的事。
                view.setValueText(options[pos])
                val newDeviceType: String =
                when (pos){
                    0 -> "switch"
                    1 -> "cpe"
                    2 -> "nvr"
                     else -> deviceType
                }
                if (newDeviceType != deviceType){
                    // 设备类型发生更改，需要清除型号等内容
                    binding.labelModel.apply {
                        setValueText("")
                        getEtInput().setText("")
                        val hint = getString(
                            when (newDeviceType) {
                                "nvr" -> R.string.add_device_hint_nvr
                                "cpe" ->R.string.add_device_hint_cpe
                                else ->  R.string.add_device_hint_switch
                            }
                        )
                        setEditHint(hint)
                    }
                    // MAC地址也需要清除
                    binding.labelMac.getEtInput().setText("")
                }
                deviceType = newDeviceType

                dismiss()
            }
        }
    }

    /**
     * Builds the model list for the current deviceType from allSupport. If allSupport is null or
     * has no entry for the type, the list is empty and the dialog shows its empty view. Picking an
     * item writes it to the label and re-checks the confirm button.
     */
    private fun showModelDialog(view: CommonLabelSelectionView) {
        val isInterFlow = AppPreferences.isModeInterflow()
        val modes = arrayListOf<String>()
        allSupport?.let {
            // Outside interflow mode, renrorex models come first and tenda models are appended,
            // skipping duplicates. In interflow mode only renrorex models are offered.
            if (!isInterFlow){
                // 需要针对对应的硬件进行过滤
                val renrorexSupport = it.renrorex?.find { item ->
                    item.dev_type == deviceType
                }
                renrorexSupport?.let {    item ->
                    modes.clear()
                    // Skips models already added, so a model present in both support lists appears
                    // once.
                    item.dev_support_list.forEach { dev ->
                        if (!modes.contains(dev.dev_mode)) {
                            modes.add(dev.dev_mode)
                        }
                    }
                }
                val tendaSupport = it.tenda?.find { item ->
                    item.dev_type == deviceType
                }

                tendaSupport?.let { item ->
                    item.dev_support_list.forEach { dev ->
                        if (!modes.contains(dev.dev_mode)) {
                            modes.add(dev.dev_mode)
                        }
                    }
                }
            }else{
                val renrorexSupport = it.renrorex?.find { item ->
                    item.dev_type == deviceType
                }
                renrorexSupport?.let {    item ->
                    modes.clear()
                    item.dev_support_list.forEach { dev ->
                        if (!modes.contains(dev.dev_mode)) {
                            modes.add(dev.dev_mode)
                        }
                    }
                }
            }
        }
        // 排序规则
        val collator = Collator.getInstance(Locale.ENGLISH)
        // Sorts with an English collator so the order does not depend on the device locale.
        Collections.sort(
            modes
        ) { lhs, rhs -> collator.compare(lhs, rhs) }
        val dialog = DialogBottomList(
            this, getString(R.string.add_device_header_switch_model), maxLineCount = 10
        )
        // Preselects the model currently shown on the label.
        dialog.setSelectedItem(view.getValueText().toString())
        dialog.setDataList(modes)
        dialog.setPlaceholder(getString(R.string.add_device_hint_dev_mode))
        dialog.showEmptyView()
        dialog.setItemSelectedListener {    item: String ->
            view.setValueText(item)
            updateConfirmEnabled()
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun getContentViewResId(): Int {
        return R.layout.remote_scan_result
    }

    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.background_color)
        val extras: Bundle? = intent.extras
        extras?.let {
            // Every extra is optional; without them the fields keep their defaults, such as type
            // "switch" and an empty MAC.
            scanBean = extras.getSerializable("input") as ScanAddBean?
            isAddProject = extras.getBoolean("isAddProject")
            intoFlow = extras.getBoolean("into")
            handleMode = extras.getBoolean("handle")
            remoteList = extras.getString("remoteList", "")
            val all = extras.getSerializable("all_support")
            if (all != null) {
                allSupport = all as AllSupportResponse
            }
            scanBean?.run {
                this@RemoteScanResultActivity.deviceMode = this.deviceMode
                // Removes colons so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the 12-character
                // form validateInput requires.
                this@RemoteScanResultActivity.mac = this.mac.replace(":", "")
                // Lowercased so it matches the "switch", "cpe" and "nvr" keys used below.
                this@RemoteScanResultActivity.deviceType = this.type.lowercase(Locale.ROOT)
                this@RemoteScanResultActivity.sn = this.sn
            }
        }
        // The order here must match the index mapping in showTypePopup.
        options = arrayOf(
            getString(R.string.switches), getString(R.string.cpe), getString(R.string.nvr)
        )
        binding.apply {
            header.tvTitle.text = getString(
                if (handleMode){
                    R.string.add_project_model
                }else{
                    R.string.add_result_title
                }
            )
            labelType.apply {
                // An unknown type shows the switch label, but deviceType itself keeps the unknown
                // string.
                val deviceTypeName = when(deviceType){
                    "switch" -> R.string.switches
                    "cpe" -> R.string.cpe
                    "nvr" -> R.string.nvr
                    else -> R.string.switches
                }
                setValueText(getString(deviceTypeName))
            }

            labelModel.apply {
                setEtText(deviceMode)
                getEtInput().transformationMethod = PasswordTransformation(true)
                // Filter built from a pattern matching runs of characters outside 0x00–0x80.
                val dropDown = createRejectMatchingFilter("[^\\x00-\\x80]+")
                getEtInput().addInputFilters(dropDown)
                // handleMode shows the value text and arrow and hides the input; otherwise the
                // reverse.
                setVisibleOrGone(
                    getEtInput(), !handleMode
                )
                setVisibleOrGone(getTvValue(),
                    handleMode
                )
                setVisibleOrGone(getIvNext(),
                    handleMode
                )
                val hint = getString(
                    when (deviceType) {
                        "nvr" -> R.string.add_device_hint_nvr
                        "cpe" ->R.string.add_device_hint_cpe
                        else ->  R.string.add_device_hint_switch
                    }
                )
                setEditHint(hint)
            }

            // Only in handleMode does tapping the model label open the picker.
            if (handleMode) {
                binding.labelModel.setOnClickListener(object : SingleClickListener() {
                    override fun onSingleClick(v: View) {
                        showModelDialog(binding.labelModel)
                    }
                })
            }
            labelMac.apply {
                setEtText(mac)
                getEtInput().transformationMethod = PasswordTransformation(true)
                // Filter built from a pattern matching strings made only of hex digits.
                val filter = createRejectNonMatchingFilter("^[0-9a-fA-F]+$")
                getEtInput().addInputFilters(filter)
            }

            // Sets the initial button state from the prefilled values before listeners are
            // attached.
            updateConfirmEnabled()
            bindListeners()
        }
    }

    /**
     * Codes that ErrorCode flags as extended lose a 10000 offset first, e.g. 15002 becomes 5002,
     * which stops here with a warning. Otherwise the request carries one device made from the
     * fields captured at the confirm tap.
     */
    override fun onDeviceCheckPassed(checkCode: Int) {
        // 部分错误码带有 10000 的偏移
        val code: Int = if (ErrorCode.isExtendedCode(checkCode)) checkCode - 10000 else checkCode
        if (code == 5002){
            hideDialog()
            ToastUtils2.showWarningToast(R.string.error_code_5002)
            return
        }
        val input = RemoteAddBean(
            account = AppPreferences.getAccount(),
            cloudId = AppPreferences.getCloudId(),
            devices = arrayListOf(
                RemoteDeviceBean(sn, mac, deviceType, deviceMode, 0, null, scanTime)
            )
        )
        // With intoFlow no request is sent here, so the loading dialog is hidden now; otherwise it
        // stays until addDevice reports back.
        if (intoFlow) {
            hideDialog()
            toNextActivity(
                AddDevToProjectActivity::class.java, Bundle().apply {
                    putInt("lightManager", 1)
                    putSerializable("input", input)
                }
            )
        } else {
            presenter.addDevice(input)
        }
    }

    /**
     * Hides the loading dialog, then either reports one added device or returns to the current
     * project.
     */
    override fun onAddSuccess() {
        hideDialog()
        if (isAddProject) {
            toNextActivity(AddDeviceResultActivity::class.java,
                Bundle().apply {
                    putBoolean("key_add", true)
                    putInt("add_num", 1)
                    putInt("lightManager", 1)
                })
        } else {
            ToastUtils2.showSuccessToast(R.string.router_address_changed)
            // Resets NetworkHelper to the current project in "rw", non-mesh mode before opening
            // its main screen; mode 0 opens the router screen, any other value the mesh screen.
            NetworkHelper.getInstance().setSn(mApp.getCurrentProject()).setRouterMode("rw").setMesh(false)
                .reset()
            val type: Int = AppPreferences.getCurManageProjectMode()
            toNextActivity(
                if (type == 0) RouterMainActivity::class.java else MeshMainActivity::class.java,
                Bundle().apply {
                    putString("project_name", mApp.getCurrentProject())
                }
            )
            // Runs after the navigation call, saving the current project id with 0.
            presenter.saveProject(AppPreferences.getCurManageProjectId(), 0)
        }
    }

    /**
     * Does nothing, so in this screen allSupport comes only from the intent extras.
     */
    override fun onAllSupportLoaded(response: AllSupportResponse?) {
    }

    /**
     * 167 asks for confirmation and then follows the same two routes as onAddSuccess, but reports
     * zero devices added. 67 shows a toast; every other code goes to ErrorDispatcher.
     */
    override fun onCheckError(errorCode: Int) {
        hideDialog()
        when (errorCode) {
            167 -> {
                ConfirmDialog.create(
                    mContext, getString(R.string.error_contained_by_others),
                    getString(R.string.error_contained_by_others_2)
                ) {
                    if (isAddProject) {
                        toNextActivity(AddDeviceResultActivity::class.java, Bundle().apply {
                            putBoolean("key_add", false)
                            putInt("add_num", 0)
                            putInt("lightManager", 1)
                        })
                    } else {
                        NetworkHelper.getInstance().setSn(mApp.getCurrentProject()).setRouterMode("rw")
                            .setMesh(false).reset()
                        val type: Int = AppPreferences.getCurManageProjectMode()
                        toNextActivity(
                            if (type == 0) RouterMainActivity::class.java else MeshMainActivity::class.java,
                            Bundle().apply {
                                putString("project_name", mApp.getCurrentProject())
                            })
                        presenter.saveProject(AppPreferences.getCurManageProjectId(), 0)
                    }

                }.show()
            }
            67 -> {
              ToastUtils2.showErrorToast(R.string.non_supported_model)
            }
            else -> {
                ErrorDispatcher.handleErrorCode(errorCode)
            }
        }
    }

    /**
     * Logs the response code, hides the loading dialog and reacts to it: 147 opens a dialog whose
     * confirm action does nothing, 166 names the project from the response, 174 and 5002 show
     * toasts, and others go to ErrorDispatcher.
     */
    override fun onCheckBindResult(resp: DeviceCheckResp) {
        Logger.e("----->showCheckBind: ${resp.resp_code}")
        hideDialog()
        when (resp.resp_code) {
            147 -> {
                ConfirmDialog.create(mContext,
                    getString(R.string.error_device_in_other_cloud_account),
                    getString(R.string.error_device_in_other_cloud_account_2)) {

                }.show()
            }
            166 -> {
                ToastUtils2.showToastText(
                    getString(R.string.error_device_cloud_added, resp.getProjectName())
                )
            }
            174 -> {
                ToastUtils2.showErrorToast(R.string.error_task_add)
            }
            5002 -> {
                ToastUtils2.showWarningToast(R.string.error_code_5002)
            }
            else -> {
                ErrorDispatcher.handleErrorCode(resp.resp_code)
            }
        }
    }

    /**
     * The model must equal, ignoring case, a non-empty entry of remoteList, and the MAC must be
     * exactly 12 hex characters. For example, "A,,B" gives entries "A" and "B", and an empty
     * remoteList rejects every model.
     */
    private fun validateInput(type: String, mac: String): Boolean {
        val inList = remoteList.split(",").filter { it.isNotEmpty() }.any { it.equals(type, true) }
        return if (inList && mac.length == 12 && DetectedDataValidation.isHexString(mac)) {
            true
        } else {
            ToastUtils2.showErrorToast(R.string.enter_correct_params)
            false
        }
    }

    override fun createPresenter(): RemoteScanPresenter {
        return RemoteScanPresenter(this)
    }

}
