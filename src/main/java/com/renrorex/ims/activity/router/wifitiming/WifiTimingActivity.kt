package com.renrorex.ims.activity.router.wifitiming

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityDeviceInfoBinding
import java.io.Serializable

/** Entry page of the Wi-Fi schedules; [WifiTiming] is one schedule entry of a Wi-Fi network's timer. */
class WifiTimingActivity : BaseActivity<BasePresenter<*>>() {
    /** One on-period: time "HH:mm-HH:mm" and date, the days as digits 1 (Monday) to 7 (Sunday). */
    data class WifiTiming(var time: String = "", var date: String? = null) : Serializable

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDeviceInfoBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.wifi_timing_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.tvInfo.setText(R.string.wifi_timing_desc)
    }
}
