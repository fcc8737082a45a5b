/*
 * Entry screen of the mesh guide. The main button moves on to GuideCheckingWanActivity and
 * finishes this screen, so going back from the WAN check does not return here. The second button
 * calls setGuideDone2(0). On success the screen just closes; on failure the loading dialog goes
 * away and the user stays to retry or start.
 */
package com.renrorex.ims.activity.mesh.guide

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.guide.GuideCheckingWan.GuideCheckingWanActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * First step of the mesh set-up guide: start it (WAN check, Wi-Fi, add devices) or skip it, which
 * marks the guide as done.
 */
class GuideStartActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_guide_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_guide_start_tip)
        binding.btnAction.setText(R.string.mesh_guide_start)
        binding.btnAction.setOnClickListener {
            toNextActivity(GuideCheckingWanActivity::class.java)
            finish()
        }
        binding.btnSecond.visibility = View.VISIBLE
        binding.btnSecond.setText(R.string.mesh_guide_skip)
        binding.btnSecond.setOnClickListener { skipGuide() }
    }

    private fun skipGuide() {
        showLoadingDialog()
        // Skipping sends the same 0 that GuideAddDevTips sends when the guide is finished, so both
        // paths make an identical call.
        RequestManager.getInstance().setGuideDone2(0, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                dismissLoadingDialog()
                // Unlike finishing the guide, skipping opens no next screen; finish only closes
                // this one.
                finish()
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }
}
