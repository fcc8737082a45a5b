package com.renrorex.ims.activity.router.guest

import android.text.Editable
import android.text.TextWatcher
import app.util.toEncryptText
import com.renrorex.ims.R
import databinding.ActivityGuestBinding

/**
 * Keeps the security mode in step with the guest password: an empty password means an open
 * network, and typing one into an open network switches it to WPA2-PSK.
 */
class PasswordWatcher(
    private val binding: ActivityGuestBinding,
    private val activity: GuestNetworkActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val none = activity.getString(R.string.wifi_edit_security_none)
        binding.csvWifiPassword.clearError()
        if (s.isNullOrEmpty()) {
            binding.csvSafeMode.setValueText(none)
        } else if (binding.csvSafeMode.valueText == none || binding.csvSafeMode.valueText.isNullOrEmpty()) {
            binding.csvSafeMode.setValueText(1.toEncryptText(activity))
        }
    }
}
