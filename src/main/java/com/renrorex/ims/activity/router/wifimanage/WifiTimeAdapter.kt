/*
 * Fills one row of the timing dialog with a cleaned-up time range and the names of the weekdays
 * found in the entry's date string.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.wifitiming.WifiTimingActivity

class WifiTimeAdapter(data: MutableList<WifiTimingActivity.WifiTiming>) : BaseQuickAdapter<WifiTimingActivity.WifiTiming, BaseViewHolder>(R.layout.item_dialog_wifi_time, data) {
    override fun convert(helper: BaseViewHolder, item: WifiTimingActivity.WifiTiming) {
        // Removes every ";" and shows an end time of 23:59 as 00:00, so "22:00-23:59;" becomes
        // "22:00-00:00".
        var s = "${item.time.replace(";","")}"
        if (s.endsWith("-23:59")) {
            s = s.replace("-23:59", "-00:00")
        }
        var weeks = ""
        var count = 0
        // Each digit from 1 to 7 found anywhere in date adds Monday through Sunday in that order,
        // joined by two spaces. For example, "135" gives Monday, Wednesday and Friday. A null date
        // gives an empty label.
        if (item.date?.contains("1") == true) {
            weeks += mContext.getString(R.string.mon)
            count++
        }
        if (item.date?.contains("2") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.tue)
            count++
        }
        if (item.date?.contains("3") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.wed)
            count++
        }
        if (item.date?.contains("4") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.thu)
            count++
        }
        if (item.date?.contains("5") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.fri)
            count++
        }
        if (item.date?.contains("6") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.sat)
            count++
        }
        if (item.date?.contains("7") == true) {
            if (!TextUtils.isEmpty(weeks)) {
                weeks += "  "
            }
            weeks += mContext.getString(R.string.sun)
            count++
        }
        // When all seven digits are present, the day list is replaced with the everyday label.
        if (count == 7) {
            weeks = mContext.getString(R.string.everyday)
        }
        helper.setText(R.id.tv_time, s)
                .setText(R.id.tv_week, weeks)
    }
}
