/*
 * Shows the devices' stored login credentials in a list, with search, selection, masked passwords
 * and a batch username/password change. On each resume with an empty search box, the presenter
 * reloads the list. `showPasswdList` groups and sorts the list and hands it to
 * `PasswdAdapter.updateData`. The adapter keeps two selection sets: `selectedSns` across all
 * devices, and `filteredSelectedSns` for the rows visible while a search is active. It reports
 * every change through the selection listener, which updates the selected count, the select-all
 * controls and the configure button. Confirming the batch dialog sends the selected serials to the
 * presenter, and `onSaveResult` then reloads or closes the progress dialogs.
 */
package com.renrorex.ims.activity.router.devicepwd

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickListener as OnViewClickListener
import com.renrorex.ims.activity.cloudscan.postDelayed
import com.renrorex.ims.activity.cloudscan.setClickListenersWithTag
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.DevicePwd
import com.renrorex.ims.network.bean.DevicePwdModify
import com.renrorex.ims.widget.ToastUtils2
import kotlinx.coroutines.MainScope
import databinding.BatchDialogBinding
import databinding.DevicePasswdBinding
import databinding.EmptyListBinding
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.addInputFilters
import app.util.createRejectMatchingFilter
import app.util.setGone
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog
import kotlin.LazyThreadSafetyMode
import java.util.Locale

class DevicePasswdActivity : BaseActivity<DevicePwdPresenter>(), DevicePwdView {

    /**
     * Assigned in `initActivity`. `setupListeners` calls `mAdapter.setSelectionListener`, so it
     * must run after that assignment or the lateinit access throws.
     */
    private lateinit var mAdapter: PasswdAdapter

    /**
     * Mirrors the all-selected state the adapter last reported. A `textAll` click flips it before
     * passing it to `selectAll`.
     */
    private var allSelected = false

    /**
     * The first access inflates the layout and makes it the content view, so `initActivity`
     * attaches the views on its first touch of `binding`.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DevicePasswdBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    /**
     * Taken from the first device of each loaded list and sent with the modify request. It keeps
     * its previous value when a list arrives empty, so it stays "" until a non-empty list has
     * loaded.
     */
    private var meshId: String = ""

    override fun createPresenter(): DevicePwdPresenter {
        return DevicePwdPresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.device_passwd
    }

    private var passwordShown = false
    /**
     * The loading dialog opened here is closed in `showPasswdList`, or in `onSaveResult` on
     * failure. No list is requested here; the first load comes from `onResume`.
     */
    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.mainBackgroundColor)
        showLoadingDialog()
        binding.apply {
            layoutTitle.textTitle.text = getString(R.string.driver_pass)
            tvSelectedCount.text = getString(R.string.device_selected, 0)
            // The empty view appears whenever the adapter's current data is empty, including a
            // search that matches nothing.
            mAdapter = PasswdAdapter().apply {
                val emptyBinding = EmptyListBinding.inflate(layoutInflater)
                emptyBinding.textEmpty.setText(R.string.no_search_result)
                setEmptyView(emptyBinding.root)
                bindToRecyclerView(rvList)
            }
        }

        // Must follow the adapter creation above, because the listeners read and configure
        // `mAdapter`.
        setupListeners()  // 统一设置所有监听器
    }

    private fun setupListeners() {
        // 搜索焦点
        binding.editSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.textCancel.setVisible()
            else binding.textCancel.setVisibleOrGone(binding.editSearch.text.toString().isNotEmpty())
        }

        // 搜索文本
        binding.editSearch.addTextChangedListener(object : TextWatcher {
            // Re-filters on every edit. The show/hide password toggle is visible only while the
            // filtered list has rows.
            override fun afterTextChanged(s: Editable?) {
                mAdapter.filterByKeyword(s.toString())
                binding.textPwd.setVisibleOrGone(mAdapter.data.isNotEmpty())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 配置按钮
        binding.btnConfigure.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View) {
                showBatchPasswordDialog()
            }
        })

        binding.apply {
            // One shared click handler that branches on which view was clicked.
            setClickListenersWithTag(layoutTitle.btnBack, textCancel, textPwd, textAll) { view ->
                when (view) {
                    layoutTitle.btnBack -> {
                        onBackPressedDispatcher.onBackPressed()
                    }

                    textCancel -> {
                        // Setting "" triggers `afterTextChanged`, and `filterByKeyword("")`
                        // matches every device, so this restores the full list and leaves search
                        // mode.
                        editSearch.setText("")
                        editSearch.clearFocus()
                        CommonUtils.hideKeyboard(mContext, editSearch)
                        textCancel.setGone()
                        textPwd.setVisible()
                    }

                    textPwd -> {
                        // 切换密码显示状态
                        passwordShown = !passwordShown
                        // The label names the next action: while passwords are shown it offers to
                        // hide them, and the icon follows the same state.
                        textPwd.text = getString(
                            if (passwordShown) R.string.hide_password
                            else R.string.show_password
                        )
                        // 更新图标
                        textPwd.setCompoundDrawablesWithIntrinsicBounds(
                            if (passwordShown) R.mipmap.blue7eye else R.mipmap.blue7eye_close,
                            0, 0, 0
                        )

                        // 通知 Adapter
                        mAdapter.setPasswordShown(passwordShown)
                    }

                    textAll -> {
                        // 切换全选状态
                        allSelected = !allSelected
                        // The selection listener, invoked by `selectAll` below, rewrites this text
                        // and color from the adapter's actual state right after, so the values set
                        // here are replaced.
                        textAll.text =
                            getString(if (allSelected) R.string.checked_all_device else R.string.cancel_selected)

                        // 根据 allSelected 状态动态设置文字颜色
                        val textColorRes =
                            if (allSelected) R.color.themeColor else R.color.textGray
                        textAll.setTextColor(ContextCompat.getColor(mContext, textColorRes))
                        mAdapter.selectAll(allSelected)
                    }
                }
            }
        }


        // 范围选择
        binding.rvList.setmLeftAreaMoveListener { type, index -> mAdapter.onRangeSelect(type, index) }

        // Adapter回调
        mAdapter.setSelectionListener { hasSelection, isAllSelected ->
            allSelected = isAllSelected
            // 更新 btnConfigure
            binding.btnConfigure.isEnabled = mAdapter.selectedSns.isNotEmpty()

            // 更新 cbSelectAll
            binding.cbSelectAll.apply {
                // While searching, only the visible rows count. For example, a search matching
                // only offline devices gives `filteredSelectableCount` 0 and disables the
                // checkbox.
                isEnabled = if (mAdapter.searchText.isNotEmpty()) {
                    mAdapter.filteredSelectableCount != 0
                } else {
                    mAdapter.selectableCount != 0
                }
                isChecked = allSelected
            }

            // 更新 textAll
            binding.textAll.apply {
                // 更新选择状态文本
                text = getString(if (allSelected) R.string.cancel_selected else R.string.checked_all_device)

                // 根据 allSelected 状态动态设置文字颜色
                val textColorRes = if (allSelected) R.color.themeColor else R.color.textGray
                setTextColor(ContextCompat.getColor(mContext, textColorRes))

                // 根据是否有可选元素或搜索结果设置可点击状态
                isEnabled = if (mAdapter.searchText.isNotEmpty()) {
                    mAdapter.filteredSelectableCount != 0
                } else {
                    mAdapter.selectableCount != 0
                }
            }

            // 已选
            binding.tvSelectedCount.text = getString(
                R.string.device_selected,
                if (mAdapter.searchText.isNotEmpty()) mAdapter.filteredSelectedSns.size else mAdapter.selectedSns.size
            )
        }
    }

    /**
     * Reloading is skipped while a search term is present, so returning to the screen keeps the
     * user's filtered view.
     */
    override fun onResume() {
        super.onResume()
        if (binding.editSearch.text.isNullOrEmpty()) {
            presenter.loadDevicePwdList()
        }
    }

    private fun showBatchPasswordDialog() {
        // The builder lambda returns the dialog's root view. The dialog is made non-cancelable, so
        // only the cancel and confirm buttons close it.
        val dialog = showCustomDialog(mContext) { dialog ->
            val dialogBinding = BatchDialogBinding.inflate(layoutInflater)

            // Marks the "*" inside the asterisk-prefixed hint in the theme color.
            SpanHighlighter(mContext, color = R.color.themeColor)
                .setClickableTargets("*${getString(R.string.keep_source_pass)}", "*")
                .applyTo(dialogBinding.textPwd, false)

            // 过滤空白字符
            dialogBinding.editAdmin.addInputFilters(createRejectMatchingFilter("\\s+"))

            dialogBinding.apply {
                // The watcher enables confirm only once the password reaches 8 characters and
                // shows the clear icon for non-empty input.
                editPwd.addTextChangedListener(PasswordLengthWatcher(this))

                imageClear.setOnClickListener { editPwd.setText("") }
                btnCancel.setOnClickListener { dialog.dismiss() }

                btnConfirm.setOnClickListener {
                    val minNameLen = 1
                    val maxNameLen = 8
                    val username = editAdmin.text.toString().trim()
                    // `1 until 8` covers 1..7, so a trimmed name of 1 to 7 characters passes. An
                    // 8-character name or an empty one shows the error and keeps the dialog open.
                    if (username.length !in minNameLen until maxNameLen) {
                        ToastUtils2.showError(R.string.username_not_legal)
                        return@setOnClickListener //弹提示
                    }

                    val password = editPwd.text.toString()
                    // Seconds since the epoch. The same value goes inside the encoded string and
                    // as its own field, so `convert` can strip "_<timestamp>" when decoding.
                    val timestamp = System.currentTimeMillis() / 1000
                    // 密码加时间戳后编码
                    val encodeStr =
                        Base64.encodeToString(
                            (password + "_" + timestamp).toByteArray(),
                            Base64.URL_SAFE or Base64.NO_WRAP
                        )
                    // Sends every entry in `selectedSns`, including devices selected earlier but
                    // hidden by the current search.
                    presenter.setDevicePwd(
                        DevicePwdModify(
                            mAdapter.selectedSns,
                            timestamp,
                            username,
                            encodeStr,
                            meshId
                        )
                    )
                    // The saving dialog stays up until `onSaveResult` or the next `showPasswdList`
                    // hides it.
                    showSavingConfigDialog()
                    dialog.dismiss()
                }
            }
            dialogBinding.root
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * On success it waits 4000 ms on a new `MainScope`, then hides the saving dialog, shows the
     * success toast and reloads. On failure it closes both dialogs at once and does not reload.
     */
    override fun onSaveResult(success: Boolean) {
        if (success) {
            postDelayed(MainScope(), 4000L) {
                hideConfigDialog()
                ToastUtils2.showSuccess(R.string.batch_change_succ)
                presenter.loadDevicePwdList()
            }
        } else {
            hideConfigDialog()
            hideDialog()
        }
    }

    override fun showPasswdList(pwdList: List<DevicePwd>) {
        hideConfigDialog()
        hideDialog()
        // The mesh id is refreshed from the first device and left unchanged when the list is
        // empty.
        meshId = pwdList.firstOrNull()?.mesh_id ?: meshId
        // 提取所有设备（按顺序合并）
        val sortedList = pwdList
        // 过滤其他类型的可选设备
        val otherSn = sortedList
            .filter { it.dev_type != "switch" && it.dev_type != "ap" && it.dev_type != "nvr" && it.status == 1 && (it.user.isNotEmpty() || it.pwd.isNotEmpty()) && it.manage_mode == 1 }
            .sortedWith(OtherSnComparator) // 使用OtherSnComparator排序

        // 过滤交换机设备
        val switchSn = sortedList
            .filter { it.dev_type == "switch" && it.status == 1 && (it.user.isNotEmpty() || it.pwd.isNotEmpty()) && it.manage_mode == 1 }
            .sortedWith(SwitchSnComparator) // 使用SwitchSnComparator排序

        // 过滤AP设备
        val apSn = sortedList
            .filter { it.dev_type == "ap" && it.status == 1 && (it.user.isNotEmpty() || it.pwd.isNotEmpty()) && it.manage_mode == 1 }
            .sortedWith(ApSnComparator) // 使用ApSnComparator排序

        // 过滤NVR及不可选设备
        val nvrSn = sortedList
            .filter { it.dev_type == "nvr" || it.status != 1 || (it.user.isEmpty() && it.pwd.isEmpty()) || it.manage_mode != 1 }
            .sortedWith(NvrSnComparator) // 使用NvrSnComparator排序

        // 合并四组设备，保持原来的分组结构
        val newData = ArrayList<DevicePwd>()
        newData.addAll(otherSn)
        newData.addAll(switchSn)
        newData.addAll(apSn)
        newData.addAll(nvrSn)

        // 更新数据并处理默认选中逻辑
        mAdapter.updateData(newData)
    }

    /**
     * Holds the unfiltered device list and the selection state. Its `data` is either all devices
     * or the current search result, and row positions refer to that visible list.
     */
    inner class PasswdAdapter : BaseQuickAdapter<DevicePwd, BaseViewHolder>(R.layout.item_passwd) {
        /**
         * Serials selected across all devices. They persist through searches and reloads, and are
         * the serials sent in the modify request.
         */
        val selectedSns = mutableListOf<String>()
        /**
         * Kept in step only while `searchText` is non-empty, and rebuilt from `selectedSns` on
         * every `filterByKeyword`.
         */
        val filteredSelectedSns = mutableListOf<String>() // 记录当前显示的数据中选中的sn
        /**
         * Stays empty until the first `updateData`, which uses that emptiness to detect the first
         * load.
         */
        private var allDevices = listOf<DevicePwd>() // 保存所有设备数据
        private var selectionListener: ((hasSelection: Boolean, isAllSelected: Boolean) -> Unit)? =
            null
        private var passwordShown = false
        /**
         * `lastGesture` and `lastIndex` suppress repeated range events for the same gesture and
         * row.
         */
        private var lastGesture = -1
        private var lastIndex = -1
        var searchText: String = ""
            private set
        var selectableCount = 0 // 可选设备数量
            private set
        var filteredSelectableCount = 0 // 过滤后可选设备数量
            private set
        /**
         * Stored passwords are Base64 of "password_timestamp", so the suffix is removed after
         * decoding. For example, "abc_1000" with timestamp 1000 shows "abc". With no password, the
         * default placeholder appears only when the user is also empty; otherwise the field is
         * blank.
         */
        override fun convert(helper: BaseViewHolder, item: DevicePwd) {
            val pwd = if (item.pwd.isNotEmpty()) {
                Base64.decode(item.pwd, Base64.URL_SAFE or Base64.NO_WRAP)
                    .toString(Charsets.UTF_8).replace("_${item.timestamp}", "")
            } else {
                if (item.user.isEmpty()) getString(R.string.default_driver_pwd) else ""
            }

            val user = if (item.user.isEmpty() && item.pwd.isEmpty()) {
                getString(R.string.default_driver_pwd)
            } else item.user

            // 设置可选状态
            val isSelectable =
                item.dev_type != "nvr" && item.status == 1 && (item.user.isNotEmpty() || item.pwd.isNotEmpty()) && item.manage_mode == 1

            // 更新选择状态（即使禁用也要更新UI状态）
            helper.getView<AppCompatCheckBox>(R.id.checkbox).apply {
                isEnabled = isSelectable
                // Checked state comes from `selectedSns`, so a disabled row still shows whether
                // its sn is selected.
                isChecked = selectedSns.contains(item.sn)
            }

            helper.getView<AppCompatTextView>(R.id.tv_device_name).isEnabled =
                isSelectable
            helper.getView<AppCompatTextView>(R.id.tv_mac).isEnabled = isSelectable

            // 设置图标
            Glide.with(mContext)
                .load(mApp.getPhysicalImage(item.mode))

                .placeholder(CommonUtils.getDeviceIconRes(item.mode, item.dev_type)) // 添加占位符
                .error(CommonUtils.getDeviceIconRes(item.mode, item.dev_type)) // 添加错误图
                .into(helper.getView<ImageView>(R.id.basic_image))

            // ②密码
            helper.getView<AppCompatTextView>(R.id.et_remote_pwd).apply {
                text = pwd
                // The default placeholder is never masked. Real passwords are masked unless the
                // show toggle is on.
                transformationMethod =
                    if (passwordShown || pwd == getString(R.string.default_driver_pwd)) null else PasswordTransformationMethod.getInstance()
            }

            // 设置其他文本
            helper.setText(R.id.tv_device_name, item.name)
                .setText(
                    R.id.tv_mac, "${item.ip} | ${item.mac.uppercase(Locale.ROOT)}"
                ).setText(
                    R.id.et_remote_user,
                    "${getString(R.string.router_httpAuthUserAdmin)}: $user"
                )
                .setText(
                    R.id.tv_connect_status,
                    when {
                        item.status == 0 -> getString(R.string.offline)
                        item.manage_mode == 2 -> getString(R.string.not_managed)
                        item.user.isEmpty() && item.pwd.isEmpty() -> getString(R.string.remoteWeb_config_null)
                        else -> ""
                    }
                )
                .setGone(R.id.et_remote_user, user.isNotEmpty())
        }

        init {
            // Tapping anywhere on a row toggles it. The position indexes the visible data,
            // filtered or not.
            setOnItemClickListener { _, _, position -> toggleSelection(position) }
        }

        // 刷新列表并通知选择状态变化
        @SuppressLint("NotifyDataSetChanged")
        private fun notifySelectionChanged() {
            // Redraws every row and then reports to the listener. For example, while searching
            // with 3 selectable rows visible and 3 filtered selections, `isAllSelected` is true.
            // With no selectable rows it is false.
            notifyDataSetChanged()
            val isAllSelected = if (searchText.isNotEmpty()) {
                filteredSelectableCount > 0 && filteredSelectedSns.size == filteredSelectableCount
            } else {
                selectableCount > 0 && selectedSns.size == selectableCount
            }
            selectionListener?.invoke(
                if (searchText.isNotEmpty()) filteredSelectedSns.isNotEmpty() else selectedSns.isNotEmpty(),
                isAllSelected
            )
        }

        // 判断设备是否可选
        private fun isSelectable(pwd: DevicePwd): Boolean {
            return pwd.dev_type != "nvr" && // 判断当前项对应的设备是否可选
                    pwd.status == 1 &&
                    (pwd.user.isNotEmpty() || pwd.pwd.isNotEmpty()) &&
                    pwd.manage_mode == 1
        }

        private fun toggleSelection(position: Int) {
            // Ignores positions past the visible data, as range gestures can report them. Taps on
            // non-selectable rows change nothing and send no notification.
            if (position >= data.size) return

            val pwd = data[position]
            if (isSelectable(pwd)) {
                if (selectedSns.contains(pwd.sn)) {
                    // 移除选中
                    selectedSns.remove(pwd.sn)
                    // The filtered set is only maintained during a search; outside a search,
                    // `filterByKeyword` rebuilds it later.
                    if (searchText.isNotEmpty()) {
                        filteredSelectedSns.remove(pwd.sn)
                    }
                } else {
                    // 添加选中
                    selectedSns.add(pwd.sn)
                    if (searchText.isNotEmpty()) {
                        filteredSelectedSns.add(pwd.sn)
                    }
                }

                notifySelectionChanged()
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateData(newData: List<DevicePwd>) {
            // 首次加载时默认选中所有可选设备
            if (allDevices.isEmpty()) {
                // Only the first load preselects every selectable device. Later reloads keep the
                // existing `selectedSns`.
                selectedSns.addAll(
                    newData.filter { isSelectable(it) }
                        .map { it.sn }
                )
            }

            allDevices = newData
            // `selectableCount` counts the full list regardless of search. It is the total that
            // the non-search all-selected check compares against.
            selectableCount = newData.count { isSelectable(it) }
            // 如果当前不是搜索状态，直接显示全部数据
            if (searchText.isEmpty()) {
                setNewData(allDevices)
                notifySelectionChanged()
            } else {
                // 如果当前是搜索状态，更新过滤后的数据
                filterByKeyword(searchText) // 重新应用过滤
            }
        }

        // 全选/取消全选：支持过滤状态下的操作
        fun selectAll(selectAll: Boolean) {
            // While searching, selecting adds only the visible selectable rows to both sets.
            // Deselecting removes only the visible selections, so selections outside the search
            // survive.
            if (searchText.isNotEmpty()) {
                // 在过滤状态下操作：使用过滤后的数据列表
                val filteredData = data // 过滤后的设备列表（由 filterByKeyword 填充）

                if (selectAll) {
                    // 全选：遍历过滤后的数据，添加可选设备的 sn
                    filteredData.forEach { device ->
                        if (isSelectable(device)) {
                            if (!filteredSelectedSns.contains(device.sn)) {
                                filteredSelectedSns.add(device.sn)
                            }
                            if (!selectedSns.contains(device.sn)) {
                                selectedSns.add(device.sn)
                            }
                        }
                    }
                } else {
                    // 取消全选：仅移除过滤后列表对应的选中状态
                    selectedSns.removeAll(filteredSelectedSns) // 从总选中列表移除过滤后的选中项
                    // Both sets are emptied of the visible selections, so the visible count drops
                    // to 0.
                    filteredSelectedSns.clear() // 清空过滤后的选中列表
                }
            } else {
                // 非过滤状态：操作全部设备
                selectedSns.clear()
                // Outside a search the set was cleared above, so passing false leaves nothing
                // selected, and passing true re-adds every selectable device from the full list.
                if (selectAll) {
                    allDevices.forEach { device ->
                        if (isSelectable(device)) selectedSns.add(device.sn)
                    }
                }
            }
            notifySelectionChanged()
        }


        // 过滤数据后，过滤出已选中的 sn 到 filteredSelectedSns
        fun filterByKeyword(keyword: String) {
            // An empty keyword matches every device, because `contains("")` is true, so clearing
            // the search shows the full list.
            searchText = keyword
            // Matches the keyword against the name or mode, case-insensitively.
            val newData = allDevices.filter {
                it.name.contains(searchText, true) || it.mode.contains(searchText, true)
            }
            // 更新可选设备数量（基于过滤后的数据）
            filteredSelectableCount = newData.count { isSelectable(it) }
            // Rebuilt from `selectedSns`, so selections made outside this search carry over when
            // their rows reappear.
            filteredSelectedSns.clear() // 清空之前的选中状态（因为是全新过滤）
            newData.forEach { device ->
                if (selectedSns.contains(device.sn)) { // 过滤列表中已选中的设备
                    filteredSelectedSns.add(device.sn)
                }
            }
            setNewData(newData)

            // 更新全选状态
            notifySelectionChanged()
        }

        // 处理范围选择
        fun onRangeSelect(gestureType: Int, startOffset: Int) {
            // Gesture -1 only resets `lastGesture`, so the next move event toggles even at the row
            // last touched. Types other than 0 and 1 are ignored.
            if (gestureType == -1) {
                this.lastGesture = gestureType
                return
            }
            if (gestureType != 0 && gestureType != 1) return

            // Repeated events with the same gesture and row toggle nothing. For example, gesture 0
            // at rows 2, 2, 3 toggles row 2 once, then row 3.
            if (lastGesture != gestureType || lastIndex != startOffset) {
                toggleSelection(startOffset)
                lastGesture = gestureType
                lastIndex = startOffset
            }
        }

        // 设置选择监听器
        fun setSelectionListener(listener: (hasSelection: Boolean, isAllSelected: Boolean) -> Unit) {
            this.selectionListener = listener
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setPasswordShown(newState: Boolean) {
            // Redraws every row, so `convert` reapplies masking with the new state.
            passwordShown = newState
            notifyDataSetChanged()
        }
    }

    // 对otherSn按sn字符串自然顺序升序排序
    private object OtherSnComparator : Comparator<DevicePwd> {
        override fun compare(o1: DevicePwd, o2: DevicePwd): Int {
            // `String.compareTo` orders by character code, so "SN10" sorts before "SN9", and
            // uppercase letters come before lowercase.
            return o1.sn.compareTo(o2.sn)
        }
    }

    // 对switchSn按sn字符串自然顺序升序排序
    private object SwitchSnComparator : Comparator<DevicePwd> {
        override fun compare(o1: DevicePwd, o2: DevicePwd): Int {
            // Same ordering as `OtherSnComparator`, applied to the switch group.
            return o1.sn.compareTo(o2.sn)
        }
    }

    // 对apSn按sn字符串自然顺序升序排序
    private object ApSnComparator : Comparator<DevicePwd> {
        override fun compare(o1: DevicePwd, o2: DevicePwd): Int {
            // Same sn ordering, applied to the AP group.
            return o1.sn.compareTo(o2.sn)
        }
    }

    // 对nvrSn按sn字符串自然顺序升序排序
    private object NvrSnComparator : Comparator<DevicePwd> {
        override fun compare(o1: DevicePwd, o2: DevicePwd): Int {
            // Same sn ordering, applied to the last group of NVRs and non-selectable devices.
            return o1.sn.compareTo(o2.sn)
        }
    }
}
