/*
 * Lets the user change an access point's management IP and subnet mask. The serial number and
 * current IP come from the launching intent. IpManageViewModel loads the current address into the
 * fields and later receives the save request, and its LiveData results fill the form and close the
 * screen. Saving runs local checks first: only a private IPv4 address and a mask beginning 255.255
 * are sent, and an unchanged pair only shows a dialog.
 */
package com.renrorex.ims.activity.router.apdetail.ipconfig

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.setClickListeners
import androidx.activity.viewModels
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.IpManageBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.MessageDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityIpManageBinding
import kotlin.LazyThreadSafetyMode

class IpManageActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * The first access inflates the layout and installs it as content view, which happens in
     * initActivity when the title is set.
     */
    private val binding: ActivityIpManageBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityIpManageBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val viewModel: IpManageViewModel by viewModels()

    private var serialNumber: String = ""
    /**
     * The current IP passed in by the caller, compared with the entered IP to detect an unchanged
     * address.
     */
    private var apIp: String = ""

    /**
     * Shown in the range error message, and matches the ranges isPrivateIp accepts.
     */
    private val privateIpRanges =
        "10.0.0.1 - 10.255.255.254、172.16.0.1 - 172.31.255.254、192.168.0.1 - 192.168.255.254"

    override fun getContentViewResId(): Int = R.layout.activity_ip_manage

    /**
     * No presenter is used, since network work goes through the view model.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.base_page_bg_f0)
        intent.extras?.let { bundle ->
            serialNumber = bundle.getString("sn", "")
            apIp = bundle.getString(ApDetailActivity.EXTRA_KEYS.ipKey, "")
        }
        binding.includeTitle.tvTitle.text = getString(R.string.ip_manage_title)
        setupClickListeners()
        observeViewModel()
        viewModel.loadIp(serialNumber)
    }

    private fun observeViewModel() {
        viewModel.ipInfo.observe(this) { resp ->
            binding.etIp.setText(resp.admin_ip)
            binding.etMask.setText(resp.admin_mask)
        }
        // The saving dialog is hidden on every result; only success shows a toast and calls
        // delayFinish(1500), while failure leaves the form open for another try.
        viewModel.saveResult.observe(this) { success ->
            hideConfigDialog()
            if (success) {
                ToastUtils2.show(R.string.network_save_ok)
                delayFinish(1500)
            }
        }
    }

    private fun setupClickListeners() {
        setClickListeners(binding.includeTitle.btnBack, binding.btnSave) { v ->
            when (v) {
                binding.includeTitle.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.btnSave -> {
                    val ip = binding.etIp.text.toString()
                    val mask = binding.etMask.text.toString()
                    // Tracks IP errors only. Mask errors end the else-if chain below, so both
                    // fields can show an error in one tap, and the save branch runs only when
                    // every check passes.
                    var hasError = false

                    if (ip.isEmpty()) {
                        binding.etIp.showErrorRes(R.string.add_dev_error_ip_empty)
                        hasError = true
                    } else if (!DetectedDataValidation.isIpFormat(ip)) {
                        binding.etIp.showErrorRes(R.string.add_dev_error_ip_format)
                        hasError = true
                    } else if (!isPrivateIp(ip)) {
                        binding.etIp.showError(getString(R.string.ip_manage_error_ip_range, privateIpRanges))
                        hasError = true
                    }

                    if (mask.isEmpty()) {
                        binding.etMask.showErrorRes(R.string.add_dev_error_ip_empty)
                    } else if (!DetectedDataValidation.isMaskFormat(mask)) {
                        binding.etMask.showErrorRes(R.string.add_dev_error_mask_format)
                    } else if (!isValidNetmask(mask)) {
                        binding.etMask.showError(getString(R.string.ip_manage_error_mask, "255.255.0.0", "255.255.255.252"))
                    } else if (!hasError) {
                        // The new IP and mask equal the AP's current ones: only inform the user
                        if (ip == apIp && mask == viewModel.ipInfo.value?.admin_mask) {
                            // The requested address and mask equal the AP's current ones, so no
                            // request is sent; the dialog only informs.
                            showConfirmDialog(ip, apIp)
                        } else {
                            // The saving dialog stays up until saveResult reports back. If ipInfo
                            // has not loaded yet, the mask comparison above is false and the
                            // request is sent.
                            showSavingConfigDialog()
                            viewModel.saveIp(
                                IpManageBody(
                                    sn = serialNumber,
                                    new_ip = ip,
                                    new_mask = mask
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun showConfirmDialog(ip: String, apIp: String) {
        MessageDialog(
            mContext,
            getString(R.string.ip_manage_confirm_title),
            getString(R.string.ip_manage_confirm_message, ip, apIp)
        )
        .setConfirmAction { dialog ->
            dialog.dismiss()
        }
        .show()
    }

    private fun isPrivateIp(ip: String): Boolean {
        val regex = """(^10\.(([0-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-5])\.){2}([1-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-4])${'$'})""" +
                """|(^172\.(1[6-9]|2[0-9]|3[0-1])\.([0-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-5])\.([1-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-4])${'$'})""" +
                """|(^192\.168\.([0-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-5])\.([1-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-4])${'$'})"""
        return ip.matches(regex.toRegex())
    }

    private fun isValidNetmask(mask: String): Boolean {
        val regex = """^255\.255\.([0-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-5])\.([0-9]|[1-9]\d|1\d\d|2[0-4]\d|25[0-2])$"""
        return mask.matches(regex.toRegex())
    }
}
