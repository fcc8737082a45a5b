package com.renrorex.ims.activity.router

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.widget.IndicatorConstraintLayout

class PieListAdapter : BaseQuickAdapter<String?, BaseViewHolder>(2131493457) {

    //按行号取指示条颜色
    private val colorResIds = intArrayOf(
        2131100531,
        2131100532,
        2131100533,
        2131100534,
        2131100535,
        2131100536,
        2131100537,
        2131100538,
        2131100539,
        2131100540
    )

    /**
     * Colour follows layoutPosition, not the item: row 2 always takes the third entry.
     */
    override fun convert(helper: BaseViewHolder?, s: String?) {
        val row = helper?.getView<IndicatorConstraintLayout>(R.id.clItem)
        row?.let { layout ->
            helper?.let { vh ->
                val resId = colorResIds[vh.layoutPosition]
                layout.indicatorColor = mContext.resources.getColor(resId)
            }
        }
        // The title is set even when clItem is absent.
        helper?.setText(R.id.tvTitle, s)
    }
}
