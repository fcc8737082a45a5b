package app.zendavio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * Grid adapter for picking which charts to show: one item view per option, inflated from
 * [itemLayout], with a check state per position. The binder fills each item from its option,
 * its check state and its position.
 */
class ChartOptionAdapter(
    private val options: List<String>,
    checked: MutableList<Boolean>,
    private val context: Context,
    private val itemLayout: Int
) : BaseAdapter() {

    private val checkStates: MutableList<Boolean> = checked.toMutableList()
    private var binder: ((View, String, Boolean, Int) -> Unit)? = null

    override fun getCount() = options.size

    override fun getItem(position: Int) = options[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(itemLayout, parent, false)
        binder?.invoke(view, options[position], isChecked(position), position)
        return view
    }

    fun setItemBinder(binder: (View, String, Boolean, Int) -> Unit) {
        this.binder = binder
        notifyDataSetChanged()
    }

    fun setOnBindItem(binder: (View, String, Boolean, Int) -> Unit) = setItemBinder(binder)

    fun isChecked(position: Int) = checkStates.getOrElse(position) { false }

    fun isSelected(position: Int) = isChecked(position)

    fun checkedCount() = checkStates.count { it }

    fun selectedCount() = checkedCount()

    fun toggleChecked(position: Int) {
        if (position in checkStates.indices) {
            checkStates[position] = !checkStates[position]
            notifyDataSetChanged()
        }
    }

    fun toggle(position: Int) = toggleChecked(position)

    fun setCheckedList(checked: List<Boolean>) {
        checkStates.clear()
        checkStates.addAll(checked)
        notifyDataSetChanged()
    }

    fun updateCheckStates(checked: List<Boolean>) = setCheckedList(checked)

    /** The checks as the mesh dashboard's chart list holds them: one flag per option, 1 where checked. */
    fun getCheckedIndexes(): MutableList<Int> = selectedItems()

    /** One flag per option, 1 where checked (the form the overview's chart list takes). */
    fun selectedItems(): MutableList<Int> = checkStates.map { if (it) 1 else 0 }.toMutableList()
}
