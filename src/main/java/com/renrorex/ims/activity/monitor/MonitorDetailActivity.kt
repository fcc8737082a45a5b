/*
 * Shows the detail screen for one device, starting from a MaintainBean passed in the launching
 * intent, and keeps it current through MonitorDetailViewModel. initActivity hands sn to the view
 * model, binds the adapters and registers the LiveData observers, and polling runs from onResume
 * to onPause. The maintainInfo observer sets the shared flags online, managed, rebooting and
 * upgrading. The other observers redraw their own sections from those flags, and setButtonsState,
 * updateDetail and updateBarVisibility recompute enabled states after each change. Dialog methods
 * collect user input and send it to the view model, and the outcome comes back through result
 * LiveData that close loading dialogs or show toasts.
 */
package com.renrorex.ims.activity.monitor

import com.scwang.smart.refresh.layout.api.RefreshLayout
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.OptionSelectAdapter
import app.util.CommonUtils
import app.util.MaxLengthFilter
import app.util.SpanHighlighter
import app.util.TextFormat
import app.util.orDefault
import app.util.orDefaultText
import app.util.setGone
import app.util.setInvisibleOrVisible
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog
import app.util.toFloatOrDefault
import app.util.toIntOrDefault
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import androidx.activity.viewModels
import com.renrorex.ims.activity.homepage.HomePageActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.CameraStoreInfo
import com.renrorex.ims.network.bean.DistributeBody
import com.renrorex.ims.network.bean.NVRDetail
import com.renrorex.ims.network.bean.NVRPoe
import com.renrorex.ims.network.bean.NVRSchedule
import com.renrorex.ims.network.bean.NVRScheduleResp
import com.renrorex.ims.network.bean.PoeReboot
import com.renrorex.ims.network.bean.PortEditBody
import com.renrorex.ims.network.bean.PortMark
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.CommonLoadDialog
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.SkeletonBuilder
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.VideoMonthView
import com.renrorex.ims.widget.ViewFilter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import databinding.ActivityMonitorDetailBinding
import databinding.ScheduleBinding
import databinding.TokenBinding
import databinding.VideoBinding
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.coroutines.MainScope
import wechat.WeChatHelper

/**
 * Has no presenter, since createPresenter returns null; every value shown here comes from
 * MonitorDetailViewModel LiveData observed in observeViewModel.
 */
class MonitorDetailActivity : BaseActivity<BasePresenter<*>?>() {
    /**
     * Both adapters are created in initActivity before observeViewModel runs, because the nvrPorts
     * and diskInfo observers call setNewData on them.
     */
    private lateinit var mPortAdapter: NvrPortAdapter
    private lateinit var mDiskAdapter: DiskAdapter
    /**
     * Rotation animator for the refresh button (600 ms, 0 to 360 degrees), built in initActivity.
     */
    var refreshAnimator: ObjectAnimator? = null
    /**
     * loadDialog carries reboot progress and upgradeLoadDialog carries upgrade progress. The
     * observers only put a result into them while isLoading() is true and otherwise fall back to a
     * toast.
     */
    var loadDialog: CommonLoadDialog? = null
    var upgradeLoadDialog: CommonLoadDialog? = null
    /**
     * Dismissed each time a new nvrDetail arrives.
     */
    var popupDialog: DialogPlus? = null
    /**
     * Last schedule from viewModel.rebootSchedule. Status 1 marks it enabled, which turns the rule
     * text blue in setButtonsState and pre-fills showScheduleDialog.
     */
    private var schedule: NVRScheduleResp? = null

    /**
     * Run time or offline time chosen in updateDetail from the last NVRDetail and formatted with
     * TextFormat.formatDuration.
     */
    private var runTime: Long = 0L
    var moreShown = false  // more显示状态的bool
    /**
     * Starts from the intent bean (status == 1) and is then replaced by each maintainInfo emission
     * (status != 0).
     */
    private var online = false
    /**
     * Read once in initActivity. When true it turns off every ipEnabled control and the delete
     * tool.
     */
    private var networkReady = false
    /**
     * Set from maintainInfo, where manageMode 2 counts as managed.
     */
    private var managed = false
    private var ipDetecting = false
    /**
     * Driven by maintainInfo and by the rebootResult and upgradeResult observers. While either
     * flag is set, the status chip shows the busy state and the ipEnabled controls stay off.
     */
    internal var rebooting = false
    internal var upgrading = false
    /**
     * Set from viewModel.poeSupport. It gates the POE power views, the port layout, the per-port
     * power text, the port status mark and the port reboot button.
     */
    private var upgradeLock = false
    /**
     * True when at least one disk in the last diskInfo list is not STATE_UNINSTALL. It gates the
     * disk total text and the format button.
     */
    private var diskTotalShown = false
    /**
     * Mirrors detail.ip_set_status == 1 and blocks ipEnabled like the other busy flags.
     */
    private var ipSetStatus = false

    private var detail: NVRDetail? = null
    private lateinit var mVideoBinding: VideoBinding
    private lateinit var mTokenBinding: TokenBinding
    private lateinit var mScheduleBinding: ScheduleBinding
    private lateinit var mRotateAnima: ObjectAnimator

    /**
     * Binds to the first child of the content frame, which is the layout set from
     * getContentViewResId. Being lazy, the lookup happens on first access, once the view exists.
     */
    val binding: ActivityMonitorDetailBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityMonitorDetailBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Activity-scoped view model; it receives sn, polling control and the requests made from this
     * screen.
     */
    val viewModel: MonitorDetailViewModel by viewModels()

    var sn = ""
    private var localSn = ""
    var mac = ""
    var devType = ""
    private var mode = ""
    private var deviceName = ""
    var manageIp = ""

    /**
     * Holds positions in portList, placeholders included, not port ids. onPortClick toggles them
     * and NvrPortAdapter reads them to draw the selected state.
     */
    var selectedPorts = mutableListOf<Int>()
    /**
     * Ports in display order, plus placeholder entries with port_type -1 that NvrPortAdapter
     * hides.
     */
    var portList = mutableListOf<NVRPoe.NVRPort>()
    var diskList: List<CameraStoreInfo> = ArrayList()
    /**
     * Calendar marks keyed by string, accumulated from videoSchemes and cleared whenever the
     * storage month count changes.
     */
    private var schemeDates = hashMapOf<String, Calendar>()
    /**
     * Last storage month count seen. It starts at -1, so any first videoStorage emission other
     * than -1 triggers a date request.
     */
    private var selectedMonth = -1

    override fun getContentViewResId() = R.layout.activity_monitor_detail

    override fun createPresenter(): BasePresenter<*>? = null

    /**
     * Order matters here: the bean sets sn before anything reads it, the adapters exist before
     * observeViewModel can deliver data, and the request tag is set last.
     */
    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.base_bg)
        // The bundle must hold a MaintainBean under "info", because the cast to a non-null type
        // throws if it is absent. API 33 and later use the typed getSerializable; older releases
        // use the deprecated untyped call.
        intent.extras?.let { bd ->
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bd.getSerializable("info", MaintainListResp.MaintainBean::class.java) as MaintainListResp.MaintainBean
            } else {
                @Suppress("DEPRECATION") bd.getSerializable("info") as MaintainListResp.MaintainBean
            }
            sn = info.sn
            localSn = info.localSn
            // Locale.ROOT keeps the upper-casing independent of the device language.
            mac = info.mac.uppercase(Locale.ROOT)
            devType = info.devType
            mode = info.mode
            online = info.status == 1
            // sn is handed to the view model before observers and polling start, so later requests
            // target this device.
            viewModel.setSn(sn)
        }

        // Snapshot taken once, because nothing in this class assigns networkReady again.
        networkReady = NetworkHelper.getInstance().isNetworkReady()
        upgradeLoadDialog = CommonLoadDialog(mContext)
        loadDialog = CommonLoadDialog(mContext)

        // Skeleton placeholders cover the top info, input band, output band and disk list until
        // the first nvrDetail calls hideSkeleton.
        showSkeletonView()

        refreshAnimator = CommonUtils.baseAnim(
            binding.btnRefresh, "rotation", 600, 0f, 360f
        )

        // The port count reads 0 until nvrPorts delivers the real list.
        binding.tvPortCount.text = getString(R.string.monitor_nvr_ports, 0)
        // The adapters start on the same list objects as portList and diskList. nvrPorts refills
        // portList in place before calling setNewData.
        mPortAdapter = NvrPortAdapter(portList).also { it.bindToRecyclerView(binding.rvPort) }
        mDiskAdapter = DiskAdapter(diskList).also { it.bindToRecyclerView(binding.rvDisk) }
        binding.rvDisk.addOnScrollListener(ScrollTranslateListener(binding))

        // Observers are registered before clicks are wired, so the result of any click-triggered
        // request already has its observer.
        observeViewModel()
        setupClicks()

        viewModel.setRequestTag("nvr_detail")
    }

    /**
     * Polling runs only while the screen is in the foreground: it starts here and stops in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        viewModel.startPolling()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopPolling()
    }

    private fun showSkeletonView() {
        skeletonAttach(binding.layoutInfoTop) { it.onBuildTop() }
        skeletonAttach(binding.layoutInputBand) { it.onBuildInput() }
        skeletonAttach(binding.layoutOutBand) { it.onBuildOut() }
        skeletonAttach(binding.rvDisk) { it.onBuildList() }
        showSkeleton()
    }

    /**
     * Four horizontal placeholder items that use the disk item layout.
     */
    private fun SkeletonBuilder.onBuildList() {
        layoutId(R.layout.item_disk_with_name)
        list(4)
        linearManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        clear(ViewFilter.FilterType.IGNORE_SELF, R.id.v_bg)
    }

    private fun SkeletonBuilder.onBuildTop() {
        add(ViewFilter.FilterType.IGNORE_SELF, binding.layoutInfoTop)
        add(ViewFilter.FilterType.IGNORE_WITH_CHILD, binding.tvMore)
    }

    private fun SkeletonBuilder.onBuildInput() {
        add(ViewFilter.FilterType.IGNORE_SELF, binding.layoutInputBand)
    }

    private fun SkeletonBuilder.onBuildOut() {
        add(ViewFilter.FilterType.IGNORE_SELF, binding.layoutOutBand)
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun observeViewModel() {
        // Main status pass. Each emission updates the managed and online flags, settles the reboot
        // and upgrade states, and then redraws the status chip, the run time and the buttons from
        // those flags.
        viewModel.maintainInfo.observe(this) {
            setManaged(it.manageMode == 2)
            setOnlineStatus(it.status != 0)
            // isUpgrade is false only when wholeUpgradeStatus is -1 and status is not 3. For
            // example, (-1, status 1) means no upgrade, while (-1, status 3) is still handled as
            // an upgrade.
            val isReboot = it.isReboot == 1
            val isUpgrade = (it.wholeUpgradeStatus == -1 && it.status != 3).not()
            val wholeUpgradeStatus = it.wholeUpgradeStatus
            // A reboot ends only once isReboot is 0 and the device reports online again; while it
            // is still offline, rebooting stays true. On completion the success text goes into
            // loadDialog, which is closed 2 s later, or into a toast when no dialog is loading.
            run rebootTmp@{
                if (isReboot) {
                    setRebooting(true)
                    binding.tvToolReboot.isEnabled = false
                    binding.tvRebootStatus.setVisible()
                } else {
                    if (rebooting && online) {
                        setRebooting(false)
                        binding.tvToolReboot.isEnabled = true
                        binding.tvRebootStatus.setGone()
                        if (loadDialog?.isLoading() == true) {
                            loadDialog?.showResult(true, R.string.reboot_device_succeed_msg)
                            ViewClickUtils.postDelayed(
                                lifecycleScope, 2000L, DismissFirstLoadDialog(this@MonitorDetailActivity)
                            )
                        } else {
                            ToastUtils2.showSuccess(R.string.reboot_device_succeed_msg)
                        }
                    }
                }
            }
            run upgradeTmp@{
                if (isUpgrade) {
                    // Codes 11 and 12 end the upgrade as failed. This only acts if this screen had
                    // marked the device as upgrading.
                    if (wholeUpgradeStatus == 11 || wholeUpgradeStatus == 12) {
                        if (upgrading) {
                            setUpgrading(false)
                            binding.btnUpgrade.isEnabled = true
                            binding.tvUpgradeStatus.setGone()
                            if (upgradeLoadDialog?.isLoading() == true) {
                                upgradeLoadDialog?.showResult(false, R.string.upgrade_device_failed_msg)
                                ViewClickUtils.postDelayed(
                                    lifecycleScope,
                                    2000L,
                                    DismissThirdLoadDialog(this@MonitorDetailActivity)
                                )
                            } else {
                                ToastUtils2.showError(R.string.device_upgrade_failed)
                            }
                        }
                    } else {
                        // wholeUpgradeStatus 2, or device status 2, ends the upgrade as successful
                        // and asks for a fresh load. Any other code keeps the screen in the
                        // upgrading state or puts it there. For example, wholeUpgradeStatus -1
                        // with status 3 lands in that branch and sets upgrading.
                        if (wholeUpgradeStatus == 2 || it.status == 2) {
                            if (upgrading) {
                                setUpgrading(false)
                                binding.btnUpgrade.isEnabled = true
                                binding.tvUpgradeStatus.setGone()
                                if (upgradeLoadDialog?.isLoading() == true) {
                                    upgradeLoadDialog?.showResult(true, R.string.upgrade_device_success_msg)
                                    ViewClickUtils.postDelayed(
                                        lifecycleScope,
                                        2000L,
                                        DismissSecondLoadDialog(this@MonitorDetailActivity)
                                    )
                                } else {
                                    ToastUtils2.showSuccess(R.string.device_upgrade_success)
                                }
                                // Reloads after success so the detail data reflect the finished
                                // upgrade.
                                viewModel.refresh()
                            }
                        } else {
                            setUpgrading(true)
                            binding.btnUpgrade.isEnabled = false
                            binding.tvUpgradeStatus.setVisible()
                        }
                    }
                } else {
                    // No upgrade is reported while one was shown, so the state is cleared. The
                    // loading dialog is closed after 2 s without a result message.
                    if (upgrading) {
                        setUpgrading(false)
                        binding.btnUpgrade.isEnabled = true
                        binding.tvUpgradeStatus.setGone()
                        if (upgradeLoadDialog?.isLoading() == true) {
                            ViewClickUtils.postDelayed(
                                lifecycleScope,
                                2000L,
                                DismissFourthLoadDialog(this@MonitorDetailActivity)
                            )
                        }
                    }
                }
            }
            run statusTmp@{
                // Text precedence is rebooting, then upgrading, then online, then offline.
                // Rebooting or upgrading also switches the background to icon_nvr_unmanage_bg.
                binding.tvStatus.apply {
                    text = getString(
                        when {
                            rebooting -> R.string.device_rebooting
                            upgrading -> R.string.upgrade_device_succeed_ing // 升级中
                            online -> R.string.device_online
                            else -> R.string.device_offline
                        }
                    )
                    background = ResourcesCompat.getDrawable(
                        resources, if (!rebooting && !upgrading) {
                            if (online) R.drawable.icon_nvr_online_bg else R.drawable.icon_nvr_offline_bg
                        } else {
                            R.drawable.icon_nvr_unmanage_bg
                        }, null
                    )
                }
            }
            // 运行或离线时长
            binding.tvRunTime.text = getString(
                if (!rebooting && !upgrading && !online) R.string.monitor_detail_offline
                else R.string.monitor_detail_run,
                TextFormat.formatDuration(runTime)
            )
            // Buttons are recomputed last so they see the flags set above.
            setButtonsState(online, networkReady, managed, ipDetecting, rebooting, upgrading)
        }

        viewModel.refreshFinished.observe(this) {
            // Stops the header only if it is still spinning; onRefresh also caps the spinner at 2
            // s.
            if (it && binding.refreshLayout.isRefreshing()) {
                binding.refreshLayout.finishRefresh()
            }
        }
        viewModel.nameResult.observe(this) {
            // A non-empty result is the saved name; an empty result only closes the saving dialog.
            if (it.isNotEmpty()) {
                showConfigSuccessDialog()
                binding.tvDeviceName.text = it
            } else {
                hideConfigDialog()
            }
        }
        viewModel.deleteResult.observe(this) {
            // The device was removed, so the screen warns and closes after 1.5 s.
            ToastUtils2.showWarning(R.string.wan_del_suc)
            delayFinish(1500L)
        }
        viewModel.nvrDetail.observe(this) {
            // The first detail removes the skeleton. manage_ip falls back to "--" when the detail
            // is null.
            hideSkeleton()
            popupDialog?.dismiss()
            setDetail(it)
            manageIp = it?.manage_ip ?: "--"
            // updateDetail reads the field that setDetail has just stored, and the buttons are
            // refreshed afterwards with the current flags.
            updateDetail(detail)
            setButtonsState(online, networkReady, managed, ipDetecting, rebooting, upgrading)
        }
        viewModel.nvrPorts.observe(this) {
            // selectedPorts is not cleared here, so selections keep their positions across
            // reloads.
            portList.clear()
            val allPort = it.size
            binding.tvPortCount.text = getString(R.string.monitor_nvr_ports, allPort)
            // Placeholder template: port_type -1 makes NvrPortAdapter set the row to GONE, and the
            // same instance fills every gap.
            val noIconTemp = NVRPoe.NVRPort("", -1, -1, -1, -1, 0, 0, 0, 0.0, 0, "")
            var i = 0
            while (i < allPort) {
                val next = i + 1
                val cur = it[i]
                // One placeholder goes before every port with port_label 4. One more goes before
                // an odd-indexed port whose next port has label 4, unless that next port is the
                // last one. For example, labels 0, 0, 4 give p1, p2, placeholder, p3, which puts
                // the labelled port at an odd position.
                if (next < it.size - 1 && it[next].port_label == 4 && i % 2 != 0) {
                    portList.add(noIconTemp) // 占位 入余补充到（2的倍数）
                }
                if (it[i].port_label == 4) {
                    portList.add(noIconTemp) // 占位 入余补充到（2的倍数）
                }
                portList.add(cur)
                i = next
            }
            mPortAdapter.setNewData(portList)
            updateBarVisibility()
        }
        viewModel.rebootResult.observe(this) {
            setRebooting(false)
            binding.tvToolReboot.isEnabled = true
            binding.tvRebootStatus.setGone()
            // 15002 closes the reboot dialog without a message. Other codes show a failure result,
            // with the dialog closed after 2 s, or, when no dialog is loading, a toast unless
            // ErrorCode.isHandled reports the code as handled.
            if (it != null && it == 15002) {
                if (loadDialog?.isLoading() == true) {
                    loadDialog?.dismissDialog()
                }
            } else {
                if (loadDialog?.isLoading() == true) {
                    loadDialog?.showResult(false, R.string.reboot_device_failed_msg)
                    ViewClickUtils.postDelayed(
                        lifecycleScope, 2000L, DismissLoadDialogS(this)
                    )
                } else {
                    if (!ErrorCode.isHandled(it!!)) {
                        ToastUtils2.showError(R.string.reboot_device_failed_msg)
                    }
                }
            }
        }
        viewModel.unmanageResult.observe(this) {
            hideConfigDialog()
            // 0 is success and closes the screen, and 15002 shows the over-configuration warning.
            // Other codes show a toast unless ErrorCode has handled them.
            if (it == 0) {
                finish()
                ToastUtils2.showSuccess(R.string.common_successful)
            } else {
                if (it == 15002) {
                    ToastUtils2.showWarning(R.string.over_configuration_tips)
                } else {
                    if (!ErrorCode.isHandled(it!!)) {
                        ToastUtils2.showError(R.string.unmanage_settings_tips)
                    }
                }
            }
        }
        viewModel.configResult.observe(this) {
            hideConfigDialog()
            // Handled only as a failure: 15002 shows a warning, and any other code shows the
            // generic failure toast unless ErrorCode has handled it.
            if (it != null && it == 15002) {
                ToastUtils2.showWarning(R.string.over_configuration_tips)
            } else {
                if (!ErrorCode.isHandled(it!!)) {
                    ToastUtils2.showFailed(R.string.update_router_failed_hint)
                }
            }
        }
        viewModel.upgradeVersion.observe(this) { resp ->
            hideConfigDialog()
            val layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_gateway_version, null)
            val tvVersion: TextView = layout.findViewById(R.id.tv_version)
            val rvVersion: RecyclerView = layout.findViewById(R.id.rv_version)

            tvVersion.text = resp?.ver
            // Release notes are split per line with blank lines dropped; a null desc gives an
            // empty list.
            val versions = resp?.desc?.split("\n").orEmpty().filter { it.isNotEmpty() }
            val adapter = HomePageActivity.VersionListAdapter(ArrayList(versions))
            rvVersion.layoutManager = LinearLayoutManager(mContext)
            rvVersion.adapter = adapter
            DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(layout))
                .setMargin(
                    CommonUtils.dp2px(mContext, 24f), 0,
                    CommonUtils.dp2px(mContext, 24f), CommonUtils.dp2px(mContext, 70f)
                )
                .setContentBackgroundResource(R.color.white)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener { di, view ->
                    when (view.id) {
                        // Confirm schedules ResetMonitorAction 600 ms after the dialog closes; any
                        // other click only closes it.
                        R.id.btn_ok -> {
                            di.dismiss()
                            ViewClickUtils.postDelayed(
                                lifecycleScope,
                                600L,
                                ResetMonitorAction(this@MonitorDetailActivity)
                            )
                        }
                        else -> {
                            di.dismiss()
                        }
                    }
                }.create().show()
        }
        viewModel.upgradeResult.observe(this) {
            // Failure path of an upgrade request. The upgrade state is cleared first. Then 15002
            // warns and closes the dialog, and other codes show a failed result closed after 2 s,
            // or a toast.
            binding.btnUpgrade.isEnabled = true
            binding.tvUpgradeStatus.setGone()
            setUpgrading(false)
            if (it != null && it == 15002) {
                ToastUtils2.showWarning(R.string.over_configuration_tips)
                if (upgradeLoadDialog?.isLoading() == true) {
                    upgradeLoadDialog?.dismissDialog()
                }
            } else {
                if (upgradeLoadDialog?.isLoading() == true) {
                    upgradeLoadDialog?.showResult(false, R.string.upgrade_device_failed_msg)
                    ViewClickUtils.postDelayed(
                        lifecycleScope, 2000L, DismissLoadDialogE(this)
                    )
                } else {
                    ToastUtils2.showError(R.string.device_upgrade_failed)
                }
            }
        }
        // 更新磁盘列表信息
        viewModel.diskInfo.observe(this) {
            // Reset and recompute. diskTotalShown ends true only if some disk is not uninstalled,
            // and only those disks add to diskTotal.
            setDiskLoaded(false)
            diskList = it
            mDiskAdapter.setNewData(it)

            ViewClickUtils.postDelayed(MainScope(), 100L, UpdateBarVisibilityAction(this@MonitorDetailActivity))

            var diskTotal = 0
            it.forEach { info ->
                if (info.disk_status != CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal) {
                    setDiskLoaded(true)
                    // total_capacity is truncated to Int before summing, and formatCapacity treats
                    // the sum as MB. For example, 1048576 + 512 = 1049088 shows as "1.00TB".
                    diskTotal += info.total_capacity.toInt()
                }
            }
            binding.tvDiskTotal.text = if (!diskTotalShown) {
                "--"
            } else {
                formatCapacity(diskTotal.toDouble())
            }
        }
        viewModel.videoStorage.observe(this) {
            // A changed month count clears all marks and requests dates for the three months
            // around today.
            if (selectedMonth != it) {
                selectedMonth = it ?: 0
                schemeDates.clear()
                val mYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
                val mMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
                viewModel.requestVideoDates(buildDateList(mYear, mMonth))
            }
            // Shows the count followed by the month unit, or "--" when it is null.
            binding.tvVideoDuration.text = if (it == null) "--" else it.toString() + getString(R.string.month)
        }

        viewModel.videoSchemes.observe(this) {
            schemeDates.putAll(it)
            // Marks are pushed only if the calendar dialog has been built once. Until then they
            // wait in schemeDates for showCalendarDialog.
            if (this::mVideoBinding.isInitialized) {
                mVideoBinding.calendarView.setSchemeDate(schemeDates)
            }
        }
        viewModel.cameraStatistic.observe(this) { d ->
            binding.tvCameraTotal.text = if (d == null) "--" else d.total.toString() + getString(R.string.second_unit)
            binding.tvCameraManaged.text = if (d == null) "--" else d.managed.toString() + getString(R.string.second_unit)
            binding.tvCameraOffline.text = if (d == null) "--" else d.offline.toString() + getString(R.string.second_unit)
            // Bandwidth is shown only when some cameras are managed and not all of them are
            // offline. For example, managed 3 and offline 3 gives "--", while managed 3 and
            // offline 1 gives the bandwidth. Because && binds tighter than ||, a null statistic
            // goes through orDefault.
            binding.tvCameraStream.text =
                if (d == null || d.managed != 0 && d.offline != d.managed) {
                    d?.let { formatBandwidth(it.total_stream.toDouble()) }.orDefault()
                } else "--"
        }
        viewModel.rebootSchedule.observe(this) {
            schedule = it
            if (this::mScheduleBinding.isInitialized) {
                // A non-zero devTime is multiplied by 1000 for formatTime; zero or null passes 0.
                val timeStamp = if ((schedule?.devTime ?: 0L) != 0L) schedule!!.devTime * 1000 else 0L
                mScheduleBinding.tvDevTime.text = getString(
                    R.string.monitor_set_schedule_time, CommonUtils.formatTime(
                        timeStamp, "yyyy-MM-dd HH:mm:ss", "+0"
                    )
                )
            }
            // An enabled schedule shows its start time (default "00:00") above the day text.
            // Missing days default to seven zeros.
            val strSchedule = if (schedule?.status == 1) {
                val sTime = schedule?.stime.orDefaultText("00:00")
                val weeks = schedule?.days ?: mutableListOf(0, 0, 0, 0, 0, 0, 0)
                sTime + "\n" + buildWeekTextOf(weeks)
            } else {
                getString(R.string.monitor_not_set)
            }
            binding.textRebootRule.text = strSchedule
        }
        viewModel.scheduleResult.observe(this) {
            hideConfigDialog()
            if (it) {
                ToastUtils2.showSuccess(R.string.pref_set)
            }
        }
        viewModel.videoToken.observe(this) { token ->
            if (!this::mTokenBinding.isInitialized) return@observe
            val tBinding = mTokenBinding
            mRotateAnima.cancel()
            // A non-empty token reveals the link, share and copy views and swaps the refresh icon.
            // An empty token leaves the generate prompt visible.
            tBinding.groupLink.setVisibleOrGone(token.isNotEmpty())
            tBinding.btnWechat.setVisibleOrGone(token.isNotEmpty())
            tBinding.btnCopy.setVisibleOrGone(token.isNotEmpty())
            tBinding.ivRefresh.setInvisibleOrVisible(token.isNotEmpty())
            tBinding.ivRefresh.setImageResource(if (token.isNotEmpty()) R.mipmap.icon_wifi_disconnect else R.mipmap.icon_refresh_blue)
            tBinding.ivRefresh.rotation = 0f
            tBinding.tvGenerate.text = if (token.isNotEmpty()) getString(R.string.generate_token_success_msg) else getString(
                R.string.generate_token_msg
            )
            tBinding.tvGenerate.setVisibleOrGone(token.isEmpty())
            tBinding.tvToken.text = getString(R.string.video_token) + "[${token}]"
        }
        viewModel.poeSupport.observe(this) {
            // upgradeLock is read by updateDetail, updateBarVisibility and NvrPortAdapter. None of
            // them is re-run here, so the change shows on their next pass.
            setUpgradeLock(it)
        }
    }

    @SuppressLint("InflateParams", "NotifyDataSetChanged")
    private fun setupClicks() {
        binding.refreshLayout.setOnRefreshListener { refresh -> onRefresh(refresh) }

        // ports
        mPortAdapter.setOnItemClickListener { adapter, view, position ->
            onPortClick(adapter, view, position)
        }

        // top buttons
        ViewClickUtils.setClickListeners(
            arrayOf(
                binding.btnEdit,
                binding.tvDiagram,
                binding.btnPortSet,
                binding.btnPortReboot,
                binding.textFormat,
                binding.textVideo,
                binding.textRoadDetail,
                binding.labelLanIp,
                binding.btnReboot,
                binding.textRebootRule,
                binding.btnToken
            ), DetailClickListener(binding, this)
        )
        // more buttons
        ViewClickUtils.setClickListenersWithTag(
            arrayOf(
                binding.btnBack,
                binding.btnRefresh,
                binding.tvToolReboot,
                binding.tvToolDelete,
                binding.tvMore,
                binding.tvUpgrade,
                binding.btnUpgrade
            ), ActionClickListener(binding, this)
        )
    }

    private fun onRefresh(refresh: RefreshLayout) {
        // Caps the header animation at 2 s; refreshFinished may end it sooner.
        refresh.finishRefresh(2000)
        viewModel.refresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onPortClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Toggles by value: on a MutableList<Int>, remove(position) removes the element equal to
        // position, not the item at that index.
        if (selectedPorts.contains(position)) {
            selectedPorts.remove(position)
        } else {
            selectedPorts.add(position)
        }
        updateBarVisibility()
        // Redraws everything, because NvrPortAdapter reads the selection from selectedPorts on
        // every bind.
        mPortAdapter.notifyDataSetChanged()
    }

    private fun setButtonsState(
        isOnline: Boolean,
        isNetworkReady: Boolean,
        isManaged: Boolean,
        isIpDetecting: Boolean,
        isRebooting: Boolean,
        isUpgrading: Boolean,
    ) {
        // ipEnabled needs the device online and not network-ready, managed, IP-detecting,
        // upgrading, rebooting or with ip_set_status 1. updateBarVisibility repeats the same
        // formula.
        val ipEnabled =
            isOnline && !isNetworkReady && !isManaged && !isIpDetecting && !isUpgrading && !isRebooting && !ipSetStatus
        binding.btnEdit.isEnabled = ipEnabled
        binding.tvToolReboot.isEnabled = ipEnabled
        // Delete depends only on networkReady. Format also needs an installed disk.
        binding.tvToolDelete.isEnabled = !isNetworkReady
        binding.textFormat.isEnabled = ipEnabled && diskTotalShown

        // textVideo and textRoadDetail only need the device online and idle.
        binding.textVideo.isEnabled = isOnline && !isRebooting && !isUpgrading
        binding.textRoadDetail.isEnabled = isOnline && !isRebooting && !isUpgrading
        binding.btnUpgrade.isEnabled = ipEnabled
        binding.btnReboot.isEnabled = ipEnabled
        binding.textRebootRule.isEnabled = ipEnabled
        // The rule text is blue when enabled with an active schedule, white when enabled without
        // one, and text_color_22 when disabled.
        binding.textRebootRule.setTextColor(
            ContextCompat.getColor(
                mContext, if (ipEnabled) if (schedule?.status == 1) R.color.text_color_blue else R.color.text_color_white else R.color.text_color_22
            )
        )

        binding.btnToken.isEnabled = ipEnabled
        // This runs after updateDetail in the nvrDetail observer, so it overrides the detail-based
        // enable set there.
        binding.labelLanIp.isEnabled = ipEnabled
        binding.labelLanIp.tvLabel.setTextColor(ContextCompat.getColor(mContext, if (ipEnabled) R.color.gray2 else R.color.text_color_22))
        binding.labelLanIp.tvValue.setTextColor(ContextCompat.getColor(mContext, if (ipEnabled) R.color.text_color_white else R.color.text_color_22))
    }

    private fun setDetail(v1: NVRDetail?) {
        detail = v1
    }

    @SuppressLint("SetTextI18n")
    private fun updateDetail(detail: NVRDetail?) {
        // 在线、升级中、重启中取运行时长，否则取离线时长
        runTime = if (online || upgrading || rebooting) detail?.duration?.run ?: 0L
        else detail?.duration?.offline ?: 0L
        // A null detail clears the name to an empty string; mac and mode go through orDefault.
        deviceName = detail?.name.orDefaultText("")
        mac = detail?.mac.orDefault().uppercase(Locale.ROOT)
        mode = detail?.mode.orDefault()
        // ip_set_status 1 sets ipSetStatus, which blocks ipEnabled and selects the perform status
        // text.
        ipSetStatus = detail?.ip_set_status == 1

        binding.tvIpStatus.run {
            // The status line is visible when any IP flag is set or the device is offline, but not
            // while rebooting or upgrading. For an online device the text precedence is
            // networkReady, managed, ipDetecting, then ipSetStatus; with none of them set, the
            // view is hidden.
            setVisibleOrGone((ipDetecting || !online || managed || networkReady || ipSetStatus) && !rebooting && !upgrading)
            setText(
                if (online) {
                    when {
                        networkReady -> R.string.monitor_ip_status_done
                        managed -> R.string.monitor_ip_status_setting
                        ipDetecting -> R.string.monitor_ip_status_detecting
                        ipSetStatus -> R.string.monitor_ip_status_perform
                        else -> {
                            setGone()
                            R.string.common_add
                        }
                    }
                } else R.string.common_add
            )
        }

        // Name and picture are replaced only when a detail is present, so a null detail keeps the
        // previous ones.
        if (detail != null) {
            binding.tvDeviceName.text = deviceName
            Glide.with(mContext).load(mApp.getDeviceImageUrl(mode))
                .placeholder(CommonUtils.getDevicePlaceholder(mode, devType))
                .error(CommonUtils.getDevicePlaceholder(mode, devType)).into(binding.imageDevice)
        }

        binding.tvModel.text = mode
        // Same chip logic as the maintainInfo observer, so both sources draw the status the same
        // way.
        binding.tvStatus.apply {
            text = getString(
                when {
                    rebooting -> R.string.device_rebooting
                    upgrading -> R.string.upgrade_device_succeed_ing // 升级中
                    online -> R.string.device_online
                    else -> R.string.device_offline
                }
            )
            background = ResourcesCompat.getDrawable(
                resources, if (!rebooting && !upgrading) {
                    if (online) R.drawable.icon_nvr_online_bg else R.drawable.icon_nvr_offline_bg
                } else {
                    R.drawable.icon_nvr_unmanage_bg
                }, null
            )
        }

        binding.tvManageIp.text = getString(R.string.device_property_ip) + manageIp

        // 运行或离线时长
        binding.tvRunTime.text = getString(
            if (detail != null && !rebooting && !upgrading && !online) R.string.monitor_detail_offline
            else R.string.monitor_detail_run,
            TextFormat.formatDuration(runTime)
        )

        binding.tvMac.text = getString(R.string.device_property_mac, mac)

        binding.tvUsage.text = if (detail == null) {
            getString(R.string.common_cpu) + "--"
        } else {
            val cpu = detail.usage.cpu
            val memory = detail.usage.memory

            // Builds "<label><cpu>% / <memory>%" and colours each figure red at 90 or above and
            // green below.
            val content = StringBuffer(getString(R.string.common_cpu))
                .append(cpu)
                .append("% / ")
                .append(memory)
                .append("%")
            val cColor = ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext, if (cpu >= 90) R.color.tab_red else R.color.text_color_green
                )
            )
            val mColor = ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext, if (memory >= 90) R.color.tab_red else R.color.text_color_green
                )
            )
            val spannable = SpannableStringBuilder(content.toString()).apply {
                // indexOf takes the first match of the cpu digits. Example with a 4-character
                // label, cpu 45 and memory 92 in "xxxx45% / 92%": cpuIndex 4, sColor 6, cpu span
                // [4,8) = "45% ", mIndex 9, eColor 13, memory span [9,13) = " 92%".
                val cpuIndex = content.toString().indexOf(cpu.toString())
                val sColor = cpuIndex + cpu.toString().length
                val mIndex = sColor + 3
                val eColor = memory.toString().length + mIndex + 2
                setSpan(cColor, cpuIndex, sColor + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(mColor, mIndex, eColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // An offline device, or cpu -1, shows the dash instead of the coloured text.
            if (!online || cpu == -1) getString(R.string.common_cpu) + "--" else spannable
        }

        binding.tvSoftVersion.text = getString(R.string.current_version, detail?.soft_ver.orDefault())
        binding.tvSerial.text = getString(R.string.label_serial, if (detail == null) "--" else localSn)

        // Enabled here by whether a detail is present; setButtonsState, called right after in the
        // nvrDetail observer, sets it again from ipEnabled.
        binding.labelLanIp.apply {
            setValueText(if (detail == null) "--" else manageIp)
            isEnabled = detail != null
        }

        val inUsed = detail?.bandwidth?.input?.used ?: 0
        val inLeft = detail?.bandwidth?.input?.left ?: 0
        binding.tvInputUsed.text = if (detail == null) "--" else formatBandwidth(inUsed.toDouble())
        binding.tvInputLeft.text = if (detail == null) "--" else formatBandwidth(inLeft.toDouble())
        // The remaining figure turns red once usage reaches 90% of used + left. For example, used
        // 900 and left 100 give 1000 * 0.9 = 900 <= 900, so it is red.
        binding.tvInputLeft.setTextColor(
            ContextCompat.getColor(
                mContext, if ((inLeft + inUsed) * 0.9 <= inUsed) R.color.tab_red else R.color.text_color2
            )
        )
        val outUsed = detail?.bandwidth?.output?.used ?: 0
        val outLeft = detail?.bandwidth?.output?.left ?: 0
        binding.tvOutputUsed.text = if (detail == null) "--" else formatBandwidth(outUsed.toDouble())
        binding.tvOutputLeft.text = if (detail == null) "--" else formatBandwidth(outLeft.toDouble())
        binding.tvOutputLeft.setTextColor(
            ContextCompat.getColor(
                mContext,
                if ((outLeft + outUsed) * 0.9 <= outUsed) R.color.tab_red else R.color.text_color2
            )
        )
        // POE
        val poe = detail?.poe_power
        // POE figures arrive as strings and go through toFloatOrDefault. They are printed with
        // Locale.US and two decimals, so the separator is a dot, and only while the device is
        // online.
        val poeUsed = (poe?.used ?: "").toFloatOrDefault()
        val poeLeft = (poe?.left ?: "").toFloatOrDefault()
        binding.tvPoeUsed.text = if (online) String.format(Locale.US, "%.2f", poeUsed) + "W" else "--"
        binding.tvPoeLeft.text = if (online) String.format(Locale.US, "%.2f", poeLeft) + "W" else "--"
        binding.tvPoeLeft.setTextColor(
            ContextCompat.getColor(
                mContext, if ((poeLeft + poeUsed) * 0.9 <= poeUsed && online) R.color.tab_red else R.color.text_color2
            )
        )

        binding.tvUuid.text = getString(R.string.label_device_uuid, detail?.uuid.orDefault())

        // The POE power and port sections are shown only when upgradeLock (from poeSupport) is
        // set.
        binding.poePowerLayout.setVisibleOrGone(upgradeLock)
        binding.layoutPort.setVisibleOrGone(upgradeLock)
    }

    private fun updateBarVisibility() {
        // Same ipEnabled formula as setButtonsState, computed from the fields rather than from
        // parameters.
        val ipEnabled = online && !networkReady && !managed && !ipDetecting && !upgrading && !rebooting && !ipSetStatus
        binding.tvPortTip.setVisibleOrGone(selectedPorts.isEmpty())
        binding.rlPortLanSet.setVisibleOrGone(selectedPorts.isNotEmpty())
        // 有选中
        if (selectedPorts.isNotEmpty() && portList.isNotEmpty()) {
            // Sorting puts the lowest position first, so data describes the first selected entry.
            selectedPorts.sort()
            val data = portList[selectedPorts[0]]
            var hasPort = false
            val stringBuilder = StringBuffer()
            // Port ids are joined with "、" and the trailing separator is cut. For example,
            // positions 2 and 0 holding ids 3 and 1 give "1、3".
            selectedPorts.forEach { p ->
                if (portList[p].port_label == 4) hasPort = true
                stringBuilder.append(portList[p].port_id).append("、")
            }
            binding.tvSelectedPorts.text = getString(
                R.string.bt_selector_detail, stringBuilder.substring(0, stringBuilder.length - 1)
            )
            // The mark row appears only for a single selection, and an empty mark falls back to
            // the port name.
            binding.groupMark.isVisible = selectedPorts.size == 1
            binding.tvPortMark.text = data.mark.ifEmpty { data.name }
            binding.tvPortRate.apply {
                // A single selection shows the rate and duplex, where link_duplex 0 is half. For
                // example, 1000 with duplex 1 gives "1000M" plus the full-duplex text; several
                // selections show the N/A text.
                text = if (selectedPorts.size == 1) data.link_rate.toString() + "M" + if (data.link_duplex == 0) getString(
                    R.string.common_half_duplex
                ) else getString(R.string.common_full_duplex)
                else getString(R.string.bt_selector_detail_multi) + getString(R.string.device_property_port_na)

                setTextColor(
                    ContextCompat.getColor(
                        mContext, when {
                            // Grey for several ports, green for 1000 and above, orange below.
                            selectedPorts.size > 1 -> R.color.gray2
                            data.link_rate >= 1000 -> R.color.text_color_green
                            else -> R.color.tab_orange
                        }
                    )
                )
            }

            // Per-port power needs POE support and no port_label 4 in the selection. poe_power /
            // 1000 is printed in W, so 15400 gives "15.40W"; it shows "0.00W" while the port's
            // reboot_status is 1.
            binding.tvPortPower.isVisible = upgradeLock && !hasPort
            binding.tvPortPower.text = getString(
                R.string.bt_port_power, if (selectedPorts.size == 1) {
                    (if (data.reboot_status != 1) {
                        String.format(Locale.US, "%.2f", data.poe_power / 1000f)
                    } else "0.00") + "W"
                } else getString(R.string.device_property_port_na)
            )
            // reboot_status：0 不显示，1 显示加载动画，2 显示结果
            val status = if (selectedPorts.isEmpty()) 0 else data.reboot_status
            // Inside this block the selection is non-empty, so status is always
            // data.reboot_status.
            binding.layoutPoeStatus.isVisible = status != 0
            binding.lottieRebooting.apply {
                setVisibleOrGone(status == 1)
                if (status == 1) playAnimation() else cancelAnimation()
            }
            binding.imageRebootSuccess.isVisible = status == 2
            binding.tvPoeStatus.text = getString(if (status == 2) R.string.reboot_device_succeed_msg else R.string.bt_rebooting)

            binding.btnPortSet.isEnabled = selectedPorts.size == 1 && ipEnabled
            // With a port_label 4 port selected, the set button stretches to the parent end and
            // the centre line and reboot button disappear. Otherwise the set button ends at the
            // centre line beside the reboot button.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.layoutPortSet)
            if (hasPort) constraintSet.connect(
                binding.btnPortSet.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            else constraintSet.connect(
                binding.btnPortSet.id, ConstraintSet.END, binding.lineCenter.id, ConstraintSet.START
            )
            constraintSet.applyTo(binding.layoutPortSet)
            binding.lineCenter.isVisible = !hasPort
            binding.btnPortReboot.isVisible = !hasPort
            // Port reboot needs status 0, ipEnabled and POE support.
            binding.btnPortReboot.isEnabled = status == 0 && ipEnabled && upgradeLock
        }

    }

    /**
     * Builds the three-month window around mMonth (1-12), split across a year boundary when
     * needed. Month 1 of year Y gives month 12 of Y-1 plus months 1 and 2 of Y; month 12 gives 11
     * and 12 of Y plus 1 of Y+1; month 5 gives 4, 5 and 6.
     */
    private fun buildDateList(mYear: Int, mMonth: Int): List<DistributeBody.DateBody> =
        when (mMonth) {
            1 -> mutableListOf(
                DistributeBody.DateBody(mYear - 1, mutableListOf(12)),
                DistributeBody.DateBody(mYear, mutableListOf(1, 2))
            )
            12 -> mutableListOf(
                DistributeBody.DateBody(mYear, mutableListOf(11, 12)),
                DistributeBody.DateBody(mYear + 1, mutableListOf(1))
            )
            else -> mutableListOf(
                DistributeBody.DateBody(mYear, mutableListOf(mMonth - 1, mMonth, mMonth + 1))
            )
        }

    /**
     * week holds seven flags, Monday first, with 1 meaning selected. For example, 1,0,1,0,0,0,0
     * gives the Monday and Wednesday names joined by "、". A list with no 0, including an empty
     * one, returns the every-day text.
     */
    private fun buildWeekTextOf(week: List<Int>): String {
        val weekText = mutableListOf(
            getString(R.string.week_mon),
            getString(R.string.week_tue),
            getString(R.string.week_wed),
            getString(R.string.week_thu),
            getString(R.string.week_fri),
            getString(R.string.week_sat),
            getString(R.string.week_sun)
        )
        // 没有未选中的天即为每天
        if (week.none { it == 0 }) {
            return getString(R.string.week_everyday)
        }
        val content = StringBuffer()
        week.forEachIndexed { i, d ->
            if (d == 1) {
                content.append(weekText[i]).append("、")
            }
        }
        // Drops the trailing separator.
        return content.substring(0, content.length - 1)
    }

    /**
     * Input is in Kbps with steps of 1024, rounded HALF_UP to two decimals. For example, 1536.5
     * gives "1.50Mbps" and 1048576 gives "1.00Gbps".
     */
    private fun formatBandwidth(value: Double): String {
        val format = DecimalFormat("0.00")
        format.roundingMode = RoundingMode.HALF_UP
        return if (value >= 1.048576E6) format.format(value / 1024.0 / 1024.0) + "Gbps"
        else if (value >= 1024.0) format.format(value / 1024.0) + "Mbps"
        else format.format(value) + "Kbps"
    }

    /**
     * Same scaling for storage in MB: 1024 gives "1.00GB" and 1048576 gives "1.00TB".
     */
    private fun formatCapacity(value: Double): String {
        val format = DecimalFormat("0.00")
        format.roundingMode = RoundingMode.HALF_UP
        return if (value >= 1.048576E6) format.format(value / 1024.0 / 1024.0) + "TB"
        else if (value >= 1024.0) format.format(value / 1024.0) + "GB"
        else format.format(value) + "MB"
    }

    /**
     * Edits a port mark, with input limited to 60 characters and filtered for emoji and special
     * characters. An empty entry keeps the dialog open with an error. Confirm sends one PortMark
     * for sn and closes without a saving dialog.
     */
    fun showInputDialogForPort(port: Int, mark: String) {
        val dialog = InputDialog(mContext)
        dialog.setDialogTitle(getString(R.string.bt_mark))
        dialog.setInput(
            getString(R.string.pppoe_setting_name), mark, arrayOf<InputFilter>(
                MaxLengthFilter(60), CommonUtils.emojiFilter(), CommonUtils.specialCharFilter()
            )
        )
        dialog.setOnConfirmListener { content ->
            if (content.isEmpty()) {
                ToastUtils2.showText(getString(R.string.field_is_empty_format))
                dialog.showInputError()
                return@setOnConfirmListener
            }
            viewModel.editPortMark(PortEditBody(sn, mutableListOf(PortMark(port, content))))
            CommonUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            // 取消
            CommonUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Renames the device, pre-filled with deviceName. The saving dialog opens before
     * setDeviceName, and the nameResult observer updates or closes it.
     */
    fun showNameInputDialog() {
        val dialog = InputDialog(mContext)
        dialog.setDialogTitle(getString(R.string.reboot_and_setting_title))
        dialog.setInput(
            getString(R.string.device_property_name), deviceName, arrayOf<InputFilter>(
                MaxLengthFilter(60), CommonUtils.emojiFilter(), CommonUtils.specialCharFilter()
            )
        )
        dialog.setOnConfirmListener { content ->
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.showText(getString(R.string.field_is_empty_format))
                dialog.showInputError()
                return@setOnConfirmListener
            }
            showSavingConfigDialog()
            viewModel.setDeviceName(content)
            CommonUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        dialog.setOnCancelListener {
            // 取消
            CommonUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("InflateParams")
    fun showRebootDialog(reboot: PoeReboot) {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_clear_token, null)
        val titleView = layoutView.findViewById<TextView>(R.id.tv_content)
        titleView.setText(R.string.nvr_reboot_tips)
        val headOk = layoutView.findViewById<TextView>(R.id.tv_title)
        headOk.setText(R.string.device_port_reboot)
        DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(layoutView))
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.shape_dialog_mode_bg)
            .setOnClickListener { di, view ->
                when (view.id) {
                    R.id.btn_cancel -> {
                        di.dismiss()
                    }
                    R.id.btn_ok -> {
                        di.dismiss()
                        viewModel.rebootPoe(reboot)
                    }
                }
            }.create().show()
    }

    @SuppressLint("InflateParams")
    fun showUpgradeConfirmDialog() {
        val layoutView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_single_clear_token, null)
        val titleView = layoutView.findViewById<TextView>(R.id.tv_content)
        titleView.setText(R.string.upgrade_confirm_tip2)
        val btn = layoutView.findViewById<Button>(R.id.btn_ok)
        btn.setText(R.string.upgrade_method_manual)
        val btnNo = layoutView.findViewById<Button>(R.id.btn_cancel)
        btnNo.setText(R.string.common_cancel)
        val headOk = layoutView.findViewById<TextView>(R.id.tv_title)
        headOk.setText(R.string.upgrade_confirm_tip1)
        DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(layoutView)).setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.shape_dialog_mode_bg)
            .setOnClickListener { di, view ->
                when (view.id) {
                    R.id.btn_ok -> {
                        viewModel.setRequestTag("nvr_upgrade")
                        di.dismiss()
                        val snBean = RouterUpgradeBody.SnInfoBean()
                        snBean.sn = sn
                        snBean.mesh_id = null
                        viewModel.upgrade(mutableListOf(snBean))
                        ViewClickUtils.postDelayed(lifecycleScope, 600L, UpgradeStartAction(this@MonitorDetailActivity))
                    }
                    else -> {
                        di.dismiss()
                    }
                }
            }.create().show()
    }

    /**
     * Opens the recording calendar at today's month with the marks collected so far. year and
     * month are one-element arrays shared by the listeners; year jumps keep the held month and the
     * calendar's current day.
     */
    fun showCalendarDialog() {
        val mYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val mMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1
        showCustomDialog(mContext) { dialog ->
            val mBinding = VideoBinding.inflate(layoutInflater)
            val year = intArrayOf(mYear)
            val month = intArrayOf(mMonth)
            mBinding.calendarView.setMonthView(VideoMonthView::class.java)
            mBinding.calendarView.setSchemeDate(schemeDates)
            mBinding.tvMonth.text = getString(R.string.month_year, mBinding.calendarView.curYear, mBinding.calendarView.curMonth)
            mBinding.btnClose.setOnClickListener { dialog.dismiss() }
            mBinding.btnPrevYear.setOnClickListener {
                year[0] -= 1
                mBinding.calendarView.scrollToCalendar(year[0], month[0], mBinding.calendarView.curDay)
            }
            mBinding.btnPrevMonth.setOnClickListener {
                mBinding.calendarView.scrollToPre()
            }
            mBinding.btnNextMonth.setOnClickListener {
                mBinding.calendarView.scrollToNext()
            }
            mBinding.btnNextYear.setOnClickListener {
                year[0] += 1
                mBinding.calendarView.scrollToCalendar(year[0], month[0], mBinding.calendarView.curDay)
            }
            // The lambda parameters shadow the outer mYear and mMonth. Each month change updates
            // the shared holders and the title, and requests marks for the window around the new
            // month.
            mBinding.calendarView.setOnMonthChangeListener { mYear, mMonth ->
                year[0] = mYear
                month[0] = mMonth
                mBinding.tvMonth.text = getString(R.string.month_year, mYear, mMonth)
                viewModel.requestVideoDates(buildDateList(mYear, mMonth))
            }
            // Stored so the videoSchemes observer can push later marks into this calendar.
            mVideoBinding = mBinding
            mVideoBinding.root
        }.show()
    }

    /**
     * The token dialog spins its refresh icon endlessly (1200 ms per turn, linear) until the
     * videoToken observer cancels it. The token itself is requested 2 s after the dialog opens,
     * under the nvr_time_restart tag.
     */
    fun showTokenDialog() {
        showCustomDialog(mContext) { dialog ->
            val mBinding = TokenBinding.inflate(layoutInflater)
            SpanHighlighter(mContext, colorRes = R.color.text_color_blue).highlight(
                getString(R.string.video_bt_token_info),
                getString(R.string.video_bt_token_info_cloud)
            ).applyTo(mBinding.tvTip, false)

            val animator = CommonUtils.baseAnim(mBinding.ivRefresh, "rotation", 1200, 0f, 360f)
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.interpolator = LinearInterpolator()
            animator.start()
            mRotateAnima = animator

            mBinding.btnClose.setOnClickListener { dialog.dismiss() }
            mBinding.btnWechat.setOnClickListener {
                if (!WeChatHelper.getInstance(mContext).isInstalled()) {
                    ToastUtils2.showWarning(R.string.wechat_not_installed)
                    return@setOnClickListener
                }
                // Share and copy both use the full label text, including the video_token prefix
                // and the brackets.
                WeChatHelper.getInstance(mContext).shareText(mBinding.tvToken.text.toString(), 0)
            }
            mBinding.btnCopy.setOnClickListener {
                ToastUtils2.showSuccess(R.string.long_click_to_clipboard)
                CommonUtils.copyText(mBinding.tvToken.text.toString())
            }
            mTokenBinding = mBinding
            mTokenBinding.root
        }.show()
        viewModel.setRequestTag("nvr_time_restart")
        ViewClickUtils.postDelayed(lifecycleScope, 2000L) {
            viewModel.requestVideoToken()
        }
    }

    fun showScheduleDialog() {
        // Labels are zero-padded and in order, so a label's index equals its value.
        val hours = (0..23).map { if (it < 10) "0$it" else it.toString() }
        val minutes = (0..59).map { if (it < 10) "0$it" else it.toString() }
        val labels = mutableListOf(
            R.string.week_everyday,
            R.string.week_mon,
            R.string.week_tue,
            R.string.week_wed,
            R.string.week_thu,
            R.string.week_fri,
            R.string.week_sat,
            R.string.week_sun
        )
        showCustomDialog(mContext) { dialog ->
            val mBinding = ScheduleBinding.inflate(layoutInflater)
            // 首位表示“每天”
            var weeks = mutableListOf<Int>()
            // weeks has eight slots. Slot 0 is the every-day flag, set to 1 only when no day is 0,
            // followed by the schedule's seven day flags. Without a schedule, all eight slots are
            // 0.
            schedule?.days?.let {
                weeks = if (it.any { v -> v == 0 }) {
                    mutableListOf(0).apply { addAll(it) }
                } else {
                    mutableListOf(1).apply { addAll(it) }
                }
            } ?: run {
                //默认
                weeks = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0)
            }
            // The adapter gets the same weeks list that the confirm checks and the confirm body
            // read back.
            val adapter = OptionSelectAdapter(mContext, labels, weeks)
            mBinding.labelSwitch.switchBtn.setOnCheckedChangeListener { button, isChecked ->
                mBinding.btnConfirm.isEnabled = (isChecked && weeks.any { it == 1 }) || !isChecked
                mBinding.wheelHour.apply {
                    isEnabled = isChecked
                    setLabelColor(ContextCompat.getColor(mContext, if (isChecked) R.color.text_color_gray else R.color.text_color_22))
                    setLabelSelectColor(ContextCompat.getColor(mContext, if (isChecked) R.color.gray2 else R.color.text_color_22))
                }
                mBinding.wheelMinute.apply {
                    isEnabled = isChecked
                    setLabelColor(ContextCompat.getColor(mContext, if (isChecked) R.color.text_color_gray else R.color.text_color_22))
                    setLabelSelectColor(ContextCompat.getColor(mContext, if (isChecked) R.color.gray2 else R.color.text_color_22))
                }
                mBinding.tvTimeLabel.isEnabled = isChecked
                adapter.setEnabled(isChecked)
            }
            mBinding.wheelHour.apply {
                setLabels(hours)
                setCycleEnable(true)
                // The controls start disabled; the switch listener and the schedule's status
                // enable them.
                isEnabled = false
                setLabelColor(ContextCompat.getColor(mContext, if (isEnabled) R.color.text_color_gray else R.color.text_color_22))
                setLabelSelectColor(ContextCompat.getColor(mContext, if (isEnabled) R.color.gray2 else R.color.text_color_22))
            }
            mBinding.wheelMinute.apply {
                setLabels(minutes)
                setCycleEnable(true)
                isEnabled = false
                setLabelColor(ContextCompat.getColor(mContext, if (isEnabled) R.color.text_color_gray else R.color.text_color_22))
                setLabelSelectColor(ContextCompat.getColor(mContext, if (isEnabled) R.color.gray2 else R.color.text_color_22))
            }
            mBinding.tvTimeLabel.isEnabled = false
            adapter.setEnabled(false)
            schedule?.let {
                mBinding.labelSwitch.setChecked(it.status == 1)
                // stime "07:30" splits into "07" and "30", which select wheel positions 7 and 30.
                val times = it.stime.orDefaultText("00:00").split(":")
                mBinding.wheelHour.setSelection(times[0].toIntOrDefault())
                mBinding.wheelMinute.setSelection(times[1].toIntOrDefault())
            }
            mBinding.gridWeek.adapter = adapter
            mBinding.gridWeek.setOnItemClickListener { _, v, position, _ ->
                if (adapter.isEnabled()) {
                    // Position 0 toggles every day and other positions toggle one day; confirm
                    // needs at least one selected day.
                    if (position == 0) adapter.toggleAll() else adapter.toggleItem(position)
                    mBinding.btnConfirm.isEnabled = weeks.any { it == 1 }
                }
            }
            mBinding.tvDevTime.text = getString(
                R.string.monitor_set_schedule_time, CommonUtils.formatTime(
                    if ((schedule?.devTime ?: 0L) != 0L) schedule!!.devTime * 1000 else 0L,
                    "yyyy-MM-dd HH:mm:ss",
                    "+0"
                )
            )
            mBinding.btnCancel.setOnClickListener { dialog.dismiss() }
            mBinding.btnConfirm.setOnClickListener {
                // A view of weeks without the every-day slot, that is, the seven day flags sent to
                // the device.
                val days = weeks.subList(1, weeks.size)
                val time = mBinding.wheelHour.selectLabel + ":" + mBinding.wheelMinute.selectLabel
                val isChecked = mBinding.labelSwitch.isChecked()
                // With the switch on, the body sends status 1 with the chosen days and time. With
                // the switch off and an existing schedule, it sends status 0 but keeps the stored
                // days and time. With the switch off and no schedule, it sends status 0, all days
                // 0 and "00:00".
                val body = if (isChecked || schedule != null) {
                    if (schedule == null) {
                        NVRSchedule(
                            sn, if (mBinding.labelSwitch.isChecked()) 1 else 0, days, time
                        )
                    } else {
                        if (mBinding.labelSwitch.isChecked()) {
                            NVRSchedule(
                                sn, 1, days, time
                            )
                        } else {
                            NVRSchedule(
                                sn,
                                0,
                                schedule!!.days ?: mutableListOf(0, 0, 0, 0, 0, 0, 0),
                                schedule!!.stime.orDefaultText("00:00")
                            )
                        }
                    }
                } else {
                    // 默认不开启
                    NVRSchedule(sn, 0, mutableListOf(0, 0, 0, 0, 0, 0, 0), "00:00")
                }
                // The saving dialog is closed by the scheduleResult observer.
                showSavingConfigDialog()
                viewModel.setRequestTag("nvr_time_restart")
                viewModel.setRebootSchedule(body)
                dialog.dismiss()
            }
            mScheduleBinding = mBinding
            mScheduleBinding.root
        }.show()
    }

    private fun setRebooting(b: Boolean) {
        rebooting = b
    }

    private fun setUpgrading(b: Boolean) {
        upgrading = b
    }

    private fun setUpgradeLock(b: Boolean) {
        upgradeLock = b
    }

    private fun setOnlineStatus(b: Boolean) {
        online = b
    }

    private fun setManaged(b: Boolean) {
        managed = b
    }

    private fun setDiskLoaded(b: Boolean) {
        diskTotalShown = b
    }

    /**
     * Shows or hides the extra group, and swaps the toggle label and arrow icon.
     */
    fun setMore(b: Boolean) {
        moreShown = b
        binding.groupMore.setVisibleOrGone(b)
        binding.tvMore.apply {
            text = getString(if (b) R.string.detail else R.string.common_more)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, if (b) R.mipmap.item_detail_more_open else R.mipmap.item_detail_more_close, 0)
        }
    }

    /**
     * Even adapter positions show the port view with the isCurrent icon variant, and odd positions
     * show port2 with the other variant. As an inner class it reads selectedPorts and upgradeLock
     * from the activity.
     */
    inner class NvrPortAdapter(data: List<NVRPoe.NVRPort>) : BaseQuickAdapter<NVRPoe.NVRPort, BaseViewHolder>(
        R.layout.item_nvr_ports, data
    ) {
        /**
         * link_status 0 picks the rate icons, one set for 1000 and above and one for below; any
         * other status picks the line icon.
         */
        private fun getPortIcon(isCurrent: Boolean, port: NVRPoe.NVRPort): Int {
            return if (port.link_status == 0) {
                if (port.link_rate >= 1000) {
                    if (isCurrent) R.mipmap.icon_port_2_5 else R.mipmap.icon_port_2_5_1
                } else {
                    if (isCurrent) R.mipmap.icon_port_3 else R.mipmap.icon_port_3_1
                }
            } else {
                if (isCurrent) R.mipmap.icon_port_4_line else R.mipmap.icon_port_4_line_1
            }
        }

        override fun convert(helper: BaseViewHolder, item: NVRPoe.NVRPort) {
            val isCurrent = helper.adapterPosition % 2 == 0
            val selected = selectedPorts.contains(helper.adapterPosition)
            // Placeholders (port_type -1) are GONE but still occupy their adapter position.
            helper.itemView.visibility = if (item.port_type != -1) View.VISIBLE else View.GONE
            helper.getView<ConstraintLayout>(R.id.csl).isSelected = selected
            helper.setText(R.id.port, item.port_id.toString())
                .setText(R.id.port2, item.port_id.toString())
                .setImageResource(R.id.iv_emoji, getPortIcon(isCurrent, item))
                .setImageResource(
                    R.id.iv_em, if (item.port_label == 4) R.mipmap.icon_poe_port_sfp_status
                    else R.mipmap.icon_poe_port_sfp_status_1
                )
                .setGone(
                    R.id.iv_em, (upgradeLock && item.poe_power > 0.0 && item.link_status == 0) || item.port_label == 4
                )
                .setGone(R.id.port, !isCurrent)
                .setGone(R.id.port2, isCurrent)
                .setTextColor(
                    R.id.port,
                    ContextCompat.getColor(mContext, if (selected) R.color.text_color_blue else R.color.text_color_white)
                )
                .setTypeface(R.id.port, if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                .setTextColor(
                    R.id.port2,
                    ContextCompat.getColor(mContext, if (selected) R.color.text_color_blue else R.color.text_color_white)
                )
                .setTypeface(R.id.port2, if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }

    /**
     * Picks the icon by disk_status ordinal: abnormal, uninstalled, otherwise normal. The name
     * text is the disk_name string followed by disk_id.
     */
    inner class DiskAdapter(data: List<CameraStoreInfo>) : BaseQuickAdapter<CameraStoreInfo, BaseViewHolder>(
        R.layout.item_disk_with_name, data
    ) {
        override fun convert(helper: BaseViewHolder, item: CameraStoreInfo) {
            val status = item.disk_status
            helper.setImageResource(
                R.id.iv_state, when (status) {
                    CameraStoreInfo.DiskState.STATE_ABNOR.ordinal -> R.mipmap.icon_disk_error
                    CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal -> R.mipmap.disk_unavailable
                    else -> R.mipmap.icon_disk_normal
                }
            ).setText(R.id.tv_desc, getString(R.string.disk_name) + item.disk_id)
            helper.getView<AppCompatTextView>(R.id.tv_size).apply {
                // Uninstalled disks show "--" and a disabled size. isSelected marks capacities of
                // at least 1024 * 1024 MB, which formatCapacity prints in TB.
                text = if (item.disk_status == CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal) "--"
                else formatCapacity(item.total_capacity.toDouble())
                isEnabled = item.disk_status != CameraStoreInfo.DiskState.STATE_UNINSTALL.ordinal
                isSelected = item.total_capacity >= 1024 * 1024
            }
        }
    }
}
