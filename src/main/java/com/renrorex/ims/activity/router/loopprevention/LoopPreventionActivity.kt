/*
 * Read-only list of one state per device, fetched once when the page opens. The pageTypeKey extra
 * picks which request runs and how each device is written. Each device becomes one line, and an
 * empty list shows the no-data text. A failed request leaves the layout's text unchanged.
 */
package com.renrorex.ims.activity.router.loopprevention

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.LoopConfigResponse
import com.renrorex.ims.network.bean.PrivateConfigResponse
import databinding.ActivityDeviceInfoBinding
import network.ApiCallback

/**
 * Per-device state of loop prevention ([PageType.LOOP_CONFIG]) or of the private route settings
 * ([PageType.PRIVATE_CONFIG]), chosen by the "pageTypeKey" extra.
 */
class LoopPreventionActivity : BaseActivity<BasePresenter<*>>() {
    enum class PageType { LOOP_CONFIG, PRIVATE_CONFIG }

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDeviceInfoBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    private fun onOff(on: Boolean) = getString(if (on) R.string.state_on else R.string.state_off)

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        // A missing extra, or one that is not a PageType, falls back to LOOP_CONFIG.
        val type = intent.getSerializableExtra("pageTypeKey") as? PageType ?: PageType.LOOP_CONFIG
        binding.titleBar.ivBack.setOnClickListener { finish() }
        if (type == PageType.LOOP_CONFIG) {
            binding.titleBar.tvTitle.setText(R.string.loop_prevention_title)
            mRequestManager().getLoopConfig(object : ApiCallback<LoopConfigResponse>() {
                override fun onSuccess(result: LoopConfigResponse) {
                    // A device with loop 1 reads as on, and any other value reads as off. For
                    // example, loop 1 gives the serial number, ": " and the on text. A null devs
                    // list counts as empty.
                    binding.tvInfo.text = result.devs.orEmpty().joinToString("\n") { it.sn + ": " + onOff(it.loop == 1) }
                        .ifEmpty { getString(R.string.no_device_data) }
                }

                override fun onFailure(code: Int) {}
            })
        } else {
            binding.titleBar.tvTitle.setText(R.string.private_route_title)
            mRequestManager().getPrivateConfigInfo(object : ApiCallback<PrivateConfigResponse>() {
                override fun onSuccess(result: PrivateConfigResponse) {
                    // Each line is the name, then the mode in brackets, then on when routerSwitch
                    // is 1 and off otherwise.
                    binding.tvInfo.text = result.devs.joinToString("\n") { it.name + " (" + it.mode + "): " + onOff(it.routerSwitch == 1) }
                        .ifEmpty { getString(R.string.no_device_data) }
                }

                override fun onFailure(code: Int) {}
            })
        }
    }

    /**
     * Fetches the shared RequestManager instance on each call.
     */
    private fun mRequestManager() = com.renrorex.ims.network.retrofit.RequestManager.getInstance()
}
