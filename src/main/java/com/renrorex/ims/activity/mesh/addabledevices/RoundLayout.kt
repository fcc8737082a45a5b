/*
 * FrameLayout that clips its children to a rectangle whose top two corners are rounded by settable
 * radii. The radii are mapped to left and right by layout direction. Each setter stores its radius
 * as a float and invalidates, so the next dispatchDraw rebuilds the clip path.
 */
package com.renrorex.ims.activity.mesh.addabledevices

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout whose top corners can be rounded; the children are clipped to the shape.
 */
class RoundLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var topStart = 0f
    private var topEnd = 0f
    private val path = Path()

    fun setBorderRadiusTopStart(radius: Int) {
        topStart = radius.toFloat()
        invalidate()
    }

    fun setBorderRadiusTopEnd(radius: Int) {
        topEnd = radius.toFloat()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // In RTL layouts start is the right edge, so the radii swap: topStart 12 and topEnd 0
        // round only the top-right corner.
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        val left = if (rtl) topEnd else topStart
        val right = if (rtl) topStart else topEnd
        path.reset()
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left; the bottom corners stay square.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(left, left, right, right, 0f, 0f, 0f, 0f), Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        // Restoring to the saved count drops the clip, so it does not outlast the children's
        // drawing.
        canvas.restoreToCount(save)
    }
}
