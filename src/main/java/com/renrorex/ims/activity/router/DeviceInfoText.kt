/*
 * Joins a fixed list of label and value pairs into one text, reading each label from resources.
 * The order of the list is the order of the lines.
 */
package com.renrorex.ims.activity.router

import android.content.Context
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.response.MaintainListResp

/** The device's basic facts from the list, one "label: value" per line ("--" when unknown). */
fun deviceInfoText(context: Context, info: MaintainListResp.MaintainBean?): String {
    // Null and empty strings both become "--".
    fun v(s: String?) = if (s.isNullOrEmpty()) "--" else s
    if (info == null) return "--"
    // Status 1 reads as online and any other value as offline. The MAC is upper-cased before the
    // "--" check. The user count is shown as it is, without the fallback.
    return listOf(
        R.string.device_info_name to v(info.devName),
        R.string.device_info_model to v(info.mode),
        R.string.device_info_sn to v(info.sn),
        R.string.device_info_mac to v(info.mac?.uppercase()),
        R.string.device_info_ip to v(info.manageIp),
        R.string.device_info_version to v(info.softVer),
        R.string.device_info_status to context.getString(if (info.status == 1) R.string.dev_online else R.string.dev_offline),
        R.string.device_info_run_time to v(info.runTime),
        R.string.device_info_users to info.total_user_sum.toString()
    ).joinToString("\n") { (label, value) -> context.getString(label) + ": " + value }
}
