package com.renrorex.ims.activity.setup

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** Spinner of the WAN check page: showLoading while the router looks for its WAN, showContent after. */
class WanStatusView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        it.visibility = GONE
    }

    val isLoading: Boolean
        get() = progress.visibility == VISIBLE

    fun showLoading() {
        progress.visibility = VISIBLE
    }

    fun showContent() {
        progress.visibility = GONE
    }
}
