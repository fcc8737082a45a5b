/*
 * Edits a network's on-periods in memory and writes them back as one JSON string. load fetches the
 * networks and calls choose, which makes one current and parses its timer JSON into periods; the
 * add and clear buttons change periods only locally, and save sends the whole list for the chosen
 * network and then reloads. periods is the same list the time adapter shows, so each change to it
 * is followed by a notify call.
 */
package com.renrorex.ims.activity.router.wifitiming

import android.os.Bundle
import android.widget.CheckBox
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.wifimanage.WifiTimeAdapter
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.WifiTimingBody
import com.renrorex.ims.network.bean.WifiTimingResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityWifiTimingBinding
import network.ApiCallback
import java.io.Serializable

/**
 * The Wi-Fi schedules of the project: pick a network, see its on-periods, add periods (start, end,
 * days) or clear them, and save the network's schedule (getWifiTiming2 / setWifiTiming2).
 */
class WifiTimingActivity : BaseActivity<BasePresenter<*>>() {
    /** One on-period: time "HH:mm-HH:mm" and date, the days as digits 1 (Monday) to 7 (Sunday). */
    data class WifiTiming(var time: String = "", var date: String? = null) : Serializable

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityWifiTimingBinding.inflate(layoutInflater) }
    /**
     * Matched by id, both to mark the checked row and to pick the same network again after a
     * reload.
     */
    private var chosen: NewWirelessInfo? = null
    private val periods = mutableListOf<WifiTiming>()
    private val timeAdapter = WifiTimeAdapter(periods)
    /**
     * Single-choice rows; the radio is on for the item whose id equals the chosen one.
     */
    private val wifiAdapter = object : BaseQuickAdapter<NewWirelessInfo, BaseViewHolder>(android.R.layout.simple_list_item_single_choice) {
        override fun convert(helper: BaseViewHolder, item: NewWirelessInfo) {
            helper.setText(android.R.id.text1, item.ssid).setChecked(android.R.id.text1, item.id == chosen?.id)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.titleText.setText(R.string.wifi_timing_title)
        binding.titleBar.backButton.setOnClickListener { finish() }
        binding.rvWifi.layoutManager = LinearLayoutManager(this)
        binding.rvWifi.adapter = wifiAdapter
        binding.rvTime.layoutManager = LinearLayoutManager(this)
        binding.rvTime.adapter = timeAdapter
        binding.tpStart.setIs24HourView(true)
        binding.tpEnd.setIs24HourView(true)
        wifiAdapter.setOnItemClickListener { _, _, position -> choose(wifiAdapter.getItem(position)!!) }
        binding.btnAdd.setOnClickListener { addPeriod() }
        // Clearing is local only; the server keeps the old schedule until Save is pressed.
        binding.btnClear.setOnClickListener {
            periods.clear()
            timeAdapter.notifyDataSetChanged()
        }
        binding.btnSave.setOnClickListener { save() }
        load()
    }

    private fun load() {
        RequestManager.getInstance().getWifiTiming2(object : ApiCallback<WifiTimingResponse>() {
            override fun onSuccess(result: WifiTimingResponse) {
                val networks = result.data.orEmpty()
                wifiAdapter.setNewData(networks)
                (networks.find { it.id == chosen?.id } ?: networks.firstOrNull())?.let { choose(it) }
            }

            override fun onFailure(code: Int) {}
        })
    }

    private fun choose(info: NewWirelessInfo) {
        chosen = info
        // Periods of the previous network are dropped first; a null or empty timer leaves the list
        // empty.
        periods.clear()
        if (!info.timer.isNullOrEmpty()) {
            periods.addAll(Gson().fromJson<List<WifiTiming>>(info.timer, object : TypeToken<List<WifiTiming>>() {}.type))
        }
        timeAdapter.notifyDataSetChanged()
        wifiAdapter.notifyDataSetChanged()
        binding.btnSave.isEnabled = true
    }

    private fun addPeriod() {
        // Day digits come from the position of each checked box in llDays plus one, so the 2nd and
        // 4th boxes checked give "2,4".
        val days = binding.llDays.children.withIndex().filter { (it.value as CheckBox).isChecked }
            .joinToString(",") { (it.index + 1).toString() }
        // Times in minutes since midnight: 08:30 is 510 and 22:00 is 1320, stored as
        // "08:30-22:00".
        val start = binding.tpStart.hour * 60 + binding.tpStart.minute
        val end = binding.tpEnd.hour * 60 + binding.tpEnd.minute
        if (days.isEmpty()) {
            ToastUtils2.showTip(R.string.wifi_timing_no_day)
            return
        }
        // An end equal to or before the start is refused, so a period cannot cross midnight or be
        // empty.
        if (end <= start) {
            ToastUtils2.showTip(R.string.wifi_timing_bad_range)
            return
        }
        periods.add(WifiTiming("%02d:%02d-%02d:%02d".format(start / 60, start % 60, end / 60, end % 60), days))
        timeAdapter.notifyDataSetChanged()
    }

    private fun save() {
        val info = chosen ?: return
        showSavingConfigDialog()
        // The full periods list replaces the network's schedule; a null id is sent as 0.
        RequestManager.getInstance().setWifiTiming2(WifiTimingBody(info.id ?: 0, Gson().toJson(periods)),
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    hideConfigDialog()
                    ToastUtils2.showSuccess(R.string.common_success)
                    // Reloading refreshes the list from the server, and load re-selects the same
                    // network by id.
                    load()
                }

                override fun onFailure(code: Int) {
                    hideConfigDialog()
                }
            })
    }
}
