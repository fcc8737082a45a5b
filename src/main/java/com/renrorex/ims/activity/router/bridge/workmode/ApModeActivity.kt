/*
 * Lets the user set a bridge device to AP mode by choosing an SSID, password, security mode,
 * encryption and channel, then saves that choice and waits for the device to come back.
 * initActivity reads the device serial, MAC, RF rule and supported functions from the intent, sets
 * input filters and asks the presenter for radio channels; the reply fills the channel list in
 * showChannelInfo. The Next button checks the form, builds a WorkModeBody and shows it in a
 * confirm panel, and Submit sends that body through the presenter. After a successful save a
 * loading dialog stays up while the presenter polls the device, and the online or timeout callback
 * shows a result, then after two seconds closes this screen and the current ModeChooseActivity.
 */
package com.renrorex.ims.activity.router.bridge.workmode

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.RadioChannelBean
import com.renrorex.ims.network.bean.RfRule
import com.renrorex.ims.network.bean.SupportFunRes
import com.renrorex.ims.network.bean.WorkModeBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.CommonLoadDialog
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ApModeBinding
import io.reactivex.Observable
import log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.createRejectMatchingFilter
import app.util.limitInputLength
import app.util.toIntOrDefault
import workmode.WorkModePresenter
import workmode.WorkModeView
import java.util.concurrent.TimeUnit

/**
 * Serves as the WorkModeView for WorkModePresenter, which calls back into showChannelInfo,
 * setSuccess, onSaveError, onChannelError, onDeviceOnline and onPollTimeout.
 */
class ApModeActivity : BaseActivity<WorkModePresenter>(), WorkModeView {
    private lateinit var binding: ApModeBinding
    private var loadDialog: CommonLoadDialog? = null
    /**
     * Set only by a Next press that passes every check; Submit does nothing while it is null, and
     * a later valid Next replaces it.
     */
    private var workModeBody: WorkModeBody? = null
    private var rfRule: RfRule? = null
    /**
     * When cpe_wifi_radio is 1, showChannelInfo reads radio1 and channel_map_1; for any other
     * value or null it reads radio2 and channel_map_2.
     */
    private var supportFunRes: SupportFunRes? = null
    /**
     * Time of the last accepted Submit press, used for the 500 ms debounce.
     */
    private var lastClickTime: Long = 0

    private var deviceSn = ""
    private var macAddress = ""

    private var modeOptions: List<String> = mutableListOf()
    /**
     * Stays empty until a mode other than none is picked, so the encryption dialog has nothing to
     * list before then.
     */
    private var encryptOptions: List<String> = mutableListOf()
    /**
     * Its first entry is the automatic label, which Next sends as channel 0; numeric channels are
     * appended after it.
     */
    private val channelOptions: MutableList<String> = mutableListOf()

    override fun createPresenter(): WorkModePresenter {
        return WorkModePresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.ap_mode
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)

        binding = ApModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        deviceSn = intent.getStringExtra("sn").toString()
        macAddress = intent.getStringExtra("key_mac").toString()
        rfRule = intent.getSerializableExtra("bridgeRf") as RfRule?
        supportFunRes = intent.getSerializableExtra("bridgeSupport") as SupportFunRes?

        modeOptions = listOf(
            getString(R.string.security_none),
            getString(R.string.bridge_network_mode_ax),
            getString(R.string.bridge_network_mode_an),
            getString(R.string.bridge_network_mode_ac)
        )
        channelOptions.add(getString(R.string.bridge_channel_automatic))

        binding.tvModeTitle.text = getString(R.string.bridge_work_mode_title, getString(R.string.bridge_work_mode_ap))

        binding.tvSsidLabel.text = "${getString(R.string.bridge_ssid)}："
        binding.tvPasswordLabel.text = "${getString(R.string.bridge_password)}："
        binding.tvSecurityLabel.text = "${getString(R.string.bridge_network_mode)}："
        binding.tvEncryptLabel.text = "${getString(R.string.bridge_option_encryption)}："
        binding.tvChannelLabel.text = "${getString(R.string.bridge_channel)}："

        // 输入过滤
        addInputFilters(binding.csvWifiName.etInput, CommonUtils.emojiFilter())
        limitInputLength(binding.csvWifiName.etInput, 32)

        addInputFilters(
            binding.csvWifiPassword.etInput,
            createRejectMatchingFilter("[^\\x00-\\x80]+"), // 先禁止非ASCII
            createRejectMatchingFilter("\\s+")             // 再禁止全部空白
        )
        limitInputLength(binding.csvWifiPassword.etInput, 64)

        binding.titleBar.let {
            it.btnBack.setOnClickListener { onBackPressed() }
            it.tvTitle.text = getString(R.string.bridge_set_router_work_mode)
        }

        bindClickListeners()
        // The answer comes back through showChannelInfo, or through onChannelError, which only
        // logs the code.
        presenter.queryRadioChannel(deviceSn)
    }

    private fun bindClickListeners() {
        binding.csvSecurity.setOnClickListener { showModeDialog() }
        binding.csvEncrypt.setOnClickListener { showEncryptDialog() }
        binding.csvChannel.setOnClickListener { showChannelDialog() }
        binding.btnCancel.setOnClickListener { binding.layoutConfirm.visibility = View.GONE }

        binding.btnSubmit.setOnClickListener {
            val now = System.currentTimeMillis()
            // Presses that come within 500 ms of the last accepted one are dropped, so a double
            // tap does not save the same body twice.
            if (now - lastClickTime < 500) return@setOnClickListener
            lastClickTime = now
            workModeBody?.let {
                showSavingConfigDialog()
                presenter.saveWorkMode(it)
            }
        }

        binding.btnNext.setOnClickListener {
            val ssid = binding.csvWifiName.etText.toString().trim()
            // A hidden password field counts as empty, which turns the mode into "NONE" and the
            // encryption into "".
            val pwd = if (binding.csvWifiPassword.isVisible) binding.csvWifiPassword.etText.toString().trim() else ""
            // For example, a typed password with the ax label selected gives "11ax", and any label
            // that is not one of the three offered modes gives "".
            val mode = if (pwd.isEmpty()) "NONE" else securityNameFromLabel(binding.csvSecurity.valueText.toString(), mContext)
            val enc = if (pwd.isEmpty()) "" else securityKeyFromLabel(binding.csvEncrypt.valueText.toString(), mContext)
            val channel = if (binding.csvChannel.valueText == getString(R.string.bridge_channel_automatic)) 0 else binding.csvChannel.valueText.toString().toIntOrDefault()

            var isError = false
            if (ssid.isEmpty()) {
                binding.csvWifiName.etText = ""; binding.csvWifiName.showError(R.string.bridge_ssid_hint_empty); isError = true
            } else if (!DetectedDataValidation.isValidSsid(ssid)) {
                binding.csvWifiName.showError(R.string.bridge_ssid_error)
                isError = true
            }

            // With security on, an encryption must be chosen, and a password of 1 to 7 characters
            // or exactly 64 is rejected. The input limit of 64 means only 8 to 63 characters pass.
            if (mode != "NONE") {
                if (enc.isEmpty()) {
                    ToastUtils2.show(R.string.bridge_empty_encryption_type); isError = true
                }
                if (binding.csvWifiPassword.isVisible) {
                    if (pwd.length == 64) {
                        binding.csvWifiPassword.showError(R.string.bridge_psw_error); isError = true
                    } else if (pwd.length in 1..7) {
                        binding.csvWifiPassword.showError(R.string.bridge_psw_error); isError = true
                    }
                }
            }

            // The mode is empty only when a password was typed but the security label is not ax,
            // an or ac. That case shows a toast and builds no body.
            if (mode.isEmpty()) {
                ToastUtils2.show(R.string.bridge_empty_data)
            } else if (!isError) {
                workModeBody = WorkModeBody(
                    deviceSn,
                    WorkModeBody.WorkModeBean(
                        ssid,
                        1,
                        null,
                        macAddress,
                        null,
                        pwd,
                        mode,
                        enc,
                        channel,
                        null,
                        null
                    )
                )
                // Shows the confirm panel with the values just checked, where Submit or Cancel
                // follows.
                refreshWifiFields()
            }
        }
    }

    /** An offered security mode as the bridge's value ("" for another label). */
    private fun securityNameFromLabel(label: String, context: Context) = when (label) {
        context.getString(R.string.bridge_network_mode_ax) -> "11ax"
        context.getString(R.string.bridge_network_mode_an) -> "11an"
        context.getString(R.string.bridge_network_mode_ac) -> "11ac"
        else -> ""
    }

    /** An offered encryption as the bridge's value ("" for another label). */
    private fun securityKeyFromLabel(label: String, context: Context) = when (label) {
        context.getString(R.string.security_helper_aes) -> "AES"
        context.getString(R.string.security_helper_auto) -> "TKIP&AES"
        context.getString(R.string.security_ccmp_aes) -> "CCMP-AES"
        else -> ""
    }

    /**
     * Sets the encryption choices for the selected mode label: none for the none label, AES and
     * auto for ax, and these two plus CCMP-AES for every other label.
     */
    private fun updateEncryptionOptions(mode: String) {
        encryptOptions = when (mode) {
            getString(R.string.security_none) -> mutableListOf()
            getString(R.string.bridge_network_mode_ax) -> mutableListOf(
                getString(R.string.security_helper_aes),
                getString(R.string.security_helper_auto)
            )
            else -> mutableListOf(
                getString(R.string.security_helper_aes),
                getString(R.string.security_helper_auto),
                getString(R.string.security_ccmp_aes)
            )
        }
        // A chosen encryption that the new mode does not offer, such as CCMP-AES after switching
        // to ax, is replaced by the first option. An empty value stays empty, so Next will then
        // ask for an encryption.
        if (encryptOptions.isNotEmpty() && binding.csvEncrypt.valueText.isNotEmpty() && !encryptOptions.contains(binding.csvEncrypt.valueText)) {
            binding.csvEncrypt.setValueText(encryptOptions[0])
        }
    }

    private fun refreshWifiFields() {
        binding.layoutConfirm.visibility = View.VISIBLE

        // With no security or no password, this also resets the form's security to none and hides
        // its password and encryption fields, so the next Next press sends "NONE".
        if (binding.csvSecurity.valueText == getString(R.string.security_none) || binding.csvWifiPassword.etText.isEmpty()) {
            binding.tvEncryptLabel.visibility = View.GONE
            binding.tvEncryptValue.visibility = View.GONE
            binding.tvPasswordLabel.visibility = View.GONE
            binding.tvPasswordValue.visibility = View.GONE
            binding.tvSecurityValue.text = getString(R.string.security_none)
            binding.csvSecurity.setValueText(getString(R.string.security_none))
            binding.csvEncrypt.visibility = View.GONE
            binding.csvWifiPassword.visibility = View.GONE
        } else {
            binding.tvEncryptLabel.visibility = View.VISIBLE
            binding.tvEncryptValue.visibility = View.VISIBLE
            binding.tvPasswordLabel.visibility = View.VISIBLE
            binding.tvPasswordValue.visibility = View.VISIBLE
            binding.tvPasswordValue.text = binding.csvWifiPassword.etText
            binding.tvEncryptValue.text = binding.csvEncrypt.valueText
            binding.tvSecurityValue.text = binding.csvSecurity.valueText
        }

        // The SSID is shown trimmed, the same way Next trimmed it before building the body.
        binding.tvSsidValue.text = binding.csvWifiName.etText.trim()
        binding.tvChannelValue.text = binding.csvChannel.valueText
    }

    private fun showModeDialog() {
        CommonUtils.hideKeyboard(this)

        val clist = modeOptions
        // indexOf gives -1 when the current label is not in the list, for example while it is
        // still empty.
        val cur = clist.indexOf(binding.csvSecurity.valueText)
        val dialog = SelectDialog(this, clist, true, cur )
        dialog.setTitleText(getString(R.string.bridge_network_mode))
        dialog.setShowConfirm(false)
        dialog.setOutsideCancelable(false)
        dialog.setOnItemSelectedListener { _, _, text ->
            binding.csvSecurity.setValueText(text)
            // Picking none hides the password and encryption inputs, so Next then treats the
            // password as empty.
            if (text == getString(R.string.security_none)) {
                binding.csvWifiPassword.visibility = View.GONE
                binding.csvEncrypt.visibility = View.GONE
            } else {
                binding.csvWifiPassword.visibility = View.VISIBLE
                binding.csvEncrypt.visibility = View.VISIBLE
                // Rebuilds the encryption choices before the user can open that dialog for the new
                // mode.
                updateEncryptionOptions(binding.csvSecurity.valueText.toString())

            }
            dialog.close()
        }
        dialog.setOnCancelClickListener { dialog.close() }
        dialog.showDialog()
    }

    private fun showEncryptDialog() {
        CommonUtils.hideKeyboard(this)

        val clist = encryptOptions

        val cur = clist.indexOf(binding.csvEncrypt.valueText) // 当前索引
        val dialog = SelectDialog(this, clist,true, cur,)
        dialog.setTitleText(getString(R.string.bridge_option_encryption))
        dialog.setShowConfirm(false)
        dialog.setOutsideCancelable(false)
        dialog.setOnItemSelectedListener { _, _, text ->
            binding.csvEncrypt.setValueText(text)
            dialog.close()
        }
        dialog.setOnCancelClickListener { dialog.close() }
        dialog.showDialog()
    }

    private fun showChannelDialog() {
        CommonUtils.hideKeyboard(this)

        val clist = channelOptions
        val cur = clist.indexOf(binding.csvChannel.valueText)

        val dialog = SelectDialog(this, clist, cur, )
        dialog.setTitleText(getString(R.string.bridge_select_channel))
        dialog.setOnItemSelectedListener { _, _, text ->
            binding.csvChannel.setValueText(text)
            dialog.close()
        }
        dialog.setOnCancelClickListener { dialog.close() }
        dialog.setOutsideCancelable(false)
        dialog.showDialog()
    }

    /**
     * Replaces the saving dialog with a loading dialog. Closing it by hand also finishes this
     * screen and the current ModeChooseActivity.
     */
    override fun setSuccess() {
        hideConfigDialog()
        loadDialog = CommonLoadDialog(mContext).apply {
            setOnCloseListener {
                ModeChooseActivity.getCurrent()?.finish()
                this@ApModeActivity.finish()
            }
        }.also { it.showLoading(R.string.bridge_work_mode_setting_work_mode) }
        // Polling ends in onDeviceOnline or onPollTimeout, and both only act while the loading
        // dialog is still showing.
        presenter.pollDeviceStatus(deviceSn)
    }

    override fun onSaveError(code: Int) {
        hideConfigDialog()
    }

    override fun onChannelError(code: Int) {
        Logger.e("getDeviceChannelFailed:$code")
    }

    override fun onPollTimeout() {
        // The timeout callback is moved onto the UI thread before it touches the dialog.
        runOnUiThread {
            loadDialog?.let {
                if (it.isShowing()) {
                    it.showResult(false, R.string.bridge_work_mode_setting_router_timeout)
                    // Keeps the failure result visible for 2000 ms, then dismisses the dialog and
                    // closes both screens on the main thread.
                    Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        loadDialog!!.dismissLoading()
                        ModeChooseActivity.getCurrent()?.finish()
                        finish()
                    }
                }
            }
        }
    }

    override fun onDeviceOnline() {
        loadDialog?.let {
            if (it.isShowing()) {
                it.showResult(true, R.string.bridge_work_mode_setting_router_success)
                // Keeps the success result visible for 2000 ms before closing, the same as the
                // timeout path.
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    loadDialog!!.dismissLoading()
                    ModeChooseActivity.getCurrent()?.finish()
                    finish()
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // While the confirm panel is open, Back only closes the panel through the cancel button
        // instead of leaving the screen.
        if (binding.layoutConfirm.visibility == View.VISIBLE) binding.btnCancel.performClick() else onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Builds the channel list from the RF rule's net mode, country code and bandwidth. It returns
     * early if the rule or the reply is null. Example: radio bandwidths for the mode are [20, 40,
     * 80], the country's map keys are {20, 40}, so bcs is [20, 40]; with rule bandwidth 80, curBc
     * becomes 20, and that country's channels for 20 are sorted and added.
     */
    override fun showChannelInfo(radioChannelBean: RadioChannelBean?) {
        val rf = rfRule
        val chan = radioChannelBean
        if (rf == null || chan == null) return

        val workMode = rf.net_mode_str
        val countryCode = rf.country_code

        val region = mutableListOf<Int>()
        // Picks the same radio as the later channel_map_1 or channel_map_2 lookups, so bandwidths
        // and channels come from the same radio.
        val bcList = if (supportFunRes?.cpe_wifi_radio == 1) chan.radio_net_band_map.radio1 else chan.radio_net_band_map.radio2

        // Only the first entry matching the country code is used. If none matches, region stays
        // empty and the bandwidths are not filtered.
        for (cc in chan.bandwidth_channel_list) {
            if (cc.country_code != countryCode) continue
            if (supportFunRes?.cpe_wifi_radio == 1) region.addAll(cc.channel_map_1.keys)
            else region.addAll(cc.channel_map_2.keys)
            break
        }

        // If the radio map or the net mode has no entry, bcs is empty and curBc keeps the rule's
        // bandwidth.
        var bcs: List<Int> = bcList?.get(workMode) ?: mutableListOf()
        if (region.isNotEmpty()) {
            bcs = bcs.intersect(region.toSet()).toList()
        }

        var curBc = rf.bandwidth
        if (bcs.isNotEmpty() && !bcs.contains(curBc)) curBc = bcs[0]

        val chs = mutableListOf<Int>()
        for (cc in chan.bandwidth_channel_list) {
            if (cc.country_code != countryCode) continue
            if (supportFunRes?.cpe_wifi_radio == 1) {
                // Channels are stored as strings keyed by bandwidth and are turned into ints, so
                // they can be sorted as numbers.
                chs.addAll(cc.channel_map_1[curBc]?.map { it.toIntOrDefault() } ?: listOf())
                if (rfRule!!.dfs == 1) supportFunRes?.dfs_support
            } else {
                chs.addAll(cc.channel_map_2[curBc]?.map { it.toIntOrDefault() } ?: listOf())
                if (rfRule!!.dfs == 1) supportFunRes?.dfs_support
            }
            break
        }

        chs.sort()
        // Channels are added in ascending order and zeros are skipped, since channel 0 already
        // stands for the automatic entry. Each call appends to the list and does not clear it.
        chs.forEach { if (it != 0) channelOptions.add("$it") }
    }
}
