package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R

/**
 * Vlan选择对话框
 */
class VlanSelectDialog protected constructor(
    context: Context,
    private val vlanList: List<String>,
    private val selectedVlans: List<Int>
) : Dialog(context) {

    /**
     * Adapter of Vlan select items
     */
    inner class SelectItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_vlan
    ) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            // Selection is by row position, so selectedVlans holds indexes into vlanList, not VLAN
            // values; reordering the list changes which rows show as checked.
            val isSelected = selectedVlans.contains(helper.layoutPosition)
            helper.setText(R.id.tvName, item)
                .setChecked(R.id.checkBox, isSelected)
                .setBackgroundColor(
                    R.id.rootView, ContextCompat.getColor(
                        mContext, if (isSelected) R.color.color_ff82e1fb else R.color.color_fffafaff
                    )
                )
                .setTextColor(
                    R.id.tvName, ContextCompat.getColor(
                        mContext, if (isSelected) R.color.white else R.color.color_ff333333
                    )
                )
                .addOnClickListener(R.id.rootView)
                .addOnClickListener(R.id.checkBox)
        }

        /**
         * set dataSource
         */
        override fun setNewData(data: MutableList<String>?) {
            super.setNewData(data)
        }
    }

    inner class RvLayoutManager : LinearLayoutManager(context) {
        /**
         * 最大显示项
         */
        private var maxVisibleCount = 0

        /**
         * 是否限制为[maxVisibleCount]项
         */
        private var limitToItems = false

        /**
         * 内容高度
         */
        private val contentHeight: Int
            get() {
                // Guard returns 0 before getChildAt(0) is read, so the !! below never meets an empty case
                // covered here.
                if (getChildCount() == 0 || maxVisibleCount <= 0) {
                    return 0
                }
                val child = getChildAt(0)
                val lp = child!!.layoutParams as RecyclerView.LayoutParams
                // For example, a 40px row with 4px top and bottom margins and maxVisibleCount 5
                // gives 48 * 5 = 240, plus getPaddingTop() and getPaddingBottom().
                return ((child.height + lp.topMargin + lp.bottomMargin) * maxVisibleCount + getPaddingTop() + getPaddingBottom())
            }

        override fun canScrollVertically(): Boolean { // 重写该方法返回值
            // When limited, scrolling also needs more than maxVisibleCount items; the size check uses
            // vlanList, not the adapter's current data.
            return super.canScrollVertically() && (!limitToItems || vlanList.size > maxVisibleCount)
        }

        override fun scrollToPositionWithOffset(position: Int, offset: Int) {
            // contentHeight replaces the caller's offset only when it is positive and getChildCount() exceeds
            // maxVisibleCount.
            if (contentHeight > 0 && getChildCount() > maxVisibleCount) {
                super.scrollToPositionWithOffset(position, contentHeight)
            } else {
                super.scrollToPositionWithOffset(position, offset)
            }
        }
    }
}
