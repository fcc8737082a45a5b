/*
 * Lists the devices found by a scan, lets the user pick which ones to add, and drives the add
 * through ProjectSharePresenter. The device list arrives in the intent and is sorted by MAC. The
 * inner FindDeviceAdapter shows it and keeps its checks in checkedPositions. The checked items are
 * copied into selectedRouters each time the select-all listener or the agreement box fires.
 * Confirm runs validateSelection, which leads to the presenter's wrouter check or to
 * validateAndCheckDevices, and from there to startAddingDevices. The presenter answers through the
 * overridden callbacks, which may open a Wi-Fi form fragment or a clear dialog before
 * onAddFinished opens a result or main screen. In router mode no router can be checked; outside
 * it, checking one router blocks the others.
 */
package com.renrorex.ims.activity.adddevice

import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.createDialog
import app.util.setVisible
import app.util.setVisibleOrGone
import app.wireless.WirelessSettingFragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.setup.SetupActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.widget.ToastUtils2

import databinding.AddDeviceBinding
import databinding.ClearDevicesBinding

import app.lifecycle.ServiceStack

import kotlin.LazyThreadSafetyMode

class AddDeviceActivity : BaseActivity<ProjectSharePresenter>(), GuideView {

    /**
     * The first read inflates the layout and makes its root the content view; later reads return
     * the same binding.
     */
    private val binding: AddDeviceBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AddDeviceBinding.inflate(layoutInflater).apply {
            setContentView(this.root)
        }
    }
    /**
     * Number of devices reported as added. It is set by onAddNumberChanged, or to the whole
     * selection in manage mode 500000, and onAddFinished branches on it.
     */
    private var addedCount: Int = 0
    private lateinit var mAdapter: FindDeviceAdapter
    private lateinit var mFgtEdit: WirelessSettingFragment
    private var dialog: Dialog? = null
    /**
     * Created in initActivity. The adapter dereferences it with !!, so no adapter method may run
     * before then.
     */
    private var checkedPositions: SparseBooleanArray? = null
    /**
     * True when the network already has a mesh or router; then no router in the list can be
     * checked.
     */
    private var isRouterMode = false
    /**
     * Count of checked wrouter and wrouter_child items, recomputed by getCheckedRouters.
     * onDeviceAddResult uses it to retry instead of showing the clear dialog, and the Wi-Fi
     * fragment receives it.
     */
    private var wrouterCount = 0
    /**
     * Read from the extras. It chooses between the result screen and the main screen after adding,
     * and is passed on to SetupActivity.
     */
    private var isAddProject = false

    /**
     * Every device from the scan, in MAC order after initActivity; adapter positions and
     * checkedPositions index into it.
     */
    private var routerList: MutableList<RouterBean> = mutableListOf()
        private set(value) {
            field = value
        }
    /**
     * Snapshot of the checked items, refreshed only when the agreement box or the select-all
     * listener fires. Every add, clear and setup step reads this copy, not the adapter.
     */
    private var selectedRouters: MutableList<RouterBean> = mutableListOf()
        private set(value) {
            field = value
        }

    /**
     * 类型校验
     */
    private fun validateSelection() {
        val allList = selectedRouters
        var wFlag = false
        var wrouter: RouterBean? = null
        // 路由器数量
        var routerNumber = 0
        for (bean in allList) {
            // When several wrouters are selected, the last one in the list is the one kept for the
            // presenter check.
            if (bean.type == "router") {
                if (TextUtils.equals(bean.sub_type, "wrouter")) {
                    wrouter = bean
                    wFlag = true
                }
                routerNumber++
            }
        }
        // Example: outside router mode, a selection of one wrouter and one AP gives routerNumber 1
        // with wFlag set, so the presenter checks that wrouter. Two routers of any kind, or any
        // router in router mode, stop here with a toast.
        if ((isRouterMode && routerNumber > 0) || routerNumber >= 2) {
            ToastUtils2.showToast(R.string.add_device_no_router)
        } else if (wFlag) {
            // wFlag is only set together with wrouter, so the non-null assertion holds.
            presenter.checkWrouter(wrouter!!)
        } else {
            validateAndCheckDevices()
        }
    }

    /**
     * AP, wrouter and v7 devices go through the presenter first; other selections are added directly.
     */
    private fun validateAndCheckDevices() {
        val allList: List<RouterBean> = selectedRouters
        for (bean in allList) {
            if (bean.type == "ap"
                || bean.sub_type == "wrouter"
                || bean.sub_type == "wrouter_child"
                || bean.sub_type == "v7"
                || bean.sub_type == "v7_child"
            ) {
                // The loop returns at the first match, so the add is not started here and is left
                // to a later presenter callback.
                showCustomMsgDialog(
                    getString(R.string.global_configing),
                    25
                )
                presenter.showConflictHint()
                return
            }
        }
        startAddingDevices()
    }

    /**
     * Reply to the wrouter check. With isWrouter true the flow resumes at the AP/wrouter check.
     * Otherwise the selected MACs replace the list held by FloatingWindowService, which is skipped
     * when none is found, and setup continues in SetupActivity with the given router and auto mode
     * off.
     */
    override fun onRouterSelected(isWrouter: Boolean, router: RouterBean?) {
        if (isWrouter) {
            validateAndCheckDevices()
        } else {
            hideDialog()
            val mLists: MutableList<String> = mutableListOf()
            val service: FloatingWindowService? = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?

            for (bean in selectedRouters) {
                mLists.add(bean.mac)
            }
            service?.let { serv ->
                serv.macList.clear()
                serv.macList.addAll(mLists)
            }
            val bundle = Bundle()
            bundle.putBoolean("key_is_auto", false)
            bundle.putSerializable("key_router", router)
            bundle.putBoolean("isAddProject", isAddProject)
            toNextActivity(SetupActivity::class.java, bundle)
        }
    }

    /**
     * Needs mAdapter to exist already, and must run before selectAllDevices, whose listener call
     * uses !!.
     */
    private fun bindListeners() {
        binding.textSupportDev.setOnClickListener(
            object : com.renrorex.ims.activity.cloudscan.ViewClickListener() {
                override fun onViewClick(view: View) {
                    toNextActivity(SupportDevActivity::class.java)
                }
            }
        )
        with(binding) {
            ViewClickUtils.setClickListenersWithTag(
                binding.layoutHeader.btnBack,
                binding.layoutChoice,
                binding.btnRescan,
                binding.btnConfirm,
                binding.layoutCloudInfo,
                binding.textCloudInfo
            ) { button ->
                when (button) {
                    // Back and rescan both just leave the screen through the back dispatcher.
                    binding.layoutHeader.btnBack,
                    binding.btnRescan -> {
                        onBackPressedDispatcher.onBackPressed()
                    }

                    binding.btnConfirm -> {
                        // The alpha set below only dims the button and leaves it clickable, so the
                        // agreement and a non-empty selection are checked again here; an empty
                        // selection does nothing.
                        if (!binding.cbAgreement.isChecked) {
                            ToastUtils2.showToast(R.string.add_device_protocol)
                        } else {
                            if (selectedRouters.isNotEmpty()) {
                                // In manage mode 500000 the presenter is skipped: the whole
                                // selection counts as added and onAddFinished runs at once.
                                if (NetworkHelper.getInstance().getManageMode() == 500000) {
                                    addedCount = selectedRouters.size
                                    onAddFinished()
                                } else {
                                    validateSelection()
                                }
                            }
                        }
                    }

                    binding.layoutChoice -> {
                        // Selects every selectable item, or clears them all when they are already
                        // checked.
                        mAdapter.selectAllDevices()
                    }

                    binding.layoutCloudInfo,
                    binding.textCloudInfo -> {
                        // Tapping the agreement text toggles the box, which fires its change
                        // listener below.
                        cbAgreement.performClick()
                    }
                }
            }

            // Also refreshes selectedRouters and wrouterCount, so the confirm state matches both
            // the box and the current checks.
            cbAgreement.setOnCheckedChangeListener { _, isChecked ->
                selectedRouters = mAdapter.getCheckedRouters() as MutableList<RouterBean>
                binding.btnConfirm.alpha = if (selectedRouters.isNotEmpty() && isChecked) {
                    1.0f
                } else {
                    0.5f
                }
            }

            // Drags along the left area of the list check or uncheck rows as they pass.
            recyclerDevices.setmLeftAreaMoveListener { direction, position ->
                mAdapter.onDragSelect(direction, position)
            }
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.toggleItem(position)
            }

            mAdapter.setSelectAllListener(
                object :
                    OnSelectAllListener {
                    // Called after every selection change. Besides updating the label and the box,
                    // it refreshes selectedRouters, which keeps the snapshot current for confirm.
                    override fun onSelectAllChanged(isAllSelected: Boolean) {
                        binding.textChooseAll.text =
                            if (isAllSelected) getString(R.string.spinner_textview_choose_none) else getString(
                                R.string.spinner_textview_choose_all
                            )
                        binding.textChooseAll.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                if (isAllSelected) R.color.textBlue else R.color.black
                            )
                        )
                        binding.cbChooseAll.isChecked = isAllSelected

                        selectedRouters = mAdapter.getCheckedRouters() as MutableList<RouterBean>
                        binding.btnConfirm.alpha =
                            if (selectedRouters.isNotEmpty() && binding.cbAgreement.isChecked) 1.0f else 0.5f
                    }
                }
            )
        }
    }

    /**
     * Presenter answer to an add. -1 retries the add and 0 opens the Wi-Fi form. Any other code
     * retries when more than one wrouter is selected, and otherwise offers to clear the devices,
     * passing the code on.
     */
    override fun onDeviceAddResult(result: Int, mSsid: String) {
        when (result) {
            -1 -> {
                startAddingDevices()
            }

            0 -> {
                hideDialog()
                setEditFragmentVisible(true)
            }

            else -> {
                // Example: result 1 with wrouterCount 2 starts the add again; with wrouterCount 1
                // the clear dialog shows the SSID highlighted.
                if (wrouterCount > 1) {
                    startAddingDevices()
                } else {
                    hideDialog()
                    showClearDialog(mSsid, result)
                }
            }
        }
    }

    /**
     * Each button sends the same list of serials to the presenter, with mode 1 for clear all or 2
     * for clear only. The dialog is kept in the dialog field so onConfirmDialogResult can dismiss
     * it.
     */
    private fun showClearDialog(mSsid: String, result: Int) {
        val beans: MutableList<ClearDevBean> = mutableListOf()
        for (bean in selectedRouters) {
            beans.add(ClearDevBean(bean.sn))
        }
        dialog = createDialog(mContext, Gravity.CENTER) {
            val clearDialogView: View
            ClearDevicesBinding.inflate(layoutInflater).apply {
                clearDialogView = this.root
                tvTitle.setText(R.string.success_add_des)
                // Code 1 shows the SSID highlighted inside the message, not clickable; other codes
                // show a fixed text.
                if (result == 1) {
                    val spannableString = SpanHighlighter(
                        mContext,
                        underlined = false,
                        color = R.color.teal_700
                    )
                        .setClickableTargets(getString(R.string.clear_dev_bottom, mSsid), mSsid)
                    spannableString.applyTo(tvContent, clickable = false)
                } else {
                    tvContent.text = getString(R.string.clear_dev_bottom_1)
                }
                textTip.setVisible()
                textTip.text =
                    StringBuffer().append(getString(R.string.tips)).append("\n")
                        .append(getString(R.string.clear_dev_up)).append("\n")
                        .append(getString(R.string.clear_dev_bellow)).toString()

                btnClearAll.apply {
                    text = (getString(R.string.clear_dev_all))
                    setOnClickListener {
                        presenter.clearLocal(ClearLocalBean(beans, 1))
                    }
                }
                btnClearOnly.apply {
                    text = getString(R.string.clear_dev_only)
                    setOnClickListener {
                        presenter.clearLocal(ClearLocalBean(beans, 2))
                    }
                }
            }

            clearDialogView
        }.also {
            it?.show()
        }
    }

    /**
     * Shows the progress dialog and hands selectedRouters to the presenter. With isDialogShowing
     * true it first removes the Wi-Fi form, which must have been shown earlier.
     */
    fun startAddingDevices(isDialogShowing: Boolean = false) {
        if (isDialogShowing) {
            setEditFragmentVisible(false)
        }
        showCustomMsgDialog(
            getString(R.string.global_configing),
            20
        )
        presenter.addDevices(selectedRouters)
    }

    /** The Wi-Fi form cleared the devices' own configuration: the add goes ahead, and its end submits the form. */
    fun finishSetting() = startAddingDevices()

    override fun getContentViewResId(): Int {
        return R.layout.activity_add_device
    }

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.back_main)
        isRouterMode =
            NetworkHelper.getInstance().hasMeshOrRouter()
        checkedPositions = SparseBooleanArray()
        intent.extras?.let {
            it.getSerializable("addType")?.let { serial ->
                routerList = serial as MutableList<RouterBean>
            }
            isAddProject = it.getBoolean("isAddProject")
        }
        // Sorting must come before the adapter and checkedPositions are used, as both address
        // items by index.
        routerList.sortWith { bean2, bean3 ->
            bean2.mac.compareTo(bean3.mac)
        }
        mAdapter = FindDeviceAdapter(this.routerList)
        // Nothing is checked yet and routerChecked is false. So outside router mode any item
        // enables the select-all controls, and in router mode only a non-router does.
        var hasSelectableDevices = false
        for (i in routerList.indices) {
            val option = routerList[i]
            if (mAdapter.isItemSelectable(option, i)) {
                hasSelectableDevices = true
                break
            }
        }
        binding.layoutHeader.textTitle.text = "${getString(R.string.isp_device_list)}(${routerList.size})"
        binding.recyclerDevices.apply {
            setHasFixedSize(true)
            adapter = mAdapter
        }
        binding.layoutChoice.isEnabled = hasSelectableDevices
        binding.textChooseAll.isEnabled = hasSelectableDevices
        binding.cbChooseAll.isEnabled = hasSelectableDevices

        // Listeners come first because selectAllDevices calls the select-all listener with !!, and
        // that call fills selectedRouters for the first time.
        bindListeners()
        mAdapter.selectAllDevices()
    }

    override fun createPresenter(): ProjectSharePresenter {
        return ProjectSharePresenter(this)
    }

    /**
     * Wraps the serial of each selected device in a ClearDevBean, in selection order; an empty
     * selection gives an empty list.
     */
    fun getClearDevBeans(): List<ClearDevBean> {
        val clearBeans: MutableList<ClearDevBean> = mutableListOf()
        for (bean in selectedRouters) {
            clearBeans.add(ClearDevBean(bean.sn))
        }
        return clearBeans
    }

    /**
     * Example: in a project flow with 3 selected and 3 added, it sends add_num 3 and key_add true;
     * 2 of 3 sends key_add false. Outside a project flow it opens the main screen instead.
     */
    fun onAddFinished() {
        hideDialog()
        binding.btnConfirm.isEnabled = true
        if (binding.fragmentView.isVisible) {
            setEditFragmentVisible(false)
        }
        when (addedCount) {
            0 -> {
                ToastUtils2.showToast(getString(R.string.no_add_des))
            }

            else -> {
                if (isAddProject) {
                    val bundle = Bundle()
                    bundle.putInt("add_num", addedCount)
                    bundle.putBoolean("key_add", addedCount == selectedRouters.size)
                    toNextActivity(AddDeviceResultActivity::class.java, bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("key_pro_sta", true)
                    toNextActivity(RouterMainActivity::class.java, bundle)
                }
            }
        }
    }

    /**
     * While the Wi-Fi form is open, the form is submitted first; otherwise the add finishes now.
     */
    override fun onAddNumberChanged(count: Int) {
        addedCount = count
        if (binding.fragmentView.isVisible) {
            if (::mFgtEdit.isInitialized) {
                mFgtEdit.submitWirelessConfig()
            }
        } else {
            onAddFinished()
        }
    }

    /**
     * Each show builds a fresh fragment with the current wrouterCount. Hiding removes the fragment
     * made by the last show, so a show must come first.
     */
    fun setEditFragmentVisible(visible: Boolean) {
        binding.fragmentView.setVisibleOrGone(visible)
        if (visible) {
            mFgtEdit = WirelessSettingFragment.newInstance(false, wrouterCount)
            supportFragmentManager.beginTransaction()
                .replace(R.id.mRelBottom, mFgtEdit)
                .commit()
        } else {
            supportFragmentManager.beginTransaction().remove(mFgtEdit).commit()
        }
    }

    override fun onRequestFinished() {
        hideDialog()
    }

    /**
     * The app-wide device lists are cleared only when the screen is finishing; a stop caused by
     * another screen keeps them.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            mApp.routerBeans = null
            mApp.cachedRouterBeans = null
        }
    }

    /**
     * Only a true result closes the clear dialog and restarts the add; false leaves both as they
     * are.
     */
    override fun onConfirmDialogResult(isCloud: Boolean) {
        if (isCloud) {
            dialog?.dismiss()
            startAddingDevices()
        }
    }

    companion object

    /**
     * Told after each selection change whether every selectable item is checked.
     */
    interface OnSelectAllListener {
        fun onSelectAllChanged(isAllSelected: Boolean)
    }

    /**
     * Row check state lives in the activity's checkedPositions. routerChecked records that a
     * router is checked, so the other routers are blocked.
     */
    inner class FindDeviceAdapter(list: List<RouterBean>?) :
        BaseQuickAdapter<RouterBean, BaseViewHolder>(R.layout.item_add_devices_list, list) {
        private var selectAllListener: OnSelectAllListener? = null
        /**
         * Direction of the current drag stroke, or -1 when no stroke is running; a change of
         * direction starts a new stroke.
         */
        private var dragDirection = -1
        /**
         * State applied to every row of the current stroke: the opposite of the first row's state.
         */
        private var dragChecked = false
        /**
         * True while a router is checked outside router mode; it makes the other routers
         * unselectable.
         */
        private var routerChecked = false

        /**
         * Selects all when any selectable item is unchecked, and otherwise clears all.
         * Selectability is asked with -1, and routerChecked turns true on the first router
         * selected, so later routers are skipped. Example: with [router A, AP B, router C] and
         * nothing checked, A is checked and sets routerChecked, B is checked, and C is now
         * unselectable and stays unchecked. Pressing again finds no unchecked selectable item,
         * resets routerChecked and clears all three.
         */
        fun selectAllDevices() {
            var shouldSelectAll: Boolean = false
            for (i in routerList.indices) {
                val bean = routerList[i]
                if (!checkedPositions!![i] && isItemSelectable(bean, -1)) {
                    shouldSelectAll = true
                    break
                }
            }
            // Resetting first lets the second loop treat routers as selectable again, so the
            // checked router gets unchecked too.
            if (!shouldSelectAll) {
                routerChecked = false
            }
            for (i in routerList.indices) {
                val element = routerList[i]
                if (isItemSelectable(element, -1)) {
                    checkedPositions!!.put(i, shouldSelectAll)
                    if (!isRouterMode && shouldSelectAll && TextUtils.equals(element.type, "router")) {
                        routerChecked = true
                    }
                }
            }
            selectAllListener!!.onSelectAllChanged(shouldSelectAll)
            notifyDataSetChanged()
        }

        /**
         * Reports true only if every item that is selectable when asked with -1 is checked; an
         * empty list reports true.
         */
        private fun updateSelectAll() {
            for (i in routerList.indices) {
                val element = routerList[i]
                if (checkedPositions!![i] || !isItemSelectable(element, -1)) {
                    continue
                }
                selectAllListener!!.onSelectAllChanged(false)
                return
            }
            selectAllListener!!.onSelectAllChanged(true)
        }

        /**
         * -1 ends the stroke. 0 and 1 are the only accepted directions; any other value, or an
         * index out of range, is ignored. Example: a stroke starting on an unchecked row sets
         * dragChecked true, and every selectable row it passes becomes checked.
         */
        fun onDragSelect(dragDirect: Int, index: Int) {
            if (dragDirect == -1) {
                dragDirection = dragDirect
                return
            }
            if (dragDirect != 0 && dragDirect != 1) return
            if (index >= routerList.size || index < 0) return
            val element: RouterBean = routerList[index]
            if (dragDirection != dragDirect) {
                dragDirection = dragDirect
                dragChecked = !checkedPositions!![index]
            }
            // Asked with the real index, so the stroke can still uncheck a router that is already
            // checked.
            if (isItemSelectable(element, index)) {
                if (TextUtils.equals(element.type, "router")) {
                    routerChecked = dragChecked
                }
                checkedPositions!!.put(index, dragChecked)
                updateSelectAll()
                notifyDataSetChanged()
            }
        }

        /**
         * A router also flips routerChecked. For a row that can't be selected, a toast gives the
         * router-mode message, the one-router limit message, or both.
         */
        fun toggleItem(index: Int) {
            val option: RouterBean = routerList[index]
            if (isItemSelectable(option, index)) {
                val checked = checkedPositions!![index]
                if (TextUtils.equals(option.type, "router")) {
                    routerChecked = !checked
                }
                checkedPositions!!.put(index, !checked)
                updateSelectAll()
                notifyDataSetChanged()
            } else {
                if (isRouterMode) {
                    ToastUtils2.showToast(R.string.add_router_under_mesh)
                }
                if (routerChecked) {
                    ToastUtils2.showToast(R.string.add_router_limit)
                }
            }
        }

        override fun convert(helper: BaseViewHolder, current: RouterBean) {
            // A checked row keeps its box enabled even when it is no longer selectable, so a
            // checked router can still be cleared.
            helper.getView<CheckBox>(R.id.checkBox)
                .isEnabled =
                checkedPositions!![helper.adapterPosition] || isItemSelectable(current, -1)
            // The type icon shows while the product photo loads and when loading fails.
            Glide.with(mContext)
                .load(mApp.getPhysicalImage(current.product))
                .error(CommonUtils.getDeviceIcon(current.product, current.type))
                .placeholder(CommonUtils.getDeviceIcon(current.product, current.type))
                .into(helper.getView<View>(R.id.iv_product) as ImageView)
            helper.setText(R.id.tv_product, current.product)
                .setText(R.id.tv_mac, current.mac.uppercase())
                .setChecked(R.id.checkBox, checkedPositions!![helper.adapterPosition])
        }

        fun getCheckedRouters(): List<RouterBean> {
            // Side effect: wrouterCount is reset and recounted each time the selection snapshot is
            // taken.
            wrouterCount = 0
            val allList: MutableList<RouterBean> = mutableListOf()
            for ((index, item) in routerList.withIndex()) {
                if (checkedPositions!![index]) {
                    if (item.sub_type == "wrouter" || item.sub_type == "wrouter_child") {
                        wrouterCount++
                    }
                    allList.add(item)
                }
            }
            return allList
        }

        /**
         * Once a router is checked, or in router mode, routers other than an already checked one can't be selected.
         */
        fun isItemSelectable(option: RouterBean, position: Int): Boolean {
            if (!routerChecked && !(isRouterMode)) {
                return true
            } else {
                // With -1 the checked test is skipped, so callers passing -1 treat every router as
                // blocked while the rule applies. Passing the real index keeps the checked router
                // itself selectable.
                if (position != -1) {
                    if (TextUtils.equals(option.type, "router")) {
                        if (checkedPositions!![position]) {
                            return true
                        }
                    }
                }
                return !TextUtils.equals(option.type, "router")
            }
        }

        fun setSelectAllListener(selectAllListener: OnSelectAllListener?) {
            this.selectAllListener = selectAllListener
        }
    }
}
