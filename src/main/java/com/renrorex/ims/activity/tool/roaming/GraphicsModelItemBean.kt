/*
 * Holds one probe result for a row of the roaming list: the network reached, its delay and its
 * lost-packet counts. It formats these into display strings, and uses an app-level string resource
 * as the timeout text.
 */
package com.renrorex.ims.activity.tool.roaming

import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication

data class GraphicsModelItemBean(
    /**
     * 模型
     */
    var devType: String = "",

    /**
     * 定义index（第几条数据） 从 0 开始
     */
    var itemIndex: Int,
    /**
     * 当前延迟
     */
    var delay: Int = 0,
    /**
     * ssid
     */
    var ssid: String?,
    /**
     * bssid
     */
    var bssid: String?,

    var isNeedAnimator: Boolean = false
) {

    /**
     * 丢包个数
     */
    var lostPackNum: Int = 0

    /**
     * 漫游的丢包个数
     */
    var roamingLost: Int = 0

    fun addLostPack() {
        lostPackNum++
    }

    fun getBssidUpperCase(): String? {
        return bssid?.uppercase()
    }

    fun getDelayTime(): String {
        return if (delay != 0) "${delay}ms" else RenrorexApplication.getInstance().getString(R.string.ping_time_out)
    }

    fun getItemName(): String {
        return "#" + (itemIndex + 1)
    }

    /**
     * A roaming loss takes priority, so roamingLost 3 gives the timeout text followed by 3.
     * Otherwise it falls back to the delay text, where a delay of 0 means timed out.
     */
    fun getRoamingTimeStr(): String {
        if (roamingLost > 0) return RenrorexApplication.getInstance()
            .getString(R.string.ping_time_out) + roamingLost
        return if (delay != 0) "${delay}ms" else RenrorexApplication.getInstance()
            .getString(R.string.ping_time_out)
    }

}
