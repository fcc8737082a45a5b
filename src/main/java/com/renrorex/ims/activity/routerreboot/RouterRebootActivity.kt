/*
 * Shows the project's online devices that have a serial number in a multiple-choice list, with
 * each parent's child nodes placed right after it. Taps toggle serial numbers in a shared set,
 * which drives both the check marks and whether the reboot button is enabled. After confirmation,
 * one reboot request carries every selected serial for the stored project id, and success closes
 * the screen.
 */
package com.renrorex.ims.activity.routerreboot

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.AppPreferences
import app.util.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityRouterRebootBinding
import network.ApiCallback

/**
 * Lists the project's online devices (child nodes included); after a confirmation the ticked ones
 * are rebooted through the cloud.
 */
class RouterRebootActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Created on first use from initActivity on the UI thread, so the lazy needs no
     * synchronisation.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityRouterRebootBinding.inflate(layoutInflater) }
    /**
     * Ticked serial numbers. Rows read their checked state from here on every bind, and being a
     * set means each serial goes into the reboot body once.
     */
    private val selected = mutableSetOf<String>()
    private val adapter = object : BaseQuickAdapter<MaintainListResp.MaintainBean, BaseViewHolder>(android.R.layout.simple_list_item_multiple_choice) {
        override fun convert(helper: BaseViewHolder, item: MaintainListResp.MaintainBean) {
            // Label is the device name, else the mode, else empty, then two spaces and the serial.
            // For example, a null name, mode X1 and serial A1 give "X1  A1".
            helper.setText(android.R.id.text1, "${item.devName ?: item.mode ?: ""}  ${item.sn}")
                .setChecked(android.R.id.text1, item.sn in selected)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.titleText.setText(R.string.device_reboot)
        binding.titleBar.backButton.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val sn = adapter.getItem(position).sn
            // remove returns false when the serial was absent, so this one line toggles it in or
            // out.
            if (!selected.remove(sn)) selected.add(sn)
            // Only the tapped row rebinds, which makes convert re-read the set for its check mark.
            adapter.notifyItemChanged(position)
            // The button is usable only while at least one device is ticked.
            binding.btnReboot.isEnabled = selected.isNotEmpty()
        }
        binding.btnReboot.setOnClickListener {
            ConfirmDialog.create(this, getString(R.string.router_reboot_warn)) { reboot() }.show()
        }
        showLoadingDialog()
        RequestManager.getInstance().getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(resp: MaintainListResp) {
                dismissLoadingDialog()
                // Each parent is followed by its direct children, and children's own children are
                // not expanded. The filter then drops anything not at status 1 or without a
                // serial, so an offline parent with an online child shows only the child.
                adapter.setNewData(resp.result.orEmpty().flatMap { listOf(it) + it.child_nodes.orEmpty() }
                    .filter { it.status == 1 && !it.sn.isNullOrEmpty() })
            }

            // On failure the list stays empty, and the user only sees the loader close.
            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }

    private fun reboot() {
        val body = MeshMaintainBody()
        body.projectid = AppPreferences.getProjectId()
        // Each selected serial is added with a null second value.
        selected.forEach { body.addSnInfoList(it, null) }
        showLoadingDialog()
        RequestManager.getInstance().rebootDeviceNode2(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                dismissLoadingDialog()
                ToastUtils2.showSuccessToast(R.string.reboot_device_succeed_msg)
                // The screen closes only on success. On failure it stays open with the selection
                // intact, so the reboot can be sent again.
                finish()
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }
}
