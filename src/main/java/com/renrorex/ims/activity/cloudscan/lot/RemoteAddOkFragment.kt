/*
 * Lists the devices that were added successfully, with a tip line above them. newInstance stores
 * the list under the "success" argument, onCreate reads it, and onViewCreated calls initContent to
 * build the tip and the list. initContent casts the host activity to RemoteAddResultActivity to
 * read isInto, so this fragment only works when that activity hosts it.
 */
package com.renrorex.ims.activity.cloudscan.lot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.RemoteResult
import app.util.CommonUtils as DeviceIconUtils
import databinding.FragmentRemoteAddOkBinding

class RemoteAddOkFragment : Fragment() {

    inner class RemoteOkAdapter(data: MutableList<RemoteResult>) :
        BaseQuickAdapter<RemoteResult, BaseViewHolder>(R.layout.item_config_lot_scan, data) {
        /**
         * The MAC is shown in upper case, and the icon is chosen from mode and type.
         */
        override fun convert(helper: BaseViewHolder, item: RemoteResult) {
            helper.setText(R.id.text_type, item.mode)
                .setText(R.id.text_mac, item.mac.uppercase())
                .setImageResource(
                    R.id.image_icon,
                    DeviceIconUtils.getDeviceIcon(item.mode, item.type)
                )
                .setGone(R.id.image_check, false)
        }
    }

    private lateinit var binding: FragmentRemoteAddOkBinding

    private var successResults: ArrayList<RemoteResult>? = null

    private fun initContent() {
        // The result of this cast decides which tip message is shown below.
        val into = (activity as RemoteAddResultActivity).isInto()

        // The tip is hidden when nothing succeeded, and then the adapter's empty view fills the
        // list.
        binding.tipText.visibility = if (successResults!!.isEmpty()) View.GONE else View.VISIBLE
        // When into is true, the fixed cloud-list message is used. Otherwise the message is
        // formatted with the current project name from the application instance.
        binding.tipText.text = if (into)
            getString(R.string.added_to_list_of_cloud)
        else
            getString(R.string.has_been_added_to_and_a, RenrorexApplication.getInstance().getProjectName())

        val inflater = layoutInflater
        val emptyView = inflater.inflate(R.layout.view_list_empty, null)
        // The adapter is handed the argument list itself, not a copy.
        val adapter = RemoteOkAdapter(successResults!!)
        adapter.setEmptyView(emptyView)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This is an unchecked cast of the list that newInstance stored under "success".
            successResults = it.getSerializable("success") as ArrayList<RemoteResult>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  {
        binding = FragmentRemoteAddOkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    companion object {
        fun newInstance(param: ArrayList<RemoteResult>) = RemoteAddOkFragment().apply {
            arguments = Bundle().apply {
                putSerializable("success", param)
            }
        }
    }
}
