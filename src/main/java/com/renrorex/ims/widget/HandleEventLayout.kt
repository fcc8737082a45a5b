package com.renrorex.ims.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * Container that reports finger moves to its listener and still passes every touch on to its
 * children. Codes: 0 a mostly horizontal move, 1 a mostly vertical move (x, y are the step in
 * screen pixels), then 2 for a step up or 3 for a step down; 7 when the finger is lifted. The
 * handled flags are state kept for the listener.
 */
class HandleEventLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    var handledHorizontal = false
    var handledVertical = false
    private var listener: ((Int, Float, Float, Boolean) -> Unit)? = null
    private var lastX = 0f
    private var lastY = 0f

    fun setOnHandleEventListener(listener: (Int, Float, Float, Boolean) -> Unit) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Screen coordinates, because listeners may move this layout while the finger moves.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - lastX
                val dy = ev.rawY - lastY
                lastX = ev.rawX
                lastY = ev.rawY
                if (abs(dy) > abs(dx)) {
                    listener?.invoke(1, dx, dy, true)
                    listener?.invoke(if (dy < 0) 2 else 3, dx, dy, true)
                } else {
                    listener?.invoke(0, dx, dy, true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.invoke(7, ev.rawX, ev.rawY, false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
