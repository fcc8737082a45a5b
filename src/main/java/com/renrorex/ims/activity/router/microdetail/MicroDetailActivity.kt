/*
 * Device page for one micro-router. It fills its text from the device-list entry in the intent and
 * starts a router-info request right away. It opens the Wi-Fi and radio pages, and the
 * port-mapping page for the v7 and wrouter types. The router-info reply is only stored, and the
 * port-mapping tap reads its port list from it, so that tap does nothing until the reply has
 * arrived. Subclasses can change the title through titleRes.
 */
package com.renrorex.ims.activity.router.microdetail

import android.os.Bundle
import android.view.View
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.apdetail.rfset.RFSetActivity
import com.renrorex.ims.activity.router.deviceInfoText
import com.renrorex.ims.activity.router.microdetail.mapping.PortMappingActivity
import com.renrorex.ims.activity.router.microdetail.wifi.WifiListActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityMicroDetailBinding
import network.ApiCallback
import java.util.ArrayList

/**
 * Micro-router page opened from the device list: the device's facts from its list entry ("info") and its Wi-Fi and
 * radio pages; the main router ("modeType" v7 or wrouter) also has port mapping, which gets its ports from its router
 * info. A wrouter ("V20") keeps its Wi-Fi under that type.
 */
open class MicroDetailActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMicroDetailBinding.inflate(layoutInflater) }
    private var info: MaintainListResp.MaintainBean? = null
    private var routerInfo: RouterInfoBean? = null
    protected open val titleRes = R.string.micro_detail_title

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(titleRes)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        info = intent.getSerializableExtra("info") as? MaintainListResp.MaintainBean
        binding.tvInfo.text = deviceInfoText(this, info)
        val modeType = intent.getStringExtra("modeType")
        // Only the modeType values v7 and wrouter show port mapping; any other value, or none,
        // hides it.
        binding.tvPortMapping.visibility = if (modeType == "v7" || modeType == "wrouter") View.VISIBLE else View.GONE
        binding.tvPortMapping.setOnClickListener {
            // Until the router-info reply has arrived, or when the request failed or the reply has
            // no port list, the tap returns without opening anything.
            val ports = routerInfo?.manage_config?.router_config?.if_status?.devicePort ?: return@setOnClickListener
            // The ports are copied into an ArrayList because putSerializable needs a Serializable
            // value.
            toNextActivity(PortMappingActivity::class.java, Bundle().apply { putSerializable("portData", ArrayList(ports)) })
        }
        binding.tvWifi.setOnClickListener {
            toNextActivity(WifiListActivity::class.java, Bundle().apply {
                putString(ApDetailActivity.EXTRA_KEYS.snKey, info?.sn)
                putString(ApDetailActivity.EXTRA_KEYS.modeKey, info?.mode)
                // isV20 is true for any modeType that starts with wrouter, such as "wrouter"
                // itself, and null gives false.
                putBoolean("isV20", modeType?.startsWith("wrouter") == true)
            })
        }
        binding.tvRadio.setOnClickListener {
            toNextActivity(RFSetActivity::class.java, Bundle().apply { putString("sn", info?.sn) })
        }
        // The request is sent for every modeType, with the device's serial number and the managed
        // project's ID. A failure leaves routerInfo null.
        RequestManager.getInstance().getRouterInfo2(ProjectInfoBody(info?.sn, null).apply { id = AppPreferences.getCurManageProjectId() }, object : ApiCallback<RouterInfoBean>() {
            override fun onSuccess(result: RouterInfoBean) {
                routerInfo = result
            }

            override fun onFailure(code: Int) {
            }
        })
    }
}
