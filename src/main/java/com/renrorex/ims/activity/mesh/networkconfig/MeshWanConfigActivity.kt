/*
 * Form screen over one entry of a serializable WAN list passed in by the caller. Existing PPPoE
 * and static values prefill their fields, and the radio group picks the mode. showFields shows
 * only the field block of the chosen mode. On save the static fields are checked only in static
 * mode. A valid form writes the mode and that mode's fields into the chosen entry and returns
 * RESULT_OK.
 */
package com.renrorex.ims.activity.mesh.networkconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.response.AdslBean
import com.renrorex.ims.network.bean.response.StaticBean
import com.renrorex.ims.network.bean.response.WanConfig
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshWanConfigBinding
import java.io.Serializable

/**
 * Edits one WAN ("wanConfigIndex" in "wanConfigList"): DHCP (mode 0), static IP (1) or PPPoE (2)
 * with their fields. The whole list goes back as "wanConfigList"; the caller saves it.
 */
class MeshWanConfigActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshWanConfigBinding
    /**
     * config is an element of this list, so edits made to config are already in the list that is
     * returned.
     */
    private lateinit var wanConfigs: List<WanConfig>
    private lateinit var config: WanConfig

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshWanConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        wanConfigs = intent.getSerializableExtra("wanConfigList") as List<WanConfig>
        // A missing index falls back to entry 0; an index outside the list throws
        // IndexOutOfBoundsException.
        config = wanConfigs[intent.getIntExtra("wanConfigIndex", 0)]
        binding.toolbar.tvTitle.setText(R.string.mesh_wan_config_choose_config_mode)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        config.adsl?.let {
            binding.editAccount.setText(it.account)
            binding.editPasswd.setText(it.passwd)
        }
        config.static_access?.let {
            binding.editIp.setText(it.ip)
            binding.editMask.setText(it.mask)
            binding.editGate.setText(it.gate)
            binding.editDns1.setText(it.dns1)
            binding.editDns2.setText(it.dns2)
        }
        // showFields is also called directly below, so the fields match the mode even if check()
        // causes no change.
        binding.modeGroup.setOnCheckedChangeListener { _, _ -> showFields() }
        binding.modeGroup.check(
            when (config.mode) {
                1 -> R.id.mode_static
                2 -> R.id.mode_pppoe
                else -> R.id.mode_dhcp
            }
        )
        showFields()
        binding.btnSave.setOnClickListener { save() }
    }

    private fun selectedMode() = when (binding.modeGroup.checkedRadioButtonId) {
        R.id.mode_static -> 1
        R.id.mode_pppoe -> 2
        else -> 0
    }

    private fun showFields() {
        binding.layoutStatic.visibility = if (selectedMode() == 1) View.VISIBLE else View.GONE
        binding.layoutPppoe.visibility = if (selectedMode() == 2) View.VISIBLE else View.GONE
    }

    private fun save() {
        val static = StaticBean().apply {
            ip = binding.editIp.text.toString().trim()
            mask = binding.editMask.text.toString().trim()
            gate = binding.editGate.text.toString().trim()
            dns1 = binding.editDns1.text.toString().trim()
            dns2 = binding.editDns2.text.toString().trim()
        }
        // DHCP and PPPoE skip validation, so the PPPoE account and password may be saved empty.
        val error = if (selectedMode() == 1) staticError(static) else 0
        if (error != 0) {
            // the form stays open on a bad value
            ToastUtils2.showError(error)
            return
        }
        config.mode = selectedMode()
        // Only the chosen mode's block is replaced and the other blocks keep their old values;
        // DHCP writes no fields.
        when (config.mode) {
            1 -> config.static_access = static
            2 -> config.adsl = AdslBean().apply {
                account = binding.editAccount.text.toString().trim()
                // The password is not trimmed, so leading or trailing spaces are kept, unlike the
                // account.
                passwd = binding.editPasswd.text.toString()
            }
        }
        // The list came out of getSerializableExtra, so it can go back through putExtra as a
        // Serializable.
        setResult(Activity.RESULT_OK, Intent().putExtra("wanConfigList", wanConfigs as Serializable))
        finish()
    }

    /** The first mistake of the static fields, checked and worded as IpConfigActivity does; 0 when there is none. */
    private fun staticError(s: StaticBean): Int = when {
        !DetectedDataValidation.isValidIp(s.ip) -> R.string.ip_invalid
        !DetectedDataValidation.isValidMask(s.mask) -> R.string.subent_mask_invalid
        !DetectedDataValidation.isValidIp(s.gate) -> R.string.gateway_invalid
        s.ip == s.gate -> R.string.dhcp_ip_gateway_is_same
        else -> when (DetectedDataValidation.checkIpError(s.ip, s.gate, s.mask)) {
            DetectedDataValidation.IpError.IP_GATEWAY_NOT_MATCH -> R.string.ip_gateway_not_match
            DetectedDataValidation.IpError.BROADCAST_ADDRESS -> R.string.dhcp_ip_is_board_cast_address
            DetectedDataValidation.IpError.NETWORK_ADDRESS -> R.string.ip_sub_net_mask_case_network_address
            else -> when {
                !DetectedDataValidation.isValidDns(s.dns1) -> R.string.primary_dns_invalid
                // The spare DNS is optional: an empty dns2 skips both of its checks, but a filled
                // one must be valid and must differ from dns1.
                s.dns2.isNotEmpty() && !DetectedDataValidation.isValidDns(s.dns2) -> R.string.spare_dns_invalid
                s.dns2.isNotEmpty() && s.dns1 == s.dns2 -> R.string.primary_and_spare_dns_not_same
                else -> 0
            }
        }
    }
}
