/*
 * Shows discovered devices in a list, with a checkbox for each row. Checked flags live in a
 * SparseBooleanArray keyed by list position. toggleItem and setAllChecked change those flags and
 * refresh the rows, and convert reads them back when a row is bound. In multi-select mode, entries
 * of type "router" are excluded: their checkboxes are disabled, they cannot be newly checked, and
 * they are left out of getSelectableData and the all-checked test. setData clears every check and
 * tells the listener that not all items are selected.
 */
package com.renrorex.ims.activity.adddevice.autofind

import android.util.SparseBooleanArray
import android.widget.CheckBox
import android.widget.ImageView
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.widget.ToastUtils2

class MultiDeviceAdapter(private val showCheckbox: Boolean,
                         private var dataList: ArrayList<RouterBean>,
                         private var selectListener: ((Boolean) -> Unit)?
) : BaseQuickAdapter<RouterBean, BaseViewHolder>(R.layout.item_auto_find,dataList) {
    /**
     * Holds the last isAllChecked result, which is passed to selectListener after each toggle;
     * setAllChecked does not update it.
     */
    private var allSelected: Boolean = false
    /**
     * Positions that were never put read back as false, so every item starts unchecked.
     */
    private var checkedStates = SparseBooleanArray(dataList.size)

    private var multiSelect : Boolean = false

    // In multi-select mode, unchecked routers are not counted
    private val isAllChecked: Boolean
    get(){
        dataList.forEachIndexed { index, bean ->
            if (!(multiSelect && isRouter(index)) && !checkedStates[index]) {
                return false
            }
        }
        return true
    }

    /**
     * Only routers in multi-select mode are disabled; with multiSelect false, every position gives
     * true.
     */
    private fun isItemEnabled(position: Int): Boolean = !multiSelect || !isRouter(position)

    private fun isRouter(position: Int): Boolean {
        if (position >= dataList.size) return false
        val bean = dataList[position]
        return bean.type == "router"
    }

    override fun convert(helper: BaseViewHolder, item: RouterBean) {
        // These position lookups assume that dataList and checkedStates share indices with the
        // adapter's positions.
        helper.getView<CheckBox>(R.id.checkbox).isEnabled = isItemEnabled(helper.adapterPosition)
        helper.setGone(R.id.checkbox,showCheckbox)
                .setChecked(R.id.checkbox,checkedStates[helper.adapterPosition])
                .setText(R.id.tv_name,item.product)
                .setText(R.id.tv_mac,item.mac)
                .setText(R.id.tv_ip,item.addr)

        Glide.with(mContext)
                .load(RenrorexApplication.getInstance().getPhysicalImage(item.product))
                .placeholder(CommonUtils.getDeviceIconRes(item.product,item.type))
                .error(CommonUtils.getDeviceIconRes(item.product,item.type))
                .into(helper.getView<ImageView>(R.id.iv_device))
    }

    /**
     * In multi-select mode, a router is touched only when it is already checked:
     * setAllChecked(true) skips unchecked routers, while setAllChecked(false) still clears checked
     * ones.
     */
    fun setAllChecked(toBeChecked: Boolean) {
        dataList.forEachIndexed { index, _ ->
            val isRouter = isRouter(index)
            val isChecked = checkedStates[index]
            if (!(multiSelect && isRouter) || checkedStates[index]) {
                if (toBeChecked != isChecked) {
                    checkedStates.put(index, toBeChecked)
                    notifyItemChanged(index)
                    notifyItemRangeChanged(0,itemCount)
                }
            }
        }
    }

    /**
     * Returns every item, minus those of type "router" while multi-select is on.
     */
    fun getSelectableData(): ArrayList<RouterBean> {
        val selectableData = arrayListOf<RouterBean>()
        dataList.forEach {
            if (multiSelect && it.type == "router"){
                // 跳过
            }else{
                selectableData.add(it)
            }
        }

        return selectableData
    }

    fun getCheckedItems(): ArrayList<RouterBean> {
        val items = arrayListOf<RouterBean>()
        dataList.forEachIndexed { index, bean ->
            if (checkedStates[index]){
                items.add(bean)
            }
        }

        return items
    }

    /**
     * Example: with multi-select on, an unchecked router at position 2 shows a toast (unless
     * silent) and stays unchecked, while a checked router is unchecked as usual.
     */
    fun toggleItem(position: Int, silent : Boolean =false) {
        if (position < 0 || position >= dataList.size) return
        val isRouterItem = isRouter(position)
        val isChecked = checkedStates[position]
        if (multiSelect && isRouterItem && !isChecked){
            if (!silent) {
                ToastUtils2.showToast(R.string.add_device_multi_error_router)
            }
            return
        }

        checkedStates.put(position, !isChecked)

        // Computed after the flip, so the listener sees the state that includes this change.
        allSelected = isAllChecked
        selectListener?.invoke(allSelected)
        notifyItemChanged(position)
        notifyItemRangeChanged(0,itemCount)
    }

    fun setData(data: ArrayList<RouterBean>) {
        this.dataList = data
        // A new array drops every earlier check, since positions in the new list refer to other
        // devices.
        this.checkedStates = SparseBooleanArray(dataList.size)
        allSelected = false
        selectListener?.invoke(allSelected)
        super.replaceData(dataList)
    }

    fun setMultiSelect(multiSelect:Boolean){
        // Only stores the flag: rows keep their enabled state until they are rebound, and routers
        // that are already checked stay checked.
        this.multiSelect = multiSelect
    }
}
