package com.renrorex.ims.activity.mesh.projectmanage

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that leaves a gesture to its child once the child says it handles the
 * horizontal movement (a chart being dragged sideways); the flag ends with the gesture.
 */
class HandledScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {
    private var handledHorizontal = false

    fun setHandledHorizontal(handled: Boolean) {
        handledHorizontal = handled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) handledHorizontal = false
        return !handledHorizontal && super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            handledHorizontal = false
        }
        return result
    }
}
