/*
 * Shows the devices that failed to be added, as a list split into sections under headers.
 * newInstance stores the results under the "fail" argument, onCreate reads them back, and
 * onViewCreated turns them into header and device rows for the section adapter. The adapter draws
 * header rows with convertHead and device rows with convert. The fragment has to be created
 * through newInstance, because initRecyclerView dereferences failedResults with !!.
 */
package com.renrorex.ims.activity.cloudscan.lot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.RemoteAddFailed
import com.renrorex.ims.network.bean.RemoteResult
import app.util.CommonUtils as DeviceIconUtils
import databinding.FragmentRemoteAddFailedBinding

class RemoteAddFailedFragment : Fragment() {

    private lateinit var binding: FragmentRemoteAddFailedBinding

    private var failedResults: ArrayList<RemoteResult>? = null

    inner class RemoteFailedAdapter(data: MutableList<RemoteAddFailed>) :
        BaseSectionQuickAdapter<RemoteAddFailed, BaseViewHolder>(
            R.layout.item_config_lot_scan,
            R.layout.item_head_add_failed,
            data
        ) {
        /**
         * Device rows take mode, mac and type from item.t. The MAC is shown in upper case, and the
         * icon is picked from mode and type.
         */
        override fun convert(helper: BaseViewHolder, item: RemoteAddFailed?) {
            helper.setText(R.id.text_type, item?.t?.mode)
                .setText(R.id.text_mac, item?.t?.mac?.uppercase())
                .setImageResource(
                    R.id.image_icon,
                    DeviceIconUtils.getDeviceIcon(item?.t?.mode, item?.t?.type)
                )
                .setGone(R.id.image_check, false)
        }

        /**
         * Header rows only show the header text that buildFailedList supplied.
         */
        override fun convertHead(helper: BaseViewHolder, item: RemoteAddFailed?) {
            helper.setText(R.id.text_head, item?.header)
        }
    }

    // Devices with flag 1 are listed after the others under their own header
    private fun buildFailedList(results: ArrayList<RemoteResult>): MutableList<RemoteAddFailed> {
        // Example: results [A flag 0, B flag 1, C flag 0] produce [unsupported header, A, C, gaet
        // header, B]. If every device has flag 1, the first header is followed directly by the
        // second header.
        val futures = mutableListOf<RemoteAddFailed>()
        // With no results, no header is added and the list stays empty, so the adapter shows its
        // empty view instead.
        if (results.isEmpty()) {
            return futures
        }
        var hasFuture = false
        futures.add(RemoteAddFailed(true, getString(R.string.the_device_does_not_support_)))
        for (result in results) {
            // A device with flag 1 is held back here and added in the second pass, so it appears
            // exactly once.
            if (result.flag == 1) {
                hasFuture = true
            } else {
                futures.add(RemoteAddFailed(result))
            }
        }
        if (hasFuture) {
            futures.add(RemoteAddFailed(true, getString(R.string.device_be_present_gaet_in_routing)))
            for (result in results) {
                if (result.flag == 1) {
                    futures.add(RemoteAddFailed(result))
                }
            }
        }
        return futures
    }

    private fun initRecyclerView() {
        val inflater = layoutInflater

        // The view is inflated with no parent and given to the adapter, which displays it only
        // while the data list is empty.
        val emptyView = inflater.inflate(R.layout.view_list_empty, null)
        val data = buildFailedList(failedResults!!)
        val adapter = RemoteFailedAdapter(data)
        adapter.setEmptyView(emptyView)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This is an unchecked cast of the serialized list that newInstance put under "fail".
            failedResults = it.getSerializable("fail") as ArrayList<RemoteResult>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRemoteAddFailedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    companion object {
        fun newInstance(param: ArrayList<RemoteResult>) = RemoteAddFailedFragment().apply {
            arguments = Bundle().apply {
                putSerializable("fail", param)
            }
        }
    }
}
