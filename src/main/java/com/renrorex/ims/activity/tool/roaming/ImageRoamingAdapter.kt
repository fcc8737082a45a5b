/*
 * Binds each GraphicsModelItemBean into a list row, colours the delay and loss text by ping bands,
 * and chooses which animations run. The last row acts as the end marker and loops a Lottie
 * animation during a live run. History mode or stopRoamingAnimate freezes all animations, and
 * stopRoamingAnimate rebinds every row so the stop shows at once.
 */
package com.renrorex.ims.activity.tool.roaming

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.widget.DotPollingVerView

class ImageRoamingAdapter : BaseQuickAdapter<GraphicsModelItemBean, BaseViewHolder>(R.layout.item_image_roaming) {

    private var isHistory = false

    /**
     * 停止动画
     */
    private var isStopRoaming = false


    /**
     * 结束
     */
    private var endIndex: Int = -1

    private var startIndex: Int = -1

    /**
     * A ping of 0 means timed out and gets the same colour as pings above 200. For example, 80
     * falls in the first band, 150 in the second and 250 in the third.
     */
    private fun getColorByPing(ping: Int): Int {
        val resources = RenrorexApplication.getInstance().resources
        return if (ping == 0) {
            resources.getColor(R.color.color_FF4D4F)
        } else {
            if (ping <= 100) {
                resources.getColor(R.color.color_00BB84)
            } else if (ping <= 200) {
                resources.getColor(R.color.color_F78E35)
            } else resources.getColor(R.color.color_FF4D4F)

        }
    }

    fun setEndIndex(endIndex: Int) {
        this.endIndex = endIndex
    }

    fun setIsHistory(isHistory: Boolean) {
        this.isHistory = isHistory
    }

    fun setStartIndex(startIndex: Int) {
        this.startIndex = startIndex
    }


    fun stopRoamingAnimate() {
        this.isStopRoaming = true
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GraphicsModelItemBean) {
        // adapterPosition is -1 while the holder has no bound position, so the end row is then
        // found by comparing itemIndex with endIndex instead of checking for the last data slot.
        var isEnd: Boolean = if (helper.adapterPosition == -1) {
            item.itemIndex == endIndex
        } else {
            helper.adapterPosition == data.size - 1
        }
        val dotPollingVerView = helper.getView<DotPollingVerView>(R.id.vertical_view)
        if (item.isNeedAnimator && !isHistory) {
            dotPollingVerView.setRunAnimate(true)
        } else {
            dotPollingVerView.setRunAnimate(false)
        }
        //停止动画
        if (isStopRoaming || isHistory) {
            dotPollingVerView.stopAnimate()
        }
        val isRoamingLost = item.roamingLost > 0

        val lottieAnimationView = helper.getView<LottieAnimationView>(R.id.lav_point_roaming)
        // Only the end row of a live run loops the marker. Other rows cancel any animation left
        // over from a recycled view holder.
        if (isEnd && !isHistory && !isStopRoaming) {
            lottieAnimationView.playAnimation()
            lottieAnimationView.loop(true)
        } else if (lottieAnimationView.isAnimating) {
            lottieAnimationView.cancelAnimation()
        }

        helper.setText(R.id.tv_count_num, item.getItemName())
            .setText(R.id.tv_son_ssid, item.ssid)
            .setText(R.id.tv_bssid, item.getBssidUpperCase())
            .setText(R.id.tv_roaming_time, item.getDelayTime())
            .setTextColor(R.id.tv_roaming_time, getColorByPing(item.delay))
            .setTextColor(R.id.tv_loss_packet, getColorByPing(if (isRoamingLost) 0 else item.delay))
            .setText(R.id.tv_loss_packet, item.getRoamingTimeStr())
            .setGone(R.id.tv_roaming_time, isEnd)
            .setGone(R.id.lav_point_roaming, (isEnd && !isHistory && !isStopRoaming))
            .setGone(R.id.iv_end, isEnd)
            .setGone(R.id.dot_polling_line_view, !isEnd)
    }
}
