/*
 * Shows the cloud-side wireless networks as a list inside MeshWirelessListActivity, which it casts
 * its activity to. lazyLoad builds the adapter and asks the host to refresh. Results come back
 * through updateWirelessList, which must follow lazyLoad because the adapter is created there. The
 * stored list and the adapter's data are the same list, so a row position indexes both. The share
 * icon opens the host's item menu for the network's id, and the more button opens
 * MeshWirelessConfigActivity with that network.
 */
package com.renrorex.ims.activity.mesh.wireless

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.FragmentWirelessListBinding

class WirelessCloudFragment : BaseMvpFragment<BasePresenter<*>>() {

    private lateinit var binding: FragmentWirelessListBinding
    private lateinit var adapter: Adapter
    /**
     * Null until the first update. Until then the adapter has no rows, so the click handler's !!
     * is reached only after data arrives.
     */
    private var wirelessInfoList: List<NewWirelessInfo>? = null

    private fun setupItemClickListener() {
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.img_share_qrcode -> {
                    activity?.let {
                        val mActivity = it as MeshWirelessListActivity
                        // Passes the network's id and no item, unlike the local list, which passes
                        // 0 and an item.
                        mActivity.showItemMenu(wirelessInfoList!![i].id!!, null)
                    }
                }

                R.id.item_wifi_more -> {
                    val bundle = Bundle()
                    bundle.putSerializable("wifiBean", wirelessInfoList!![i])
                    bundle.putInt("index", i)
                    startActivityWithBundle(MeshWirelessConfigActivity::class.java, bundle)
                }
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wireless_list
    }

    override fun lazyLoad() {
        adapter = Adapter(wirelessInfoList)
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_view, null)
        adapter.emptyView = emptyView
        adapter.bindToRecyclerView(binding.recyclerView)

        setupItemClickListener()

        (activity as MeshWirelessListActivity).refreshCloudList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentWirelessListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Refreshes each time the page becomes visible, but only once its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null && activity != null) {
            (activity as MeshWirelessListActivity).refreshCloudList()
        }
    }

    fun stopRefreshing() {
        binding.recyclerView.refreshComplete()
    }

    fun updateWirelessList(infoBeanList: List<NewWirelessInfo>) {
        wirelessInfoList = infoBeanList
        adapter.setNewData(wirelessInfoList)
    }

    inner class Adapter(list: List<NewWirelessInfo>?) : BaseQuickAdapter<NewWirelessInfo, BaseViewHolder>(R.layout.item_wire_less,list) {
        override fun convert(helper: BaseViewHolder, item: NewWirelessInfo) {
            // The password fills the model line. The date line reads open in color_cond_red when
            // the password is empty, and encryption in color_666666 otherwise. The share icon
            // shows only when the helper is not a router.
            helper.setText(R.id.mesh_device_name, item.ssid)
                .setText(R.id.mesh_goods_model, item.passwd)
                .setText(R.id.item_goods_date, if (item.passwd.isEmpty()) R.string.open else R.string.encryption)

                .setTextColor(
                    R.id.item_goods_date,
                    if (item.passwd.isEmpty()) mContext.resources.getColor(R.color.color_cond_red) else mContext.resources.getColor(R.color.color_666666)
                )
                .setGone(R.id.img_share_qrcode, !NetworkHelper.getInstance().isRouter)
                .addOnClickListener(R.id.img_share_qrcode)
                .addOnClickListener(R.id.item_wifi_more)
        }
    }
}
