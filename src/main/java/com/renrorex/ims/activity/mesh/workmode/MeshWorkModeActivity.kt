/*
 * Lets the user pick the main node's work mode from a two-row single-choice list. The node arrives
 * in the "nodeInfo" extra, and its work_mode preselects a row. Tapping a row moves the check. Save
 * sends the choice with the node's serial, its mesh id and the current project id. On success the
 * choice is returned to the caller and the screen closes.
 */
package com.renrorex.ims.activity.mesh.workmode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.AppPreferences
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Chooses the main node's work mode: router (0) or access point (1). The node counts its modes
 * from 1, so it is sent the choice plus one; the caller gets the choice back as
 * "switchMeshworkmode".
 */
class MeshWorkModeActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding
    private var nodeInfo: NodeInfo? = null
    /**
     * Row index of the checked mode: 0 for router, 1 for access point.
     */
    private var selected = 0
    /**
     * Items are string resource ids, and the single-choice layout renders each as a checkable text
     * row.
     */
    private val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(android.R.layout.simple_list_item_single_choice) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            // The check mark follows selected, not the view's own state, so it only moves when the
            // rows are rebound.
            helper.setText(android.R.id.text1, item).setChecked(android.R.id.text1, helper.layoutPosition == selected)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        nodeInfo = intent.getSerializableExtra("nodeInfo") as NodeInfo?
        selected = ((nodeInfo?.work_mode ?: 1) - 1).coerceIn(0, 1)
        binding.toolbar.tvTitle.setText(R.string.mesh_work_mode_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_work_mode_tip)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setNewData(listOf(R.string.mesh_work_mode_router, R.string.mesh_work_mode_ap))
        adapter.setOnItemClickListener { _, _, position ->
            selected = position
            // Rebinding both rows clears the old check and sets the new one.
            adapter.notifyDataSetChanged()
        }
        binding.btnAction.setText(R.string.mesh_save)
        binding.btnAction.setOnClickListener { save() }
    }

    private fun save() {
        showLoadingDialog()
        // Without a node, the serial and mesh id are sent as empty strings.
        RequestManager.getInstance().switchOpMode(selected + 1, nodeInfo?.sn ?: "", nodeInfo?.mesh_id ?: "",
            AppPreferences.getCurManageProjectId(), object : ApiCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    dismissLoadingDialog()
                    // The result carries the 0-based row, not the value sent to the node.
                    setResult(Activity.RESULT_OK, Intent().putExtra("switchMeshworkmode", selected))
                    finish()
                }

                // On failure the screen stays open with the choice kept, so the user can save
                // again.
                override fun onFailure(code: Int) {
                    dismissLoadingDialog()
                }
            })
    }
}
