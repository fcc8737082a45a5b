/*
 * Reboots every node of the current mesh in two chained requests. A tap on the action button first
 * fetches the topology as it stands at that moment. From its node list it builds one maintain
 * body: the managed project id plus a serial and mesh id pair per node. That body is sent as a
 * single reboot request. The loading dialog spans both calls and is closed on every outcome; only
 * a successful reboot shows a toast and closes the screen.
 */
package com.renrorex.ims.activity.mesh.reboot

import android.os.Bundle
import android.view.View
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Reboots every node of the mesh after the user confirms.
 */
class MeshRebootActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.router_reboot)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_reboot_tip)
        // The action layout also carries a list, used for choices on other screens; this screen
        // has none, so it is hidden.
        binding.recyclerView.visibility = View.GONE
        binding.btnAction.setText(R.string.router_reboot)
        binding.btnAction.setOnClickListener { reboot() }
    }

    private fun reboot() {
        showLoadingDialog()
        RequestManager.getInstance().getMeshTopology(object : ApiCallback<MeshTopologyBean>() {
            override fun onSuccess(bean: MeshTopologyBean) {
                val body = MeshMaintainBody()
                body.projectid = AppPreferences.getCurManageProjectId()
                // An empty node list still sends a body that holds only the project id.
                bean.node_list.forEach { body.addSnInfoList(it.sn, it.mesh_id) }
                RequestManager.getInstance().rebootDeviceNode2(body, object : ApiCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse) {
                        dismissLoadingDialog()
                        ToastUtils2.showSuccessToast(R.string.mesh_reboot_sent)
                        finish()
                    }

                    // A failed reboot only closes the dialog, so the screen stays open and the
                    // user can tap again.
                    override fun onFailure(code: Int) {
                        dismissLoadingDialog()
                    }
                })
            }

            // A failed topology fetch stops here, and no reboot request is sent.
            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }
}
