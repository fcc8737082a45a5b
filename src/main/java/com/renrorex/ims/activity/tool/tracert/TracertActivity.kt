/*
 * Shows the trace targets saved in Realm and opens TracertTestActivity with either the typed host
 * or a tapped saved one. Each row's delete icon removes that target from Realm and from the list.
 */
package com.renrorex.ims.activity.tool.tracert

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.RealmManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityTracertBinding

/**
 * Route tracing entry: a host typed in, or one of the saved targets, is traced by
 * TracertTestActivity, which also saves it.
 */
class TracertActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityTracertBinding
    private val adapter = HistoryAdapter()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityTracertBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.Home_Page_Frame_Route_Tracking)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.rvHistory.layoutManager = LinearLayoutManager(mContext)
        mBinding.rvHistory.adapter = adapter
        // A saved row is traced with its stored IP string as the target.
        adapter.setOnItemClickListener { _, _, position -> startTrace(adapter.data[position]) }
        // The row leaves the adapter at once, without waiting for the async Realm delete to
        // finish.
        adapter.setOnItemChildClickListener { _, _, position ->
            RealmManager.getInstance().deleteAARecordByIpAsync(adapter.data[position])
            adapter.remove(position)
        }
        mBinding.btnStart.setOnClickListener { startTrace(mBinding.etAddress.text.toString().trim()) }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every return, so the target just traced shows up.
        adapter.setNewData(RealmManager.getInstance().queryAARecords().map { it.ip })
    }

    private fun startTrace(address: String) {
        // Saved and typed targets pass the same check; typed input is trimmed first, so
        // surrounding spaces are fine but any inner space is rejected.
        if (address.isEmpty() || address.contains(' ')) {
            ToastUtils2.showError(R.string.pls_input_domain)
            return
        }
        val bundle = Bundle()
        bundle.putString("address", address)
        toNextActivity(TracertTestActivity::class.java, bundle)
    }

    class HistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tracert_history) {
        override fun convert(helper: BaseViewHolder, item: String) {
            // addOnClickListener sends taps on the delete icon to the item-child listener, apart
            // from the row click that starts a trace.
            helper.setText(R.id.tv_address, item).addOnClickListener(R.id.iv_delete)
        }
    }
}
