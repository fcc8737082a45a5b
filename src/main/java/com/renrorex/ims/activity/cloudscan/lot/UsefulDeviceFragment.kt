/*
 * Shows remote devices as a checkable list and passes the checked ones to the host
 * RemoteScanLotActivity. The user checks items by tapping a row, by sliding in the list's left
 * area, or with select-all. The inner adapter stores checks in selectedItems, keyed by list
 * position, and writes the fragment's allSelected and hasSelectedItem. It then reports both
 * through OnSelectChangedListener, whose handler refreshes the host and enables the add button.
 * selectType and selectOnly come from the arguments and decide which device types can be checked
 * and how many router or mesh units at once.
 */
package com.renrorex.ims.activity.cloudscan.lot

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils as CloudScanViewUtils
import com.renrorex.ims.activity.support.SupportTypeActivity
import com.renrorex.ims.network.bean.RemoteDeviceBean
import app.util.CommonUtils as DeviceIconUtils
import databinding.FragmentUsefulDeviceBinding
import java.util.Locale

class UsefulDeviceFragment : Fragment() {

    /**
     * Read from "param1". With 0, mesh devices are never checkable and at most one router is. With
     * 1, only mesh devices are checkable, one at a time. Any other value, including the default
     * -1, lets every device be checked.
     */
    private var selectType = -1
    /**
     * Read from "param2"; when true it blocks routers under selectType 0 and every mesh under
     * selectType 1.
     */
    private var selectOnly = false

    private lateinit var binding: FragmentUsefulDeviceBinding
    /**
     * Written by the adapter after each change and exposed to the host through getAllSelected.
     */
    private var allSelected = false
    private var hasSelectedItem = false;

    companion object {
        /**
         * Keeping the values in the arguments Bundle instead of fields lets onCreate read them
         * again when the system recreates the fragment.
         */
        fun create(selectType: Int, selectOnly: Boolean): UsefulDeviceFragment {
            val fragment = UsefulDeviceFragment()
            val bundle = Bundle()
            bundle.putInt("param1", selectType)
            bundle.putBoolean("param2", selectOnly)
            fragment.arguments = bundle
            return fragment
        }

    }

    fun getAllSelected(): Boolean {
        return allSelected;
    }

    private lateinit var usefulDevList: List<RemoteDeviceBean>
    /**
     * Checked state per adapter position; a missing key reads as false, so untouched rows count as
     * unchecked.
     */
    private val selectedItems = SparseBooleanArray()
    private lateinit var adapter: UsefulDeviceAdapter
    /**
     * Set at the end of initViews; setDeviceList checks it because the adapter and binding exist
     * only from then on.
     */
    private var initialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectType = it.getInt("param1")
            selectOnly = it.getBoolean("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUsefulDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Starts empty so the adapter shows support_empty_layout until setDeviceList supplies
        // data.
        usefulDevList = ArrayList()
        val emptyView = layoutInflater.inflate(R.layout.support_empty_layout, null)

        adapter = UsefulDeviceAdapter(usefulDevList)
        adapter.setEmptyView(emptyView)
        binding.recyclerView.setAdapter(adapter)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
        binding.recyclerView.setRight(true)
        bindListeners()
        initButtons()
        initialized = true
    }

    private fun bindListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.toggleItem(position)
        }
        adapter.setListener(object : OnSelectChangedListener {
            override fun onSelectChanged(isSelected: Boolean, hasSelItem: Boolean) {
                allSelected = isSelected;

                // The `as` cast needs the fragment to be attached to a RemoteScanLotActivity;
                // otherwise it throws.
                val remoteScanLotActivity = activity as RemoteScanLotActivity;
                remoteScanLotActivity.refreshSelectAllState();
                // The add button stays enabled only while at least one row is checked.
                binding.btnAdd.isEnabled = hasSelItem;
            }
        })

        // onSlideSelect treats move types 0 and 1 as drag steps and -1 as the end of a drag.
        binding.recyclerView.setmLeftAreaMoveListener { type, position ->
            adapter.onSlideSelect(type, position);
        }
    }


    interface OnSelectChangedListener {
        fun onSelectChanged(isSelected: Boolean, hasSelItem: Boolean);
    }

    fun toggleSelectAll() {
        adapter.toggleAll()
    }

    fun setDeviceList(data: List<RemoteDeviceBean>) {
        // Calls made before the view exists are dropped, not queued.
        if (initialized) {
            usefulDevList = data
            adapter.setNewData(usefulDevList)
            val remoteScanLotActivity = activity as RemoteScanLotActivity
            // Tells the host whether the list is non-empty; setNewData has already cleared all
            // checks and disabled the add button through the listener.
            remoteScanLotActivity.setHasDevices(usefulDevList.isNotEmpty())
        }
    }

    fun setSelectCount(selectCount: Int) {
    }

    private fun initButtons() {
        CloudScanViewUtils.setClickListeners(binding.btnAdd, binding.textSeeDevice) { view ->
            when (view.id) {
                R.id.btn_add -> {
                    val remoteScanLotActivity = activity as RemoteScanLotActivity;
                    // getSelectedDevices strips colons from each returned device's mac before the
                    // host receives it.
                    remoteScanLotActivity.addDevices(adapter.getSelectedDevices());
                }
                R.id.text_see_device -> {
                    val bundle = Bundle();
                    bundle.putInt("lightManager", 1);
                    val intent = Intent(getActivity(), SupportTypeActivity::class.java);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    inner class UsefulDeviceAdapter(data: List<RemoteDeviceBean>) :
        BaseQuickAdapter<RemoteDeviceBean, BaseViewHolder>(
            R.layout.support_scan_device_item,
            data
        ) {

        /**
         * Returns true whenever the position is already checked, so a checked row can always be
         * unchecked. Example: under selectType 0 with selectOnly false, a router is checkable
         * until any router or mesh sets routerSelected. After that, only non-router, non-mesh rows
         * stay checkable.
         */
        private fun isSelectable(item: RemoteDeviceBean, position: Int): Boolean {
            return when {
                selectedItems[position] -> true
                selectType == 0 -> {
                    (!routerSelected && !selectOnly || !TextUtils.equals(
                        item.type,
                        "router"
                    )) && !TextUtils.equals(item.type, "mesh")
                }
                selectType == 1 -> {
                    (!routerSelected && !selectOnly) && TextUtils.equals(item.type, "mesh")
                }
                else -> true
            }
        }

        private var listener: OnSelectChangedListener? = null
        private var itemCount: Int = 0

        override fun convert(helper: BaseViewHolder, item: RemoteDeviceBean) {
            // Passing -1 makes the position lookup read false, so the checkbox is enabled only
            // when the row is checked or is still checkable.
            helper.getView<CheckBox>(R.id.cb_select).isEnabled =
                selectedItems[helper.adapterPosition] || isSelectable(item, -1)

            helper.setText(R.id.tv_device_name, item.mode)
                .setText(
                    R.id.tv_ap_mac,
                    item.mac.uppercase(Locale.ROOT)
                )
                .setImageResource(
                    R.id.iv_device_icon,
                    DeviceIconUtils.getDeviceIcon(item.mode, item.type)
                )
                .setChecked(R.id.cb_select, selectedItems[helper.adapterPosition])
        }

        override fun setNewData(data: List<RemoteDeviceBean>) {
            super.setNewData(data)
            // itemCount bounds every loop over positions. selectedItems is keyed by position, so
            // it is cleared when new data arrives.
            itemCount = data.size
            selectedItems.clear()
            routerSelected = false
            allSelected = false
            hasSelectedItem = false
            // Reports (false, false), so the host's select-all state resets and the add button is
            // disabled for the new list.
            listener?.onSelectChanged(allSelected, hasSelectedItem)
        }

        /** 判断全选按钮的状态 */
        fun toggleAll() {
            // routerSelected can change inside the loop, so a later router or mesh can fail
            // isSelectable. Example: selectType 0 and rows [router, switch, router]. Select-all
            // checks the first router and the switch and skips the second router. Deselecting
            // clears routerSelected first, and checked rows stay selectable, so every checked row
            // is unchecked.
            allSelected = !allSelected
            if (!allSelected) {
                routerSelected = false
            }

            for (i in 0 until itemCount) {
                val item = data[i];
                if (isSelectable(item, i)) {
                    if (allSelected && (TextUtils.equals(item.type, "router") || TextUtils.equals(
                            item.type,
                            "mesh"
                        ))
                        && selectType != -1
                    ) {
                        routerSelected = true;
                    }

                    selectedItems.put(i, allSelected);
                }
            }

            // Set from the new toggle state and not counted from selectedItems, unlike
            // refreshSelectState.
            hasSelectedItem = allSelected;
            listener?.onSelectChanged(allSelected, hasSelectedItem);
            notifyDataSetChanged()
        }

        fun getSelectedDevices(): List<RemoteDeviceBean> {
            // Filters checked positions below itemCount, in list order.
            return (0 until itemCount).filter { selectedItems[it] }
                .map { position ->
                    with(data[position]) {
                        // Changes the bean inside the adapter's data, so "AA:BB:CC" becomes
                        // "AABBCC" for later bindings too; repeat calls leave it unchanged.
                        mac = mac.replace(":", "")
                        this
                    }
                }
        }

        private var lastSelectType = -1;
        private var nextSelectState = false;
        private var routerSelected = false;

        fun onSlideSelect(type: Int, position: Int) {
            if (type == 0 ||
                type == 1
            ) {
                val item = data[position];

                // The first event of a drag fixes the target state as the opposite of the first
                // row touched. Every later row in that drag gets the same state. Example: starting
                // on an unchecked row checks each checkable row passed over.
                if (lastSelectType != type) {
                    lastSelectType = type;
                    nextSelectState = !selectedItems[position];
                }

                if (isSelectable(item, position)) {
                    if ((TextUtils.equals(
                            item.type,
                            "router"
                        ) || TextUtils.equals(item.type, "mesh")) && selectType != -1
                    ) {
                        // Here mesh also sets routerSelected, as it does in toggleItem.
                        routerSelected = nextSelectState;
                    }

                    selectedItems.put(position, nextSelectState);
                    refreshSelectState();

                    listener?.onSelectChanged(allSelected, hasSelectedItem);
                    notifyDataSetChanged()
                }
            } else if (type == -1) {
                // Ends the drag so the next move event picks a new target state.
                lastSelectType = -1;
            }

        }

        fun toggleItem(position: Int) {
            val selected = selectedItems[position];
            val item = data[position]
            if (isSelectable(item, position)) {
                // Checking a router or mesh sets routerSelected, and unchecking one clears it,
                // whatever selectType is.
                if ((TextUtils.equals(item.type, "router") || TextUtils.equals(item.type, "mesh")) && !selected) {
                    routerSelected = true;
                } else if ((TextUtils.equals(item.type, "router") || TextUtils.equals(item.type, "mesh")) && selected) {
                    routerSelected = false;
                }

                selectedItems.put(position, !selected)
            }

            // Runs even when the row was not checkable, so the listener and the list are refreshed
            // on every tap.
            refreshSelectState()
            listener?.onSelectChanged(allSelected, hasSelectedItem)
            notifyDataSetChanged()
        }

        private fun refreshSelectState() {
            /** flag用于判断全选按钮的状态 */
            allSelected = true
            // allSelected starts true and is cleared by any unchecked row that the current
            // selectType counts toward select-all.
            hasSelectedItem = false;

            for (i in 0 until itemCount) {
                val item = data[i]

                if (selectedItems[i]) {
                    hasSelectedItem = true
                }

                // Because the second half needs the row to be unchecked, this comes down to an
                // unchecked non-mesh row that is a non-router, or a router while routers are still
                // checkable. That is the same rule isSelectable applies to unchecked rows.
                if (selectType == 0) {
                    if ((!routerSelected && !selectOnly || !TextUtils.equals(
                            item.type,
                            "router"
                        ) || selectedItems[i])
                        && (!selectedItems[i] && !TextUtils.equals(item.type, "mesh"))
                    ) {
                        allSelected = false
                    }
                } else if (selectType == 1) {
                    // Only mesh rows count here, whether or not routerSelected still lets them be
                    // checked.
                    if (!selectedItems[i] && TextUtils.equals(item.type, "mesh")) {
                        allSelected = false
                    }
                } else {
                    // Every row counts, so one unchecked row clears allSelected.
                    if (!selectedItems[i]) {
                        allSelected = false
                    }
                }
            }
        }

        fun setListener(listener: OnSelectChangedListener) {
            this.listener = listener
        }
    }
}
