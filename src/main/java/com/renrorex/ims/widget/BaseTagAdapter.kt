/*
 * Builds one child view per data item inside a TagsFlowLayout, in the style of a list adapter. A
 * host calls onAttach, which stores the context and layout and then runs refresh. Refresh clears
 * the layout and inflates a view per item. It binds item listeners, lets the subclass fill the
 * view through convert, binds child listeners from the ViewHolder, and adds the views in order.
 * Each data setter and listener setter calls refresh, so every view is rebuilt.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class BaseTagAdapter<T> : TagAdapterCallback {
    /**
     * -1 means no layout is set; createView throws while it stays -1, and setLayoutId never stores
     * -1.
     */
    private var layoutId = -1
    private var data: MutableList<T>? = null
    var context: Context? = null
        private set
    private var layout: TagsFlowLayout? = null
    /**
     * Views built by the last refresh, in data order; cleared at the start of each refresh.
     */
    private val itemViews: MutableList<View> = ArrayList()
    private var itemClickListener: ((View, Int) -> Unit)? = null
    private var itemLongClickListener: ((View, Int) -> Unit)? = null
    private var itemChildClickListener: ((View, Int) -> Unit)? = null
    private var itemChildLongClickListener: ((View, Int) -> Unit)? = null

    /**
     * This constructor leaves layoutId at -1, so setLayoutId must supply a layout before any view
     * is built.
     */
    constructor(data: List<T>?) : this(-1, data ?: ArrayList()) {
        initData()
    }

    constructor(layoutResId: Int, data: List<T>?) {
        layoutId = layoutResId
        // An ArrayList argument is kept by reference, so setData later clears and refills the
        // caller's own list; any other List is copied.
        this.data = data?.let { it as? ArrayList<T> ?: ArrayList(it) }
        initData()
    }

    private fun initData() {
        if (data == null) {
            data = ArrayList()
        }
    }

    open fun convert2(holder: ViewHolder, item: T, position: Int) = convert(holder, item, position)

    open fun convert(holder: ViewHolder, item: T, position: Int) {}

    /**
     * Each branch binds only when its listener is set, and it makes the view clickable or
     * long-clickable first; the position captured is the item's index at this refresh.
     */
    private fun bindChildListeners(
        childClickViewIds: List<View>,
        childLongClickViewIds: List<View>,
        position: Int
    ) {
        if (childClickViewIds.isNotEmpty() && itemChildClickListener != null) {
            for (id in childClickViewIds) {
                val view = id
                if (!id.isClickable) {
                    id.isClickable = true
                }

                view.setOnClickListener {
                    onChildClick2(this, position, it)
                }
            }
        }
        if (childLongClickViewIds.isNotEmpty() && itemChildLongClickListener != null) {
            for (id in childLongClickViewIds) {
                val view = id
                if (!id.isLongClickable) {
                    id.isLongClickable = true
                }
                view.setOnLongClickListener {
                    onChildLongClick2(this, position, it)
                }
            }
        }
    }

    private fun onChildClick2(adapter: BaseTagAdapter<T>, position: Int, it: View) {
        adapter.itemChildClickListener!!.invoke(it, position)
    }

    private fun onChildLongClick2(
        adapter: BaseTagAdapter<T>,
        position: Int,
        it: View
    ): Boolean {
        adapter.itemChildLongClickListener!!.invoke(it, position)
        // Returning false reports the long press as not consumed.
        return false
    }

    private fun bindItemListeners(view: View, position: Int) {
        if (itemClickListener != null) {
            if (!view.isClickable) {
                view.isClickable = true
            }
            view.setOnClickListener {
                onItemClick2(this, position, it)
            }
        }
        if (itemLongClickListener != null) {
            if (!view.isLongClickable) {
                view.isLongClickable = true
            }
            view.setOnLongClickListener {
                onItemLongClick2(this, position, it)
            }
        }
    }

    /**
     * Sets the layout resource inflated for each item; -1 is ignored.
     *
     * @param layoutId layout resource id
     */
    override fun setLayoutId(layoutId: Int) {
        if (layoutId != -1) {
            // There is no refresh here: existing views keep the old layout until the next refresh.
            this.layoutId = layoutId
        }
    }

    private fun onItemClick2(adapter: BaseTagAdapter<T>, position: Int, it: View) {
        adapter.itemClickListener!!.invoke(it, position)
    }

    private fun onItemLongClick2(
        adapter: BaseTagAdapter<T>,
        position: Int,
        it: View
    ): Boolean {
        adapter.itemLongClickListener!!.invoke(it, position)
        return false
    }

    override fun onAttach(context: Context, layout: TagsFlowLayout) {
        this.context = context
        this.layout = layout
        refresh()
    }

    open fun createView(): View {
        if (layoutId == -1) throw IllegalStateException("Please set resource id in the adapter or in the xml file first!!")
        // Inflates with the flow layout as parent for layout params but without attaching; refresh
        // adds the views itself.
        return LayoutInflater.from(context).inflate(layoutId, layout, false)
    }

    fun refresh() {
        itemViews.clear()
        if (layout == null) return
        layout?.removeAllViews()
        data?.let {
            for ((index, item) in it.withIndex()) {
                val itemView = createView()
                val vh = ViewHolder(itemView)
                // Item listeners go on before convert2 and child listeners after it, because
                // convert fills vh.clickViews through addClickId.
                bindItemListeners(itemView, index)
                convert2(vh, item, index)
                itemViews.add(index, itemView)
                bindChildListeners(vh.clickViews, vh.longClickViews, index)
            }
        }
        // Before onAttach, layout is null, so refresh returns before building views.
        layout?.run {
            itemViews.forEachIndexed { index, view ->
                this.addView(view, index)
            }
        }
    }

    fun setData(data: Collection<T>) {
        // Compared with equals: passing the adapter's own list, or one with equal contents, skips
        // clear/addAll, so the list is not wiped before copying, while refresh still runs. For
        // example, data [a] with setData(listOf(a, b)) ends as [a, b].
        if (this.data != data) {
            this.data?.let {
                it.clear()
                it.addAll(data)
            }
        }
        refresh()
    }

    fun setDataList(data: MutableList<T>?) {
        // Stores the given list itself, not a copy; null becomes a new empty list.
        this.data = data ?: ArrayList()
        refresh()
    }

    fun getData(): List<T>? {
        // Returns the live backing list; changes to it reach the layout only after a refresh.
        return data
    }

    fun setOnItemChildClickListener(onItemChildClickListener: (View, Int) -> Unit) {
        itemChildClickListener = onItemChildClickListener
        refresh()
    }

    fun setOnItemClickListener(onItemClickListener: (View, Int) -> Unit) {
        itemClickListener = onItemClickListener
        refresh()
    }
}
