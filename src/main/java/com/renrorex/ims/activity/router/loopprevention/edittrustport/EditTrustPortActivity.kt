/*
 * Shows a switch's ports in a horizontal grid and lets the user choose which ports are untrusted,
 * then saves that choice to the device. initActivity reads the device info from the intent, and
 * initView asks the presenter to load the switch config. showSwitchConfig builds the padded port
 * list and seeds the adapter's selection from the device's untrusted ports. Taps toggle names in
 * the adapter's selectedPorts. Save compares that selection with the loaded list and, after
 * confirmation, sends it through the presenter, whose callbacks open the result dialogs.
 */
package com.renrorex.ims.activity.router.loopprevention.edittrustport

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.LoopConfigBody
import com.renrorex.ims.network.bean.PrivateConfigResponse
import com.renrorex.ims.network.bean.router.SwitchConfigBean
import databinding.DeleteCloudDialogBinding
import databinding.EditTrustPortBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import log.Logger
import app.util.haveSameElements
import app.util.CommonUtils

class EditTrustPortActivity : BaseActivity<EditTrustPortPresenter>(), EditTrustPortView {
    /**
     * The first read of binding, in initView, inflates the layout and installs it as the content
     * view.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditTrustPortBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    private lateinit var privateConfigInfo: PrivateConfigResponse.PrivateConfigInfo
    /**
     * The click handler indexes this list by adapter position, so it must keep the adapter's
     * order, placeholders included.
     */
    private var ports: MutableList<SwitchConfigBean.ReqData.PortInfo> = mutableListOf()
    /**
     * Untrusted ports as loaded from the device, with aggregated members folded into their group
     * name; this is the baseline isConfigChanged compares against.
     */
    private var untrustPorts: MutableList<String> = mutableListOf()

    private val portAdapter = PortAdapter(null).apply {
        // A tap on a plain port toggles its own name; a tap on a grouped port toggles the group
        // name. For example, with ports 1 and 2 both in AGG1, tapping either adds "AGG1", which
        // highlights both because getPortIconRes also matches on group, and tapping either again
        // removes it.
        setOnItemClickListener { adapter, view, position ->
            val item = ports[position]
            // Unlike convert, this ignores port_label, so any port with a group is selected
            // through its group name.
            val isAggPort = !item.group.isNullOrEmpty()
            val selectedPorts = selectedPorts
            if (selectedPorts.contains(item.port)) {
                selectedPorts.remove(item.port)
            } else {
                if (selectedPorts.contains(item.group)) {
                    selectedPorts.remove(item.group)
                } else {
                    selectedPorts.add(if (isAggPort) item.group else item.port)
                }
            }
            (adapter as PortAdapter).replaceData(ports)
        }
    }

    /**
     * When this is false, save leaves the page without sending a request.
     */
    private val isConfigChanged: Boolean
        get() = !haveSameElements(portAdapter.selectedPorts, untrustPorts)


    override fun getContentViewResId(): Int = R.layout.edit_trust_port

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_white)
        // Without this extra the page closes and returns before privateConfigInfo is set, so
        // initView and initEvent never run; a value of another type fails the cast below.
        val bundle = intent.extras?.getSerializable("pageTypeKey") ?: run {
            onBackPressed()
            Logger.e("switchInfo null exception!!!")
            return
        }
        privateConfigInfo = bundle as PrivateConfigResponse.PrivateConfigInfo
        initView()
        initEvent()
    }

    private fun initView() {
        binding.titleBar.apply {
            titleText.text = getString(R.string.trust_port_title)
            backButton.setOnClickListener { onBackPressed() }
        }
        with(privateConfigInfo) {
            Glide.with(mContext)
                .load(mApp.getVectorImage(mode))
                .placeholder(CommonUtils.getDevicePlaceHolder(mode, "switch"))
                .error(CommonUtils.getDevicePlaceHolder(mode, "switch"))
                .into(binding.deviceImage)
            binding.deviceName.text = name
            binding.deviceMode.text = mode
        }
        // The response arrives in showSwitchConfig or onGetSwitchConfigFailed.
        presenter.loadSwitchConfig(privateConfigInfo.sn)
        // Measuring both views here gives them a measuredWidth before layout, which
        // ScrollSyncListener needs to work out how far the indicator can travel.
        binding.arrowView.measure(
            View.MeasureSpec.makeMeasureSpec(0x3FFFFFFF, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0x3FFFFFFF, View.MeasureSpec.AT_MOST)
        )
        binding.indicatorView.measure(
            View.MeasureSpec.makeMeasureSpec(0x3FFFFFFF, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0x3FFFFFFF, View.MeasureSpec.AT_MOST)
        )
        binding.portList.apply {
            // Starts as a two-row grid; showSwitchConfig replaces it once the device model is
            // known.
            layoutManager = GridLayoutManager(this@EditTrustPortActivity, 2, RecyclerView.HORIZONTAL, false)
            adapter = portAdapter
            addOnScrollListener(ScrollSyncListener(binding))
        }
    }

    @SuppressLint("InflateParams")
    private fun initEvent() {
        binding.saveButton.setOnClickListener {
            if (!isConfigChanged) {
                onBackPressed()
                return@setOnClickListener
            }
            val dialogBinding = DeleteCloudDialogBinding.inflate(layoutInflater, null, false)
            dialogBinding.titleView.text = getString(R.string.trust_port_unsaved_title)
            dialogBinding.messageView.text = getString(R.string.trust_port_unsaved_content)
            dialogBinding.cancelButton.text = getString(R.string.cancel)
            dialogBinding.confirmButton.text = getString(R.string.confirm)
            DialogPlus.newDialog(this@EditTrustPortActivity).apply {
                setCancelable(false)
                setContentHolder(ViewHolder(dialogBinding.root))
                setGravity(Gravity.CENTER)
                setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.cancel_button -> dialog.dismiss()
                        // The selection is sent as port or group names, the same form the click
                        // handler stores. Only the def-router part carries data; the other fields
                        // are sent as -1.
                        R.id.confirm_button -> {
                            showSavingConfigDialog()
                            presenter.saveLoopConfig(
                                LoopConfigBody(
                                    listOf(privateConfigInfo.sn),
                                    LoopConfigBody.LoopConfig(
                                        -1,
                                        -1,
                                        LoopConfigBody.LoopConfig.DefRouterConfig(1, portAdapter.selectedPorts),
                                        -1,
                                        -1,
                                        -1
                                    ),
                                    1
                                )
                            )
                            dialog.dismiss()
                        }
                    }
                }
            }.create().show()
        }
    }

    /**
     * Only logged, so the grid stays empty.
     */
    override fun onGetSwitchConfigFailed(code: Int) {
        Logger.e("getSwitchConfigFailed: $code")
    }

    override fun showSwitchConfig(result: SwitchConfigBean) {
        // Models for which hasPortFormatOne is true get a single-row grid and no placeholder
        // cells.
        val isSingleColumn = mApp.hasPortFormatOne(privateConfigInfo.mode)
        binding.portList.layoutManager =
            GridLayoutManager(this@EditTrustPortActivity, if (isSingleColumn) 1 else 2, RecyclerView.HORIZONTAL, false)
        val oldList = ArrayList(result.resp_data.port_info)
        ports = buildPortList(oldList, isSingleColumn)

        // The loop below edits this list in place. For example, ["1","2"] with both ports in AGG1
        // becomes ["AGG1","2"] at port 1, then port 2 is removed because AGG1 is already there,
        // leaving ["AGG1"].
        untrustPorts = result.resp_data?.def_router?.ntrust_port ?: mutableListOf()
        ports.forEach { item ->
            if (!untrustPorts.contains(item.port) || TextUtils.isEmpty(item.group)) return@forEach
            val index = untrustPorts.indexOf(item.port)
            if (untrustPorts.contains(item.group)) {
                untrustPorts.removeAt(index)
            } else {
                untrustPorts[index] = item.group
            }
        }
        // The adapter gets its own copy of the elements, so later taps don't change the baseline.
        portAdapter.selectedPorts.addAll(untrustPorts)
        portAdapter.replaceData(ports)
        // Delayed so the list has laid out the new items before its scroll range is checked.
        delayAction(50) { updateArrowVisibility() }
    }

    private fun updateArrowVisibility() {
        // The arrow shows whenever the list can scroll in either direction.
        val showArrow = binding.portList.canScrollHorizontally(1) || binding.portList.canScrollHorizontally(-1)
        binding.arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
    }

    /**
     * Drops incoming placeholder entries and, in two-row mode, inserts new ones. In single-row
     * mode the only change is that placeholders are dropped; either way the adapter's
     * reverseLayout is set as a side effect. Indexes refer to oldList, not the output. For
     * example, a port_type 1 entry at index 2 followed by a port_type 0 entry at index 3 yields
     * placeholder, entry 2, placeholder, entry 3.
     */
    private fun buildPortList(oldList: List<SwitchConfigBean.ReqData.PortInfo>, isSingleColumn: Boolean): MutableList<SwitchConfigBean.ReqData.PortInfo> {
        val newPorts = mutableListOf<SwitchConfigBean.ReqData.PortInfo>()
        // portCount counts every entry whose name lacks "AGG", placeholders included.
        val portCount = oldList.count { !it.port.contains("AGG") }
        portAdapter.reverseLayout = isSingleColumn
        oldList.forEachIndexed { index, port ->
            if (port.port_type == 2) return@forEachIndexed
            val nextPort = oldList.getOrNull(index + 1)
            // Entries with port_type 2 are empty placeholder cells that keep the two-row grid aligned
            if (!isSingleColumn) {
                // The elvis binds before &&, so a missing next entry counts as false.
                if (nextPort?.run { port_type == 0 } ?: false && port.port_type == 1 && index % 2 == 0) {
                    newPorts.add(SwitchConfigBean.ReqData.PortInfo().apply { port_type = 2 })
                }
                // This reads as port_type 0, or the last counted port when it sits at an even
                // index.
                if (port.port_type == 0 || index == portCount - 1 && index % 2 == 0) {
                    newPorts.add(SwitchConfigBean.ReqData.PortInfo().apply { port_type = 2 })
                }
            }
            newPorts.add(port)
        }
        return newPorts
    }

    override fun onSaveConfigSuccess() {
        showConfigSuccessDialog()
        // The page closes on its own shortly after the success dialog appears.
        delayAction(2000) { onBackPressed() }
    }

    override fun onSaveConfigFailed(code: Int) {
        Logger.e("saveConfigFailed: $code")
        // Codes that ErrorCode.isHandledError accepts only close the saving dialog; any other code
        // shows the failure dialog. Either way the page stays open so the user can try again.
        if (ErrorCode.isHandledError(code)) {
            hideConfigDialog()
        } else {
            showConfigFailedDialog()
        }
    }

    override fun createPresenter(): EditTrustPortPresenter = EditTrustPortPresenter(this)

    /**
     * Draws one grid cell per port. selectedPorts holds port names and group names, so a grouped
     * port counts as selected when either its own name or its group is present.
     */
    inner class PortAdapter(list: List<SwitchConfigBean.ReqData.PortInfo>?) :
        BaseQuickAdapter<SwitchConfigBean.ReqData.PortInfo, BaseViewHolder>(R.layout.item_trust_port, list) {
        val selectedPorts = mutableListOf<String>()
        var reverseLayout = false

        // Picks one of twelve icons from three choices: port_label 4 or not, selected or not, and
        // then port_type 0 or the top or bottom variant.
        private fun getPortIconRes(item: SwitchConfigBean.ReqData.PortInfo, firstPort: Boolean): Int {
            val isSelected = selectedPorts.contains(item.port) || selectedPorts.contains(item.group)
            val isTxPort = item.port_type == 0
            val isImPort = item.port_label == 4
            return when {
                !isSelected && isImPort -> if (isTxPort) R.mipmap.ic_trust_uplink_sfp else if (firstPort) R.mipmap.ic_trust_uplink_top else R.mipmap.ic_trust_uplink_bottom
                isImPort -> if (isTxPort) R.mipmap.ic_trust_uplink_sfp_selected else if (firstPort) R.mipmap.ic_trust_uplink_top_selected else R.mipmap.ic_trust_uplink_bottom_selected
                !isSelected -> if (isTxPort) R.mipmap.ic_trust_port_sfp else if (firstPort) R.mipmap.ic_trust_port_top else R.mipmap.ic_trust_port_bottom
                else -> if (isTxPort) R.mipmap.ic_trust_port_sfp_selected else if (firstPort) R.mipmap.ic_trust_port_top_selected else R.mipmap.ic_trust_port_bottom_selected
            }
        }

        override fun convert(helper: BaseViewHolder, item: SwitchConfigBean.ReqData.PortInfo) {
            // The position comes from data.indexOf, the first element equal to item.
            val index = data.indexOf(item)
            // Ports with port_label 4 never show the aggregation badge, even when grouped.
            val isAggPort = !item.group.isNullOrEmpty() && item.port_label != 4
            // Placeholders stay in the data but are not shown.
            helper.itemView.visibility = if (item.port_type == 2) View.GONE else View.VISIBLE
            // An even index is treated as the first cell of a column; in reverseLayout every cell
            // is treated that way.
            val firstPort = index % 2 == 0
            // Both labels get the same text; this only decides which of the two is shown.
            if (firstPort || reverseLayout) {
                helper.setGone(R.id.topName, false)
                helper.setGone(R.id.bottomName, true)
            } else {
                helper.setGone(R.id.topName, true)
                helper.setGone(R.id.bottomName, false)
            }
            helper.setText(R.id.topName, if (TextUtils.isEmpty(item.real_name)) item.port else item.real_name)
            helper.setText(R.id.bottomName, if (TextUtils.isEmpty(item.real_name)) item.port else item.real_name)
            helper.setImageResource(R.id.portIcon, getPortIconRes(item, firstPort || reverseLayout))
            helper.setVisible(R.id.aggText, isAggPort)
            // This uses layoutPosition rather than the data index, and the flag is never set for
            // port_type 0 entries.
            val showTipIcon = helper.layoutPosition % 2 == 0 || reverseLayout
            helper.setGone(R.id.tipIcon, showTipIcon && item.port_type != 0)
            helper.setText(R.id.aggText, if (isAggPort) item.group.replace("AGG", "") else "")
            if (!reverseLayout) {
                // The padding flag is true at indexes 6, 7, 14, 15 and so on, which are the last
                // column of every group of four, except for the final two cells.
                val portOrder = (index + 1) % 8
                helper.setGone(R.id.portPadding, (portOrder == 0 || portOrder == 7) && index + 2 != itemCount && index + 1 != itemCount)
            } else {
                // In reverse layout the flag is true after every fourth cell, such as indexes 3
                // and 7, except for the last cell.
                val portOrder = index + 1
                helper.setGone(R.id.portPadding, portOrder % 4 == 0 && portOrder != itemCount)
            }
        }
    }

    /**
     * Moves the indicator by the same share of its track as the list just scrolled. For example,
     * with a range of 1000 and an extent of 400, trackMax is 600; with a 200 px arrow and a 50 px
     * indicator, a dx of 60 moves the indicator 15 px. Positions build up from successive dx
     * values.
     */
    class ScrollSyncListener(private val binding: EditTrustPortBinding) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val trackMax = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
            // Guards the division when there is nothing to scroll.
            if (trackMax <= 0) return
            val maxThumbOffset = binding.arrowView.measuredWidth - binding.indicatorView.measuredWidth
            val progress = dx.toFloat() / trackMax
            binding.indicatorView.x += maxThumbOffset * progress
        }
    }
}
