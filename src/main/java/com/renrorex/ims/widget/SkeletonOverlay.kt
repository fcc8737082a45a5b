package com.renrorex.ims.widget

import android.view.View
import android.view.ViewGroup

/**
 * Puts a skeleton in the place of a view in its parent (same index, same layout params) and puts
 * the view back.
 */
class SkeletonOverlay(private val sourceView: View) {
    private var shownView: View? = null

    /** Does nothing while a skeleton is already shown or when the view has no parent. */
    fun replaceView(skeleton: View) {
        val parent = sourceView.parent as? ViewGroup ?: return
        if (shownView != null || skeleton === sourceView) return
        val index = parent.indexOfChild(sourceView)
        (skeleton.parent as? ViewGroup)?.removeView(skeleton)
        parent.removeViewAt(index)
        parent.addView(skeleton, index, sourceView.layoutParams)
        shownView = skeleton
    }

    fun restoreView() {
        val skeleton = shownView ?: return
        shownView = null
        val parent = skeleton.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(skeleton)
        parent.removeViewAt(index)
        parent.addView(sourceView, index, sourceView.layoutParams)
    }
}
