/*
 * Read-only screen listing the VLANs of the RouterInfoBean in the "ROUTER_INFO" extra, each with
 * its member ports. A tap on the VLAN management entry opens ManageVlanIdActivity with the same
 * extras.
 */
package com.renrorex.ims.activity.router.switchdetail.vlan

import android.os.Bundle
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.router.RouterInfoBean
import databinding.ActivityVlanSetBinding

/**
 * VLAN settings of a switch: the VLANs it has with their ports, and the entry to VLAN management.
 * Extras: "keySn" and "ROUTER_INFO", passed on to ManageVlanIdActivity.
 */
class VlanSetActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivityVlanSetBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityVlanSetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }

        val router = intent.getSerializableExtra("ROUTER_INFO") as? RouterInfoBean
        val vlans = router?.manage_config?.switch_config?.vlan.orEmpty()
        // Each line joins access, trunk and hybrid ports in that order, skipping null lists; e.g.
        // VLAN 10 with access 1 and 2, no trunk list and hybrid 5 shows "VLAN 10: 1,2,5".
        binding.vlanListText.text = if (vlans.isEmpty()) "--" else vlans.joinToString("\n") { vlan ->
            val ports = listOfNotNull(vlan.access_ports, vlan.trunk_ports, vlan.hybrid_ports).flatten()
            "VLAN ${vlan.vlan_ID}: " + (if (ports.isEmpty()) "--" else ports.joinToString(","))
        }
        binding.manageVlanEntry.setOnClickListener {
            // All extras are forwarded; with none, an empty bundle is passed.
            toNextActivity(ManageVlanIdActivity::class.java, intent.extras ?: Bundle())
        }
    }
}
