/*
 * Lists nearby Wi-Fi networks strongest first and sums up how crowded the connected network's
 * channel is. initActivity registers a receiver for scan-result broadcasts, draws the cached
 * results at once, then asks for a fresh scan. Each broadcast redraws the list and the summary
 * from WifiManager.scanResults. The menu button starts another scan, and onDestroy removes the
 * receiver.
 */
package com.renrorex.ims.activity.tool.signal

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.WifiUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityWifiSignalBinding
import kotlin.math.abs

/**
 * Wi-Fi interference: the networks in range with channel, security and signal, how many of them
 * share or overlap the channel of the connected network, and how many use each channel.
 */
class WifiSignalActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityWifiSignalBinding
    private lateinit var wifiManager: WifiManager
    private val adapter = SignalAdapter()
    /**
     * Ignores the intent's contents and rereads the whole result list on every broadcast.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showResults()
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityWifiSignalBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.Home_Page_Frame_Interference_Detection)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.tvMenu.setOnClickListener { scan() }
        mBinding.rvWifi.layoutManager = LinearLayoutManager(mContext)
        mBinding.rvWifi.adapter = adapter
        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        showResults()
        scan()
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    private fun scan() {
        // With Wi-Fi off no scan is requested, and the list keeps whatever results were last
        // shown.
        if (!wifiManager.isWifiEnabled) {
            ToastUtils2.showWarning(R.string.signal_wifi_off)
            return
        }
        wifiManager.startScan()
    }

    @SuppressLint("MissingPermission")
    private fun showResults() {
        // level is in dBm, so the value closest to zero is the strongest signal and comes first.
        val results = wifiManager.scanResults.sortedByDescending { it.level }
        adapter.setNewData(results)
        val bssid = wifiManager.connectionInfo?.bssid
        // Matching by BSSID picks the exact access point in use, not just any network with the
        // same SSID.
        val current = results.firstOrNull { it.BSSID == bssid }
        // Counts are keyed and sorted by frequency, not by channel, so 2.4 GHz entries come before
        // 5 GHz ones, and channel 1 at 2412 MHz stays apart from channel 1 at 5955 MHz.
        val channels = results.groupingBy { it.frequency }.eachCount().toSortedMap()
            .entries.joinToString("   ") { getString(R.string.signal_channel_count, channelOf(it.key), it.value) }
        val summary = if (current == null) {
            getString(R.string.signal_summary_none, results.size)
        } else {
            // The identity check leaves out the connected AP itself, while other APs on its
            // channel are counted even if they share its SSID; on 2.4 GHz, channels 1 and 5 differ
            // by 4 and overlap, but 1 and 6 differ by 5 and do not.
            getString(
                R.string.signal_summary, results.size, current.SSID, channelOf(current.frequency),
                results.count { it !== current && overlaps(it.frequency, current.frequency) }
            )
        }
        mBinding.tvSummary.text = summary + "\n" + channels
    }

    /** 2.4 GHz channels less than 5 apart overlap; on 5 and 6 GHz only the same channel does. */
    private fun overlaps(f1: Int, f2: Int): Boolean =
        if (f1 < 2500 && f2 < 2500) abs(channelOf(f1) - channelOf(f2)) < 5 else f1 == f2

    /**
     * Examples: 2412 MHz gives channel 1 and 2437 gives 6; 2484 lies off the 5 MHz grid and is
     * mapped to 14 directly; 5180 gives 36; 5955, in the 6 GHz band, gives 1.
     */
    private fun channelOf(frequency: Int): Int = when {
        frequency == 2484 -> 14
        frequency < 2500 -> (frequency - 2407) / 5
        frequency < 5925 -> (frequency - 5000) / 5
        else -> (frequency - 5950) / 5
    }

    inner class SignalAdapter : BaseQuickAdapter<ScanResult, BaseViewHolder>(R.layout.item_wifi_signal) {
        override fun convert(helper: BaseViewHolder, item: ScanResult) {
            // A network with an empty SSID is shown under the hidden-network string.
            helper.setText(R.id.tv_ssid, if (TextUtils.isEmpty(item.SSID)) getString(R.string.signal_hidden) else item.SSID)
                .setText(
                    R.id.tv_detail, getString(
                        R.string.signal_detail, item.BSSID, channelOf(item.frequency),
                        WifiUtil.getSecurityType(item.capabilities, mContext)
                    )
                )
                .setText(R.id.tv_level, getString(R.string.signal_level, item.level, WifiUtil.getSignalQuality(item.level)))
        }
    }
}
