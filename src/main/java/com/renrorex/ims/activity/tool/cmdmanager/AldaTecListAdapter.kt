/*
 * Binds each quick command to a list row and keeps a running count of checked items for the list
 * screen. Rows with id above 1 get check, edit and delete wired for child clicks, and the other
 * rows get a dimmed check mark. recountChecked rebuilds the count, and single toggles or deletions
 * move it by one.
 */
package com.renrorex.ims.activity.tool.cmdmanager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R

/**
 * 快捷命令适配器
 */
class AldaTecListAdapter : BaseQuickAdapter<AldaTecDB, BaseViewHolder>(R.layout.item_aldatec_list) {

    private var checkedCount: Int = 0 //被选中的数量

    override fun convert(helper: BaseViewHolder?, item: AldaTecDB?) {
        if (item != null) {
            val isCustomCmd = item.id > 1

            // BaseViewHolder.setGone shows a view when its flag is true and hides it otherwise, so
            // each bind shows tv_edit and resets tv_delete to R.string.delete, whatever the list
            // screen left on the view.
            helper?.setText(R.id.tv_name, item!!.cmdName)?.setText(R.id.tv_cmd, item!!.cmd)
                    ?.setGone(R.id.tv_immediate, item!!.isImpEnter)
                    ?.setGone(R.id.tv_default, !item!!.isCustomCmd)
                    ?.setGone(R.id.iv_more, isCustomCmd)
                    ?.setGone(R.id.iv_checked, item!!.isChecked)
                    ?.setAlpha(R.id.iv_checked, (if (isCustomCmd) 1 else 0.3).toFloat())
                    ?.setText(R.id.tv_delete, R.string.delete)?.setGone(R.id.tv_edit, true)

            if (isCustomCmd) {
                helper?.addOnClickListener(R.id.cb_check)
                        ?.addOnClickListener(R.id.tv_edit)
                        ?.addOnClickListener(R.id.tv_delete)
            }
        }
    }

    fun adjustCheckedCount(isAdd: Boolean) {
        if (isAdd)
            checkedCount++
        else
            checkedCount--
    }

    fun getCheckedCount(): Int {
        return checkedCount
    }

    fun decrementCheckedCount() {
        checkedCount--
    }

    /**
     * 重新计算已选中的数量，并设置。
     */
    fun recountChecked() {
        checkedCount = 0
        for (cmd in data) {
            if (cmd.isChecked)
                checkedCount++
        }
    }
}
