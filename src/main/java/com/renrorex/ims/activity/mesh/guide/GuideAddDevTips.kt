/*
 * Last guide screen with two actions. The second button opens the QR scanner to add another node.
 * The main button marks the guide done through setGuideDone2. Only after that call succeeds does
 * it open MeshMainActivity and close itself. On failure the dialog is dismissed and the user stays
 * here to retry.
 */
package com.renrorex.ims.activity.mesh.guide

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Last guide step: add more nodes by scanning their codes, or finish the guide and go to the
 * mesh dashboard.
 */
class GuideAddDevTips : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_guide_title)
        binding.toolbar.btnBack.visibility = View.GONE
        binding.tvTip.setText(R.string.mesh_guide_add_tip)
        binding.btnSecond.visibility = View.VISIBLE
        binding.btnSecond.setText(R.string.mesh_guide_add_node)
        // The false argument is passed to MeshQRScanActivity.start as it stands. This screen is
        // not finished, so it stays beneath the scanner.
        binding.btnSecond.setOnClickListener { MeshQRScanActivity.start(this, false) }
        binding.btnAction.setText(R.string.mesh_guide_finish)
        binding.btnAction.setOnClickListener { finishGuide() }
    }

    private fun finishGuide() {
        showLoadingDialog()
        // Only a successful reply moves on, so the dashboard opens once the server has accepted
        // the guide as done.
        RequestManager.getInstance().setGuideDone2(0, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                dismissLoadingDialog()
                toNextActivity(MeshMainActivity::class.java)
                finish()
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }
}
