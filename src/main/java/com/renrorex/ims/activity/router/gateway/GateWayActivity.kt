package com.renrorex.ims.activity.router.gateway

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.deviceInfoText
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.response.MaintainListResp
import databinding.ActivityDeviceInfoBinding

/** Detail page opened from the device list: the device's basic facts from its list entry ("info"). */
class GateWayActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDeviceInfoBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.gateway_detail_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.tvInfo.text = deviceInfoText(this, intent.getSerializableExtra("info") as? MaintainListResp.MaintainBean)
    }
}
