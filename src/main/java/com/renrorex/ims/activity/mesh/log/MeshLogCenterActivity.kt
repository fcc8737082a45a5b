/*
 * Screen that pages through the project's run log into a list, one page per request, starting at
 * page 1. loadPage runs once at start and again from the button. The loading flag drops taps while
 * a request is out. page advances only after a successful reply, so a failed page is asked for
 * again on the next tap. The button is disabled once the rows shown reach the total the server
 * reports.
 */
package com.renrorex.ims.activity.mesh.log

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.account.ProjectRunLogs
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * The mesh project's run log, newest page first; the button loads the next page.
 */
class MeshLogCenterActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding
    private var page = 1
    private var loading = false
    private val adapter = object : BaseQuickAdapter<ProjectRunLogs.Log, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        override fun convert(helper: BaseViewHolder, item: ProjectRunLogs.Log) {
            // A row with no inner log shows two empty lines instead of failing.
            helper.setText(android.R.id.text1, item.log?.eventstr ?: "")
                .setText(android.R.id.text2, item.log?.formatTime ?: "")
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_log_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.tvTip.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.btnAction.setText(R.string.mesh_log_more)
        binding.btnAction.setOnClickListener { loadPage() }
        loadPage()
    }

    private fun loadPage() {
        if (loading) return
        loading = true
        // The three empty strings are passed unchanged for every page.
        RequestManager.getInstance().getProjectRunLogs(page, "", "", "", object : ApiCallback<ProjectRunLogs>() {
            override fun onSuccess(logs: ProjectRunLogs) {
                loading = false
                logs.log.orEmpty().forEach { adapter.addData(it) }
                page++
                binding.btnAction.isEnabled = adapter.data.size < logs.total
                // The tip, hidden at start, is reused as the empty-list message while no rows have
                // arrived.
                binding.tvTip.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
                binding.tvTip.setText(R.string.mesh_log_empty)
            }

            override fun onFailure(code: Int) {
                loading = false
            }
        })
    }
}
