/*
 * Screen that loads the project's upgradable devices and flattens each result group's devlist into
 * one list for the adapter. The reply's is_upgrading flag is copied into NetworkHelper and, when
 * set, switches the tip text and disables the button. The button sends every listed device's sn
 * and mesh_id in one upgrade request, then reloads the list.
 */
package com.renrorex.ims.activity.mesh.networkupgrade

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityMeshActionBinding
import network.ApiCallback

/**
 * Lists the devices of the project that have new firmware and upgrades them all at once.
 */
class MeshNetworkUpgradeActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityMeshActionBinding
    private val adapter = object : BaseQuickAdapter<UpgradeInfo, BaseViewHolder>(android.R.layout.simple_list_item_2) {
        override fun convert(helper: BaseViewHolder, item: UpgradeInfo) {
            // A device with no name is shown by its sn; a missing model leaves only the sn on the
            // second line.
            helper.setText(android.R.id.text1, item.dev_name ?: item.sn)
                .setText(android.R.id.text2, "${item.dev_mode ?: ""}  ${item.sn}")
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_network_upgrade_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.btnAction.setText(R.string.mesh_network_upgrade_all)
        binding.btnAction.setOnClickListener { upgradeAll() }
        loadList()
    }

    private fun loadList() {
        RequestManager.getInstance().getNetworkUpgradeList2(object : ApiCallback<NetworkUpgradeInfoBean>() {
            override fun onSuccess(bean: NetworkUpgradeInfoBean) {
                // A null result or devlist counts as empty. For example, two groups holding 2 and
                // 1 devices give a list of 3.
                val devices = bean.result.orEmpty().flatMap { it.devlist.orEmpty() }
                NetworkHelper.getInstance().isUpgrading = bean.is_upgrading == 1
                adapter.setNewData(devices)
                // Both strings take the device count as their format argument.
                binding.tvTip.text = getString(
                    if (bean.is_upgrading == 1) R.string.mesh_network_upgrading else R.string.mesh_network_upgrade_count,
                    devices.size
                )
                // Enabled only when there is at least one device and is_upgrading is not 1.
                binding.btnAction.isEnabled = devices.isNotEmpty() && bean.is_upgrading != 1
            }

            override fun onFailure(code: Int) {
                // A failed load disables the button but leaves the list and tip as they were.
                binding.btnAction.isEnabled = false
            }
        })
    }

    private fun upgradeAll() {
        // Built from the adapter's current data, so it holds exactly what the last successful load
        // showed.
        val list = adapter.data.map {
            RouterUpgradeBody.SnInfoBean().apply {
                sn = it.sn
                mesh_id = it.mesh_id
            }
        }
        showLoadingDialog()
        RequestManager.getInstance().upgradeDevices(list, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                dismissLoadingDialog()
                ToastUtils2.showSuccessToast(R.string.mesh_network_upgrade_started)
                // Reloading refreshes is_upgrading, which disables the button if the server
                // reports an upgrade in progress.
                loadList()
            }

            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }
        })
    }
}
