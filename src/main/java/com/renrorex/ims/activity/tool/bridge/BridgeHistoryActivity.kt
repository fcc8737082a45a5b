/*
 * Lists saved bridge records from a live Realm query, with this activity as its change listener.
 * Each change replaces the adapter's data with a fresh copy, so deleting every record from the
 * menu empties the list through that same path. A tap decodes the record's result and opens the
 * matching result screen in history mode with the stored inputs.
 */
package com.renrorex.ims.activity.tool.bridge

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.RealmManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.bridge.ptp.PtpMatchActivity
import com.renrorex.ims.activity.tool.bridge.ptps.PtpsMatchActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpMatchBean
import com.renrorex.ims.network.bean.bridge.PtpsMatchBean
import databinding.ActivityBridgeHistoryBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import util.TextCodec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Saved bridge sizing results, newest first; a tap shows the result again. */
class BridgeHistoryActivity : BaseActivity<BasePresenter<*>>(), RealmChangeListener<RealmResults<BridgeDB>> {
    private lateinit var mBinding: ActivityBridgeHistoryBinding
    /**
     * Kept so the listener can be removed from these same results in onDestroy.
     */
    private lateinit var history: RealmResults<BridgeDB>
    private val adapter = object : BaseQuickAdapter<BridgeDB, BaseViewHolder>(R.layout.item_bridge_history) {
        override fun convert(helper: BaseViewHolder, item: BridgeDB) {
            helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.testTime)))
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityBridgeHistoryBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.bridge_history)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.tvMenu.setOnClickListener { RealmManager.getInstance().deleteAllBridgeAsync() }
        mBinding.rvHistory.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(mBinding.rvHistory)
        adapter.setOnItemClickListener { _, _, position -> open(adapter.data[position]) }
        // Passing this activity links the query to onChange.
        history = RealmManager.getInstance().queryBridges(this)
        // The first fill is done by hand, because the listener reacts only to later changes.
        onChange(history)
    }

    override fun onChange(results: RealmResults<BridgeDB>) {
        // The adapter gets its own list copy of the current results.
        adapter.setNewData(ArrayList(results))
    }

    private fun open(item: BridgeDB) {
        // A record without a result is ignored on tap.
        val json = TextCodec().decode(item.matchResult ?: return)
        val bundle = Bundle()
        bundle.putBoolean("isHistory", true)
        // Missing inputs are passed as empty strings.
        bundle.putString("distance_value", item.distance ?: "")
        bundle.putString("camera_value", item.camera ?: "")
        bundle.putString("resolve_value", item.resolve ?: "")
        // The bundle key and the target screen follow the record type, and only the second type
        // also carries the direct flag.
        if (item.isPtp) {
            bundle.putSerializable("PtpMatchBean", Gson().fromJson(json, PtpMatchBean::class.java))
            toNextActivity(PtpMatchActivity::class.java, bundle)
        } else {
            bundle.putSerializable("PtpsMatchBean", Gson().fromJson(json, PtpsMatchBean::class.java))
            bundle.putBoolean("direct", item.isDirect)
            toNextActivity(PtpsMatchActivity::class.java, bundle)
        }
    }

    override fun onDestroy() {
        // The listener is removed before destruction so no change reaches a destroyed screen.
        history.removeChangeListener(this)
        super.onDestroy()
    }
}
