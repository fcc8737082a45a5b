package app.zendavio

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Horizontal scroller around the dashboard charts. isScrolling() is true from the first scroll
 * movement of a touch until the finger is lifted.
 */
class ChartScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private var scrolling = false

    private var touching = false

    fun isScrolling() = scrolling

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (touching) scrolling = true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            scrolling = false
            touching = false
        } else {
            touching = true
        }
        return super.onTouchEvent(ev)
    }
}
