/*
 * Wraps one inflated item view and finds its children by id. It also records which children need
 * click handling; BaseTagAdapter reads clickViews after convert to attach child listeners.
 */
package com.renrorex.ims.widget

import android.view.View
import android.widget.TextView

class ViewHolder(private val itemView: View) {

    val clickViews: MutableList<View> = ArrayList()

    /**
     * 保存需要长按点击事件的View
     */
    val longClickViews: MutableList<View> = ArrayList()


    fun addClickId(id: Int): ViewHolder {
        clickViews.add(findView<View>(id))
        return this
    }

    /**
     * An id missing from itemView fails at the non-null View assignment; the cast to T is
     * unchecked, so a wrong type fails where the caller uses the result.
     */
    fun <T : View> findView(id: Int): T {
        val view: View = itemView.findViewById(id)
        return view as T
    }

    fun setBackgroundRes(viewId: Int, resId: Int): ViewHolder {
        findView<View>(viewId).setBackgroundResource(resId)
        return this
    }

    fun setText2(viewId: Int, value: CharSequence): ViewHolder {
        findView<TextView>(viewId).text = value
        return this
    }

    fun setTextColor2(viewId: Int, color: Int): ViewHolder {
        findView<TextView>(viewId).setTextColor(color)
        return this
    }
}
