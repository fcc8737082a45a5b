/*
 * Swaps a view in its parent for another view at the same index, with the same layout params and
 * id, and can put the original back. Parent, index, id and params are captured once at
 * construction. If sourceView has no parent at that point, both swaps do nothing.
 */
package com.renrorex.ims.widget

import android.view.View
import android.view.ViewGroup

/**
 *  动态替换源View
 *  Adding items and removing items cannot use this class
 */
class ViewSwapper(private val sourceView: View) {
    private val parentGroup: ViewGroup? = sourceView.parent as? ViewGroup
    private val sourceId: Int = sourceView.id
    private val sourceLayoutParams = sourceView.layoutParams
    private val sourceIndex: Int = parentGroup?.run {
        var index = -1
        repeat(this.childCount) {
            if (sourceView == getChildAt(it)) {
                index = it
                return@repeat
            }
        }
        return@run index
    } ?: -1
    private var currentView = sourceView

    /**
     * Detaches targetView from any parent first, since addView rejects a view that already has
     * one.
     */
    fun replaceView(targetView: View) {
        (targetView.parent as? ViewGroup)?.removeView(targetView)

        // Copying the id keeps lookups by the source's id finding the replacement.
        targetView.id = this.sourceId
        parentGroup?.apply {
            this.removeView(currentView)
            this.addView(targetView, sourceIndex, sourceLayoutParams)
        }

        currentView = targetView
    }

    fun restoreView() {
        parentGroup?.apply {
            this.removeView(currentView)
            this.addView(sourceView, sourceIndex, sourceLayoutParams)
        }
        currentView = sourceView
    }
}
