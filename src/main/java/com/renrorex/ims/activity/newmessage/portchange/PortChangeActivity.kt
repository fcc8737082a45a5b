/*
 * Shows one port-change notice handed over as an extra, without a request. The notice's own device
 * comes first, followed by each of its end_devices, all in one list bound by NoticeRowAdapter.
 */
package com.renrorex.ims.activity.newmessage.portchange

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.newmessage.NoticeRowAdapter
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import databinding.ActivityNoticeListBinding

/** A port-change notice ("PORT_ALARM"): the device whose port changed and the devices on that port. */
class PortChangeActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNoticeListBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding.titleBar.tvTitle.setText(R.string.port_change_title)
        binding.titleBar.btnBack.setOnClickListener { finish() }
        val msg = intent.getSerializableExtra("PORT_ALARM") as? NoticeAlarmBean.MessageBody
        val rows = mutableListOf<NoticeAlarmBean.MessageBody>()
        // A missing or mistyped extra leaves the list empty. A null end_devices leaves only the
        // first row.
        msg?.let { rows.add(it); it.end_devices?.let { d -> rows.addAll(d) } }
        val adapter = NoticeRowAdapter()
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(binding.rvList)
        adapter.setNewData(rows)
    }
}
