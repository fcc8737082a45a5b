/*
 * Opens point-to-multipoint sizing with two buttons that both start PtpsStepActivity, passing true
 * under "direction" for the direct button and false for the indirect one.
 */
package com.renrorex.ims.activity.tool.bridge.ptps

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityPtpsCoverBinding

/**
 * Start of point-to-multipoint sizing: the bridges link directly or not, which decides whether
 * PtpsStepActivity asks for the distance.
 */
class PtpsCoverActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityPtpsCoverBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityPtpsCoverBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.ptps_name)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.btnDirect.setOnClickListener { start(true) }
        mBinding.btnIndirect.setOnClickListener { start(false) }
    }

    private fun start(direct: Boolean) {
        val bundle = Bundle()
        // This flag is the only value put in the Bundle, so the key name must stay as the
        // receiving screen reads it.
        bundle.putBoolean("direction", direct)
        toNextActivity(PtpsStepActivity::class.java, bundle)
    }
}
