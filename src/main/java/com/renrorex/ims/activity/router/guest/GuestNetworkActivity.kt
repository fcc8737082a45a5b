/*
 * Edits one guest Wi-Fi configuration: it loads it through GuestWifiPresenter, binds it into form
 * views, lets the user change bands, security, speed limit, client limit, VLAN and the devices it
 * applies to, then validates and submits a NewWirelessCreate. On each onResume the presenter loads
 * the config and maintenance list. showWirelessCfg takes the first entry, or builds defaults when
 * there is none, binds it, and requests the device list that fills chooseDevLayout. Saving writes
 * the form back into wirelessInfo and runs a chain of up to three dialogs before
 * presenter.saveWirelessCfg. When fromV7 is set, the config comes from the intent, loading is
 * skipped and the form stays non-editable.
 */
package com.renrorex.ims.activity.router.guest

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.renrorex.ims.R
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
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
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

    /**
     * Inflated on first access, which happens in initActivity's setContentView, so every later
     * binding use sees the same view tree.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ActivityGuestBinding.inflate(layoutInflater)}

    /**
     * The single config being edited; showWirelessCfg replaces it, and the save handler mutates it
     * in place before sending it.
     */
    var wirelessInfo: NewWirelessInfo = NewWirelessInfo()

    /**
     * Band selection flags; they are written out as the radio list [2.4G, 5G, 0] for device
     * queries and for saving.
     */
    private var is24g = false
    private var is5g = false

    /**
     * Both zero means no limit; limitIndex maps these pairs onto the presets shown in the speed
     * sheet.
     */
    var guestUpRate = 0
    var guestDownRate = 0

    /**
     * True when the server returned no guest config; validation then runs even with the switch
     * off, and the device picker gets this flag.
     */
    private var isEmptyConfig = false

    /**
     * Set by showMaintainList; the band tip is shown only while this and showAdvance are both
     * true.
     */
    private var needBandTip = false

    /**
     * Read from the intent: fromV7 locks the form, and fromDetail adds a scope confirmation to the
     * save chain.
     */
    private var fromV7 = false
    private var fromDetail = false

    /**
     * Set just before the save request and cleared only in onRequestFailed.
     */
    private var saving = false
    private var showAdvance = false

    /**
     * Devices the config applies to when allDevMode is false; it is set by the picker callback and
     * by getWirelessDevListSuccess.
     */
    var devList: List<WifiDevInfo> = ArrayList()
    private var hasDevices = false
    var allDevMode = true
    /**
     * Filled with the real screen size in initChooseDev; its height is used to park the picker
     * just below the screen.
     */
    private val displayMetrics = DisplayMetrics()
    lateinit var chooseDevLayout: ChooseDevLayout<WifiDevInfo>

    /**
     * Copies wirelessInfo into the state fields and views; both showWirelessCfg paths call it
     * after wirelessInfo is set.
     */
    private fun bindWirelessInfo() {
        // A null or empty radio falls back to [1,1,0], so the isEmpty() branches below never fire.
        val radio = if (!wirelessInfo.radio.isNullOrEmpty()) wirelessInfo.radio!! else listOf(1, 1, 0)
        // Example: radio [0,1,0] gives is24g false and is5g true; radio [1] gives is24g true and
        // is5g false, because its size is below 2.
        is24g = radio.isNotEmpty() && radio[0] == 1 || radio.isEmpty()
        is5g = radio.size >= 2 && radio[1] == 1 || radio.isEmpty()

        // These throw if the rates are null; the empty-config defaults in showWirelessCfg set both
        // to 0.
        guestUpRate = wirelessInfo.guest_up_rate!!
        guestDownRate = wirelessInfo.guest_down_rate!!
        // Tag 1 means all devices; the save handler writes 1 for all-device mode and 2 for a
        // chosen subset.
        allDevMode = wirelessInfo.tag == 1

        binding.apply {
            csvGuestSwitch.setChecked(wirelessInfo.status == 1)
            // Inputs are editable only while the switch is on and not in fromV7 mode.
            setPageEnable(csvGuestSwitch.isChecked && !fromV7)

            tvBand24g.isSelected = is24g
            ivChecked24g.isVisible = is24g
            tvBand5g1.isSelected = is5g
            ivChecked5g.isVisible = is5g

            // An empty ssid is shown as "Guest".
            csvWifiName.setEtText(wirelessInfo.ssid.ifEmpty { "Guest" })
            csvWifiPassword.setEtText(wirelessInfo.passwd)
            csvSafeMode.setValueText(wirelessInfo.encrypt.toEncryptText(mContext))

            // Rates of 0 and 0 show only the "no limit" label; any other pair shows the separate
            // up and down labels.
            tvSpeedNoLimit.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.VISIBLE else View.GONE
            tvDownSpeed.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.GONE else View.VISIBLE
            tvUpSpeed.visibility = if (guestUpRate == 0 && guestDownRate == 0) View.GONE else View.VISIBLE
            tvUpSpeed.text = speedText(guestUpRate)
            tvDownSpeed.text = speedText(guestDownRate)

            csvMaxUser.setEtText(wirelessInfo.max_client_num.toString())
            csvVlanId.setEtText(wirelessInfo.vlan_id.toString())
        }
    }

    /**
     * Offers five security labels and preselects the one whose text matches the current value;
     * indexOf gives -1 when none matches. The chosen label is stored as display text and only
     * converted by toEncryptValue at save time.
     */
    private fun showEncryptPicker(encryptSelect: CommonLabelSelectionView, pwdView: CommonLabelSelectionView){
        CommonUtils.hideSoftInput(this)
        val elementList = listOf(getString(R.string.wifi_edit_security_none), getString(R.string.encrypt_wpa2_psk),
            getString(R.string.encrypt_wpa3_sae), getString(R.string.encrypt_wpa_wpa2_psk), getString(R.string.encrypt_wpa2_wpa3))
        val passwordDialog = SelectDialog(this, elementList, true, elementList.indexOf(encryptSelect.valueText)).apply {
            setTitleText(getString(R.string.setting_module_securemode_title))
            setCancelEnable(false)
            setConfirmEnable(false)
            setOnItemSelectListener { _, _, selectedItem ->
                if (selectedItem == getString(R.string.wifi_edit_security_none)){
                    // An open network keeps no password, so the field is cleared.
                    pwdView.setEtText("")
                }
                encryptSelect.setValueText(selectedItem)
                dismissDialog()
            }
            setOnCancelClick { dismissDialog() }
        }

        passwordDialog.showDialog()
    }

    /**
     * Last step of the save chain. Outside the detail flow it saves at once; from the detail flow
     * it first asks for confirmation, and the tip names either all devices or the count in
     * devList.
     */
    private fun confirmSave(c: NewWirelessCreate) {
        if (!fromDetail) {
            // Set before the request so further taps on save return early.
            saving = true
            showSavingConfigDialog()
            presenter.saveWirelessCfg(c, isEmptyConfig)
            return
        }
        // Cancelling here leaves saving false, so save can be tapped again.
        createDialog(17) { dialog ->
            ConfirmDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(R.string.prompt)
                tvTip.text = if (allDevMode) getString(R.string.wifi_edit_tip2) else getString(R.string.wifi_edit_tip3, devList.size)
                btnConfirm.text = getString(R.string.sure)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    saving = true
                    showSavingConfigDialog()
                    presenter.saveWirelessCfg(c, isEmptyConfig)
                }
                btnCancel.text = getString(R.string.cancel)
                btnCancel.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }

    /**
     * First step of the save chain: showDialog is the hasExternalDev result, and the
     * band-unsupported notice has only an OK button, which continues to confirmSaveNoBand.
     */
    private fun showDeleteDialogIfNeeded(showDialog: Boolean, vlanChanged: Boolean, c: NewWirelessCreate) {
        if (!showDialog) {
            confirmSaveNoBand(vlanChanged, c)
            return
        }
        createDialog(17) { dialog ->
            HintDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(R.string.prompt)
                tvTip.text = getString(R.string.guest_band_unsupported_tip)
                btnOk.text = getString(R.string.ok)
                btnOk.setOnClickListener {
                    dialog.dismiss()
                    confirmSaveNoBand(vlanChanged, c)
                }
            }.root
        }.show()
    }

    /**
     * Second step: when the VLAN id differs from the loaded value, the user must confirm before
     * confirmSave; cancelling sends nothing.
     */
    private fun confirmSaveNoBand(vlanChanged: Boolean, c: NewWirelessCreate) {
        if (!vlanChanged) {
            confirmSave(c)
            return
        }
        createDialog(17) { dialog ->
            ConfirmDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = getString(R.string.prompt)
                tvTip.text = getString(R.string.guest_vlan_change_tip)
                btnConfirm.text = getString(R.string.sure)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    confirmSave(c)
                }
                btnCancel.text = getString(R.string.cancel)
                btnCancel.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }

    /**
     * Bottom sheet with four speed presets; the current one is highlighted through limitIndex, and
     * every row and its child views call the same setter.
     */
    @SuppressLint("ResourceType")
    private fun showLimitPopup() {
        CommonUtils.hideSoftInput(this)

        val msg = SpeedLimitBinding.inflate(layoutInflater)
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(msg.root))
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
            .setCancelable(true)
            .setOnDismissListener {
                // Refreshes the page labels from the rates whenever the sheet closes, so a preset
                // or custom choice shows only after dismissal.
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

        // The custom row also displays the current custom values.
        when (limitIndex()) {
            0 -> {
                msg.cbNoLimit.isChecked = true
                msg.tvNoLimit.isSelected = true
                msg.llNoLimit.setBackgroundColor(ContextCompat.getColor(mContext, R.color.speed_option_selected_bg))
            }
            1 -> {
                msg.cbLimit20.isChecked = true
                msg.tvUp20.isSelected = true
                msg.tvDown20.isSelected = true
                msg.llLimit20.setBackgroundColor(ContextCompat.getColor(mContext, R.color.speed_option_selected_bg))
            }
            2 -> {
                msg.cbLimit50.isChecked = true
                msg.tvUp50.isSelected = true
                msg.tvDown50.isSelected = true
                msg.llLimit50.setBackgroundColor(ContextCompat.getColor(mContext, R.color.speed_option_selected_bg))
            }
            else -> {
                msg.cbCustom.isChecked = true
                msg.tvCustom.isSelected = true
                msg.llCustom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.speed_option_selected_bg))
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

    /**
     * Presets only set the rate fields; nothing is sent until save.
     */
    private fun setNoLimit(dialog: DialogPlus) {
        guestUpRate = 0
        guestDownRate = 0
        dialog.dismiss()
    }

    /**
     * Up 10 and down 20 match limitIndex case 1.
     */
    private fun setLimit20(dialog: DialogPlus) {
        guestUpRate = 10
        guestDownRate = 20
        dialog.dismiss()
    }

    /**
     * Up 10 and down 50 match limitIndex case 2.
     */
    private fun setLimit50(dialog: DialogPlus) {
        guestUpRate = 10
        guestDownRate = 50
        dialog.dismiss()
    }

    /**
     * Leaves the sheet open and hands it to CustomSpeedDialog; the soft-input mode is changed so
     * the keyboard does not resize the window under the dialog.
     */
    private fun setCustomLimit(dialog: DialogPlus) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        createDialog(17, CustomSpeedDialog(this, dialog)).show()
    }

    /**
     * Overlays a tip popup on the activity, switches the icon to its active image, and restores it
     * when the popup is touched.
     */
    private fun showSpeedTip(textRes: Int) {
        val position = IntArray(2)
        binding.ivSpeedTip.setImageResource(R.mipmap.ic_tip_active)
        // Screen coordinates of the icon; the indicator is placed relative to them.
        binding.ivSpeedTip.getLocationOnScreen(position)
        TipPopupBinding.inflate(layoutInflater, null, false).apply {
            tvTip.setText(textRes)
            iclIndicator.measureView(1073741824, Int.MIN_VALUE)
            // A global layout listener fires on every layout pass and is never removed here, so
            // the flag limits positioning to the first pass.
            var onlyOneTime = false
            iclIndicator.viewTreeObserver.addOnGlobalLayoutListener {
                if (onlyOneTime) return@addOnGlobalLayoutListener
                onlyOneTime = true
                // place the indicator right above the tip icon
                iclIndicator.x = (position[0]
                        - (8 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()).toFloat()
                // The indicator sits above the icon by its own measured height plus 12dp.
                iclIndicator.y = (position[1] - iclIndicator.measuredHeight
                        - (12 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()).toFloat()
            }
            // Any touch on the container detaches the popup and consumes the event.
            clContainer.setOnTouchListener { _, _ ->
                root.detach()
                binding.ivSpeedTip.setImageResource(R.mipmap.ic_tip_normal)
                true
            }
            root.attachTo(this@GuestNetworkActivity)
        }
    }

    /**
     * Builds the device picker; it must run before anything touches the lateinit chooseDevLayout.
     */
    private fun initChooseDev() {
        // Uses the real display size, including system bars, so the parked position is fully
        // off-screen.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        chooseDevLayout = ChooseDevLayout<WifiDevInfo>(
            this,
            R.layout.item_choose_dev,
            {
                // Parks the picker root at the bottom edge before attaching it and returns that
                // same height.
                root.y = displayMetrics.heightPixels.toFloat()
                root.attachTo(this@GuestNetworkActivity)
                displayMetrics.heightPixels.toFloat()
            },
            { holder, d ->
                val info = d.getData()
                // Status flags for a row: manage_mode 2 means unsupported, dev_status 1 means
                // online, and an unused device is dimmed and cannot be selected.
                val unSupport = info.manage_mode == 2
                val online = info.dev_status == 1
                // Example: ver_type 3 with type "ap" counts as out of service, while ver_type 3
                // with type "v7" does not.
                val outOfService = info.ver_type < 4 && info.dev_type != "v7" && info.dev_type != "wrouter"
                val notUse = !info.is_use

                holder.getView<View>(R.id.selectButton).isEnabled = info.is_use
                holder.setText(R.id.devName, info.dev_name.ifEmpty { "--" })
                holder.setText(R.id.devModel, info.dev_mode.ifEmpty { "--" })
                holder.setText(R.id.devMemory, getString(R.string.mixdetail_dynamic_input_mem, info.user_num))
                holder.setText(R.id.tvDevIp, info.dev_ip.trim().replace(" ", "").ifEmpty { "--" })
                holder.setGone(R.id.tvDevDefault, info.bind_status)
                // Memory and IP rows share one condition: online, supported, in service and in
                // use.
                holder.setGone(R.id.devMemory, !unSupport && online && !outOfService && !notUse)
                holder.setGone(R.id.tvDevIp, !unSupport && online && !outOfService && !notUse)
                holder.setGone(R.id.tv_content, unSupport || !online || outOfService)
                holder.setAlpha(R.id.chooseDevItemRL, if (!notUse) 1.0f else 0.4f)
                // Label priority: offline first, then unsupported, then out of service.
                holder.setText(R.id.tv_content, if (!online) getString(R.string.mixdetail_dynamic_offline)
                else if (unSupport) getString(R.string.ap_detail)
                else if (outOfService) getString(R.string.dev_out_of_service)
                else "")

                Glide.with(mContext)
                    .load(mApp.getDevIconUrl(info.dev_mode))
                    .placeholder(CommonUtils.getDefaultDevIcon(info.dev_mode, info.dev_type))
                    .error(CommonUtils.getDefaultDevIcon(info.dev_mode, info.dev_type))
                    .into(holder.getView<View>(R.id.ivDevIcon) as ImageView)

                holder.setChecked(R.id.selectButton, d.isChecked())
                holder.setGone(R.id.selectButton, true)
                holder.addOnClickListener(R.id.selectButton)
                holder.addOnClickListener(R.id.chooseDevItemRL)

                // Opens a tip whose title and text follow the same priority as the row label, with
                // the device name coloured.
                holder.getView<TextView>(R.id.tv_content).setOnClickListener {
                    val buffer = StringBuffer()
                    val title: String
                    if (!online) {
                        title = getString(R.string.mixdetail_dynamic_offline_title)
                        buffer.append(getString(R.string.device_offline_tip, info.dev_name, info.dev_mode))
                    } else if (unSupport) {
                        title = getString(R.string.ap_detail_tip2)
                        buffer.append(getString(R.string.ap_detail_tip3, info.dev_name, info.dev_mode))
                    } else if (outOfService) {
                        title = getString(R.string.dev_out_of_service_title)
                        buffer.append(getString(R.string.dev_out_of_service_format, info.dev_name, info.dev_mode))
                    } else {
                        title = ""
                    }
                    val span = ForegroundColorSpan(resources.getColor(R.color.main_theme_color))
                    val builder = SpannableStringBuilder(buffer.toString())
                    // The span covers the first occurrence of the device name in the built text.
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
                // Any saved selection switches to partial mode with exactly the chosen devices.
                devList = saveDev
                binding.tvChooseDev.text = getString(R.string.effect_range_part) + "(" + devList.size + ")"
                val mWindow: Window = window!!
                // Restores resize mode, since setCustomLimit may have set adjust-nothing.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            },
            isEmptyConfig
        )
    }

    /**
     * Wires every handler on the page; initActivity calls it once after the picker exists.
     */
    private fun initEvent() = binding.apply{
        csvGuestSwitch.switchBtn.setOnClickListener {
            // A timer that is neither empty nor "[]" makes toggling show a tip about the schedule.
            if (!wirelessInfo.timer.isNullOrEmpty() && wirelessInfo.timer != "[]") {
                ToastUtils2.showTip(if (csvGuestSwitch.switchBtn.isChecked) R.string.guest_timer_on_tip else R.string.guest_timer_off_tip)
            }
            setPageEnable(csvGuestSwitch.switchBtn.isChecked && !fromV7)
        }
        llAdvance.setOnClickListener{
            setShowAdvance(!showAdvance)
        }
        csvSafeMode.onSingleClick {
            showEncryptPicker(csvSafeMode, csvWifiPassword)
        }
        // Both the icon and the label open the device picker dialog.
        arrayOf<View>(ivChooseDev, tvChooseDevLabel).forEach { v ->
            v.setOnClickListener {
                createBottomDialog(ChooseDevDialog(this@GuestNetworkActivity, this)).show()
            }
        }
        // Client count is limited to 3 digits and VLAN to 4, and both reject any non-digit.
        csvMaxUser.etInput.setMaxLength(3)
        csvMaxUser.etInput.addInputFilters(regexFilter("[^0-9]"))
        csvVlanId.etInput.setMaxLength(4)
        csvVlanId.etInput.addInputFilters(regexFilter("[^0-9]"))
        // In fromV7 mode, taps on the controls are silently ignored; otherwise a switched-off page
        // shows the enable-first tip.
        rlSpeedControl.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                showLimitPopup()
            } else if (!fromV7) {
                ToastUtils2.showTip(R.string.guest_enable_first)
            }
        }
        ivSpeedTip.setOnClickListener { showSpeedTip(R.string.guest_speed_tip) }
        tvBand24g.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                is24g = !is24g
                it.isSelected = is24g
                ivChecked24g.isVisible = is24g
                // Re-queries the device list with the new band set, so the picker reflects the
                // chosen bands.
                presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
            } else if (!fromV7) {
                ToastUtils2.showTip(R.string.guest_enable_first)
            }
        }
        tvBand5g1.setOnClickListener {
            if (csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                is5g = !is5g
                it.isSelected = is5g
                ivChecked5g.isVisible = is5g
                presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
            } else if (!fromV7) {
                ToastUtils2.showTip(R.string.guest_enable_first)
            }
        }
        // The timer needs at least one band; otherwise a tip appears and advanced options open so
        // the band row is visible.
        llTimer.setOnClickListener {
            if (!is24g && !is5g) {
                DialogUtils.createTipDialog(this@GuestNetworkActivity, "", getString(R.string.wifi_band_choose_first), "")
                    .setOnClickListener { dialog, view ->
                        if (view.id == R.id.btn_dialog_confirm) {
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
            // The enabled state is read from the switch at tap time, not from wirelessInfo.
            val enable = csvGuestSwitch.isChecked

            val ssid = csvWifiName.etText.toString().trim()
            val max = csvMaxUser.etText.toString().toIntOrDefault(0)
            // The VLAN input is converted with 1 as its default; empty input is rejected
            // separately below.
            val vlan = csvVlanId.etText.toString().toIntOrDefault(1)
            var invalid: Boolean
            // Partial mode with no chosen devices is invalid but still runs the field checks so
            // all errors show together.
            if (CommonUtils.isEmpty(devList) && !allDevMode) {
                ToastUtils2.showTip(R.string.effect_range_error)
                invalid = true
            } else {
                invalid = false
            }
            // Field checks run only when enabling or creating; turning off an existing config
            // skips them.
            if (enable || isEmptyConfig) {
                csvWifiName.clearError()
                if (csvWifiName.etInput.text.isNullOrEmpty() || csvWifiName.etInput.text.toString().isEmpty()) {
                    csvWifiName.showError(R.string.mixdetail_network_name_limit)
                }
                // A name made only of spaces is cleared and flagged.
                if (csvWifiName.etText.toString().isNotEmpty()
                    && csvWifiName.etText.toString().replace(" ", "").isEmpty()) {
                    csvWifiName.setEtText("")
                    csvWifiName.showError(R.string.mixdetail_network_name_limit)
                }
                // Deeper name and password checks run only if the basic name check passed.
                if (!csvWifiName.hasError()) {
                    if (!DetectedDataValidation.isValidSsid(ssid)) {
                        csvWifiName.showError(R.string.device_setting_wifi_tip)
                    }
                    // A trimmed password length of 1 to 7 or exactly 64 gets the error; length 0
                    // and lengths 8 to 63 pass.
                    if (csvWifiPassword.etText.toString().trim().length != 64) {
                        val length = csvWifiPassword.etText.toString().trim().length
                        if (length in 1..7) {
                            csvWifiPassword.showError(R.string.device_setting_wifi_password_tip)
                        }
                    } else {
                        csvWifiPassword.showError(R.string.device_setting_wifi_password_tip)
                    }
                }
                if (!is24g && !is5g && (enable || isEmptyConfig)) {
                    ToastUtils2.showTip(R.string.wifi_band_all_check_tip)
                    invalid = true
                }
                if (csvWifiName.hasError()) {
                    invalid = true
                }
                // Collects errors already set on the password and band views.
                for (v in arrayOf(csvWifiPassword, csvWifiBand)) {
                    if (v.hasError()) {
                        invalid = true
                    }
                }
                if (csvMaxUser.etText.toString().isEmpty()) {
                    csvMaxUser.showError(R.string.mixdetail_network_name_limit)
                    invalid = true
                } else if (max < 1 || max > 128) {
                    csvMaxUser.showError(R.string.wifi_edit_100)
                    invalid = true
                }
                // Missing or out-of-range VLAN values leave the handler at once, so nothing is
                // built or sent.
                if (csvVlanId.etText.toString().isEmpty()) {
                    csvVlanId.showError(R.string.mixdetail_network_name_limit)
                    return@setOnClickListener
                }
                // Accepts 1 to 4094; for example 4095 is rejected.
                if (1 > vlan || vlan >= 4095) {
                    csvVlanId.showErrorText(getString(R.string.scope_dialog_scopeValue, 1, 4094))
                    return@setOnClickListener
                }
            }
            if (!invalid) {
                // checked devices of these types get the external update tip
                var hasExternalDev = false
                // In all-device mode every listed item counts; otherwise only checked ones do.
                // Types v7 and wrouter trigger the band notice.
                for (item in chooseDevLayout.getItemInfos()) {
                    if ((item.isChecked() || allDevMode) && (item.getData().dev_type == "v7" || item.getData().dev_type == "wrouter")) {
                        hasExternalDev = true
                    }
                }
                // wirelessInfo still holds the loaded VLAN here, because the new value is written
                // only below.
                val vlanChanged = vlan != wirelessInfo.vlan_id
                // An empty password relabels the security row, and that label is what
                // toEncryptValue converts below.
                if (csvWifiPassword.etText.length == 0) {
                    csvSafeMode.setValueText(getString(R.string.wifi_edit_no_password))
                }
                val list = ArrayList<NewDevInfo>()
                // In all-device mode the device list is sent empty.
                if (!allDevMode) {
                    for (info in devList) {
                        list.add(NewDevInfo(info.sn, info.dev_type, info.dev_mode, ""))
                    }
                }
                // Status, project and guest tag are always written; the remaining fields only when
                // enabling or creating, so turning off keeps the stored values.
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
                // Starts the dialog chain that ends in confirmSave.
                showDeleteDialogIfNeeded(hasExternalDev, vlanChanged, NewWirelessCreate(list, wirelessList, wirelessInfo.tag))
            }
        }
        // Taps on fields of a switched-off page explain that it must be enabled first.
        arrayOf<View>(csvWifiName, csvWifiName.etInput, csvWifiPassword, csvWifiPassword.etInput, csvWifiBand,
            tvGuestBandTip, csvMaxUser, csvMaxUser.etInput, csvVlanId, csvVlanId.etInput).forEach { v ->
            v.setOnClickListener {
                if (!csvGuestSwitch.switchBtn.isChecked && !fromV7) {
                    ToastUtils2.showTip(R.string.guest_enable_first)
                }
            }
        }
    }

    /**
     * Example: 20 becomes "20 " followed by the unit string resource; 0 becomes the no-limit text.
     */
    private fun speedText(rate: Int): String {
        return if (rate == 0) getString(R.string.no_limit) else "$rate ${getString(2131821139)}"
    }

    // 0: no limit, 1: 10/20, 2: 10/50, 3: custom
    private fun limitIndex(): Int {
        val up = guestUpRate
        val down = guestDownRate
        // Example: up 10 and down 50 gives 2; up 20 and down 20 gives 3.
        return if (up == down && up == 0) 0 else if (down == 20 && up == 10) 1 else if (down == 50 && up == 10) 2 else 3
    }

    /**
     * Focusability follows enable, while each input's enabled state and alpha follow fromV7 only;
     * row alpha follows the switch.
     */
    private fun setPageEnable(enable: Boolean) {
        binding.apply {
            arrayOf(csvMaxUser.etInput, csvMaxUser.etInput, csvVlanId.etInput, csvWifiName.etInput, csvWifiPassword.etInput).forEach {
                it.isFocusable = enable
                it.isFocusableInTouchMode = enable
                it.isEnabled = !fromV7
                it.alpha = if (!fromV7) 1.0f else 0.4f
            }
            arrayOf<View>(csvWifiName, csvWifiPassword, csvSafeMode, csvWifiBand, csvMaxUser, rlSpeedControl, csvVlanId).forEach {
                it.alpha = if (binding.csvGuestSwitch.switchBtn.isChecked) 1.0f else 0.4f
            }
            // Callers always pass false in fromV7 mode, so there the switch itself is disabled and
            // dimmed and the timer row is hidden.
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

    /**
     * Toggles advanced rows; the VLAN row never appears in fromV7 mode, and the band tip also
     * needs needBandTip.
     */
    private fun setShowAdvance(show: Boolean) {
        showAdvance = show
        binding.apply {
            tvAdvance.text = getString(if (show) R.string.wifi_edit_fewer_options else R.string.more_settings)
            ivAdvance.setImageResource(if (show) R.mipmap.illustration_arrows_down_normal else R.mipmap.illustration_arrows_normal)
            arrayOf<View>(csvSafeMode, rlSpeedControl, csvWifiBand, csvMaxUser).forEach {
                it.visibleOrGone(show)
            }
            csvVlanId.visibleOrGone(show && !fromV7)
            tvGuestBandTip.visibility = if (needBandTip && show) View.VISIBLE else View.GONE
        }
    }

    override fun getContentViewResId() = R.layout.activity_guest


    override fun showWirelessCfg(data: NewWirelessCfg) {
        // An empty response yields defaults: "Guest", 40 clients, VLAN 1, no limit, both bands,
        // all devices.
        isEmptyConfig = data.data.isEmpty()
        if (isEmptyConfig) {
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
            // Only the first entry is edited.
            wirelessInfo = data.data[0]
        }

        bindWirelessInfo()

        // In fromV7 mode no device list is requested.
        if(!fromV7){
            presenter.getWifiDevNew(WifiDevBody(wirelessInfo.id, wirelessInfo.ssid, 1, listOf(if (is24g) 1 else 0, if (is5g) 1 else 0, 0)))
        }
    }

    /**
     * A null list leaves the picker unchanged; devList is then rebuilt from the picker's checked
     * items either way.
     */
    override fun getWirelessDevListSuccess(devList: List<WifiDevInfo>?) {
        devList?.let {
            chooseDevLayout.updateItems(it)
        }
        hasDevices = !devList.isNullOrEmpty()
        this.devList = chooseDevLayout.getCheckedItems()
        // The label shows whole range, or partial range with the count, for example "(3)".
        binding.tvChooseDev.text = if (allDevMode) getString(R.string.effect_range_whole) else getString(R.string.effect_range_part) + "(" + this.devList.size + ")"
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        fromV7 = intent.getBooleanExtra("fromV7",false)

        fromDetail = intent.getBooleanExtra("key_wifi_from_detail",false)
        if (fromV7) {
            // API 33 and later use the typed getSerializableExtra overload; older versions cast,
            // giving null on a mismatch.
            val w: NewWirelessInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("guest_info", NewWirelessInfo::class.java)
            } else {
                intent.getSerializableExtra("guest_info") as? NewWirelessInfo
            }

            w?.let {
                wirelessInfo = it
                // The intent config is forced to both bands.
                it.radio = listOf(1, 1, 0)
            }
        }

        setColor(R.color.color_white)

        binding.titleBar.apply{
            tvTitle.text = getString(R.string.guest_network)
            ivBack.setOnClickListener{
               onBackPressedDispatcher.onBackPressed()
            }
        }

        binding.apply {
            val nameInput = csvWifiName.etInput
            nameInput.addInputFilters(CommonUtils.emojiFilter())
            nameInput.setMaxLength(32)
            // A placeholder name until the config arrives.
            csvWifiName.setEtText("Guest")
            val pwdInput = csvWifiPassword.etInput
            // The password rejects characters outside \x00-\x80 and any whitespace, and is capped
            // at 64.
            pwdInput.addInputFilters(regexFilter("""[^\x00-\x80]+"""), regexFilter("""\s+"""))
            pwdInput.setMaxLength(64)
            pwdInput.addTextChangedListener(PasswordWatcher(this, this@GuestNetworkActivity))
        }
        // Must run before showWirelessCfg below, which uses the lateinit chooseDevLayout.
        initChooseDev()
        initEvent()
        // fromV7 binds the intent config immediately because onResume does not load it.
        if(fromV7){
            showWirelessCfg(NewWirelessCfg(listOf(wirelessInfo)))
        }
    }

    override fun createPresenter() = GuestWifiPresenter(this)

    /**
     * Closes the page 1500 ms after the success toast; saving is not reset because the page
     * closes.
     */
    override fun onSaveSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.device_setting_wifi_save_success)
        delayFinish(1500L)
    }

    override fun onRequestFailed(code: Int) {
        hideConfigDialog()
        saving = false
        Logger.e("setGuestWifiInfoFail:$code")
        // The listed codes keep the page open for another try; any other failure closes it after
        // 1500 ms.
        if (code != 15002 && code != 10069 && code != 10073 && code != 10070 && code != 10074) delayFinish(1500L)
    }

    /**
     * Shows the band tip if any maintained entry has subType v7 or wrouter.
     */
    override fun showMaintainList(bean: MaintainListResp?) {
        needBandTip = false
        if (bean != null && bean.result != null) {
            needBandTip =
                bean.result.any { b ->
                    b.subType != null && (TextUtils.equals("v7", b.subType) || TextUtils.equals("wrouter", b.subType))
                }
        }
        binding.tvGuestBandTip.visibleOrGone(needBandTip && showAdvance)
    }

    /**
     * Back first hides an open device picker and only then leaves the page.
     */
    override fun onBackPressed() {
        if(!chooseDevLayout.isHidden()){
            chooseDevLayout.hideList()
        }else{
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Runs on every resume, so coming back from another screen rebinds the form from fresh server
     * data.
     */
    override fun onResume() {
        super.onResume()
        if (!fromV7) presenter.loadWirelessCfg()
        presenter.loadMaintainList()

    }

    /**
     * Centered hint dialog used by the picker rows' status tips.
     */
    fun showDevTip(title: String, tip: SpannableStringBuilder) {
        createDialog(17) { dialog ->
            HintDialogBinding.inflate(layoutInflater).apply {
                clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                clBg.setCornerRadius(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f, 0.0f, 0.0f
                )
                tvTitle.text = title
                tvTip.text = tip
                btnOk.text = getString(R.string.ok)
                btnOk.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }


    companion object {
    }
}
