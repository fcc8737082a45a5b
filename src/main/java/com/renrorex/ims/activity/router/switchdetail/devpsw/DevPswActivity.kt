/*
 * Reads a device's remote management password from the cloud and lets the user set a new one. load
 * stores the response's timestamp and the decoded password, then shows the password. save sends
 * the typed value together with those stored values, then clears the input and calls load again,
 * so the shown password and stored values follow the change. Both requests use the serial from the
 * "sn" extra.
 */
package com.renrorex.ims.activity.router.switchdetail.devpsw

import android.os.Bundle
import android.text.TextUtils
import app.util.decodePassword
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.RemotePasswordResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityDevPswBinding
import network.ApiCallback

/**
 * Shows a device's remote management password and sets a new one. Extras: "sn", "key_name",
 * "key_mode", "key_mac", "key_ip".
 */
class DevPswActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivityDevPswBinding
    /**
     * Filled by load and sent back by save along with the new password, so a save uses the values
     * of the last successful load.
     */
    private var sn = ""
    private var password = ""
    private var timestamp = ""

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityDevPswBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }

        sn = intent.getStringExtra("sn").orEmpty()
        // Absent and empty extras are dropped and the rest are shown one per line; e.g. name "A",
        // no mode, mac "" and ip "B" shows A and B on two lines.
        binding.deviceText.text = listOfNotNull(
            intent.getStringExtra("key_name"), intent.getStringExtra("key_mode"),
            intent.getStringExtra("key_mac"), intent.getStringExtra("key_ip")
        ).filter { it.isNotEmpty() }.joinToString("\n")
        binding.saveButton.setOnClickListener { save() }
        load()
    }

    private fun load() {
        RequestManager.getInstance().getRemotePassword2(sn, object : ApiCallback<RemotePasswordResponse>() {
            override fun onSuccess(t: RemotePasswordResponse) {
                timestamp = t.timestamp.orEmpty()
                // The password comes with "_<timestamp>" appended.
                password = decodePassword(t.pwd).replace("_$timestamp", "")
                // An empty result shows "--"; on failure only the text changes and password and
                // timestamp keep their previous values.
                binding.passwordText.text = password.ifEmpty { "--" }
            }

            override fun onFailure(code: Int) {
                binding.passwordText.text = "--"
            }
        })
    }

    private fun save() {
        val newPassword = binding.passwordEdit.text.toString()
        // An empty entry shows a hint and sends nothing.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils2.showInfo(R.string.please_set_psw)
            return
        }
        showSavingConfigDialog()
        RequestManager.getInstance().setRemotePassword2(sn, newPassword, password, timestamp, null,
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(t: BaseResponse) {
                    hideConfigDialog()
                    ToastUtils2.showInfo(R.string.save_success)
                    // Clearing the input and loading again makes the next save use the new
                    // password and timestamp.
                    binding.passwordEdit.setText("")
                    load()
                }

                override fun onFailure(code: Int) {
                    hideConfigDialog()
                    // The typed value stays in the field for another try.
                    ToastUtils2.showError(R.string.save_failed)
                }
            })
    }
}
