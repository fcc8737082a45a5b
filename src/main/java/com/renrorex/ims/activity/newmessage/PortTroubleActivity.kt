/*
 * Fetches the notice list once and keeps the notices with title 9 that belong to the device whose
 * serial number came in the extras. The title bar shows the mode extra, or a default string when
 * that is missing.
 */
package com.renrorex.ims.activity.newmessage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityNoticeListBinding
import network.ApiCallback

/** The port-trouble notices (title 9) of one device, found by its serial number. */
class PortTroubleActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNoticeListBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        // The extra keys come from ApDetailActivity, so the caller must fill them under those
        // names.
        val sn = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey).orEmpty()
        binding.titleBar.tvTitle.text = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.modeKey) ?: getString(R.string.routerbug_nav)
        binding.titleBar.btnBack.setOnClickListener { finish() }
        val adapter = NoticeRowAdapter()
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(binding.rvList)
        // The arguments 0 and null are passed as they stand.
        RequestManager.getInstance().getNoticeAlarm2(0, null, object : ApiCallback<NoticeAlarmBean>() {
            override fun onSuccess(bean: NoticeAlarmBean) {
                // A notice matches when either localSn or sn equals the device serial.
                adapter.setNewData(bean.notice_alarm_list?.filter { it.title == 9 && (it.localSn == sn || it.sn == sn) })
            }

            // Failure leaves the list empty, with no message.
            override fun onFailure(code: Int) {}
        })
    }
}
