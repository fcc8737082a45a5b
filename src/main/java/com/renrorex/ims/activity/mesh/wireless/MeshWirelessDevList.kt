/*
 * Shows the wireless devices passed in the "devList" extra, lets the user check them by tapping or
 * by dragging across rows, filters them by search text, and returns the full list as the activity
 * result. initActivity reads the extras, sorts the list by work_mode then sn, and scans it for the
 * hint text, the footer flag and the bound-device flag. It then builds the adapter and finally
 * calls initListeners, which needs the adapter to exist. Check state lives on each WifiDevInfo's
 * isChecked, and filtered lists hold the same item objects as devList, so a check made during a
 * search still reaches the returned list.
 */
package com.renrorex.ims.activity.mesh.wireless

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.WifiDevInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.MessageDialog
import databinding.ActivityMeshWirelessDevListBinding
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.setVisible
import app.util.setVisibleOrGone
import java.io.Serializable
import java.util.Locale

class MeshWirelessDevList :
    BaseActivity<BasePresenter<*>?>() {
    /**
     * The first access both inflates the layout and sets it as the content view, so any use of
     * binding attaches the views.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityMeshWirelessDevListBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }
    private lateinit var adapter : DevListAdapter
    /**
     * True when NetworkHelper reports a router; it disables the finish menu and the row click
     * listeners.
     */
    private var isLocked = false
    /**
     * When true, rows show only the in-use label and the bound and unbind texts are not used.
     */
    private var isAddWireless = false
    /**
     * Taken from the last work_mode 1 device in sorted order; adds the footer view when true.
     */
    private var hasMeshV1 = false
    /**
     * Set when a work_mode 2 device is bound; the finish menu then asks for confirmation first.
     */
    private var hasBoundDevice = false

    private var ssid: String = ""
    private var deviceLabel: String = ""
    private lateinit var devList : MutableList<WifiDevInfo>
    /**
     * Icon inside the adapter's empty view; it stays null until initActivity inflates that view,
     * so updateClearIcon does nothing before then.
     */
    private var emptyIcon: ImageView? = null


    /**
     * Bound wins over everything else; otherwise isUse true gives mesh_wireless_unbind and false
     * gives mesh_wireless_in_use, e.g. isUse=false, isBind=false yields the in-use string.
     */
    private fun getStatusText(isUse: Boolean, isBind: Boolean): String {
        return getString(
            if (isBind) {
                R.string.mesh_wireless_already_bound
            } else {
                if (isUse) R.string.mesh_wireless_unbind else R.string.mesh_wireless_in_use
            }
        )

    }
    /**
     * Shows the close icon while the search box has text and the search icon when it is empty.
     */
    fun updateClearIcon() {
        val text = binding.editSearch.text.toString()
        val hasText = !TextUtils.isEmpty(text)
        emptyIcon?.setImageResource(
            if (hasText) R.mipmap.input_close else R.mipmap.input_search
        )
    }
    /**
     * Only 0 counts as offline; every other value reads as online.
     */
    private fun getDevStatusText(devState: Int): String {
        return getString(if (devState == 0) R.string.center_offline else R.string.mesh_device_text_online)
    }

    /**
     * Orders by ascending work_mode, then by sn as a string, e.g. (2,"A") sorts after (1,"Z").
     */
    private fun compareByWorkMode(d1: WifiDevInfo, d2: WifiDevInfo): Int {
        return if (d1.work_mode != d2.work_mode) d1.work_mode - d2.work_mode else d1.sn.compareTo(
            d2.sn
        )
    }

    companion object {
    }

    /**
     * An inner class, so it reads the activity's isLocked and isAddWireless on each bind.
     */
    inner class DevListAdapter(data : List<WifiDevInfo>) : BaseQuickAdapter<WifiDevInfo, BaseViewHolder>(R.layout.item_mesh_wireless_device,data) {
        /**
         * Action of the current drag; -1 means no drag is running, so the next 0 or 1 event picks
         * a new target state.
         */
        private var lastTouchState = -1
        private var targetChecked = false
        /**
         * Rows are recycled, so the click listener is set or cleared on every bind instead of only
         * being added.
         */
        override fun convert(helper: BaseViewHolder, item: WifiDevInfo) {
            val isUse = item.is_use
            val isBind = item.bind_status == true
            val checkbox = helper.getView<CheckBox>(R.id.cb)
            // addOnClickListener routes row clicks to the item child click listener set in
            // initListeners.
            if (!isLocked && isUse) {helper.addOnClickListener(R.id.ll)} else {helper.getView<View>(R.id.ll).setOnClickListener(null)}
            // Builds "dev_mode(dev_name)", e.g. "X1(Kitchen)", or just "X1" when the name is
            // empty.
            val buffer = StringBuffer()
            buffer.append(item.dev_mode)
            if (!TextUtils.isEmpty(item.dev_name)) {
                buffer.append("(")
                buffer.append(item.dev_name)
                buffer.append(")")
            }
            val statusText = if (isAddWireless) {
                if (isUse) "" else (getString(R.string.mesh_wireless_in_use))
            } else {
                getStatusText(isUse, isBind)
            }
            Glide.with(mContext).load(item.dev_pic)
                .placeholder(CommonUtils.getDefaultDeviceIcon(item.dev_mode, "mesh"))
                .into(helper.getView<View>(R.id.i_thumb) as ImageView)
            // A bound row that is not in use hides its checkbox and shows the warning block; the
            // checkbox shows checked only when the item is both checked and in use.
            helper.setText(R.id.dev_name, buffer.toString())
                .setText(R.id.tv_model, if (item.dev_status == 0) R.string.center_offline else R.string.mesh_device_text_online)
                .setTextColor(R.id.tv_model, if (item.dev_status == 0) this@MeshWirelessDevList.resources.getColor(R.color.scan_item_model_color) else this@MeshWirelessDevList.resources.getColor(R.color.online))
                .setText(R.id.tv_ip, item.dev_ip)
                .setText(R.id.status_tv, statusText)
                .setTextColor(
                    R.id.status_tv,
                    if (isBind) resources.getColor(R.color.online) else if (isUse) resources.getColor(R.color.mesh_good_color) else resources.getColor(
                        R.color.mesh_config_password_hint_color
                    )
                ).setChecked(R.id.cb, item.isChecked && isUse)
                .setVisible(R.id.cb,!isBind || isUse)
                .setGone(R.id.rl_warning, isBind && !isUse)
            // Rows that are not in use keep a disabled checkbox, so they cannot be toggled by
            // hand.
            checkbox.isEnabled = isUse
        }
        /**
         * Returns the adapter's current data, which is the filtered list while a search is active.
         */
        fun getDevices(): List<WifiDevInfo> = getData()

        // -1 ends a drag; 0 and 1 apply the check state taken at the drag's start to each item passed
        fun onSwipeSelect(action: Int, pos: Int) {
            when (action) {
                -1 -> lastTouchState = action
                0, 1 -> {
                    // Drags over positions outside the data, such as the footer, are ignored.
                    if (pos >= data.size || pos < 0) return
                    val item = data[pos]
                    // Only items with is_use true and not bound to a device change here.
                    if (item.is_use && item.bind_status != true) {
                        // Example: a drag starting with action 0 on an unchecked row sets
                        // targetChecked to true, and every eligible row passed afterwards with the
                        // same action becomes checked, even rows that were already checked.
                        if (lastTouchState != action) {
                            lastTouchState = action
                            targetChecked = !item.isChecked
                        }
                        item.isChecked = targetChecked
                        notifyItemChanged(pos)
                    }
                }
            }
        }

    }
    /**
     * An empty keyword returns devList itself; any other keyword returns a new list of the
     * matching items.
     */
    private fun filterDevicesByKeyword(
        devList: List<WifiDevInfo>?,
        keyword: String
    ): List<WifiDevInfo> {
        val result = ArrayList<WifiDevInfo>()

        if (TextUtils.isEmpty(keyword)) {
            // The hint texts show only when there are devices to list.
            setVisibleOrGone(binding.textMainSend,devList != null && devList.isNotEmpty())
            setVisibleOrGone(binding.textSecondary,devList != null && devList.isNotEmpty())
            updateClearIcon()
            return devList!!
        }

        // Name and model are lowercased before matching, while the IP and both status strings are
        // compared as they are.
        val normalizedKeyword = keyword.lowercase(Locale.getDefault())

        devList!!.forEach { device ->
            val devName = device.dev_name.lowercase(Locale.getDefault())
            val devModel = device.dev_mode.lowercase(Locale.getDefault())
            val devIp = device.dev_ip
            val devStatusText = getStatusText(device.is_use, device.bind_status == true)
            val devTextStatus = getDevStatusText(device.dev_status)

            if (devName.contains(normalizedKeyword) ||
                devModel.contains(normalizedKeyword) ||
                devIp.contains(normalizedKeyword) ||
                devTextStatus.contains(normalizedKeyword) ||
                devStatusText.contains(normalizedKeyword)
            ) {
                result.add(device)
            }
        }

        // When nothing matches, the hint texts are hidden so that only the empty view shows.
        val isEmpty = result.isEmpty()
        setVisibleOrGone(binding.textMainSend,isEmpty == false)
        setVisibleOrGone(binding.textSecondary,isEmpty == false)
        updateClearIcon()
        return result
    }
    override fun getContentViewResId() = R.layout.activity_mesh_wireless_dev_list
    override fun createPresenter() = null

    override fun initActivity(savedInstanceState: Bundle?) {
        // Read before the adapter is built, because convert uses it on every bind.
        isLocked = NetworkHelper.getInstance().isRouter
        val bundle = intent.extras
        if (bundle != null) {
            val deviceList = bundle.getSerializable("devList")
            // A missing "devList" extra becomes an empty list.
            devList = if ((deviceList != null)) (deviceList as MutableList<WifiDevInfo>) else arrayListOf()
            isAddWireless = bundle.getBoolean("isAddWireless", false)
            ssid = bundle.getString("key_ssid", "")
            // Sorting comes before the scan, so when several devices have work_mode 1, the last
            // one in sorted order sets hasMeshV1 and deviceLabel.
            devList.sortWith { d1, d2 ->
                compareByWorkMode(d1, d2)
            }
            devList.let { list ->
                for (device in list) {
                    if (device.work_mode == 1) {
                        hasMeshV1 = device.mesh_version == 1
                        deviceLabel = device.dev_name + "(" + device.dev_mode + ")"

                        val highlight = SpanHighlighter(
                            mContext,
                            color = R.color.high_light_text_color
                        )
                        val fullText = getString(R.string.mesh_wireless_node_hint, deviceLabel)
                        // Colours the device label inside the hint sentence and writes the result
                        // to textMainSend.
                        highlight.setColorTargets(fullText, deviceLabel).applyTo(binding.textMainSend, false)
                    }
                    if (device.work_mode == 2 && device.bind_status == true) {
                        this.hasBoundDevice = true
                    }
                }
            }
        }

        binding.titleBar.tvTitle.setText(R.string.set_mesh_bind_result_finish)
        binding.titleBar.tvMenu.apply {
            setText(R.string.set_mesh_finish_add)
            // A locked session shows the finish menu but disables it.
            isEnabled = !isLocked
            setVisible(this)
        }


        setVisibleOrGone(binding.textMainSend, devList.isNotEmpty())
        setVisibleOrGone(binding.textSecondary, devList.isNotEmpty())

        adapter = DevListAdapter(devList)
        adapter.bindToRecyclerView(binding.recyclerView)
        // The empty view appears when the adapter has no rows, either from an empty extra or from
        // a search with no match.
        val emptyView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_wifi_device_empty_view, null)
        emptyIcon = emptyView.findViewById(R.id.uiv_empty_icon)
        adapter.setEmptyView(emptyView)

        if (hasMeshV1) {
            val footerView: View = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_mesh_bottom_view, null, false)
            adapter.addFooterView(footerView)
        }

        // Has to run after the adapter is assigned, because it registers listeners on it.
        initListeners()


    }

    private fun initListeners() {
        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each edit filters the full devList, not the previous result, so deleting characters
            // widens the list again.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString()
                val filteredList = filterDevicesByKeyword(devList, keyword)
                adapter.setNewData(filteredList)
            }
        })
        ViewClickUtils.setClickListenersWithTag(arrayOf(binding.titleBar.btnBack,
            binding.titleBar.tvMenu),
            { v ->
                when (v) {
                    binding.titleBar.btnBack -> onBackPressedDispatcher.onBackPressed()
                    binding.titleBar.tvMenu -> {

                        // With a bound device, the result is sent only after the dialog is
                        // confirmed; closing the dialog in any other way leaves the activity open.
                        if (hasBoundDevice) {
                            MessageDialog(
                                mContext,
                                getString(R.string.mesh_dialog_title),
                                getString(R.string.mesh_wireless_dialog_hint, ssid, deviceLabel),
                                getString(R.string.mesh_wireless_dialog_ok)
                            ).apply {
                                showSsidContent(ssid, deviceLabel)
                                setOnConfirm {
                                    it.dismiss()
                                    val intent = Intent()
                                    // The result holds every device, also those an active search
                                    // hides.
                                    intent.putExtra("devList", devList as Serializable)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            }.show()
                        } else {
                            // Without a bound device, the full list is returned at once.
                            val intent = Intent()
                            intent.putExtra("devList", devList as Serializable)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            })
        // Forwards the drag events to the adapter's swipe selection.
        binding.recyclerView.setmLeftAreaMoveListener { action, pos ->
            adapter.onSwipeSelect(action, pos)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.getId() == R.id.ll) {
                // Inverts the checkbox state as drawn, which is isChecked combined with isUse, and
                // stores it in isChecked.
                val checkBox: CheckBox = view.findViewById<View>(R.id.cb) as CheckBox
                // The position indexes the adapter's current data, which may be filtered; the item
                // is the same object held in devList, so the change is returned.
                val deviceInfo: WifiDevInfo = adapter.getData().get(position) as WifiDevInfo
                deviceInfo.isChecked = !checkBox.isChecked()
                adapter.notifyItemChanged(position)
            }
        }
    }
}
