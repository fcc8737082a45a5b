/*
 * Shows one AP's wireless tuning and lets the user apply it again. On start it shows a loading
 * dialog and asks the view model for the tuning of the sn extra. The tuning observer keeps the
 * result and enables the button only when one arrived. A click sends the kept tuning under a
 * saving dialog, which the save result observer closes with a toast.
 */
package com.renrorex.ims.activity.router.apdetail

import android.os.Bundle
import androidx.activity.viewModels
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.WirelessTuning
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityApWirelessTuningBinding

/** Wireless tuning of one AP (extra "sn"): loads the AP's tuning and applies it again on request. */
class APWirelessTuningActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Inflating also sets the content view, so the first access to binding, in initActivity, is
     * what puts the layout on screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityApWirelessTuningBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val viewModel: APTuningViewModel by viewModels()
    private var tuning: WirelessTuning? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding.header.tvTitle.text = getString(R.string.ap_detail_tuning)
        binding.header.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        viewModel.tuningData.observe(this) {
            hideDialog()
            tuning = it
            binding.btnTuning.isEnabled = it != null
        }
        viewModel.saveResult.observe(this) { ok ->
            hideDialog()
            if (ok) ToastUtils2.showSuccess(R.string.save_success) else ToastUtils2.showFailure(R.string.common_save_failed)
        }
        binding.btnTuning.setOnClickListener {
            tuning?.let {
                showSavingConfigDialog()
                viewModel.setWirelessTuning(it)
            }
        }
        showLoadingDialog()
        // A missing sn extra is sent as an empty string.
        viewModel.getWirelessTuning(intent.getStringExtra("sn") ?: "")
    }
}
