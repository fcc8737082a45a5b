/*
 * Runs the wireless optimization screen: the user picks a scene for the current project, a scope
 * of the whole project or chosen devices, a flat or cross feature mode and a roaming or coverage
 * option, then starts an optimization through the presenter. initActivity builds the sliding scene
 * panel, the device chooser and all click handlers, and onResume reloads the project from Realm
 * and asks the presenter for fresh data, which comes back through the view callbacks such as
 * onSceneList, onSceneBean, onDevList, onLogList, onTimeRule and onOptimizeStatus. Scene choice is
 * split between the grid of built-in scenes and the tag list of custom scenes, with isTypeFlag
 * telling which of the two holds the project's scene. A device counts as optimizable where the
 * code checks status 1, manageMode 1, ver_type of at least 4 and cloud_rf_optimize_support of 1.
 */
package com.renrorex.ims.activity.router.wirelessopt

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.addproject.AddProjectActivity
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.CommonSceneResponse.CommonScene
import com.renrorex.ims.network.bean.ModifyProjectInfo
import com.renrorex.ims.network.bean.OptimizeBody
import com.renrorex.ims.network.bean.ResultLog
import com.renrorex.ims.network.bean.TimeRuleResp
import com.renrorex.ims.network.bean.project.ProjectBean
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.response.MaintainListResp.MaintainBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ChooseDevLayout
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ScopeDialogBinding
import databinding.TimezonePanelBinding
import databinding.WirelessOptBinding
import app.db.AppPreferences
import app.db.RealmManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.io.Serializable
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Job
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.addViewToActivity
import app.util.orDefaultText
import app.util.setInvisibleOrVisible
import app.util.setVisibleOrGone
import app.util.createBottomDialog
import app.util.visible

/**
 * The presenter is built in createPresenter with this activity as its WirelessOptView, so every
 * presenter result returns through the override methods below.
 */
class WirelessOptActivity :
    BaseActivity<WirelessOptPresenter>(),
    WirelessOptView,
    RealmChangeListener<RealmResults<ProjectBean>> {
    companion object
    /**
     * The first access inflates the layout and calls setContentView with its root, so
     * initActivity's first use of binding is what puts this layout on screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WirelessOptBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }
    override fun getContentViewResId(): Int {
        return R.layout.activity_wireless_opt
    }

    override fun createPresenter(): WirelessOptPresenter {
        return WirelessOptPresenter(this)
    }

    /**
     * Filled by getRealMetrics in setupSceneViews and initChooseDev; heightPixels is the
     * off-screen y position and the animation end point for both sliding panels.
     */
    private val displayMetrics = DisplayMetrics()

    /**
     * Set only in onLogList from the first log of a non-empty list; the layoutLast click that
     * reads it becomes reachable through the branch that sets it.
     */
    private lateinit var mLogInfo: ResultLog
    /**
     * Gets the project's location appended once per initActivity and is passed unchanged in every
     * ModifyProjectInfo built here.
     */
    private val locations = mutableListOf<String>()

    /**
     * Built-in scenes from onSceneList; index i here matches grid position i, because the grid's
     * extra custom entry is always the last item.
     */
    private var mSceneList = arrayListOf<CommonScene>()
    /**
     * The grid's items: one per built-in scene plus a trailing custom entry, rebuilt in
     * onSceneList and onSceneListError.
     */
    private val mSceneAdapter = ArrayList<AddProjectActivity.SceneAdapter.SceneItem>()
    private lateinit var mSceneBinding: TimezonePanelBinding
    private lateinit var mProjectBean: ProjectBean
    /**
     * Names of the user's custom scenes from onSceneBean; adding a new one is refused once this
     * holds 20 or more.
     */
    private var mSupportScenes = arrayListOf<String>()
    private lateinit var mTagsAdapter: AddProjectActivity.CustomSceneAdapter
    /**
     * The project's scene type, read from Realm in onResume and replaced when the scene panel is
     * confirmed; it is sent as the type in both request bodies.
     */
    private var mProjectType = ""
    /**
     * The custom scene whose delete icon was tapped last; onSceneDeleted compares it with the
     * project type and the selected tag.
     */
    private var mSelectedScene = ""
    /**
     * True when the project's scene is a custom tag rather than a built-in scene; sent as 1 or 0
     * in ModifyProjectInfo.
     */
    private var isTypeFlag = false
    private lateinit var mSceneBean: SceneBean
    private lateinit var mSceneGridAdapter: AddProjectActivity.SceneAdapter

    /**
     * Only entries whose devType is "ap", refilled on each non-null onDevList result.
     */
    private var devices = mutableListOf<MaintainBean>()
    /**
     * True when at least one device in devices passes all four optimization checks; it gates the
     * start button and the scope selector.
     */
    private var hasOptimizableDev = false
    /**
     * True means the whole project is the scope; it is cleared only by the device chooser's
     * confirm callback and set again by the whole-project option in the scope dialog.
     */
    private var isWholeScope = true
    /**
     * Devices picked for a device-scope run; cleared when the whole-project option is chosen and
     * pruned to still-eligible devices on each onDevList.
     */
    private var selectedDevices = mutableListOf<MaintainBean>()

    /**
     * Both flags are reset in onResume and set by their scene callbacks; refreshSceneView does
     * nothing until both are true again.
     */
    private var sceneListLoaded = false
    private var sceneBeanLoaded = false

    private lateinit var chooseDevLayout: ChooseDevLayout<MaintainBean>

    /**
     * Scene type of the chosen built-in scene, with "C" as the fallback; the value "A" hides the
     * feature section and forces featureMode to 0.
     */
    private var sceneType = "C"
    // 0: none, 1: flat, 2: cross
    var featureMode = 0
        private set
    // 0: roaming option, 1: coverage option
    private var roamingState = 0

    private var job: Job? = null
    /**
     * Last schedule from onTimeRule, or null; the timing screen's defaults are built from it.
     */
    private var timeRuleResp: TimeRuleResp? = null
    /**
     * Optimization records from onLogList; passed whole to the record screen from the toolbar
     * menu.
     */
    private var logs = mutableListOf<ResultLog>()
    /**
     * Turns a comma-separated cycle into weekday labels: with 7 non-empty parts it returns the
     * everyday text, otherwise each digit 0 to 6 found anywhere in the string adds its day, always
     * in Monday to Sunday order, joined by two spaces. For example "5,1,3" gives Monday,
     * Wednesday, Friday; an empty string gives an empty result.
     */
    private fun formatCycle(cycle: String): String {
        val days = cycle.split(",").filter { it.isNotEmpty() }
        return if (days.size == 7) {
            getString(R.string.text_everyday)
        } else {
            val weeks = mutableListOf<String>()
            if (cycle.contains("1"))
                weeks.add(getString(R.string.text_monday))
            if (cycle.contains("2"))
                weeks.add(getString(R.string.text_tuesday))
            if (cycle.contains("3"))
                weeks.add(getString(R.string.text_wednesday))
            if (cycle.contains("4"))
                weeks.add(getString(R.string.text_thursday))
            if (cycle.contains("5"))
                weeks.add(getString(R.string.text_friday))
            if (cycle.contains("6"))
                weeks.add(getString(R.string.text_saturday))
            if (cycle.contains("0"))
                weeks.add(getString(R.string.text_sunday))

            weeks.joinToString("  ")
        }
    }
    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        // The project is read again in onResume, which runs after this, so the values kept from
        // here are the location and the views.
        setColor(R.color.theme_color)

        mProjectBean = RealmManager.getInstance().getProjectById(AppPreferences.getCurManageProjectId())
        mProjectBean.apply {
            locations += location
        }

        binding.apply {
            toolbar.tvTitle.text = getString(R.string.wireless_opt_title)
            // The toolbar menu button is repurposed to show the record icon and opens
            // OptRecordActivity through bindClickListeners.
            toolbar.btnMenu.apply {
                visible()
                isEnabled = true
                setImageResource(R.mipmap.icon_opt_record)
            }

            // The scene panel and chooser must exist before the click handlers run, since those
            // handlers use mSceneBinding and chooseDevLayout.
            setupSceneViews()
            initChooseDev()
            bindClickListeners()

            // Defaults of flat mode and roaming; onTimeRule overrides both once the stored
            // schedule arrives.
            setFlat(true)
            setRoaming(true)
        }
    }
    /**
     * Shows the scope dialog, working out the current scope by comparing the selector's text with
     * the whole-project string; any other text, such as "select devices(3)", is treated as device
     * scope.
     */
    private fun showScopeDialog(optimizeSettingsSelector: CommonLabelSelectionView) {
        createBottomDialog { dialog ->
            ScopeDialogBinding.inflate(layoutInflater).apply {
                tvTitle.text = getString(R.string.optimize_range_title)
                tvWholeTitle.text = getString(R.string.whole_project)
                tvWholeTip.text = getString(R.string.whole_project_tip)
                tvDevTitle.text = getString(R.string.select_dev)
                tvDevTip.text = getString(R.string.select_dev_tip)

                // The selected-device count is written only in device scope; in whole-project
                // scope tvDevNum keeps its layout text.
                if (tvWholeTitle.text.toString() != optimizeSettingsSelector.getValueText())
                    tvDevNum.text = getString(R.string.selected_devices_number_pattern, selectedDevices.size)

                rlWhole.isSelected = tvWholeTitle.text.toString() == optimizeSettingsSelector.getValueText()
                listOf(tvWholeTitle, tvWholeTip).forEach {
                    it.isSelected = tvWholeTitle.text.toString() == optimizeSettingsSelector.getValueText()
                }
                cbWhole.isChecked = tvWholeTitle.text.toString() == optimizeSettingsSelector.getValueText()

                rlDev.isSelected = tvWholeTitle.text.toString() != optimizeSettingsSelector.getValueText()
                listOf(tvDevTitle, tvDevTip).forEach {
                    it.isSelected = tvWholeTitle.text.toString() != optimizeSettingsSelector.getValueText()
                }
                cbDev.isChecked = tvWholeTitle.text.toString() != optimizeSettingsSelector.getValueText()

                // Choosing the whole project drops any device selection, and the start button
                // again depends only on whether any optimizable device exists.
                rlWhole.setOnClickListener {
                    isWholeScope = true
                    selectedDevices.clear()
                    optimizeSettingsSelector.setValueText(tvWholeTitle.text)
                    binding.btnStart.isEnabled = hasOptimizableDev
                    dialog.dismiss()
                }

                // Choosing devices while still in whole scope with nothing picked first fills
                // selectedDevices with every optimizable device, then opens the chooser with that
                // list; isWholeScope changes only when the chooser confirms.
                rlDev.setOnClickListener {
                    if (selectedDevices.isEmpty() && isWholeScope) {
                        selectedDevices += devices.filter {
                            it.status == 1 && it.manageMode == 1 && it.ver_type >= 4 && it.cloud_rf_optimize_support == 1
                        }
                    }
                    chooseDevLayout.setData(selectedDevices)
                    chooseDevLayout.showList()

                    dialog.dismiss()
                }

                btnCancel.setOnClickListener { dialog.dismiss() }
            }.root
        }.show()
    }

    /**
     * Creates the device chooser panel, handing it lambdas for placing its view, binding a row,
     * matching a search string, flagging devices that fail a check, marking preselected devices,
     * ordering by serial number and receiving the confirmed selection.
     */
    private fun initChooseDev() {
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        chooseDevLayout = ChooseDevLayout<MaintainBean>(
            this,
            R.layout.choose_dev_list_item_2,
            { val panel = this
                panel.root.y = displayMetrics.heightPixels.toFloat()
                addViewToActivity(panel.root, this@WirelessOptActivity)
                displayMetrics.heightPixels.toFloat()
            },
            { helper, data ->
                val bean = data.getData()
                // Remote-managed devices (manageMode 2) are never enabled; otherwise a row is
                // enabled when online with ver_type of at least 4 and any non-zero support value,
                // while the count and filters elsewhere require the value to be exactly 1.
                val isSupportOptimize = if (bean.manageMode == 2) {
                    false
                } else {
                    if (bean.status == 1 && bean.ver_type >= 4) {
                        bean.cloud_rf_optimize_support != 0
                    } else {
                        false
                    }
                }
                helper.run {
                    getView<View>(R.id.cb).isEnabled = isSupportOptimize
                    getView<ImageView>(R.id.fw_upgrade).isEnabled = isSupportOptimize
                    getView<TextView>(R.id.tvName).isEnabled = isSupportOptimize
                    getView<TextView>(R.id.tvModel).isEnabled = isSupportOptimize
                    getView<TextView>(R.id.tvIp).isEnabled = isSupportOptimize
                    getView<TextView>(R.id.tvMac).isEnabled = isSupportOptimize
                    setGone(R.id.cb, true)
                    setGone(R.id.fw_upgrade, false)
                    setGone(R.id.maintain, false)
                    setGone(R.id.tvStatus, true)
                    setGone(R.id.tvImportant, true)
                    setTextColor(
                        R.id.tvStatus,
                        mContext.resources.getColor(if (bean.status == 1) R.color.green_online else R.color.text_color_not_important)
                    )
                    setText(
                        R.id.tvStatus,
                        getString(if (bean.status == 1) R.string.dev_online else R.string.dev_offline)
                    )
                    setText(R.id.tvName, bean.devName)
                    setText(R.id.tvModel, bean.mode)
                    setText(R.id.tvIp, bean.manageIp)
                    setText(R.id.tvMac, bean.mac.uppercase())
                    // The note under each row is chosen in priority order: offline first, then
                    // remote-managed, then whether the firmware supports optimization, so an
                    // offline remote device shows the offline text.
                    setText(
                        R.id.tvImportant,
                        if (bean.status != 1) {
                            getString(R.string.offline_dev)
                        } else {
                            if (bean.manageMode == 2) {
                                getString(R.string.remote_manage_dev)
                            } else {
                                if (bean.ver_type >= 4 && bean.cloud_rf_optimize_support != 0) {
                                    getString(R.string.dev_support_optimize)
                                } else {
                                    getString(R.string.firmware_not_support_optimize)
                                }
                            }
                        }
                    )
                    setChecked(R.id.cb, data.isChecked())
                    // Loads the vector image for the model from the application object, with the
                    // model's "ap" icon resource as both placeholder and error image.
                    Glide.with(mContext)
                        .load(
                            mApp.getVectorImage(bean.mode)
                        )
                        .placeholder(
                            CommonUtils.getIconResName(
                                bean.mode,
                                "ap"
                            )
                        )
                        .error(
                            CommonUtils.getIconResName(
                                bean.mode,
                                "ap"
                            )
                        )
                        .into(getView<ImageView>(R.id.img))
                    addOnClickListener(R.id.cb)
                    addOnClickListener(R.id.item_box)
                }
            },
            { bean, str ->
                with(bean) {
                    // A device matches a search string case-insensitively on name, model, IP or
                    // MAC, or on the text of any status or support label that its fields qualify
                    // it for.
                    devName.contains(str, true) ||
                            mode.contains(str, true) ||
                            manageIp.contains(str, true) ||
                            mac.contains(str, true) ||
                            (status == 1 && getString(R.string.dev_online).contains(str, true)) ||
                            (status == 0 && getString(R.string.dev_offline).contains(str, true)) ||
                            (status == 0 && getString(R.string.offline_dev).contains(str, true)) ||
                            ((ver_type < 4 || cloud_rf_optimize_support == 0) &&
                                    getString(R.string.firmware_not_support_optimize).contains(str, true)) ||
                            (manageMode == 2 && getString(R.string.remote_manage_dev).contains(str, true)) ||
                            (status == 1 && manageMode == 1 && ver_type >= 4 && cloud_rf_optimize_support == 1 &&
                                    getString(R.string.dev_support_optimize).contains(str, true))
                }
            },
            { bean ->
                bean.manageMode == 2 || bean.status != 1 || bean.ver_type < 4 || bean.cloud_rf_optimize_support == 0
            },
            { bean ->
                selectedDevices.isEmpty() || selectedDevices.any { it.sn == bean.sn }
            },
            { o1, o2 ->
                o1.sn.compareTo(o2.sn)
            },
            { items ->
                isWholeScope = false
                selectedDevices = items.toMutableList()
                binding.csvChooseDev.setValueText(
                    getString(R.string.select_dev) + "(" + selectedDevices.size + ")"
                )
                binding.btnStart.isEnabled = hasOptimizableDev && selectedDevices.size > 0
            },
            false
        ).apply {
            // Converts 96 dp to pixels with rounding: at density 2.0 that is 96 × 2 + 0.5 = 192.5,
            // which truncates to 192.
            setItemHeight((96 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt())

        }
    }
    private fun bindClickListeners() {
        binding.apply {
            ViewClickUtils.setClickListeners(
                toolbar.btnMenu,
                textScene, rlTiming, btnStart, layoutLast
            ) { view ->
                when (view) {
                    toolbar.btnMenu -> {
                        val bundle = Bundle()
                        // mutableListOf creates an ArrayList, which is Serializable, so the cast
                        // succeeds and the list goes to the record screen.
                        bundle.putSerializable("log_list", logs as Serializable)
                        toNextActivity(OptRecordActivity::class.java, bundle)
                    }

                    // Slides the scene panel from the screen height up to 0 with a duration
                    // argument of 300.
                    textScene -> {
                        CommonUtils.createRotateAnimator(
                            mSceneBinding.root,
                            "translationY",
                            300,
                            displayMetrics.heightPixels.toFloat(),
                            0f
                        ).start()
                    }

                    rlTiming -> {
                        // With no stored cycle the timing screen gets a default body: whole
                        // project, hour 3, cycle "0", minute 0 and autoflag 0; otherwise each
                        // stored field is copied, with the same defaults except autoflag falling
                        // back to 1.
                        val scheduleConfig = timeRuleResp?.time_rule_info?.cycle.let {
                            if (it.isNullOrEmpty()) {
                                OptimizeBody(
                                    mProjectType,
                                    sceneType,
                                    featureMode,
                                    roamingState,
                                    arrayListOf(),
                                    1,
                                    3,
                                    "0",
                                    0,
                                    0)
                            } else {
                                OptimizeBody(
                                    mProjectType,
                                    sceneType,
                                    featureMode,
                                    roamingState,
                                    timeRuleResp?.sn ?: arrayListOf(),
                                    timeRuleResp?.whole ?: 1,
                                    timeRuleResp?.time_rule_info?.time ?: 3,
                                    timeRuleResp?.time_rule_info?.cycle ?: "0",
                                    timeRuleResp?.time_rule_info?.minute ?: 0,
                                    timeRuleResp?.time_rule_info?.autoflag ?: 1)
                            }
                        }
                        // Project info for the timing screen, with the current scene type and the
                        // 1 or 0 form of isTypeFlag.
                        val info = ModifyProjectInfo(
                            mProjectBean.id,
                            mProjectBean.project_name,
                            mProjectType,
                            "",
                            if (isTypeFlag) 1 else 0,
                            0,
                            locations
                        )
                        // The timing screen also gets the full device list and whether any device
                        // is optimizable.
                        val bundle = Bundle().apply {
                            putBoolean("has_enable", hasOptimizableDev)
                            putSerializable("dev_aps", devices as Serializable)
                            putSerializable("time_schedule", scheduleConfig)
                            putSerializable("pro_info", info)
                        }
                        toNextActivity(OptTimingActivity::class.java, bundle)
                    }

                    btnStart -> {
                        // In whole scope every optimizable device counts; in device scope the
                        // picked count is used as is. For example, a whole-scope project with one
                        // eligible AP gives 1, so the toast shows and nothing is sent.
                        val count = if (isWholeScope) {
                            devices.count { bean ->
                                bean.status == 1 && bean.manageMode == 1 && bean.ver_type >= 4 && bean.cloud_rf_optimize_support == 1
                            }
                        } else {
                            selectedDevices.size
                        }
                        if (count < 2) {
                            ToastUtils2.showToast(R.string.optimize_min_two_states)
                            return@setClickListeners
                        }

                        // The dialog shown here is hidden again by onOptimizeStatus or by a failed
                        // onOptimizeResult.
                        showSavingConfigDialog()

                        val proInfo = ModifyProjectInfo(
                            mProjectBean.id,
                            mProjectBean.project_name,
                            mProjectType,
                            "",
                            if (isTypeFlag) 1 else 0,
                            0,
                            locations
                        )

                        // The sn list comes from selectedDevices and the whole flag from
                        // isWholeScope; the remaining schedule fields use OptimizeBody's defaults
                        // from this six-argument call.
                        val scheduleConfig = OptimizeBody(
                            mProjectType,
                            sceneType,
                            featureMode,
                            roamingState,
                            selectedDevices.map { it.sn },
                            if (isWholeScope) 1 else 0
                        )
                        presenter.optimize(scheduleConfig, proInfo)
                    }

                    // Opens the detail of the newest log, the one held in mLogInfo.
                    layoutLast -> {
                        val bundle = Bundle().apply {
                            putSerializable("log_info", mLogInfo)
                        }
                        toNextActivity(OptDetailActivity::class.java, bundle)
                    }
                }
            }
            ViewClickUtils.setClickListenersWithTag(
                toolbar.btnBack,
                btnCheck, csvChooseDev, iclFlatBg, iclCrossBg, iclCoverBg, iclRoamingBg
            ) {
                when (it) {
                    // Both the toolbar back button and btnCheck leave the screen through the back
                    // dispatcher.
                    toolbar.btnBack, btnCheck -> {
                        onBackPressedDispatcher.onBackPressed()
                    }

                    csvChooseDev -> {
                        showScopeDialog(csvChooseDev)
                    }

                    // The four tab backgrounds map onto the two toggles: flat or cross sets
                    // featureMode, and roaming or coverage sets roamingState.
                    iclFlatBg -> {
                        setFlat(true)
                    }

                    iclCrossBg -> {
                        setFlat(false)
                    }

                    iclRoamingBg -> {
                        setRoaming(true)
                    }

                    iclCoverBg -> {
                        setRoaming(false)
                    }

                }
            }
        }
    }

    /**
     * Returns the code of the first built-in scene whose name equals sceneName, using the first
     * and third destructured components, or "" when none matches or the list is empty.
     */
    private fun findSceneCode(sceneName: String): String {
        for (scene in mSceneList) {
            val (name, _, code) = scene
            if (name == sceneName) {
                return code
            }
        }
        return ""
    }

    // ── Setup ──────────────────────────────────────────────────────────────────

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSceneViews() {
        // The scene panel starts one screen height down, off-screen, and the textScene click
        // slides it up to 0.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        mSceneGridAdapter = AddProjectActivity.SceneAdapter(this, null)
        mTagsAdapter = AddProjectActivity.CustomSceneAdapter(null)

        mSceneBinding = TimezonePanelBinding.inflate(layoutInflater, null, false)
        mSceneBinding.root.apply {
            // An empty click listener makes the panel consume taps so they do not reach views
            // underneath it.
            setOnClickListener { }
            y = displayMetrics.heightPixels.toFloat()
            addViewToActivity(this, this@WirelessOptActivity)
        }

        mSceneBinding.apply {
            tagsFlow.setAdapter(mTagsAdapter)
            gvScene.adapter = mSceneGridAdapter

            // While a finger is down or moving on the grid, the scroll view is told not to
            // intercept, so the grid scrolls itself; on release interception is allowed again, and
            // returning false leaves the event to the grid.
            gvScene.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) scrollView.requestDisallowInterceptTouchEvent(false)
                else scrollView.requestDisallowInterceptTouchEvent(true)
                false
            }

            gvScene.setOnItemClickListener { _, _, position, _ ->
                when {
                    // The last grid position is always the custom entry, so positions before it
                    // index straight into mSceneList.
                    position == mSceneAdapter.size - 1 -> {
                        // "Custom" button at the end
                        if (NetworkHelper.getInstance().manageMode == 500000) {
                            ToastUtils2.showToast(R.string.modify_scene_manager_tip)
                            return@setOnItemClickListener
                        }
                        if (mSupportScenes.size >= 20) {
                            ToastUtils2.showToast(R.string.add_model_limit_tip)
                            return@setOnItemClickListener
                        }
                        InputDialog(mContext).apply {
                            setTitleRes(R.string.custom_functional_area_title)
                            setContent(getString(R.string.custom_functional_area_hint), "")
                            // On each edit a toast appears when the measured length is over 20,
                            // and the text is cut at the index truncateIndex returns for a limit
                            // of 20.
                            setTextChangedListener { s ->
                                if (DetectedDataValidation.getLength(s.toString()) > 20) {
                                    ToastUtils2.showText(getString(R.string.custom_length_tip))
                                }
                                s.delete(CommonUtils.truncateIndex(20, s.toString()), s.length)
                            }
                            setCancelListener { dismiss() }
                            // A name equal to an existing custom scene or to the custom entry's
                            // label is rejected, and so is one that is blank after trimming; an
                            // accepted name goes to the presenter untrimmed.
                            setConfirmListener { sceneName ->
                                if (mSupportScenes.contains(sceneName) || sceneName == getString(R.string.custom_scene_text)) {
                                    ToastUtils2.showToast(R.string.scene_repeat)
                                    showError()
                                } else {
                                    val valueTrim = sceneName.trim { it <= ' ' }
                                    if (TextUtils.isEmpty(valueTrim)) {
                                        ToastUtils2.showToast(R.string.custom_functional_area_hint)
                                        showError()
                                    } else {
                                        presenter.addCustomScene(sceneName)
                                        dismiss()
                                    }
                                }
                            }
                        }.show()
                    }

                    else -> {
                        // Picking a built-in scene clears any custom tag selection, so only one of
                        // the two adapters ever holds a selection.
                        val (sceneName, _, _, icon) = mSceneList[position]
                        mSceneGridAdapter.selected = AddProjectActivity.SceneAdapter.SceneItem(sceneName, icon)
                        mSceneGridAdapter.setItems(mSceneAdapter)
                        mTagsAdapter.setSelected("")
                        mTagsAdapter.setData(mSupportScenes)
                        updateSaveButton()
                    }
                }
            }

            btnConfirm.setOnClickListener {
                // The scene counts as custom only when no grid scene is selected and a tag is.
                isTypeFlag = mSceneGridAdapter.selected == null && !TextUtils.isEmpty(mTagsAdapter.getSelected())
                // A grid choice becomes its scene code through findSceneCode, while a tag choice
                // is stored as the tag name.
                mProjectType = if (mSceneGridAdapter.selected != null) findSceneCode(mSceneGridAdapter.selected!!.name2) else mTagsAdapter.getSelected()
                // For built-in scenes the type is taken from the entry whose sceneName equals
                // mProjectType, with "C" as the fallback for an empty value; the !! throws when no
                // entry matches.
                sceneType = if (!isTypeFlag) mSceneList.find { it.sceneName == mProjectType }!!.scene_type.orDefaultText("C") else "C"
                binding.textScene.text = if (mSceneGridAdapter.selected != null) mSceneGridAdapter.selected!!.name2 else mTagsAdapter.getSelected()
                binding.imageScene.visible()
                // Type "A" hides the feature section and resets featureMode to 0, and this check
                // is repeated in refreshSceneView after reloads.
                val isTypeAEnable = !isTypeFlag && sceneType == "A"
                if (isTypeAEnable) {
                    featureMode = 0
                }
                binding.tvSceneFeature.visibility = if (isTypeAEnable) View.GONE else View.VISIBLE
                binding.llSceneFeature.visibility = if (isTypeAEnable) View.GONE else View.VISIBLE

                // Built-in scenes use their own blue icon and custom scenes use the shared
                // other_icon_blue from the scene bean.
                val url = if (!isTypeFlag) mSceneList.find { it.sceneName == mProjectType }!!.sceneIconBlue else mSceneBean.other_icon_blue
                Glide.with(mContext).load(url).into(binding.imageScene)
                // Slides the panel from 0 back down to the screen height; btnClose does the same
                // without changing any state.
                CommonUtils.createRotateAnimator(mSceneBinding.root, "translationY", 300, 0F, displayMetrics.heightPixels.toFloat()).start()
            }

            btnClose.setOnClickListener {
                CommonUtils.createRotateAnimator(mSceneBinding.root, "translationY", 300, 0F, displayMetrics.heightPixels.toFloat()).start()
            }
        }

        // Tapping a tag's delete icon asks the presenter about that scene and remembers it for
        // onSceneDeleted; tapping anywhere else on the tag selects it and clears the grid's
        // selection.
        mTagsAdapter.setOnItemChildClickListener { childView, pos ->
            when (childView.id) {
                R.id.iv_tag_delete -> {
                    // The same manageMode 500000 lock that blocks adding a custom scene also
                    // blocks deleting one.
                    if (NetworkHelper.getInstance().manageMode == 500000) {
                        ToastUtils2.showToast(R.string.modify_scene_manager_tip)
                        return@setOnItemChildClickListener
                    }
                    mSelectedScene = mSupportScenes[pos]
                    presenter.selectScene(mSelectedScene)
                }
                else -> {
                    mSceneGridAdapter.selected = null
                    mSceneGridAdapter.setItems(mSceneAdapter)
                    mTagsAdapter.setSelected(mSupportScenes[pos])
                    mTagsAdapter.setData(mSupportScenes)
                    updateSaveButton()
                }
            }
        }

        updateSaveButton()
    }

    private fun updateSaveButton() {
        // Confirm is enabled, at full opacity, only when a grid scene or a tag is selected, and is
        // dimmed to 0.4 otherwise.
        val enabled = (mSceneGridAdapter.selected != null) ||
                (mTagsAdapter.getSelected().isNotEmpty())
        mSceneBinding.btnConfirm.run {
            alpha = if (enabled) 1.0f else 0.4f
            isEnabled = enabled
        }
    }

    // ── Tab toggle helpers ─────────────────────────────────────────────────────

    private fun setFlat(flat: Boolean) {
        // Flat gives featureMode 1 and cross gives 2; the chosen tab gets the green indicator,
        // dark text and a checkmark, and the other tab gets the reverse.
        featureMode = if (flat) 1 else 2
        binding.apply {
            iclFlatBg.indicatorColor = ContextCompat.getColor(this@WirelessOptActivity, if (flat) R.color.text_color_green else R.color.theme_color)
            tvFlat.setTextColor(ContextCompat.getColor(this@WirelessOptActivity, if (flat) R.color.text_color else R.color.grey_666666))
            ivFlatChecked.setVisibleOrGone(flat)
            iclCrossBg.indicatorColor = ContextCompat.getColor(this@WirelessOptActivity, if (!flat) R.color.text_color_green else R.color.theme_color)
            tvCross.setTextColor(ContextCompat.getColor(this@WirelessOptActivity, if (!flat) R.color.text_color else R.color.grey_666666))
            ivCrossChecked.setVisibleOrGone(!flat)
        }
    }

    private fun setRoaming(easy: Boolean) {
        // The chosen option is styled the same way as in setFlat, with easy mapping to 0 and
        // coverage to 1.
        roamingState = if (easy) 0 else 1
        binding.apply {
            iclRoamingBg.indicatorColor = ContextCompat.getColor(this@WirelessOptActivity, if (easy) R.color.text_color_green else R.color.theme_color)
            tvRoaming.setTextColor(ContextCompat.getColor(this@WirelessOptActivity, if (easy) R.color.text_color else R.color.grey_666666))
            ivRoamingChecked.setVisibleOrGone(easy)
            iclCoverBg.indicatorColor = ContextCompat.getColor(this@WirelessOptActivity, if (!easy) R.color.text_color_green else R.color.theme_color)
            tvCover.setTextColor(ContextCompat.getColor(this@WirelessOptActivity, if (!easy) R.color.text_color else R.color.grey_666666))
            ivCoverChecked.setVisibleOrGone(!easy)
        }
    }

    private fun refreshSceneView() {
        // Runs only after both onSceneList and onSceneBean have arrived since the last onResume,
        // whichever of the two comes last.
        if (!sceneBeanLoaded || !sceneListLoaded) return
        val isTypeAEnable = !isTypeFlag && sceneType == "A"
        if (isTypeAEnable) {
            featureMode = 0
        }
        binding.tvSceneFeature.visibility = if (isTypeAEnable) View.GONE else View.VISIBLE
        binding.llSceneFeature.visibility = if (isTypeAEnable) View.GONE else View.VISIBLE
        // A visible scene image means a scene was already shown, so the project type text and the
        // Realm icon are applied only when nothing was shown yet.
        if (binding.imageScene.visibility == View.VISIBLE)
            return

        binding.imageScene.apply {
            visible()
            binding.textScene.text = mProjectType
            Glide.with(mContext).load(mProjectBean.scene_icon).into(this)
        }
    }

    /**
     * The cast throws ClassCastException if the collection is not an ArrayList. The grid is
     * rebuilt with one item per scene; the entry whose code equals the project type, when the
     * project scene is not custom, supplies sceneType, the label and icon, and the grid's
     * preselection.
     */
    override fun onSceneList(sceneList: Collection<CommonScene>) {
        sceneListLoaded = true
        mSceneList = sceneList as ArrayList<CommonScene>
        mSceneAdapter.clear()
        mSceneList.forEach { item ->
            val (sceneName, sceneIconGray, code, icon, sceneType) = item
            if (code == mProjectType && !isTypeFlag) {
                this.sceneType = sceneType.orDefaultText("C")
                binding.textScene.text = sceneName
                binding.imageScene.apply {
                    setInvisibleOrVisible(icon.isEmpty())
                    Glide.with(mContext).load(icon).into(this)
                }

                mSceneGridAdapter.selected = AddProjectActivity.SceneAdapter.SceneItem(sceneName, icon)
            }
            mSceneAdapter.add(AddProjectActivity.SceneAdapter.SceneItem(sceneName, icon))
        }
        // The custom entry is appended last, so the item count is the scene count plus one.
        mSceneAdapter.add(AddProjectActivity.SceneAdapter.SceneItem(getString(R.string.custom_scene_text), ""))
        mSceneGridAdapter.setItems(mSceneAdapter)

        refreshSceneView()
    }

    /**
     * Stores the custom scenes and hides their section when there are none; when the project's
     * scene is a custom one in the list, its icon, label and tag selection are shown.
     */
    override fun onSceneBean(sceneBean: SceneBean) {
        sceneBeanLoaded = true
        mSceneBean = sceneBean
        mSupportScenes = sceneBean.support_sence as ArrayList<String>
        mSceneBinding.iclCustomScene.setVisibleOrGone(mSupportScenes.isNotEmpty())
        if (mSupportScenes.contains(mProjectType) && isTypeFlag) {
            binding.imageScene.apply {
                setInvisibleOrVisible(mSceneBean.other_icon_blue.isEmpty())
                Glide.with(mContext).load(mSceneBean.other_icon_blue).into(this)
            }
            binding.textScene.text = mProjectType
            mTagsAdapter.setSelected(mProjectType)
        }
        mTagsAdapter.setData(mSupportScenes)

        updateSaveButton()

        refreshSceneView()
    }

    override fun onDeleteSceneFailed(code: Int) {
        // A failed add or delete reloads, so the screen shows what the server holds rather than
        // the attempted change.
        presenter.reload()
    }

    override fun onAddSceneFailed(code: Int) {
        presenter.reload()
    }

    /**
     * On error the grid keeps only the custom entry; the loaded flag stays false, so
     * refreshSceneView does not run until the next onResume.
     */
    override fun onSceneListError(code: Int) {
        mSceneAdapter.clear()
        mSceneAdapter.add(AddProjectActivity.SceneAdapter.SceneItem(getString(R.string.custom_scene_text), ""))
        mSceneGridAdapter.setItems(mSceneAdapter)
    }

    /**
     * The new scene becomes the selected tag and the grid selection is dropped before the reload
     * brings back the updated list.
     */
    override fun onSceneAdded(sceneName: String) {
        mTagsAdapter.setSelected(sceneName)
        mSceneGridAdapter.selected = null
        mSceneGridAdapter.setItems(mSceneAdapter)

        updateSaveButton()
        presenter.reload()
    }

    override fun onSceneDeleted(scene: String) {
        // Deleting the project's current scene sets isTypeFlag, and deleting the selected tag
        // clears that selection before the reload.
        if (mSelectedScene == mProjectType)
            isTypeFlag = true
        if (mSelectedScene == mTagsAdapter.getSelected())
            mTagsAdapter.setSelected("")

        updateSaveButton()
        presenter.reload()
    }

    override fun onDevList(resp: MaintainListResp?) {
        // A null response leaves devices and hasOptimizableDev as they were; otherwise only "ap"
        // devices are kept and the flag is set by the first eligible one.
        resp?.let {
            devices.clear()
            hasOptimizableDev = false
            it.result.forEach { item ->
                if (item.devType == "ap") {
                    devices += item
                    if (!hasOptimizableDev && item.manageMode == 1 && item.status == 1 && item.ver_type >= 4 && item.cloud_rf_optimize_support == 1) {
                        hasOptimizableDev = true
                    }
                }
            }
        }

        // Keeps only picks that still pass every check and still appear in the new list, taking
        // the fresh objects by sn; for example, picks A and B with B now offline leave only A.
        if (selectedDevices.isNotEmpty()) {
            val validSelectedDevices = selectedDevices.filter {
                it.manageMode == 1 && it.status == 1 && it.ver_type >= 4 && it.cloud_rf_optimize_support == 1
            }
            val selectedSnList = validSelectedDevices.map { it.sn }
            selectedDevices.clear()
            selectedDevices.addAll(devices.filter { selectedSnList.contains(it.sn) })
        }

        // With no optimizable device the selector is dimmed to 0.4 and disabled, and start is
        // disabled too; otherwise start is enabled whatever the picked count.
        binding.csvChooseDev.tvValue.alpha = if (hasOptimizableDev) 1.0f else 0.4f
        binding.csvChooseDev.ivNext.alpha = if (hasOptimizableDev) 1.0f else 0.4f
        binding.csvChooseDev.isEnabled = hasOptimizableDev
        binding.btnStart.isEnabled = hasOptimizableDev

        if (hasOptimizableDev) {
            chooseDevLayout.updateItems(devices)
            // The selector shows either the whole-project text or the select-devices text followed
            // by the count in parentheses.
            binding.csvChooseDev.setValueText(
                if (isWholeScope) getString(R.string.whole_project)
                else getString(R.string.select_dev) + "(" + selectedDevices.size + ")"
            )
        } else {
            binding.csvChooseDev.setValueText(getString(R.string.not_supported_optimize))
        }
    }

    /**
     * The first log is taken as the newest. If it is unread (read 0), its detail screen opens at
     * once; otherwise the summary row shows it, with the failure icon and red colour when cnt is
     * above 1.
     */
    override fun onLogList(logs: List<ResultLog>) {
        this.logs.clear()
        this.logs.addAll(logs)
        if (this.logs.isNotEmpty()) {
            mLogInfo = this.logs[0]
            if (mLogInfo.read == 0) {
                Bundle().apply {
                    putSerializable("log_info", mLogInfo)
                    toNextActivity(OptDetailActivity::class.java, this)
                }
            } else {
                binding.apply {
                    layoutLast.visibility = View.VISIBLE
                    ivLastResult.setImageResource(if (mLogInfo.cnt > 1) R.mipmap.icon_action_failed else R.mipmap.icon_action_success)
                    // timestamp is in seconds, so it is multiplied by 1000 before formatting in
                    // the app's stored timezone.
                    tvLastTime.text = getString(
                        R.string.most_recent_execution,
                        CommonUtils.formatTime(mLogInfo.timestamp * 1000, "yyyy-MM-dd HH:mm:ss", AppPreferences.getTimezone())
                    )
                    SpanHighlighter(mContext, color = if (mLogInfo.cnt > 1) R.color.red_e14d5b else R.color.result_value)
                        .setBoldTargets(getString(R.string.result, mLogInfo.cnt), mLogInfo.cnt.toString())
                        .applyTo(tvNum, false)
                }
            }
        } else {
            binding.layoutLast.visibility = View.GONE
        }
    }

    override fun onOptimizeStatusError(code: Int) {
    }

    override fun onOptimizeStatus(status: Int) {
        // Status 1 shows the in-progress bar; status 0 hides the menu and calls cancelOptimize.
        // The saving dialog is hidden for every status.
        binding.llOpting.visibility = if (status == 1) View.VISIBLE else View.GONE
        binding.toolbar.btnMenu.visibility = if (status == 0) View.GONE else View.VISIBLE
        hideConfigDialog()
        if (status == 0) {
            presenter?.cancelOptimize()
        }
    }

    override fun onOptimizeResult(success: Boolean) {
        // Only a failed result hides the dialog here; after a success it stays until
        // onOptimizeStatus hides it.
        if (!success) {
            hideConfigDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onTimeRule(data: TimeRuleResp?) {
        timeRuleResp = data
        data?.let {
            binding.apply {
                setFlat(it.feature <= 1)
                featureMode = it.feature
                setRoaming(it.police == 0)
                tvTimingSet.visibility = if (data.time_rule_info.autoflag == 0) View.VISIBLE else View.GONE
                tvTimingTime.visibility = if (data.time_rule_info.autoflag == 1) View.VISIBLE else View.GONE
                tvTimingTime.text = (if (data.time_rule_info.time < 10) "0${data.time_rule_info.time}" else data.time_rule_info.time.toString()) +
                        ":" + (if (data.time_rule_info.minute < 10) "0${data.time_rule_info.minute}" else data.time_rule_info.minute.toString())
                tvTimingCycle.visibility = if (data.time_rule_info.autoflag == 1) View.VISIBLE else View.GONE
                tvTimingCycle.text = formatCycle(data.time_rule_info.cycle)
            }
        }
    }

    override fun onChange(element: RealmResults<ProjectBean>) {
    }

    override fun onResume() {
        // The loaded flags are reset so the scene views wait for fresh results, and mProjectType
        // and isTypeFlag are reread from the project before the three reloads.
        super.onResume()
        sceneListLoaded = false
        sceneBeanLoaded = false
        mProjectBean = RealmManager.getInstance().getProjectById(AppPreferences.getCurManageProjectId())
        mProjectType = mProjectBean.type
        isTypeFlag = mProjectBean.type_flag == 1
        presenter.reloadProject()
        presenter.reloadScene()
        presenter.reload()
    }

    override fun onDestroy() {
        // The job is cancelled before the base class tears the activity down.
        job?.cancel()
        super.onDestroy()
    }
}
