/*
 * Lets the user set Wi-Fi roaming RSSI thresholds for the current project and save them together
 * with the project's scene. There are two modes: a simple one with two sliders and an expert one
 * with six label pickers. A slide-up scene panel (sceneBinding) offers common scenes in a grid and
 * user-defined scenes as tags. Data comes in through the RoamOptimizeView callbacks.
 * onSimpleRoamConfig and onProfessionalRoamConfig fill simpleRoam and profeRoam. onCommonScenes
 * and onSceneInfo fill the scene lists, and refreshSceneViews only acts once both scene callbacks
 * have run. The pendingDefaultRssi and pendingAccessRssi flags make sure a scene's default values
 * are written into the sliders at most once.
 */
package com.renrorex.ims.activity.router.aproam

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.addproject.AddProjectActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.postDelayed
import com.renrorex.ims.activity.cloudscan.setClickListenersWithTag
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.CommonSceneResponse.CommonScene
import com.renrorex.ims.network.bean.ModifyProjectInfo
import com.renrorex.ims.network.bean.RoamConfig
import com.renrorex.ims.network.bean.RoamDevice
import com.renrorex.ims.network.bean.RoamingBean
import com.renrorex.ims.network.bean.RssiBean
import com.renrorex.ims.network.bean.SafeRssi
import com.renrorex.ims.network.bean.project.ProjectBean
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import kotlinx.coroutines.MainScope
import databinding.RoamOptimizeBinding
import databinding.RssiPickerBinding
import databinding.TimezonePanelBinding
import app.db.AppPreferences
import app.db.RealmManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import app.util.CommonUtils
import app.util.addViewToActivity
import app.util.orDefaultText
import app.util.setInvisibleOrVisible
import app.util.setVisible as setValueLabelVisible
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

/**
 * Also registered as a Realm change listener for project lists, but its onChange body does
 * nothing.
 */
class RoamOptimizeActivity : BaseActivity<RoamOptimizePresenter>(), RoamOptimizeView,
    RealmChangeListener<RealmResults<ProjectBean>> {
    /**
     * On first access this inflates the layout and installs it with setContentView, so the first
     * read of binding decides when the content view is attached. SYNCHRONIZED makes concurrent
     * first reads share one instance.
     */
    private val viewBinding: RoamOptimizeBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RoamOptimizeBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private val binding get() = viewBinding

    /**
     * Filled by getRealMetrics in setupTimezonePanel. heightPixels is the off-screen offset used
     * to hide the scene panel below the display.
     */
    private val displayMetrics = DisplayMetrics()

    /**
     * Copy of the project's location entries, made in initActivity and passed unchanged into
     * ModifyProjectInfo on save.
     */
    private val location: ArrayList<String> = ArrayList()
    private lateinit var projectBean: ProjectBean//项目信息
    /**
     * Device list from the simple roam config, handed to RoamSupportActivity as the "plan_dev"
     * extra.
     */
    private var devices: List<RoamDevice> = arrayListOf()

    /**
     * Set only by onSimpleRoamConfig. btnStart checks isInitialized on it before building a
     * request, and the simple-mode save reuses its safe_rssi and, when access controls are hidden,
     * its access_rssi values.
     */
    private lateinit var simpleRoam: RoamingBean//精简方式
    /**
     * Set only by onProfessionalRoamConfig. showSelectPicker reads it for recommended slider
     * positions and guards every read with isInitialized.
     */
    private lateinit var profeRoam: RoamingBean//专业方式

    /**
     * Toggled by the title-bar menu button. At save time it picks the request shape: mode 1 built
     * from the sliders, or mode 2 built from the six labels.
     */
    private var simpleMode = true//专业还是精简

    private lateinit var sceneBean: SceneBean                           // 场景数据
    private var commonScenes: ArrayList<CommonScene> = arrayListOf()    // 现在的项目类型列表
    private val sceneItems = ArrayList<AddProjectActivity.SceneAdapter.SceneItem>()
    private lateinit var sceneGridAdapter: AddProjectActivity.SceneAdapter        // 场景GridView
    private lateinit var tagsAdapter: AddProjectActivity.CustomSceneAdapter       // 自定义场景标签
    private var supportScenes: ArrayList<String> = arrayListOf()        // 当前支持的自定义场景
    private var projectType: String = ""                                // 当前场景
    private lateinit var sceneBinding: TimezonePanelBinding
    private var selectedScene: String = ""                              // 选中的自定义场景，用于删除
    /**
     * True when the current scene is a custom tag rather than a common grid scene. It starts from
     * the project's type_flag (1 means true) and is sent back as 1/0 in ModifyProjectInfo.
     */
    private var professional = false
    /**
     * scenesLoaded and projectLoaded are set by onCommonScenes and onSceneInfo. refreshSceneViews
     * does nothing until both are true, whatever order the two callbacks arrive in.
     */
    private var scenesLoaded = false
    private var projectLoaded = false
    private var isHideRssi = false
    /**
     * Each flag lets a scene default overwrite its slider only once. onSimpleRoamConfig clears
     * them when the server already holds real values, so a later scene callback does not replace
     * those values.
     */
    private var pendingDefaultRssi = true
    private var pendingAccessRssi = true
    /**
     * Scene type sent in SafeRssi. It stays "C" for custom scenes and is used as the fallback when
     * a common scene's scene_type is empty.
     */
    private var type: String = "C"

    /**
     * 0 is the "auto" marker. For example, 0 displays the rssi_auto string and -65 displays "-65
     * dBm". parseRssi reverses this mapping.
     */
    private fun formatRssi(value: Int): String {
        return if (value == 0) getString(R.string.rssi_auto) else "$value dBm"
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTimezonePanel() {

        // Real metrics include system-bar areas, so the panel's hidden position is fully below the
        // physical screen.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        sceneGridAdapter = AddProjectActivity.SceneAdapter(this, null)
        tagsAdapter = AddProjectActivity.CustomSceneAdapter(null)

        sceneBinding = TimezonePanelBinding.inflate(layoutInflater, null, false)
        // Registering a listener, even an empty one, makes the panel root clickable. Taps on empty
        // parts of the panel are then consumed instead of reaching the activity views beneath it.
        sceneBinding.root.setOnClickListener {

        }
        // The panel starts parked below the screen. The open and close handlers animate
        // translationY between the screen height and 0 to slide it in and out.
        sceneBinding.root.y = displayMetrics.heightPixels.toFloat()
        addViewToActivity(sceneBinding.root, this)

        sceneBinding.flowTags.adapter = tagsAdapter
        sceneBinding.gridScene.adapter = sceneGridAdapter
        // While a finger is down on the grid, the enclosing scroll view is asked not to intercept,
        // so the grid keeps the gesture. ACTION_UP releases that request. Returning false leaves
        // normal grid handling, including item clicks, in place.
        sceneBinding.gridScene.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                sceneBinding.scrollContent.requestDisallowInterceptTouchEvent(false)
            } else {
                sceneBinding.scrollContent.requestDisallowInterceptTouchEvent(true)
            }
            false
        }
        // sceneItems mirrors commonScenes in the same order plus one trailing "add" item. The last
        // position therefore opens the add dialog, and any other position indexes commonScenes
        // directly.
        sceneBinding.gridScene.setOnItemClickListener { _, _, position, id ->

            if (position == sceneItems.size - 1) { // "新增"
                // Adding is refused with a toast when manageMode equals 500000.
                if (NetworkHelper.getInstance().manageMode == 500000) {
                    ToastUtils2.showToast(R.string.demo_mode_not_allowed)
                    return@setOnItemClickListener
                }
                // No more than 20 custom scenes. With 20 already in supportScenes, the dialog
                // never opens.
                if (supportScenes.size >= 20) {
                    ToastUtils2.showToast(R.string.custom_scene_limit)
                    return@setOnItemClickListener
                }
                val customSceneDialog = InputDialog(mContext)
                customSceneDialog.setTitleRes(R.string.add_custom_scene)
                customSceneDialog.setInput(getString(R.string.enter_scene_name), "")
                customSceneDialog.setOnTextChanged {
                    // The limit is measured in bytes, not characters. Longer input first raises a
                    // toast, and then the delete below trims the text to the index returned by
                    // cutIndexByBytes(20, text).
                    if (DetectedDataValidation.getByteLength(it.toString()) > 20) { //超过长度提示
                        ToastUtils2.showToast(getString(R.string.scene_name_too_long))
                    }
                    //超出后，宽减截取
                    it.delete(CommonUtils.cutIndexByBytes(20, it.toString()), it.length)
                }
                customSceneDialog.setOnCancel {
                    customSceneDialog.dismiss()
                }
                customSceneDialog.setOnConfirm { name ->
                    if (supportScenes.contains(name) || name == getString(R.string.scene_add)) {
                        ToastUtils2.showToast(R.string.scene_name_exists)
                        customSceneDialog.showError()
                        return@setOnConfirm
                    }
                    if (TextUtils.isEmpty(name.trim())) {
                        ToastUtils2.showToast(R.string.enter_scene_name)
                        customSceneDialog.showError()
                        return@setOnConfirm
                    }
                    // Only the request is sent here. The onSceneSaved and onSaveFailed callbacks
                    // below both reload scene data through getSceneInfo.
                    presenter.addCustomScene(name)
                    customSceneDialog.dismiss()
                }
                customSceneDialog.show()
            } else {
                // The fourth component of the scene is its blue icon URL. Selecting a grid item
                // clears any tag selection, so at most one of the two adapters has a selection.
                val (name, _, _, iconBlueUrl) = commonScenes[position]
                sceneGridAdapter.setSelectedItem(
                    AddProjectActivity.SceneAdapter.SceneItem(
                        name,
                        iconBlueUrl
                    )
                )
                sceneGridAdapter.setItems(sceneItems)
                tagsAdapter.setSelected("")
                tagsAdapter.setData(supportScenes)
                updateSaveButton()
            }
        }
        // Applies the panel choice to the main screen. professional is true only when no grid item
        // is selected and a tag is. For example, with tag "Office" selected, projectType becomes
        // "Office", type becomes "C" and the access RSSI controls are hidden. A grid choice
        // instead sets type, icon and both slider recommendations from the matching CommonScene.
        sceneBinding.btnConfirm.setOnClickListener {
            professional = sceneGridAdapter.getSelected() == null && !TextUtils.isEmpty(
                tagsAdapter.getSelected()
            )
            // The grid item carries the display label, so the label is mapped back to the scene's
            // sceneName, which is the value projectType holds.
            projectType = sceneGridAdapter.getSelected()?.let { findSceneNameByLabel(it.name2) } ?: tagsAdapter.getSelected()
            type = if (professional) "C" else (commonScenes.find { it.sceneName == projectType } as CommonScene).scene_type.orDefaultText("C")
            // A common scene whose access_rssi is 0 has no access threshold, so the access slider
            // and both access labels are hidden.
            isHideRssi = if (professional) true else (commonScenes.find { it.sceneName == projectType } as CommonScene).access_rssi == 0
            binding.layoutRssiPower.visibility = if (isHideRssi) View.GONE else View.VISIBLE
            binding.labelRssi24.visibility = if (isHideRssi) View.GONE else View.VISIBLE
            binding.labelRssi5.visibility = if (isHideRssi) View.GONE else View.VISIBLE
            binding.textScene.text = sceneGridAdapter.getSelected()?.name2 ?: tagsAdapter.getSelected()
            binding.imageScene.setVisible()
            Glide.with(mContext).load(if (professional) sceneBean.other_icon_blue else (commonScenes.find { it.sceneName == projectType } as CommonScene).sceneIconBlue)
                .into(binding.imageScene)
            binding.sliderRoamRssi.value = if (professional) sceneBean.rssi_default.toFloat() else (commonScenes.find { it.sceneName == projectType } as CommonScene).rssi_default.toFloat()
            binding.sliderRoamRssi.recommendValue = if (professional) sceneBean.rssi_default.toFloat() else (commonScenes.find { it.sceneName == projectType } as CommonScene).rssi_default.toFloat()
            // The access slider is only updated for common scenes. Custom scenes keep their
            // current access value, and the control is hidden for them anyway.
            if (!professional) {
                binding.sliderAccessRssi.value = (commonScenes.find { it.sceneName == projectType } as CommonScene).access_rssi.toFloat()
                binding.sliderAccessRssi.recommendValue = (commonScenes.find { it.sceneName == projectType } as CommonScene).access_rssi.toFloat()
            }
            // Slides the panel back below the screen over 300 ms.
            CommonUtils.createRotateAnimator(
                sceneBinding.root,
                "translationY",
                300,
                0f,
                displayMetrics.heightPixels.toFloat()
            ).start()
        }
        sceneBinding.btnClose.setOnClickListener {
            CommonUtils.createRotateAnimator(
                sceneBinding.root,
                "translationY",
                300,
                0f,
                displayMetrics.heightPixels.toFloat()
            ).start()
        }

        tagsAdapter.setOnItemChildClickListener { view, position ->
            // 2131297760: delete button of a custom scene tag
            if (view.id == R.id.iv_tag_delete) {

                // Deleting a tag is refused under the same manageMode check as adding.
                if (NetworkHelper.getInstance().manageMode == 500000) {
                    ToastUtils2.showToast(R.string.demo_mode_not_allowed)
                    return@setOnItemChildClickListener
                }
                // The deleted name is kept in selectedScene so onSceneSelected can later compare
                // it with projectType and the current tag selection.
                selectedScene = supportScenes[position]
                presenter.deleteCustomScene(selectedScene)
            } else {
                // Tapping the tag itself clears the grid selection, so at most one adapter holds a
                // choice.
                sceneGridAdapter.setSelectedItem(null)
                sceneGridAdapter.setItems(sceneItems)
                tagsAdapter.setSelected(supportScenes[position])
                tagsAdapter.setData(supportScenes)
                updateSaveButton()
            }
        }
        // Sets the confirm button's initial state. It is disabled at first because neither adapter
        // holds a selection yet.
        updateSaveButton()
    }

    /**
     * Confirm is enabled only when a grid scene or a non-empty tag is selected. When disabled it
     * is also dimmed to 40% alpha.
     */
    private fun updateSaveButton() {
        val enabled = sceneGridAdapter.getSelected() != null || tagsAdapter.getSelected().isNotEmpty()
        sceneBinding.btnConfirm.alpha = if (enabled) 1f else 0.4f
        sceneBinding.btnConfirm.isEnabled = enabled
    }

    /**
     * Looks up the first CommonScene whose first component equals the label and returns its third
     * component. When nothing matches it returns an empty string.
     */
    private fun findSceneNameByLabel(label: String): String {
        for ((name, _, sceneName) in commonScenes) {
            if (name == label) return sceneName
        }
        return ""
    }

    /**
     * Inverse of formatRssi. The auto string gives 0 and "-72 dBm" gives -72. Any text that fails
     * to parse also gives 0, so it is treated the same as auto.
     */
    private fun parseRssi(text: String): Int = try {
        if (text == getString(R.string.rssi_auto)) 0 else text.trim().replace(" dBm", "").toInt()
    } catch (e: Exception) { 0 }

    private fun setupClicks() {
        binding.textSupportDevice.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {

                val bundle = Bundle()
                bundle.putSerializable("plan_dev", devices as Serializable)
                toNextActivity(RoamSupportActivity::class.java,bundle)
            }
        })
        // All these views share one click handler, which dispatches on the clicked view below.
        val clickableViews = arrayOf<View>(
            binding.titleBar.btnBack, binding.titleBar.tvMenu, binding.btnStart,
            binding.textScene, binding.labelRoaming24g,
            binding.labelRoaming5g, binding.labelRoamingSafe, binding.labelRoamingAp, binding.labelRssi24,
            binding.labelRssi5
        )
        setClickListenersWithTag(
            *clickableViews,
        ) {
            when (it) {
                binding.titleBar.btnBack -> {
                    onBackPressedDispatcher.onBackPressed()
                }
                // Switches between the simple and expert layouts. The title text names the mode
                // that is currently shown.
                binding.titleBar.tvMenu -> {
                    simpleMode = !simpleMode
                    binding.titleBar.tvMenu.text =
                        getString(if (simpleMode) R.string.roam_simple_mode else R.string.roam_expert_mode)
                    binding.layoutSimple.setVisibleOrGone(simpleMode)
                    binding.layoutProfession.setVisibleOrGone(!simpleMode)
                }
                // Slides the scene panel up from below the screen into view.
                binding.textScene -> {
                    CommonUtils.createRotateAnimator(
                        sceneBinding.root,
                        "translationY",
                        300,
                        displayMetrics.heightPixels.toFloat(),
                        0f
                    ).start()
                }

                // Roam thresholds range from -100 to -40 dBm, the band safe RSSI from -75 to -55
                // dBm, and the access thresholds from -90 to -60 dBm.
                binding.labelRoaming24g -> {
                    showSelectPicker(binding.labelRoaming24g, -100, -40)
                }

                binding.labelRoaming5g -> {
                    showSelectPicker(binding.labelRoaming5g, -100, -40)
                }

                binding.labelRoamingSafe -> {
                    showSelectPicker(binding.labelRoamingSafe, -75, -55)
                }

                binding.labelRoamingAp -> {
                    showSelectPicker(binding.labelRoamingAp, -100, -40)
                }

                binding.labelRssi24 -> {
                    showSelectPicker(binding.labelRssi24, -90, -60)
                }

                binding.labelRssi5 -> {
                    showSelectPicker(binding.labelRssi5, -90, -60)
                }

                binding.btnStart -> {
                    // simpleRoam only exists after onSimpleRoamConfig has run. Without it the
                    // request cannot be built, so the save stops with a toast.
                    if (!::simpleRoam.isInitialized) {
                        ToastUtils2.showToast(R.string.common_token_expired)
                        return@setClickListenersWithTag
                    }

                    showCustomConfigMsgDialog(R.string.roam_saving)
                    // The project's id, name and location are resent. Only projectType and the
                    // professional flag (1 for a custom scene, 0 otherwise) reflect edits made on
                    // this screen.
                    val manageProjectInfo = ModifyProjectInfo(
                        projectBean.getId(),
                        projectBean.getProject_name(),
                        projectType,
                        "",
                        if(professional) 1 else 0,
                        0,
                        location
                    )

                    // The request is built inside this delayed block, so slider and label values
                    // are read when the block runs, not at the moment of the click.
                    postDelayed(MainScope(), 2500) {
                        val roamingBean = if (simpleMode) {
                            // Simple mode uses one roam threshold for both bands. For example, a
                            // slider at -65 gives two RssiBeans, both with rssi -65.
                            val rssi = binding.sliderRoamRssi.getFormattedValue().toInt()
                            // When the access controls are visible, both bands take the access
                            // slider value. When they are hidden, the values already stored in
                            // simpleRoam are resent by index (0 for the first band, 1 for the
                            // second), and a missing entry becomes 0.
                            val rssiBeans = (if(binding.layoutRssiPower.visibility == View.VISIBLE){
                                listOf(
                                    RssiBean(
                                        rssi,
                                        binding.sliderAccessRssi.getFormattedValue().toInt()
                                    ),
                                    RssiBean(
                                        rssi,
                                        binding.sliderAccessRssi.getFormattedValue().toInt()
                                    )
                                )
                            }else{
                                listOf(
                                    RssiBean(
                                        rssi,
                                        if (simpleRoam.rssi.size > 0) simpleRoam.rssi[0].access_rssi else 0
                                    ),
                                    RssiBean(
                                        rssi,
                                        if (simpleRoam.rssi.size > 1) simpleRoam.rssi[1].access_rssi else 0
                                    )
                                )
                            })
                            // Simple mode keeps the stored band and AP safe thresholds and only
                            // swaps in the current scene type.
                            RoamingBean(
                                rssi = rssiBeans,
                                safe_rssi = SafeRssi(
                                    band_safe_rssi = simpleRoam.safe_rssi.band_safe_rssi,
                                    ap_safe_rssi = simpleRoam.safe_rssi.ap_safe_rssi,
                                    type = type,
                                ),
                                mode = 1
                            )
                        } else {
                            // Expert mode reads every value from its label. Labels showing auto,
                            // or any text that cannot be parsed, are sent as 0.
                            RoamingBean(
                                rssi = listOf(
                                    RssiBean(
                                        parseRssi(binding.labelRoaming24g.getValueText().toString()),
                                        parseRssi(binding.labelRssi24.getValueText().toString())
                                    ), RssiBean(
                                        parseRssi(binding.labelRoaming5g.getValueText().toString()),
                                        parseRssi(binding.labelRssi5.getValueText().toString())
                                    )
                                ),
                                safe_rssi = SafeRssi(
                                    parseRssi(binding.labelRoamingSafe.getValueText().toString()),
                                    parseRssi(binding.labelRoamingAp.getValueText().toString()),
                                    type = type
                                ),
                                mode = 2
                            )
                        }
                        presenter.saveRoamConfig(
                            roamingBean, manageProjectInfo
                        )
                    }

                }
            }
        }
    }

    /**
     * Two-step choice. The first dialog offers auto or a per-field guide entry, and the second
     * entry opens a slider bounded by min and max.
     */
    private fun showSelectPicker(iclMessage: CommonLabelSelectionView, min: Int, max: Int) {
        val auto = getString(R.string.rssi_auto)
        val label = iclMessage.getTvLabel().text.toString()
        // The guide text is chosen by matching the label's visible text against string resources.
        // A label that matches none gets an empty guide entry.
        val guide = when(label) {
            getString(R.string.roam_threshold_24g) -> getString(R.string.roam_threshold_24g_custom)
            getString(R.string.roam_threshold_5g) -> getString(R.string.roam_threshold_5g_custom)
            getString(R.string.roam_band_safe_rssi) -> getString(R.string.roam_band_safe_rssi_custom)
            getString(R.string.roam_ap_safe_rssi) -> getString(R.string.roam_ap_safe_rssi_custom)
            getString(R.string.access_rssi_24g) -> getString(R.string.access_rssi_24g_custom)
            getString(R.string.access_rssi_5g) -> getString(R.string.access_rssi_5g_custom)
            else -> ""
        }
        val items = listOf(auto, guide)

        // Preselects auto (index 0) when the current value parses to 0. Otherwise it preselects
        // the custom entry (index 1).
        val selectDialog = SelectDialog(
            this,
            items, true, if (parseRssi(iclMessage.getValueText()
                    .toString()) == 0
            ) 0 else 1
        )
        selectDialog.setTitle(iclMessage.getTvLabel().text.toString())
        selectDialog.setCancelable(false)
        selectDialog.setCanceledOnTouchOutside(false)
        selectDialog.setOnOptionSelected { pos, _, _ ->
            if (pos == 0) {
                iclMessage.setValueText(formatRssi(0))
                selectDialog.dismiss()
            } else {
                showCustomDialog(mContext) { dialog ->
                        val rssiBinding =
                            RssiPickerBinding.inflate(layoutInflater, null, false)

                        // The start value falls back to max when profeRoam is missing or lacks the
                        // needed band entry. For example, the 5G threshold with a one-entry rssi
                        // list starts at -40. Index 0 is the 2.4G band and index 1 is the 5G band.
                        var recommendRssi = max.toFloat()
                        if (::profeRoam.isInitialized) when (iclMessage.getTvLabel().text.toString()) {
                            getString(R.string.roam_threshold_24g) -> {
                                recommendRssi = profeRoam.rssi.run { if(size < 1)max.toFloat(
                                ) else first().rssi_now.toFloat() }
                            }

                            getString(R.string.roam_threshold_5g) -> {
                                recommendRssi =
                                    profeRoam.rssi.run { if(size < 2) max.toFloat() else get(1).rssi_now.toFloat() }
                            }

                            getString(R.string.roam_band_safe_rssi) -> {
                                recommendRssi = profeRoam.safe_rssi.band_safe_rssi.toFloat()
                            }

                            getString(R.string.roam_ap_safe_rssi) -> {
                                recommendRssi = profeRoam.safe_rssi.ap_safe_rssi.toFloat()
                            }

                            getString(R.string.access_rssi_24g) ->{
                                recommendRssi = profeRoam.rssi.run { if(size < 1) max.toFloat() else get(0).access_rssi.toFloat() }
                            }

                            getString(R.string.access_rssi_5g) ->{
                                recommendRssi = profeRoam.rssi.run { if(size < 2) max.toFloat() else get(1).access_rssi.toFloat() }
                            }
                        }

                        val rssiPicker = rssiBinding.sliderRssi
                        rssiPicker.iclSliderBarBackground.indicatorColor =
                            ContextCompat.getColor(mContext,
                                R.color.main_theme_color)
                        rssiPicker.minValue = min.toFloat()
                        rssiPicker.maxValue = max.toFloat()
                        // A real current value wins over the recommendation. Only auto (0) starts
                        // the slider at recommendRssi.
                        rssiPicker.value =
                            parseRssi(iclMessage.getValueText()
                                .toString()).run { if (this != 0) this.toFloat() else recommendRssi }
                        // No decimals, so getFormattedValue yields an integer string for toInt on
                        // confirm.
                        rssiPicker.decimalLimit = 0
                        rssiPicker.tvMaxValue.text = formatRssi(rssiPicker.maxValue.toInt())
                        rssiPicker.tvMinValue.text = formatRssi(rssiPicker.minValue.toInt())
                        rssiBinding.tvTitle.text = iclMessage.getTvLabel().text
                        rssiBinding.btnClose.setOnClickListener {
                            dialog.dismiss()
                        }
                        rssiBinding.btnCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        // Writes the chosen value into the label and closes both the slider dialog
                        // and the selection dialog beneath it.
                        rssiBinding.btnConfirm.setOnClickListener {
                            dialog.dismiss()
                            iclMessage.setValueText(formatRssi(rssiBinding.sliderRssi.getFormattedValue().toInt()))
                            selectDialog.dismiss()
                        }
                        rssiBinding.root
                    }.show()
            }
        }
        selectDialog.setOnCancelListener { selectDialog.dismiss() }
        selectDialog.show()
    }

    override fun createPresenter() = RoamOptimizePresenter(this)

    /**
     * -1 marks a failed save: only the progress dialog is hidden. Any other id is shown in a
     * success dialog for 1500 ms, and the screen finishes after 2000 ms.
     */
    override fun onSaveResult(id: Int) {
        if (id != -1) {
            showCustomFinishDialog(
                getString(R.string.roam_saved_format, id),
                R.mipmap.ic_save_success,
                1500,
                TimeUnit.MILLISECONDS
            )
            delayFinish(2000)
        }else{
            hideConfigDialog()
        }
    }

    override fun onSimpleRoamConfig(roamConfig: RoamConfig) {
        devices = roamConfig.dev_list
        simpleRoam = roamConfig.roaming_config
        // The saved threshold is shown only when both bands hold the same non-zero value, because
        // the simple slider represents one value for both. For example, [-70, -70] moves the
        // slider to -70, while [-70, -65] leaves it alone. This assignment does not check
        // pendingDefaultRssi, so it also replaces a scene default applied earlier.
        if(!simpleRoam.rssi.isNullOrEmpty() && simpleRoam.rssi.size >= 2 && simpleRoam.rssi[0].rssi_now != 0 && simpleRoam.rssi[0].rssi_now == simpleRoam.rssi[1].rssi_now){
            pendingDefaultRssi = false
            binding.sliderRoamRssi.value = simpleRoam.rssi[0].rssi_now.toFloat()
        }
        // The first band's access value stands in for both bands on the simple slider. Zero is
        // ignored.
        if(simpleRoam.rssi.isNotEmpty() && simpleRoam.rssi[0].access_rssi != 0){
            pendingAccessRssi = false
            binding.sliderAccessRssi.value = simpleRoam.rssi[0].access_rssi.toFloat()
        }
    }

    override fun onProfessionalRoamConfig(roamConfig: RoamConfig) {
        profeRoam = roamConfig.roaming_config
    }

    /**
     * Selects the new tag, clears the grid choice, then refetches scene info so supportScenes
     * contains the new name.
     */
    override fun onSceneSaved(scene: String) {
        tagsAdapter.setSelected(scene)
        sceneGridAdapter.setSelectedItem(null)
        sceneGridAdapter.setItems(sceneItems)
        updateSaveButton()
        presenter.getSceneInfo()
    }

    override fun onSceneSelected(scene: String) {
        // If the removed scene was the project's current scene, professional is set. A removed tag
        // that was selected is deselected so confirm cannot apply it.
        if (selectedScene == projectType) professional = true
        if (selectedScene == tagsAdapter.getSelected()) tagsAdapter.setSelected("")
        updateSaveButton()
        presenter.getSceneInfo()
    }

    override fun onSaveFailed(reason: Int) {
        presenter.getSceneInfo()
    }

    override fun onDeleteFailed(reason: Int) {
        presenter.getSceneInfo()
    }

    /**
     * Without common scenes the grid shows only the "add" item, which keeps the rule that the last
     * position opens the add dialog.
     */
    override fun onCommonScenesFailed(scene: Int) {
        sceneItems.clear()
        sceneItems.add(AddProjectActivity.SceneAdapter.SceneItem(getString(R.string.scene_add), ""))
        sceneGridAdapter.setItems(sceneItems)
    }

    override fun onChange(projectBeans: RealmResults<ProjectBean>) {

    }

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_white)
        // The project is taken from Realm by the currently managed project id. Its type, type_flag
        // and location seed the scene state before any network callback.
        projectBean = RealmManager.getInstance()
            .getProjectById(AppPreferences.getCurManageProjectId())

        projectType = projectBean.getType()
        professional = projectBean.getType_flag() == 1
        for (str in projectBean.getLocation()) {
            location.add(str)
        }

        // A true "key_select_gate" extra hides layoutEffect. Without extras the layout keeps its
        // inflated visibility.
        intent.extras?.run {
            val gate = getBoolean("key_select_gate",false)
            binding.layoutEffect.setVisibleOrGone(!gate)
        }

        binding.titleBar.tvTitle.text = getString(R.string.roam_optimize_title)
        binding.titleBar.tvMenu.run {
            setVisible()
            isEnabled = true
            text = getString(R.string.roam_simple_mode)
            setTextColor(ContextCompat.getColor(mContext, R.color.main_theme_color))
            setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_switch_mode,
                0,
                0,
                0
            )
        }

        binding.textRoamMin.text = getString(R.string.roam_min) + "\n(-100dBm)"
        binding.textRoamMax.text = getString(R.string.roam_max) + "\n(-40dBm)"

        // Defaults used until config or scene callbacks arrive: -60 for the roam slider and -80
        // for the access slider, within ranges that match the min/max labels above.
        binding.sliderRoamRssi.apply {
            tvMaxValue.setValueLabelVisible()
            tvMinValue.setValueLabelVisible()
            minValue = -100f
            maxValue = -40f
            value = -60f
            recommendValue = -60f
            textRecommend.setVisible()
            iclSliderBarBackground.indicatorColor =
                ContextCompat.getColor(mContext,
                    R.color.main_theme_color)
        }

        binding.textAccessMin.text = "-90dBm"
        binding.textAccessMax.text = "-60dBm"
        binding.sliderAccessRssi.apply {
            tvMaxValue.setValueLabelVisible()
            tvMinValue.setValueLabelVisible()
            minValue = -90f
            maxValue = -60f
            value = -80f
            recommendValue = -80f
            textRecommend.setVisible()
            iclSliderBarBackground.indicatorColor =
                ContextCompat.getColor(mContext,
                    R.color.main_theme_color)
        }
        // Creates sceneBinding and both adapters. onSceneInfo, onCommonScenes, onSceneSelected and
        // updateSaveButton all use these lateinit fields.
        setupTimezonePanel()
        setupClicks()
    }

    override fun onSceneInfo(sceneBean: SceneBean) {
        projectLoaded = true
        this.sceneBean = sceneBean

        // A custom scene only applies when the project is flagged professional and its type is
        // among the support_sence entries. In that case the access controls are hidden and
        // rssi_default is written once, if still pending.
        supportScenes = sceneBean.support_sence as ArrayList<String>
        sceneBinding.iclCustomScene.setVisibleOrGone(supportScenes.isNotEmpty())

        if (supportScenes.contains(projectType) && professional) {
            // 正好选中了自定义场景
            this.type = "C"
            isHideRssi = true
            binding.layoutRssiPower.visibility = View.GONE
            binding.labelRssi24.visibility = View.GONE
            binding.labelRssi5.visibility = if (isHideRssi) View.GONE else  View.VISIBLE
            if(pendingDefaultRssi){
                pendingDefaultRssi = false
                binding.sliderRoamRssi.value = sceneBean.rssi_default.toFloat()
            }
            binding.sliderRoamRssi.recommendValue = sceneBean.rssi_default.toFloat()
            // The image is made invisible when no blue icon URL is set, and the load is still
            // requested.
            binding.imageScene.setInvisibleOrVisible(sceneBean.other_icon_blue.isEmpty())
            Glide.with(mContext).load(sceneBean.other_icon_blue).into(binding.imageScene)
            binding.textScene.text = projectType
            tagsAdapter.setSelected(projectType)
        }
        // The tag list is refreshed on every scene-info load, including the reloads that follow
        // adding or deleting a scene.
        tagsAdapter.setData(supportScenes)
        updateSaveButton()
        refreshSceneViews()
    }

    override fun onCommonScenes(scenes: Collection<CommonScene>) {
        scenesLoaded = true
        this.commonScenes = scenes as ArrayList<CommonScene>//初始化
        // 初始化常见场景
        sceneItems.clear()

        // Every scene becomes a grid item. Only the scene whose third component equals
        // projectType, and only when not professional, also drives type, the visible access
        // controls, the slider recommendations and the grid preselection.
        for (scene in this.commonScenes) {
            val (name, _, name2, iconBlueUrl, type, rssiDefault, _, accessRssi) = scene

            if (name2 == projectType && !professional) {
                this.type = type.orDefaultText("C")
                // An access_rssi of 0 hides the access controls. For example, a scene with
                // rssi_default -70 and access_rssi 0 sets the roam slider to -70 if still pending,
                // and hides the access slider and labels.
                isHideRssi = accessRssi == 0
                if(pendingDefaultRssi){
                    pendingDefaultRssi = false
                    binding.sliderRoamRssi.value = rssiDefault.toFloat()
                }
                if(pendingAccessRssi){
                    pendingAccessRssi = false
                    binding.sliderAccessRssi.value = accessRssi.toFloat()
                }
                binding.sliderRoamRssi.recommendValue = rssiDefault.toFloat()
                binding.sliderAccessRssi.recommendValue = accessRssi.toFloat()
                binding.textScene.text = name
                binding.imageScene.setInvisibleOrVisible(iconBlueUrl.isEmpty())
                Glide.with(mContext).load(iconBlueUrl).into(binding.imageScene)
                binding.layoutRssiPower.visibility = if (isHideRssi) View.GONE else  View.VISIBLE
                binding.labelRssi24.visibility = if (isHideRssi) View.GONE else  View.VISIBLE
                binding.labelRssi5.visibility = if (isHideRssi) View.GONE else  View.VISIBLE
                sceneGridAdapter.setSelectedItem(
                    AddProjectActivity.SceneAdapter.SceneItem(
                        name,
                        iconBlueUrl
                    )
                )

            }
            sceneItems.add(AddProjectActivity.SceneAdapter.SceneItem(name, iconBlueUrl))
        }
        // The trailing "add" item must stay last, because the grid click handler identifies it by
        // position.
        sceneItems.add(
            AddProjectActivity.SceneAdapter.SceneItem(
                getString(R.string.scene_add),
                ""
            )
        )
        sceneGridAdapter.setItems(sceneItems)
        refreshSceneViews()
    }

    /**
     * Runs after each scene callback but waits until both have arrived. If neither set a visible
     * scene image, it falls back to the project's own type and scene icon. A professional project
     * always ends with the access controls hidden.
     */
    private fun refreshSceneViews() {
        if (!projectLoaded || !scenesLoaded) return
        if (binding.imageScene.visibility != View.VISIBLE) {
            binding.imageScene.setVisible()
            binding.textScene.text = projectType
            Glide.with(mContext).load(projectBean.getScene_icon()).into(binding.imageScene)
        }
        if(professional){
            binding.layoutRssiPower.visibility = View.GONE
            binding.labelRssi24.visibility = View.GONE
            binding.labelRssi5.visibility = View.GONE
        }
    }

    override fun getContentViewResId() = R.layout.roam_optimize

    override fun onRequestFailed(i: Int) {
    }
}
