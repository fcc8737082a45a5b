/*
 * Loads the VLAN settings of one or more access points, whose serials arrive in the intent, lets
 * the user edit PVID, management VLAN and each LAN port's trunk or access mode and port VLAN, and
 * sends a batch update after a confirm dialog. initActivity binds two adapters to one shared items
 * list, asks the presenter for the config and shows skeleton placeholders. onDataLoaded fills the
 * fields and items, then updateViews rebinds both lists. saveData validates and builds a
 * DevBatchBody; the dialog's confirm button calls presenter.setVlanConfig, and setSuccess or
 * errorResult close the dialogs. When vlanMode is 1, editing is locked and only the status is
 * sent.
 */
package com.renrorex.ims.activity.router.apvlan.vlansetting

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.APVlanBody
import com.renrorex.ims.network.bean.DevBatchBody
import com.renrorex.ims.network.bean.DevVlanResponse
import com.renrorex.ims.widget.LabelEditText
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import com.renrorex.ims.widget.VlanEditText
import databinding.VlanSettingBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import app.util.CommonUtils
import vlan.VlanSettingPresenter
import vlan.VlanSettingView

/**
 * Receives the presenter callbacks onDataLoaded, setSuccess and errorResult declared by
 * VlanSettingView.
 */
class VlanSettingActivity : BaseActivity<VlanSettingPresenter>(), VlanSettingView {

    private lateinit var mBinding: VlanSettingBinding
    private lateinit var ssidAdapter: SsidAdapter
    private lateinit var lanAdapter: LanAdapter

    /**
     * Serials of the selected devices; more than one switches to batch mode, which changes the
     * notice text, the defaults set in onDataLoaded and the body built in saveData.
     */
    private var selectedIds = mutableListOf<String>()

    /**
     * When 1, every editing control stays disabled and saveData takes its status-only branch.
     */
    private var vlanMode = 0

    /**
     * Mirrors the switch and is read by both adapters at bind time, so it must be updated before
     * the lists are rebound.
     */
    private var enabled = true

    /**
     * Set when a device reports more than one trunk_port entry; in batch mode it decides whether a
     * LAN1 item exists and is sent.
     */
    private var hasSecondTrunk = false

    /**
     * One list backs both adapters, so position i means the same LAN port in the port list and in
     * the port VLAN list.
     */
    private val items = mutableListOf<InputItem>()

    /**
     * Stays null until a load succeeds; saveData does nothing while it is null.
     */
    private var vlanResponse: DevVlanResponse? = null

    override fun getContentViewResId() = R.layout.ap_vlan_setting

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_15A7CF)
        mBinding = VlanSettingBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // The same list is sent in both the load request and the save body.
        selectedIds = intent.getSerializableExtra(ApDetailActivity.EXTRA_KEYS.snKey) as MutableList<String>
        vlanMode = intent.getIntExtra(ApDetailActivity.EXTRA_KEYS.qvlanKey, 0)

        mBinding.tvQvlanTip.visibility = if (vlanMode == 1) View.VISIBLE else View.GONE
        // In batch mode the notice includes the device count.
        mBinding.tvNotice.text = if (selectedIds.size > 1) getString(R.string.ap_vlan_setting_batch_notice, selectedIds.size) else getString(R.string.wlan_clients_filter_not_supported)
        mBinding.tvBatchTip.visibility = if (selectedIds.size > 1) View.VISIBLE else View.GONE

        titleView = findViewById(R.id.title)
        backButton = findViewById(R.id.back_button)
        titleView?.text = getString(R.string.ap_vlan_setting_title)

        ssidAdapter = SsidAdapter(items)
        mBinding.rvPortVlan.layoutManager = LinearLayoutManager(mContext)
        ssidAdapter.bindToRecyclerView(mBinding.rvPortVlan)

        // The same items instance as ssidAdapter, so a trunk toggle here is seen by both lists.
        lanAdapter = LanAdapter(items)
        mBinding.rvLan.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        lanAdapter.bindToRecyclerView(mBinding.rvLan)

        mBinding.vlanSwitch.isChecked = true

        bindListeners()

        // The answer arrives in onDataLoaded or errorResult, and both re-enable the save button
        // that showSkeletonView disables.
        presenter.getVlanConfig(APVlanBody(selectedIds))

        showSkeletonView()
    }

    private var backButton: ImageButton? = null

    private var titleView: TextView? = null

    private fun bindListeners() {
        backButton?.setOnClickListener {
            onBackPressed()
        }
        mBinding.vlanSwitch.setOnClickListener {
            enabled = mBinding.vlanSwitch.isChecked
            updateViews(enabled)
        }
        mBinding.btnSave.setOnClickListener {
            saveData()
        }
        // Flips the port between trunk and access and locks or unlocks the VLAN field at the same
        // position in the other list; the field is only found while that row is laid out, hence
        // the nullable cast.
        lanAdapter.setOnItemClickListener { _, _, position ->
            if (enabled && vlanMode != 1) {
                items[position].isTrunk = !items[position].isTrunk
                val view = ssidAdapter.getViewByPosition(position, R.id.id_main_ssid_item_vlan)
                (view as? VlanEditText)?.setViewEnable(!items[position].isTrunk)
                lanAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Rebinding with the same list makes each row's convert re-read enabled, vlanMode and the
     * trunk flags.
     */
    private fun updateViews(check: Boolean) {
        mBinding.etPvid.setViewEnable(check && vlanMode != 1)
        mBinding.etManageVlan.setViewEnable(check && vlanMode != 1)
        mBinding.tvLanLabel.isEnabled = check && vlanMode != 1
        lanAdapter.setNewData(items)
        ssidAdapter.setNewData(items)
    }

    /**
     * Three paths: full validation when the switch is on and vlanMode is not 1, otherwise a
     * status-only body built from the loaded or default config.
     */
    private fun saveData() {
        if (vlanResponse == null) return
        if (mBinding.vlanSwitch.isChecked && vlanMode != 1) {
            val vlanList = mutableListOf<Int>()
            val trunkList = mutableListOf<Int>()
            var hasError = false

            // Empty text shows the empty tip; a value such as 0 or 4095 fails the 1 to 4094 range
            // and shows the range text.
            if (mBinding.etPvid.text.isEmpty()) {
                mBinding.etPvid.showErrorTip(R.string.common_empty_tip)
                hasError = true
            } else if (mBinding.etPvid.text.toInt() !in 1..4094) {
                mBinding.etPvid.showErrorText(getString(R.string.ap_vlan_setting_vlan_id_range, 1, 4094))
                hasError = true
            }

            if (mBinding.etManageVlan.text.isEmpty()) {
                mBinding.etManageVlan.showErrorTip(R.string.common_empty_tip)
                hasError = true
            } else if (mBinding.etManageVlan.text.toInt() !in 1..4094) {
                mBinding.etManageVlan.showErrorText(getString(R.string.system_vlan_range_1_4094, 1, 4094))
                hasError = true
            }

            // With one port its value comes from items rather than from the field view, and the
            // trunk flag is sent as 1 or 0.
            if (items.size == 1) {
                trunkList.add(if (items[0].isTrunk) 1 else 0)
                vlanList.add(items[0].vlanId.toInt())
            } else {
                var hasLan1Trunk = false
                // Each port value is read from its laid-out VLAN field; an invalid field adds
                // nothing to either list, which is fine because hasError then blocks the send.
                for (i in items.indices) {
                    val view = ssidAdapter.getViewByPosition(i, R.id.id_main_ssid_item_vlan)
                    val editText = view as VlanEditText
                    when {
                        editText.text.isEmpty() -> {
                            editText.showErrorTip(R.string.common_empty_tip)
                            hasError = true
                        }
                        editText.text.toInt() !in 1..4094 -> {
                            editText.showErrorText(getString(R.string.system_vlan_range_1_4094, 1, 4094))
                            hasError = true
                        }
                        else -> {
                            trunkList.add(if (items[i].isTrunk) 1 else 0)
                            vlanList.add(editText.text.toInt())
                        }
                    }
                    // With two ports at least one must be trunk; for example, LAN0 access and LAN1
                    // access gives a warning and nothing is sent, even if every field is valid.
                    if (items[i].isTrunk) hasLan1Trunk = true
                }
                if (!hasLan1Trunk && items.size > 1) {
                    ToastUtils2.showWarning(R.string.ap_vlan_setting_lan_check_tip)
                    return
                }
            }

            // Example: PVID 10, management VLAN 20, LAN0 trunk with VLAN 1 and LAN1 access with
            // VLAN 30 give trunk list [1, 0], VLAN list [1, 30] and status 1.
            if (!hasError) {
                val pvid = mBinding.etPvid.text.toInt()
                val managevlan = mBinding.etManageVlan.text.toInt()
                val basic = DevVlanResponse.VlanInfo.BasicInfo(pvid, managevlan)
                val wired = DevVlanResponse.VlanInfo.WireInfo(trunkList, vlanList)
                val body = DevBatchBody(selectedIds, 1, basic, wired, null)
                showConfirmDialog(body)
            }
        } else {
            // Reached when the switch is off or vlanMode is 1; the status comes from the switch.
            val status = if (mBinding.vlanSwitch.isChecked) 1 else 0
            if (selectedIds.size == 1) {
                // With a single device, the fetched basic and wired settings are sent back
                // unchanged with the new status.
                val basic = vlanResponse!!.data[0].basic
                val wired = vlanResponse!!.data[0].wired
                val body = DevBatchBody(selectedIds, status, basic, wired, null)
                showConfirmDialog(body)
            } else {
                // In batch mode, defaults are sent: LAN0 trunk on VLAN 1, LAN1 access on VLAN 1
                // when a second port was seen, and PVID and management VLAN 1.
                val trunkList = mutableListOf(1)
                val vlanList = mutableListOf(1)
                if (hasSecondTrunk) {
                    trunkList.add(0)
                    vlanList.add(1)
                }
                val basic = DevVlanResponse.VlanInfo.BasicInfo(1, 1)
                val wired = DevVlanResponse.VlanInfo.WireInfo(trunkList, vlanList)
                val body = DevBatchBody(selectedIds, status, basic, wired, null)
                showConfirmDialog(body)
            }
        }
    }

    override fun createPresenter() = VlanSettingPresenter(this)

    override fun onDataLoaded(response: DevVlanResponse?) {
        // Save is re-enabled and the skeleton removed even when the response is null.
        mBinding.btnSave.isEnabled = true
        hideSkeleton()
        if (response == null) return
        vlanResponse = response
        // For one device the screen shows its real state; wired array index 0 becomes LAN0 and
        // index 1 becomes LAN1, and a trunk value of 1 means trunk.
        if (selectedIds.size == 1) {
            mBinding.vlanSwitch.isChecked = response.data[0].status == 1
            enabled = response.data[0].status == 1
            mBinding.etPvid.setText(response.data[0].basic.pvid.toString())
            mBinding.etManageVlan.setText(response.data[0].basic.manage_vlan.toString())
            items.clear()
            val wired = response.data[0].wired
            // Without trunk_port data, items stays empty and no port rows are shown.
            if (wired != null && wired.trunk_port != null) {
                val trunkPort = response.data[0].wired!!.trunk_port
                val vlanId = response.data[0].wired!!.vlanid!!
                val lan1 = InputItem("LAN0", vlanId[0].toString(), trunkPort!![0] == 1)
                items.add(lan1)
                if (trunkPort.size > 1) {
                    hasSecondTrunk = true
                    val lan2 = InputItem("LAN1", vlanId[1].toString(), trunkPort[1] == 1)
                    items.add(lan2)
                }
            }
        } else {
            // In batch mode the devices' own values are not shown: everything defaults to 1 with
            // the switch on, and the response is only scanned for a second port.
            enabled = true
            mBinding.vlanSwitch.isChecked = true
            mBinding.etPvid.setText("1")
            mBinding.etManageVlan.setText("1")
            items.clear()
            for (i in response.data) {
                val wired = i.wired
                if (!(wired == null || wired.trunk_port == null)) {
                    val trunkPort = i.wired!!.trunk_port
                    if (trunkPort!!.size > 1) {
                        hasSecondTrunk = true
                    }
                }
            }
            val lan1 = InputItem("LAN0", "1", true)
            items.add(lan1)
            if (hasSecondTrunk) {
                val lan2 = InputItem("LAN1", "1", false)
                items.add(lan2)
            }
        }
        // The port VLAN section appears only when there are two ports.
        mBinding.layoutPortVlan.visibility = if (items.size > 1) View.VISIBLE else View.GONE
        updateViews(enabled)
    }

    override fun setSuccess() {
        hideConfigDialog()
        // The screen closes 1500 ms after a successful save.
        delayFinish(1500)
        ToastUtils2.showSuccess(R.string.common_success)
    }

    override fun errorResult(code: Int) {
        mBinding.btnSave.isEnabled = true
        hideSkeleton()
        hideConfigDialog()
        // Only this code closes the screen; for any other code the screen stays open so the user
        // can retry.
        if (code == 10183) {
            delayFinish(1500)
        }
    }

    /**
     * Nothing is sent until the right button is pressed; the left button only dismisses.
     */
    private fun showConfirmDialog(body: DevBatchBody) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val content = view.findViewById<TextView>(R.id.tv_content)
        title.setText(R.string.wds_peer_reboot)
        content.setText(R.string.common_confirm_next)

        DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(view)).setCancelable(false)
                .setGravity(Gravity.CENTER).setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
                .setContentBackgroundResource(R.drawable.dialog_button_cut_rbg).setOnClickListener { dialog, v ->
                    when (v.id) {
                        R.id.tv_left_btn -> {
                            dialog.dismiss()
                        }
                        R.id.tv_right_btn -> {
                            dialog.dismiss()
                            showSavingConfigDialog()
                            // The saving dialog stays up until setSuccess or errorResult hides it.
                            presenter.setVlanConfig(body)
                        }
                    }
                }.create().show()
    }

    /**
     * One row per port with an editable VLAN field; the fourth setData argument is true for every
     * row except the last. The text listener writes edits into items by layout position, so typed
     * values survive rebinds.
     */
    inner class SsidAdapter(data: MutableList<InputItem>) : BaseQuickAdapter<InputItem, BaseViewHolder>(R.layout.main_ssid_item, data) {
        override fun convert(helper: BaseViewHolder, item: InputItem) {
            val title = item.name + " " + getString(R.string.system_port_vlan)
            val vlanView = helper.getView<VlanEditText>(R.id.id_main_ssid_item_vlan)
            vlanView.setData(title, getString(R.string.ap_vlan_setting_vlan_hint, 1, 4094), item.vlanId.toString(), helper.layoutPosition != itemCount - 1)
            // Trunk ports keep their VLAN field locked, matching the toggle in bindListeners.
            vlanView.setViewEnable(enabled && vlanMode != 1 && !item.isTrunk)
            vlanView.setTextChangeListener { text ->
                items[helper.layoutPosition].vlanId = text
            }
        }

    }

    /**
     * A horizontal row of port names whose icons show trunk or access, blue when editable and grey
     * when locked.
     */
    inner class LanAdapter(data: MutableList<InputItem>) : BaseQuickAdapter<InputItem, BaseViewHolder>(R.layout.main_wlan_item, data) {
        override fun convert(helper: BaseViewHolder, item: InputItem) {
            helper.setText(R.id.id_main_wlan_item_name, item.name)
                    .setImageResource(R.id.id_main_wlan_item_icon, getIconId(item))
                    .setTextColor(R.id.id_main_wlan_item_name, resources.getColor(if (enabled && vlanMode != 1) R.color.color_101010 else R.color.color_BFBFBF))
                    .setGone(R.id.id_main_wlan_item_state, false).setGone(R.id.id_main_wlan_item_total, false)
        }

        private fun getIconId(item: InputItem): Int {
            return if (enabled && vlanMode != 1) {
                if (item.isTrunk) R.drawable.lan_trunk_blue_ic else R.drawable.lan_access_blue_ic
            } else {
                if (item.isTrunk) R.drawable.lan_trunk_grey_ic else R.drawable.lan_access_grey_ic
            }
        }
    }

    /**
     * Shows placeholders over the basic settings and both lists while loading; the fixed row
     * counts only shape the placeholders.
     */
    private fun showSkeletonView() {
        skeletonAttach(mBinding.layoutBasicSetting) { it.apply {
            addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.status_switch)
            addClassFilter(ViewFilter.FilterType.IGNORE_SELF, LabelEditText::class.java)
            addClassFilter(ViewFilter.FilterType.IGNORE_SELF, LinearLayout::class.java)
        } }
        skeletonAttach(mBinding.rvLan) { it.apply {
            itemLayoutRes(R.layout.main_wlan_item)
            rowCount(3)
            layoutManager(LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false))
            addClassFilter(ViewFilter.FilterType.IGNORE_SELF, LinearLayout::class.java)
            addClassFilter(ViewFilter.FilterType.IGNORE_SELF, RelativeLayout::class.java)
        } }
        skeletonAttach(mBinding.rvPortVlan) { it.apply {
            itemLayoutRes(R.layout.main_ssid_item)
            rowCount(3)
            addClassFilter(ViewFilter.FilterType.IGNORE_SELF, VlanEditText::class.java)
            addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.id_main_ssid_item_icon, R.id.id_main_ssid_item_name, R.id.id_main_ssid_item_state, R.id.id_main_ssid_item_ssid,
                    R.id.id_main_ssid_item_total)
        } }
        showSkeleton()
        mBinding.btnSave.isEnabled = false
    }

    /**
     * vlanId holds the text as typed and is turned into an Int only when saving.
     */
    data class InputItem(val name: String, var vlanId: String, var isTrunk: Boolean)
}
