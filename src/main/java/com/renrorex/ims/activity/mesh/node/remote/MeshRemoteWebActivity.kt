/*
 * Shows a tip and a button. Pressing the button requests the remote management URL for the serial
 * in the intent. With a non-empty URL it opens CommonWebViewActivity with a title and that URL,
 * then closes itself. A failed request or an empty URL keeps the screen open with a failure toast,
 * so the user can press again.
 */
package com.renrorex.ims.activity.mesh.node.remote

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.activity.CommonWebViewActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.mesh.RemoteWebBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Asks the cloud for the remote management address of a mesh node ("devSn") and opens it in the
 * web view.
 */
class MeshRemoteWebActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_remote_web_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_remote_web_tip)
        binding.btnAction.setText(R.string.mesh_remote_web_open)
        binding.btnAction.setOnClickListener { open() }
    }

    private fun open() {
        showLoadingDialog()
        // A missing serial is sent as an empty string. The second argument is always 0 on this
        // screen.
        RequestManager.getInstance().getRemoteWebUrl2(intent.getStringExtra("devSn") ?: "", 0,
            object : ApiCallback<RemoteWebBean>() {
                override fun onSuccess(bean: RemoteWebBean) {
                    // The loading dialog is dismissed first on both paths, so it does not outlive
                    // the answer.
                    dismissLoadingDialog()
                    if (bean.url.isNullOrEmpty()) {
                        ToastUtils2.showFail(R.string.mesh_remote_web_failed)
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("webViewTitle", getString(R.string.mesh_remote_web_title))
                    bundle.putString("webViewUrl", bean.url)
                    toNextActivity(CommonWebViewActivity::class.java, bundle)
                    // Finishing after the web view starts means going back from the page skips
                    // this screen.
                    finish()
                }

                override fun onFailure(code: Int) {
                    dismissLoadingDialog()
                    ToastUtils2.showFail(R.string.mesh_remote_web_failed)
                }
            })
    }
}
