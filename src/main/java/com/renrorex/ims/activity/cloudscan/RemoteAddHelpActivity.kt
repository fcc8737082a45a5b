/*
 * Shows a help page of operation steps and passes the flags it was started with on to the next
 * screen. initActivity reads "into", "has_gaet" and "project_type" from the intent extras, then
 * registers one click listener for the back button, the "already" button and the "see device"
 * text. The listener reads the stored fields when a click happens, so whatever initActivity read
 * is what gets forwarded.
 */
package com.renrorex.ims.activity.cloudscan

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.activity.support.SupportTypeActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityRemoteAddHelpBinding
import com.renrorex.ims.activity.cloudscan.ViewClickUtils as CloudScanViewUtils
import kotlin.LazyThreadSafetyMode

class RemoteAddHelpActivity : BaseActivity<BasePresenter<*>>() {

    override fun getLayoutId() = R.layout.activity_remote_add_help

    /**
     * The first access, in initActivity, inflates the layout and installs it with setContentView.
     * Later accesses reuse that same binding.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityRemoteAddHelpBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    private var into = false
    private var hasGaet = false
    private var projectType = -1

    override fun initActivity(savedInstanceState: Bundle?) {
        binding.pageTitle.tvTitle.setText(R.string.description_operation_steps)

        // If the intent has no extras, the defaults stay in place: false, false and -1.
        intent.getExtras()?.let {
            into = it.getBoolean("into")
            hasGaet = it.getBoolean("has_gaet", false)
            projectType = it.getInt("project_type", -1)
        }

        initClickListeners()
    }

    private fun initClickListeners() {
        CloudScanViewUtils.setOnClickListeners(binding.pageTitle.btnBack, binding.btnAlready, binding.textSeeDevice) {
            when (it.id) {
                R.id.text_see_device -> {
                    val bundle = Bundle()
                    // SupportTypeActivity always receives lightManager = 1 from this screen.
                    bundle.putInt("lightManager", 1)
                    toNextActivity(SupportTypeActivity::class.java, bundle)
                }
                R.id.btn_already -> {
                    val bundle = Bundle()
                    // The three values go out unchanged under the same keys they arrived with, so
                    // RemoteScanActivity sees exactly what this activity was given.
                    bundle.putBoolean("into", into)
                    bundle.putInt("project_type", projectType)
                    bundle.putBoolean("has_gaet", hasGaet)
                    toNextActivity(RemoteScanActivity::class.java, bundle)
                }
                R.id.btn_back -> finish()
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
