/*
 * Shows the router project's configuration screen: a grid of shortcuts that open other activities,
 * plus a speed-limit row that reads and writes the bandwidth mode of one main device. loadData
 * takes its flags and device list from the host RouterMainActivity and NetworkHelper, sets which
 * shortcuts are enabled, visible or selected, then calls loadSpeedControlInfo. That request fills
 * upLimit, downLimit and speedLimitMode and redraws the speed row through applySpeedEnabled and
 * updateSpeedViews. Picking a mode in showSpeedModeDialog updates the same fields and the row,
 * then posts them with saveSpeedControl. loadData runs only once both the view exists and
 * setVisibleToUser(true) has been called, in either order.
 */
package app.zendavio

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.createCustomDialog
import app.util.createRejectMatchingFilter
import app.util.limitInputLength
import app.util.setVisibleOrGone
import app.util.toIntOrDefault
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.homepage.project.modify.ModifyProjectNameActivity
import com.renrorex.ims.activity.mesh.networkconfig.MeshWanConfigListActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.router.aproam.RoamOptimizeActivity
import com.renrorex.ims.activity.router.apvlan.ApListActivity
import com.renrorex.ims.activity.router.devicepwd.DevicePasswdActivity
import com.renrorex.ims.activity.router.globalrf.GlobalRFActivity
import com.renrorex.ims.activity.router.guest.GuestNetworkActivity
import com.renrorex.ims.activity.router.led.LedControlActivity
import com.renrorex.ims.activity.router.log.LogCenterActivity
import com.renrorex.ims.activity.router.mainten.MaintenTimingActivity
import com.renrorex.ims.activity.router.smartwifi.SmartWiFiActivity
import com.renrorex.ims.activity.router.upgrade.RouterUpgradeActivity
import com.renrorex.ims.activity.router.wifimanage.WifiManageNewActivity
import com.renrorex.ims.activity.router.wifitiming.WifiTimingActivity
import com.renrorex.ims.activity.router.wirelessopt.WirelessOptActivity
import com.renrorex.ims.activity.routerreboot.RouterRebootActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.SpeedControlBody
import com.renrorex.ims.network.bean.SpeedControlResponse
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.SpeedControlBinding
import databinding.SpeedModeDialogBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import log.Logger
import network.ApiCallback

/**
 * The host activity must be a RouterMainActivity, since click handlers and loadData cast activity
 * to it.
 */
class SpeedControlFragment : Fragment() {

    /**
     * Declaration order matches modeToIndex, the options list in showSpeedModeDialog and the
     * limit_mode values read in loadSpeedControlInfo, so UNLIMITED=0, AUTO=1 and CUSTOM=2.
     */
    private enum class SpeedLimitMode { UNLIMITED, AUTO, CUSTOM }

    private var projectId = 0
    private var projectName = ""
    /**
     * Set in loadData from NetworkHelper's isRouter; when true, almost every shortcut is disabled
     * and the speed row cannot be edited.
     */
    private var isOffline = false
    private var hasWirelessLink = false
    private var isWirelessLink = false
    private var hasRouter = false
    private var isApModeOff = false
    private var hasMeshLink = false
    private var isShared = false
    private var hasWiredLink = false
    /**
     * Set from the host's isHasMeshNode; it decides only whether rlSpeedControl is shown, not
     * whether it is enabled.
     */
    private var speedControlVisible = false
    /**
     * True when NetworkHelper reports mesh or connected; the speed row and tvNetConfig both need
     * it to be enabled.
     */
    private var canEditSpeed = false
    /**
     * Cleared only when loading speed info fails with code 15002, and set again on the next
     * successful load.
     */
    private var isSpeedEnabled = true

    /**
     * Holds the sn and mac of the device chosen in loadData, sent with every speed request.
     */
    private data class V7MainInfo(var sn: String, var mac: String)
    /**
     * Starts as two empty strings and keeps its last values when loadData finds no matching
     * device.
     */
    private val v7MainInfo = V7MainInfo("", "")

    /**
     * Limits are whole numbers from 0 to 900 once saved; 0 means no limit in that direction and is
     * shown with the unlimited text.
     */
    private var upLimit = 0
    private var downLimit = 0
    private var speedLimitMode = SpeedLimitMode.UNLIMITED

    lateinit var binding: SpeedControlBinding

    /**
     * isViewCreated and isVisibleToUser act together as a gate: loadData runs only when both are
     * true.
     */
    private var isViewCreated = false
    private var isVisibleToUser = false
    private var isRepeaterMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here from the bundle that newInstance fills; a fragment built without arguments
        // keeps false.
        arguments?.let {
            isShared = it.getBoolean("isShared")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SpeedControlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        bindClickListeners()
        // Covers the case where setVisibleToUser(true) came before the view existed; otherwise
        // setVisibleToUser starts the load itself.
        if (isVisibleToUser && isViewCreated) loadData()
    }

    /**
     * One shared listener for all shortcuts; most branches first pass a search key to the host's
     * requestSearch, then open the matching screen.
     */
    private fun bindClickListeners() {
        ViewClickUtils.setClickListeners(
            binding.tvDevPwd, binding.tvSmart, binding.tvRoam, binding.tvAddDevice, binding.devListAdd,
            binding.tvWifiManage, binding.tvOptimize, binding.tvUpgrade, binding.tvReboot, binding.tvMainten,
            binding.tvLogCenter, binding.tvModifyName, binding.tvNetConfig, binding.rlSpeedControl, binding.tvRadio,
            binding.tvWifiTiming, binding.tvApVlan, binding.tvApLight, binding.tvGuest
        ) { anchor ->
            when (anchor) {
                binding.tvDevPwd -> ViewClickUtils.openActivity(this, DevicePasswdActivity::class.java)
                binding.tvSmart -> ViewClickUtils.openActivity(this, SmartWiFiActivity::class.java)
                binding.tvRoam -> {
                    // tvRoam is selected in loadData when the host reports no AP nodes; a selected
                    // view shows a tip instead of opening the screen.
                    if (anchor.isSelected) {
                        ToastUtils2.showToast(R.string.work_mode_roaming_disable_tip)
                    } else {
                        (activity as RouterMainActivity).requestSearch("config_roaming")
                        ViewClickUtils.openActivityWithBundle(this, RoamOptimizeActivity::class.java, Bundle().apply {
                            putBoolean("key_select_gate", hasRouter)
                        })
                    }
                }
                // The add-device shortcut and the device-list add button share this branch and
                // open the same screen.
                binding.tvAddDevice, binding.devListAdd -> {
                    (activity as RouterMainActivity).requestSearch("config_dev_add")
                    ViewClickUtils.openActivityWithBundle(this, AddDevTypeActivity::class.java, Bundle().apply {
                        // The flag comes straight from the host's isHasRouter, not from this
                        // fragment's hasRouter field.
                        putBoolean("has_gaet", (activity as RouterMainActivity).isHasRouter)
                    })
                }
                binding.tvWifiManage -> {
                    (activity as RouterMainActivity).requestSearch("config_wifi")
                    ViewClickUtils.openActivity(this, WifiManageNewActivity::class.java)
                }
                binding.tvOptimize -> {
                    // Same selected-means-blocked rule as tvRoam; loadData sets isSelected on
                    // tvOptimize from the same AP-node flag.
                    if (anchor.isSelected) {
                        ToastUtils2.showToast(R.string.work_mode_roaming_disable_tip)
                    } else {
                        (activity as RouterMainActivity).requestSearch("config_wire_optimize")
                        ViewClickUtils.openActivityWithBundle(this, WirelessOptActivity::class.java, Bundle().apply {
                            putBoolean("has_ap", (activity as RouterMainActivity).isHasApNodes())
                        })
                    }
                }
                binding.tvUpgrade -> {
                    (activity as RouterMainActivity).requestSearch("config_whole_network_upgrade")
                    // The upgrade screen opens only after checkUpgradeInfo decides there is
                    // something to show; otherwise a notice dialog appears.
                    checkUpgradeInfo()
                }
                binding.tvReboot -> {
                    (activity as RouterMainActivity).requestSearch("config_dev_restart")
                    ViewClickUtils.openActivity(this, RouterRebootActivity::class.java)
                }
                binding.tvMainten -> ViewClickUtils.openActivity(this, MaintenTimingActivity::class.java)
                binding.tvLogCenter -> {
                    (activity as RouterMainActivity).requestSearch("config_log")
                    ViewClickUtils.openActivity(this, LogCenterActivity::class.java)
                }
                binding.tvModifyName -> {
                    (activity as RouterMainActivity).requestSearch("config_edit_project_name")
                    // Passes the values read in loadData, so they are only current after a load
                    // has run.
                    ViewClickUtils.openActivityWithBundle(this, ModifyProjectNameActivity::class.java, Bundle().apply {
                        putInt("projectId", projectId)
                        putString("projectName", projectName)
                    })
                }
                binding.tvNetConfig -> {
                    (activity as RouterMainActivity).requestSearch("config_networking")
                    ViewClickUtils.openActivity(this, MeshWanConfigListActivity::class.java)
                }
                binding.rlSpeedControl -> {
                    (activity as RouterMainActivity).requestSearch("config_speed_control")
                    // The mode dialog opens only when rlSpeedControl is enabled, which
                    // updateSpeedViews decides.
                    showSpeedModeDialog()
                }
                binding.tvRadio -> {
                    (activity as RouterMainActivity).requestSearch("config_radio")
                    // Unlike tvRoam, the search key is sent before the selected check, so it is
                    // sent even when the tip is shown.
                    if (anchor.isSelected) {
                        ToastUtils2.showToast(R.string.work_mode_roaming_disable_tip)
                    } else {
                        ViewClickUtils.openActivity(this, GlobalRFActivity::class.java)
                    }
                }
                binding.tvWifiTiming -> {
                    (activity as RouterMainActivity).requestSearch("config_time_wifi")
                    ViewClickUtils.openActivity(this, WifiTimingActivity::class.java)
                }
                binding.tvApVlan -> {
                    (activity as RouterMainActivity).requestSearch("config_ap_lan")
                    ViewClickUtils.openActivity(this, ApListActivity::class.java)
                }
                binding.tvApLight -> {
                    (activity as RouterMainActivity).requestSearch("config_ap_led")
                    ViewClickUtils.openActivity(this, LedControlActivity::class.java)
                }
                binding.tvGuest -> {
                    (activity as RouterMainActivity).requestSearch("config_visitor")
                    ViewClickUtils.openActivity(this, GuestNetworkActivity::class.java)
                }
            }
        }
    }

    @SuppressLint("ResourceType", "SetTextI18n")
    private fun showSpeedModeDialog() {
        val options = listOf(
            getString(R.string.speed_control_mode_unlimite),
            getString(R.string.speed_control_mode_auto),
            getString(R.string.speed_control_mode_custom)
        )
        // The row for the current mode is preselected through modeToIndex, e.g. CUSTOM preselects
        // index 2, the last row.
        val dialog = SelectDialog(requireContext(), options, true, modeToIndex(speedLimitMode))
        dialog.setDialogTitle(getString(R.string.speed_control_mode_title))
        // Auto-dismiss is off, so every path below closes the dialog itself with dismissDialog.
        dialog.setAutoDismiss(false)
        dialog.setItemLayout(R.layout.item_right_select_dialog)
        // Only the last, custom row gets extra content: setGone on fl_custom takes whether CUSTOM
        // is the current mode, and the up and down texts use formatLimitText, so a 0 limit shows
        // the unlimited text.
        dialog.setOnItemConvert { helper, _, position, _ ->
            if (position == options.size - 1) {
                helper.setGone(R.id.fl_custom, modeToIndex(speedLimitMode) == position)
                helper.setText(R.id.tv_up_speed, formatLimitText(upLimit))
                helper.setText(R.id.tv_down_speed, formatLimitText(downLimit))
            }
        }
        dialog.setOnCancelClick { dialog.dismissDialog() }
        dialog.setOnItemSelected { position, _, selectedItem ->
            if (position != options.size - 1) {
                binding.tvSpeedControlType.visibility = View.VISIBLE
                binding.tvUpSpeed.visibility = View.GONE
                binding.tvDownSpeed.visibility = View.GONE
                binding.tvSpeedControlType.text = selectedItem
                // Only positions 0 and 1 can reach this branch, so it yields UNLIMITED for 0 and
                // AUTO for 1.
                speedLimitMode = when (position) {
                    0 -> SpeedLimitMode.UNLIMITED
                    1 -> SpeedLimitMode.AUTO
                    else -> SpeedLimitMode.AUTO
                }
                dialog.dismissDialog()
                // Both limits are reset so a later visit to the custom row starts from 0, and the
                // request carries the limit rule "0","0".
                upLimit = 0
                downLimit = 0
                saveSpeedControl(
                    SpeedControlBody(
                        v7MainInfo.sn,
                        v7MainInfo.mac,
                        0,
                        modeToIndex(speedLimitMode),
                        SpeedControlBody.LimitRule("0", "0"),
                        null
                    )
                )
            } else {
                // The custom entry popup stacks on top of the still open SelectDialog; both are
                // closed only after a valid confirm.
                createCustomDialog(requireContext(), Gravity.CENTER) { popup ->
                    val dialogBinding = SpeedModeDialogBinding.inflate(layoutInflater, null, false)
                    with(dialogBinding.etUpSpeed) {
                        // The filter rejects any non-digit and limitInputLength(3) caps the
                        // length, so the field holds 0 to 999 before the range check on confirm.
                        addInputFilters(
                            createRejectMatchingFilter("[^0-9]")
                        )
                        // The text is set before the TextWatcher is added, so this initial value
                        // does not run afterTextChanged.
                        setText(upLimit.toString())
                        // Gaining focus re-checks that both fields are non-empty, since the
                        // watchers only enable confirm for the focused field.
                        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                dialogBinding.btnConfirm.isEnabled =
                                    dialogBinding.etUpSpeed.text.toString().isNotEmpty() && dialogBinding.etDownSpeed.text.toString().isNotEmpty()
                            }
                        }
                        limitInputLength(3)
                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                // Any edit clears the red error background set by a failed
                                // confirm.
                                dialogBinding.layoutUpSpeed.setBackgroundResource(R.drawable.input2)
                                dialogBinding.ivUpClear.visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                                // Confirm needs both fields non-empty and this field focused; an
                                // empty field keeps it disabled.
                                dialogBinding.btnConfirm.isEnabled =
                                    dialogBinding.etUpSpeed.text.toString().isNotEmpty() && dialogBinding.etDownSpeed.text.toString().isNotEmpty() && dialogBinding.etUpSpeed.hasFocus()
                            }
                        })
                        // Shows the clear icon for the prefilled value, since the watcher did not
                        // run for it.
                        dialogBinding.ivUpClear.visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    with(dialogBinding.etDownSpeed) {
                        addInputFilters(
                            createRejectMatchingFilter("[^0-9]")
                        )
                        // Same filters, focus rule and watcher as the up field, but updating the
                        // down layout and clear icon.
                        setText(downLimit.toString())
                        onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                dialogBinding.btnConfirm.isEnabled =
                                    dialogBinding.etUpSpeed.text.toString().isNotEmpty() && dialogBinding.etDownSpeed.text.toString().isNotEmpty()
                            }
                        }
                        limitInputLength(3)
                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                dialogBinding.layoutDownSpeed.setBackgroundResource(R.drawable.input2)
                                dialogBinding.ivDownClear.visibility = if (s?.isNotEmpty() == true) View.VISIBLE else View.GONE
                                dialogBinding.btnConfirm.isEnabled =
                                    dialogBinding.etUpSpeed.text.toString().isNotEmpty() && dialogBinding.etDownSpeed.text.toString().isNotEmpty() && dialogBinding.etDownSpeed.hasFocus()
                            }
                        })
                        dialogBinding.ivDownClear.visibility = if (!text.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    // Clearing sets empty text, which runs the watcher and disables confirm until
                    // the field is filled again.
                    dialogBinding.ivUpClear.setOnClickListener { dialogBinding.etUpSpeed.setText("") }
                    dialogBinding.ivDownClear.setOnClickListener { dialogBinding.etDownSpeed.setText("") }
                    dialogBinding.btnCancel.setOnClickListener { popup.dismiss() }
                    dialogBinding.btnConfirm.setOnClickListener {
                        // Parsed with toIntOrDefault(0), so a blank field counts as 0.
                        val upValue = dialogBinding.etUpSpeed.text.toString().toIntOrDefault(0)
                        val downValue = dialogBinding.etDownSpeed.text.toString().toIntOrDefault(0)

                        // 超过900视为非法输入
                        val invalidUp = upValue > 900
                        // Each field over 900 is marked on its own, e.g. up 950 and down 100 marks
                        // only the up layout.
                        val invalidDown = downValue > 900

                        if (invalidUp) {
                            dialogBinding.layoutUpSpeed.setBackgroundResource(R.drawable.speed_error)
                        }
                        if (invalidDown) {
                            dialogBinding.layoutDownSpeed.setBackgroundResource(R.drawable.speed_error)
                        }
                        // An out-of-range value shows an error toast and leaves both dialogs open
                        // for correction.
                        if (invalidUp || invalidDown) {
                            ToastUtils2.showErrorToast(R.string.speed_control_range)
                            return@setOnClickListener
                        }

                        popup.dismiss()

                        upLimit = upValue
                        downLimit = downValue
                        // Both limits 0 means unlimited; e.g. up 100 and down 0 gives CUSTOM, with
                        // the down text showing the unlimited string.
                        speedLimitMode = if (upLimit == 0 && downLimit == 0) {
                            SpeedLimitMode.UNLIMITED
                        } else {
                            SpeedLimitMode.CUSTOM
                        }

                        // 展示更新
                        if (speedLimitMode == SpeedLimitMode.CUSTOM) {
                            binding.tvSpeedControlType.visibility = View.GONE
                            binding.tvUpSpeed.visibility = View.VISIBLE
                            binding.tvDownSpeed.visibility = View.VISIBLE
                            binding.tvUpSpeed.text = formatLimitText(upLimit)
                            binding.tvDownSpeed.text = formatLimitText(downLimit)
                        } else {
                            binding.tvSpeedControlType.visibility = View.VISIBLE
                            binding.tvUpSpeed.visibility = View.GONE
                            binding.tvDownSpeed.visibility = View.GONE
                            binding.tvSpeedControlType.text = getString(R.string.speed_control_mode_unlimite)
                        }

                        // 保存
                        saveSpeedControl(
                            SpeedControlBody(
                                v7MainInfo.sn,
                                v7MainInfo.mac,
                                0,
                                modeToIndex(speedLimitMode),
                                SpeedControlBody.LimitRule(
                                    upLimit.toString(),
                                    downLimit.toString()
                                ),
                                null
                            )
                        )

                        // Closes the SelectDialog as well, since auto-dismiss is off.
                        dialog.dismissDialog()
                    }
                    dialogBinding.root
                }.show()
            }
        }
        dialog.showDialog()
    }

    /**
     * The returned index is used both for the dialog's preselected row and as the mode value sent
     * in SpeedControlBody.
     */
    private fun modeToIndex(mode: SpeedLimitMode) = when (mode) {
        SpeedLimitMode.UNLIMITED -> 0
        SpeedLimitMode.AUTO -> 1
        SpeedLimitMode.CUSTOM -> 2
    }

    /** 格式化限速文本：0显示“无限制”，其他为“{数值} {单位}” */
    private fun formatLimitText(limit: Int): String {
        // E.g. 0 gives the unlimited string and 120 gives "120" followed by a space and the
        // log_unit_mb string.
        return if (limit == 0) {
            getString(R.string.speed_control_mode_unlimite)
        } else {
            "$limit ${getString(R.string.log_unit_mb)}"
        }
    }

    /**
     * Called at the end of loadData with the sn chosen there, which may still be empty if no
     * device matched.
     */
    private fun loadSpeedControlInfo(sn: String) {
        RequestManager.getInstance()
            .getSpeedControlInfo2(sn, object : ApiCallback<SpeedControlResponse>() {
                override fun onSuccess(data: SpeedControlResponse) {
                    // Skips all view updates when the fragment is no longer attached.
                    if (!isAdded) return
                    val rawMode = data.rate_info.limit_mode
                    // Server values 0, 1 and 2 map to the three modes; any other value is treated
                    // as AUTO.
                    speedLimitMode = when (rawMode) {
                        0 -> SpeedLimitMode.UNLIMITED
                        1 -> SpeedLimitMode.AUTO
                        2 -> SpeedLimitMode.CUSTOM
                        else -> SpeedLimitMode.AUTO
                    }

                    val upStr = data.rate_info.limit_rule.up_rate
                    val downStr = data.rate_info.limit_rule.down_rate

                    // An empty string or a value toIntOrDefault cannot parse becomes 0.
                    upLimit = if (upStr.isEmpty()) 0 else upStr.toIntOrDefault(0)
                    downLimit = if (downStr.isEmpty()) 0 else downStr.toIntOrDefault(0)

                    // 数据全0但模式是自定义时，按无限制处理
                    if (upLimit == 0 && downLimit == 0 && speedLimitMode == SpeedLimitMode.CUSTOM) {
                        // E.g. limit_mode 2 with up_rate "0" and down_rate "" becomes UNLIMITED,
                        // so the row shows the unlimited label.
                        speedLimitMode = SpeedLimitMode.UNLIMITED
                    }

                    // 更新UI显示
                    if (speedLimitMode == SpeedLimitMode.CUSTOM) {
                        binding.tvSpeedControlType.visibility = View.GONE
                        binding.tvUpSpeed.visibility = View.VISIBLE
                        binding.tvDownSpeed.visibility = View.VISIBLE
                        binding.tvUpSpeed.text = formatLimitText(upLimit)
                        binding.tvDownSpeed.text = formatLimitText(downLimit)
                    } else {
                        binding.tvSpeedControlType.visibility = View.VISIBLE
                        binding.tvUpSpeed.visibility = View.GONE
                        binding.tvDownSpeed.visibility = View.GONE
                        // Only UNLIMITED and AUTO can reach here, because CUSTOM took the branch
                        // above.
                        binding.tvSpeedControlType.text = when (speedLimitMode) {
                            SpeedLimitMode.UNLIMITED -> getString(R.string.speed_control_mode_unlimite)
                            SpeedLimitMode.AUTO -> getString(R.string.speed_control_mode_auto)
                            SpeedLimitMode.CUSTOM -> getString(R.string.speed_control_mode_auto) // 这个分支理论不会走到
                        }
                    }

                    // A successful load re-enables the speed row and runs updateSpeedViews, which
                    // is how the row's enabled state is refreshed after loadData.
                    applySpeedEnabled(true)
                }

                override fun onFailure(errorCode: Int) {
                    // Only code 15002 disables the speed row; other failures are just logged and
                    // leave the current state.
                    if (errorCode == 15002) applySpeedEnabled(false)
                    Logger.e("getSpeedControlInfoFailed:$errorCode")
                }
            })
    }

    private fun checkUpgradeInfo() {
        RequestManager.getInstance().getNetworkUpgradeList2(object : ApiCallback<NetworkUpgradeInfoBean>() {
            override fun onSuccess(data: NetworkUpgradeInfoBean?) {
                val payload = data?.result
                // A null response, a null or empty result list, with is_upgrading not 1, shows the
                // notice dialog; a non-empty list, or is_upgrading 1, opens the upgrade screen.
                if (payload?.isEmpty() != false && data?.is_upgrading != 1) {
                    showBottomDialog()
                } else {
                    ViewClickUtils.openActivity(this@SpeedControlFragment, RouterUpgradeActivity::class.java)
                }
            }

            override fun onFailure(errorCode: Int) {
                // Any request failure also shows the notice dialog instead of opening the upgrade
                // screen.
                showBottomDialog()
            }
        })
    }

    private fun updateSpeedViews() {
        binding.tvNetConfig.apply {
            // tvNetConfig needs a router node as well as editing rights, an online state and speed
            // enabled; it is shown only with maintain nodes and not in repeater mode.
            isEnabled = canEditSpeed && !isOffline && isSpeedEnabled && hasRouter
            visibility = if (hasWirelessLink && !isRepeaterMode) View.VISIBLE else View.GONE
        }
        binding.rlSpeedControl.apply {
            // The row is tappable only on a wired, online link with speed enabled and editing
            // allowed; its visibility is set separately from speedControlVisible.
            isEnabled = !isOffline && !isWirelessLink && isSpeedEnabled && canEditSpeed && hasWiredLink
            visibility = if (speedControlVisible) View.VISIBLE else View.GONE
        }

        // The icon and the four texts share the row's enabled rule, so they all look disabled
        // together.
        val speedViews = listOf(binding.tvSpeedControl, binding.tvSpeedControlType, binding.tvDownSpeed, binding.tvUpSpeed)
        binding.ivSpeedControl.isEnabled = !isOffline && !isWirelessLink && isSpeedEnabled && canEditSpeed && hasWiredLink
        speedViews.forEach { it.isEnabled = !isOffline && !isWirelessLink && isSpeedEnabled && canEditSpeed && hasWiredLink }
    }

    private fun saveSpeedControl(body: SpeedControlBody) {
        // Save results are only logged; the fields and views are updated before the request and
        // are not rolled back on failure.
        RequestManager.getInstance().setSpeedControl2(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(errorCode: Int) {
                Logger.e("saveSpeedControlFailed:$errorCode")
            }
            override fun onSuccess(response: BaseResponse?) {
                Logger.info("saveSpeedControlSuccess")
            }
        })
    }

    @SuppressLint("InflateParams")
    fun showBottomDialog() {
        val contentView: View = LayoutInflater.from(activity).inflate(R.layout.dlg_default_address, null)
        // The dialog is non-cancelable and has 50 dp of side padding; dismissOnButton is the only
        // way to close it.
        DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(contentView))
            .setPadding(CommonUtils.dp2px(activity, 50f), 0, CommonUtils.dp2px(activity, 50f), 0)
            // 颜色资源
            .setContentBackgroundResource(R.color.transparent)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setOnClickListener { dialog: DialogPlus, view: View -> dismissOnButton(dialog, view) }
            .create()
            .show()
    }

    private fun dismissOnButton(dialog: DialogPlus, view: View) {
        // Clicks on any view other than tv_right leave the dialog open.
        if (view.id == R.id.tv_right) dialog.dismiss()
    }

    fun loadData() {
        // projectId takes NetworkHelper's manageMode value and is later passed to the rename
        // screen.
        projectId = NetworkHelper.getInstance().manageMode
        projectName = RenrorexApplication.getInstance().getmProjectName()
        // A linkState of 2 sets isWirelessLink, which disables the speed row in updateSpeedViews.
        isWirelessLink = NetworkHelper.getInstance().linkState == 2
        isOffline = NetworkHelper.getInstance().isRouter

        (activity as RouterMainActivity).apply {
            hasWirelessLink = isHasMaintainNodes
            hasWiredLink = isHasOnlineMesh
            speedControlVisible = isHasMeshNode
            isApModeOff = isHasApNodes
            isRepeaterMode = isAllCpe
            hasMeshLink = isHasOffline
            // Reset on every load so a router that has disappeared from the list no longer counts.
            hasRouter = false
            val maintainInfo = maintainList
            maintainInfo?.let { list ->
                val device = list.result.findLast {
                    it.subType != null && (it.subType == "v7" || it.subType == "wrouter") && it.nodeType == 0
                }
                device?.let {
                    v7MainInfo.sn = it.sn
                    v7MainInfo.mac = it.mac
                }
                // Any node with devType router and nodeType 0 sets hasRouter; with no maintain
                // list it stays false.
                list.result.forEachIndexed { _, bean ->
                    if (bean.devType == "router" && bean.nodeType == 0) {
                        hasRouter = true
                    }
                }
            }
        }

        // Computed after the host flags and before the views below, but the speed row uses it only
        // when loadSpeedControlInfo later calls updateSpeedViews.
        canEditSpeed = NetworkHelper.getInstance().isMesh || NetworkHelper.getInstance().isConnected
        binding.apply {
            tvWifiManage.apply {
                isEnabled = !isOffline
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvGuest.apply {
                isEnabled = !isOffline
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvOptimize.apply {
                isEnabled = !isOffline
                // Selected when the host reports no AP nodes; the click handlers for tvOptimize,
                // tvRoam and tvRadio then show a tip instead of navigating.
                isSelected = !isApModeOff
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvUpgrade.apply {
                isEnabled = !isOffline
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvReboot.apply {
                isEnabled = !isOffline
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvMainten.apply {
                isEnabled = !isOffline
                // Maintenance timing stays visible without maintain nodes and is hidden only in
                // repeater mode.
                visibility = if (!isRepeaterMode) View.VISIBLE else View.GONE
            }
            tvAddDevice.isEnabled = !isOffline
            tvDevPwd.isEnabled = !isOffline
            tvSmart.isEnabled = !isOffline
            tvRoam.apply {
                isEnabled = !isOffline
                isSelected = !isApModeOff
            }
            tvLogCenter.apply {
                isEnabled = !isOffline
                visibility = if (hasWirelessLink) View.VISIBLE else View.GONE
            }
            tvModifyName.isEnabled = !isOffline
            tvRadio.apply {
                isEnabled = !isOffline
                isSelected = !isApModeOff
            }
            tvWifiTiming.isEnabled = !isOffline
            tvApVlan.isEnabled = !isOffline
            tvApLight.apply {
                isEnabled = !isOffline
                visibility = if (!isRepeaterMode) View.VISIBLE else View.GONE
            }
        }
        // Wireless and scene sections need maintain nodes and no repeater mode; maintenance and
        // more sections need only maintain nodes.
        binding.llWireless.setVisibleOrGone(hasWirelessLink && !isRepeaterMode)
        binding.llScene.setVisibleOrGone(hasWirelessLink && !isRepeaterMode)
        binding.llMaintenance.setVisibleOrGone(hasWirelessLink)
        binding.llMore.setVisibleOrGone(hasWirelessLink)
        // The empty placeholder shows only when there are no maintain nodes and the isOffline flag
        // is false.
        binding.layoutEmpty.visibility = if (hasWirelessLink || isOffline) View.GONE else View.VISIBLE
        // Starts the speed request last, after v7MainInfo has been filled from the device list
        // above.
        loadSpeedControlInfo(v7MainInfo.sn)
    }

    /**
     * Each call with true reloads all data again once the view exists; false only lowers the flag
     * and does not clear the views.
     */
    fun setVisibleToUser(isUser: Boolean) {
        isVisibleToUser = isUser
        if (isVisibleToUser && isViewCreated) loadData()
    }

    /**
     * Stores the flag first because updateSpeedViews reads isSpeedEnabled in each enabled rule.
     */
    private fun applySpeedEnabled(enabled: Boolean) {
        isSpeedEnabled = enabled
        updateSpeedViews()
    }

    companion object {
        @JvmStatic
        fun newInstance(isShared: Boolean): SpeedControlFragment {
            // The flag goes into the arguments bundle so onCreate can read it back under the same
            // isShared key.
            return SpeedControlFragment().apply {
                arguments = Bundle().apply { putBoolean("isShared", isShared) }
            }
        }
    }
}
