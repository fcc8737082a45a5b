/*
 * Loads the per-device local networks through the presenter, shows only devices that have at least
 * one, and offers to clear those that qualify. Each successful load rebuilds both the shown list
 * and clearList; a clear sends a copy of clearList and, on success, reloads so both follow the new
 * state.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityWifiManageLocalBinding
import log.Logger

/**
 * The networks set locally on each device of the project, and clearing them from the devices that
 * may be cleared (online, not managed as AP, edited locally).
 */
class WifiManageLocalActivity : BaseActivity<WifiManageLocalPresenter>(), IWifiManageLocal {
    /**
     * Inflating the binding also sets it as the content view, so its first access in initActivity
     * is what puts the layout on screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityWifiManageLocalBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val adapter = object : BaseQuickAdapter<LocalWifiList.DevWifi, BaseViewHolder>(R.layout.item_wifi_manage_local, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: LocalWifiList.DevWifi) {
            // SSIDs from all three radios, skipping null ones; distinct drops names repeated
            // across bands, so radio1 [a, b] and radio2 [a] show "a" and "b" on two lines.
            val ssids = listOfNotNull(item.info?.radio1, item.info?.radio2, item.info?.radio3).flatten().map { it.ssid }
            helper.setText(R.id.tv_dev_name, item.name ?: item.sn)
                .setText(R.id.tv_ssids, ssids.distinct().joinToString("\n"))
        }
    }
    /**
     * The SN and mesh id of each clearable device from the latest load.
     */
    private val clearList = ArrayList<ClearDevBean>()

    override fun createPresenter() = WifiManageLocalPresenter(this)

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.public_bg_color)
        binding.header.tvTitle.text = getString(R.string.custom_networks)
        binding.header.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.rvLocal.layoutManager = LinearLayoutManager(this)
        binding.rvLocal.adapter = adapter
        binding.btnClear.isEnabled = false
        binding.btnClear.setOnClickListener {
            // A copy is sent, so later reloads, which clear clearList, leave the sent list
            // untouched.
            presenter.clearLocal(ClearLocalBean(ArrayList(clearList), 1, true))
        }
        presenter.getLocalWifi()
    }

    override fun getLocalWifiSuccess(wifiList: LocalWifiList) {
        // A device is shown only if some radio has a non-empty list; one whose radios are all null
        // or empty is dropped.
        val devices = wifiList.data.orEmpty().filter { dev ->
            listOfNotNull(dev.info?.radio1, dev.info?.radio2, dev.info?.radio3).any { it.isNotEmpty() }
        }
        clearList.clear()
        // Only shown devices can qualify: status not 0, manage_mode not 2 and edited true.
        devices.filter { it.status != 0 && it.manage_mode != 2 && it.edited }
            .forEach { clearList.add(ClearDevBean(it.sn, it.mesh_id)) }
        adapter.setNewData(devices)
        binding.tvEmpty.isVisible = devices.isEmpty()
        binding.btnClear.isEnabled = clearList.isNotEmpty()
    }

    override fun getLocalWifiFailed(code: Int) {
        // Failures are only logged; the list and the clear button keep their previous state.
        Logger.e("getLocalWifiFailed:$code")
    }

    override fun clearLocalSuccess() {
        ToastUtils2.showSuccess(R.string.public_delete_succeeded)
        presenter.getLocalWifi()
    }

    override fun clearLocalFailed(code: Int) {
        Logger.e("clearLocalFailed:$code")
    }
}
