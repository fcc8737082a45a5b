package com.renrorex.ims.activity.router.gateway.newvlan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.NewVlanBean

/** Row headers of the VLAN grid: one VLAN name per row. */
class VlanNameAdapter(data: MutableList<NewVlanBean>) : BaseQuickAdapter<NewVlanBean, BaseViewHolder>(R.layout.item_new_vlan_name, data) {
    override fun convert(helper: BaseViewHolder, item: NewVlanBean) {
        helper.setText(R.id.tv_vlan_name, item.name)
    }
}
