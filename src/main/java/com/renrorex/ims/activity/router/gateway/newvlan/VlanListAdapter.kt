package com.renrorex.ims.activity.router.gateway.newvlan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.router.VlanBean

/**
 * The VLANs of the gateway: name and ID (id vlan opens the editor). A selected row (long press)
 * shows its delete button (id del) over a backdrop (id clear_bg) that cancels the selection.
 */
class VlanListAdapter(data: MutableList<VlanBean>) : BaseQuickAdapter<VlanBean, BaseViewHolder>(R.layout.item_new_vlan_list, data) {
    private var selected = -1

    fun selectedPosition(): Int = selected

    fun setSelectedPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: VlanBean) {
        val selectedRow = helper.layoutPosition == selected
        helper.setText(R.id.vlan, "${item.name}  (VLAN ${item.vlan})")
            .setGone(R.id.del, selectedRow)
            .setGone(R.id.clear_bg, selectedRow)
            .addOnClickListener(R.id.vlan)
            .addOnClickListener(R.id.del)
            .addOnClickListener(R.id.clear_bg)
    }
}
