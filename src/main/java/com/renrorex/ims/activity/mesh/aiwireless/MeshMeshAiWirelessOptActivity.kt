/*
 * Screen with three checkable rows whose state lives in the checked array; tapping a row flips its
 * flag and redraws that row. On start it reads the node from the "nodeInfo" extra. It then asks
 * the cloud for the current flags for that node's sn and mesh_id in the managed project,
 * overwriting the defaults. Save turns the flags into 1/0 values and sends them with the same
 * identifiers. On success it shows a toast and closes; on failure it only hides the loading
 * dialog.
 */
package com.renrorex.ims.activity.mesh.aiwireless

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.AppPreferences
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.AIWirelessOptBean
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Turns the mesh's roaming aids on or off: fast roaming, AP steering and band steering, starting
 * from the settings the cloud holds.
 */
class MeshMeshAiWirelessOptActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding
    private var nodeInfo: NodeInfo? = null
    /**
     * Indexed by list position: 0 fast roaming, 1 AP steering, 2 band steering. This matches the
     * order of setNewData and of the save arguments. All three start on until the cloud answers.
     */
    private val checked = booleanArrayOf(true, true, true)
    private val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(android.R.layout.simple_list_item_multiple_choice) {
        override fun convert(helper: BaseViewHolder, item: Int) {
            // The item is a string resource id, so setText shows the label; the check mark comes
            // from checked at the holder's position.
            helper.setText(android.R.id.text1, item).setChecked(android.R.id.text1, checked[helper.layoutPosition])
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        nodeInfo = intent.getSerializableExtra("nodeInfo") as NodeInfo?
        binding.toolbar.tvTitle.setText(R.string.mesh_ai_opt_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.setText(R.string.mesh_ai_opt_tip)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setNewData(listOf(R.string.mesh_fast_roaming, R.string.mesh_ap_steering, R.string.mesh_band_steering))
        adapter.setOnItemClickListener { _, _, position ->
            checked[position] = !checked[position]
            adapter.notifyItemChanged(position)
        }
        binding.btnAction.setText(R.string.mesh_save)
        binding.btnAction.setOnClickListener { save() }
        // A missing node sends empty sn and mesh_id strings instead of stopping here.
        RequestManager.getInstance().getAIWirelessOpt(nodeInfo?.sn ?: "", nodeInfo?.mesh_id ?: "",
            AppPreferences.getCurManageProjectId(), object : ApiCallback<AIWirelessOptBean>() {
                override fun onSuccess(bean: AIWirelessOptBean) {
                    checked[0] = bean.fast_roaming == 1
                    checked[1] = bean.ap_steering == 1
                    checked[2] = bean.band_steering == 1
                    adapter.notifyDataSetChanged()
                }

                // On failure the all-on defaults stay, so a save sends 1 for any row the user has
                // not toggled.
                override fun onFailure(code: Int) {}
            })
    }

    private fun save() {
        // Example: checked = [true, false, true] gives flags [1, 0, 1].
        val flags = checked.map { if (it) 1 else 0 }
        showLoadingDialog()
        RequestManager.getInstance().setAIWirelessOpt(nodeInfo?.sn ?: "", nodeInfo?.mesh_id ?: "",
            AppPreferences.getCurManageProjectId(), flags[0], flags[1], flags[2], object : ApiCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    dismissLoadingDialog()
                    ToastUtils2.showSuccessToast(R.string.mesh_saved)
                    finish()
                }

                override fun onFailure(code: Int) {
                    dismissLoadingDialog()
                }
            })
    }
}
