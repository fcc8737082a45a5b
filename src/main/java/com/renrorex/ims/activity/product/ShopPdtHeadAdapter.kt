/*
 * Binds the search-result tabs and marks the selected one. The selection is held as title text, so
 * selectTab takes a title rather than a position.
 */
package com.renrorex.ims.activity.product

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R

/**
 * The tabs above the search results (all, own brand, user's products); the selected one is marked.
 */
class ShopPdtHeadAdapter(titles: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.ui_product_type_item, titles.toMutableList()) {

    /**
     * Starts on the first title. With no titles, nothing matches.
     */
    private var selectedTitle = titles.firstOrNull() ?: ""

    fun selectTab(title: String) {
        selectedTitle = title
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // The width is forced to wrap content, so each tab is as wide as its text.
        helper.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        helper.setText(R.id.tv_type_name, item)
        // The selected state drives the item's drawables. Every other tab is reset, which matters
        // because rows are reused.
        helper.itemView.isSelected = item == selectedTitle
    }
}
