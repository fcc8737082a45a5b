/*
 * Lets the user view and change a device's IP configuration, choosing between DHCP and a static
 * address. On start it reads the device identifiers from the launching intent, observes the view
 * model's loaded IP info and save result, then asks the view model for the current configuration.
 * The loaded info picks the initial mode and fills both the static inputs and the read-only DHCP
 * fields. Pressing save builds a SetIpBody, validates static input, and then either submits
 * through the view model or first routes through confirmation dialogs. The `dhcp` flag set by
 * applyDhcpMode and the `ipMode` from the device decide which path the save takes.
 */
package com.renrorex.ims.activity.monitor.ipset

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.setClickListenersWithTag
import androidx.activity.viewModels
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.NVRIpInfoResp
import com.renrorex.ims.network.bean.SetIpBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.MessageDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.DeleteCloudDialogBinding
import databinding.IpSetBinding
import app.util.createDialogWithGravity
import app.util.hideKeyboard
import app.util.orDefaultText
import app.util.setMarginsPx
import app.util.setVisibleOrGone

class IPSetActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Created on first access, which also calls setContentView; initActivity touches it first, so
     * the screen's views exist before any listener or observer uses them.
     */
    private val binding: IpSetBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IpSetBinding.inflate(layoutInflater).also { setContentView(it.root) } }
    private val viewModel: IPSetViewModel by viewModels()


    /**
     * Last configuration received from the view model; fillIpFields reads it, so it must be
     * assigned before that call.
     */
    private var ipInfo: NVRIpInfoResp? = null
    private var deviceId = ""
    private var mac = ""
    /**
     * The device's current IP from the intent; the save path compares the new IP against it to
     * decide on the network-change warning and the confirmation dialog.
     */
    private var oldIp = ""
    /**
     * Compared with the entered static IP for "cpe" devices; a match blocks the save and shows the
     * conflict dialog.
     */
    private var manageIp = ""
    private var devType = ""


    /**
     * Mode reported by the device, where 0 is treated as DHCP; together with `dhcp` it tells
     * whether a DHCP save changes the mode.
     */
    private var ipMode = 0

    /**
     * The mode currently selected on screen, changed only through applyDhcpMode; save sends 0 for
     * DHCP and 1 for static.
     */
    private var dhcp: Boolean = true

    override fun getContentViewResId(): Int = R.layout.ip_set

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.colorMain)
        intent.extras?.let {
            // Missing extras fall back to the given defaults, so every identifier field is
            // non-null.
            deviceId = it.getString(ApDetailActivity.snKey, "")
            oldIp = it.getString(ApDetailActivity.ipKey, "")
            devType = it.getString("key_dev_type", "")
            manageIp = it.getString("manageIp", "")
            mac = it.getString("key_mac", "")
        }
        binding.tvMac.text = getString(R.string.tv_mac_colon, mac)
        // The MAC line and the NIC title are shown only for "cpe" devices; other types get the AP
        // title.
        binding.tvMac.visibility = if (devType == "cpe") View.VISIBLE else View.GONE
        binding.tvSetType.text = if (devType == "cpe") getString(R.string.tvNicSet) else getString(R.string.tvApSet)
        binding.layoutTitle.tvTitle.text = getString(R.string.tvIpset)
        // The order matters: ipMode and the mode panels are set first, and ipInfo is stored before
        // fillIpFields reads it.
        viewModel.ipInfo.observe(this) {
            ipMode = it.ip_mode
            applyDhcpMode(it.ip_mode == 0)
            ipInfo = it
            fillIpFields()
        }
        // The saving dialog is hidden on both outcomes; only success shows the toast and closes
        // the screen after 1500 ms, while a failure leaves the form open for another try.
        viewModel.setResult.observe(this) {
            hideConfigDialog()
            if (it) {
                ToastUtils2.showSuccess(R.string.msgNetSetSubmitted)
                delayFinish(1500)
            }
        }


        bindClickListeners()
        viewModel.getIPConfig(deviceId)
    }

    /**
     * Selects one mode's label, tick and panel and hides the other's, then clears error marks on
     * all static inputs so that errors from an earlier attempt do not stay after a mode switch.
     */
    private fun applyDhcpMode(dhcpEnabled: Boolean) {
        dhcp = dhcpEnabled
        binding.tvStatic.isSelected = !dhcpEnabled
        binding.imageChoice.setVisibleOrGone(!dhcpEnabled)
        binding.llStatic.setVisibleOrGone(!dhcpEnabled)
        binding.tvDhcp.isSelected = dhcpEnabled
        binding.imageChoice1.setVisibleOrGone(dhcpEnabled)
        binding.llDhcp.setVisibleOrGone(dhcpEnabled)
        binding.etIp.clearError()
        listOf(binding.etMask, binding.etGateway, binding.etDns1, binding.etDns2).forEach { it.clearError() }
    }

    /**   点击操作逻辑 */
    private var lastClickTime = 0L
    /**
     * One shared listener handles back, both mode tabs and save, dispatching on the clicked view.
     */
    private fun bindClickListeners() {
        setClickListenersWithTag(binding.layoutTitle.btnBack, binding.tvStatic, binding.tvDhcp, binding.btnSave) {
            when (it) {
                binding.layoutTitle.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.tvStatic -> applyDhcpMode(false)                       // 切换手动模式
                binding.tvDhcp -> {
                    hideKeyboard()
                    applyDhcpMode(true)                                 // 切换 DHCP
                }

                binding.btnSave -> {

                    /** 防止重复点击 */
                    val currentTime = System.currentTimeMillis()
                    // Example: a click at 1000 ms passes, one at 1300 ms (300 < 500) is ignored
                    // without updating lastClickTime, and one at 1600 ms (600 ≥ 500) passes again.
                    if (currentTime - lastClickTime < 500) {
                        return@setClickListenersWithTag
                    }
                    lastClickTime = currentTime
                    // Created without a config; only the static path fills it in, after
                    // validation.
                    val body = SetIpBody(
                        deviceId,
                        if (dhcp) 0 else 1,
                        null
                    )
                    if (!dhcp) {
                        val ip = binding.etIp.text
                        val mask = binding.etMask.text
                        val gateway = binding.etGateway.text
                        val dns1 = binding.etDns1.text
                        val dns2 = binding.etDns2.text
                        // Each field's checks record problems here instead of returning, so one
                        // save attempt can mark ip, mask, gateway and dns1 errors together.
                        var hasError = false
                        // Computed from the raw entered IP; it only matters if all validation
                        // passes, and then it stops the submission at the conflict dialog.
                        val isCpeSameRisk = devType == "cpe" && manageIp == ip


                        // Each `when` reports only the first failing check for its field, so an
                        // empty IP shows the empty message, not the format message.
                        when {
                            ip.isNullOrEmpty() -> {
                                binding.etIp.showError(R.string.ip_not_empty)
                                hasError = true
                            }

                            !DetectedDataValidation.isValidIp(ip) -> {
                                binding.etIp.showError(R.string.tvIpValidCheck)
                                hasError = true
                            }
                        }

                        when {
                            mask.isNullOrEmpty() -> {
                                binding.etMask.showError(R.string.ip_not_empty)
                                hasError = true
                            }

                            !DetectedDataValidation.isValidMask(mask) -> {
                                binding.etMask.showError(R.string.tvIpMaskCheck)
                                hasError = true
                            }
                        }
                        when {
                            gateway.isNullOrEmpty() -> {
                                binding.etGateway.showError(R.string.ip_not_empty)
                                hasError = true
                            }

                            !DetectedDataValidation.isValidIp(gateway) -> {
                                binding.etGateway.showError(R.string.tvIpGatewayCheck)
                                hasError = true
                            }

                            // The gateway-equals-IP check runs only when the IP itself is valid,
                            // so an invalid IP is not reported twice.
                            DetectedDataValidation.isValidIp(ip) && (gateway == ip) -> {
                                //! 网关和管理IP不能相同
                                ToastUtils2.showWarning(R.string.config_same_ip_ip)
                                binding.etGateway.showErrorText("")
                                binding.etIp.showErrorText("")
                                hasError = true
                            }
                        }


                        //! 校验 IP、网关与掩码是否匹配
                        val ipError = if (DetectedDataValidation.isValidIp(ip) && DetectedDataValidation.isValidMask(mask) && DetectedDataValidation.isValidIp(gateway))
                            DetectedDataValidation.checkIpError(ip, gateway, mask) else null
                        // ipError is computed only when ip, mask and gateway are all valid;
                        // otherwise it is null and falls into the empty else branch, leaving those
                        // fields to their own errors.
                        when (ipError) {
                            DetectedDataValidation.IpError.IP_GATEWAY_NOT_MATCH -> {
                                ToastUtils2.showWarning(R.string.net_not_match_mask)
                                binding.etIp.showErrorText("");binding.etMask.showErrorText("");binding.etGateway.showErrorText("")
                                hasError = true
                            }

                            DetectedDataValidation.IpError.NETWORK_ADDRESS -> {
                                ToastUtils2.showWarning(R.string.counting_ip_not_be_lan_ip)
                                binding.etIp.showErrorText("");binding.etMask.showErrorText("");binding.etGateway.showErrorText("")
                                hasError = true
                            }

                            DetectedDataValidation.IpError.BROADCAST_ADDRESS -> {
                                ToastUtils2.showWarning(R.string.counting_ip_not_be_lan_ip1)
                                binding.etIp.showErrorText("");binding.etMask.showErrorText("");binding.etGateway.showErrorText("")
                                hasError = true
                            }

                            else -> {

                            }
                        }




                        when {
                            // DNS1 is required, like ip, mask and gateway.
                            dns1.isNullOrEmpty() -> {
                                binding.etDns1.showError(R.string.ip_not_empty)
                                hasError = true
                            }

                            !DetectedDataValidation.isValidDns(dns1) -> {
                                binding.etDns1.showError(R.string.dnsCheck)
                                hasError = true
                            }

                            DetectedDataValidation.isValidIp(ip) && (dns1 == ip) -> {
                                //! DNS不能和管理ip相同
                                ToastUtils2.showWarning(R.string.config_same_ip_ip)
                                binding.etDns1.showErrorText("")
                                binding.etIp.showErrorText("")
                                hasError = true
                            }

                        }
                        //! dns2不能和管理ip相同
                        when {
                            // DNS2 is optional: each check applies only when it is non-empty.
                            // These checks return at once instead of setting hasError, so a DNS2
                            // problem ends the attempt even if earlier fields are valid.
                            !TextUtils.isEmpty(dns2) && !DetectedDataValidation.isValidDns(dns2) -> {
                                binding.etDns2.showError(R.string.dns2Check)
                                return@setClickListenersWithTag
                            }

                            !TextUtils.isEmpty(dns2) && (dns1 == dns2) -> {
                                //! DNS1和DNS2不能相同
                                binding.etDns1.showErrorText("")
                                binding.etDns2.showErrorText("")
                                ToastUtils2.showWarning(R.string.dns_not_same)
                                return@setClickListenersWithTag
                            }

                            DetectedDataValidation.isValidIp(ip) && !TextUtils.isEmpty(dns2) && (dns2 == ip) -> {
                                //! DNS不能和管理ip相同
                                ToastUtils2.showWarning(R.string.config_same_ip_ip)
                                binding.etDns2.showErrorText("")
                                binding.etIp.showErrorText("")
                                return@setClickListenersWithTag
                            }

                        }
                        // Any error collected above stops the save; error marks and toasts have
                        // already been shown.
                        if (hasError) return@setClickListenersWithTag
                        // The non-null assertions on ip, mask, gateway and dns1 rely on the empty
                        // checks above, because an empty value would have set hasError.
                        body.config = SetIpBody.Config(ip!!, mask!!, gateway!!, dns1!!, dns2!!)

                        /** CPE 手动配置IP与管理IP相同时，只提示，不提交 */
                        if (isCpeSameRisk) {
                            // For a "cpe" device whose new IP equals manageIp, the user only sees
                            // a notice and nothing is submitted.
                            showIpConflictDialog(body.config?.ip.toString())
                            return@setClickListenersWithTag
                        }
                    }



                    /** 判断网段变更*/
                    if (!dhcp && !DetectedDataValidation.isSameNetwork(body.config?.ip, oldIp, body.config?.mask)) {
                        showIpChangeConfirm(body.config?.ip!!, oldIp, body)
                        return@setClickListenersWithTag
                    }

                    /**  ap dhcp 不需要提示*/
                    if ((dhcp && ipMode == 0) || devType == "cpe") {
                        showSavingConfigDialog()
                        viewModel.setIp(body)
                        return@setClickListenersWithTag
                    }


                    /** IP 与原来不同时，弹出修改确认弹窗*/
                    if (body.config?.ip != oldIp) {
                        showConfirmDialog(body)
                        return@setClickListenersWithTag
                    }


                    // Reached only for a non-"cpe" static save whose IP equals oldIp, on the same
                    // network.
                    showSavingConfigDialog()
                    viewModel.setIp(body)
                }
            }
        }
    }


    @SuppressLint("InflateParams")
    private fun showIpChangeConfirm(ip: String, oldIp: String, body: SetIpBody) {
        // Warns that the new IP leaves the old network, with separate wording for "cpe" devices;
        // the margin values are 24 dp converted to pixels and rounded up by 0.5, e.g. density 3
        // gives 72.5.
        val dialog = createDialogWithGravity(this, Gravity.CENTER) { dialog ->
            val binding: DeleteCloudDialogBinding = DeleteCloudDialogBinding.inflate(layoutInflater)
            binding.run {
                clBg.setBackgroundResource(R.drawable.bg_white_radius_10dp)
                clBg.setMarginsPx(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                    0f,
                    0f
                )
                tvTitle.text = getString(R.string.tvNoticeTitle)
                tvContent.text = getString(if (devType == "cpe") R.string.ip_change_tips_cpe else R.string.ip_change_tips, ip, oldIp)
                btnConfirm.text = getString(R.string.btnContinue)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    // Continue on a non-"cpe" device with a changed IP leads to the second
                    // confirmation; a "cpe" device is submitted directly. Cancel only closes the
                    // dialog and leaves the form as is.
                    if (ip != oldIp && devType != "cpe") {
                        // 如果手动配置时 IP 与当前 IP 不同，弹出确认框
                        showConfirmDialog(body)
                    } else {
                        showSavingConfigDialog()
                        // IP 相同或为 CPE 时，直接提交
                        viewModel.setIp(body)
                    }
                }
                btnCancel.text = getString(R.string.btnCancel)
                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
            binding.root
        }
        dialog.show()
    }

    /** 填充当前 ip 配置*/
    private fun fillIpFields() {
        // The static inputs are pre-filled with the current values so the user edits from them,
        // and the DHCP panel shows the same values in fields locked by setDisable.
        binding.etIp.text = ipInfo?.manage_ip.orDefaultText("")
        binding.etMask.text = ipInfo?.mask.orDefaultText("")
        binding.etGateway.text = ipInfo?.gateway.orDefaultText("")
        binding.etDns1.text = ipInfo?.primary_dns.orDefaultText("")
        binding.etDns2.text = ipInfo?.secondary_dns.orDefaultText("")

        binding.etDhcpIp.text = ipInfo?.manage_ip.orEmpty()
        binding.etDhcpIp.setDisable(R.color.color_2685)
        binding.etDhcpMask.text = ipInfo?.mask.orEmpty()
        binding.etDhcpMask.setDisable(R.color.color_2685)
        binding.etDhcpGateway.text = ipInfo?.gateway.orEmpty()
        binding.etDhcpGateway.setDisable(R.color.color_2685)
        binding.etDhcpDns1.text = ipInfo?.primary_dns.orEmpty()
        binding.etDhcpDns1.setDisable(R.color.color_2685)
        binding.etDhcpDns2.text = ipInfo?.secondary_dns.orEmpty()
        binding.etDhcpDns2.setDisable(R.color.color_2685)
    }


    /**
     * Final confirmation before a manual IP change, reached from the save path and from the
     * network-change dialog; Continue shows the saving dialog and submits the prepared body.
     */
    private fun showConfirmDialog(body: SetIpBody) {
        val dialog = createDialogWithGravity(mContext, Gravity.CENTER) { dialog ->
            val binding: DeleteCloudDialogBinding = DeleteCloudDialogBinding.inflate(layoutInflater)
            binding.run {
                clBg.setBackgroundResource(R.drawable.bg_white_radius_10dp)
                clBg.setMarginsPx(
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                    0f,
                    0f
                )
                tvTitle.text = getString(R.string.tvNoticeTitle)
                tvContent.text = getString(R.string.ip_manual_config)
                btnCancel.text = getString(R.string.btnCancel)
                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
                btnConfirm.text = getString(R.string.btnContinue)
                btnConfirm.setOnClickListener {
                    dialog.dismiss()
                    showSavingConfigDialog()
                    viewModel.setIp(body)
                }
            }
            binding.root
        }
        dialog.show()
    }

    /** 提示手动配置 IP 与管理 IP 冲突 */
    @SuppressLint("InflateParams")
    private fun showIpConflictDialog(ip: String) {
        // Shows the entered IP and manageIp in the message; confirming only dismisses, so the user
        // must change the IP before saving again.
        MessageDialog(this, getString(R.string.tvNoticeTitle), getString(R.string.config_same_ip, ip, manageIp), getString(R.string.btnGotIt)).setOnConfirm {
            it.dismiss()
        }.show()
    }

}
