/*
 * Lets the user check a scanned Wi-Fi network and enter matching settings, then hands it to
 * ClientModeActivity. showWifiInfo stores the network in selectedWifi, fills the read-only fields
 * and presets the encrypt and security pickers. The two SelectDialog pickers then change those
 * labels, and refreshSecurityOptions rebuilds the security list whenever the encrypt label
 * changes. onSaveClick maps the picked labels back to keys and validates them and the password. It
 * passes the password and network to the activity only when the keys equal the scanned network's
 * own. encryptOptions and the click listeners exist only after lazyLoad runs.
 */
package workmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.cipherKeyFromLabel
import app.util.cipherLabel
import app.util.createRejectMatchingFilter
import app.util.limitInputLength
import app.util.localizeSecurity
import app.util.orDefaultText
import app.util.securityKeyFromLabel
import app.util.securityLabel
import app.util.translateSecurityForDisplay
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.bridge.workmode.ClientModeActivity
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.SearchWifiResp
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ClientModeBinding

class ClientModeFragment : BaseMvpFragment<ClientModeViewModel>(), OptionPickerView {
    private lateinit var mBinding: ClientModeBinding

    /**
     * Filled in lazyLoad from four localized strings and empty until then, so the encrypt picker
     * has nothing to offer before lazyLoad runs.
     */
    private var encryptOptions: List<String> = ArrayList()
    /**
     * Rebuilt by refreshSecurityOptions from the current encrypt label, and stays empty until a
     * non-open encrypt label has been set.
     */
    private var securityOptions: List<String> = ArrayList()
    /**
     * Set only by showWifiInfo, and only with a non-null value. While it is null, onSaveClick
     * still validates and may show toasts, but it never reaches the activity.
     */
    private var selectedWifi: SearchWifiResp.SearchWifiInfo? = null

    override fun getLayoutId(): Int = R.layout.client_mode

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded. The layout shown is the one from the binding
        // created next, which every other method reads through mBinding.
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = ClientModeBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun lazyLoad() {
        encryptOptions = listOf(
            getString(R.string.open),
            getString(R.string.wep),
            getString(R.string.encrypt_wpa2),
            getString(R.string.encrypt_mixed)
        )

        mBinding.btnBack.setOnClickListener { v -> onBackClick(v) }
        val etInput = mBinding.passwordInput.etInput
        // Input passes through two reject filters and then a 64-character cap. One filter is built
        // from a pattern for characters outside \x00-\x80 and the other from a whitespace pattern.
        // Because of the cap, a 64-character password can be typed, but onSaveClick rejects that
        // exact length.
        etInput.addInputFilters(
            createRejectMatchingFilter("[^\\x00-\\x80]+"),
            createRejectMatchingFilter("\\s+")
        )
        etInput.limitInputLength(64)
        mBinding.btnSave.setOnClickListener { v -> onSaveClick(v) }
        mBinding.selectSecurity.setOnClickListener { v -> onSecurityClick(v) }
        mBinding.selectEncrypt.setOnClickListener { v -> onEncryptClick(v) }
    }

    private fun onBackClick(view: View) {
        (activity as ClientModeActivity).goBack()
    }

    private fun onSaveClick(view: View) {
        var isError = false
        val clientPassword =
            if (mBinding.passwordInput.visibility == View.VISIBLE) mBinding.passwordInput.etText.toString().trim() else ""
        // Picker labels are turned back into keys here: selectEncrypt goes through
        // securityKeyFromLabel and selectSecurity through cipherKeyFromLabel. This matches the
        // securityLabel/cipherLabel pairing used in showWifiInfo, and the key checks below,
        // including the literal "NONE", depend on it.
        val clientEncrypt = securityKeyFromLabel(mBinding.selectEncrypt.valueText.toString(), mContext)
        val clientSec = cipherKeyFromLabel(mBinding.selectSecurity.valueText.toString(), mContext)
        // Security and password checks apply only when the encrypt key is not "NONE".
        if (clientEncrypt != "NONE") {
            when {
                clientSec.isEmpty() -> {
                    ToastUtils2.showToast(R.string.error_force_empty)
                    isError = true
                }
            }
            when {
                clientPassword.isEmpty() -> {
                    mBinding.passwordInput.showError(R.string.please_set_psw)
                    isError = true
                }
                // Worked lengths: 0 shows please_set_psw, 1 to 7 and exactly 64 show
                // error_psw_hex, and 8 to 63 pass. trim() runs first, so surrounding spaces do not
                // count.
                clientPassword.length == 64 -> {
                    mBinding.passwordInput.showError(R.string.error_psw_hex)
                    isError = true
                }
                clientPassword.length in 1..7 -> {
                    mBinding.passwordInput.showError(R.string.error_psw_hex)
                    isError = true
                }
            }
        }

        when {
            // An empty encrypt key sets isError and also skips the handoff block below, since that
            // block requires a non-empty key.
            clientEncrypt.isEmpty() -> {
                ToastUtils2.showToast(R.string.set_encrypt)
                isError = true
            }
        }

        // Copied to a local so the smart cast to non-null holds inside the when.
        val selectWifi = selectedWifi

        when {
            selectWifi != null && clientEncrypt.isNotEmpty() -> {
                // Here clientEncrypt is already non-empty, so this passes for "NONE" or for any
                // non-empty security key. An empty security key has already shown a toast above
                // and then falls through silently.
                if ((clientEncrypt == "NONE") || (clientEncrypt.isNotEmpty() && clientSec.isNotEmpty())) {
                    // 判断用户是否改变了加密方式和安全选项
                    if (clientEncrypt != selectWifi.encrypt || (clientEncrypt != "NONE" && clientSec != selectWifi.security)) {
                        // The security key is compared only when the encrypt key is not "NONE";
                        // for example, scanned "NONE" with picked "NONE" passes whatever security
                        // label is showing. A mismatch shows a toast even when isError is false,
                        // and no handoff happens.
                        ToastUtils2.showToast(R.string.config_error)
                    } else {
                        // clientPassword is assigned before onWifiInfoReceived is called, so it is
                        // already in place during that call.
                        if (!isError) {
                            (activity as ClientModeActivity).clientPassword = clientPassword
                            (activity as ClientModeActivity).onWifiInfoReceived(selectWifi)
                        }
                    }
                }
            }
        }
    }

    private fun onSecurityClick(view: View) {
        showSecurityDialog()
    }

    private fun onEncryptClick(view: View) {
        showEncryptDialog()
    }

    fun showWifiInfo(searchWifiInfo: SearchWifiResp.SearchWifiInfo?) {
        // A null argument leaves the screen and any selectedWifi from an earlier call untouched.
        if (searchWifiInfo == null) {
            return
        }
        selectedWifi = searchWifiInfo

        mBinding.tvSsidLabel.text = getString(R.string.wifi_name) + "："
        mBinding.tvSsid.text = orDefaultText(searchWifiInfo.ssid, "--")
        val radio = searchWifiInfo.radio
        mBinding.tvRadio.setText(
            getString(
                when (radio != null && radio == 0) {
                    true -> R.string.radio_24
                    else -> R.string.radio_5
                }
            )
        )
        mBinding.tvMacLabel.text = getString(R.string.mac) + "："
        mBinding.tvMac.text = orDefaultText(searchWifiInfo.mac, "--")
        mBinding.tvEncryptLabel.text = getString(R.string.router_encrypt) + "："
        mBinding.tvEncrypt.text = orDefaultText(
            localizeSecurity(searchWifiInfo.encrypt, mContext),
            "--"
        )
        mBinding.tvSecurityLabel.text = getString(R.string.router_security) + "："
        mBinding.tvSecurity.text = orDefaultText(
            translateSecurityForDisplay(searchWifiInfo.security, mContext),
            "--"
        )
        mBinding.tvChannelLabel.text = getString(R.string.chan) + "："
        val channel = searchWifiInfo.channel
        // Channel 0 is shown as the auto label, and any other number is shown as is.
        mBinding.tvChannel.text =
            if (channel != 0) orDefaultText(
                searchWifiInfo.channel.toString(),
                "--"
            ) else getString(R.string.auto)

        mBinding.tvSignalLabel.text = getString(R.string.n_signal_strength) + "："
        // The dBm suffix is appended to whatever signal holds before the fallback check.
        mBinding.tvSignal.text = orDefaultText("${searchWifiInfo.signal}dBm", "--")
        // Visibility follows the scanned key "NONE": it hides the security label, security value,
        // password field and security picker, and any other key shows them. The encrypt dialog
        // later toggles only the password field and the security picker.
        mBinding.tvSecurityLabel.visibility = if (searchWifiInfo.encrypt == "NONE") View.GONE else View.VISIBLE
        mBinding.tvSecurity.visibility = if (searchWifiInfo.encrypt == "NONE") View.GONE else View.VISIBLE
        mBinding.passwordInput.visibility = if (searchWifiInfo.encrypt == "NONE") View.GONE else View.VISIBLE
        mBinding.selectSecurity.visibility = if (searchWifiInfo.encrypt == "NONE") View.GONE else View.VISIBLE

        // Presetting the pickers from the scanned keys is what lets an unchanged save pass the key
        // comparison in onSaveClick, as long as the label helpers and key helpers round-trip. The
        // password is cleared on each call.
        mBinding.selectEncrypt.setValueText(securityLabel(searchWifiInfo.encrypt, mContext))
        mBinding.selectSecurity.setValueText(cipherLabel(searchWifiInfo.security, mContext))
        mBinding.passwordInput.setPswVisible(true)
        mBinding.passwordInput.etText = ""

        // Compares the label, not the key, against the localized open string. For any other label
        // the security list is rebuilt so the security dialog has options.
        if (mBinding.selectEncrypt.valueText != getString(R.string.open)) {
            //设置安全选项
            refreshSecurityOptions(mBinding.selectEncrypt.valueText.toString())
        }
    }

    /**
     * The fragment passes itself as the OptionPickerView.
     */
    override fun createPresenter() = ClientModeViewModel(this)

    private fun refreshSecurityOptions(encrypt: String) {
        // 设置安全选项
        securityOptions = when (encrypt) {
            // Branches match localized labels, so encrypt must be the picker's display text, not a
            // key. Open gives no options, WEP gives two, and every other label gives three,
            // including labels not in encryptOptions.
            getString(R.string.open) -> ArrayList()
            getString(R.string.wep) -> listOf(
                getString(R.string.open_system),
                getString(R.string.shared_key)
            )
            else -> listOf(
                getString(R.string.open_system),
                getString(R.string.shared_key),
                getString(R.string.security_auto)
            )
        }
        // 检查当前安全选项是否在新的选项列表中，如果不在，则设置为第一个选项
        if (securityOptions.isNotEmpty()) {
            // A blank current label stays blank, and a label missing from the new list is replaced
            // by the first option. Example: switching from the mixed label with security_auto
            // shown to WEP sets the security picker to open_system.
            if (mBinding.selectSecurity.valueText.length > 0 && !securityOptions.contains(mBinding.selectSecurity.valueText)) {
                mBinding.selectSecurity.setValueText(securityOptions[0])
            }
        }
    }

    /**
     * 选择弹窗
     */
    private fun showSecurityDialog() {
        CommonUtils.hideKeyboard(activity)
        // indexOf returns -1 when the current label is not in the list, and that value is passed
        // straight to SelectDialog as the preselected position.
        val dialog =
            SelectDialog(mContext, securityOptions, true, securityOptions.indexOf(mBinding.selectSecurity.valueText))
        dialog.setTitle(getString(R.string.router_security))
        // Back and outside touches do not close the dialog; picking an item dismisses it.
        dialog.isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnItemSelectedListener { _, _, str ->
            mBinding.selectSecurity.setValueText(str)
            dialog.dismiss()
        }
        dialog.setOnDismissListener { dialog.dismiss() }
        dialog.show()
    }


    private fun showEncryptDialog() {
        CommonUtils.hideKeyboard(activity)
        val dialog =
            SelectDialog(mContext, encryptOptions, true, encryptOptions.indexOf(mBinding.selectEncrypt.valueText))
        dialog.setTitle(getString(R.string.router_encrypt))
        dialog.isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        // Picking the open label hides the password field and security picker, which also makes
        // onSaveClick read the password as empty. Any other label shows them and rebuilds the
        // security list from the new encrypt label.
        dialog.setOnItemSelectedListener { _, _, str ->
            mBinding.selectEncrypt.setValueText(str)
            if (str == getString(R.string.open)) {
                mBinding.passwordInput.visibility = View.GONE
                mBinding.selectSecurity.visibility = View.GONE
            } else {
                mBinding.passwordInput.visibility = View.VISIBLE
                mBinding.selectSecurity.visibility = View.VISIBLE
                // 设置安全选项
                refreshSecurityOptions(mBinding.selectEncrypt.valueText.toString())
            }
            dialog.dismiss()
        }
        dialog.setOnDismissListener { dialog.dismiss() }
        dialog.show()
    }
}
