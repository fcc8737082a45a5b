/*
 * Shows one optimisation record passed in the intent: its run time formatted in the app's time
 * zone, the count of fixed issues, and a device count that the view model loads by the record's id
 * and publishes through snDetails.
 */
package com.renrorex.ims.activity.router.wirelessopt

import android.os.Bundle
import androidx.activity.viewModels
import app.db.AppPreferences
import app.util.formatTime
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ResultLog
import databinding.ActivityOptDetailBinding

/** One optimisation record ("log_info"): when it ran, how many issues it fixed, and its device lines. */
class OptDetailActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityOptDetailBinding.inflate(layoutInflater) }
    private val viewModel: OptDetailViewModel by viewModels()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        val log = intent.getSerializableExtra("log_info") as ResultLog
        binding.titleBar.tvTitle.setText(R.string.opt_detail_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // timestamp is in seconds, so it is multiplied by 1000 for the millisecond formatter.
        binding.tvTime.text = getString(R.string.sth_snippet,
            formatTime(log.timestamp * 1000, "yyyy-MM-dd HH:mm:ss", AppPreferences.getTimezone()))
        binding.tvResult.text = getString(R.string.load_poisition_opt_tips, log.cnt)
        // Runs each time snDetails changes, showing the size of the latest list.
        viewModel.snDetails.observe(this) {
            binding.tvDevices.text = getString(R.string.opt_detail_devices, it.size)
        }
        viewModel.getOptimizedInfo(log.id.orEmpty())
    }
}
