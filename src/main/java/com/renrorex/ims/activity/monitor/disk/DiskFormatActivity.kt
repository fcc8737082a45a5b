/*
 * Shows a device's disks as a selectable list, sends a format request for the chosen disks, and
 * polls the format state every two seconds. The serial and the first disk list come from the
 * intent extras. Selection callbacks and three view-model observers are wired before the first
 * state request goes out. Each state reply updates the adapter, switches the formatting flag when
 * running tasks start or end, and schedules the next poll. The inner adapter owns the selected ids
 * and reports changes through one listener that drives the select-all checkbox, its label and the
 * format button.
 */
package com.renrorex.ims.activity.monitor.disk

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.util.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import androidx.activity.viewModels
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.CameraStoreInfo
import com.renrorex.ims.network.bean.DiskFormat
import com.renrorex.ims.network.bean.DiskFormatState
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.RotateImageView
import databinding.ActivityDiskFormatBinding
import kotlinx.coroutines.Job
import java.math.RoundingMode
import java.text.DecimalFormat

class DiskFormatActivity : BaseActivity<BasePresenter<*>>() {
    companion object

    /**
     * 是否全选
     */
    private var selectAll = false

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getContentViewResId(): Int = R.layout.a_disk_format
    /**
     * Holds the one pending delayed poll. It is replaced on every state reply and cancelled in
     * onDestroy, so no poll fires after the screen is gone.
     */
    private var pollJob: Job? = null

    /**
     * 是否正在格式化
     */
    private var formatting = false


    private lateinit var adapter: DiskAdapter
    /**
     * Stays empty when the "sn" extra is absent, and is passed unchanged to every view-model call.
     */
    private var sn: String = ""
    /**
     * Read once when the activity is constructed, so the polling calls keep using this value.
     */
    private val userId = NetworkHelper.getInstance().manageMode
    /**
     * The first access inflates the layout and calls setContentView, so the first use of binding
     * in initActivity also sets the screen's content.
     */
    private val binding: ActivityDiskFormatBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityDiskFormatBinding.inflate(layoutInflater).apply { setContentView(root) } }
    private val viewModel: DiskFormatViewModel by viewModels()


    /**
     * Order matters: the adapter must exist before setupListeners registers its selection
     * listener, and the observers are attached before the first state request whose reply starts
     * the polling loop.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bg_gray)
        var disks: MutableList<CameraStoreInfo> = mutableListOf()

        intent.extras?.let {
            sn = it.getString("sn", "")

            it.getSerializable("disk_data")?.let {
                disks = it as MutableList<CameraStoreInfo>
            }
        }

        binding.includeTitle.textTitle.setText(getString(R.string.activity_name_disk_format))

        // Disks whose status is STATE_UNINSTALL are filtered out here and on every later store
        // update, so the list only ever holds other states.
        adapter = DiskAdapter().apply { bindToRecyclerView(binding.diskList) }
        // 获取初始数据
        adapter.setNewData(disks.filter { it.disk_status != CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal })

        setupListeners()
        observeViewModel()

        viewModel.getFormatState(userId, sn)
    }

    /**
     * Observers run on the main thread and share the formatting flag with the button handler's
     * formatResult path.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() = viewModel.run {
        // 监听存储设备列表更新
        cameraStores.observe(this@DiskFormatActivity) { disks ->
            adapter.setNewData(disks.filter { it.disk_status != CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal })
        }

        //监听磁盘格式化结果
        formatResult.observe(this@DiskFormatActivity) {
            // A successful request marks formatting at once. The selection is cleared a second
            // later, not immediately.
            if (it) {
                formatting = true
                // 延迟后取消选择
                ViewClickUtils.postDelayed(lifecycleScope, 1000) {
                    adapter.selectAll(false)
                }
            }
        }
        // 监听格式化状态
        formatStates.observe(this@DiskFormatActivity) { states ->
            // 检查格式化进度
            if (!formatting) {
                // Status 1 means formatting in progress. If a task is found running while this
                // screen did not start one, the screen enters formatting mode and drops the
                // selection.
                val hasRunningTask = states.any { it.status == 1 }
                if (hasRunningTask) {
                    formatting = true
                    adapter.selectAll(false)
                }
            }

            if (formatting) {
                // Example: states [1, 2] keep formatting true. The next reply [2, 2] has no 1, so
                // the flag drops and the disk list is reloaded once. An empty reply also counts as
                // finished.
                val hasCompletedFormatting = states.none { it.status == 1 }
                if (hasCompletedFormatting) {
                    formatting = false
                    // 刷新数据
                    viewModel.getCameraStore(sn)
                }
            }

            adapter.setStateList(states)
            // Cancelling first keeps a single pending poll even if replies arrive faster than two
            // seconds.
            pollJob?.cancel()
            pollJob = ViewClickUtils.postDelayed(lifecycleScope, 2000) {
                viewModel.getFormatState(userId, sn)
            }

            // 更新UI状态
            binding.cbAll.isEnabled = adapter.hasSelectableItems()
            // Both controls are enabled only if some disk is normal and not formatting, the same
            // rule selectAll uses.
            binding.textAll.isEnabled = adapter.hasSelectableItems()
        }
    }


    /**
     * Binding is the receiver here, so the view names below are binding properties.
     */
    private fun setupListeners() = binding.run {
        // 选择变化监听
        adapter.setSelectionListener { visible, selectAllChecked ->
            selectAll = selectAllChecked
            // The format button is enabled only while at least one disk id is selected.
            btnFormat.isEnabled = visible
            cbAll.isChecked = selectAll
            textAll.let {
                it.text = getString(if (selectAll) R.string.not_select_all else R.string.select_all)
                it.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        if (selectAll) R.color.white else R.color.blue
                    )
                )
                // Every selection change re-enables the label, even if the last poll disabled it.
                it.isEnabled = true
            }
        }


        // 手势选择处理
        diskList.setmLeftAreaMoveListener { start, end ->
            adapter.handleAreaMove(start, end)
        }

        // 点击事件处理
        ViewClickUtils.setClickListenersWithTag(arrayOf<View>(includeTitle.btnBack, textAll, btnFormat)) {
            // Dispatch is by view identity against the three registered views.
            when {
                // 返回
                it == includeTitle.btnBack -> {
                    onBackPressedDispatcher.onBackPressed()
                }
                // 全选
                it == textAll -> {
                    // The flag is flipped before the adapter runs. If no disk is eligible, the
                    // listener then gets allSelected false and sets the flag back to false.
                    selectAll = !selectAll
                    textAll.text = getString(
                        if (selectAll) R.string.not_select_all
                        else R.string.select_all
                    )
                    textAll.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            if (selectAll) R.color.white else R.color.blue
                        )
                    )
                    adapter.selectAll(selectAll)
                }
                // 格式化
                it == btnFormat -> {
                    // Sends the serial with the adapter's selected ids as they stand at the tap.
                    viewModel.doFormatDisk(
                        DiskFormat(
                            sn, adapter.getSelectedIds()
                        )

                    )
                }
            }
        }
    }

    /**
     * Stops the polling chain so no delayed state request runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        pollJob?.cancel()
    }

    /**
     * Runs on first start and on each return, reloading the disk list through cameraStores.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getCameraStore(sn)
    }

    /**
     * Rows are CameraStoreInfo items. Format progress is kept separately in stateList and matched
     * by disk_id.
     */
    inner class DiskAdapter() :
        BaseQuickAdapter<CameraStoreInfo, BaseViewHolder>(R.layout.im_disk_format) {
        /**
         * Stores disk_id values, not positions, so selections survive a new data list with a
         * different order.
         */
        private val selectedIds = mutableListOf<Int>()
        private var selectionListener: ((Boolean, Boolean) -> Unit)? = null
        /**
         * lastStart and lastEnd remember the last gesture pair, so repeated moves over the same
         * row toggle it only once.
         */
        private var lastStart = -1
        private var lastEnd = -1
        private var stateList: List<DiskFormatState> = listOf()

        init {
            setOnItemClickListener { _, _, position -> toggleSelection(position) }
        }


        /**
         * Ignores out-of-range positions, disks not in STATE_NOR, and disks whose state is 1.
         * Otherwise it flips the id and notifies.
         */
        private fun toggleSelection(position: Int) {
            if (position !in data.indices) return
            val disk = data[position]

            // 检查状态
            val state = stateList.find { it.disk_id == disk.disk_id }
            if (state?.status == 1 || disk.disk_status != CameraStoreInfo.DiskState.STATE_NOR.ordinal) return

            // 更新选中状态
            if (selectedIds.contains(disk.disk_id)) {
                selectedIds.remove(disk.disk_id)
            } else {
                selectedIds.add(disk.disk_id)
            }
            notifySelectionChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        private fun notifySelectionChanged() {
            // A full redraw is needed because the checkbox in each row is rebound from
            // selectedIds.
            notifyDataSetChanged()
            // Counts selectable disks. allSelected is true when the selection size equals this
            // count and the count is nonzero, which keeps the select-all label in step.
            val totalCount = data.count {

                if (it.disk_status != CameraStoreInfo.DiskState.STATE_NOR.ordinal) {
                    false
                } else {
                    val state = stateList.find { s -> s.disk_id == it.disk_id }
                    state?.status != 1
                }

            }


            val selectedCount = selectedIds.size
            val allSelected = totalCount > 0 && selectedCount == totalCount
            // The first argument is true when anything is selected. It drives the format button.
            selectionListener?.invoke(selectedIds.isNotEmpty(), allSelected)
        }

        /**
         * A missing state list or missing entry becomes 0, which hides the status views. Used
         * capacity turns red when the remaining space is at most a tenth of the total, e.g. total
         * 1000, left 100.
         */
        override fun convert(helper: BaseViewHolder, item: CameraStoreInfo) {
            val isMounted = item.disk_status != CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal
            // 获取状态信息 0 未格式化 1 格式化中 2 格式化成功 3 失败
            val state = if (stateList.isNotEmpty()) {
                stateList.find { it.disk_id == item.disk_id }?.status
            } else {
                0
            } ?: 0


            val loadingView = helper.getView<RotateImageView>(R.id.iv_format_state)
            // State 0 hides the status icon. States 1 to 3 show the spinner, success or error
            // icon.
            loadingView.isVisible(state != 0)
            if (state == 1) {
                loadingView.startRotate()
            } else {
                loadingView.stopRotate()
                // Resetting rotation stops a recycled row from keeping the angle left by an
                // earlier spin.
                loadingView.rotation = 0f
            }

            loadingView.setImageResource(
                when (state) {
                    1 -> R.drawable.ic_loading_small
                    2 -> R.drawable.ic_store_format_success
                    3 -> R.drawable.ic_error_status
                    else -> R.drawable.ic_loading_small
                }
            )

            helper.getView<AppCompatTextView>(R.id.tv_format_state).let {
                it.isVisible(state != 0)
                it.text = getString(
                    when (state) {
                        1 -> R.string.cdoud_formating
                        2 -> R.string.cloud_format_success
                        3 -> R.string.cloud_format_fail
                        else -> R.string.cdoud_formating
                    }
                )
                it.setTextColor(
                    ContextCompat.getColor(
                        mContext, when (state) {
                            1 -> R.color.color_12
                            2 -> R.color.text_success
                            3 -> R.color.text_error
                            else -> R.color.color_12
                        }
                    )
                )
            }

            // 获取复选框视图
            val checkBox = helper.getView<AppCompatCheckBox>(R.id.cb_select)
            // 根据 disk_status 控制可用状态
            val shouldEnable = if (item.disk_status == CameraStoreInfo.DiskState.STATE_NOR.ordinal) {
                // 正常状态下，格式化中的磁盘不可选
                val state = stateList.find { it.disk_id == item.disk_id }
                // Same rule as toggleSelection, so a disabled checkbox and a refused tap always
                // agree.
                state?.status != 1
            } else {
                // 非正常状态不可选
                false
            }

            // 设置复选框可用状态
            checkBox.isEnabled = shouldEnable
            // 设置选中状态
            checkBox.isChecked = selectedIds.contains(item.disk_id)

            // 映射不同硬盘属性
            helper.setAlpha(R.id.iv_disk, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.tv_disk_name, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.tv_total_title, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.tv_total_capacity, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.view_capacity, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.tv_used_title, if (isMounted) 1f else 0.4f)
                .setAlpha(R.id.tv_used_capacity, if (isMounted) 1f else 0.4f)
                .setText(
                    R.id.tv_disk_name,
                    getString(R.string.customer_avtivity_mac_number) + item.disk_id
                )
                .setText(R.id.tv_total_capacity, getCapacityString(item.total_capacity))
                .setText(
                    R.id.tv_used_capacity,
                    getCapacityString(item.total_capacity - item.left_capacity)
                )
                .setTextColor(
                    R.id.tv_used_capacity,
                    ContextCompat.getColor(
                        mContext,
                        if (item.total_capacity * 0.1 >= item.left_capacity) R.color.text_error else R.color.color_15
                    )
                )
                .setImageResource(
                    R.id.iv_disk,
                    if (item.disk_status == CameraStoreInfo.DiskState.STATE_NOR.ordinal) {
                        // Only STATE_NOR disks get the mounted icon. Every other state shows the
                        // disabled icon.
                        R.drawable.ic_user_store_mount
                    } else {
                        R.drawable.ic_store_disable
                    }
                ).setGone(R.id.tv_format_state, state != 0)


        }

        // 判断是否有可选项
        fun hasSelectableItems(): Boolean {
            // True if any row is in STATE_NOR and has no running format task. An empty list gives
            // false.
            return data.any {
                val state = stateList.find { s -> s.disk_id == it.disk_id }
                state?.status != 1 && it.disk_status == CameraStoreInfo.DiskState.STATE_NOR.ordinal
            }
        }


        /**
         * Values are treated as MB, with units stepping by 1024. For example, 1536 gives "1.50GB"
         * and 2097152 gives "2.00TB". Results are rounded half up to two places.
         */
        private fun getCapacityString(capacity: Double): String {
            return when {
                capacity >= 1048576 -> {
                    val tb = DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(capacity / 1024.0 / 1024.0)
                    tb + "TB"
                }

                capacity >= 1024.0 -> {
                    val gb = DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(capacity / 1024.0)
                    gb + "GB"
                }

                else -> {
                    val mb = DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(capacity)
                    mb + "MB"
                }
            }
        }

        /**
         * Returns the adapter's own list, not a separate copy.
         */
        fun getSelectedIds(): List<Int> = selectedIds

        /**
         * Clearing first means both select and deselect start from nothing. With select true, only
         * eligible disks are added, so totalCount and the selection size match.
         */
        fun selectAll(select: Boolean) {
            selectedIds.clear()
            if (select) {
                data.forEach {
                    val state = stateList.find { s -> s.disk_id == it.disk_id }
                    if (state?.status != 1 && it.disk_status == CameraStoreInfo.DiskState.STATE_NOR.ordinal) {
                        selectedIds.add(it.disk_id)
                    }
                }
            }
            notifySelectionChanged() // 选择状态变化时刷新
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setStateList(stateList: List<DiskFormatState>) {
            // Only the states change here. The selection is left to callers such as the
            // formatStates observer.
            this@DiskAdapter.stateList = stateList
            notifyDataSetChanged()
        }

        /**
         * Start -1 ends a gesture by resetting lastStart, so the next move toggles even the same
         * row. Starts 0 and 1 toggle row dis once per new pair: (0,3) then (0,3) toggles once,
         * while (0,4) toggles row 4. Other starts are ignored.
         */
        fun handleAreaMove(start: Int, dis: Int) {
            when (start) {
                -1 -> lastStart = -1
                0, 1 -> {
                    if (lastStart != start || lastEnd != dis) {
                        toggleSelection(dis)
                        lastStart = start
                        lastEnd = dis
                    }
                }
            }
        }

        /**
         * Holds one listener at a time. A later call replaces the earlier one.
         */
        fun setSelectionListener(listener: (Boolean, Boolean) -> Unit) {
            selectionListener = listener
        }
    }
}
