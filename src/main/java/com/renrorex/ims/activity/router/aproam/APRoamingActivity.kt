/*
 * Lets the user read and change one AP's roaming and fast roaming switches. On start it shows a
 * loading dialog and fetches the config by sn and product key, turning each switch on only for a
 * 1. A failed load disables save. Save sends each switch as 1 or 0 and closes the screen only on
 * success.
 */
package com.renrorex.ims.activity.router.aproam

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ApRoamConfig
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityApRoamingBinding
import network.ApiCallback

/**
 * Roaming switches of one AP ("sn", "product_key"). The fast roaming switch shows only when the AP
 * supports it ("fast_support").
 */
class APRoamingActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityApRoamingBinding.inflate(layoutInflater) }
    private var sn = ""
    private var productKey = ""

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        // The lazy binding does not set the content view itself, so this call is what shows the
        // layout.
        setContentView(binding.root)
        sn = intent.getStringExtra(ApDetailActivity.EXTRA_SN) ?: ""
        productKey = intent.getStringExtra(ApDetailActivity.EXTRA_PRODUCT_KEY) ?: ""
        binding.titleBar.tvTitle.setText(R.string.ap_roaming_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // When hidden, the fast switch is still sent on save with the checked state the load gave
        // it from fast_roaming.
        binding.swFastRoaming.visibility = if (intent.getBooleanExtra("fast_support", false)) View.VISIBLE else View.GONE
        binding.btnSave.setOnClickListener { save() }
        showLoadingDialog()
        RequestManager.getInstance().getApRoamConfig(sn, productKey, object : ApiCallback<ApRoamConfig>() {
            override fun onSuccess(result: ApRoamConfig) {
                dismissLoadingDialog()
                // Any value other than 1, such as 0 or 2, leaves the switch off.
                binding.swRoaming.isChecked = result.roaming == 1
                binding.swFastRoaming.isChecked = result.fast_roaming == 1
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
                // With save disabled, the default switch states, both off, cannot be written to
                // the AP.
                binding.btnSave.isEnabled = false
                ToastUtils2.showToast(R.string.request_fail)
            }
        })
    }

    private fun save() {
        showSavingConfigDialog()
        // The values are read from the switches at click time.
        RequestManager.getInstance().setApRoamConfig(sn, productKey, if (binding.swRoaming.isChecked) 1 else 0,
            if (binding.swFastRoaming.isChecked) 1 else 0, object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    dismissLoadingDialog()
                    ToastUtils2.showSuccessToast(R.string.success)
                    // The screen closes only after a successful save; on failure it stays open
                    // with the user's choices.
                    finish()
                }

                override fun onFailure(code: Int) {
                    dismissLoadingDialog()
                    ToastUtils2.showError(R.string.save_failed)
                }
            })
    }
}
