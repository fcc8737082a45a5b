package com.renrorex.ims.activity.router.gateway

import android.os.Bundle
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.deviceInfoText
import com.renrorex.ims.activity.router.gateway.dhcp.DhcpConfigActivity
import com.renrorex.ims.activity.router.gateway.newvlan.NewVlanActivity
import com.renrorex.ims.activity.router.gateway.portmapping.PortMappingActivity
import com.renrorex.ims.activity.router.gateway.vlan.VlanConfigActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityGateWayBinding
import network.ApiCallback
import java.util.ArrayList

/**
 * Gateway page opened from the device list: the device's facts from its list entry ("info") and its DHCP, port
 * mapping and VLAN pages, which get the gateway's ports from its router info. A gateway whose firmware is new
 * (support_list.is_new 1) has per-port VLANs and DHCP bound to LAN ports; an old one the VLAN list.
 */
class GateWayActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityGateWayBinding.inflate(layoutInflater) }
    private var info: MaintainListResp.MaintainBean? = null
    private var routerInfo: RouterInfoBean? = null

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.gateway_detail_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        info = intent.getSerializableExtra("info") as? MaintainListResp.MaintainBean
        binding.tvInfo.text = deviceInfoText(this, info)
        binding.tvDhcp.setOnClickListener { open(DhcpConfigActivity::class.java) }
        binding.tvPortMapping.setOnClickListener { open(PortMappingActivity::class.java) }
        binding.tvVlan.setOnClickListener { open(if (isNew()) NewVlanActivity::class.java else VlanConfigActivity::class.java) }
        loadRouterInfo()
    }

    private fun loadRouterInfo() {
        RequestManager.getInstance().getRouterInfo2(ProjectInfoBody(info?.sn, null).apply { id = AppPreferences.getCurManageProjectId() }, object : ApiCallback<RouterInfoBean>() {
            override fun onSuccess(result: RouterInfoBean) {
                routerInfo = result
            }

            override fun onFailure(code: Int) {
                ToastUtils2.showToast(R.string.request_fail)
            }
        })
    }

    private fun isNew() = routerInfo?.manage_config?.support_list?.is_new == 1

    /** The pages need the ports, so nothing opens before the router info came. */
    private fun open(page: Class<*>) {
        val ports = routerInfo?.manage_config?.router_config?.if_status?.devicePort ?: return loadRouterInfo()
        val bundle = Bundle()
        bundle.putSerializable("portData", ArrayList(ports))
        bundle.putBoolean("local", info?.manageMode == 2)
        bundle.putString("devMode", routerInfo?.dev_info?.mode)
        bundle.putBoolean("strategyName", isNew())
        bundle.putString("sn", info?.sn)
        toNextActivity(page, bundle)
    }
}
