/*
 * Loads the maintain list once and keeps only online APs. Tapping a row toggles its serial number
 * in selected, and the button passes the ticked serials on. Each row's check mark is worked out
 * again from selected on every bind, so the list and selected stay in step after scrolling and
 * refreshes.
 */
package com.renrorex.ims.activity.router.apvlan

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.apvlan.vlansetting.VlanSettingActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityApListBinding
import network.ApiCallback

/** The project's online APs to tick; the ticked ones get their VLAN set together (VlanSettingActivity). */
class ApListActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityApListBinding.inflate(layoutInflater) }
    /**
     * Serial numbers in the order they were ticked; this order is what the next screen receives.
     */
    private val selected = ArrayList<String>()
    /**
     * Uses the platform's single-text multiple-choice row, so one line carries name, model and
     * manage IP.
     */
    private val adapter = object : BaseQuickAdapter<MaintainListResp.MaintainBean, BaseViewHolder>(android.R.layout.simple_list_item_multiple_choice) {
        // Check state comes from selected on every bind, so a recycled row never keeps another
        // row's tick.
        override fun convert(helper: BaseViewHolder, item: MaintainListResp.MaintainBean) {
            helper.setText(android.R.id.text1, "${item.devName}  ${item.mode}  ${item.manageIp}")
                .setChecked(android.R.id.text1, item.sn in selected)
        }
    }

    /**
     * No presenter; the only request is made directly in initActivity.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.titleText.setText(R.string.ap_list_title)
        binding.titleBar.backButton.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val sn = adapter.getItem(position)!!.sn
            // remove returns true when the serial was ticked, which unticks it; otherwise it is
            // added, so each tap toggles the row.
            if (!selected.remove(sn)) selected.add(sn)
            adapter.notifyItemChanged(position)
            // The button is enabled exactly while at least one AP is ticked. For example, tick A
            // then untick A and the button goes back to disabled.
            binding.btnVlan.isEnabled = selected.isNotEmpty()
        }
        binding.btnVlan.setOnClickListener {
            toNextActivity(VlanSettingActivity::class.java, Bundle().apply {
                // Passes a copy, so later ticks on this screen do not change what
                // VlanSettingActivity was given.
                putSerializable(ApDetailActivity.EXTRA_KEYS.snKey, ArrayList(selected))
                putInt(ApDetailActivity.EXTRA_KEYS.qvlanKey, 0)
            })
        }
        RequestManager.getInstance().getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                // Keeps only entries with devType "ap" and status 1; a null result gives an empty
                // list.
                adapter.setNewData(result.result.orEmpty().filter { it.devType == "ap" && it.status == 1 })
            }

            // On failure nothing happens, so the list stays empty.
            override fun onFailure(code: Int) {}
        })
    }
}
