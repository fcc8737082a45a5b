/*
 * Lets the user view, add and delete the VLANs of one switch, identified by the serial passed in
 * the intent. initActivity seeds vlanList from the RouterInfoBean extra and binds it to
 * VlanAdapter, which shares vlanList, checkedVlanIds and its own deletePosition with the
 * activity's click handlers. Adding runs parseInput to fill inputVlanIds, then filters out
 * existing IDs, checks the entry and per-request limits, and submits through
 * RequestManager.addDelVlan2; deleting sends one ID or the checked set through the same call. The
 * success callbacks are what change vlanList, after which the rows and the select-all and delete
 * controls are refreshed. The handlers keep VLAN1 out of checkedVlanIds and out of deletion.
 */
package com.renrorex.ims.activity.router.switchdetail.vlan

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CommonUtils
import app.util.toIntOrDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.VlanAddDelBody
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.InputDialog2
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityManageVlanIdBinding
import network.ApiCallback
import collection.CollectionUtils

/**
 * VLAN 管理：增删 VLAN、勾选批量删除、Access/Trunk/Hybrid 端口展示。
 */
class ManageVlanIdActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var mBinding: ActivityManageVlanIdBinding
    private var titleView: TextView? = null
    private var backButton: ImageButton? = null

    /** 当前设备已配置的 VLAN 列表（与服务器同步的本地快照） */
    private var vlanList: MutableList<RouterInfoBean.ManageConfig.SwitchConfig.Vlan> = mutableListOf()
    /**
     * Serial sent as body.sn in every add and delete request; it is read from the keySn extra, and
     * a missing extra becomes the text "null" because toString is called on a nullable String.
     */
    private var sn = ""
    /**
     * Inner class instance, so its convert reads checkedVlanIds directly from the activity.
     */
    private var adapter = VlanAdapter()
    /** 从输入框解析出的 VLAN ID 集合（待添加的候选） */
    private var inputVlanIds: ArrayList<Int> = arrayListOf()
    /** 交换机允许的最大 VLAN 总数，-1 表示不限 */
    private var vlanEntryMax = 0
    /**
     * Largest number of IDs one add request may carry; showAddVlanDialog only tests it when it is
     * non-zero, so 0 turns the check off.
     */
    private var createVlanOnce = 0
    /**
     * Comma-joined IDs for the next add request, set by the dialog's confirm handler just before
     * saveVlanConfig reads it.
     */
    private var addVlan: String? = null
    /**
     * Inclusive bounds that parseVlanIds applies to every typed ID, so 1 and 4095 are rejected.
     */
    private val maxVlanId = 4094
    private val minVlanId = 2
    /** 列表中已勾选、待批量删除的 VLAN ID */
    private var checkedVlanIds: ArrayList<Int> = arrayListOf()
    /**
     * True when support_list.remark_enable is 1; decides whether the input dialog offers a remark
     * and whether saveVlanConfig sends it.
     */
    private var remarkEnabled = false

    override fun getContentViewResId(): Int {
        return R.layout.activity_manage_vlan_id
    }

    /**
     * No presenter is used; every request goes straight through RequestManager.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Reads the intent and fills vlanList before the adapter receives it, then wires every
     * handler; the handlers index vlanList by adapter position, so the activity and adapter must
     * keep working on the same list handed over by setNewData.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_background)
        mBinding = ActivityManageVlanIdBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        titleView = findViewById(R.id.tv_tool_title)
        backButton = findViewById(R.id.ib_go_back)
        backButton?.setOnClickListener { onBackPressed() }

        sn = intent.getStringExtra("keySn").toString()
        titleView?.text = getText(R.string.device_detail_vlan_manager)

        val router = intent.getSerializableExtra("ROUTER_INFO") as RouterInfoBean
        loadRouterInfo(router)

        mBinding.rvVlan.adapter = adapter
        mBinding.rvVlan.layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(mBinding.rvVlan)
        adapter.setNewData(vlanList)

        // Select-all is enabled when some VLAN other than VLAN1 exists: [1] disables it, while [1,
        // 10] or [5] enables it.
        mBinding.cbSelectAll.isEnabled = vlanList.size > 1 || (vlanList.size == 1 && vlanList[0].vlan_ID != 1)
        mBinding.btnDeleteVlan.isEnabled = checkedVlanIds.size > 0

        mBinding.btnAddVlan.setOnClickListener {
            val entryMax = vlanEntryMax
            // Blocks the dialog once the list already holds vlanEntryMax entries; with a max of 8,
            // eight VLANs give the toast and seven open the dialog.
            if (entryMax != -1 && entryMax <= vlanList.size) {
                ToastUtils2.showToast(getString(R.string.vlan_config_successful_conf_vlanEntry_max))
            } else {
                showAddVlanDialog()
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val vlanId = vlanList[position].vlan_ID
            // VLAN1 rows ignore every child click, so that VLAN can be neither removed nor
            // checked.
            if (vlanId == 1) return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_remove_vlan -> {
                    // Single delete: the body carries only this ID in del_vlan, and the position
                    // lets the success callback remove exactly that row.
                    showCustomConfigMsgDialog(R.string.vlan_config_successful_deleting)
                    val vlanCfg = VlanAddDelBody.EditVlan()
                    vlanCfg.add_vlan = ""
                    vlanCfg.del_vlan = vlanList[position].vlan_ID.toString()
                    val body = VlanAddDelBody()
                    body.vlan_config = vlanCfg
                    body.sn = sn
                    sendDeleteVlan(body, position)
                    // Collapses the delete icon at once, before the request answers.
                    adapter.setDelete(-1)
                }
                R.id.cb_use_vlan, R.id.vlan_item_layout -> {
                    // Toggles membership, so a second tap on the same row unchecks it.
                    if (checkedVlanIds.contains(vlanList[position].vlan_ID)) {
                        checkedVlanIds.remove(vlanList[position].vlan_ID)
                    } else {
                        checkedVlanIds.add(vlanList[position].vlan_ID)
                    }
                    // 全选勾等于「可选 VLAN 均已选」；VLAN1 不可删，故比较时扣除 VLAN1
                    mBinding.cbSelectAll.setChecked(vlanList.size - 1 == checkedVlanIds.size)
                    mBinding.btnDeleteVlan.setEnabled(checkedVlanIds.size > 0)
                    // The label reads unselect-all only when the box is both checked and enabled;
                    // in every other case it reads select-all in gray.
                    mBinding.tvSelectAll.setText(
                        if (mBinding.cbSelectAll.isChecked()) {
                            if (mBinding.cbSelectAll.isEnabled()) R.string.network_unselect_all else R.string.network_select_all
                        } else {
                            R.string.network_select_all
                        }
                    )
                    mBinding.tvSelectAll.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            if (mBinding.cbSelectAll.isChecked()) {
                                if (mBinding.cbSelectAll.isEnabled()) R.color.color_theme else R.color.color_btn_gray
                            } else {
                                R.color.color_btn_gray
                            }
                        )
                    )
                    // Rebinds every row so each checkbox re-reads checkedVlanIds in convert.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        mBinding.cbSelectAll.setOnClickListener {
            // Rebuilds the selection from scratch: checking selects every non-VLAN1 ID, unchecking
            // leaves it empty.
            checkedVlanIds.clear()
            if (mBinding.cbSelectAll.isChecked) {
                for (i in vlanList.indices) {
                    if (vlanList[i].vlan_ID != 1) {
                        checkedVlanIds.add(vlanList[i].vlan_ID)
                    }
                }
            }
            mBinding.tvSelectAll.setText(
                if (mBinding.cbSelectAll.isChecked()) {
                    if (mBinding.cbSelectAll.isEnabled()) R.string.network_unselect_all else R.string.network_select_all
                } else {
                    R.string.network_select_all
                }
            )
            mBinding.btnDeleteVlan.setEnabled(checkedVlanIds.size > 0)
            mBinding.tvSelectAll.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (mBinding.cbSelectAll.isChecked()) {
                        if (mBinding.cbSelectAll.isEnabled()) R.color.color_theme else R.color.color_btn_gray
                    } else {
                        R.color.color_btn_gray
                    }
                )
            )
            adapter.notifyDataSetChanged()
        }

        // Tapping the label acts like tapping the box, so both run through the listener above.
        mBinding.tvSelectAll.setOnClickListener { mBinding.cbSelectAll.performClick() }

        // Long-press reveals the delete icon for any row except VLAN1. Returning true consumes the
        // event.
        adapter.setOnItemChildLongClickListener { _, _, position ->
            if (vlanList[position].vlan_ID != 1) {
                // setDelete redraws the list so that only this row's delete layout shows; a later
                // long-press on another row moves it there.
                adapter.setDelete(position)
            }
            true
        }

        // Sends every checked ID in one request.
        mBinding.btnDeleteVlan.setOnClickListener {
            deleteCheckedVlans()
        }
    }

    /**
     * Copies the VLANs and the support limits out of the router snapshot; it runs once, before the
     * adapter is bound.
     */
    private fun loadRouterInfo(router: RouterInfoBean) {
        router.manage_config?.switch_config?.vlan?.let { vlanList.addAll(it) }
        vlanEntryMax = router.manage_config.support_list.vlan_entry_max
        createVlanOnce = router.manage_config.support_list.create_vlan_once
        remarkEnabled = router.manage_config.support_list.remark_enable == 1
    }

    /**
     * The confirm handler keeps the dialog open on bad input or a limit breach, and closes it only
     * after the add request has been started.
     */
    private fun showAddVlanDialog() {
        val dialog = InputDialog2(mContext, remarkEnabled)
        dialog.setConfirmListener { vlanInput, remark ->
            if (!parseInput(vlanInput)) {
                ToastUtils2.showErrorToast(R.string.vlan_toast1)
            } else {
                // Removes IDs that already exist from inputVlanIds while building the comma list,
                // so both the payload and the later success update cover only new IDs.
                val payload = StringBuffer()
                // Counted before filtering, so the per-request limit applies to everything typed,
                // including IDs that already exist.
                val addTotal = inputVlanIds.size
                val it = inputVlanIds.iterator()
                while (it.hasNext()) {
                    val id = it.next()
                    var duplicate = false
                    for (vlan in vlanList) {
                        if (vlan.vlan_ID == id) {
                            duplicate = true
                            break
                        }
                    }
                    if (duplicate) {
                        it.remove()
                    } else {
                        payload.append(id).append(",")
                    }
                }
                if (payload.isNotEmpty()) {
                    // Trims the trailing comma: "10,11," becomes "10,11".
                    payload.delete(payload.length - 1, payload.length)
                }
                // Example: a max of 8 with 5 existing and 4 new IDs gives 9 > 8, so nothing is
                // sent; a max of -1 skips the test.
                if (vlanEntryMax != -1 && vlanEntryMax < vlanList.size + inputVlanIds.size) {
                    ToastUtils2.showTipToast(getString(R.string.vlan_config_successful_vlanEntry_max, vlanEntryMax.toString()))
                } else if (createVlanOnce != 0 && createVlanOnce < addTotal) {
                    ToastUtils2.showTipToast(getString(R.string.vlan_config_successful_createVlanOnce_max, createVlanOnce.toString()))
                } else {
                    addVlan = payload.toString()
                    // Spaces are stripped from the remark before it is sent.
                    saveVlanConfig(remark.replace(" ", ""))
                    dialog.dismiss()
                    CommonUtils.hideKeyboard(this)
                }
            }
        }
        dialog.setCancelListener {
            CommonUtils.hideKeyboard(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds an add-only body from addVlan, attaches the remark only when remarks are supported,
     * and shows the saving dialog until the callback closes it.
     */
    private fun saveVlanConfig(remark: String) {
        showSavingConfigDialog()
        val vlanCfg = VlanAddDelBody.EditVlan()
        vlanCfg.add_vlan = addVlan
        vlanCfg.del_vlan = ""
        if (remarkEnabled) {
            vlanCfg.remark = remark
        }
        val body = VlanAddDelBody()
        body.vlan_config = vlanCfg
        body.sn = sn
        submitVlanConfig(body)
    }

    /**
     * On failure, a session error only closes the progress dialog and any other code shows the
     * failure dialog; vlanList is left unchanged in both cases.
     */
    private fun submitVlanConfig(body: VlanAddDelBody) {
        RequestManager.getInstance().addDelVlan2(body, object : ApiCallback<BaseResponse?>() {
            override fun onFailure(errorCode: Int) {
                if (ErrorCode.isSessionError(errorCode)) {
                    hideConfigDialog()
                } else {
                    showConfigFailedDialog(R.string.vlan_config_failed)
                }
            }

            override fun onSuccess(apiInfo: BaseResponse?) {
                // Builds the local entries from inputVlanIds, so that list must not be reparsed
                // between sending and this callback; each new entry carries only its ID and
                // remark.
                for (id in inputVlanIds) {
                    val vlan = RouterInfoBean.ManageConfig.SwitchConfig.Vlan()
                    vlan.vlan_ID = id
                    // The elvis fallback gives an empty remark when none was attached to the body.
                    vlan.remark = body.vlan_config?.remark ?: ""
                    vlanList.add(vlan)
                }
                // Sorting by ID keeps new entries in order: adding 5 to [1, 10] gives [1, 5, 10].
                vlanList.sortBy { it.vlan_ID }
                adapter.setNewData(vlanList)
                mBinding.cbSelectAll.setEnabled(vlanList.size > 1 || (vlanList.size == 1 && vlanList[0].vlan_ID != 1))
                mBinding.btnDeleteVlan.setEnabled(checkedVlanIds.size > 0)
                hideConfigDialog()
                ToastUtils2.showSuccessToast(R.string.vlan_config_success)
            }
        })
    }

    /**
     * Shared by single and batch deletion: a position of -1 means the checked set was sent, and
     * any other value is the row index of a single delete.
     */
    private fun sendDeleteVlan(body: VlanAddDelBody, position: Int) {
        RequestManager.getInstance().addDelVlan2(body, object : ApiCallback<BaseResponse?>() {
            override fun onFailure(errorCode: Int) {
                if (ErrorCode.isSessionError(errorCode)) {
                    hideConfigDialog()
                } else {
                    showConfigFailedDialog(R.string.add_vlan_delete_failed)
                }
            }

            override fun onSuccess(apiInfo: BaseResponse?) {
                hideConfigDialog()
                ToastUtils2.showSuccessToast(R.string.add_vlan_delete_success)
                // Batch path: drops every checked VLAN, clears the selection and resets the
                // select-all box and label to their unchecked look.
                if (position == -1) {
                    val removeIt = vlanList.iterator()
                    while (removeIt.hasNext()) {
                        val v = removeIt.next()
                        if (checkedVlanIds.contains(v.vlan_ID)) {
                            removeIt.remove()
                        }
                    }
                    checkedVlanIds.clear()
                    mBinding.cbSelectAll.isChecked = false
                    mBinding.tvSelectAll.setText(R.string.network_select_all)
                    mBinding.tvSelectAll.setTextColor(ContextCompat.getColor(mContext, R.color.color_btn_gray))
                } else {
                    // Also unchecks the deleted row if it was checked, so the delete button below
                    // reflects only the remaining checks.
                    if (checkedVlanIds.contains(vlanList[position].vlan_ID)) {
                        checkedVlanIds.remove(vlanList[position].vlan_ID)
                    }
                    vlanList.removeAt(position)
                }
                // Refreshes the rows and recomputes select-all and delete enablement with the same
                // rules as initActivity.
                adapter.setNewData(vlanList)
                mBinding.cbSelectAll.setEnabled(vlanList.size > 1 || (vlanList.size == 1 && vlanList[0].vlan_ID != 1))
                mBinding.btnDeleteVlan.setEnabled(checkedVlanIds.size > 0)
            }
        })
    }

    private fun deleteCheckedVlans() {
        showCustomConfigMsgDialog(R.string.vlan_config_successful_deleting)
        // IDs are joined in the order they were checked, for example "20,7".
        val idsStr = checkedVlanIds.joinToString(",")
        val vlanCfg = VlanAddDelBody.EditVlan()
        vlanCfg.add_vlan = ""
        vlanCfg.del_vlan = idsStr
        val body = VlanAddDelBody()
        body.vlan_config = vlanCfg
        body.sn = sn
        sendDeleteVlan(body, -1)
    }

    /**
     * 解析 VLAN 输入：支持逗号分隔或「起始-结束」范围；合法 ID 落入 [inputVlanIds]。
     */
    private fun parseInput(input: String): Boolean {
        // Rejects empty input and any leading or trailing separator before parsing, so ",5" and
        // "5-" fail here.
        if (TextUtils.isEmpty(input) || input.startsWith(",") || input.startsWith("-")
            || input.endsWith(",") || input.endsWith("-")
        ) {
            return false
        }
        // Each parse starts from an empty list; the caller uses the IDs only after a true result.
        inputVlanIds = arrayListOf()
        // Any hyphen switches the whole text to range parsing, and commas are then handled inside
        // each part.
        return if (input.contains("-")) {
            parseRangeList(input.split(Regex("-")).toTypedArray(), input)
        } else {
            parseVlanIds(*input.split(Regex(",")).toTypedArray())
        }
    }

    /**
     * Adds each segment as an ID, skipping repeats, and stops at the first empty,
     * over-five-character or out-of-range segment; IDs added before that point stay in the list.
     */
    private fun parseVlanIds(vararg ids: String): Boolean {
        for (segment in ids) {
            if (TextUtils.isEmpty(segment) || segment.length > 5) {
                return false
            }
            val vlanId = segment.toInt()
            if (vlanId !in minVlanId..maxVlanId) {
                return false
            }
            if (!inputVlanIds.contains(vlanId)) {
                inputVlanIds.add(vlanId)
            }
        }
        return true
    }

    /**
     * Example: "3,5-8,20" splits into ["3,5", "8,20"]; 3 and 5 are added, then 8 and 20, then 6
     * and 7 fill the range, giving [3, 5, 8, 20, 6, 7].
     */
    private fun parseRangeList(parts: Array<String>, rawInput: String): Boolean {
        // 相邻两段依次构成「起始-结束」范围；段内含逗号时其余项按单个 ID 解析，靠近连字符的一项作为端点
        var i = 0
        while (i < parts.size - 1) {
            var low = parts[i]
            var high = parts[i + 1]
            // Rejects empty endpoints, as in "5--8", and commas touching a hyphen, such as "5,-8".
            if (TextUtils.isEmpty(low) || TextUtils.isEmpty(high)
                || low.startsWith(",") || high.startsWith(",")
                || low.endsWith(",") || high.endsWith(",")
                || rawInput.contains(",-") || rawInput.contains("-,")
            ) {
                return false
            }
            if (low.contains(",")) {
                val pieces = low.split(Regex(",")).toTypedArray()
                if (!parseVlanIds(*pieces)) {
                    return false
                }
                low = pieces[pieces.size - 1]
            }
            if (high.contains(",")) {
                val pieces = high.split(Regex(",")).toTypedArray()
                if (!parseVlanIds(*pieces)) {
                    return false
                }
                high = pieces[0]
            }
            // Validates and adds both endpoints, so a range's bounds obey the 2 to 4094 limits.
            if (!parseVlanIds(low) || !parseVlanIds(high)) {
                return false
            }
            var start = low.toInt()
            val end = high.toInt()
            // A reversed range such as 9-5 fails; an equal pair such as 7-7 adds only 7.
            if (start > end) {
                return false
            }
            // The pre-increment adds only the IDs strictly between the endpoints, since the
            // endpoints were added above: 10-13 adds 11 and 12.
            while (++start < end) {
                if (!inputVlanIds.contains(start)) {
                    inputVlanIds.add(start)
                }
            }
            // Advancing by one makes consecutive pairs share an endpoint, so "2-5-9" covers 2
            // through 9.
            i++
        }
        return true
    }

    /**
     * Binds one row per VLAN, taking the check state from the activity's checkedVlanIds and the
     * visible delete layout from its own deletePosition.
     */
    inner class VlanAdapter :
        BaseQuickAdapter<RouterInfoBean.ManageConfig.SwitchConfig.Vlan, BaseViewHolder>(R.layout.item_vlan_layout) {

        /** 当前显示删除图标的行下标，-1 表示未展开 */
        private var deletePosition = -1

        override fun convert(
            helper: BaseViewHolder,
            item: RouterInfoBean.ManageConfig.SwitchConfig.Vlan
        ) {
            val deleteTrash: ImageView = helper.getView(R.id.iv_remove_vlan)
            val checkBox: CheckBox = helper.getView(R.id.cb_use_vlan)

            // VLAN1's trash icon and checkbox are disabled, matching the early return in the click
            // handler.
            deleteTrash.isEnabled = item.vlan_ID != 1
            checkBox.isEnabled = item.vlan_ID != 1

            val accessPortLabel = formatPorts(item.access_ports)
            val trunkPortLabel = formatPorts(item.trunk_ports)
            val hybridPortLabel = formatPorts(item.hybrid_ports)

            checkBox.isChecked = checkedVlanIds.contains(item.vlan_ID)

            // setGone takes a visibility flag, so the remark and each port line show only when
            // non-empty; the divider is hidden on the last row.
            helper.setText(R.id.tv_vlanId, "VLAN${item.vlan_ID}")
                .setVisible(R.id.delete_layout, mData.indexOf(item) == deletePosition)
                .setVisible(R.id.divider_vlan, mData.size - 1 != helper.layoutPosition)
                .setGone(R.id.tv_remark, !item.remark.isEmpty())
                .setGone(R.id.tv_access_port, !accessPortLabel.isEmpty())
                .setGone(R.id.tv_trunk_port, !trunkPortLabel.isEmpty())
                .setGone(R.id.tv_hybrid_port, !hybridPortLabel.isEmpty())
                .setText(R.id.tv_remark, item.remark)
                .setText(R.id.tv_access_port, "Access：$accessPortLabel")
                .setText(R.id.tv_trunk_port, "Trunk：$trunkPortLabel")
                .setText(R.id.tv_hybrid_port, "Hybrid：$hybridPortLabel")
                .addOnClickListener(R.id.vlan_item_layout)
                .addOnClickListener(R.id.cb_use_vlan)
                .addOnClickListener(R.id.iv_remove_vlan)
                .addOnLongClickListener(R.id.vlan_item_layout)
        }

        /**
         * Port strings that are not numbers become -1 before CollectionUtils.toStringList turns
         * the list into display text; null or empty input gives an empty label, which hides that
         * port line.
         */
        fun formatPorts(ports: List<String>?): String {
            if (ports == null || ports.isEmpty()) {
                return ""
            }
            val portNumbers = ArrayList<Int>()
            for (port in ports) {
                portNumbers.add(port.toIntOrDefault(-1))
            }
            return joinPortLabels(CollectionUtils.toStringList(portNumbers))
        }

        /**
         * Prefixes each entry with the role_port string and separates entries with a full-width
         * comma, so ["1", "3"] gives <role_port>1，<role_port>3.
         */
        private fun joinPortLabels(display: List<String>?): String {
            val labels = StringBuilder()
            if (display != null) {
                for (i in display.indices) {
                    labels.append(mContext.getString(R.string.role_port)).append(display[i])
                    if (i < display.size - 1) {
                        labels.append("，")
                    }
                }
            }
            return labels.toString()
        }

        /**
         * Passing -1 hides every delete layout and any row index shows that row's; each call
         * redraws all rows.
         */
        fun setDelete(position: Int) {
            deletePosition = position
            notifyDataSetChanged()
        }

        /**
         * Read by dispatchTouchEvent to learn whether a delete icon is shown.
         */
        fun getDelete(): Int {
            return deletePosition
        }
    }

    /**
     * While a row's delete icon is shown, a down-touch outside that icon only collapses it and is
     * not dispatched further. Every other touch is dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only down-touches are examined; every other action passes straight to super.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            if (adapter.getDelete() != -1) {
                val deletePosition = adapter.getDelete()
                // Looks up the trash icon of the expanded row, which CommonUtils.isTouchInView
                // then tests against this touch.
                val deleteView = adapter.getViewByPosition(deletePosition, R.id.iv_remove_vlan)
                if (CommonUtils.isTouchInView(deleteView, ev)) {
                    // In this branch the icon is collapsed and false is returned without calling
                    // super, so the view hierarchy never receives this down-touch.
                    adapter.setDelete(-1)
                    false
                } else {
                    super.dispatchTouchEvent(ev)
                }
            } else {
                super.dispatchTouchEvent(ev)
            }
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    companion object
}
