/*
 * Lists a device's Wi-Fi networks by name and opens the editor for one of them or for a new one.
 * The device serial, mode and V20 flag come from the intent in initActivity and are passed on
 * unchanged to the editor. onResume fetches the list again, so changes made in the editor show
 * once it closes.
 */
package com.renrorex.ims.activity.router.microdetail.wifi

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.microdetail.wifi.addwifi.AddWifiActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityWifiListBinding
import network.ApiCallback

/**
 * The device's own Wi-Fi networks ("sn", "mode", "isV20"); a row opens AddWifiActivity to edit it,
 * the add button to add one. The list reloads each time the screen comes back.
 */
class WifiListActivity : BaseActivity<BasePresenter<*>>() {
    /** Extras of AddWifiActivity: true to add a network, and the network being edited. */
    object EXTRA_KEYS {
        const val flagKey = "isAdd"
        const val wifiInfoKey = "wifiInfo"
    }

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityWifiListBinding.inflate(layoutInflater) }
    private val adapter = object : BaseQuickAdapter<NewWirelessInfo, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(helper: BaseViewHolder, item: NewWirelessInfo) {
            helper.setText(android.R.id.text1, item.ssid)
        }
    }
    /**
     * These are empty or false when the extras are missing; the list request is still sent with
     * them.
     */
    private var sn = ""
    private var mode = ""
    private var isV20 = false

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        sn = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey) ?: ""
        mode = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.modeKey) ?: ""
        isV20 = intent.getBooleanExtra("isV20", false)
        binding.titleBar.tvTitle.setText(R.string.wifi_list_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.rvWifi.layoutManager = LinearLayoutManager(this)
        binding.rvWifi.adapter = adapter
        // position indexes the adapter's current data, which is replaced on each resume.
        adapter.setOnItemClickListener { _, _, position -> openEditor(adapter.data[position]) }
        binding.btnAdd.setOnClickListener { openEditor(null) }
    }

    override fun onResume() {
        super.onResume()
        // The device type is "wrouter" for a V20 device, else "v7", the same choice the editor
        // makes when saving.
        RequestManager.getInstance().getDeviceWifiList(sn, mode, if (isV20) "wrouter" else "v7", null,
            object : ApiCallback<NewDevWirelessCfg>() {
                override fun onSuccess(result: NewDevWirelessCfg) {
                    // The fetched list replaces the rows outright.
                    adapter.setNewData(result.data.list)
                }

                // A failed load leaves the rows already shown.
                override fun onFailure(code: Int) {
                }
            })
    }

    /**
     * A null info means adding: the flag is then true and the network extra is null.
     */
    private fun openEditor(info: NewWirelessInfo?) {
        val bundle = Bundle()
        bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, sn)
        bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, mode)
        bundle.putBoolean(EXTRA_KEYS.flagKey, info == null)
        // The editor reads the network back with getSerializableExtra, so it travels serialized.
        bundle.putSerializable(EXTRA_KEYS.wifiInfoKey, info)
        bundle.putBoolean("isV20", isV20)
        toNextActivity(AddWifiActivity::class.java, bundle)
    }
}
