/*
 * Guide step with no action button: on start it requests the WAN connection type and forwards to
 * the next step based on the answer. A type of -2, or a failed request, leads to NoWanActivity;
 * any other type leads to MeshGuideWifiActivity. next() opens the chosen screen and finishes this
 * one, so going back from there skips this check.
 */
package com.renrorex.ims.activity.mesh.guide.GuideCheckingWan

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.guide.nowan.NoWanActivity
import com.renrorex.ims.activity.mesh.guide.wifi.MeshGuideWifiActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.mesh.WanConnectType
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Guide step that asks the main node whether its WAN is connected: on to the Wi-Fi step when it
 * is, to the no-internet step when it is not.
 */
class GuideCheckingWanActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_guide_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_guide_checking_wan)
        binding.btnAction.visibility = View.GONE
        RequestManager.getInstance().getWanConnect(object : ApiCallback<WanConnectType>() {
            override fun onSuccess(response: WanConnectType) =
                next(if (response.type == -2) NoWanActivity::class.java else MeshGuideWifiActivity::class.java)

            override fun onFailure(code: Int) = next(NoWanActivity::class.java)
        })
    }

    private fun next(cls: Class<*>) {
        // If the user has already left with the back button, a late reply opens nothing.
        if (isFinishing) return
        toNextActivity(cls)
        finish()
    }
}
