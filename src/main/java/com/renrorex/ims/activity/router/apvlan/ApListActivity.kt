package com.renrorex.ims.activity.router.apvlan

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityDeviceInfoBinding
import network.ApiCallback

/** The project's APs, one line each: name, model and management IP. */
class ApListActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDeviceInfoBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.ap_list_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        RequestManager.getInstance().getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                binding.tvInfo.text = result.result.orEmpty().filter { it.devType == "ap" }
                    .joinToString("\n") { "${it.devName}  ${it.mode}  ${it.manageIp}" }
                    .ifEmpty { getString(R.string.no_device_data) }
            }

            override fun onFailure(code: Int) {}
        })
    }
}
