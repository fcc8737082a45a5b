/*
 * Binds each wireless network entry to one list row, choosing its labels, colours, icons and which
 * views are visible from the guest flags, tag, bound-device count, radio list, band5g and status.
 * During each bind, the row's timer JSON is parsed into a list of schedules, and that list is
 * captured by the row's time click. The time click sorts the list and shows it in a dialog through
 * WifiTimeAdapter. Setting deletePos redraws every row so that only the chosen row shows its
 * delete area.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.showCustomDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.wifitiming.WifiTimingActivity
import databinding.DialogWifiTimeBinding
import databinding.DialogWifiWarnTipBinding
import com.renrorex.ims.network.bean.NewWirelessInfo

class WifiNewAdapter(data: List<NewWirelessInfo>, var isWholeWifi: Boolean = true) : BaseQuickAdapter<NewWirelessInfo, BaseViewHolder>(R.layout.item_wifi_new_layout, data) {
    /**
     * Index in data of the row whose delete area is visible, where -1 matches no row. The setter
     * only acts on a real change, and replaceData(data) hands back the adapter's own list so every
     * row is bound again.
     */
    var deletePos: Int = -1
        set(p) {
            if (field != p) {
                field = p
                replaceData(data)
            }
        }

    /**
     * Shows the ssid in brackets, so a null ssid appears as "null". Both the confirm button and
     * the close icon only dismiss the dialog.
     */
    private fun showTip(ssid: String?) {
        mContext.showCustomDialog { dialog ->
            DialogWifiWarnTipBinding.inflate(LayoutInflater.from(mContext)).run {
                tvTip.text = "【$ssid】"
                arrayOf(btnConfirm, ivClose).forEach {
                    it.setOnClickListener {
                        dialog.dismiss()
                    }
                }
                root
            }
        }.show()
    }

    /**
     * True only for encrypt codes 7 and 8. A null code gives false.
     */
    private fun isShowRadiusPass(encrypt: Int?): Boolean {
        return encrypt == 7 || encrypt == 8
    }

    /**
     * Sorts the caller's list in place, which is the same list the row's click listener holds, so
     * the new order persists. Each entry's sort key is the text before the first "-", compared as
     * a string: "08:00-12:00" sorts by "08:00", which orders zero-padded times correctly.
     */
    private fun showTime(timers: MutableList<WifiTimingActivity.WifiTiming>) {

        //时间排序
        timers.sortWith(Comparator { o1, o2 ->
            val o11 = o1.time.substring(0, o1.time.indexOf("-", 0))
            val o21 = o2.time.substring(0, o2.time.indexOf("-", 0))
            o11!!.compareTo(o21)
        })

        //显示
        val adapter = WifiTimeAdapter(timers)

        mContext.showCustomDialog { d ->
            DialogWifiTimeBinding.inflate(LayoutInflater.from(mContext)).run {
                rv.layoutManager = LinearLayoutManager(mContext)
                rv.adapter = adapter

                arrayOf(btnConfirm, ivClose).forEach {
                    it.setOnClickListener {
                        d.dismiss()
                    }
                }
                root
            }
        }.show()
    }

    override fun convert(helper: BaseViewHolder, item: NewWirelessInfo) {
        // A row counts as having a password if it has a non-empty password or one of the encrypt
        // codes 7 and 8.
        val showPass = item.passwd.isNotEmpty() || isShowRadiusPass(item.encrypt)
        // Branch order matters: either guest flag wins over tag 1, and only rows that match none
        // of these show the bound-device count.
        val bindText = when {
            item.guest_tag == 1 -> mContext.getString(R.string.wifi_set_1)
            item.guest_mode == 1 -> mContext.getString(R.string.wifi_set_1)
            item.tag == 1 -> mContext.getString(R.string.wifi_set_4)
            else -> mContext.getString(R.string.wifi_bind_count, item.bind_dev_num)
        }

        val bgText = when {
            item.tag == 1 -> R.drawable.shape_ffa308_c0_bg
            // A tag 2 row with zero bound devices falls through to the grey style.
            item.tag == 2 && item.bind_dev_num > 0 -> R.drawable.shape_17bf63_c0_bg
            else -> R.drawable.shape_dedede_c0_bg
        }

        val textColor = when {
            item.tag == 1 -> ContextCompat.getColor(mContext, R.color.color_ffa308)
            item.tag == 2 && item.bind_dev_num > 0 -> ContextCompat.getColor(mContext, R.color.color_17bf63)
            else -> ContextCompat.getColor(mContext, R.color.color_666666)
        }
        // 获取定时时间
        var timers: MutableList<WifiTimingActivity.WifiTiming> = arrayListOf()
        val timeStr = item.timer
        // Parsing only runs when the string contains both "time" and "date"; otherwise timers
        // stays empty.
        if (!timeStr.isNullOrEmpty() && timeStr.contains("time")) {
            if (timeStr.contains("date")) {
                // parse the timer list from JSON, falling back to an empty list
                var parsed: MutableList<WifiTimingActivity.WifiTiming>? = null
                if (timeStr.isNotEmpty()) {
                    try {
                        val type = object : TypeToken<MutableList<WifiTimingActivity.WifiTiming>>() {}.type
                        parsed = Gson().fromJson(timeStr, type)
                    } catch (e: Exception) {
                        // A parse failure is printed and leaves parsed null, which becomes an
                        // empty list below.
                        println("try exception,${e.message}")
                    }
                }
                timers = parsed ?: arrayListOf()

                // Drops entries with no time, so the row's timing badge and the dialog only count
                // usable schedules.
                val iterator = timers.iterator()
                while (iterator.hasNext()) {
                    val wifiTiming = iterator.next()
                    if (wifiTiming.time.isNullOrEmpty()) {
                        iterator.remove()
                    }
                }
            }
        }

        // This flag is written back onto the item as a side effect of binding, using the same test
        // as the tv_timing badge below.
        item.isSetTiming = timers.size > 0 && item.status == 1
        helper.setText(R.id.tv_set3, if (!isWholeWifi && item.band5g != null) mContext.getString(R.string.wifi_manage_wifi_name_model_2) else item.ssid)
                .setImageResource(R.id.iv_radio, when {
                    // The double-band icon is shown when both radio slots are 1, or when in
                    // non-whole mode the entry has a band5g.
                    item.radio?.size ?: 0 > 1 && item.radio?.get(0) == 1 && item.radio?.get(1) == 1 -> {
                        R.drawable.icon_double_band_friss
                    }
                    !isWholeWifi && item.band5g != null -> {
                        R.drawable.icon_double_band_friss
                    }
                    else -> {
                        R.drawable.icon_double_band_signal_no
                    }
                })
                .setText(R.id.et_pass, if (showPass) if (isShowRadiusPass(item.encrypt)) "-" else item.passwd else mContext.getString(R.string.wifi_pass_empty))
                .setGone(R.id.iv_guest, item.guest_tag == 1 || item.guest_mode == 1 || !isWholeWifi && item.band5g != null)
                .setImageResource(R.id.iv_guest, if (item.guest_tag == 1 || item.guest_mode == 1) R.drawable.icon_guest_1 else R.drawable.icon_guest_0)
                .setText(R.id.tv_bind, bindText)
                .setTextColor(R.id.tv_bind, textColor)
                .setBackgroundRes(R.id.ll_bind, bgText)
                .setGone(R.id.ll_bind, if (!isWholeWifi) item.guest_mode == 1 else true)
                .setGone(R.id.tv_limit, item.band5g != null)
                .setGone(R.id.iv_encrypt, (item.guest_tag == null || item.guest_tag == 0) && item.tag == 1)
                .setGone(R.id.tv_5G_status, item.radio != null && (item.radio?.size ?: 0) >= 2 && (item.radio?.get(1) == 1) && item.band5g == null)
                .setGone(R.id.tv_2G_status, item.radio != null && (item.radio?.size ?: 0) >= 1 && (item.radio?.get(0) == 1) && item.band5g == null)
                .setGone(R.id.iv_top, item.band5g != null)
                .setGone(R.id.iv_bottom, item.band5g != null)
                .setGone(R.id.iv_wake_up, item.band5g == null && item.status == 1)
                .setGone(R.id.iv_tag, item.status == 0)
                .setText(R.id.tv_set1, item.ssid)
                .setText(R.id.tv_set2, item.band5g?.ssid ?: "")
                .setGone(R.id.tv_timing, timers.size > 0 && item.status == 1)
                .setGone(R.id.ll_delete, deletePos == data.indexOf(item))
                .setGone(R.id.iv_eye_status, showPass && !isShowRadiusPass(item.encrypt))
                .setVisible(R.id.iv_line2, helper.layoutPosition != data.size - 1)

        helper.setImageResource(R.id.iv_eye_status, if (showPass) R.drawable.icon_close_eye else R.drawable.icon_open_eye)
        // Only a real password is masked; "-" and the empty hint stay readable.
        helper.getView<TextView>(R.id.et_pass).transformationMethod = if (showPass && !isShowRadiusPass(item.encrypt)) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        // These ids are only registered here; the clicks are delivered through the item-child
        // listeners that the adapter's owner sets.
        helper.addOnLongClickListener(R.id.cl_time)
        helper.addOnLongClickListener(R.id.tv_bg)
        helper.addOnLongClickListener(R.id.tv_bind)
        helper.addOnLongClickListener(R.id.iv_encrypt)
        helper.addOnClickListener(R.id.iv_eye_status)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.tv_bg)

        // The encrypt icon always opens the tip when tapped, while the bind label below opens it
        // only under the condition that makes this icon visible.
        helper.getView<ImageView>(R.id.iv_encrypt).setOnClickListener {
            showTip(item.ssid)
        }
        helper.getView<TextView>(R.id.tv_bind).setOnClickListener {
            if ((item.guest_tag == null || item.guest_tag == 0) && item.tag == 1) {
                showTip(item.ssid)
            }
        }
        // Passes this bind's parsed list, so the dialog shows the schedules from the latest bind
        // of this row.
        helper.getView<TextView>(R.id.tv_time).setOnClickListener {
            showTime(timers)
        }
    }
}
