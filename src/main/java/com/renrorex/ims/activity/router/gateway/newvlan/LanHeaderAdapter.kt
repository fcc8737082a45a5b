package com.renrorex.ims.activity.router.gateway.newvlan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.router.IfStatus

/** Column headers of the VLAN grid: the fiber LAN ports, then the copper ones. */
class LanHeaderAdapter(sfpPorts: List<IfStatus.DevicePort>, copperPorts: List<IfStatus.DevicePort>) :
    BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder>(R.layout.item_new_vlan_header, (sfpPorts + copperPorts).toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: IfStatus.DevicePort) {
        helper.setText(R.id.tv_port_name, item.portName)
    }
}
