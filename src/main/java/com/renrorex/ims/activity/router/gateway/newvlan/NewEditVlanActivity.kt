/*
 * Handles adding a new router VLAN or editing an existing one, and deleting it, by sending a
 * VlanModifyBody through the presenter. initActivity reads the extras and takes the edited entry
 * out of the config's vlan list, so the remaining names, IDs and subnets drive the duplicate and
 * overlap checks. onRangesLoaded narrows the allowed ID range for the device model. handleSave
 * checks every field, shows all field errors together and submits only if none failed.
 * onSaveResult closes the screen with RESULT_OK after a short delay.
 */
package com.renrorex.ims.activity.router.gateway.newvlan

import kotlinx.coroutines.MainScope
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.util.setVisibleOrGone
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.VlanRange
import com.renrorex.ims.network.bean.router.VlanBean
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ConfirmDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.NewEditVlanBinding
import kotlin.LazyThreadSafetyMode

class NewEditVlanActivity : BaseActivity<NewEditVlanPresenter>(), NewEditVlanView {

    /**
     * The first access inflates the layout and calls setContentView, so the binding is first used
     * from setupTitleBar, after the extras are read.
     */
    private val binding: NewEditVlanBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NewEditVlanBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * A non-negative value is the position removed from vlanConfig.vlan in initActivity. It
     * chooses op 0 or 1, the title and whether the delete button shows.
     */
    private var vlanIndex = -1   // -1 表示新增
    private var vlanConfig: VlanConfigBean? = null
    private var editingVlan: VlanBean? = null
    private var sn = ""
    private var devMode = ""
    private var isLocal: Boolean = false
    // 已有名称 / 已有 VLAN ID 列表（新增和编辑都用，编辑时排除自身）
    private val vlanNames = ArrayList<String>()
    private val vlanIds = ArrayList<Int>()
    /**
     * These defaults hold until onRangesLoaded finds a matching range, and stay if it finds none.
     */
    private var minVlan = 2
    private var maxVlan = 4090
    /**
     * Set when the IP/mask pair fails a subnet check. The first later edit to either field clears
     * the other field's error and resets the flag, so only that first edit clears anything.
     */
    private var clearPending: Boolean = false

    override fun getContentViewResId(): Int = R.layout.new_edit_vlan

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.background)
        intent.extras?.let { bundle ->
            isLocal = bundle.getBoolean("local", false)
            vlanIndex = bundle.getInt("index", -1)
            // Stays null if the extra is missing, and then sn and the name/ID lists stay empty.
            vlanConfig = bundle.getSerializable("vlanConfigBean") as VlanConfigBean?
            devMode = bundle.getString("devMode", "")
            vlanConfig?.let {
                sn = it.sn
                if (vlanIndex != -1) {
                    // removeAt changes the config's own list, so this VLAN's name, ID and subnet
                    // are left out of the checks in handleSave. The !! throws if the config has no
                    // vlan list.
                    editingVlan = it.vlan!!.removeAt(vlanIndex)
                    // The LAN list is emptied because this bean is sent again as the old entry in
                    // the modify and delete bodies.
                    editingVlan?.lan = ArrayList()
                }
                vlanConfig?.vlan?.forEach { v ->
                    vlanNames.add(v.name)
                    vlanIds.add(v.vlan)
                }
            }
        }

        setupTitleBar()
        setupForm()
        setupListeners()
    }

    override fun createPresenter(): NewEditVlanPresenter = NewEditVlanPresenter(this)

    override fun dismissLoading() {
        hideConfigDialog()
    }

    override fun onRangesLoaded(mRangeList: MutableList<VlanRange>) {
        // Sorting by model_renrorex fixes which entry each find() below returns when several match.
        mRangeList.sortWith { range, range1 -> range.model_renrorex.compareTo(range1.model_renrorex) }
        // 先查找model_ipcom或model_tenda为default且dev_type为router的对象
        val defaultRange = mRangeList.find { range ->
            range.dev_type == "router" && (range.model_renrorex == "default" || range.model_tenda == "default")
        }
        // The default range is applied first so that a device-specific match found below can
        // override it.
        defaultRange?.let {
            minVlan = it.min_vlan
            maxVlan = it.max_vlan
        }

        // 查找model字段与devMode相等（找不到时devMode包含model字段）且dev_type为router的对象
        val deviceRange = mRangeList.find { range ->
            range.dev_type == "router" && ((range.model_renrorex.isNotEmpty() && devMode.equals(range.model_renrorex, ignoreCase = true) )||
                    (range.model_tenda.isNotEmpty() && devMode.equals(range.model_tenda, ignoreCase = true)))
        } ?: mRangeList.find { range ->
            range.dev_type == "router" && ((range.model_renrorex.isNotEmpty() && devMode.contains(range.model_renrorex, ignoreCase = true) )||
                    (range.model_tenda.isNotEmpty() && devMode.contains(range.model_tenda, ignoreCase = true)))
        }

        deviceRange?.let {
            minVlan = it.min_vlan
            maxVlan = it.max_vlan
        }
    }


    // ── Title ────────────────────────────────────────────────
    private fun setupTitleBar() {
        binding.titleBar.tvTitle.setText(if (vlanIndex == -1) R.string.vlan_add_new else R.string.vlan_edit)
        binding.titleBar.btnMenu.apply {
            // The delete button shows only when editing a non-local VLAN whose type is not 1.
            setVisibleOrGone(vlanIndex != -1 && !isLocal && (editingVlan == null || editingVlan?.type != 1))
            setImageResource(R.mipmap.ic_delete)
            isEnabled = true
        }
    }
    // ── Form ─────────────────────────────────────────────────
    private fun setupForm() {
        binding.apply {
            // In edit mode name and ID are locked. Local VLANs and type 1 VLANs also lock the IP,
            // mask and forwarding switch.
            if (vlanIndex != -1) {
                // 名称 / VLAN ID 编辑时保持不可用
                tvVlanName.setText(editingVlan?.name)
                etVlanId.setText("${editingVlan?.vlan}")
                lvVlanIpAddress.setText(editingVlan?.ip)
                lvVlanSubnetMask.setText(editingVlan?.mask)
                switchLanHardwareForwarding.setChecked(editingVlan?.exchange == 1)

                etVlanId.setDisable(R.color.line)
                tvVlanName.setDisable(R.color.line)
                if (isLocal || editingVlan?.type == 1) {
                    lvVlanIpAddress.setDisable(R.color.line)
                    lvVlanSubnetMask.setDisable(R.color.line)
                    switchLanHardwareForwarding.switchBtn.apply {
                        isEnabled = false
                        alpha = 0.5f
                    }
                }

            } else {
                // New VLANs start with hardware forwarding on.
                switchLanHardwareForwarding.setChecked(true)
            }

            // The save area is hidden for type 1 VLANs, so they can only be viewed.
            layoutBottom.setVisibleOrGone(!(editingVlan != null && editingVlan?.type ==1))
        }
    }


    // ── Listeners ─────────────────────────────────────────────
    private fun setupListeners() {
        ViewClickUtils.setClickListenersWithTag(binding.titleBar.btnBack, binding.titleBar.btnMenu, binding.btnSave) { view ->
            when (view) {
                binding.titleBar.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.titleBar.btnMenu -> showRemoveConfirmDialog()
                binding.btnSave -> handleSave()
            }
        }
        // clear pending on edit
        binding.lvVlanIpAddress.setTextChangeListener {
            // The mask error is cleared here because the subnet failure marked both fields.
            if (clearPending) {
                clearPending = false
                binding.lvVlanSubnetMask.clearError()
            }
        }
        binding.lvVlanSubnetMask.setTextChangeListener {
            if (clearPending) {
                clearPending = false
                binding.lvVlanIpAddress.clearError()
            }
        }
    }

    // ── Save ──────────────────────────────────────────────────
    private fun handleSave() {
        binding.apply {
        // ① 名称校验
        val name = tvVlanName.text.toString().trim()
        // Errors accumulate instead of returning early, so every invalid field shows its message
        // in one pass.
        var hasError = false

        if (name.isEmpty()) {
            tvVlanName.showErrorRes(R.string.wlan_edit_wpa_password_null)
            hasError = true
        } else if (vlanNames.contains(name)) {
            tvVlanName.showErrorRes(R.string.dhcp_vlan_name_duplicate)
            hasError = true
        } else if (name == "IPTV") {
            tvVlanName.showErrorRes(R.string.dhcp_vlan_name_iptv)
            hasError = true
        }

        // ② VLAN ID 校验
        val vlanIdInput = etVlanId.text
        // Input of only spaces becomes 0 and so fails the range check below. Empty input is caught
        // by the first branch.
        val vlanId =
            if (vlanIdInput.isBlank()) 0
            else vlanIdInput.toString().trim().toInt()

        when {
            etVlanId.text.isEmpty() -> {
                etVlanId.showErrorRes(R.string.wlan_edit_wpa_password_null)
                hasError = true
            }

            // With the default range 2..4090, the IDs 1 and 4091 both fail and show the current
            // bounds.
            vlanId > maxVlan || minVlan > vlanId -> {
                etVlanId.showErrorText(
                    getString(
                        R.string.dhcp_vlan_vlanid_range,
                        minVlan,
                        maxVlan
                    )
                )
                hasError = true
            }

            vlanId in vlanIds -> {
                etVlanId.showErrorRes(R.string.vlan_add_duplicate)
                hasError = true
            }
        }

        // ③ IP 地址校验

        var ipAddress = lvVlanIpAddress.text.toString()
        val ip = if (ipAddress.isEmpty()) {
            lvVlanIpAddress.showErrorRes(R.string.wlan_edit_wpa_password_null)
            hasError = true
            ""
        } else if (!DetectedDataValidation.isValidIp(ipAddress)) {
            lvVlanIpAddress.showErrorRes(R.string.dhcp_vlan_ipaddress_not_vaild)
            hasError = true
            ""
        } else {
            ipAddress
        }

        // ④ 子网掩码校验
        var subNetMask = lvVlanSubnetMask.text.toString()
        val mask = when {
            subNetMask.isEmpty() -> {
                lvVlanSubnetMask.showErrorRes(R.string.wlan_edit_wpa_password_null)
                hasError = true
                ""
            }

            !DetectedDataValidation.isValidMask(subNetMask) -> {
                lvVlanSubnetMask.showErrorRes(R.string.dhcp_vlan_mask_not_vaild)
                hasError = true
                ""
            }

            else -> {
                subNetMask
            }
        }

        // Subnet checks run only when the config exists and both values passed their format
        // checks. clearPending starts true when isSubnetAvailable returns false for the WAN, other
        // VLAN or br0 data.
        if (vlanConfig != null && DetectedDataValidation.isValidIp(ip) && DetectedDataValidation.isValidMask(mask)) {
            clearPending = !DetectedDataValidation.isSubnetAvailable(
                ip,
                mask,
                vlanConfig?.wanArr,
                vlanConfig?.vlan,
                vlanConfig?.br0
            )
            when (DetectedDataValidation.checkIpError(ipAddress, ip, mask)) {
                DetectedDataValidation.IpError.IP_GATEWAY_NOT_MATCH -> {
                    ToastUtils2.showError(R.string.network_lan_gateway_not_same)
                    clearPending = true
                }

                DetectedDataValidation.IpError.NETWORK_ADDRESS -> {
                    ToastUtils2.showError(R.string.dhcp_vlan_net_not_vaild)
                    clearPending = true
                }

                DetectedDataValidation.IpError.BROADCAST_ADDRESS -> {
                    ToastUtils2.showError(R.string.network_lan_broadcast_address_not_same_with_gateway)
                    clearPending = true
                }

                else -> Unit
            }
            // An empty error text marks both fields. Returning here skips submission even when no
            // field error was set.
            if (clearPending) {
                lvVlanIpAddress.showErrorText("")
                lvVlanSubnetMask.showErrorText("")
                return
            }
        }

        if (hasError) return

        // The bean is built from the trimmed name and the validated ID, IP and mask.
        val vlanBean = VlanBean().apply {
            this.name = name
            this.vlan = vlanId
            this.ip = ip
            this.mask = mask
            this.exchange = if (switchLanHardwareForwarding.isChecked()) 1 else 0
            // An edit keeps the old note, confId and status. The !! calls assume editingVlan was
            // set in initActivity.
            if (vlanIndex != -1) {
                this.note = editingVlan?.note
                this.lan = ArrayList()
                this.confId = editingVlan?.confId!!
                this.status = editingVlan?.status!!
            } else {
                // New VLANs are sent with status 1.
                this.status = 1
            }
        }
        val body = VlanModifyBody().apply {
            this.sn = this@NewEditVlanActivity.sn
            this.op =
                if (vlanIndex == -1) 0 else 1      // 0-add, 1-modify
            // A modify sends the old entry first and the new one second. An add sends only the new
            // one.
            this.vlanArr = if (vlanIndex == -1) listOf(vlanBean) else listOf(
                editingVlan,
                vlanBean
            )
        }

        // ⑤ 提交
        showSavingConfigDialog()
        // The second argument is false here and true on the delete path, which matches the
        // isDelete flag used in onSaveResult.
        presenter.modifyVlan(body, false)
        }
    }

    /**
     * Uses the name in the field, which is the edited VLAN's name because the field is locked in
     * edit mode.
     */
    private fun showRemoveConfirmDialog() {
        val vlanName: String = binding.tvVlanName.text.toString().trim()
        val dialog = ConfirmDialog(
            mContext,
            getString(R.string.common_confirm_title),
            getString(R.string.port_mirror_del_confirm_se, vlanName),
            getString(R.string.common_cancel),
            getString(R.string.network_connect_delete)
        ).apply {
            setContentSpan(vlanName)
            setCancelListener { dismiss() }
            setConfirmListener {
                dismiss()
                showSavingConfigDialog()
                val body = VlanModifyBody().apply {
                    // op 2 deletes. The body carries only the edited entry, with its LAN list
                    // emptied.
                    this.op = 2
                    this.sn = this@NewEditVlanActivity.sn
                    editingVlan!!.lan = ArrayList()
                    this.vlanArr = listOf(editingVlan!!)
                }
                presenter.modifyVlan(body, true)
            }
        }
        dialog.show()
    }

    override fun onSaveResult(isDelete: Boolean) {
        hideConfigDialog()
        ToastUtils2.showSuccess(if (isDelete) R.string.delete_success else R.string.set_success)
        // Waits 2000 ms on a new MainScope so the success toast is visible, then returns RESULT_OK
        // to the caller and finishes.
        ViewClickUtils.delayLaunch(MainScope(), 2000) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

}
