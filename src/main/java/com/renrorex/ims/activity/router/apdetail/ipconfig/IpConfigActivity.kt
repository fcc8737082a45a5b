/*
 * Shows and edits one device's addressing mode (DHCP or static) and sends the chosen settings
 * through IpConfigPresenter. initActivity reads the device's identifiers and current address
 * details from the launching Intent and fills a read-only DHCP panel and an editable static panel.
 * saveData validates the static fields, builds a SetIpBody and, if the new address is on a
 * different network from the current one, asks for confirmation first. The presenter then reports
 * back through setSuccess or onError, and both close the progress dialog.
 */
package com.renrorex.ims.activity.router.apdetail.ipconfig

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.ActivityLifecycleHelper
import app.util.CommonUtils
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.SetIpBody
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityIpConfigBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class IpConfigActivity : BaseActivity<IpConfigPresenter>(), IpConfigView {
    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initActivity is what puts the view on screen.
     */
    private val binding by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityIpConfigBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }
    private var deviceId: String? = null
    private var currentIp: String? = null
    private var deviceName: String? = null
    /**
     * Holds the address details passed in by the caller; it stays null when no extra was supplied,
     * and every read below is null-safe.
     */
    private var ipInfo: RouterInfoBean.DeviceInfo.IpInfo? = null
    /**
     * This is the mode that saveData submits; the two mode views toggle it, and it starts from
     * ipInfo.ip_mode.
     */
    private var isDhcp = true

    /**
     * Any presenter failure only dismisses the progress dialog, so the screen stays open for
     * another attempt.
     */
    override fun onError(errorCode: Int) {
        hideConfigDialog()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_ip_config
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        deviceId = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey)
        deviceName = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.macKey)
        currentIp = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.ipKey)
        // A missing extra yields null here, so the fields fall back to the "--" placeholders
        // further down.
        ipInfo = intent.getSerializableExtra(ApDetailActivity.EXTRA_KEYS.ipInfoKey) as RouterInfoBean.DeviceInfo.IpInfo?
        binding.titleBar.titleText.setText(R.string.ip_config_title)
        binding.titleBar.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tipText.text = getString(R.string.ip_config_tip, deviceName)
        binding.staticIpEdit.setText(currentIp.toString())
        ipInfo?.apply {
            // An ip_mode of 0 means DHCP; any other value selects the static panel.
            isDhcp = ip_mode == 0
            binding.staticMaskEdit.setText(mask.toString())
            binding.staticGatewayEdit.setText(gateway.toString())
            binding.primaryDnsEdit.setText(primary_dns.toString())
            binding.secondaryDnsEdit.setText(secondary_dns.toString())
        }
        updateModeViews(isDhcp)
        binding.dhcpModeView.setOnClickListener {
            isDhcp = true
            updateModeViews(true)
        }
        binding.staticModeView.setOnClickListener {
            isDhcp = false
            updateModeViews(false)
        }
        binding.saveButton.setOnClickListener {
            saveData()
        }
        // An ip_mode of 1 means the device uses a static address, so the DHCP panel shows
        // placeholders instead of the static values.
        if (ipInfo?.ip_mode == 1) {
            binding.dhcpIpEdit.text = "--";binding.dhcpMaskEdit.text = "--"; binding.dhcpGatewayEdit.text = "--"
        } else {
            binding.dhcpIpEdit.text = currentIp.takeIf { !it.isNullOrEmpty() } ?: "--"
            binding.dhcpMaskEdit.text = ipInfo?.mask.takeIf { !it.isNullOrEmpty() } ?: "--"
            binding.dhcpGatewayEdit.text = ipInfo?.gateway.takeIf { !it.isNullOrEmpty() } ?: "--"
        }
        // The DHCP values are display-only; only the static panel takes input.
        binding.dhcpIpEdit.setReadOnly()
        binding.dhcpMaskEdit.setReadOnly()
        binding.dhcpGatewayEdit.setReadOnly()
        // These assignments run after the setText calls above and overwrite them, adding a "--"
        // placeholder for empty values.
        binding.staticIpEdit.text = currentIp.takeIf { !it.isNullOrEmpty() } ?: "--"
        binding.staticMaskEdit.text = ipInfo?.mask.takeIf { !it.isNullOrEmpty() } ?: "--"
        binding.staticGatewayEdit.text = ipInfo?.gateway.takeIf { !it.isNullOrEmpty() } ?: "--"
        binding.primaryDnsEdit.text = ipInfo?.primary_dns.takeIf { !it.isNullOrEmpty() } ?: "--"
        // The secondary DNS falls back to an empty string, not "--", because saveData treats an
        // empty secondary DNS as "not given" and skips its checks.
        binding.secondaryDnsEdit.text = ipInfo?.secondary_dns.takeIf { !it.isNullOrEmpty() } ?: ""
        // The bottom layout is hidden while the soft keyboard is open and shown again when it
        // closes.
        ActivityLifecycleHelper.setKeyboardListener(this, object : ActivityLifecycleHelper.KeyBoardListener {
            override fun keyBoardHide(height: Int) {
                binding.bottomLayout.visibility = View.VISIBLE
            }

            override fun keyBoardShow(height: Int) {
                binding.bottomLayout.visibility = View.GONE
            }

        })
    }

    /**
     * Swaps the selection state and panel visibility between the two modes and clears stale errors
     * on every static field, so errors from a previous attempt do not carry over.
     */
    private fun updateModeViews(isDhcp: Boolean) {
        binding.dhcpModeView.isSelected = isDhcp
        binding.dhcpSelectedIcon.visibility = if (isDhcp) View.VISIBLE else View.GONE
        binding.staticModeView.isSelected = !isDhcp
        binding.staticSelectedIcon.visibility = if (!isDhcp) View.VISIBLE else View.GONE
        binding.dhcpInfoLayout.visibility = if (isDhcp) View.VISIBLE else View.GONE
        binding.staticConfigLayout.visibility = if (!isDhcp) View.VISIBLE else View.GONE
        binding.staticIpEdit.clearError()
        binding.staticGatewayEdit.clearError()
        binding.staticMaskEdit.clearError()
        binding.primaryDnsEdit.clearError()
        binding.secondaryDnsEdit.clearError()
    }


    fun saveData() {
        // Each failed check sets this flag instead of returning, so every invalid field shows its
        // error together; only the secondary DNS checks return at once.
        var isNoticeUser = false
        // The mode value is the inverse of isDhcp: DHCP gives 1 xor 1 = 0 and static gives 0 xor 1
        // = 1, which matches the ip_mode meaning read in initActivity. The config stays null in
        // DHCP mode.
        var body = SetIpBody(deviceId.toString(),(if (isDhcp) 1 else 0) xor 1, null)
        if (!isDhcp) {
            val ip = binding.staticIpEdit.text
            val mask = binding.staticMaskEdit.text
            val getway = binding.staticGatewayEdit.text
            val dns = binding.primaryDnsEdit.text
            val backDns = binding.secondaryDnsEdit.text
            if (ip.isNullOrEmpty()) {
                isNoticeUser = true
                binding.staticIpEdit.showError(R.string.ip_config_not_empty)
            } else if (!DetectedDataValidation.isValidIp(ip)) {
                isNoticeUser = true
                binding.staticIpEdit.showError(R.string.ip_invalid)
            }

            if (mask.isNullOrEmpty()) {
                isNoticeUser = true
                binding.staticMaskEdit.showError(R.string.ip_config_not_empty)
            } else if (!DetectedDataValidation.isValidMask(mask)) {
                isNoticeUser = true
                binding.staticMaskEdit.showError(R.string.subent_mask_invalid)
            }

            if (getway.isNullOrEmpty()) {
                isNoticeUser = true
                binding.staticGatewayEdit.showError(R.string.ip_config_not_empty)
            } else if (!DetectedDataValidation.isValidIp(getway)) {
                isNoticeUser = true
                binding.staticGatewayEdit.showError(R.string.gateway_invalid)
            } else {
                // The gateway is compared with the IP only after the gateway has passed
                // validation, and only when the IP is valid as well.
                if (DetectedDataValidation.isValidIp(ip) && getway == ip) {
                    ToastUtils2.showError(R.string.dhcp_ip_gateway_is_same)
                    binding.staticGatewayEdit.showErrorText("")
                    binding.staticIpEdit.showErrorText("")
                    isNoticeUser = true
                }
            }
            // The cross-field subnet check runs only when IP, mask and gateway are each valid on
            // their own; otherwise their individual errors are already showing.
            if (DetectedDataValidation.isValidIp(ip) && DetectedDataValidation.isValidMask(mask)
                && DetectedDataValidation.isValidIp(getway)
            ) {
                // Any result other than the three listed cases counts as acceptable.
                val ipError = DetectedDataValidation.checkIpError(ip, getway, mask)
                when (ipError) {
                    DetectedDataValidation.IpError.IP_GATEWAY_NOT_MATCH -> {
                        ToastUtils2.showError(R.string.ip_gateway_not_match)
                        // An empty error text marks a field as errored without a message; the
                        // toast carries the explanation.
                        binding.staticIpEdit.showErrorText("")
                        binding.staticMaskEdit.showErrorText("")
                        binding.staticGatewayEdit.showErrorText("")
                        isNoticeUser = true
                    }
                    DetectedDataValidation.IpError.BROADCAST_ADDRESS -> {
                        ToastUtils2.showError(R.string.dhcp_ip_is_board_cast_address)
                        binding.staticIpEdit.showErrorText("")
                        binding.staticMaskEdit.showErrorText("")
                        binding.staticGatewayEdit.showErrorText("")
                        isNoticeUser = true
                    }
                    DetectedDataValidation.IpError.NETWORK_ADDRESS -> {
                        ToastUtils2.showError(R.string.ip_sub_net_mask_case_network_address)
                        binding.staticIpEdit.showErrorText("")
                        binding.staticMaskEdit.showErrorText("")
                        binding.staticGatewayEdit.showErrorText("")
                        isNoticeUser = true
                    }
                    else -> {}
                }
            }

            if (dns.isNullOrEmpty()) {
                isNoticeUser = true
                binding.primaryDnsEdit.showError(R.string.ip_config_not_empty)
            } else if (!DetectedDataValidation.isValidDns(dns)) {
                isNoticeUser = true
                binding.primaryDnsEdit.showError(R.string.primary_dns_invalid)
            } else {
                // A primary DNS equal to the device's own IP is rejected with the same message
                // used for the IP and gateway clash.
                if (DetectedDataValidation.isValidIp(ip)) {
                    if (dns == ip) {
                        ToastUtils2.showError(R.string.dhcp_ip_gateway_is_same)
                        binding.primaryDnsEdit.showErrorText("")
                        binding.staticIpEdit.showErrorText("")
                        isNoticeUser = true
                    }
                }
            }

            // These checks return immediately, but any errors already shown for the earlier fields
            // stay visible.
            if (!TextUtils.isEmpty(backDns) && !DetectedDataValidation.isValidDns(backDns)) {
                binding.secondaryDnsEdit.showError(R.string.spare_dns_invalid)
                return
            }
            if (!TextUtils.isEmpty(backDns) && dns == backDns) {
                binding.primaryDnsEdit.showErrorText("")
                binding.secondaryDnsEdit.showErrorText("")
                ToastUtils2.showError(R.string.primary_and_spare_dns_not_same)
                return
            }
            if (DetectedDataValidation.isValidIp(ip) && !TextUtils.isEmpty(backDns) && backDns == ip) {
                ToastUtils2.showError(R.string.dhcp_ip_gateway_is_same)
                binding.secondaryDnsEdit.showErrorText("")
                binding.staticIpEdit.showErrorText("")
                return
            }
            // The config is attached only when no check set the flag, which is what the non-null
            // assertions below depend on.
            if (isNoticeUser) return
            body.setConfig(
                SetIpBody.Config(ip!!, mask!!, getway!!, dns!!, backDns!!)
            )
        }

        // A static address that isSameNetwork reports as outside the current address's network
        // needs confirmation before it is sent. DHCP requests skip this check.
        if (!isDhcp && !DetectedDataValidation.isSameNetwork(body.config?.ip,currentIp.toString(),body.config?.mask)) {
            showSameIpDialog(body.config?.ip!!, currentIp.toString(), body)
            return
        }

        // The progress dialog opens before the request, and setSuccess or onError closes it.
        showSavingConfigDialog()
        presenter.setIp(body)
    }


    /**
     * The dialog cannot be cancelled by tapping outside it. Cancel drops the request, while
     * confirm sends the same prepared body along the same path as a direct save.
     */
    private fun showSameIpDialog(newIp: String, oldIp: String, body: SetIpBody) {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.dialog_common_with_title_mac, null)
        val titleTxt = view.findViewById<TextView>(R.id.dialog_title_txt)
        val contentTxt = view.findViewById<TextView>(R.id.content_txt)
        contentTxt.setText(getString(R.string.set_ip_same, newIp, oldIp))
        titleTxt.setText(R.string.set_ip_change_tip)
        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(view))
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.selector_common_dialog_btn_right_corner)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    R.id.cancel_txt -> dialog.dismiss()
                    R.id.confirm_txt -> {
                        dialog.dismiss()
                        showSavingConfigDialog()
                        presenter.setIp(body)
                    }
                }
            }
            .create().show()
    }

    /**
     * After the success toast the screen closes 1500 ms later.
     */
    override fun setSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.set_succeed)
        delayFinish(1500)
    }

    /**
     * The activity passes itself as the IpConfigView that receives setSuccess and onError.
     */
    override fun createPresenter(): IpConfigPresenter {
        return IpConfigPresenter(this)
    }
}
