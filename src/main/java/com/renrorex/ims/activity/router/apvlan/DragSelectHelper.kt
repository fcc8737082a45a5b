package com.renrorex.ims.activity.router.apvlan

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-select for a list: a drag that starts within edgeWidth of the list's left side selects the
 * rows from the first touched one to the current one, reported to the listener on every change. With
 * auto scroll on, the list scrolls while the finger is near its top or bottom edge.
 */
class DragSelectHelper : RecyclerView.OnItemTouchListener {

    fun interface SelectRangeListener {
        fun onRangeSelected(start: Int, end: Int)
    }

    var edgeWidth = 0f
    private var dragEnabled = true
    private var autoScroll = false
    private var listener: SelectRangeListener? = null
    private var first = RecyclerView.NO_POSITION
    private var last = RecyclerView.NO_POSITION

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setAutoScroll(enabled: Boolean) {
        autoScroll = enabled
    }

    fun setScrollEdge(width: Float) {
        edgeWidth = width
    }

    fun setListener(l: SelectRangeListener) {
        listener = l
    }

    fun setOnRangeChangedListener(l: (Int, Int) -> Unit) {
        listener = SelectRangeListener { s, e -> l(s, e) }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!dragEnabled || e.actionMasked != MotionEvent.ACTION_DOWN || e.x > edgeWidth) return false
        first = position(rv, e)
        last = first
        return first != RecyclerView.NO_POSITION
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (autoScroll) {
                    val zone = rv.height / 10
                    if (e.y < zone) rv.scrollBy(0, -zone / 4) else if (e.y > rv.height - zone) rv.scrollBy(0, zone / 4)
                }
                val p = position(rv, e)
                if (p != RecyclerView.NO_POSITION && p != last) {
                    last = p
                    listener?.onRangeSelected(minOf(first, p), maxOf(first, p))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> first = RecyclerView.NO_POSITION
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun position(rv: RecyclerView, e: MotionEvent): Int =
        rv.findChildViewUnder(e.x, e.y)?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
}
