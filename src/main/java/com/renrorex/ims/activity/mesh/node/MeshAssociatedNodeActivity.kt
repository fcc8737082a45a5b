/*
 * Shows a read-only list of the mesh's other nodes. initActivity reads the serial and the node
 * list from the intent extras and drops every entry whose sn equals that serial. The rest goes to
 * a two-line list adapter, and the tip line shows the count of the filtered list. The action
 * button is hidden, so nothing on this screen changes any data.
 */
package com.renrorex.ims.activity.mesh.node

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.mesh.NodeInfo
import databinding.ActivityMeshActionBinding

/**
 * The other nodes of the mesh ("nodeInfoList") next to the node "devSn", with their state.
 */
class MeshAssociatedNodeActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_associated_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.btnAction.visibility = View.GONE
        // Without a devSn extra the filter compares each sn against null, so every node with a
        // non-null sn stays in the list.
        val devSn = intent.getSerializableExtra("devSn") as String?
        @Suppress("UNCHECKED_CAST")
        val nodes = (intent.getSerializableExtra("nodeInfoList") as List<NodeInfo>?).orEmpty().filter { it.sn != devSn }
        binding.tvTip.text = getString(R.string.mesh_associated_count, nodes.size)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = object : BaseQuickAdapter<NodeInfo, BaseViewHolder>(android.R.layout.simple_list_item_2, nodes) {
            override fun convert(helper: BaseViewHolder, item: NodeInfo) {
                // An empty name falls back to the serial. A status of 1 shows as online, and any
                // other value shows as offline.
                helper.setText(android.R.id.text1, item.name.ifEmpty { item.sn })
                    .setText(android.R.id.text2, if (item.status == 1) R.string.mesh_node_online else R.string.mesh_node_offline)
            }
        }
    }
}
