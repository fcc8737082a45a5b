/*
 * Turns off RecyclerView auto-measure and computes the height itself. The height is the decorated
 * height of row 0 times the number of visible rows, plus vertical padding, capped by the parent's
 * size limit. Every row is assumed to be as tall as row 0.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical list whose height grows with its rows up to maxLines rows (measured on the first row);
 * beyond that it scrolls.
 */
class MaxLineLinearLayoutManager(context: Context, private val maxLines: Int) : LinearLayoutManager(context) {

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        // An empty adapter or a pre-layout pass falls back to the default measurement.
        if (itemCount == 0 || state.isPreLayout) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        // Row 0 is bound only to be measured and is then handed back to the recycler.
        val child = recycler.getViewForPosition(0)
        measureChildWithMargins(child, 0, 0)
        val rowHeight = getDecoratedMeasuredHeight(child)
        recycler.recycleView(child)
        // With rowHeight 48, 10 items and maxLines 3, the height is 144 plus padding; with 2 items
        // it is 96 plus padding.
        val rows = minOf(itemCount, maxLines)
        val width = View.MeasureSpec.getSize(widthSpec)
        var height = rowHeight * rows + paddingTop + paddingBottom
        // Under AT_MOST or EXACTLY the spec size acts only as an upper bound, so the result can be
        // shorter than an exact size.
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = minOf(height, View.MeasureSpec.getSize(heightSpec))
        }
        setMeasuredDimension(width, height)
    }
}
