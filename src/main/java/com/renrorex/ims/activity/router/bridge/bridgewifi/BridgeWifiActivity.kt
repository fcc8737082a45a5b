/*
 * Shows a bridge's Wi-Fi settings (name, password, encryption, cipher and hidden flag), lets the
 * user edit them and sends a BridgeWifiBody to the presenter. The starting values come from the
 * "bridgeWifi" intent extra, and every field starts locked until the lock toggle is tapped. The
 * chosen encryption decides whether the password and security rows are shown, and which cipher
 * options the security dialog offers. Save validates the input and builds the request body. For
 * group devices whose name, password, cipher or encryption changed, a confirm dialog comes before
 * the request. The presenter reports back through setSuccess or showError, and both close the
 * saving dialog.
 */
package com.renrorex.ims.activity.router.bridge.bridgewifi

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.BridgeWifi
import com.renrorex.ims.network.bean.BridgeWifiBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityBridgeWifiBinding
import databinding.DeleteCloudDialogBinding
import app.util.ActivityLifecycleHelper
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.cipherKeyFromLabel
import app.util.cipherLabel
import app.util.createRejectMatchingFilter
import app.util.limitInputLength
import app.util.securityKeyFromLabel
import app.util.securityLabel
import app.util.setMarginsPx
import app.util.createCustomDialog

class BridgeWifiActivity : BaseActivity<BridgeWifiPresenter>(), BridgeWifiView {
    /**
     * The first access inflates the layout and calls setContentView, so the first use of binding
     * in initActivity is what attaches the view tree.
     */
    private val binding by lazy {
        ActivityBridgeWifiBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }
    /**
     * Starts true to match the setFieldsEnabled(false) call in initActivity. Every click handler
     * in initEvent checks it before allowing an edit.
     */
    private var isLocked = true
    /**
     * Taken from the intent with toString(), so a missing extra becomes the text "null" rather
     * than null.
     */
    private var sn: String = ""
    private var isGroup: Boolean = false
    /**
     * The settings as received. When null, nothing is pre-filled, the saved channel and radio are
     * null, and Save never asks for confirmation.
     */
    private var bridgeWifi: BridgeWifi? = null
    /**
     * Encryption labels in dialog order, filled in initActivity before any dialog can open.
     */
    private var encryptTypes: List<String> = emptyList()
    /**
     * Cipher labels rebuilt by updateSecurityOptions. The list stays empty until an encryption
     * other than none has been applied.
     */
    private var securityTypes: List<String> = emptyList()
    override fun createPresenter() = BridgeWifiPresenter(this)

    /**
     * Preselects the entry whose label matches the row's current text. indexOf gives -1 when the
     * text is not in the list. Picking none hides the password and security rows; any other pick
     * shows them and rebuilds the cipher list.
     */
    private fun showEncryptDialog() {
        CommonUtils.hideKeyboard(this)
        val selectDialog = SelectDialog(
            this,
            encryptTypes,
            true,
            encryptTypes.indexOf(binding.csvEncrypt.valueText)
        )
        selectDialog.setTitle(getString(R.string.csv_radio_setting_encrypt))
        selectDialog.setSearchable(false)
        selectDialog.setCancelable(false)
        selectDialog.setOnItemSelectedListener { _, _, selectedItem ->
            binding.csvEncrypt.setValueText(selectedItem)
            if (selectedItem == getString(R.string.cipher_none)) {
                binding.csvWifiPassword.visibility = View.GONE
                binding.csvSecurity.visibility = View.GONE
            } else {
                binding.csvWifiPassword.visibility = View.VISIBLE
                binding.csvSecurity.visibility = View.VISIBLE
                // Reads back the label that was just set, so the cipher list matches the new
                // encryption.
                updateSecurityOptions(binding.csvEncrypt.valueText.toString())
            }
            selectDialog.dismiss()
        }
        selectDialog.setOnDismissListener {
            selectDialog.dismiss()
        }
        selectDialog.show()
    }

    /**
     * Maps an encryption label to its allowed cipher labels. WPA1/WPA2 offers AES and AES+TKIP.
     * Every other non-none label, such as WPA2 or WPA3, also offers TKIP.
     */
    private fun updateSecurityOptions(enc: String) {
        securityTypes = when (enc) {
            getString(R.string.cipher_none) -> {
                emptyList()
            }
            getString(R.string.csv_radio_setting_safe_wpa1_wpa2) -> {
                listOf(
                    getString(R.string.wifi_cipher_type_aes),
                    getString(R.string.wifi_cipher_type_aes_and_tkip)
                )
            }
            else -> {
                listOf(
                    getString(R.string.wifi_cipher_type_aes),
                    getString(R.string.wifi_cipher_type_aes_and_tkip),
                    getString(R.string.wifi_cipher_type_tkip)
                )
            }
        }
        // Fall back to the first option when the current one is not offered for this encryption
        if (securityTypes.isNotEmpty() &&
            binding.csvSecurity.valueText.isNotEmpty() &&
            !securityTypes.contains(binding.csvSecurity.valueText)
        ) {
            binding.csvSecurity.setValueText(securityTypes[0])
        }
    }

    /**
     * Works like showEncryptDialog, but over securityTypes, so its options depend on the last
     * updateSecurityOptions call.
     */
    private fun showSecurityDialog() {
        CommonUtils.hideKeyboard(this)
        val selectDialog = SelectDialog(
            this,
            securityTypes,
            true,
            securityTypes.indexOf(binding.csvSecurity.valueText)
        )
        selectDialog.setTitle(getString(R.string.wifi_cipher_type_title_2g))
        selectDialog.setSearchable(false)
        selectDialog.setCancelable(false)
        selectDialog.setOnItemSelectedListener { _, _, selectedItem ->
            binding.csvSecurity.setValueText(selectedItem)
            selectDialog.dismiss()
        }
        selectDialog.setOnDismissListener {
            selectDialog.dismiss()
        }
        selectDialog.show()
    }

    /**
     * Changes only focusability and alpha (0.4 when disabled). The rows' click listeners still
     * fire, so the isLocked checks in initEvent are what block the dialogs. The hide switch is
     * only dimmed, not disabled.
     */
    private fun setFieldsEnabled(isEnabled: Boolean) {
        binding.csvWifiName.etInput.apply {
            isFocusable = isEnabled
            isFocusableInTouchMode = isEnabled
            alpha = if (isEnabled) 1f else 0.4f
        }

        val viewsToDim = arrayOf(
            binding.csvEncrypt.tvValue,
            binding.csvEncrypt.ivNext,
            binding.csvSecurity.tvValue,
            binding.csvSecurity.ivNext,
            binding.csvWifiPassword.etInput,
            binding.csvWifiPassword.ivEnd
        )
        viewsToDim.forEach {
            it.isFocusable = isEnabled
            it.isFocusableInTouchMode = isEnabled
            it.alpha = if (isEnabled) 1f else 0.4f
        }
        binding.csvHide.switchBtn.alpha = if (isEnabled) 1f else 0.4f
        binding.btnSave.isEnabled = isEnabled
    }

    /**
     * Builds the confirm dialog for group saves. Confirm closes it, shows the saving dialog and
     * sends the already-built config. Cancel only closes it, so nothing is sent.
     */
    private fun showConfirmDialog(message: SpannableStringBuilder, config: BridgeWifiBody) {
        createCustomDialog(this, Gravity.CENTER) { dialog ->
            val binding =
                DeleteCloudDialogBinding.inflate(
                    layoutInflater
                ).apply {
                    clBg.setBackgroundResource(R.drawable.bg_dialog_verical)
                    // Converts 24 dp to pixels, adding 0.5 for rounding. At density 2 this gives
                    // 48.5.
                    clBg.setMarginsPx(
                        RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                        RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                        0f,
                        0f
                    )
                    tvTitle.text = getString(R.string.router_forward_confirm_changes)
                    tvMessage.text = message
                    btnConfirm.apply {
                        text = getString(R.string.btn_confirm)
                        setOnClickListener {
                            dialog.dismiss()
                            showSavingConfigDialog()
                            presenter.saveWifiSettings(config)
                        }
                    }
                    btnCancel.apply {
                        text = getString(R.string.btn_cancel)
                        setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                }
            binding.root
        }.show()
    }

    /**
     * Only closes the saving dialog. The error code is ignored and the edited fields stay as they
     * are, so the user can retry.
     */
    override fun showError(code: Int) {
        hideConfigDialog()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_bridge_wifi
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.commonBackground)
        // Nullable cast; a missing extra leaves bridgeWifi null and the form empty.
        bridgeWifi = intent.getSerializableExtra("bridgeWifi") as BridgeWifi?
        sn = intent.getStringExtra("sn").toString()
        isGroup = intent.getBooleanExtra("isGroup", false)
        encryptTypes = listOf(
            getString(R.string.cipher_none),
            getString(R.string.csv_radio_setting_safe_wpa1_wpa2),
            getString(R.string.csv_radio_setting_safe_wpa2),
            getString(R.string.csv_radio_setting_safe_wpa3)
        )
        // The Wi-Fi name rejects emoji and is capped at 32 characters.
        binding.csvWifiName.etInput.apply {
            addInputFilters(CommonUtils.emojiFilter())
            limitInputLength(32)
        }
        binding.csvWifiPassword.etInput.apply {
            // The password rejects characters outside the \x00–\x80 range and any whitespace, and
            // is capped at 64 characters.
            addInputFilters(
                createRejectMatchingFilter("[^\\x00-\\x80]+"),
                createRejectMatchingFilter("\\s+")
            )
            limitInputLength(64)
        }

        bridgeWifi?.let {
            binding.csvWifiName.etText = it.ssid.toString()
            binding.csvWifiPassword.etText = it.passwd.toString()
            // The stored encrypt and security values are keys. securityLabel and cipherLabel turn
            // them into the labels the dialogs list; Save maps them back to keys.
            binding.csvEncrypt.setValueText(securityLabel(it.encrypt, mContext))
            binding.csvSecurity.setValueText(cipherLabel(it.security, mContext))
            // A hide value of 1 means the network is hidden. Any other value leaves the switch
            // off.
            binding.csvHide.switchBtn.isChecked = it.hide == 1
            if (binding.csvEncrypt.valueText == getString(R.string.cipher_none)) {
                binding.csvWifiPassword.visibility = View.GONE
                binding.csvSecurity.visibility = View.GONE
            } else {
                binding.csvWifiPassword.visibility = View.VISIBLE
                binding.csvSecurity.visibility = View.VISIBLE
                updateSecurityOptions(binding.csvEncrypt.valueText.toString())
            }
        }
        setFieldsEnabled(false)

        binding.titleBar.apply {
            back.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            title.text = getString(R.string.router_forward_wlan_settings)
        }

        // Flips the lock, then updates the label, its colour (blue when unlocked) and the icon
        // before enabling or disabling the fields.
        binding.lockToggle.setOnClickListener {
            CommonUtils.hideKeyboard(this)
            isLocked = !isLocked
            binding.tvLockStatus.text =
                getString(if (isLocked) R.string.util_lock else R.string.util_unlock)
            binding.tvLockStatus.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (isLocked) R.color.seekBarTxt else R.color.blue
                )
            )
            binding.ivLock.setImageResource(if (isLocked) R.drawable.ic_lock else R.drawable.ic_unlock)
            setFieldsEnabled(!isLocked)
        }
        initEvent()
    }

    private fun initEvent() {
        // While locked, taps on a row or its input only show the unlock hint. Once unlocked, these
        // listeners do nothing and the input takes focus.
        binding.csvWifiName.setOnClickListener {
            if (isLocked)
                ToastUtils2.showToast(R.string.util_advanced_unlock)
        }
        binding.csvWifiName.etInput.setOnClickListener {
            if (isLocked)
                ToastUtils2.showToast(R.string.util_advanced_unlock)
        }
        binding.csvWifiPassword.setOnClickListener {
            if (isLocked)
                ToastUtils2.showToast(R.string.util_advanced_unlock)
        }
        binding.csvWifiPassword.etInput.setOnClickListener {
            if (isLocked)
                ToastUtils2.showToast(R.string.util_advanced_unlock)
        }
        binding.csvHide.setOnClickListener {
            if (isLocked)
                ToastUtils2.showToast(R.string.util_advanced_unlock)
        }
        // The switch has already toggled when this runs, so while locked the checked state is
        // flipped back and the hint is shown.
        binding.csvHide.switchBtn.setOnClickListener {
            if (isLocked) {
                binding.csvHide.isChecked = !binding.csvHide.isChecked
                ToastUtils2.showToast(R.string.util_advanced_unlock)
            }
        }
        binding.csvEncrypt.setOnClickListener {
            if (isLocked) ToastUtils2.showToast(R.string.util_advanced_unlock) else showEncryptDialog()
        }
        binding.csvSecurity.setOnClickListener {
            if (isLocked) ToastUtils2.showToast(R.string.util_advanced_unlock) else showSecurityDialog()
        }
        // Local to initEvent and captured by the Save listener, so the timestamp survives between
        // taps.
        var lastClickTime = 0L
        binding.btnSave.setOnClickListener {
            // Ignore repeated taps within 500 ms
            val currentTime = System.currentTimeMillis()
            // Example: taps at 1000 ms and 1300 ms are 300 ms apart, so the second is ignored.
            if (currentTime - lastClickTime < 500) return@setOnClickListener
            lastClickTime = currentTime
            val wifiName = binding.csvWifiName.etText.toString().trim()
            // A hidden password row (encryption none) counts as an empty password.
            var wifiPassword = binding.csvWifiPassword.run {
                if (visibility == View.VISIBLE) etText.toString().trim() else ""
            }
            // An empty password forces the "NONE" key whatever label is shown. Otherwise the label
            // is mapped to its key, which may be empty; that case is checked below.
            val encrypt =
                if (wifiPassword.isNullOrEmpty()) "NONE" else securityKeyFromLabel(
                    binding.csvEncrypt.valueText.toString(),
                    mContext
                )
            // With no password, the original cipher is kept. Otherwise the selected label is
            // mapped to its key.
            var safeType =
                if (wifiPassword.isNullOrEmpty()) bridgeWifi?.security else cipherKeyFromLabel(
                    binding.csvSecurity.valueText.toString(),
                    mContext
                )
            // Collects failures rather than returning early, so both the name and password errors
            // can show in one tap.
            var isBreak = false
            // A blank name is cleared, so whitespace-only input shows the empty-field error on an
            // empty box.
            if (wifiName.isEmpty()) {
                binding.csvWifiName.etText = ""
                binding.csvWifiName.showErrorRes(R.string.cd_data_null)
                isBreak = true
            } else if (!DetectedDataValidation.isValidName(wifiName)) {
                binding.csvWifiName.showErrorRes(R.string.util_err_key)
                isBreak = true
            }
            if (encrypt != "NONE") {
                if (safeType.isNullOrEmpty()) {
                    ToastUtils2.showToast(R.string.router_forward_please_select_encryption_method)
                    isBreak = true
                }
                // The password must be 8 to 63 characters. A length of 64 is rejected, and so is 1
                // to 7; an empty password never reaches here because it means "NONE".
                if (binding.csvWifiPassword.visibility == View.VISIBLE) {
                    if (wifiPassword.length == 64) {
                        binding.csvWifiPassword.showErrorRes(R.string.info_key_49)
                        isBreak = true
                    } else if (wifiPassword.length in 1..7) {
                        binding.csvWifiPassword.showErrorRes(R.string.info_key_49)
                        isBreak = true
                    }
                }
            } else {
                // Without encryption, the password and cipher are sent empty.
                wifiPassword = ""
                safeType = ""
            }
            // An empty key means the encryption label had no mapping. The user is asked to pick
            // one and nothing is sent, even if other checks passed.
            if (encrypt.isEmpty()) {
                ToastUtils2.showToast(R.string.security_engine_please_select_encrypt_type)
            } else if (!isBreak) {
                val bridgeWifiBody = BridgeWifiBody(
                    sn, BridgeWifi(
                        wifiName,
                        wifiPassword,
                        encrypt,
                        safeType,
                        if (binding.csvHide.isChecked) 1 else 0,
                        bridgeWifi?.channel,
                        bridgeWifi?.radio
                    )
                )
                // A standalone device, or one with no original settings, saves at once.
                if (!isGroup || bridgeWifi == null) {
                    showSavingConfigDialog()
                    presenter.saveWifiSettings(bridgeWifiBody)
                } else {
                    val stringBuffer = StringBuffer()
                    // A changed name, password or cipher triggers a confirm message with the new
                    // name highlighted in blue. The span starts at the first match of the name in
                    // the formatted text; for example, "Home" at index 10 colours characters 10 to
                    // 13.
                    if (bridgeWifi!!.ssid != wifiName ||
                        bridgeWifi!!.passwd != wifiPassword ||
                        bridgeWifi!!.security != safeType
                    ) {
                        stringBuffer.append(getString(R.string.router_forward_sub_device_wan_card_text1, wifiName))
                        val sizeSpan =
                            ForegroundColorSpan(resources.getColor(R.color.blue))
                        val builder = SpannableStringBuilder(stringBuffer.toString())
                        val wanPortEdt1Start =
                            stringBuffer.toString().indexOf(
                                wifiName,
                                0,
                                false
                            )
                        builder.setSpan(
                            sizeSpan,
                            wanPortEdt1Start,
                            wanPortEdt1Start + wifiName.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        showConfirmDialog(builder, bridgeWifiBody)
                        return@setOnClickListener
                    } else if (bridgeWifi!!.encrypt != encrypt) {
                        stringBuffer.append(getString(R.string.router_forward_sub_device_wan_card_text4))
                        showConfirmDialog(
                            SpannableStringBuilder(
                                stringBuffer.toString()
                            ), bridgeWifiBody
                        )
                        return@setOnClickListener
                    }
                    // Reached when none of the compared fields changed, such as only the hide
                    // flag, so it saves without confirmation.
                    showSavingConfigDialog()
                    presenter.saveWifiSettings(bridgeWifiBody)
                }
            }
        }
        // Hides the footer while the soft keyboard is shown, so the Save area does not sit above
        // the keyboard.
        ActivityLifecycleHelper.setKeyboardListener(
            this,
            object : ActivityLifecycleHelper.KeyboardListener {
                override fun keyBoardShow(height: Int) {
                    binding.footer.visibility = View.GONE
                }

                override fun keyBoardHide(height: Int) {
                    binding.footer.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Closes the saving dialog, shows a success toast and finishes the screen after 1500 ms.
     */
    override fun setSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccessToast(R.string.operation_succeeded)
        delayFinish(1500)
    }
}
