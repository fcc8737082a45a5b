/*
 * Binds TracertItem rows into the tracert_item layout. An item with a TracertBean fills the five
 * hop text views, and an item with only a message fills the extra message view. Visibility depends
 * on whether the message is non-empty, so each row shows one of the two groups.
 */
package com.renrorex.ims.activity.tool.tracert

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import tracert.TracertBean

class TracertAdapter :
    BaseQuickAdapter<TracertAdapter.TracertItem, BaseViewHolder>(R.layout.tracert_item) {

    override fun convert(helper: BaseViewHolder, item: TracertItem) {
        // True only for a non-null, non-empty message. Hop rows built with the default null
        // message get false.
        val isExtraMsg = TextUtils.isEmpty(item.message).not()
        val bean = item.bean
        if (bean != null) {
            // When bean.ip is "*", the last view shows the request_timeout string instead of
            // bean.address. The other views take the bean's hop number and delay strings
            // unchanged.
            helper.setText(R.id.hop_tv, bean.firstDelay)
                .setText(R.id.time_tv, bean.hop.toString())
                .setText(R.id.delay_first_tv, bean.secondDelay)
                .setText(R.id.delay_second_tv, bean.thirdDelay)
                .setText(
                    R.id.delay_third_tv,
                    if (bean.ip == "*") RenrorexApplication.getInstance()
                        .getString(R.string.request_timeout)
                    else bean.address
                )
        } else {
            helper.setText(R.id.extra_msg_tv, item.message)
        }
        // setGone(id, visible): hop columns for hop rows, the message view for message rows
        helper.setGone(R.id.time_tv, isExtraMsg.not())
            .setGone(R.id.hop_tv, isExtraMsg.not())
            .setGone(R.id.delay_first_tv, isExtraMsg.not())
            .setGone(R.id.delay_second_tv, isExtraMsg.not())
            .setGone(R.id.delay_third_tv, isExtraMsg.not())
            .setGone(R.id.extra_msg_tv, isExtraMsg)
    }

    /**
     * Either a hop result (bean set, message null) or a text line (bean null, message set), as
     * TracertTestActivity builds them.
     */
    data class TracertItem(val bean: TracertBean?, val message: String? = null) {
        override fun toString(): String = "TracertItem(t=$bean, s=$message)"
    }
}
