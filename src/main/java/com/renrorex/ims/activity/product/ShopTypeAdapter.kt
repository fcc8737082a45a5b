/*
 * Lists product categories and marks the one whose uuid equals selectedUuid as selected. Each bind
 * records that row's position and name. moveSelection steps one row up or down by scrolling there
 * and simulating a click on the row. It does not change the selection itself.
 */
package com.renrorex.ims.activity.product

import kotlinx.coroutines.MainScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.network.bean.ProductType

/**
 * 分类列表展示 并记录选中
 */
class ShopTypeAdapter(data: MutableList<ProductType>?) :
    BaseQuickAdapter<ProductType, BaseViewHolder>(R.layout.ui_product_type_item, data) {

    //为0时显示分类数量
    var countMode: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    //选中item索引
    private var selectedPosition = -1

    /**
     * 选中的分类id
     */
    var selectedUuid: String = ""
        set(value) {
            // The setter only rebinds. selectedPosition and selectedName update later, when
            // convert binds the matching row.
            field = value
            notifyDataSetChanged()
        }

    var types: List<ProductType> = ArrayList()
        set(newData) {
            field = newData
            replaceData(newData)
        }

    init {
        types = data ?: ArrayList()
        // The first type starts selected. An empty list leaves the selection as "".
        selectedUuid = if (types.isNotEmpty()) {
            types[0].uuid
        } else {
            ""
        }
    }

    /**
     * This initializer runs after init, so selectedName starts as "". Only convert changes it.
     */
    private var selectedName = ""

    fun getSelectedName(): String {
        return selectedName
    }

    override fun convert(helper: BaseViewHolder, item: ProductType) {
        val root = helper.itemView
        val isSelect = selectedUuid == item.uuid
        if (isSelect) {
            // The position is only as current as the last bind of the selected row, so until that
            // row is bound, getSelectedName returns the earlier name.
            selectedPosition = helper.adapterPosition
            selectedName = item.name
        }
        root.isSelected = isSelect
        helper.setText(R.id.tv_type_name, item.name).setText(R.id.tv_num, item.typeCount.toString())
            .setGone(R.id.tv_num, item.typeCount > 0 && countMode == 0)
    }

    fun moveSelection(isUp: Boolean) {
        val moveTo: Int = if (isUp) { //往上
            // At -1, meaning no selected row bound yet, or at the first row, moving up does
            // nothing. Moving down from -1 goes to row 0.
            if (selectedPosition <= 0) {
                return
            } else {
                selectedPosition.dec() //上一个
            }
        } else { //往下
            // With five items, a selection at 4 stays where it is, and one at 3 moves to 4.
            if (selectedPosition >= itemCount.dec()) { //最后一位
                return
            } else {
                selectedPosition.inc()
            }
        }
        //移动列表选中
        recyclerView?.scrollToPosition(moveTo)
        //执行点击
        val view = getViewByPosition(moveTo, R.id.rl_type_item)
        // Right after scrolling, the target row may not be laid out yet, so the lookup is retried
        // once after 100 ms and the click is skipped if it is still missing.
        if (view == null) {
            ViewClickUtils.postDelayed(MainScope(), 100) {
                getViewByPosition(moveTo, R.id.rl_type_item)?.performClick()
            }
        } else {
            view.performClick()
        }
    }

}
