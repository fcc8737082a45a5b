/*
 * Shows the offline-device notices from a NoticeAlarmBean handed over as an extra, without a
 * request of its own. Rows are bound by NoticeRowAdapter.
 */
package com.renrorex.ims.activity.newmessage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import databinding.ActivityNoticeListBinding

/** The devices that went offline, from the notice list passed as "OFFLINE_LIST" (notices of title 0). */
class OfflineCheckActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNoticeListBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding.titleBar.tvTitle.setText(R.string.offline_check_title)
        binding.titleBar.btnBack.setOnClickListener { finish() }
        // as? yields null when the extra is missing or of another type, and then no rows are
        // shown.
        val bean = intent.getSerializableExtra("OFFLINE_LIST") as? NoticeAlarmBean
        val adapter = NoticeRowAdapter()
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(binding.rvList)
        // A null bean or a null notice list passes null to setNewData. Otherwise only notices with
        // title 0 are kept.
        adapter.setNewData(bean?.notice_alarm_list?.filter { it.title == 0 })
    }
}
