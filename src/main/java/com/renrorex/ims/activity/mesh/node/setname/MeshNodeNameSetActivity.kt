/*
 * Edits a node's name. initActivity fills the input with the current name and hides the list. save
 * trims the text, rejects an empty result and sends the name with the serial. On success it
 * returns RESULT_OK with the trimmed name and closes. On failure the screen stays with the typed
 * text, so the user can retry.
 */
package com.renrorex.ims.activity.mesh.node.setname

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Renames a mesh node ("devSn", current name "devName"); the new name goes back as "devName".
 */
class MeshNodeNameSetActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_node_name_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_node_name_tip)
        binding.editInput.visibility = View.VISIBLE
        // A missing devName extra leaves the input empty.
        binding.editInput.setText(intent.getStringExtra("devName"))
        binding.recyclerView.visibility = View.GONE
        binding.btnAction.setText(R.string.mesh_save)
        binding.btnAction.setOnClickListener { save() }
    }

    private fun save() {
        // Trimmed, so input of only spaces counts as empty, and surrounding spaces are neither
        // sent nor returned.
        val name = binding.editInput.text.toString().trim()
        if (name.isEmpty()) {
            // The tip string also serves as the warning.
            ToastUtils2.showWarning(R.string.mesh_node_name_tip)
            return
        }
        showLoadingDialog()
        // The name goes first and the serial second. A missing serial is sent as an empty string.
        RequestManager.getInstance().setDeviceName(name, intent.getStringExtra("devSn") ?: "",
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    dismissLoadingDialog()
                    // The result uses the same key the screen read its starting name from, so the
                    // caller can update its display without reloading.
                    setResult(Activity.RESULT_OK, Intent().putExtra("devName", name))
                    finish()
                }

                override fun onFailure(code: Int) {
                    dismissLoadingDialog()
                    ToastUtils2.showFail(R.string.common_save_failed)
                }
            })
    }
}
