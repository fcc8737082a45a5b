/*
 * Shows and validates a wireless network form: SSID, password, security mode, radius server, bands
 * and client limit. It runs inside one of four host activities or, when is_dialog is set, inside a
 * parent AutoFindFragment. lazyLoad styles the layout for the chosen mode, installs input filters
 * and wires the clicks. Save runs all field checks, then checkAndSubmit chooses between a warning
 * dialog, the clear-devices dialog, finishWithResult and submitWirelessConfig. Results come back
 * through onSaveEnabled, finishWithResult and onRouterDevicesLoaded, which update isFinishSetting
 * and the router counts that steer the next save. Each host-specific branch tests the activity
 * types in the same order and casts to AddDeviceActivity last.
 */
package app.wireless

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDeviceActivity
import com.renrorex.ims.activity.adddevice.ManualAddActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.devicenotify.DeviceNotifyActivity
import com.renrorex.ims.activity.devicenotify.add.AddDevToProjectActivity
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.WifiDevInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.DialogBottomList
import com.renrorex.ims.widget.ToastUtils2
import databinding.ClearDevicesBinding
import databinding.DeleteCloudDialogBinding
import databinding.WirelessSettingBinding
import app.lifecycle.ServiceStack
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.addInputFilters
import app.util.createDialog
import app.util.createRejectMatchingFilter
import app.util.createRejectNonMatchingFilter
import app.util.limitInputLength
import app.util.securityToIndex
import app.util.setInvisibleOrVisible
import app.util.setMarginsPx
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.toIntOrDefault

/**
 * @see [WirelessSettingView]
 * @see [WirelessSettingPresenter]
 */
class WirelessSettingFragment :
    BaseMvpFragment<WirelessSettingPresenter>(),
    WirelessSettingView {

    /**
     * Builds the fragment with its arguments. The keys is_dialog and w_router are read back in
     * onCreate, and the default wRouter of 0 leaves hasWRouter false.
     */
    companion object Factory {
        fun newInstance(
            isDialog: Boolean,
            wRouter: Int = 0
        ): WirelessSettingFragment =
            WirelessSettingFragment().apply {
                arguments = Bundle().apply {
                    this.putBoolean("is_dialog", isDialog)
                    this.putInt("w_router", wRouter)
                }
            }

    }

    /**
     * Set in onCreateView. lazyLoad and all the click handlers read views through it, so they must
     * not run before the view is created.
     */
    private lateinit var mBinding: WirelessSettingBinding
    /**
     * Whether the advanced group is expanded. It is toggled by layoutExpand, and Save forces it
     * open when the client limit is out of range.
     */
    private var advanceClicked = false
    private var isDialog = false
    /**
     * Both band flags start true. Save rejects the form when both are false, and
     * submitWirelessConfig turns each flag into 1 or 0.
     */
    private var twoPointFourGhzClicked = true
    private var fiveGhzClicked = true
    /**
     * Starts from the w_router argument and grows in onRouterDevicesLoaded. When it is above 1, a
     * confirmed save calls finishWithResult(true) instead of showing the clear-devices dialog.
     */
    private var wRouterDevNum = 0
    /**
     * These dialogs are kept so that finishWithResult and dismissDialogs can close them later.
     * Each field is replaced whenever its dialog is shown again.
     */
    private var clearDevDialog: Dialog? = null
    private var notSafeDialog: Dialog? = null
    private var bottomListDialog: Dialog? = null
    /**
     * Becomes true when the arguments give a positive count or when onRouterDevicesLoaded sees v7
     * or wrouter. Combined with exactly one selected band, it triggers a warning in
     * checkAndSubmit.
     */
    private var hasWRouter = false // 是否选择了 w 系列的设备
    /**
     * Starts true, so a save made before any onSaveEnabled call goes to finishWithResult or the
     * clear-devices dialog. A confirmed save calls submitWirelessConfig only after
     * onSaveEnabled(false).
     */
    private var isFinishSetting = true // 是否已经设置成功

    override fun getLayoutId(): Int = R.layout.wireless_setting

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the base class is discarded. The fragment's view is the binding
        // root inflated on the next line.
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = WirelessSettingBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments are missing, the defaults stay: page mode, zero routers and hasWRouter
        // false.
        arguments?.let {
            isDialog = it.getBoolean("is_dialog", false)
            wRouterDevNum = it.getInt("w_router", 0)
            hasWRouter = wRouterDevNum > 0
        }
    }

    /**
     * Needs mBinding to be set. It styles the card for dialog or page mode, then installs input
     * filters and listeners.
     */
    override fun lazyLoad() {
        mBinding.clTittleBar.tvTile.text = getString(R.string.wireless_settings)

        // In dialog mode the float overlay is shown, the gray page divider is hidden and the card
        // loses its side margins.
        mBinding.layoutFloat.setVisibleOrGone(isDialog)
        mBinding.clTittleBar.btnBack.setInvisibleOrVisible(isDialog)
        mBinding.tvProgress.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (isDialog) R.color.color_50_000000_do_not_change else R.color.color_FFFFFF_do_not_change
            )
        )

        mBinding.tvProgress.setPadding(
            0,
            CommonUtils.dp2px(requireContext(), if (isDialog) 36f else 0f),
            0,
            0
        )

        mBinding.mBackground.setBackgroundResource(if (isDialog) R.drawable.bg_card_radius_top_20 else R.drawable.bg_card_radius_12)

        (mBinding.clCard.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The layout params are changed and then reassigned so that the new margins take
            // effect. In dialog mode both margins are 0.
            val dp12 = CommonUtils.dp2px(requireContext(), 12f)
            marginStart = if (isDialog) 0 else dp12
            marginEnd = if (isDialog) 0 else dp12
        }.let { mBinding.clCard.layoutParams = it }

        mBinding.layoutWifiPwd.getDividerBottom().setVisibleOrGone(isDialog)

        mBinding.viewGrayDivider.setVisibleOrGone(!isDialog)

        (mBinding.mBackConstraint.layoutParams as ConstraintLayout.LayoutParams).apply {
            val dp12 = CommonUtils.dp2px(requireContext(), 12f)
            marginStart = if (isDialog) 0 else dp12
            marginEnd = if (isDialog) 0 else dp12
        }.let { mBinding.mBackConstraint.layoutParams = it }

        // The SSID is filtered for emoji and capped at 32 characters.
        mBinding.lSSID.getEtInput().apply {
            addInputFilters(CommonUtils.emojiFilter())
            limitInputLength(32)
        }
        // The two reject patterns target characters outside \x00–\x80 and whitespace. The cap of
        // 64 is also the one length that Save rejects besides 1–7.
        mBinding.layoutWifiPwd.getEtInput().apply {
            addInputFilters(
                createRejectMatchingFilter("""[^\x00-\x80]+"""),
                createRejectMatchingFilter("""\s+""")
            )
            limitInputLength(64)
        }
        // Filtered with the pattern ^[0-9.]. The full address is checked by isValidIp on Save.
        mBinding.csvRadiusIp.getEtInput().apply {
            addInputFilters(createRejectNonMatchingFilter("^[0-9.]"))
        }
        // At most five digits, so values up to 99999 can be typed. Save then narrows the value to
        // 1025..65535.
        mBinding.csvRadiusPort.getEtInput().apply {
            limitInputLength(5)
            addInputFilters(createRejectMatchingFilter("[^0-9]"))
        }
        mBinding.csvRadiusPassword.getEtInput().apply {
            addInputFilters(
                createRejectMatchingFilter("""[^\x00-\x80]+"""),
                createRejectMatchingFilter("""\s+""")
            )
            limitInputLength(64)
        }
        // At most three digits, which keeps the later toInt calls within Int range. The 1..128
        // range itself is checked on Save.
        mBinding.lDownLimit.getEtInput().apply {
            limitInputLength(3)
            addInputFilters(createRejectMatchingFilter("[^0-9]"))
        }
        setupClickListeners()
    }

    /**
     * True only for the wpa_enterprise and orangeout labels. These are the choices that show the
     * radius group and hide the Wi-Fi password, and checkAndSubmit warns on them.
     */
    private fun isOpenSecurity(securityType: String?): Boolean {
        return securityType == getString(R.string.wpa_enterprise) || securityType == getString(R.string.orangeout)
    }

    /**
     * Routes the tagged views to one dispatcher. The security value, the clear-devices button and
     * the password text each get their own listener.
     */
    private fun setupClickListeners() {
        val tags = arrayOf<View>(
            mBinding.clTittleBar.btnBack,
            mBinding.layoutFloat,
            mBinding.layoutExpand,
            mBinding.tvBand24g,
            mBinding.tvBand5g,
            mBinding.btnSave
        )

        ViewClickUtils.setClickListenersWithTag(tags) { v ->
            when (v) {
                // The host must be one of the four activities checked here, because the final
                // as-cast to AddDeviceActivity throws for any other host. Dialog mode is not
                // tested in this branch.
                mBinding.clTittleBar.btnBack -> {
                    // AddDevToProjectActivity
                    if (activity is AddDevToProjectActivity) {
                        (activity as AddDevToProjectActivity).toggleEditFragment(false)
                        return@setClickListenersWithTag
                    }
                    // ManualAddActivity
                    if (activity is ManualAddActivity) {
                        (activity as ManualAddActivity).toggleEditFragment(false)
                        return@setClickListenersWithTag
                    }

                    if (activity is DeviceNotifyActivity) {
                        (activity as DeviceNotifyActivity).showEditFragment(false)
                        return@setClickListenersWithTag
                    }

                    (activity as AddDeviceActivity).setEditFragmentVisible(false)
                }

                // Works only when the parent is AutoFindFragment, which is the dialog mode in
                // which layoutFloat is visible.
                mBinding.layoutFloat -> {
                    (parentFragment as AutoFindFragment).hideWifiFragment()
                }

                // Flips the advanced group together with its label and arrow. Save clicks this
                // view to open the group when the client limit is invalid.
                mBinding.layoutExpand -> {
                    advanceClicked = !advanceClicked
                    mBinding.tvAdvance.text =
                        getString(if (advanceClicked) R.string.common_39put_away else R.string.common_139show)
                    mBinding.ivAdvanceArrow.setImageResource(if (advanceClicked) R.mipmap.iv_up_black_2 else R.mipmap.ic_down)
                    mBinding.groupAdvance.setVisibleOrGone(advanceClicked)
                }

                // Toggles the 2.4GHz selection and its styling. Turning both bands off blocks Save
                // with a toast.
                mBinding.tvBand24g -> {
                    twoPointFourGhzClicked = !twoPointFourGhzClicked
                    mBinding.tvBand24g.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (twoPointFourGhzClicked) R.color.color_E5381E else R.color.color_D1D1D1
                        )
                    )
                    mBinding.tvBand24g.setBackgroundResource(if (twoPointFourGhzClicked) R.drawable.shape_rectangle_conner4_stroke_white_fill_fdedea else R.drawable.shape_rectangle_conner4_stroke_d1d1d1_fill_white)

                    mBinding.imageChoice2g.setVisibleOrGone(twoPointFourGhzClicked)
                }

                // Works the same way for 5GHz. This flag feeds the second entry of bandModes.
                mBinding.tvBand5g -> {
                    fiveGhzClicked = !fiveGhzClicked
                    mBinding.tvBand5g.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (fiveGhzClicked) R.color.color_E5381E else R.color.color_D1D1D1
                        )
                    )
                    mBinding.tvBand5g.setBackgroundResource(if (fiveGhzClicked) R.drawable.shape_rectangle_conner4_stroke_white_fill_fdedea else R.drawable.shape_rectangle_conner4_stroke_d1d1d1_fill_white)

                    mBinding.imageChoice5g.setVisibleOrGone(fiveGhzClicked)

                }

                // Checks every visible field and shows all errors together instead of stopping at
                // the first. Despite its name, allRequiredFilled becomes true when any check
                // fails. checkAndSubmit runs only if the flag is still false and the client limit
                // is valid.
                mBinding.btnSave -> {
                    val mBackgroundSSID = mBinding.lSSID.getEtText().toString().trim()
                    val mBackgroundPwd = mBinding.layoutWifiPwd.getEtText().toString().trim()

                    // 服务器端口
                    val mBackgroundServerPort = mBinding.csvRadiusPort.getEtText().toString().toIntOrDefault(1812)

                    val rServerAddress = mBinding.csvRadiusIp.getEtText().toString()
                    val rAuthPwd = mBinding.csvRadiusPassword.getEtText().toString()

                    var allRequiredFilled = false
                    val rMaxClients = mBinding.lDownLimit.getEtText().toString().trim()
                    // An empty password in a visible password field relabels the security mode as
                    // insecure. The text listener below restores wpa_auto once typing starts.
                    if (mBackgroundPwd.isEmpty()) {
                        if (mBinding.layoutWifiPwd.visibility == View.VISIBLE) {
                            mBinding.layoutSafeMode.setValueText(getString(R.string.wireless_setting_insecure))
                        }
                    }

                    if (mBackgroundSSID.isNotEmpty()) {
                        if (!DetectedDataValidation.isValidSsid(mBackgroundSSID)) {
                            allRequiredFilled = true
                            mBinding.lSSID.showErrorRes(R.string.brainwash_private)
                        }
                    } else {
                        allRequiredFilled = true
                        mBinding.lSSID.showErrorRes(R.string.common_cannot_empty)
                    }

                    // 安全为开放时，不显示密码添加提示
                    if (mBinding.layoutWifiPwd.visibility == View.VISIBLE) {
                        // Empty passes, 1–7 characters fail, 8–63 pass and exactly 64 fails.
                        // Longer input is prevented by the 64-character cap. Example: 7 characters
                        // gives an error, 12 is accepted.
                        if (mBackgroundPwd.length != 64) {
                            if (mBackgroundPwd.length in 1..7) {
                                allRequiredFilled = true
                                mBinding.layoutWifiPwd.showErrorRes(R.string.password_check_digit)
                            }
                        } else {
                            allRequiredFilled = true
                            mBinding.layoutWifiPwd.showErrorRes(R.string.password_check_digit)
                        }
                    }

                    // 共享加密开启时，需要检验相关参数
                    if (mBinding.csvRadiusPort.visibility == View.VISIBLE) {
                        // Blank text is reported as empty. Otherwise the parsed value must lie in
                        // 1025..65535. Example: 80 shows the range error and 1812 passes.
                        if (mBinding.csvRadiusPort.getEtText().isBlank()) {
                            allRequiredFilled = true
                            mBinding.csvRadiusPort.showErrorRes(R.string.common_cannot_empty)
                        } else {
                            if (mBackgroundServerPort !in 1025..65535) {
                                allRequiredFilled = true
                                mBinding.csvRadiusPort.showErrorText(
                                    getString(
                                        R.string.port_must_be_between,
                                        1025,
                                        65535
                                    )
                                )
                            }
                        }
                    }
                    // The IP is validated only while its field is visible. Blank and malformed
                    // addresses get different messages.
                    if (mBinding.csvRadiusIp.visibility == View.VISIBLE) {
                        if (mBinding.csvRadiusIp.getEtText().isBlank()) {
                            allRequiredFilled = true
                            mBinding.csvRadiusIp.showErrorRes(R.string.common_cannot_empty)
                        } else {
                            if (!DetectedDataValidation.isValidIp(rServerAddress)
                            ) {
                                allRequiredFilled = true
                                mBinding.csvRadiusIp.showErrorRes(R.string.ipaddr_invalid)
                            }
                        }
                    }

                    if (mBinding.csvRadiusPassword.visibility == View.VISIBLE) {
                        if (mBinding.csvRadiusPassword.getEtText().isBlank()) {
                            allRequiredFilled = true
                            mBinding.csvRadiusPassword.showErrorRes(R.string.common_cannot_empty)
                        }
                    }

                    // With both bands off no band entry would be 1, so submission is blocked.
                    if (!twoPointFourGhzClicked && !fiveGhzClicked) {
                        allRequiredFilled = true
                        ToastUtils2.show(R.string.At_least_one_frequency)
                    }

                    // The client limit is checked last and decides whether submission happens at
                    // all. An empty value or one outside 1..128 shows an error without submitting.
                    // Example: 0 or 200 shows _128_v2 and expands the advanced group; 64 calls
                    // checkAndSubmit if no earlier check failed.
                    if (rMaxClients.isEmpty()) {
                        mBinding.lDownLimit.showErrorRes(R.string.common_cannot_empty)
                    } else if (rMaxClients.toInt() !in 1..128) {
                        mBinding.lDownLimit.showErrorRes(R.string._128_v2)
                        if (!advanceClicked) {
                            mBinding.layoutExpand.performClick()
                        }
                    } else {
                        if (!allRequiredFilled) {
                            checkAndSubmit()
                        }
                    }

                }
            }
        }
        // 加密方式
        mBinding.layoutSafeMode.getTvValue().setOnClickListener(object : ViewClickListener() {
            // Opens the security picker. The chosen entry also switches between the password field
            // and the radius fields.
            override fun onViewClick(v: View) {
                showSecurityPicker(mBinding.layoutSafeMode, mBinding.layoutWifiPwd)
            }
        })

        // In dialog mode this hands control to the parent AutoFindFragment. Otherwise the matching
        // host restarts its add/probe flow with true.
        mBinding.btnClearDev.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                if (isDialog) {
                    (parentFragment as AutoFindFragment).showWifiFragment()
                    return
                }

                // AddDevToProjectActivity
                if (activity is AddDevToProjectActivity) {
                    (activity as AddDevToProjectActivity).startAddRequest(true)
                    return
                }

                // ManualAddActivity
                if (activity is ManualAddActivity) {
                    (activity as ManualAddActivity).startProbe(true)
                    return
                }

                // DeviceNotifyActivity
                if (activity is DeviceNotifyActivity) {
                    (activity as DeviceNotifyActivity).startAddRequest(true)
                    return
                }

                // AddDeviceActivity
                (activity as AddDeviceActivity).startAddingDevices(true)
            }
        })

        // Restores a secured mode as soon as a password is typed while the label shows the
        // insecure entry. This undoes the relabel that Save makes for an empty password.
        mBinding.layoutWifiPwd.setOnTextChanged { editable: Editable? ->
            if (editable != null && editable.isNotEmpty() && mBinding.layoutSafeMode.getValueText() == getString(
                    R.string.wireless_setting_insecure
                )
            ) {
                mBinding.layoutSafeMode.setValueText(getString(R.string.wpa_auto))
            }
        }
    }

    /**
     * Collects the devices to clear and asks for confirmation, with the SSID highlighted. Both
     * buttons send the same list and differ only in the mode value: 1 for manual clear and 2 for
     * clear all.
     */
    private fun showClearDevDialog() {
        val ssid = mBinding.lSSID.getEtText().toString().trim()
        // In dialog mode the list is built from the floating window service's getSelectedSnList
        // entries. If ServiceStack does not return that service, the list is empty.
        val devList = if (isDialog) {
            val floatServiceName = FloatingWindowService::class.java.name
            val floatingWindowService = ServiceStack.findByName(floatServiceName) as FloatingWindowService?
            val clearDevices = mutableListOf<ClearDevBean>()
            floatingWindowService?.let { service ->
                service.getSelectedSnList().forEach {
                    clearDevices.add(ClearDevBean(it))
                }
            }
            clearDevices
        } else {
            // AddDevToProjectActivity
            if (activity is AddDevToProjectActivity) {
                (activity as AddDevToProjectActivity).getClearDevList()
            }
            // ManualAddActivity
            else if (activity is ManualAddActivity) {
                (activity as ManualAddActivity).getClearDevList()
            }
            // DeviceNotifyActivity
            else if (activity is DeviceNotifyActivity) {
                (activity as DeviceNotifyActivity).toClearDevBeans()
            }
            // AddDeviceActivity
            else {
                (activity as AddDeviceActivity).getClearDevBeans()
            }

        }
        // Neither button dismisses this dialog. It stays open until finishWithResult or
        // dismissDialogs closes it through this field.
        clearDevDialog = createDialog(requireContext(), Gravity.CENTER) {
            val binding = ClearDevicesBinding.inflate(layoutInflater)
            binding.tvTitle.setText(R.string.smart_tips)
            SpanHighlighter(requireContext(), color = R.color.highlight_text)
                .setColorTargets(getString(R.string.common_want_delete_all, ssid), ssid)
                .applyTo(binding.tvContent, false)
            binding.textTip.setVisible()
            binding.textTip.text = StringBuffer()
                .append(getString(R.string.set_wireless_hint_clear_dev_3))
                .append("\n")
                .append(getString(R.string.common_want_delete_lan))
                .append("\n")
                .append(getString(R.string.reinstall_site_survey_afterwards))
                .toString()

            binding.btnManualClear.text = getString(R.string.manual_clear_dev)
            binding.btnManualClear.setOnClickListener {
                presenter.clearLocalDevices(ClearLocalBean(devList, 1))
            }

            binding.btnClearAll.text = getString(R.string.title_clear_all)
            binding.btnClearAll.setOnClickListener {
                presenter.clearLocalDevices(ClearLocalBean(devList, 2))
            }
            binding.root
        }
        clearDevDialog?.show()
    }


    /**
     * Hides the keyboard, then lists the eight security labels with the current label preselected.
     */
    private fun showSecurityPicker(
        lSecurity: CommonLabelSelectionView,
        lPwd: CommonLabelSelectionView
    ) {
        CommonUtils.hideSoftInput(requireContext(), mBinding.layoutWifiPwd.getEtInput())

        val list = mutableListOf(
            getString(R.string.open),
            getString(R.string.wpa_personal),
            getString(R.string.wpa_twopsk),
            getString(R.string.wpa_auto),
            getString(R.string.wpa_three),
            getString(R.string.wpa2_personal),
            getString(R.string.wpa_enterprise),
            getString(R.string.orangeout)
        )
        val bottomListWindow =
            DialogBottomList(requireContext(), getString(R.string.common_security)).apply {
                setMaxLineCount(8)
                setSelectedItem(lSecurity.getValueText().toString())
                setDataList(list)
                // Choosing open clears the password. After that, wpa_enterprise and orangeout show
                // the radius group and hide the password field, and every other choice does the
                // reverse. Save's checks follow these visibilities.
                setItemSelectedListener { content ->
                    if (content == getString(R.string.open)) {
                        lPwd.setEtText("")
                    }
                    lSecurity.setValueText(content)
                    val isOpen = isOpenSecurity(content)
                    mBinding.groupRadius.setVisibleOrGone(isOpen)
                    mBinding.layoutWifiPwd.setVisibleOrGone(!isOpen)
                    mBinding.lSSID.setDividerBottomVisibility(if (isOpen) View.GONE else View.VISIBLE)
                    this.dismiss()
                }
            }
        // Kept so that dismissDialogs can close the picker.
        bottomListDialog = bottomListWindow
        bottomListWindow.show()
    }


    private fun checkAndSubmit() {

        // Counts the selected bands, from 0 to 2. A count of 1 together with a w-series router
        // selects the band warning.
        var count = 0
        if (twoPointFourGhzClicked) count++
        if (fiveGhzClicked) count++
        var showSetUpNow = false
        // Picks at most one warning, tested in this order: enterprise or orangeout; then
        // wpa_twopsk with wRouterDevNum above 0, which relabels the button and shows Cancel; then
        // one band with hasWRouter. Example: one band, wpa2_personal and hasWRouter true selects
        // info_select_wifi_v9.
        val str = when {
            isOpenSecurity(mBinding.layoutSafeMode.getValueText().toString()) -> getString(R.string.prompt_info_open_safe_2)
            wRouterDevNum > 0 && mBinding.layoutSafeMode.getValueText()
                .toString() == getString(R.string.wpa_twopsk) -> {
                showSetUpNow = true
                getString(R.string.prompt_info_open_safe_v9)
            }

            hasWRouter && count == 1 -> getString(R.string.info_select_wifi_v9)
            else -> ""
        }

        if (str.isNotEmpty()) {
            notSafeDialog = createDialog(requireContext(), Gravity.CENTER) { dialog ->
                val dialogBinding = DeleteCloudDialogBinding.inflate(layoutInflater)
                dialogBinding.clBg.setBackgroundResource(R.drawable.bg_card_radius_20)
                // The first two margins are 24dp in pixels, computed as density × 24 + 0.5.
                // Example: at density 2 this gives 48.5.
                dialogBinding.clBg.setMarginsPx(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24F + 0.5F,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24F + 0.5F, 0f, 0f
                )
                dialogBinding.tvTitle.text = getString(R.string.smart_tips)
                dialogBinding.tvContent.text = str
                dialogBinding.btnSubmit.text = if (showSetUpNow) getString(R.string.common_set_up_now) else getString(R.string.title_confirm)

                // Confirm runs the same continuation as the no-warning branch. With
                // isFinishSetting true, it finishes when more than one w-series router is counted
                // and otherwise asks about clearing devices. With isFinishSetting false, it
                // submits the config.
                dialogBinding.btnSubmit.setOnClickListener {
                    dialog.dismiss()
                    if (isFinishSetting) {
                        if (wRouterDevNum > 1) {
                            finishWithResult(true)
                        } else
                            showClearDevDialog()
                    } else {
                        submitWirelessConfig()
                    }
                }

                dialogBinding.btnCancel.text = getString(R.string.common_cancel)
                // Cancel appears only for the set-up-now warning. The other warnings offer only
                // the confirm button.
                dialogBinding.btnCancel.setVisibleOrGone(showSetUpNow)

                dialogBinding.btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
                dialogBinding.root
            }
            notSafeDialog?.show()
        } else {
            if (isFinishSetting) {
                if (wRouterDevNum > 1) {
                    finishWithResult(true)
                } else
                    showClearDevDialog()
            } else {
                submitWirelessConfig()
            }
        }
    }

    /**
     * Reads the form and sends one network entry through the presenter, and the reply arrives
     * through onSaveEnabled. Callers must make sure lDownLimit holds a number, because toInt
     * throws on empty text.
     */
    fun submitWirelessConfig() {
        val ssid = mBinding.lSSID.getEtText().toString().trim()

        val pwd = mBinding.layoutWifiPwd.getEtText().toString().trim()

        val maxClients = mBinding.lDownLimit.getEtText().toString().trim()

        val hidden = mBinding.ivSSIDHidden.isSwitchOn()
        val hiddenInt = if (hidden) 1 else 0

        // A blank port falls back to 1812 and is sent as text.
        val serverPort =
            mBinding.csvRadiusPort.getEtText().toString().toIntOrDefault(1812).toString()
        val serverAddress = mBinding.csvRadiusIp.getEtText().toString()
        val authPwd = mBinding.csvRadiusPassword.getEtText().toString()

        val wirelessType = NetworkHelper.getInstance().getManageMode()
        val securityName = mBinding.layoutSafeMode.getValueText().toString()
        // securityToIndex maps the label text to a numeric mode, so it depends on the same string
        // resources that the picker shows.
        val securityType = securityToIndex(securityName, requireContext())

        val maxHosts = maxClients.toInt()
        val bandModes = mutableListOf<Int>()
        // Three band flags: 2.4GHz, 5GHz and a fixed 0. Example: with only 5GHz selected the list
        // is [0, 1, 0].
        if (twoPointFourGhzClicked) bandModes.add(1) else bandModes.add(0)
        if (fiveGhzClicked) bandModes.add(1) else bandModes.add(0)
        bandModes.add(0)

        val lWLanGroup = NewWirelessInfo(
            AC_manage_mode = wirelessType,
            AC_ssid = ssid,
            AC_wlan_pwd = pwd,
            AC_security_mode = securityType,
            AC_need_hidden = hiddenInt,
            AC_need_remoteman = 1,
            AC_max_hosts = maxHosts,
            AC_passwd = authPwd,
            AC_radius_port = serverPort,
            AC_radius_ipaddr = serverAddress,
            AC_need_dhcp = 1,
            AC_router_band_modes = bandModes,
        )
        // The loading dialog opened here is closed in onSaveEnabled.
        showLoadingMessageRes(R.string.setting_security_tips_text)
        val data = NewWirelessCreate(
            contents = arrayListOf(),
            netinfos = listOf(lWLanGroup),
            return_info = 1
        )
        presenter.createWireless(data)
        // Set right after createWireless is called. The token is the Wi-Fi password when that
        // field is visible, and the radius password otherwise.
        NetworkHelper.getInstance().setSessionId(ssid)
        NetworkHelper.getInstance()
            .setDeviceToken(if (mBinding.layoutWifiPwd.visibility == View.VISIBLE) pwd else authPwd)

    }

    /**
     * Closes the loading dialog and records the result. When enable is true, the parent or host is
     * told to move on. When it is false, the next confirmed save calls submitWirelessConfig again.
     */
    override fun onSaveEnabled(enable: Boolean) {
        dismissLoadingDialog2()
        isFinishSetting = enable
        if (enable) {
            // In dialog mode the parent AutoFindFragment is refreshed instead of a host activity
            // being notified.
            if (isDialog) {
                (parentFragment as AutoFindFragment).refreshResultView(true)
            } else {

                // AddDevToProjectActivity
                if (activity is AddDevToProjectActivity) {
                    (activity as AddDevToProjectActivity).navigateNext()
                    return
                }

                // ManualAddActivity
                if (activity is ManualAddActivity) {
                    (activity as ManualAddActivity).finishWithResult()
                    return
                }

                // DeviceNotifyActivity
                if (activity is DeviceNotifyActivity) {
                    (activity as DeviceNotifyActivity).navigateNext()
                    return
                }

                // AddDeviceActivity
                (activity as AddDeviceActivity).onAddFinished()
            }
        }
    }

    override fun createPresenter(): WirelessSettingPresenter =
        WirelessSettingPresenter(this)

    /**
     * 关闭清除设备弹窗，finish 为 true 时通知所在页面完成设置
     */
    override fun finishWithResult(finish: Boolean) {
        // The clear-devices dialog is dismissed whether or not finish is true. In dialog mode the
        // parent shows its loading state instead of calling a host activity.
        clearDevDialog?.dismiss()
        if (finish) {
            if (isDialog) {
                (parentFragment as AutoFindFragment).showLoading(true)
            } else {
                if (activity is AddDevToProjectActivity) {
                    (activity as AddDevToProjectActivity).finishSetting()
                } else if (activity is ManualAddActivity) {
                    (activity as ManualAddActivity).finishSetting()
                } else if (activity is DeviceNotifyActivity) {
                    (activity as DeviceNotifyActivity).finishSetting()

                } else (activity as AddDeviceActivity).finishSetting()
            }
        }
    }

    /**
     * 用户选择的路由器的数量回调
     */
    override fun onRouterDevicesLoaded(mRouterDevs: List<WifiDevInfo>) {
        // Counts add on top of wRouterDevNum from the arguments and are never reset. v7 only sets
        // hasWRouter, while wrouter also increments the count. Example: [v7, wrouter, wrouter]
        // adds 2, and a second call with the same list adds 2 more.
        mRouterDevs.forEach {
            val type = it.getDev_type()
            if (type == "v7" || type == "wrouter") {
                if (type == "wrouter") {
                    wRouterDevNum++
                }
                hasWRouter = true
            }
        }
    }

    /**
     * 关闭当前页面弹出的 dialog
     */
    fun dismissDialogs() {
        // Any of these dialogs may be null if it was never shown, and the safe calls skip those.
        notSafeDialog?.dismiss()
        clearDevDialog?.dismiss()
        bottomListDialog?.dismiss()
    }

}
