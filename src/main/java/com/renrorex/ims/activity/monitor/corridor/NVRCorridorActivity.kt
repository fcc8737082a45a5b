/*
 * Lists the channels of one NVR. It takes the serial number from the "sn" extra, asks
 * NetworkCallHelper once for the channels, and hands the answer to CorridorAdapter, which binds
 * the name, address and online state of each row. A failed request leaves the list empty.
 */
package com.renrorex.ims.activity.monitor.corridor

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.NVRCorridor
import databinding.ActivityNvrCorridorBinding
import network.NetworkCallHelper

/** The cameras (channels) of one NVR: name, address and whether it is online. Extra: "sn". */
class NVRCorridorActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Inflating and calling setContentView happen together on first access, so the first use in
     * initActivity also sets the screen content.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNvrCorridorBinding.inflate(layoutInflater).also { setContentView(it.root) } }
    private val adapter = CorridorAdapter()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty serial, and the request is still sent.
        val sn = intent.getStringExtra("sn").orEmpty()
        binding.titleBar.tvTitle.setText(R.string.nvr_corridor_title)
        binding.titleBar.btnBack.setOnClickListener { finish() }
        binding.rvCorridor.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(binding.rvCorridor)
        NetworkCallHelper.instance.call({ it.getNvrCorridors(sn) }, { adapter.setNewData(it.data) }, {})
    }

    class CorridorAdapter : BaseQuickAdapter<NVRCorridor, BaseViewHolder>(R.layout.item_nvr_corridor, null) {
        override fun convert(helper: BaseViewHolder, item: NVRCorridor) {
            helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_ip, item.ip)
                .setText(R.id.tv_state, if (item.status == 1) R.string.device_online else R.string.device_offline)
        }
    }
}
