/*
 * Builds a white vertical list of text rows, one per option, and makes it the content of a popup
 * sized to wrap it that closes on outside touches. Each row keeps its own index and looks up the
 * stored listener at tap time, so the listener may be set after the popup is built.
 * measureContentHeight measures the list without limits, and it works before the popup is shown.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util.CommonUtils

/**
 * Popup listing time ranges for a chart; the option at [selected] is shown checked (-1 for none).
 * A tap reports the view and the option's position to the listener.
 */
class CustomTimer(context: Context, options: List<String?>, selected: Int) : PopupWindow(context) {

    private val content = LinearLayout(context)
    /**
     * Null until set; while it is null, taps do nothing.
     */
    private var listener: ((View, Int) -> Unit)? = null

    init {
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        val pad = CommonUtils.dp2px(context, 12f)
        options.forEachIndexed { position, option ->
            val item = TextView(context)
            item.text = option
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(pad, pad, pad, pad)
            // Only the row whose index equals selected gets the other colour, so -1 matches none.
            item.setTextColor(if (position == selected) Color.parseColor("#1E88E5") else Color.DKGRAY)
            // The row's own index is captured here, so the listener gets the position in options,
            // counting from 0.
            item.setOnClickListener { listener?.invoke(it, position) }
            content.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        contentView = content
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    fun setOnItemSelectedListener(listener: (View, Int) -> Unit) = setOnItemClickListener(listener)

    /** The height the list takes when laid out without limits. */
    fun measureContentHeight(): Int {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return content.measuredHeight
    }

    /**
     * Alias of measureContentHeight; each call measures again.
     */
    fun getPopupHeight(): Int = measureContentHeight()
}
