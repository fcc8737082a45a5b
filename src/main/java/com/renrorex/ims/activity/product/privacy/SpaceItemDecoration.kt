/*
 * Adds grid spacing to RecyclerView items based on each item's column. The gap between
 * neighbouring columns always adds up to spacing. includeEdge decides whether the outer sides and
 * the top get full spacing or none.
 */
package com.renrorex.ims.activity.product.privacy

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        if (includeEdge) {
            // The outer columns get full spacing on their outer side. With spanCount 3 and spacing
            // 30, left/right come out as 30/10, 20/20 and 10/30.
            outRect.left =
                spacing - column * spacing / spanCount
            outRect.right =
                (column + 1) * spacing / spanCount
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // The outer sides get 0, and inner gaps still add up to spacing: 0/20, 10/10 and 20/0
            // for the same numbers.
            outRect.left = column * spacing / spanCount
            outRect.right =
                spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }
}
