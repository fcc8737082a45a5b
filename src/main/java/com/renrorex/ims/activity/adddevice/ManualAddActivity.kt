/*
 * Takes a device model and MAC, typed in or parsed from scanned text, checks them against stored
 * lists of supported modes and then finds the device on the local network by multicast search. The
 * confirm click runs a first search whose replies onProbeResponse sorts into routers and
 * meshRouters. When that search times out, a match goes through checkGuideAndSetup, handleRouter
 * and checkWireless to startProbe, which searches again for the selected router's MAC. Callbacks
 * pass state through the shared fields resultCode, selectedRouter, mac, model, routerMac and
 * routerBaseUrl. finishWithResult turns the final resultCode into a toast or a move to the next
 * screen.
 */
package com.renrorex.ims.activity.adddevice

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.SingleClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.setup.SetupActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.widget.MaxLineLinearLayoutManager
import com.renrorex.ims.widget.ToastUtils2

import databinding.ActivityManualAddBinding
import databinding.ClearDevicesBinding
import screen.DpUtil
import app.db.AppPreferences
import app.db.RealmManager
import app.discovery.MulticastSearcher
import app.lifecycle.ServiceStack
import log.Logger
import app.util.PasswordTransformation
import app.util.SpanHighlighter
import app.util.createDialog as createCenteredDialog
import app.util.setVisible
import app.util.setVisibleOrGone
import app.wireless.WirelessSettingFragment
import network.ApiCallback

import org.json.JSONException
import org.json.JSONObject

import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Listens to the agreement checkbox itself, so ticking or unticking it refreshes the confirm
 * button's look.
 */
class ManualAddActivity : BaseActivity<BasePresenter<*>>(), CompoundButton.OnCheckedChangeListener {

    /**
     * The first access, made in setupViews, inflates the layout and installs its root with
     * setContentView.
     */
    private val binding by lazy {
        ActivityManualAddBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    /**
     * Set to false whenever scanned devInfo text is present, even if none of its markers are
     * found; it picks the header title.
     */
    private var isNewDevice = true
    /**
     * When true, modes from the second vendor list in allSupport are left out of both
     * supportedModes and matchDevType.
     */
    private var tendaSupported = false
    /**
     * Number of extra probe searches still allowed; startProbe resets it to 3, so up to four
     * searches run in all.
     */
    private var retryCount = 0
    private var probeThread: MulticastSearcher? = null
    /**
     * Outcome shared by both searches: -1, -2 and -3 lead to error toasts in finishWithResult, and
     * 0 or 1 lead to the result or main screen.
     */
    private var resultCode = 0
    private var model = ""
    private var mac = ""
    /**
     * MAC and base URL of the last entry of type "router" that matchRouters passed before it
     * stopped; startProbe switches to local mode only when the entered MAC equals this MAC.
     */
    private var routerMac = ""
    private var devInfo = ""
    private var projectName = ""
    private var routerBaseUrl = ""
    /**
     * True when NetworkHelper reports an existing mesh or router; a matched device of type
     * "router" is then refused with -1.
     */
    private var autoMode = false
    /**
     * First-search replies that are not mesh nodes and whose status is not successStatus, kept
     * unique by exact MAC string.
     */
    private var routers = mutableListOf<RouterBean>()
    /**
     * Replies whose status equals successStatus; no duplicate check is made here.
     */
    private var meshRouters = mutableListOf<RouterBean>()
    private var searchThread: MulticastSearcher? = null
    private var allSupport: AllSupportResponse? = null
    /**
     * Supported mode names, sorted in English collation order, which both model matching and the
     * suggestion list search.
     */
    private var supportedModes = mutableListOf<String>()
    private var popupWindow: PopupWindow? = null
    private val successStatus = 1

    // Markers inside the scanned device info text
    private val modelPrefix = "Model:"
    private val macPrefix = ";MAC:"
    private val snPrefix = ";SN:"
    private val mdKey = "&MD="
    private val mcKey = "&MC="
    private val snKey = "&SN="

    /**
     * Passed on to SetupActivity, and when true finishWithResult opens AddDeviceResultActivity
     * instead of RouterMainActivity.
     */
    private var addProject = false

    override fun createPresenter(): BasePresenter<*>? = null

    override fun getContentViewResId(): Int = R.layout.activity_manual_add

    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.Two)
        setupViews()
    }

    /**
     * Reads the extras and fills the fields from them, builds supportedModes from the stored
     * support JSON and wires up the inputs; bindListeners and updateConfirmState run last, once
     * the lists exist.
     */
    private fun setupViews() {
        autoMode = NetworkHelper.getInstance().hasMeshOrRouter()
        tendaSupported = AppPreferences.isModeInterflow()
        intent.extras?.let {
            addProject = it.getBoolean("isAddProject")
            devInfo = it.getString("devInfo", "")
            try {
                if (!TextUtils.isEmpty(devInfo)) {
                    isNewDevice = false
                    // The three markers must appear in the order MD, MC, SN. For example
                    // "...&MD=X12&MC=AA:BB:CC:DD:EE:FF&SN=9" gives model "X12" and mac
                    // "AABBCCDDEEFF", with the colons removed.
                    if (devInfo.contains(mdKey) && devInfo.contains(mcKey) && devInfo.contains(snKey)) {
                        model = devInfo.substring(devInfo.indexOf(mdKey) + mdKey.length, devInfo.indexOf(mcKey)).trim()
                        mac = devInfo.substring(devInfo.indexOf(mcKey) + mcKey.length, devInfo.indexOf(snKey)).trim()
                        mac = mac.replace(":".toRegex(), "")
                    } else if (devInfo.contains(modelPrefix) && devInfo.contains(macPrefix) && devInfo.contains(snPrefix)) {
                        // Same cutting with the "Model:;MAC:;SN:" markers. If the markers are out
                        // of order, substring throws and the catch below keeps whatever was
                        // assigned before the throw.
                        model = devInfo.substring(devInfo.indexOf(modelPrefix) + modelPrefix.length, devInfo.indexOf(macPrefix)).trim()
                        mac = devInfo.substring(devInfo.indexOf(macPrefix) + macPrefix.length, devInfo.indexOf(snPrefix)).trim()
                        mac = mac.replace(":".toRegex(), "")
                    }
                }
            } catch (e: StringIndexOutOfBoundsException) {
            }
        }
        binding.header.tvTitle.setText(if (isNewDevice) R.string.add_new_device else R.string.add_new_project_dev)
        // Both fields use PasswordTransformation(true) for how their text is displayed.
        binding.etModel.etInput.transformationMethod = PasswordTransformation(true)
        binding.etMac.etInput.transformationMethod = PasswordTransformation(true)
        binding.etModel.text = model
        binding.etMac.text = mac
        binding.cbAgree.setOnCheckedChangeListener(this)
        binding.etModel.setTextChangeListener {
            updateConfirmState()
            showSuggestions(binding.etModel.text)
        }
        binding.etMac.setTextChangeListener { updateConfirmState() }
        // If parsing yields null, supportedModes stays empty; matchModelName can then still return
        // only its three fixed prefixes.
        allSupport = Gson().fromJson(AppPreferences.getAllSupportMode(), AllSupportResponse::class.java)
        allSupport?.let { support ->
            supportedModes.clear()
            support.renrorex?.takeIf { it.isNotEmpty() }?.forEach { renrorex ->
                renrorex.dev_support_list.forEach {
                    supportedModes.add(it.dev_mode)
                }
            }
            if (!tendaSupported) support.tenda?.let {
                it.takeIf { it.isNotEmpty() }?.forEach { tenda ->
                    tenda.dev_support_list.forEach {
                        supportedModes.add(it.dev_mode)
                    }
                }
            }
        }
        // The sort order decides which mode matchModelName returns first: with "AX1" and "AX12"
        // both present, input "ax12x" gets "AX1".
        Collections.sort(supportedModes, Collator.getInstance(Locale.ENGLISH)::compare)
        bindListeners()
        updateConfirmState()
    }

    /**
     * One-item list holding the selected router's serial, or an empty serial if no router is
     * selected yet.
     */
    fun getClearDevList(): List<ClearDevBean> {
        return listOf(ClearDevBean(selectedRouter?.sn ?: ""))
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.cb_agree) updateConfirmState()
    }

    /**
     * Only the alpha changes: 1 when both fields have text, the model is not all spaces and the
     * box is ticked, otherwise 0.5. The button stays clickable, so the click handler checks these
     * things again.
     */
    private fun updateConfirmState() {
        val enabled = !TextUtils.isEmpty(binding.etModel.text)
                && !TextUtils.isEmpty(binding.etMac.text)
                && !isBlank(binding.etModel.text)
                && binding.cbAgree.isChecked
        binding.btnConfirm.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Only the space character counts as blank here. "  " is blank, but a tab is not, so "\t"
     * passes.
     */
    private fun isBlank(cs: CharSequence?): Boolean {
        if (cs == null) return true
        for (i in cs.indices) {
            if (cs[i] != ' ') return false
        }
        return true
    }

    private fun bindListeners() {
        ViewClickUtils.setClickListenersWithTag(
            arrayOf<View>(binding.header.btnBack, binding.header.btnMenu, binding.btnConfirm)
        ) { v ->
            when {
                v === binding.header.btnBack -> onBackPressedDispatcher.onBackPressed()
                v === binding.header.btnMenu -> showPopup()
                v === binding.btnConfirm -> {
                    // An unticked box stops the flow before any field is read.
                    if (!binding.cbAgree.isChecked) {
                        ToastUtils2.showToast(R.string.supporet_device_tips2)
                        return@setClickListenersWithTag
                    }
                    // model becomes the canonical supported name, not the raw input; an input that
                    // matches nothing ends at once with -3 and no search.
                    if (binding.etMac.text.isNotEmpty() && binding.etModel.text.isNotEmpty()) {
                        mac = binding.etMac.text.toString()
                        model = matchModelName(binding.etModel.text.toString())
                        if (TextUtils.isEmpty(model)) {
                            resultCode = -3
                            finishWithResult()
                            return@setClickListenersWithTag
                        }
                        showCustomMsgDialog(getString(R.string.connecting_alert), 60L)
                        // When manageMode equals 500000 the search is skipped and result 1 is
                        // reported at once; otherwise the multicast search starts.
                        if (NetworkHelper.getInstance().manageMode == 500000) {
                            resultCode = 1
                            finishWithResult()
                        } else {
                            startUdpSearch()
                        }
                    }
                }
            }
        }
        binding.tvSupportDevice.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                toNextActivity(SupportDevActivity::class.java)
            }
        })
    }

    /**
     * Returns the first mode that is a case-insensitive prefix of the input, or "" if none is. The
     * three fixed prefixes are checked first and win even when they are missing from the stored
     * lists, so "g53 pro" gives "G53".
     */
    private fun matchModelName(inputModel: String): String {
        if (inputModel.lowercase(Locale.getDefault()).startsWith("ac3000")) return "AC3000"
        if (inputModel.lowercase(Locale.getDefault()).startsWith("g53")) return "G53"
        if (inputModel.lowercase(Locale.getDefault()).startsWith("g33")) return "G33"
        for (i in supportedModes.indices) {
            val mode = supportedModes[i]
            if (inputModel.lowercase(Locale.getDefault()).startsWith(mode.lowercase(Locale.getDefault()))) {
                return mode
            }
        }
        return ""
    }

    /**
     * Reverse of matchModelName: finds the first supported mode that starts with the given model
     * and returns the dev_type of the group that holds it, searching the first vendor list and
     * then, when allowed, the second. Returns "" when nothing matches or allSupport is null.
     */
    private fun matchDevType(inputModel: String): String {
        allSupport?.let { support ->
            support.renrorex?.let { renrorexList ->
                renrorexList.takeIf { it.isNotEmpty() }?.let {
                    for (localInfo in renrorexList) {
                        for (localInfo1 in localInfo.dev_support_list) {
                            if (localInfo1.dev_mode.lowercase(Locale.getDefault())
                                    .startsWith(inputModel.lowercase(Locale.getDefault()))) {
                                return localInfo.dev_type
                            }
                        }
                    }
                }
            }
            if (!tendaSupported) support.tenda?.let {
                it.takeIf { it.isNotEmpty() }?.let { tendaList ->
                    for (localInfo in tendaList) {
                        for (localInfo1 in localInfo.dev_support_list) {
                            if (localInfo1.dev_mode.lowercase(Locale.getDefault())
                                    .startsWith(inputModel.lowercase(Locale.getDefault()))) {
                                return localInfo.dev_type
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Fresh lists are made before every search, so replies from an earlier confirm cannot leak
     * into this one. The decision is made only when the search times out, and never per reply.
     */
    private fun startUdpSearch() {
        routers = mutableListOf()
        meshRouters = mutableListOf()
        val thread = object : MulticastSearcher() {
            override fun onDeviceFound(addr: String, json: String) {
                onProbeResponse(addr, json)
            }

            // A mesh node with the same MAC, ignoring case, whose product contains the canonical
            // model means the device is already added (-2). Otherwise any collected routers go to
            // matchRouters, and no replies at all give -3.
            override fun onSearchTimeout() {
                if (isFinishing) return
                if (meshRouters.isNotEmpty()) {
                    for (router in meshRouters) {
                        if (router.mac.equals(mac, ignoreCase = true)) {
                            val prod = router.product.lowercase(Locale.getDefault())
                            val inputName = model.lowercase(Locale.getDefault())
                            if (prod.contains(inputName)) {
                                resultCode = -2
                                finishWithResult()
                                return
                            }
                        }
                    }
                }
                if (routers.isNotEmpty()) {
                    matchRouters()
                } else {
                    resultCode = -3
                    finishWithResult()
                }
            }
        }
        searchThread = thread
        thread.start()
    }

    /**
     * Walks the routers in arrival order and acts on the first one whose MAC matches and whose
     * product contains the model, for example product "X12-V2" with model "X12". If nothing
     * matches the result is -3.
     */
    private fun matchRouters() {
        for (i in routers.indices) {
            val deviceInfo = routers[i]
            if ("router" == deviceInfo.type) {
                routerMac = deviceInfo.mac
                routerBaseUrl = deviceInfo.deviceBaseUrl
            }
            if (deviceInfo.mac.equals(mac, ignoreCase = true)) {
                val prod = deviceInfo.product.lowercase(Locale.getDefault())
                val inputName = model.lowercase(Locale.getDefault())
                if (prod.contains(inputName)) {
                    // In auto mode a matched main router is rejected with -1. A matched sub_type
                    // "wrouter" first has its setup-guide state checked, and anything else goes
                    // straight to handleRouter.
                    if (autoMode && "router" == deviceInfo.type) {
                        resultCode = -1
                        finishWithResult()
                        return
                    }
                    if (TextUtils.equals(deviceInfo.sub_type, "wrouter")) {
                        checkGuideAndSetup(deviceInfo)
                        return
                    }
                    handleRouter(deviceInfo)
                    return
                }
            }
        }
        resultCode = -3
        finishWithResult()
        Logger.log("-----> not matching target device")
    }

    /**
     * Stores the match as selectedRouter, which later calls use for its serial and MAC. Access
     * points and wrouter or wrouter_child devices have their Wi-Fi list checked before probing,
     * and all others are probed at once.
     */
    private fun handleRouter(routerBean: RouterBean) {
        selectedRouter = routerBean
        if ("ap" == routerBean.type || "wrouter" == routerBean.sub_type || "wrouter_child" == routerBean.sub_type) {
            checkWireless()
            return
        }
        startProbe()
    }

    private fun checkGuideAndSetup(device: RouterBean) {
        // Points NetworkHelper at the device's base URL before the wizard-status request is made.
        NetworkHelper.getInstance().setDevHost(device.deviceBaseUrl)
        RequestManager.getInstance().getWizardStatus2(object : ApiCallback<GuideDoneStatusBean>(true) {
            override fun onSuccess(data: GuideDoneStatusBean) {
                // has_guide_done 0 means setup is not finished: the floating service's MAC list is
                // reset to just this device and SetupActivity opens with the router. Any other
                // value continues as for a router that is set up.
                if (data.has_guide_done == 0) {
                    hideDialog()
                    val floatingService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
                    floatingService!!.macList.clear()
                    floatingService.macList.add(device.mac)
                    val args = Bundle().apply {
                        putBoolean("key_is_auto", false)
                        putSerializable("key_router", device)
                        putBoolean("isAddProject", addProject)
                    }
                    toNextActivity(SetupActivity::class.java, args)
                } else {
                    handleRouter(device)
                }
            }

            override fun onFailure(code: Int) {
                hideDialog()
                ToastUtils2.showToast(R.string.request_fail)
            }
        })
    }

    /**
     * Chosen by handleRouter; startProbe searches for its MAC and records its product, serial,
     * address and version.
     */
    private var selectedRouter: RouterBean? = null
    /**
     * Holds the Wi-Fi confirm dialog so that startProbe can dismiss it.
     */
    private var loadingDialog: Dialog? = null

    /**
     * guestCount is the number of non-guest networks that checkWireless counted. With exactly one,
     * the message names ssid and highlights it; with more, a general message is shown.
     */
    private fun showConfirmDialog(ssid: String, guestCount: Int) {
        loadingDialog = createCenteredDialog(mContext, Gravity.CENTER) { _: Dialog ->
            val contentBinding = ClearDevicesBinding.inflate(layoutInflater)
            contentBinding.tvTitle.setText(R.string.wifi_offline)
            if (guestCount == 1) {
                val clicker = SpanHighlighter(mContext, colorRes = R.color.Seven)
                clicker.setClickableTargets(getString(R.string.erouter_have_same_wifi, ssid), ssid)
                    .applyTo(contentBinding.tvContent, false)
            } else {
                contentBinding.tvContent.text = getString(R.string.erouter_have_same_wifi2)
            }
            contentBinding.textTip.setVisible()
            contentBinding.textTip.text = StringBuffer().append(getString(R.string.offline_device))
                .append("\n").append(getString(R.string.keep_wifi_offline))
                .append("\n").append(getString(R.string.goto_setup_wifi_later))
                .toString()
            contentBinding.btnKeepWifi.text = this.getString(R.string.keep_wifi_name)
            // Both buttons send the selected serial with mode 1 (keep the Wi-Fi) or mode 2 (take
            // it offline); a successful request goes on to startProbe.
            contentBinding.btnKeepWifi.setOnClickListener {
                clearLocalDevice(ClearLocalBean(listOf(ClearDevBean(selectedRouter?.sn ?: "")), 1))
            }
            contentBinding.btnWifiOffline.text = this.getString(R.string.erouter_wifi_offline)
            contentBinding.btnWifiOffline.setOnClickListener {
                clearLocalDevice(ClearLocalBean(listOf(ClearDevBean(selectedRouter?.sn ?: "")), 2))
            }
            contentBinding.root
        }
        loadingDialog?.show()
    }

    private fun clearLocalDevice(clearDev: ClearLocalBean) {
        RequestManager.getInstance().clearLocalWifi(clearDev, object : ApiCallback<BaseResponse?>() {
            override fun onSuccess(data: BaseResponse?) {
                startProbe()
            }

            // A failed clear does nothing, so the dialog stays open and no probe starts.
            override fun onFailure(code: Int) = Unit
        })
    }

    /**
     * Counts the networks with tag 1 and guest_tag 0, and ssid ends up as the last one counted.
     * For example, two such entries plus one guest entry give count 2, which shows the general
     * dialog. No entries open the Wi-Fi form, and a failed request goes straight to probing.
     */
    private fun checkWireless() {
        RequestManager.getInstance().getNewWirelessList2(object : ApiCallback<NewWirelessCfg>(true) {
            override fun onSuccess(data: NewWirelessCfg) {
                hideDialog()
                var count = 0
                var ssid = ""
                for (info in data.data) {
                    val tag = info.tag
                    val guestTag = info.guest_tag
                    if (tag == 1 && guestTag == 0) {
                        count++
                        ssid = info.ssid
                    }
                }
                if (count == 0) toggleEditFragment(true) else showConfirmDialog(ssid, count)
            }

            override fun onFailure(code: Int) {
                startProbe()
            }
        })
    }

    /**
     * Runs the targeted search for the selected router's MAC. Each reply sets resultCode, 1 for
     * resp_code 0 and -1 otherwise, and the timeout either retries or finishes. A JSON error
     * leaves resultCode unchanged.
     */
    fun startProbe(isOffLine: Boolean = false) {
        // Closes the Wi-Fi confirm dialog if it is open, because this is also reached from its
        // buttons.
        loadingDialog?.dismiss()
        if (isOffLine) toggleEditFragment(false)
        showCustomMsgDialog(getString(R.string.connecting_alert), 60L)
        retryCount = 3
        probeThread = object : MulticastSearcher(arrayOf(selectedRouter?.mac)) {
            override fun onDeviceFound(addr: String, json: String) {
                try {
                    if (JSONObject(json).getInt("resp_code") == 0) {
                        // Only when the entered MAC is the router recorded in matchRouters does
                        // the app switch to local mode against that router's base URL.
                        if (mac.equals(routerMac, ignoreCase = true)) {
                            NetworkHelper.getInstance().setLocalMode(true)
                            NetworkHelper.getInstance().setDevHost(routerBaseUrl)
                        }
                        resultCode = 1
                    } else {
                        resultCode = -1
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onSearchTimeout() {
                if (isFinishing) return
                // Any result other than 1 starts another search while retries remain. The log line
                // below runs on every timeout, retries included.
                if (resultCode != 1 && retryCount > 0) {
                    retryCount--
                    probeThread!!.start()
                } else {
                    // A final -1 is turned into 0. If the Wi-Fi form is visible it submits the
                    // form, and otherwise it finishes.
                    if (resultCode == -1) {
                        resultCode = 0
                        if (binding.fragmentView.visibility == View.VISIBLE) {
                            if (this@ManualAddActivity::editFragment.isInitialized) {
                                editFragment.submitWirelessConfig()
                            }
                        } else {
                            finishWithResult()
                        }
                    } else {
                        // Every other final code, including a run in which no device answered,
                        // stores a GoingOnlineDB record under the current project with the type
                        // found by matchDevType, and is reported as 1.
                        val group: MutableList<GoingOnlineDB> = mutableListOf()
                        val online = GoingOnlineDB(
                            selectedRouter?.product, selectedRouter?.sn, mac,
                            matchDevType(model), selectedRouter?.addr,
                            AppPreferences.getCurManageProjectId(),
                            selectedRouter?.ver)
                        group.add(online)
                        RealmManager.getInstance().insertGoingOnlineListAsync(group)
                        resultCode = 1
                        if (binding.fragmentView.visibility == View.VISIBLE) {
                            if (this@ManualAddActivity::editFragment.isInitialized) {
                                editFragment.submitWirelessConfig()
                            }
                        } else {
                            finishWithResult()
                        }
                    }
                }
                Logger.log("------> add device cancel:" + resultCode)
            }
        }
        probeThread?.start()
    }

    /**
     * Set only when the form is shown. The hide branch removes whatever instance was created last.
     */
    private lateinit var editFragment: WirelessSettingFragment

    /**
     * Shows or hides the container and, on show, puts a new form into R.id.fm, replacing any
     * earlier instance.
     */
    fun toggleEditFragment(show: Boolean) {
        binding.fragmentView.setVisibleOrGone(show)
        if (show) {
            editFragment = WirelessSettingFragment.newInstance(false)
            supportFragmentManager.beginTransaction().replace(R.id.fm, editFragment).commit()
        } else {
            supportFragmentManager.beginTransaction().remove(editFragment).commit()
        }
    }

    /** The Wi-Fi form cleared the device's own configuration: probing goes ahead, and its end submits the form. */
    fun finishSetting() = startProbe()

    /**
     * Runs when the flow ends. It closes the progress dialog, turns the confirm button back on and
     * hides the Wi-Fi form, then maps resultCode to its toast or next screen.
     */
    fun finishWithResult() {
        hideDialog()
        binding.btnConfirm.isEnabled = true
        if (binding.fragmentView.visibility == View.VISIBLE) toggleEditFragment(false)
        when (resultCode) {
            -1 -> ToastUtils2.showToast(R.string.no_find_device)
            -2 -> {
                projectName = mApp.getmProjectName()
                ToastUtils2.showToastText(getString(R.string.devices_exits, projectName))
            }
            -3 -> ToastUtils2.showToast(R.string.add_device_add_fale)
            else -> {
                // Adding to a project opens the result screen, which gets the raw code and a flag
                // that is true only for 1, and returns before the main screen opens.
                if (addProject) {
                    val args = Bundle().apply {
                        putInt("add_num", resultCode)
                        putBoolean("key_add", resultCode == 1)
                    }
                    toNextActivity(AddDeviceResultActivity::class.java, args)
                    return
                }
                // Only code 0 shows the success toast; both 0 and 1 open RouterMainActivity.
                if (resultCode == 0) ToastUtils2.showSuccessToast(R.string.add_device_success)
                toNextActivity(RouterMainActivity::class.java, Bundle().apply { putBoolean("key_pro_sta", true) })
            }
        }
    }

    /**
     * Sorts replies from the first search. Replies that contain "resp_code", that fail to parse,
     * or whose type is mesh or v7_child are dropped; each kept bean also stores the address it
     * came from.
     */
    private fun onProbeResponse(addr: String, response: String) {
        Logger.log("-----> json:$response")
        if (response.contains("resp_code")) return
        val beanData = try { Gson().fromJson(response, RouterBean::class.java) } catch (e: JsonParseException) { null } ?: return
        if (TextUtils.equals("mesh", beanData.type) || "v7_child" == beanData.type) return
        beanData.addr = addr
        if (beanData.status == successStatus) {
            meshRouters.add(beanData)
            return
        }
        // The MAC comparison is exact and case-sensitive, so "aa..." and "AA..." would both be
        // kept.
        for (router in routers) {
            if (router.mac == beanData.mac) return
        }
        routers.add(beanData)
    }

    /**
     * Builds a new full-screen help popup on every call; outside touches are off, so only tapping
     * tv_url closes it.
     */
    private fun showPopup() {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.layout_manual_floating, null)
        val tv_url = view.findViewById<TextView>(R.id.tv_url)
        val pop = PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        pop.contentView = view
        pop.setBackgroundDrawable(BitmapDrawable())
        pop.isOutsideTouchable = false
        pop.isClippingEnabled = false
        pop.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
        tv_url.setOnClickListener { pop.dismiss() }
    }

    private var suggestionAdapter2: ModeAdapter? = null

    /**
     * Lists, without repeats, every supported mode that contains the typed text, ignoring case. An
     * empty result closes the popup, and empty input leaves it as it is.
     */
    private fun showSuggestions(input: String) {
        if (TextUtils.isEmpty(input)) return
        val filtered = ArrayList<String>()
        for (i in supportedModes.indices) {
            val mode = supportedModes[i]
            if (mode.lowercase(Locale.getDefault()).contains(input.lowercase(Locale.getDefault())) &&
                !filtered.contains(mode)) {
                filtered.add(mode)
            }
        }
        if (filtered.isEmpty()) {
            popupWindow?.let { if (it.isShowing) it.dismiss() }
            return
        }
        // The popup and adapter are made once, 160dp wide, below the model field. Later calls only
        // show it again and swap in the new filtered list.
        if (popupWindow == null) {
            val popupView = View.inflate(this, R.layout.popup_suggestions_layout, null)
            val recyclerView = popupView.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = MaxLineLinearLayoutManager(mContext, 5)
            suggestionAdapter2 = ModeAdapter(supportedModes)
            recyclerView.adapter = suggestionAdapter2
            popupWindow = PopupWindow(popupView, DpUtil.dp2px(160f), LayoutParams.WRAP_CONTENT).apply {
                contentView.measure(0, 0)
                isOutsideTouchable = true
                showAsDropDown(binding.etModel, 0, 0, Gravity.END)
            }
            suggestionAdapter2!!.setOnItemClickListener { _, _, position ->
                binding.etModel.text = suggestionAdapter2!!.getItem(position)
                binding.etModel.etInput.setSelection(binding.etModel.text.length)
                popupWindow!!.dismiss()
            }
        } else if (!popupWindow!!.isShowing) {
            popupWindow!!.showAsDropDown(binding.etModel, 0, 0, Gravity.END)
        }
        suggestionAdapter2!!.setNewData(filtered)
    }

    /**
     * Shows one suggestion per row, with the part that matches the current model text colored.
     */
    private inner class ModeAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mode_suggestion) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.getView<TextView>(R.id.tv_content).setText(highlightMatch(item), TextView.BufferType.SPANNABLE)
        }

        private fun highlightMatch(item: String): SpannableString {
            val spannableString = SpannableString(item)
            // The typed text is matched literally, not as a regular expression
            val pattern = Pattern.compile(Pattern.quote(binding.etModel.text), Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pattern.matcher(spannableString)
            // Colors every occurrence, ignoring case: for "AX3000" with "x3" typed, characters 1
            // to 3 are colored.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannableString.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.Three)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        }
    }
}
