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
import databinding.ActivityMeshWanConfigBinding
import java.io.Serializable

/**
 * Edits one WAN ("wanConfigIndex" in "wanConfigList"): DHCP (mode 0), static IP (1) or PPPoE (2)
 * with their fields. The whole list goes back as "wanConfigList"; the caller saves it.
 */
class MeshWanConfigActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshWanConfigBinding
    private lateinit var wanConfigs: List<WanConfig>
    private lateinit var config: WanConfig

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshWanConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        wanConfigs = intent.getSerializableExtra("wanConfigList") as List<WanConfig>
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
        config.mode = selectedMode()
        when (config.mode) {
            1 -> config.static_access = StaticBean().apply {
                ip = binding.editIp.text.toString().trim()
                mask = binding.editMask.text.toString().trim()
                gate = binding.editGate.text.toString().trim()
                dns1 = binding.editDns1.text.toString().trim()
                dns2 = binding.editDns2.text.toString().trim()
            }
            2 -> config.adsl = AdslBean().apply {
                account = binding.editAccount.text.toString().trim()
                passwd = binding.editPasswd.text.toString()
            }
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("wanConfigList", wanConfigs as Serializable))
        finish()
    }
}
