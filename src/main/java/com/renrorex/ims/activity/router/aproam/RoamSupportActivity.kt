/*
 * Shows a read-only list of the devices handed over in the "plan_dev" extra. There is no presenter
 * and no request, so the list shows exactly what the caller passed.
 */
package com.renrorex.ims.activity.router.aproam

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.RoamDevice
import databinding.ActivityRoamSupportBinding

/** The devices the roaming settings apply to ("plan_dev"): name and model of each. */
class RoamSupportActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Created on first use without locking; in the code shown it is only touched from the main
     * thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityRoamSupportBinding.inflate(layoutInflater) }

    /**
     * No presenter, because the screen loads nothing itself.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    /**
     * The cast to List<RoamDevice> checks only that the extra is a List, not its elements, hence
     * the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.roam_support_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // A missing extra, or one that is not a List, gives an empty list instead of an exception.
        val devices = intent.getSerializableExtra("plan_dev") as? List<RoamDevice> ?: emptyList()
        binding.rvDevices.layoutManager = LinearLayoutManager(this)
        binding.rvDevices.adapter = object : BaseQuickAdapter<RoamDevice, BaseViewHolder>(R.layout.item_roam_device, devices) {
            override fun convert(helper: BaseViewHolder, item: RoamDevice) {
                // A null name falls back to the serial number, then to "--"; an empty name is
                // shown as it is.
                helper.setText(R.id.tv_dev_name, item.dev_name ?: item.sn ?: "--")
                helper.setText(R.id.tv_dev_mode, item.dev_mode ?: "--")
            }
        }
    }
}
