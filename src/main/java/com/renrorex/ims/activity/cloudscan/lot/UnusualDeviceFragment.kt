/*
 * Shows a list of remote devices in a RecyclerView, starts empty and is filled only when the host
 * calls updateUnusualList. The view binding and adapter are built in onViewCreated, and isReady
 * records that, so that updates arriving earlier are ignored. Each update also reports to the
 * hosting RemoteScanLotActivity whether the list is non-empty and shows the header only when it
 * is. shareScreenshot joins images of the header and the list and hands the result to a share
 * helper.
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
import com.renrorex.ims.network.bean.RemoteDeviceBean
import app.util.CommonUtils as DeviceIconUtils
import databinding.UnusualDeviceBinding
import app.util.ScreenshotUtil as ScreenshotUtils
import java.util.ArrayList

class UnusualDeviceFragment : Fragment() {
    private lateinit var binding: UnusualDeviceBinding
    private lateinit var unusualList: List<RemoteDeviceBean>
    private lateinit var adapter: UnusualAdapter
    /**
     * Set only at the end of initViews, so it is true only once binding and adapter are
     * initialised.
     */
    private var isReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are read but not kept
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UnusualDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        unusualList = ArrayList()
        // The adapter shows this layout whenever its data is empty, which is the state until the
        // first update.
        val emptyView = this.layoutInflater.inflate(R.layout.layout_empty2, null)
        adapter = UnusualAdapter(unusualList)
        adapter.setEmptyView(emptyView)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter.setNewData(unusualList)
        isReady = true
    }

    inner class UnusualAdapter(data: List<RemoteDeviceBean>) :
        BaseQuickAdapter<RemoteDeviceBean, BaseViewHolder>(R.layout.item_remote_lot, data) {
        override fun convert(helper: BaseViewHolder, item: RemoteDeviceBean) {
            // Each row shows the device mode as its name, the MAC in upper case and an icon chosen
            // from mode and type; the tag icon is always hidden.
            helper.setText(R.id.tv_device_name, item.mode)
                .setText(
                    R.id.tv_device_mac,
                    item.mac.uppercase()
                )
                .setImageResource(R.id.iv_icon, DeviceIconUtils.getDeviceIcon(item.mode,item.type))
                .setGone(R.id.iv_lot_tag, false)
        }
    }

    fun updateUnusualList(list: List<RemoteDeviceBean>) {
        // Lists passed before the view is created are dropped, not stored for later.
        if (isReady){
            unusualList = list
            adapter.setNewData(unusualList)
            // The host must be a RemoteScanLotActivity, or this cast throws.
            val activity = activity as RemoteScanLotActivity
            activity.updateUnusualState(unusualList.isNotEmpty())
            binding.tvHeader.visibility = if (unusualList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 分享截屏
     */
    fun shareScreenshot(){
        val topshot = ScreenshotUtils.captureView(binding.tvHeader)
        // The header image is passed first and the list image second.
        val bottomshot = ScreenshotUtils.captureRecyclerView(binding.recyclerView)
        val completeBitmap = ScreenshotUtils.mergeBitmaps(topshot,bottomshot,0)
        ScreenshotUtils.shareBitmap(activity,completeBitmap)
    }


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
