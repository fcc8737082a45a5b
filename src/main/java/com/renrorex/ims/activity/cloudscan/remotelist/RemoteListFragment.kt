/*
 * Shows the host RemoteListActivity's filtered devices in two lists built from the same data: a
 * normal list with a per-row report action, and an edit-mode list with checkboxes, tap-to-toggle
 * and swipe-to-select. Checked state lives in the fragment's SparseBooleanArray, keyed by adapter
 * position. The manage adapter reads it when binding and updates it through toggle, swipe and
 * select-all, then reports the totals through OnSelectionChangeListener to enable the remove
 * button and set the select-all icon. Remove and report both build NoActivation lists for the
 * activity's confirmNoActivation. refreshData, stopRefreshing and setEditMode use lateinit fields,
 * so initViews must run before any of them.
 */
package com.renrorex.ims.activity.cloudscan.remotelist

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.NoActivation
import com.renrorex.ims.network.bean.RemoteDeviceBean
import databinding.RemoteListBinding
import app.util.CommonUtils
import java.util.Locale

class RemoteListFragment : Fragment() {
    /**
     * Read from arguments in onCreate. It picks the title, the date label, whether the report
     * button shows, and whether the overflow footer rule applies.
     */
    private var activation = false
    private var editMode = false
    /**
     * Written by the manage adapter's updateAllState and selectAll. selectAll flips this value, so
     * it must match the current checks.
     */
    private var allSelected = false
    private var hasSelected = false
    /**
     * Maps a row position to its checked flag. Keys that were never set read as false.
     */
    private lateinit var sparseArray: SparseBooleanArray
    private lateinit var manageAdapter: ManageRemoteListAdapter
    private lateinit var normalAdapter: RemoteListAdapter
    private var initialized = false
    private lateinit var binding: RemoteListBinding

    companion object {
        /**
         * The flag is stored under "activation" in the arguments and read back in onCreate.
         */
        fun newInstance(activation: Boolean): RemoteListFragment {
            val fragment = RemoteListFragment()
            val bundle = Bundle()
            bundle.putBoolean("activation", activation)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, activation stays false.
        arguments?.let {
            activation = it.getBoolean("activation")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RemoteListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val devices = (activity as RemoteListActivity).getFilteredDevices()
        // Each adapter gets its own inflated empty view, because one View cannot have two parents.
        val emptyView = layoutInflater.inflate(R.layout.layout_common_no_data, null)
        
        sparseArray = SparseBooleanArray()
        manageAdapter = ManageRemoteListAdapter(devices)
        manageAdapter.setEmptyView(emptyView)
        binding.manageList.setRight(true)
        binding.manageList.setAdapter(manageAdapter)
        binding.manageList.setLayoutManager(LinearLayoutManager(activity))

        val emptyView2 = layoutInflater.inflate(R.layout.layout_common_no_data, null)
        normalAdapter = RemoteListAdapter(devices)
        normalAdapter.setEmptyView(emptyView2)
        binding.normalList.setAdapter(normalAdapter)
        binding.normalList.setLayoutManager(LinearLayoutManager(activity))

        binding.titleText.setText(if (activation) R.string.cloudscan_bind_devices else R.string.cloudscan_bind_no_activation_devices)
        
        bindListeners()
        initialized = true
    }

    private fun bindListeners() {
        ViewClickUtils.setClickListenersWithTag(binding.btnRemove, binding.boxAll) { view ->
            when (view.id) {
                R.id.boxAll -> manageAdapter.selectAll()
                R.id.btnRemove -> {
                    val selectedItems = manageAdapter.getSelectedItems()
                    // Every checked bean becomes a NoActivation built from its sn, mac and time.
                    val noActivationDevices = selectedItems.mapTo(ArrayList()) { NoActivation(it.sn, it.mac, it.time) }
                    (activity as RemoteListActivity).confirmNoActivation(noActivationDevices)
                }
            }
        }

        // Only taps on tvReport count; they send that single device for confirmation.
        normalAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvReport) {
                val bean = normalAdapter.data[position]
                val noActivationDevices = ArrayList<NoActivation>()
                noActivationDevices.add(NoActivation(bean.sn, bean.mac, bean.time))
                (activity as RemoteListActivity).confirmNoActivation(noActivationDevices)
            }
        }

        // Tapping a row in edit mode flips that row's check.
        manageAdapter.setOnItemClickListener { _, _, position ->
            manageAdapter.toggleItem(position)
        }

        manageAdapter.setOnSelectionChangeListener(object : OnSelectionChangeListener {
            override fun onSelectionChanged(allSelected: Boolean, hasSelected: Boolean) {
                binding.btnRemove.isEnabled = hasSelected
                binding.imageAll.setImageResource(if (allSelected) R.drawable.common_ic_selected_24 else R.drawable.common_ic_unselected)
            }
        })

        // Swipe events pass an action code to handleSwipe: -1 ends a gesture, and 0 or 1 marks
        // rows as the finger moves.
        binding.manageList.setmLeftAreaMoveListener { action, position ->
            manageAdapter.handleSwipe(action, position)
        }

        binding.normalList.setMenuListener { }
    }

    fun refreshData() {
        val activity = activity ?: return
        val devices = (activity as RemoteListActivity).getFilteredDevices()
        val hasTooMuchData = activity.isOverflow()
        
        // The overflow footer is shown only when activation is false. Example: 10000 devices with
        // activation false adds a footer to both lists; with activation true, the else branch runs
        // instead.
        if (!activation && (hasTooMuchData || devices.size >= 10000)) {
            val footerView1 = layoutInflater.inflate(R.layout.layout_cloudscan_overflow, null, false)
            val footerView2 = layoutInflater.inflate(R.layout.layout_cloudscan_overflow, null, false)
            manageAdapter.setFooterView(footerView1)
            normalAdapter.setFooterView(footerView2)
        } else {
            // Footers are added to both adapters together, so checking one adapter's count decides
            // for both.
            if (manageAdapter.footerLayoutCount > 0) {
                manageAdapter.removeAllFooterView()
                normalAdapter.removeAllFooterView()
            }
            // With no devices, the normal list is shown so its empty view is visible, and the
            // selection is cleared.
            if (devices.isEmpty()) {
                binding.editBar.visibility = View.GONE
                binding.manageList.visibility = View.GONE
                binding.normalList.visibility = View.VISIBLE
                binding.btnRemove.isEnabled = false
                binding.imageAll.setImageResource(R.drawable.common_ic_unselected)
                sparseArray.clear()
                allSelected = false
            }
            binding.titleText.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
        }

        // New data is set after the footer changes. For the manage adapter this also updates
        // itemCount.
        manageAdapter.setNewData(devices)
        normalAdapter.setNewData(devices)
    }

    /**
     * Closes any open swipe menu. In edit mode it also clears all checks and rebinds so the
     * checkboxes show the cleared state.
     */
    fun stopRefreshing() {
        binding.normalList.closeMenu()
        if (editMode) {
            sparseArray.clear()
            allSelected = false
            binding.btnRemove.isEnabled = false
            binding.imageAll.setImageResource(R.drawable.common_ic_unselected)
            manageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Swaps which list is visible. notifyDataSetChanged rebinds the checkboxes from sparseArray.
     */
    fun setEditMode(edit: Boolean) {
        editMode = edit
        if (edit) {
            binding.normalList.closeMenu()
        }
        binding.editBar.visibility = if (editMode) View.VISIBLE else View.GONE
        binding.manageList.visibility = if (editMode) View.VISIBLE else View.GONE
        binding.normalList.visibility = if (editMode) View.GONE else View.VISIBLE
        manageAdapter.notifyDataSetChanged()
    }

    interface OnSelectionChangeListener {
        fun onSelectionChanged(allSelected: Boolean, hasSelected: Boolean)
    }


    /**
     * itemCount bounds the selection loops. It starts at the constructor data size and is updated
     * by setNewData.
     */
    inner class ManageRemoteListAdapter(data: List<RemoteDeviceBean>?) :
        BaseQuickAdapter<RemoteDeviceBean, BaseViewHolder>(R.layout.layout_cloudscan_manage_item, data) {

        /**
         * The value applied to every row touched during one swipe gesture.
         */
        private var checkValue = false
        private var listener: OnSelectionChangeListener? = null
        private var itemCount = data?.size ?: 0
        /**
         * -1 means no swipe gesture is in progress.
         */
        private var lastAction = -1

        override fun convert(helper: BaseViewHolder, item: RemoteDeviceBean?) {
            helper.setText(R.id.tvType, item?.mode)
                .setText(R.id.tvMac, item?.mac)
                .setText(R.id.tvUserGroup,
                    if (item?.projectName.isNullOrEmpty()) {
                        // A device with no project name shows the no-bind text in black_65 instead
                        // of the project name in black_26.
                        getString(R.string.cloudscan_bind_no_bind)
                    } else {
                        item?.projectName
                    }
                )
                .setTextColor(R.id.tvUserGroup, resources.getColor(
                    if (item?.projectName.isNullOrEmpty()) R.color.black_65 else R.color.black_26
                ))
                .setText(R.id.tvDate, getString(R.string.cloudscan_transfer_time,
                    CommonUtils.formatTime(item!!.time * 1000, "yyyy.MM.dd")))
                .setChecked(R.id.cbSelect, sparseArray[helper.adapterPosition])

            // The vector image is loaded, and the device icon from mode and type is used as both
            // placeholder and error image.
            Glide.with(mContext)
                .load(RenrorexApplication.getInstance().getVectorImage(item.mode))
                .placeholder(CommonUtils.deviceIcon(item.mode, item.type))
                .error(CommonUtils.deviceIcon(item.mode, item.type))
                .into(helper.getView(R.id.ivDevice) as ImageView)
        }

        /**
         * Scans positions 0 until itemCount. Example: checks [true,false,true] give allSelected
         * false and hasSelected true. With itemCount 0, allSelected ends true and hasSelected
         * false.
         */
        private fun updateAllState() {
            allSelected = true
            hasSelected = false
            for (i in 0 until itemCount) {
                if (sparseArray[i]) {
                    hasSelected = true
                }
                if (!sparseArray[i]) {
                    allSelected = false
                }
            }
        }

        fun selectAll() {
            // Flips the select-all state and writes it to every position from 0 until
            // getItemCount().
            allSelected = !allSelected
            for (i in 0 until getItemCount()) {
                sparseArray.put(i, allSelected)
            }
            hasSelected = allSelected
            listener?.onSelectionChanged(allSelected, hasSelected)
            notifyDataSetChanged()
        }

        /**
         * Assumes sparseArray positions match indices into data.
         */
        fun getSelectedItems(): List<RemoteDeviceBean> {
            val selectedItems = ArrayList<RemoteDeviceBean>()
            for (i in 0 until itemCount) {
                if (sparseArray[i]) {
                    selectedItems.add(data[i])
                }
            }
            return selectedItems
        }

        /**
         * Example: action 0 starts on unchecked row 2, so lastAction becomes 0, checkValue becomes
         * true and row 2 is checked. Later rows with action 0 also get true whatever their state.
         * A -1 resets lastAction, and a switch to action 1 recomputes checkValue from the current
         * row.
         */
        fun handleSwipe(action: Int, position: Int) {
            if (action == -1) {
                lastAction = action
            } else if (action == 0 || action == 1) {
                if (lastAction != action) {
                    lastAction = action
                    checkValue = !sparseArray[position]
                }
                sparseArray.put(position, checkValue)
                updateAllState()
                listener?.onSelectionChanged(allSelected, hasSelected)
                notifyDataSetChanged()
            }
        }

        fun toggleItem(position: Int) {
            sparseArray.put(position, !sparseArray[position])
            updateAllState()
            listener?.onSelectionChanged(allSelected, hasSelected)
            notifyDataSetChanged()
        }

        fun setOnSelectionChangeListener(listener: OnSelectionChangeListener) {
            this.listener = listener
        }

        /**
         * A null list leaves itemCount unchanged. Existing checks in sparseArray are kept.
         */
        override fun setNewData(newData: MutableList<RemoteDeviceBean>?) {
            super.setNewData(newData)
            newData?.let { itemCount = it.size }
        }
    }

    /**
     * Binds the normal list. The date label depends on activation, and tvReport is hidden when
     * activation is false.
     */
    inner class RemoteListAdapter(data: List<RemoteDeviceBean>?) :
        BaseQuickAdapter<RemoteDeviceBean, BaseViewHolder>(R.layout.layout_cloudscan_remote_item, data) {

        override fun convert(helper: BaseViewHolder, item: RemoteDeviceBean?) {
            helper.setText(R.id.tvType, item?.mode)
                .setText(R.id.tvMac, item?.mac?.uppercase(Locale.ROOT))
                .setText(R.id.tvUserGroup,
                    if (item?.projectName.isNullOrEmpty()) {
                        getString(R.string.cloudscan_bind_no_bind)
                    } else {
                        item?.projectName
                    }
                )
                .setTextColor(R.id.tvUserGroup, resources.getColor(
                    if (item?.projectName.isNullOrEmpty()) R.color.black_65 else R.color.black_26
                ))
                .setText(R.id.tvDate, getString(
                    if (activation) R.string.cloudscan_only_activation_time
                    else R.string.cloudscan_transfer_time,
                    CommonUtils.formatTime(item!!.time * 1000, "yyyy.MM.dd")
                ))
                .setGone(R.id.tvReport, !activation)
                .addOnClickListener(R.id.tvReport)

            Glide.with(mContext)
                .load(RenrorexApplication.getInstance().getVectorImage(item.mode))
                .placeholder(CommonUtils.deviceIcon(item.mode, item.type))
                .error(CommonUtils.deviceIcon(item.mode, item.type))
                .into(helper.getView(R.id.ivDevice) as ImageView)
        }
    }
}
