/*
 * Form for the name and password of one Wi-Fi network of a device, either a new network or one
 * taken from the intent. save validates the input and builds the network entry plus any split-off
 * 5G entry. It wraps them with the device's serial, type and mode and sends an add or an update
 * request. Success closes the screen; failure keeps it open and shows an error.
 */
package com.renrorex.ims.activity.router.microdetail.wifi.addwifi

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.microdetail.wifi.WifiListActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NewDevInfo
import com.renrorex.ims.network.bean.NewSingleWirelessBody
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityAddWifiBinding
import network.ApiCallback

/**
 * Adds a Wi-Fi network to a router (flag true) or edits one of its networks ("wifiInfo"): name
 * and password. The device type sent is "wrouter" when "isV20", else "v7"; "modeRead" opens it
 * read-only.
 */
class AddWifiActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAddWifiBinding.inflate(layoutInflater) }
    private var isAdd = true
    private var wifiInfo: NewWirelessInfo? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        // Defaults to adding when the flag is missing.
        isAdd = intent.getBooleanExtra(WifiListActivity.EXTRA_KEYS.flagKey, true)
        // Null when adding or when the extra is not a NewWirelessInfo; both fields then start
        // empty.
        wifiInfo = intent.getSerializableExtra(WifiListActivity.EXTRA_KEYS.wifiInfoKey) as? NewWirelessInfo
        binding.titleBar.tvTitle.setText(if (isAdd) R.string.add_ssid else R.string.wifi_edit_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.etSsid.setText(wifiInfo?.ssid)
        binding.etPassword.setText(wifiInfo?.passwd)
        // Read-only disables both fields and hides the save button, so nothing can be sent.
        val readOnly = intent.getBooleanExtra("modeRead", false)
        binding.etSsid.isEnabled = !readOnly
        binding.etPassword.isEnabled = !readOnly
        binding.btnSave.visibility = if (readOnly) View.GONE else View.VISIBLE
        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        val ssid = binding.etSsid.text.toString().trim()
        // The password is not trimmed, so spaces count as characters, unlike in the name.
        val password = binding.etPassword.text.toString()
        if (ssid.isEmpty()) {
            ToastUtils2.showToast(R.string.device_setting_wifi_tip)
            return
        }
        // An empty password is allowed; otherwise at least 8 characters are needed, so "abc12" (5)
        // is refused and "abcd1234" (8) passes.
        if (password.isNotEmpty() && password.length < 8) {
            ToastUtils2.showToast(R.string.device_setting_wifi_password_tip)
            return
        }
        // A new network starts on both bands; an empty password makes it open (0), otherwise an
        // open network becomes WPA2-PSK (2) and a secured one keeps its mode.
        val info = wifiInfo?.copy() ?: NewWirelessInfo(radio = mutableListOf(1, 1, 0), vlan_id = 1, max_client_num = 40)
        val encrypt = if (password.isEmpty()) 0 else if (info.encrypt == 0) 2 else info.encrypt
        // A merged 5G part is sent as its own entry with the same name and password.
        val list = mutableListOf(info)
        info.band5g?.let { list.add(it.copy(ssid = ssid, passwd = password, encrypt = encrypt)) }
        // The nested 5G part is cleared on the main entry after being copied out, so it goes only
        // as its own list entry; the list thus holds one entry or two.
        info.band5g = null
        info.ssid = ssid
        info.passwd = password
        info.encrypt = encrypt
        val dev = NewDevInfo(intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey),
            if (intent.getBooleanExtra("isV20", false)) "wrouter" else "v7",
            intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.modeKey), null)
        val callback = object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                dismissLoadingDialog()
                ToastUtils2.showSuccessToast(R.string.success)
                finish()
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
                ToastUtils2.showError(R.string.save_failed)
            }
        }
        showSavingConfigDialog()
        // The same body goes to either request; isAdd alone picks between them.
        if (isAdd) {
            RequestManager.getInstance().addDeviceWifi(NewSingleWirelessBody(dev, list), callback)
        } else {
            RequestManager.getInstance().updateDeviceWifi(NewSingleWirelessBody(dev, list), callback)
        }
    }
}
