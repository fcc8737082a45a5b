/*
 * Shows the locally known wireless networks as a list inside MeshWirelessListActivity, which must
 * host it because the fragment casts its activity to that type. lazyLoad builds the adapter and
 * then asks the host to refresh. Data comes back through updateLocalWireList, and the refresh
 * spinner is ended with stopRefreshing. Those two calls need lazyLoad (for the adapter) and
 * onCreateView (for the binding) to have run first.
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
import com.renrorex.ims.network.bean.LocalDevInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.FragmentWirelessListBinding
import java.util.ArrayList

class LocalWirelessFragment : BaseMvpFragment<BasePresenter<*>>() {

    /**
     * Set in lazyLoad and true when the network type is 1. It picks which 2.4G label
     * getRadioDescription appends.
     */
    private var meshEnabled: Boolean = false
    private lateinit var binding: FragmentWirelessListBinding
    private lateinit var adapter: LocalDevAdapter
    private var localWireInfoList: List<LocalDevInfo> = ArrayList()

    private fun setupItemClickListener() {
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // Both the share icon and the more button open the same host menu, with 0 as the
                // first argument and the row's item from the adapter's data.
                R.id.img_share_qrcode, R.id.item_wifi_more -> {
                    activity?.let {
                        val mActivity = it as MeshWirelessListActivity
                        mActivity.showItemMenu(0, adapter.data[i])
                    }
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
        meshEnabled = NetworkHelper.getInstance().type == 1
        adapter = LocalDevAdapter(localWireInfoList)
        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_view, null)
        adapter.emptyView = emptyView
        adapter.bindToRecyclerView(binding.recyclerView)

        setupItemClickListener()

        (activity as MeshWirelessListActivity).refreshLocalList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentWirelessListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Refreshes again each time the page becomes visible, but only once the view exists, so the
     * call never comes before onCreateView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null && activity != null) {
            (activity as MeshWirelessListActivity).refreshLocalList()
        }
    }

    fun stopRefreshing() {
        binding.recyclerView.refreshComplete()
    }

    /**
     * Keeps the list so the adapter is built from it if lazyLoad runs later, and replaces the
     * adapter's rows, which needs the adapter to exist already.
     */
    fun updateLocalWireList(mLocalWireInfo: List<LocalDevInfo>) {
        localWireInfoList = mLocalWireInfo
        adapter.setNewData(mLocalWireInfo)
    }

    private inner class LocalDevAdapter(data: List<LocalDevInfo>) : BaseQuickAdapter<LocalDevInfo, BaseViewHolder>(R.layout.item_wire_less,data) {

        /**
         * Starts from the disabled_radio string and appends one label for each entry equal to 1.
         * Index 1 adds the mesh or guest 2.4G label, index 2 adds _67g, and index 0 or any index
         * past 2 adds _50g. For example, [1, 0, 1] gives disabled_radio + _50g + _67g, and an
         * empty list gives disabled_radio alone.
         */
        private fun getRadioDescription(list: List<Int>): String {
            var str = getString(R.string.disabled_radio)
            for (i in list.indices) {
                when (i) {
                    1 -> if (list[i] == 1) {
                        str += getString(if (meshEnabled) R.string.radio_24g_desc else R.string._24g_guest_desc)
                    }

                    2 -> if (list[i] == 1) {
                        str += getString(R.string._67g)
                    }

                    else -> if (list[i] == 1) {
                        str += getString(R.string._50g)
                    }
                }
            }
            return str
        }

        override fun convert(helper: BaseViewHolder, item: LocalDevInfo) {
            helper.setText(R.id.mesh_device_name, item.ssid)

                .setText(R.id.item_goods_date, item.name ?: "")
                .setText(R.id.mesh_goods_model, getRadioDescription(item.radio))
                .setGone(R.id.item_goods_date, !item.name.isNullOrEmpty())
                .setGone(R.id.item_goods_online, false)
                .setGone(R.id.img_share_qrcode, !NetworkHelper.getInstance().isRouter)
                .addOnClickListener(R.id.img_share_qrcode)
                .addOnClickListener(R.id.item_wifi_more)
        }
    }
}
