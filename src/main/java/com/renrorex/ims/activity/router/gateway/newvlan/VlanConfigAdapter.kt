package com.renrorex.ims.activity.router.gateway.newvlan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.VlanPort
import com.renrorex.ims.network.bean.router.IfStatus

/**
 * Cells of the VLAN grid: the state of one LAN port in one VLAN (0 open, 1 closed, 2 untagged);
 * a tap on the state (id status) picks a new one. A port in an aggregation group is labelled with
 * the group's first port.
 */
class VlanConfigAdapter(data: MutableList<VlanPort>) : BaseQuickAdapter<VlanPort, BaseViewHolder>(R.layout.item_new_vlan_port, data) {
    private var portNameByAggGroup: Map<String, String> = emptyMap()
    private var ports: List<IfStatus.DevicePort> = emptyList()

    fun setPortMapping(portNameByAggGroup: Map<String, String>, ports: List<IfStatus.DevicePort>) {
        this.portNameByAggGroup = portNameByAggGroup
        this.ports = ports
    }

    override fun convert(helper: BaseViewHolder, item: VlanPort) {
        val state = when (item.status) {
            1 -> R.string.app_common_close
            2 -> R.string.pic_vlan_alter_16
            else -> R.string.app_common_open
        }
        val port = ports.find { it.portName.equals("LAN" + item.lan_id, true) }
        val label = port?.aggGroup?.let { portNameByAggGroup[it] } ?: port?.portName
        helper.setText(R.id.status, mContext.getString(state))
            .setText(R.id.tv_cell_port, label.orEmpty())
            .addOnClickListener(R.id.status)
        helper.getView<android.view.View>(R.id.status).isEnabled = item.isPortEnable
    }
}
