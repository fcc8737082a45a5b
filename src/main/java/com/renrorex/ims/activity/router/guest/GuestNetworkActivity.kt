package com.renrorex.ims.activity.router.guest

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.NewDevInfo
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.WifiDevBody
import com.renrorex.ims.network.bean.WifiDevInfo
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ChooseDevLayout
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.onSingleClick
import databinding.ActivityGuestBinding
import databinding.ConfirmDialogBinding
import databinding.HintDialogBinding
import databinding.SpeedLimitBinding
import databinding.TipPopupBinding
import dialog.DialogBuilder as CustomDialog
import dialog.DialogCustomView
import log.Logger
import app.util.CommonUtils
import util.DialogUtils
import app.util.setKeyboardListener
import app.util.addInputFilters
import app.util.attachTo
import app.util.createBottomDialog
import app.util.createDialog
import app.util.detach
import app.util.measureView
import app.util.createRejectMatchingFilter as regexFilter
import app.util.setCornerRadius
import app.util.limitInputLength as setMaxLength
import app.util.toEncryptText
import app.util.toEncryptValue
import app.util.toIntOrDefault
import app.util.setVisibleOrGone as visibleOrGone

class GuestNetworkActivity : BaseActivity<GuestWifiPresenter>(), GuestWifiView {

    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ActivityGuestBinding.inflate(layoutInflater)}

    var wirelessInfo: NewWirelessInfo = NewWirelessInfo()

    private var is24g = false
    private var is5g = false

    var guestUpRate = 0
    var guestDownRate = 0

    private var isEmptyConfig = false

    private var needBandTip = false

    private var fromV7 = false
    private var fromDetail = false

    private var saving = false
    private var showAdvance = false

    var devList: List<WifiDevInfo> = ArrayList()
    private var hasDevices = false
    var allDevMode = true
    private val displayMetrics = DisplayMetrics()
    lateinit var chooseDevLayout: ChooseDevLayout<WifiDevInfo>

    private fun bindWirelessInfo() {
        // A missing or empty radio list falls back to 2.4G and 5G both on. Index 0 is 2.4G and
        // index 1 is 5G, so a one-element list leaves 5G off.
        val radio = if (!wirelessInfo.radio.isNullOrEmpty()) wirelessInfo.radio!! else listOf(1, 1, 0)
        is24g = radio.isNotEmpty() && radio[0] == 1 || radio.isEmpty()
        is5g = radio.size >= 2 && radio[1] == 1 || radio.isEmpty()

        // These throw if the config carries no rate values.
        guestUpRate = wirelessInfo.guest_up_rate!!
        guestDownRate = wirelessInfo.guest_down_rate!!
        // Tag 1 means the guest network applies to all devices; any other value uses a chosen
        // device list.
        allDevMode = wirelessInfo.tag == 1

        binding.apply {
            csvGuestSwitch.setChecked(wirelessInfo.status == 1)
            setPageEnable(csvGuestSwitch.isChecked && !fromV7)

            tvBand24g.isSelected = is24g
            ivChecked24g.isVisible = is24g
            tvBand5g1.isSelected = is5g
            ivChecked5g.isVisible = is5g

            csvWifiName.setEtText(wirelessInfo.ssid.ifEmpty { "Guest" })
            csvWifiPassword.setEtText(wirelessInfo.passwd)
            csvSafeMode.setValueText(wirelessInfo.encrypt.toEncryptText(mContext))

            // "No limit" shows only when both rates are 0. Any non-zero rate shows both the up and
            // down values.
            tvSpeedNoLimit.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.VISIBLE else View.GONE
            tvDownSpeed.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.GONE else View.VISIBLE
            tvUpSpeed.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.GONE else View.VISIBLE
            tvUpSpeed.text = speedText(guestUpRate)
            tvDownSpeed.text = speedText(guestDownRate)

            csvMaxUser.setEtText(wirelessInfo.max_client_num.toString())
            csvVlanId.setEtText(wirelessInfo.vlan_id.toString())
        }
    }

    private fun showEncryptPicker(encryptSelect: CommonLabelSelectionView, pwdView: CommonLabelSelectionView){
        CommonUtils.hideSoftInput(this)
        val elementList = listOf(getString(2131821758), getString(2131821757),
            getString(2131821762), getString(2131821760), getString(2131821761))
        val passwordDialog = SelectDialog(this, elementList, true, elementList.indexOf(encryptSelect.valueText)).apply {
            setTitleText(getString(2131821756))
            setCancelEnable(false)
            setConfirmEnable(false)
            setOnItemSelectListener { _, _, selectedItem ->
                if (selectedItem == getString(2131821758)){
                    // Choosing the first (open) option clears the password, since that mode has
                    // none.
                    pwdView.setEtText("")
                }
                encryptSelect.setValueText(selectedItem)
                dismissDialog()
            }
            setOnCancelClick { dismissDialog() }
        }

        passwordDialog.showDialog()
    }

    private fun confirmSave(c: NewWirelessCreate) {
        if (!fromDetail) {
            saving = true
            showSavingConfigDialog()
            presenter.saveWirelessCfg(c, isEmptyConfig)
            return
        }
        createDialog(17) { dialog ->
            ConfirmDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(2131231018)
                // Rounds only the top two corners by 24dp. Example: at density 2.75 the radius is
                // 66.5 px.
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(2131822476)
                // In all-device mode a general warning is shown; otherwise the message includes
                // the number of selected devices.
                tvTip.text = if (allDevMode) getString(2131821309) else getString(2131821308, devList.size)
                btnConfirm.text = getString(2131821101)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    saving = true
                    showSavingConfigDialog()
                    presenter.saveWirelessCfg(c, isEmptyConfig)
                }
                btnCancel.text = getString(2131821052)
                btnCancel.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }

    private fun showDeleteDialogIfNeeded(showDialog: Boolean, vlanChanged: Boolean, c: NewWirelessCreate) {
        if (!showDialog) {
            confirmSaveNoBand(vlanChanged, c)
            return
        }
        createDialog(17) { dialog ->
            HintDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(2131231018)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(2131822476)
                tvTip.text = getString(2131821508)
                btnOk.text = getString(2131820576)
                btnOk.setOnClickListener {
                    dialog.dismiss()
                    confirmSaveNoBand(vlanChanged, c)
                }
            }.root
        }.show()
    }

    private fun confirmSaveNoBand(vlanChanged: Boolean, c: NewWirelessCreate) {
        if (!vlanChanged) {
            confirmSave(c)
            return
        }
        createDialog(17) { dialog ->
            ConfirmDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(2131231018)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(2131822476)
                tvTip.text = getString(2131820815)
                btnConfirm.text = getString(2131821101)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    confirmSave(c)
                }
                btnCancel.text = getString(2131821052)
                btnCancel.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }

    @SuppressLint("ResourceType")
    private fun showLimitPopup() {
        CommonUtils.hideSoftInput(this)

        val msg = SpeedLimitBinding.inflate(layoutInflater)
        val dialog = CustomDialog.newDialog(this)
            .setContentHolder(DialogCustomView(msg.root))
            .setGravity(80)
            .setContentBackgroundResource(2131231017)
            .setCancelable(true)
            .setOnDismissListener {
                // Redraws from the current rates on every dismissal. Cancel leaves the rates
                // unchanged, so the display stays the same.
                binding.apply {
                    tvSpeedNoLimit.visibility = if (limitIndex() == 0) View.VISIBLE else View.GONE
                    tvUpSpeed.visibility = if (limitIndex() == 0) View.GONE else View.VISIBLE
                    tvDownSpeed.visibility = if (limitIndex() != 0) View.VISIBLE else View.GONE
                    tvUpSpeed.text = speedText(guestUpRate)
                    tvDownSpeed.text = speedText(guestDownRate)
                }
            }
            .create()

        msg.tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        when (limitIndex()) {
            0 -> {
                msg.cbNoLimit.isChecked = true
                msg.tvNoLimit.isSelected = true
                msg.llNoLimit.setBackgroundColor(ContextCompat.getColor(mContext, 2131099872))
            }
            1 -> {
                msg.cbLimit20.isChecked = true
                msg.tvUp20.isSelected = true
                msg.tvDown20.isSelected = true
                msg.llLimit20.setBackgroundColor(ContextCompat.getColor(mContext, 2131099872))
            }
            2 -> {
                msg.cbLimit50.isChecked = true
                msg.tvUp50.isSelected = true
                msg.tvDown50.isSelected = true
                msg.llLimit50.setBackgroundColor(ContextCompat.getColor(mContext, 2131099872))
            }
            else -> {
                msg.cbCustom.isChecked = true
                msg.tvCustom.isSelected = true
                msg.llCustom.setBackgroundColor(ContextCompat.getColor(mContext, 2131099872))
                msg.tvUpCustom.text = speedText(guestUpRate)
                msg.tvDownCustom.text = speedText(guestDownRate)
                msg.tvUpCustom.visibility = View.VISIBLE
                msg.tvDownCustom.visibility = View.VISIBLE
            }
        }

        msg.llNoLimit.setOnClickListener {
            setNoLimit(dialog)
        }
        for (v in arrayOf<View>(msg.tvNoLimit, msg.cbNoLimit)) {
            v.setOnClickListener {
                setNoLimit(dialog)
            }
        }
        msg.llLimit20.setOnClickListener {
            setLimit20(dialog)
        }
        for (v in arrayOf<View>(msg.tvUp20, msg.tvDown20, msg.cbLimit20)) {
            v.setOnClickListener {
                setLimit20(dialog)
            }
        }
        msg.llLimit50.setOnClickListener {
            setLimit50(dialog)
        }
        for (v in arrayOf<View>(msg.tvDown50, msg.tvUp50, msg.cbLimit50)) {
            v.setOnClickListener {
                setLimit50(dialog)
            }
        }
        msg.llCustom.setOnClickListener {
            setCustomLimit(dialog)
        }
        for (v in arrayOf<View>(msg.tvCustom, msg.tvUpCustom, msg.tvDownCustom, msg.cbCustom)) {
            v.setOnClickListener {
                setCustomLimit(dialog)
            }
        }

        dialog.show()
    }

    private fun setNoLimit(dialog: CustomDialog) {
        guestUpRate = 0
        guestDownRate = 0
        dialog.dismiss()
    }

    private fun setLimit20(dialog: CustomDialog) {
        // The 20 preset pairs 10 up with 20 down; limitIndex matches on exactly these values.
        guestUpRate = 10
        guestDownRate = 20
        dialog.dismiss()
    }

    private fun setLimit50(dialog: CustomDialog) {
        guestUpRate = 10
        guestDownRate = 50
        dialog.dismiss()
    }

    private fun setCustomLimit(dialog: CustomDialog) {
        // Stops the keyboard of the custom speed dialog from resizing the window. The device
        // chooser callback sets ADJUST_RESIZE again.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The speed popup stays open here and is handed to CustomSpeedDialog, unlike the preset
        // choices, which dismiss it directly.
        createDialog(17, CustomSpeedDialog(this, dialog)).show()
    }

    private fun showSpeedTip(textRes: Int) {
        val position = IntArray(2)
        binding.ivSpeedTip.setImageResource(2131624821)
        binding.ivSpeedTip.getLocationOnScreen(position)
        TipPopupBinding.inflate(layoutInflater, null, false).apply {
            tvTip.setText(textRes)
            iclIndicator.measureView(1073741824, Int.MIN_VALUE)
            // The global layout listener fires on every layout pass. The flag makes the indicator
            // position apply only once.
            var onlyOneTime = false
            iclIndicator.viewTreeObserver.addOnGlobalLayoutListener {
                if (onlyOneTime) return@addOnGlobalLayoutListener
                onlyOneTime = true
                // place the indicator right above the tip icon
                iclIndicator.x = (position[0]
                        - (8 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()).toFloat()
                iclIndicator.y = (position[1] - iclIndicator.measuredHeight
                        - (12 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()).toFloat()
            }
            // Any touch on the overlay removes it and restores the normal icon, and the touch is
            // consumed.
            clContainer.setOnTouchListener { _, _ ->
                root.detach()
                binding.ivSpeedTip.setImageResource(2131624820)
                true
            }
            root.attachTo(this@GuestNetworkActivity)
        }
    }

    private fun initChooseDev() {
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        chooseDevLayout = ChooseDevLayout<WifiDevInfo>(
            this,
            2131493551,
            {
                // The chooser is attached just below the screen bottom, and the screen height is
                // returned as its travel distance.
                root.y = displayMetrics.heightPixels.toFloat()
                root.attachTo(this@GuestNetworkActivity)
                displayMetrics.heightPixels.toFloat()
            },
            { holder, d ->
                val info = d.getData()
                val unSupport = info.manage_mode == 2
                val online = info.dev_status == 1
                // Devices below version type 4 count as out of service, except v7 and wrouter.
                val outOfService = info.ver_type < 4 && info.dev_type != "v7" && info.dev_type != "wrouter"
                val notUse = !info.is_use

                holder.getView<View>(2131296628).isEnabled = info.is_use
                holder.setText(2131299855, info.dev_name.ifEmpty { "--" })
                holder.setText(2131299837, info.dev_mode.ifEmpty { "--" })
                holder.setText(2131300184, getString(2131823850, info.user_num))
                holder.setText(2131299746, info.dev_ip.trim().replace(" ", "").ifEmpty { "--" })
                holder.setGone(2131299462, info.bind_status)
                holder.setGone(2131300184, !unSupport && online && !outOfService && !notUse)
                holder.setGone(2131299746, !unSupport && online && !outOfService && !notUse)
                holder.setGone(2131300202, unSupport || !online || outOfService)
                holder.setAlpha(2131298571, if (!notUse) 1.0f else 0.4f)
                // The status label shows one reason only, in priority order: offline, unsupported,
                // out of service.
                holder.setText(2131300202, if (!online) getString(2131824009)
                else if (unSupport) getString(2131824006)
                else if (outOfService) getString(2131824015)
                else "")

                Glide.with(mContext)
                    .load(mApp.getDevIconUrl(info.dev_mode))
                    .placeholder(CommonUtils.getDefaultDevIcon(info.dev_mode, info.dev_type))
                    .error(CommonUtils.getDefaultDevIcon(info.dev_mode, info.dev_type))
                    .into(holder.getView<View>(2131297620) as ImageView)

                holder.setChecked(2131296628, d.isChecked())
                holder.setGone(2131296628, true)
                holder.addOnClickListener(2131296628)
                holder.addOnClickListener(2131298571)

                holder.getView<TextView>(2131300202).setOnClickListener {
                    val buffer = StringBuffer()
                    val title: String
                    if (!online) {
                        title = getString(2131824008)
                        buffer.append(getString(2131824010, info.dev_name, info.dev_mode))
                    } else if (unSupport) {
                        title = getString(2131824005)
                        buffer.append(getString(2131824007, info.dev_name, info.dev_mode))
                    } else if (outOfService) {
                        title = getString(2131824014)
                        buffer.append(getString(2131824016, info.dev_name, info.dev_mode))
                    } else {
                        title = ""
                    }
                    val span = ForegroundColorSpan(resources.getColor(2131099716))
                    val builder = SpannableStringBuilder(buffer.toString())
                    // Only the first occurrence of the device name in the message is colored.
                    val start = buffer.toString().indexOf(info.dev_name)
                    builder.setSpan(span, start, info.dev_name.length + start, 33)
                    showDevTip(title, builder)
                }
            },
            { i, s -> i.dev_name.contains(s, true) || i.dev_mode.contains(s, true) || i.dev_ip.contains(s, true) },
            { i -> !i.is_use },
            { i -> (isEmptyConfig || i.bind_status) && i.is_use },
            Comparator { o1, o2 -> o2.dev_status - o1.dev_status },
            { saveDev ->
                allDevMode = false
                devList = saveDev
                binding.tvChooseDev.text = getString(2131823980) + "(" + devList.size + ")"
                val mWindow: Window = window!!
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            },
            isEmptyConfig
        )
    }

    private fun initEvent() = binding.apply{
        csvGuestSwitch.switchBtn.setOnClickListener {
            // A timer of "[]" counts as no schedule, so no toast appears.
            if (!wirelessInfo.timer.isNullOrEmpty() && wirelessInfo.timer != "[]") {
                ToastUtils2.showTip(if (csvGuestSwitch.switchBtn.isChecked) 2131821631 else 2131821628)
            }
            setPageEnable(csvGuestSwitch.switchBtn.isChecked && !fromV7)
        }
        llAdvance.setOnClickListener{
            setShowAdvance(!showAdvance)
        }
        csvSafeMode.onSingleClick {
            showEncryptPicker(csvSafeMode, csvWifiPassword)
        }
        arrayOf<View>(ivChooseDev, tvChooseDevLabel).forEach { v ->
            v.setOnClickListener {
                createBottomDialog(ChooseDevDialog(this@GuestNetworkActivity, this)).show()
            }
        }
        // Only the length and digits are limited here; the value ranges are checked on save.
        csvMaxUser.etInput.setMaxLength(3)
        // Removes every non-digit character as it is typed.
        csvMaxUser.etInput.addInputFilters(regexFilter("[^0-9]"))
        csvVlanId.etInput.setMaxLength(4)
        csvVlanId.etInput.addInputFilters(regexFilter("[^0-9]"))
        rlSpeedControl.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                showLimitPopup()
            } else if (!fromV7) {
                ToastUtils2.showTip(2131821714)
            }
        }
        ivSpeedTip.setOnClickListener { showSpeedTip(2131821768) }
        tvBand24g.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                is24g = !is24g
                it.isSelected = is24g
                ivChecked24g.isVisible = is24g
                // A band change reloads the device list for the new band combination.
                presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
            } else if (!fromV7) {
                ToastUtils2.showTip(2131821714)
            }
        }
        tvBand5g1.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                is5g = !is5g
                it.isSelected = is5g
                ivChecked5g.isVisible = is5g
                presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
            } else if (!fromV7) {
                ToastUtils2.showTip(2131821714)
            }
        }
        llTimer.setOnClickListener {
            // With no band selected, the timer cannot be set. Advanced settings are expanded
            // because the band selector is in that section.
            if (!is24g && !is5g) {
                DialogUtils.createTipDialog(this@GuestNetworkActivity, "", getString(2131823963), "")
                    .setOnClickListener { dialog, view ->
                        if (view.id == 2131299757) {
                            dialog.dismiss()
                        }
                    }
                    .create()
                    .show()
                setShowAdvance(true)
            } else {
                createBottomDialog(GuestTimerDialog(this@GuestNetworkActivity)).show()
            }
        }

        setKeyboardListener(this@GuestNetworkActivity, KeyboardStateListener(this, this@GuestNetworkActivity))
        btnSave.setOnClickListener{
            // Blocks duplicate requests while one is in flight. The flag is cleared only in
            // onRequestFailed; on success the page closes.
            if (saving) {
                return@setOnClickListener
            }
            val enable = csvGuestSwitch.isChecked

            val ssid = csvWifiName.etText.toString().trim()
            val max = csvMaxUser.etText.toString().toIntOrDefault(0)
            val vlan = csvVlanId.etText.toString().toIntOrDefault(1)
            var invalid: Boolean
            if (CommonUtils.isEmpty(devList) && !allDevMode) {
                ToastUtils2.showTip(2131823950)
                invalid = true
            } else {
                invalid = false
            }
            if (enable || isEmptyConfig) {
                csvWifiName.clearError()
                if (csvWifiName.etInput.text.isNullOrEmpty() || csvWifiName.etInput.text.toString().isEmpty()) {
                    csvWifiName.showError(2131821065)
                }
                // A name made only of spaces is cleared and flagged the same way as an empty name.
                if (csvWifiName.etText.toString().isNotEmpty()
                    && csvWifiName.etText.toString().replace(" ", "").isEmpty()) {
                    csvWifiName.setEtText("")
                    csvWifiName.showError(2131821065)
                }
                if (!csvWifiName.hasError()) {
                    if (!DetectedDataValidation.isValidSsid(ssid)) {
                        csvWifiName.showError(2131824172)
                    }
                    // A password of exactly 64 characters is rejected, as is one of 1 to 7
                    // characters. An empty password passes, and so does one of 8 to 63 characters.
                    if (csvWifiPassword.etText.toString().trim().length != 64) {
                        val length = csvWifiPassword.etText.toString().trim().length
                        if (length in 1..7) {
                            csvWifiPassword.showError(2131824163)
                        }
                    } else {
                        csvWifiPassword.showError(2131824163)
                    }
                }
                if (!is24g && !is5g && (enable || isEmptyConfig)) {
                    ToastUtils2.showTip(2131821736)
                    invalid = true
                }
                if (csvWifiName.hasError()) {
                    invalid = true
                }
                for (v in arrayOf(csvWifiPassword, csvWifiBand)) {
                    if (v.hasError()) {
                        invalid = true
                    }
                }
                if (csvMaxUser.etText.toString().isEmpty()) {
                    csvMaxUser.showError(2131821065)
                    invalid = true
                } else if (max < 1 || max > 128) {
                    csvMaxUser.showError(2131824046)
                    invalid = true
                }
                if (csvVlanId.etText.toString().isEmpty()) {
                    csvVlanId.showError(2131821065)
                    // VLAN errors return at once. The device and band checks above may already
                    // have shown their toasts.
                    return@setOnClickListener
                }
                // Valid VLAN range is 1 to 4094, so 4095 and 0 are rejected. The input is capped
                // at 4 digits, so at most 9999 reaches this check.
                if (1 > vlan || vlan >= 4095) {
                    csvVlanId.showErrorText(getString(2131823885, 1, 4094))
                    return@setOnClickListener
                }
            }
            if (!invalid) {
                // checked devices of these types get the external update tip
                var hasExternalDev = false
                for (item in chooseDevLayout.getItemInfos()) {
                    if ((item.isChecked() || allDevMode) && (item.getData().dev_type == "v7" || item.getData().dev_type == "wrouter")) {
                        hasExternalDev = true
                    }
                }
                // This must be computed before wirelessInfo.vlan_id is overwritten below,
                // otherwise a changed VLAN would never trigger the confirmation dialog.
                val vlanChanged = vlan != wirelessInfo.vlan_id
                if (csvWifiPassword.etText.length == 0) {
                    csvSafeMode.setValueText(getString(2131824200))
                }
                val list = ArrayList<NewDevInfo>()
                // In all-device mode no device list is sent. Tag 1 means all devices and tag 2
                // means the listed ones.
                if (!allDevMode) {
                    for (info in devList) {
                        list.add(NewDevInfo(info.sn, info.dev_type, info.dev_mode, ""))
                    }
                }
                wirelessInfo.status = if (enable) 1 else 0
                wirelessInfo.project_id = NetworkHelper.getInstance().getProjectId()
                wirelessInfo.guest_tag = 1
                if (enable || isEmptyConfig) {
                    wirelessInfo.bind_dev_num = devList.size
                    wirelessInfo.tag = if (allDevMode) 1 else 2
                    wirelessInfo.ssid = csvWifiName.etText.toString().trim()
                    wirelessInfo.id = wirelessInfo.id
                    wirelessInfo.passwd = csvWifiPassword.etText.toString().trim()
                    wirelessInfo.radio = listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)
                    wirelessInfo.hide = wirelessInfo.hide
                    wirelessInfo.max_client_num = max
                    wirelessInfo.vlan_id = vlan
                    wirelessInfo.encrypt = csvSafeMode.valueText.toString().toEncryptValue(mContext)
                    wirelessInfo.guest_down_rate = guestDownRate
                    wirelessInfo.guest_up_rate = guestUpRate
                }
                wirelessInfo.type = 1
                val wirelessList = ArrayList<NewWirelessInfo>()
                wirelessList.add(wirelessInfo)
                // Save runs as a chain of dialogs. The hint for v7/wrouter devices comes first,
                // then the VLAN-change confirmation, then the detail-page confirmation, and only
                // then the request. Each step is skipped when its condition is false.
                showDeleteDialogIfNeeded(hasExternalDev, vlanChanged, NewWirelessCreate(list, wirelessList, wirelessInfo.tag))
            }
        }
        // Taps on fields while the network is off show a hint instead of editing. From V7 nothing
        // is shown.
        arrayOf<View>(csvWifiName, csvWifiName.etInput, csvWifiPassword, csvWifiPassword.etInput, csvWifiBand,
            tvGuestBandTip, csvMaxUser, csvMaxUser.etInput, csvVlanId, csvVlanId.etInput).forEach { v ->
            v.setOnClickListener {
                if (!csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                    ToastUtils2.showTip(2131821714)
                }
            }
        }
    }

    private fun speedText(rate: Int): String {
        return if (rate == 0) getString(2131823367) else "$rate ${getString(2131821139)}"
    }

    // 0: no limit, 1: 10/20, 2: 10/50, 3: custom
    private fun limitIndex(): Int {
        val up = guestUpRate
        val down = guestDownRate
        // Example: up 10, down 20 gives 1; up 0, down 20 gives 3, so a half-zero pair counts as
        // custom.
        return if (up == down && up == 0) 0 else if (down == 20 && up == 10) 1 else if (down == 50 && up == 10) 2 else 3
    }

    private fun setPageEnable(enable: Boolean) {
        binding.apply {
            // Focus follows the switch, while enabled state and alpha depend only on fromV7.
            arrayOf(csvMaxUser.etInput, csvMaxUser.etInput, csvVlanId.etInput, csvWifiName.etInput, csvWifiPassword.etInput).forEach {
                it.isFocusable = enable
                it.isFocusableInTouchMode = enable
                it.isEnabled = !fromV7
                it.alpha = if (!fromV7) 1.0f else 0.4f
            }
            arrayOf<View>(csvWifiName, csvWifiPassword, csvSafeMode, csvWifiBand, csvMaxUser, rlSpeedControl, csvVlanId).forEach {
                it.alpha = if (binding.csvGuestSwitch.switchBtn.isChecked) 1.0f else 0.4f
            }
            // Every caller passes false when fromV7 is set, so the switch is disabled and greyed
            // and the timer row is hidden.
            if (fromV7) {
                val switchBtn = csvGuestSwitch.switchBtn
                switchBtn.isEnabled = enable
                switchBtn.alpha = if (enable) 1.0f else 0.4f
                arrayOf<View>(csvSafeMode.tvValue, tvSpeedNoLimit, tvDownSpeed, tvUpSpeed, ivChecked24g, ivChecked5g,
                    tvBand24g, tvBand5g1).forEach {
                    it.alpha = 0.4f
                }
                vTimerLine.visibility = View.GONE
                llTimer.visibility = View.GONE
            }
        }
    }

    private fun setShowAdvance(show: Boolean) {
        showAdvance = show
        binding.apply {
            tvAdvance.text = getString(if (show) 2131823448 else 2131821763)
            ivAdvance.setImageResource(if (show) 2131624561 else 2131624141)
            arrayOf<View>(csvSafeMode, rlSpeedControl, csvWifiBand, csvMaxUser).forEach {
                it.visibleOrGone(show)
            }
            // The VLAN field stays hidden from V7 even in advanced mode.
            csvVlanId.visibleOrGone(show && !fromV7)
            tvGuestBandTip.visibility = if (needBandTip && show) View.VISIBLE else View.GONE
        }
    }

    override fun getContentViewResId() = 2131492973


    override fun showWirelessCfg(data: NewWirelessCfg) {
        // Without a stored config, defaults are bound and all devices preselected. Otherwise only
        // the first entry is used.
        isEmptyConfig = data.data.isEmpty()
        if (isEmptyConfig) {
            // Defaults: SSID "Guest", 40 clients, VLAN 1, no rate limit, both bands, all devices.
            wirelessInfo = NewWirelessInfo()
            wirelessInfo = wirelessInfo.apply {
                ssid = "Guest"
                max_client_num = 40
                vlan_id = 1
                guest_up_rate = 0
                guest_down_rate = 0
                radio = listOf(1, 1, 0)
                tag = 1
            }
        }else{
            wirelessInfo = data.data[0]
        }

        bindWirelessInfo()

        // From V7 no device list is requested; the page is read-only there.
        if(!fromV7){
            presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
        }
    }

    override fun getWirelessDevListSuccess(devList: List<WifiDevInfo>?) {
        // A null list keeps the chooser's previous items, but hasDevices still becomes false.
        devList?.let {
            chooseDevLayout.updateItems(it)
        }
        hasDevices = !devList.isNullOrEmpty()
        // The working device list is replaced by the chooser's current selection.
        this.devList = chooseDevLayout.getCheckedItems()
        binding.tvChooseDev.text = if (allDevMode) getString(2131824049) else getString(2131823980) + "(" + this.devList.size + ")"
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        fromV7 = intent.getBooleanExtra("fromV7",false)

        fromDetail = intent.getBooleanExtra("key_wifi_from_detail",false)
        // From V7 the config comes from the intent and both bands are forced on.
        if (fromV7) {
            val w: NewWirelessInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("guest_info", NewWirelessInfo::class.java)
            } else {
                intent.getSerializableExtra("guest_info") as? NewWirelessInfo
            }

            w?.let {
                wirelessInfo = it
                it.radio = listOf(1, 1, 0)
            }
        }

        setColor(2131099870)

        binding.titleBar.apply{
            tvTitle.text = getString(2131824021)
            ivBack.setOnClickListener{
               onBackPressedDispatcher.onBackPressed()
            }
        }

        binding.apply {
            val nameInput = csvWifiName.etInput
            nameInput.addInputFilters(CommonUtils.emojiFilter())
            nameInput.setMaxLength(32)
            csvWifiName.setEtText("Guest")
            val pwdInput = csvWifiPassword.etInput
            // Characters outside \x00 to \x80 and all whitespace are stripped as typed, and the
            // length is capped at 64.
            pwdInput.addInputFilters(regexFilter("""[^\x00-\x80]+"""), regexFilter("""\s+"""))
            pwdInput.setMaxLength(64)
            pwdInput.addTextChangedListener(PasswordWatcher(this, this@GuestNetworkActivity))
        }
        // Must run before showWirelessCfg below, which uses the lateinit chooseDevLayout.
        initChooseDev()
        initEvent()
        if(fromV7){
            // Passing a one-element list means isEmptyConfig stays false for V7.
            showWirelessCfg(NewWirelessCfg(listOf(wirelessInfo)))
        }
    }

    override fun createPresenter() = GuestWifiPresenter(this)

    override fun onSaveSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(2131821115)
        // saving is not reset, because the page closes after 1500 ms.
        delayFinish(1500L)
    }

    override fun onRequestFailed(code: Int) {
        hideConfigDialog()
        saving = false
        Logger.e("setGuestWifiInfoFail:$code")
        // On these codes the page stays open for correction. Any other failure closes it after 1.5
        // s, with saving reset so a retry is possible.
        if (code != 15002 && code != 10069 && code != 10073 && code != 10070 && code != 10074) delayFinish(1500L)
    }

    override fun showMaintainList(bean: MaintainListResp?) {
        needBandTip = false
        if (bean != null && bean.result != null) {
            // The band tip is needed when any maintained device is v7 or wrouter. It only shows
            // while advanced settings are open.
            needBandTip =
                bean.result.any { b ->
                    b.subType != null && (TextUtils.equals("v7", b.subType) || TextUtils.equals("wrouter", b.subType))
                }
        }
        binding.tvGuestBandTip.visibleOrGone(needBandTip && showAdvance)
    }

    override fun onBackPressed() {
        // Back first closes the device chooser if it is showing.
        if(chooseDevLayout.isHidden()){
            chooseDevLayout.hideList()
        }else{
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The config is fetched again on every resume, and its response rebinds all fields.
        if (!fromV7) presenter.loadWirelessCfg()
        presenter.loadMaintainList()

    }

    fun showDevTip(title: String, tip: SpannableStringBuilder) {
        createDialog(17) { dialog ->
            HintDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(2131231018)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = title
                tvTip.text = tip
                btnOk.text = getString(2131820576)
                btnOk.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }


    companion object {
    }
}
