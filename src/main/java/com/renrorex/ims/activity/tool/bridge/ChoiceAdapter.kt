/*
 * Backs a grid of options: setDataNew replaces the whole list, the selected index and whether tips
 * may show, while setSelect moves only the mark. Both redraw every row through
 * notifyDataSetChanged, and getView marks the row whose position equals the selected index.
 */
package com.renrorex.ims.activity.tool.bridge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renrorex.ims.R

/**
 * Grid of the options of one sizing step. Each option is a map with "title" (and, for distances,
 * "tip"); the selected one is marked.
 */
class ChoiceAdapter(private val context: Context) : BaseAdapter() {
    private var data: List<Map<*, *>> = ArrayList()
    /**
     * -1 matches no position, so no row is marked until a caller picks one.
     */
    private var selected = -1
    private var showTip = false

    fun setDataNew(data: List<Map<*, *>>, selected: Int, showTip: Boolean) {
        this.data = data
        this.selected = selected
        this.showTip = showTip
        notifyDataSetChanged()
    }

    fun setSelect(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is, so every field below is set again for each position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_bridge_choice, parent, false)
        view.isSelected = position == selected
        view.findViewById<TextView>(R.id.tv_title).text = data[position]["title"] as String?
        view.findViewById<TextView>(R.id.tv_tip).apply {
            text = data[position]["tip"] as String?
            visibility = if (showTip && !text.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        return view
    }
}
