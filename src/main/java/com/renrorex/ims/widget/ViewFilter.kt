/*
 * Matches views by id, by the ids of given views, or by exact class; filterType is only stored
 * here.
 */
package com.renrorex.ims.widget

import android.view.View

class ViewFilter(
    /**
     * 作用类型
     */
    val filterType: FilterType = FilterType.IGNORE_WITH_CHILD,
    private val filteredId: List<Int> = ArrayList(),
    private val filteredView: List<View> = ArrayList(),
    private val filterClass: Class<*>? = null
) {

    /**
     * 作用类型
     */
    enum class FilterType {
        IGNORE_SELF,
        INVISIBLE,
        IGNORE_WITH_CHILD
    }

    /**
     * 判断是否滤除[view]
     */
    fun isFiltered(view: View): Boolean {
        if (filteredId.any { it == view.id }) return true
        if (filteredView.any { it.id == view.id }) return true
        // Exact class equality: subclasses don't match, and a null filterClass matches nothing.
        return view.javaClass == filterClass
    }
}
