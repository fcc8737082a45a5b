/*
 * Static description page: it reuses the device-info layout to show a fixed title and explanatory
 * text, with a back button and no presenter or requests.
 */
package com.renrorex.ims.activity.router.smartwifi

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityDeviceInfoBinding

/** Entry page of this setting: its title and what it does. */
class SmartWiFiActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDeviceInfoBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.smart_wifi_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // The text comes only from a string resource.
        binding.tvInfo.setText(R.string.smart_wifi_desc)
    }
}
