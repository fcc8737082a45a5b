/*
 * Binds each string item to an item_pie_list row. It sets tvTitle to the string and tints the
 * row's IndicatorConstraintLayout with a colour chosen by the row's position, so colours follow
 * list order and not item content.
 */
package com.renrorex.ims.activity.router

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.widget.IndicatorConstraintLayout

class PieListAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_pie_list) {

    //按行号取指示条颜色
    private val colorResIds = intArrayOf(
        R.color.color_percentage_1,
        R.color.color_percentage_2,
        R.color.color_percentage_3,
        R.color.color_percentage_4,
        R.color.color_percentage_5,
        R.color.color_percentage_6,
        R.color.color_percentage_7,
        R.color.color_percentage_8,
        R.color.color_percentage_9,
        R.color.color_percentage_10
    )

    /**
     * Row 0 gets color_percentage_1 and row 3 gets color_percentage_4; the colour is resolved
     * through mContext each time a row is bound.
     */
    override fun convert(helper: BaseViewHolder?, s: String?) {
        val row = helper?.getView<IndicatorConstraintLayout>(R.id.clItem)
        row?.let { layout ->
            helper?.let { vh ->
                val resId = colorResIds[vh.layoutPosition]
                layout.indicatorColor = mContext.resources.getColor(resId)
            }
        }
        helper?.setText(R.id.tvTitle, s)
    }
}
