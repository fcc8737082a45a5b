/*
 * Binds one notice device to two text views. Each field goes through orDefaultText with "--" or ""
 * as its fallback. The first view joins name and model, and the second stacks MAC, IP, time and
 * content on separate lines.
 */
package com.renrorex.ims.activity.newmessage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import util.orDefaultText
import java.util.Locale

/** One device of a notice: name and model, then MAC, IP, time and the notice text. */
class NoticeRowAdapter : BaseQuickAdapter<NoticeAlarmBean.MessageBody, BaseViewHolder>(R.layout.item_notice_device, null) {
    override fun convert(helper: BaseViewHolder, item: NoticeAlarmBean.MessageBody) {
        helper.setText(R.id.tv_name, orDefaultText(item.dev_name, "--") + "  " + orDefaultText(item.dev_mode, ""))
            .setText(
                R.id.tv_info, "MAC: " + orDefaultText(item.mac, "--").uppercase(Locale.ROOT) + "\nIP: " + orDefaultText(item.ip, "--") +
                        "\n" + orDefaultText(item.time, "") + "\n" + orDefaultText(item.content, "")
            )
    }
}
