/*
 * Tells ordinary scrolling apart from a two-finger pinch and hands pinches to a
 * ScaleGestureDetector whose listener rescales text. dispatchTouchEvent records where the touch
 * went down. Once a move strays more than 30 pixels on both axes, it switches into scaling mode
 * and from then on feeds moves only to the detector. Any other action ends that mode. The listener
 * clamps the scale and pushes it to every CmdEditText found one level below each direct child
 * group.
 */
package com.renrorex.ims.widget

import log.Logger
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.ScrollView

class ScaleScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ScrollView(context, attrs) {
    private val scaleDetector = ScaleGestureDetector(
        context,
        object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                Logger.log(detector.scaleFactor.toString())
                // Clamped to the range 0.5 to 3.0, so a factor of 0.3 becomes 0.5 and 4.2 becomes
                // 3.0.
                var scaleFactor = detector.scaleFactor
                if (scaleFactor < 0.5f) {
                    scaleFactor = 0.5f
                }
                if (scaleFactor > 3.0f) {
                    scaleFactor = 3.0f
                }
                val count = childCount
                // Only grandchildren are visited, so a CmdEditText placed directly in this view or
                // nested deeper is not scaled.
                for (i in 0 until count) {
                    val viewTemp = getChildAt(i)
                    if (viewTemp is ViewGroup) {
                        val viewCount = viewTemp.childCount
                        for (i in 0 until viewCount) {
                            when (val tempView = viewTemp.getChildAt(i)) {
                                is CmdEditText -> {
                                    tempView.setTextScale(scaleFactor)
                                }
                            }
                        }
                    }
                }

                // Returning false tells the detector the event was not handled, so scaleFactor
                // stays relative to the span at the gesture's start instead of being reset on each
                // move.
                return false
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {

            }

        })
    private var downRawX = 0.0f
    private var downRawY = 0.0f
    private var scaling = false

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                scaling = false
                downRawX = event.rawX
                downRawY = event.rawY
                super.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // While scaling, moves never reach super, so the view does not scroll during a
                // pinch.
                if (scaling) {
                    scaleDetector.onTouchEvent(event)
                } else {
                    val disX: Float = event.rawX - downRawX
                    val disY: Float = event.rawY - downRawY
                    // Both distances must exceed 30 raw pixels: a drag of 200 by 10 still scrolls,
                    // while 40 by 40 starts scaling.
                    if (Math.abs(disX) > 30 && Math.abs(disY) > 30) {
                        scaling = true
                        scaleDetector.onTouchEvent(event)
                    } else {
                        super.dispatchTouchEvent(event)
                    }
                }
            }
            else -> {
                scaling = false
                super.dispatchTouchEvent(event)
            }
        }
    }

}
