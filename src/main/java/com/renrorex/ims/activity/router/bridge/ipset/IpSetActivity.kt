/*
 * Edits a bridge's manage IP and mask. initActivity reads lanIp, sn and any current ManageIp from
 * the intent and fills the inputs. The save button, once debounced, runs saveData. saveData
 * validates both fields, then either warns that the IP equals lanIp or shows the saving dialog and
 * sends the body through IpSetPresenter. The presenter's setSuccess or showError later closes that
 * dialog.
 */
package com.renrorex.ims.activity.router.bridge.ipset

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import app.util.setMarginsPx
import app.util.createCustomDialog
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.ManageIp
import com.renrorex.ims.network.bean.ManageIpBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ToastUtils2
import databinding.AddWifiDialogBinding
import databinding.IpSetBinding
import java.util.regex.Pattern

class IpSetActivity : BaseActivity<IpSetPresenter>(), IpSetView {

    /**
     * First access inflates the layout and calls setContentView with its root.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        IpSetBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    override fun getContentViewResId(): Int {
        return R.layout.ip_set
    }

    private var lanIp: String = ""

    private var sn: String = ""

    private var lastClickTime: Long = 0

    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.bg_gradient_start)
        binding.apply {
            titleBar.tvTitle.setText(R.string.bridge_manage_ip)
            titleBar.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            // A missing extra becomes the text "null" here, because toString on null returns that
            // string; the same holds for sn.
            lanIp = intent.getStringExtra("lanIp").toString()
            val manageIp = intent.getSerializableExtra("manageIp") as ManageIp?
            sn = intent.getStringExtra("sn").toString()
            manageIp?.let {
                ipInput.setText(it.ip)
                maskInput.setText(it.mask)
            }
            saveButton.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                // Only accepted clicks update lastClickTime: taps at 1000, 1300 and 1600 ms run,
                // are skipped (300 < 500) and run (600 since 1000).
                if (currentTime - lastClickTime < 500) {
                    // 屏蔽快速点击
                    return@setOnClickListener
                }
                lastClickTime = currentTime
                saveData()
            }
        }
    }

    /**
     * Plain text listing the allowed ranges, inserted into the IP error message.
     */
    private val privateRangeHint =
        "10.0.0.1 - 10.255.255.254、172.16.0.1 - 172.31.255.254、192.168.0.1 - 192.168.255.254"

    private fun isPrivateIp(ip: String): Boolean {
        return Pattern.matches("(^10\\.(([0-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){2}([1-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-4])$)|" +
                "(^172\\.(1[6-9]|2[0-9]|3[0-1])\\.([0-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.([1-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-4])$)|" +
                "(^192\\.168\\.([0-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.([1-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-4])$)", ip)
    }

    private fun isValidMask(mask: String): Boolean {
        return mask.matches("^255\\.255\\.([0-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.([0-9]|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-2])$".toRegex())
    }

    fun saveData() {
        // Both fields are checked before deciding, so errors on the IP and the mask show together;
        // within one field only the first failed check (empty, format, range) is shown.
        var formatError = false

        if (TextUtils.isEmpty(binding.ipInput.text)) {
            binding.ipInput.setErrorRes(R.string.limit_empty)
            formatError = true
        } else if (!DetectedDataValidation.isValidIpFormat(binding.ipInput.text)) {
            binding.ipInput.setErrorRes(R.string.err_incorrect_format)
            formatError = true
        } else if (!isPrivateIp(binding.ipInput.text!!)) {
            binding.ipInput.setErrorText(getString(R.string.landing_start_ipv4_error, privateRangeHint))
            formatError = true
        }

        if (TextUtils.isEmpty(binding.maskInput.text)) {
            binding.maskInput.setErrorRes(R.string.limit_empty)
            formatError = true
        } else if (!DetectedDataValidation.isValidMaskFormat(binding.maskInput.text)) {
            binding.maskInput.setErrorRes(R.string.err_incorrect_format_mask)
            formatError = true
        } else if (!isValidMask(binding.maskInput.text!!)) {
            binding.maskInput.setErrorText(getString(R.string.err_valid_mask_length, "255.255.0.0", "255.255.255.252"))
            formatError = true
        }

        // An IP equal to lanIp is never sent; only the dialog explains it.
        if (!formatError && binding.ipInput.text == lanIp) {
            showConfirmDialog()
        } else if (!formatError) {
            val manageIp = ManageIp(binding.ipInput.text!!, binding.maskInput.text!!)
            val manageIpBody = ManageIpBody(this.sn, manageIp)
            showSavingConfigDialog()
            presenter.saveIpSettings(manageIpBody)
        }
    }

    // Shown when the entered manage IP equals the LAN IP.
    private fun showConfirmDialog() {
        createCustomDialog(this, Gravity.CENTER) { dialog ->
            val dialogBinding = AddWifiDialogBinding.inflate(layoutInflater)
            dialogBinding.clBg.setBackgroundResource(R.drawable.gradient_bg_10)
            // Converts 24 dp to pixels for the first two margin arguments, e.g. density 3 gives
            // 72.5.
            dialogBinding.clBg.setMarginsPx(
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                0f,
                0f
            )
            dialogBinding.tvTitle.text = getString(R.string.bridge_change_ip)
            dialogBinding.tvMessage.text = getString(R.string.bridge_change_ip_dialog, binding.ipInput.text, lanIp)
            dialogBinding.btnConfirm.apply {
                text = getString(R.string.be_ok)
                // Confirm only dismisses the dialog; nothing is saved.
                setOnClickListener { dialog.dismiss() }
            }
            dialogBinding.root
        }.show()
    }

    override fun setSuccess() {
        hideConfigDialog()
        ToastUtils2.showWithIcon(R.string.ip_set_success)
        delayFinish(1500)
    }

    /**
     * Only the saving dialog is closed; the error code is not shown to the user here.
     */
    override fun showError(errorCode: Int) {
        hideConfigDialog()
    }

    override fun createPresenter(): IpSetPresenter = IpSetPresenter(this)
}
