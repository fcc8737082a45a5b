/*
 * Shows a list of options whose labels are string resource ids from optionList and whose states
 * are the 0/1 flags at the same index in selectList, which must be at least as long. Index 0 is a
 * select-all row, and each mutator edits selectList in place and calls notifyDataSetChanged so
 * getView redraws.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renrorex.ims.R

class OptionSelectAdapter(
    context: Context?,
    private val optionList: List<Int>,
    private var selectList: MutableList<Int>
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var enabled = true


    /**
     * Example: flags [0,1,0] at position 2 become [0,1,1]; every row after index 0 is now 1, so
     * index 0 is set to 1.
     */
    fun toggleItem(position: Int) {
        // 点择当前项
        selectList[position] = if (selectList[position] == 1) 0 else 1
        // 第0项为全选项,其余各项全部选中时才选中
        var yes = 1
        for (i in selectList.indices) {
            if (0 == i) {
                continue
            }
            if (selectList[i] == 0) {
                yes = 0
                break
            }
        }
        selectList[0] = yes
        notifyDataSetChanged()
    }

    /**
     * Counts the select-all flag too, so a fully selected three-row list gives 3.
     */
    fun countSelected(): Int {
        var count = 0
        if (selectList.isNotEmpty()) {
            for (curItem in selectList) {
                if (curItem == 1) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Returns the adapter's own list, so edits by the caller change what it shows.
     */
    fun getSelects(): MutableList<Int> {
        return selectList
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Unlike toggleItem, leaves the select-all flag at index 0 unchanged.
     */
    fun flipItem(position: Int) {
        selectList[position] = if (selectList[position] == 1) 0 else 1
        notifyDataSetChanged()
    }

    /**
     * If index 0 is 1 every flag becomes 0, otherwise every flag becomes 1.
     */
    fun toggleAll() {
        var yes = selectList[0]
        yes = if (yes == 1) 1 else 0
        for (i in 0 until count) {
            selectList[i] = if (yes == 1) 0 else 1
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return optionList.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val optionView = inflater.inflate(R.layout.cloud_scan_select_option_item, null, false)
        val name = optionView.findViewById<TextView>(R.id.option_name)
        name.setText(optionList[position])
        // A disabled adapter draws every row unselected but keeps its flags.
        name.isSelected = enabled && selectList[position] == 1
        name.isEnabled = enabled
        return optionView
    }


    fun setSelects(selects: MutableList<Int>) {
        this.selectList = selects
        notifyDataSetChanged()
    }
}
