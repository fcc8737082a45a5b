/*
 * Shows the free mesh nodes the presenter reports, lets the user tick some or all of them, and
 * asks the presenter to add the ticked ones. initActivity wires up the list, title, empty view and
 * bottom bar, then shows a loading dialog that showFreeNodeList or showTopologyError later hides.
 * Ticks are kept in selectedItems as Selection2 pairs of row index and node. After every change,
 * onSelectionChanged syncs the check-all box and the Add button. In router mode the checkboxes,
 * check-all row and bottom bar are hidden, so nothing can be ticked or added.
 */
package com.renrorex.ims.activity.mesh.addabledevices

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import app.util.CommonUtils
import app.util.Selection2
import app.util.removeByCode
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import databinding.ActivityAddableBinding
import databinding.BottomBarBinding
import log.Logger
import com.renrorex.ims.network.bean.mesh.AddMapNode
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2

class AddableActivity : BaseActivity<AddableDevicesPresenter>(), AddableDevicesView {
    /**
     * Row adapter for free nodes. Its data starts empty and is set through replaceData by
     * showFreeNodeList or applyCheckAll.
     */
    private inner class AddableAdapter(list: MutableList<FreeNodeInfo>?) : BaseQuickAdapter<FreeNodeInfo, BaseViewHolder>(R.layout.adapter_addable_item, list) {
        /**
         * One flag for every row, set by select-all. convert ticks a row when it is in
         * selectedItems, where single-row choices are tracked.
         */
        private var checkAll = false
        override fun convert(helper: BaseViewHolder, item: FreeNodeInfo) {
            // Every row gets the same image, whatever the node.
            helper.setImageResource(R.id.item_image, CommonUtils.getResourceId("", "mesh_unknown"))
            helper.setGone(R.id.selected, !isOnlineMode)
            // Matches by identity, so rows rebound from freeNodes show as ticked when
            // selectedItems holds those same objects; equal but distinct objects would not.
            helper.setChecked(R.id.selected, selectedItems.any { it.selectedObject === item })
            helper.setText(R.id.item_sn, item.sn)
            // Clicks on the query view and on the checkbox both go to the item-child listener set
            // in initActivity.
            helper.addOnClickListener(R.id.query)
            helper.addOnClickListener(R.id.selected)
        }

        fun setCheckAll(checkAll: Boolean) {
            this.checkAll = checkAll
        }
    }

    /**
     * First access inflates the layout and makes it the content view, so the first use in
     * initActivity also installs the screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAddableBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun createPresenter(): AddableDevicesPresenter {
        return AddableDevicesPresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_addable
    }

    private lateinit var adapter: AddableAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var isOnlineMode = false
    /**
     * Set from the intent in initActivity and replaced by presenter.isMasterNodeOnline() on each
     * list load. While it is false, the Add button only shows a warning.
     */
    private var canAddNodes = false
    private var checkBtn = false
    private var freeNodes: MutableList<FreeNodeInfo> = arrayListOf()
    /**
     * Each entry pairs a row index with its node. Single ticks, untick and check-all all go
     * through this one list, and the Add button reads it to build the request.
     */
    private var selectedItems: MutableList<Selection2> = arrayListOf()
    override fun initActivity(bundle: Bundle?) {
        isOnlineMode = NetworkHelper.getInstance().isRouter
        canAddNodes = !intent.getBooleanExtra("isMainOnline", false)
        setColor(R.color.black_menu_bg)
        // The adapter starts with no data; rows appear once showFreeNodeList replaces it.
        adapter = AddableAdapter(null).also {
            layoutManager = LinearLayoutManager(this)
            binding.recyclerView.run {
                this.adapter = it
                this@run.layoutManager = this@AddableActivity.layoutManager
            }
        }
        binding.titleBar.run {
            titleText.text = getString(R.string.str_free_node_list)
            backButton.setOnClickListener { onBackPressed() }
        }
        binding.emptyLayout.run {
            roundLayout.setBorderRadiusTopStart(CommonUtils.dp2px(this@AddableActivity, 24f))
            roundLayout.setBorderRadiusTopEnd(CommonUtils.dp2px(this@AddableActivity, 24f))
            emptyIcon.visibility = View.GONE
            emptyText.text = getString(R.string.str_no_free_node)
        }
        findViewById<View>(R.id.checkAllLayout).visibility = if (isOnlineMode) View.GONE else View.VISIBLE
        binding.bottomLayout.visibility = if (isOnlineMode) View.GONE else View.VISIBLE
        binding.bottomBar.run {
            divider.visibility = View.GONE
            confirmButton.text = getString(R.string.action_add)
            // selectedItems is empty here, so the button starts disabled and dimmed to 0.4 alpha.
            confirmButton.isEnabled = selectedItems.size > 0
            confirmButton.alpha = if (confirmButton.isEnabled) 1f else 0.4f
            confirmButton.setOnClickListener {
                // When the main node is reported offline, the button shows a warning and sends
                // nothing.
                if(!canAddNodes) {
                    ToastUtils2.showWarning(R.string.str_add_mesh_offline)
                    return@setOnClickListener
                }
                // Builds one AddMapNode per tick, in tick order, copying only sn and mac. The cast
                // holds because every Selection2 added here is built from a FreeNodeInfo.
                presenter.addNodes(java.util.ArrayList<AddMapNode>().apply {
                    selectedItems.forEach {
                        val node = AddMapNode()
                        val info = it.selectedObject as FreeNodeInfo
                        node.sn = info.sn
                        node.mac = info.mac
                        add(node)
                    }
                })
            }
            // The text and the label forward to the checkbox, so all three go through one handler.
            // By the time that handler runs the box has already toggled, so isChecked holds the
            // new state.
            checkAllText.setOnClickListener { checkAllBox.performClick() }
            checkAllLabel.setOnClickListener { checkAllBox.performClick() }
            checkAllBox.setOnClickListener {
                applyCheckAll(checkAllBox.isChecked)
            }
        }
        binding.refreshLayout.run {
            setOnRefreshListener {
                // Pull-to-refresh reloads through presenter.onResume. showFreeNodeList or
                // showTopologyError ends the refresh animation.
                presenter.onResume()
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id != R.id.selected) {
                // A click elsewhere on the row toggles the row's checkbox
                val checkbox = adapter.getViewByPosition(binding.recyclerView, position, R.id.selected)
                // If the row's checkbox view is not found, the type check fails and the click is
                // ignored.
                if (checkbox is CheckBox) {
                    checkbox.performClick()
                }
                return@setOnItemChildClickListener
            }
            // position indexes the adapter's data, which a refresh leaves alone while anything is selected.
            if ((view as CheckBox).isChecked) {
                //选中
                selectedItems.add(Selection2(position, adapter.data[position]))
            } else {
                //移除
                removeByCode(selectedItems, position)
            }
            // total is the adapter's row count. With 3 rows, ticking 2 leaves check-all off;
            // ticking the third gives 3 == 3, so check-all turns on and its label switches to
            // deselect.
            onSelectionChanged(selectedItems, adapter.data.size)
        }
        // Hidden again by showFreeNodeList or showTopologyError.
        showLoadingDialog()
    }

    override fun onPause() {
        // Refreshing is switched off before the base class's pause handling runs.
        presenter.setRefreshing(false)
        super.onPause()
    }

    override fun onResume() {
        // Refreshing is switched back on before the base class's resume handling runs.
        presenter.setRefreshing(true)
        super.onResume()
    }

    @SuppressLint("SetTextI18n")
    override fun showFreeNodeList(list: List<FreeNodeInfo>?) {
        // The list object is kept as it is and sorted in place further down.
        freeNodes = list as MutableList<FreeNodeInfo>
        canAddNodes = presenter.isMasterNodeOnline()
        val binding = binding
        // countText is only set when there are nodes; with an empty list it keeps its previous
        // text.
        if (freeNodes!!.size > 0) { //有节点
            binding.titleBar.titleText.text = getString(R.string.str_free_node_list_num, freeNodes!!.size)
            binding.countText.text = getString(R.string.str_free_node_list_add, freeNodes!!.size)
        } else {
            binding.titleBar.titleText.text = getString(R.string.str_free_node_list)
        }
        val emptyView = findViewById<View>(R.id.emptyLayout)
        // While anything is ticked, the empty view keeps its state. For example, with two nodes
        // ticked, a refresh that returns none leaves the old rows shown.
        if (selectedItems.size == 0) {
            emptyView.visibility = if (freeNodes!!.size > 0) View.GONE else View.VISIBLE
        }
        // The check-all row and bottom bar show only when the empty view is hidden and the screen
        // is not in router mode.
        findViewById<View>(R.id.checkAllLayout).visibility = if (emptyView.visibility == View.VISIBLE ||
            isOnlineMode) View.GONE else View.VISIBLE
        binding.bottomLayout.visibility =
            if (emptyView.visibility == View.VISIBLE || isOnlineMode) View.GONE else View.VISIBLE
        // Lets the RecyclerView keep one cached view per node.
        binding.recyclerView.setItemViewCacheSize(freeNodes!!.size)
        // Sorts by sn, ascending, in place. freeNodes is sorted even when the adapter keeps its
        // old rows, so the two orders can differ until applyCheckAll rebinds freeNodes.
        freeNodes!!.sortWith { info, info1 -> info.sn.compareTo(info1.sn) }
        if (selectedItems.size == 0) adapter.replaceData(freeNodes)
        // Ends pull-to-refresh after a 500 ms delay.
        binding.refreshLayout.finishRefresh(500)
        hideDialog()
    }


    /**
     * Drops every single-row tick and then ticks either all current nodes or none. replaceData
     * loads freeNodes first, so a list held back while rows were ticked is shown now. The
     * RecyclerView redraws the rows later, after selectedItems is rebuilt, so convert sees the new
     * ticks. With 4 nodes, checking stores indexes 0 to 3 and onSelectionChanged(4 items, 4)
     * enables Add; unchecking leaves 0 of 4 and disables it.
     */
    private fun applyCheckAll(checkAll: Boolean) {
        checkBtn = checkAll
        adapter.setCheckAll(checkAll)
        adapter.replaceData(freeNodes)
        selectedItems.clear()
        if (checkAll) {
            for ((k, v) in freeNodes.withIndex()) {
                selectedItems.add(Selection2(k, v))
            }
        }
        onSelectionChanged(selectedItems, freeNodes.size)
    }

    /**
     * Every code is logged, but only codes that ErrorCode.isCommonError rejects get the failure
     * toast.
     */
    override fun showAddError(code: Int) {
        Logger.error("addFailed: $code")
        if (!ErrorCode.isCommonError(code)) {
            ToastUtils2.showError(R.string.str_add_mesh_failed)
        }
    }

    override fun showAddSuccess() {
        ToastUtils2.showSuccess(R.string.str_add_mesh_succeeded)
        // After the success toast, passes MeshMainActivity and 1500 to delayToNextActivity.
        delayToNextActivity(MeshMainActivity::class.java, 1500)
    }

    /**
     * On a load failure the empty view is shown and the check-all row and bottom bar are hidden,
     * while the adapter keeps its rows. The refresh and the loading dialog are ended the same way
     * as on success.
     */
    override fun showTopologyError(code: Int) {
        findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
        findViewById<View>(R.id.checkAllLayout).visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.refreshLayout.finishRefresh(500)
        hideDialog()
        Logger.error("getAddableFailed: $code")
    }

    /**
     * Syncs the bottom bar with the selection. When every row is ticked, check-all is ticked and
     * shows the deselect text in the online color. The Add button reads the selectedItems field,
     * not the selection argument; every call shown passes that same list. Callers do not use the
     * returned binding.
     */
    private var onSelectionChanged: (List<Selection2>, Int) -> BottomBarBinding = { selection, total ->
        val isCheckedAll = selection.size == total
        binding.bottomBar.apply {
            checkAllBox.isChecked = isCheckedAll
            checkAllText.run {
                text = getString(if (isCheckedAll) R.string.str_deselect_all else R.string.str_select_all)
                setTextColor(ContextCompat.getColor(this@AddableActivity, if (isCheckedAll) R.color.onlineColor else R.color.c_282d32))
            }
            confirmButton.isEnabled = selectedItems.size > 0
            confirmButton.alpha = if (confirmButton.isEnabled) 1f else 0.4f
        }
    }
}
