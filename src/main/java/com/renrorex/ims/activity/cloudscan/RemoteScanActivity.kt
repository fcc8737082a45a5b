/*
 * Runs a full-screen QR scanner, live from the camera or from a gallery image, and reads each code
 * as text fields marked by &MD=, &MC=, &SN=, &SS= and &TYPE=. A code must pass isValidScanCode and
 * checkSupportedDevice before parseScanResult turns it into a ScanAddBean. In single mode the bean
 * is stored in scanAddBean and sent to presenter.checkDevice, whose reply arrives through
 * showCheckBindResult, showErrorCode or navigateAfterCheck. In batch mode beans collect in
 * scannedList with no network call, and the confirm text hands them to RemoteScanLotActivity. The
 * scanner is paused as each code is read and resumed later, mostly by a Timer after a toast or by
 * a dialog callback.
 */
package com.renrorex.ims.activity.cloudscan

import kotlinx.coroutines.MainScope
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.renrorex.ims.R
import com.renrorex.ims.activity.addproject.AddProjectActivity
import com.renrorex.ims.activity.adddevice.SupportDevActivity
import com.renrorex.ims.activity.cloudscan.lot.RemoteScanLotActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.DeviceCheckBean
import com.renrorex.ims.network.bean.DeviceCheckResp
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.ScanAddBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import app.db.AppPreferences
import log.Logger
import app.util.CommonUtils
import app.util.ConfirmDialog
import app.util.ErrorDispatcher
import app.util.SpanHighlighter
import app.util.setGone
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog
import databinding.HelpDialogBinding
import databinding.RemoteScanBinding
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode

class RemoteScanActivity :
    BaseActivity<RemoteScanPresenter>(),
    RemoteScanView {

    /**
     * The first read of binding inflates the layout and passes its root to setContentView, so that
     * first access also puts the layout on screen; SYNCHRONIZED makes the inflation happen once.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RemoteScanBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Built in initActivity; every lifecycle override below forwards to it, so reading it before
     * initActivity has run throws UninitializedPropertyAccessException.
     */
    private lateinit var remoteView: RemoteView
    /**
     * Filled from displayMetrics in initActivity and used only to make the scan bounding box cover
     * the whole display.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Toggled by btnLot; it picks which branch of the scan result callback runs and which texts
     * updateViewState shows.
     */
    private var batchScanning = false
    /**
     * Incremented once for each batch result that passes the limit check, including invalid,
     * unsupported and duplicate codes, so it can be larger than scannedList.size.
     */
    private var scanCount = 0
    /**
     * Once scanCount reaches 1000, each further batch result only shows the limit toast and
     * resumes the scanner after one second.
     */
    private val maxScanCount = 1000

    /**
     * Read from AppPreferences.isModeInterflow(); when true, onSupportListLoaded leaves the tenda
     * groups out of remoteList and supportedModes.
     */
    private var isTenda = false
    /**
     * isAddProject and into come from the intent extras and default to false; both are forwarded
     * to every screen this one opens, and into also picks the tip text and the help icon.
     */
    private var isAddProject = false
    private var into = false
    /**
     * hasGaet and projectType come from the extras in initScanOptions, with false and -1 when
     * absent, and are only forwarded to RemoteScanLotActivity.
     */
    private var hasGaet = false
    private var projectType = -1

    /**
     * Comma-joined model names built by onSupportListLoaded and passed on as "remoteList" to
     * RemoteScanResultActivity.
     */
    private var remoteList = ""
    private var allSupport: AllSupportResponse? = null

    /**
     * Batch results, newest first; a MAC already in the list is not added again.
     */
    private var scannedList: MutableList<ScanAddBean> = mutableListOf()
    /**
     * Model prefixes that checkSupportedDevice accepts; it rejects every code while this is null
     * or empty.
     */
    private var supportedModes: List<String>? = null
    /**
     * True between onResume and onPause; checkSupportedDevice restarts the camera only while it is
     * true.
     */
    private var screenResumed = false
    /**
     * Set right before each presenter.checkDevice call; navigateAfterCheck reads it, so that
     * method must not be reached before a single-mode scan has set it.
     */
    private lateinit var scanAddBean: ScanAddBean

    // 解析关键字
    private val keyMode = "&MD="
    private val keyMac = "&MC="
    private val keySn = "&SN="
    /**
     * keySs is not required by isValidScanCode; parseScanResult uses it only to end the SN value
     * when it appears.
     */
    private val keySs = "&SS="
    /**
     * The TYPE value is read from just after this key up to the end of the text, so it is expected
     * to be the last field.
     */
    private val keyType = "&TYPE="

    /** 批量模式 UI 更新 */
    private fun updateViewState() {
        // Starting batch mode hides the indicator; stopping it leaves the indicator as it is.
        if (batchScanning) binding.layoutIndicator.setGone()
        binding.btnLot.apply {
            // Text and top icon switch between the stop and start versions of the continuous-scan
            // button.
            setText(if (batchScanning) R.string.psdk_scan_sn_continuous_scanning_stop else R.string.psdk_scan_sn_continuous_scanning)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourcesCompat.getDrawable(resources, if (batchScanning) R.drawable.icon_cloud_scan_stop else R.drawable.icon_cloud_start, null),
                null,
                null
            )
        }
        // Batch mode takes priority over into when choosing the tip text.
        binding.textTip.setText(
            if (batchScanning) R.string.cloud_remote_scan_finish
            else if (into) R.string.cloud_manual_input
            else R.string.cloud_input_remote
        )
    }

    override fun getContentViewResId(): Int = R.layout.remote_scan
    /**
     * The presenter gets this activity as its RemoteScanView, which is how the
     * showCheckBindResult, showErrorCode, navigateAfterCheck and onSupportListLoaded callbacks
     * reach it.
     */
    override fun createPresenter(): RemoteScanPresenter = RemoteScanPresenter(this)
    override fun setColor() {}

    override fun initActivity(instanceState: Bundle?) {
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels

        // Blanks sessionId and deviceToken on the shared NetworkHelper instance, so any later
        // reader of that instance sees empty values for both.
        NetworkHelper.getInstance().apply {
            sessionId = ""
            deviceToken = ""
        }

        // 配置扫描区域
        val rect = Rect()
        // The box spans the whole screen, so a code anywhere in the preview can be read.
        rect.left = 0
        rect.right = screenWidth
        rect.top = 0
        rect.bottom = screenHeight

        // Only QR codes are decoded by this view; other barcode formats are ignored.
        remoteView = RemoteView.Builder()
            .setContext(this).setBoundingBox(rect).setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build()
        // The saved state is forwarded to the scanner before the view is added to the layout.
        remoteView.onCreate(instanceState)

        // 向页面布局中加入扫码视图
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The scanner view fills layoutScan on both axes.
        binding.layoutScan.addView(remoteView, params)

        intent.extras?.run {
            isAddProject = getBoolean("isAddProject")
            into = getBoolean("into")
        }

        // Sets the same tip that updateViewState picks when batch mode is off.
        binding.textTip.text = getString(if (into) R.string.cloud_manual_input else R.string.cloud_input_remote)
        binding.imageHelp.setVisibleOrGone(into)

        isTenda = AppPreferences.isModeInterflow()
        // If the stored JSON is null, Gson returns null and onSupportListLoaded falls back to its
        // fixed model list.
        val jsonSupport = AppPreferences.getRemoteSupportMode()
        val allSupportData = Gson().fromJson(jsonSupport, AllSupportResponse::class.java)
        // Applying the cached data first means supportedModes is already filled when scanning
        // starts, whatever loadSupportList does afterwards.
        onSupportListLoaded(allSupportData)
        presenter.loadSupportList()

        // Runs last because setScanCallback and bindClickListeners need remoteView, which is built
        // above.
        initScanOptions()
    }

    /* ---------------- 初始化 ---------------- */

    private fun initScanOptions() {
        // Makes the status bar transparent so the camera preview shows beneath it.
        ImmersionBar.with(this).transparentStatusBar().init()
        intent.extras?.let {
            hasGaet = it.getBoolean("has_gaet", false)
            projectType = it.getInt("project_type", -1)
        }
        setScanCallback()
        bindClickListeners()

        // Starts each session with an empty batch list.
        scannedList = mutableListOf()
        // 3秒后隐藏提示
        ViewClickUtils.postDelayed(MainScope(), 3000L) { binding.layoutIndicator.setGone() }
    }

    /* ---------------- 网络检测 ---------------- */
    @SuppressLint("MissingPermission")
    private fun isNetworkConnected(context: Context): Boolean {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network the result is false.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /* ---------------- 扫码结果解析 ---------------- */

    /**
     * 过滤非法扫码内容（缺少必要关键字/非法值）
     */
    private fun isValidScanCode(input: String): Boolean {
        // An empty string would make every contains check below false anyway; this returns early.
        if (input.isEmpty()) return false

        // 必须包含四个关键字
        if (!input.contains(keyMode) || !input.contains(keyMac) || !input.contains(keySn) || !input.contains(keyType)) {
            return false
        }

        // Requires the MC key after the end of the MD key and the SN key after the end of the MC
        // key, so the substrings below get a start no greater than their end. For
        // "&MC=x&MD=y&SN=z&TYPE=t", keyMac is at 0 but keyMode ends at 9, so the code is rejected.
        if (input.indexOf(keyMac) < input.indexOf(keyMode) + keyMode.length || input.indexOf(keySn) < input.indexOf(keyMac) + keyMac.length) return false

        // MD 不能为空
        val md = input.substring(input.indexOf(keyMode) + keyMode.length, input.indexOf(keyMac)).trim()
        if (md.isEmpty()) return false

        // MC 不能为空
        val mc = input.substring(input.indexOf(keyMac) + keyMac.length, input.indexOf(keySn)).trim()
        if (mc.isEmpty()) return false

        // TYPE（最后一段）不能为空
        val type = input.substring(input.indexOf(keyType) + keyType.length).trim()
        if (type.isEmpty()) return false

        // SN 可以为空，不做限制
        return true
    }

    /**
     * Expects input that passed isValidScanCode. For "&MD=G5312F&MC=aa:bb&SN=123&SS=9&TYPE=SW&X=1"
     * it gives mode "G5312F", mac "aa:bb", sn "123" and type "sw".
     */
    private fun parseScanResult(input: String): ScanAddBean {
        // Scan time in milliseconds; the lot list later divides it by 1000 to get seconds.
        val scanTime = System.currentTimeMillis()
        // The model keeps its case; only surrounding spaces are trimmed.
        var mode = input.substring(input.indexOf(keyMode) + keyMode.length, input.indexOf(keyMac)).trim()
        val mac = input.substring(input.indexOf(keyMac) + keyMac.length, input.indexOf(keySn)).trim()
        // With &SS= present the SN runs up to it; otherwise it runs to the end of the text.
        var sn = when {
            input.contains(keySs) -> input.substring(input.indexOf(keySn) + keySn.length, input.indexOf(keySs)).trim()
            else -> input.substring(input.indexOf(keySn) + keySn.length).trim()
        }
        // Any later field after the SN, such as "&TYPE=...", is cut off at the first "&".
        if (sn.contains("&")) {
            sn = sn.substring(0, sn.indexOf("&"))
        }
        // TYPE is lowercased with Locale.ROOT before any trailing "&..." is cut, so "SW&X=1"
        // becomes "sw".
        var type = input.substring(input.indexOf(keyType) + keyType.length).lowercase(Locale.ROOT).trim()
        if (type.contains("&")) {
            type = type.substring(0, type.indexOf("&"))
        }
        // The two leading boolean flags are passed as constants; the remaining arguments are
        // model, MAC, SN, type and scan time in that order.
        return ScanAddBean(true, false, mode, mac, sn, type, scanTime)
    }

    /**
     * 检查设备型号是否被支持
     * 如果不支持则显示提示并返回false，支持则返回true
     * @param input 扫码原始数据
     * @return 是否支持该设备型号（支持: true，不支持: false）
     */
    private fun checkSupportedDevice(input: String): Boolean {
        // Uses the raw MD value without trimming, unlike parseScanResult.
        val deviceMode = input.substring(input.indexOf(keyMode) + keyMode.length, input.indexOf(keyMac))
        val modes = supportedModes
        // Matching is a case-insensitive prefix test in the default locale: a supported entry
        // "G5328" accepts the model "G5328P-24-410W".
        if (!modes.isNullOrEmpty()) {
            // 检查是否支持该型号
            val isSupported = modes.any { model ->
                deviceMode.lowercase(Locale.getDefault()).startsWith(model.lowercase(Locale.getDefault()))
            }
            if (isSupported) {
                return true
            }
        }
        // On rejection the scanner stays paused while the toast shows; callers just return.
        ToastUtils2.showToast(R.string.cloud_remote_no_support)
        // After 2.5 s the toast is dismissed on the UI thread, and the camera restarts only if the
        // screen is still resumed, so a paused activity is not restarted.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    ToastUtils2.dismissToast()
                    if (screenResumed) remoteView.onResume()
                }
            }
        }, 2500)
        return false
    }

    /* ---------------- 图片 / 相册识别 ---------------- */

    private fun decodeImage(path: Bitmap) {
        // Runs on the worker thread started in onActivityResult. The no-code toast is posted to
        // the main thread.
        val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create()
        // Decodes the picked image in photo mode for QR codes only.
        val hmsScanArray = ScanUtil.decodeWithBitmap(this, path, options)
        // A null or empty result, a null first entry or an empty value all count as "no code
        // found".
        if (hmsScanArray == null || hmsScanArray.isEmpty() || hmsScanArray[0] == null || TextUtils.isEmpty(hmsScanArray[0].originalValue)) {
            path.recycle()
            runOnUiThread { ToastUtils2.showToast(R.string.cloud_not_scan_code) }
        } else {
            // Live scanning stops while the photo's code is handled; each path below resumes it
            // through a timer or the presenter's reply.
            remoteView.onPause()
            val input = hmsScanArray[0].originalValue
            if (isValidScanCode(input)) {
                if (!checkSupportedDevice(input)) {
                    path.recycle()
                    return
                }
                scanAddBean = parseScanResult(input)
                // The presenter's reply comes back through showCheckBindResult, showErrorCode or
                // navigateAfterCheck.
                presenter.checkDevice(
                    DeviceCheckBean(
                        scanAddBean.sn,
                        scanAddBean.mac,
                        scanAddBean.type,
                        scanAddBean.deviceMode
                    )
                )
            } else {
                ToastUtils2.showToast(R.string.cloud_not_scan_code)
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        ToastUtils2.dismissToast()
                        remoteView.onResume()
                    }
                }, 2500)
            }
            // The bitmap is freed once decoding and parsing are done; it is not used again.
            path.recycle()
        }
    }

    @Suppress("DEPRECATION")
    private fun openGallery() {
        // On API 34 and above the system photo picker action is used; older versions use
        // ACTION_PICK.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent(MediaStore.ACTION_PICK_IMAGES)
        } else {
            Intent(Intent.ACTION_PICK)
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // 0x1113 is the request code that onActivityResult matches to start decoding.
        this.startActivityForResult(intent, 0x1113)
    }

    /* ---------------- 实时扫码回调 ---------------- */

    @SuppressLint("SetTextI18n")
    private fun setScanCallback() {
        // Takes the first decoded result; the callback reads result[0] without checking for an
        // empty array.
        remoteView.setOnResultCallback { result ->
            vibrate2()
            // Pausing at once stops further results from arriving while this one is handled.
            remoteView.onPause()

            val input = result[0].originalValue
            Logger.d("jdoe --------->scanResult: $input")

            // The batch branch never calls the presenter; it only collects beans locally.
            if (batchScanning) {
                if (scanCount >= maxScanCount) {
                    ToastUtils2.showToast(R.string.cloud_max_count_tips)
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            remoteView.onResume()
                        }
                    }, 1000)
                    return@setOnResultCallback
                }
                // Counted before validation, so invalid codes also use up the limit.
                scanCount++
                if (isValidScanCode(input)) {
                    // 检查设备型号是否被支持
                    if (!checkSupportedDevice(input)) {
                        return@setOnResultCallback
                    }
                    val scanAddBean = parseScanResult(input)
                    // Duplicates are found by exact MAC text, so "aa:bb" and "AA:BB" count as two
                    // devices.
                    if (!scannedList.any { it.mac == scanAddBean.mac }) {
                        // Inserting at index 0 keeps the newest scan first.
                        scannedList.add(0, scanAddBean)
                        Glide.with(mContext).load(mApp.getDevImageUrl(scanAddBean.deviceMode))
                            .placeholder(CommonUtils.getDeviceIcon(scanAddBean.deviceMode, scanAddBean.type))
                            .error(CommonUtils.getDeviceIcon(scanAddBean.deviceMode, scanAddBean.type))
                            .into(binding.imageDevice)
                        binding.textModel.text = scanAddBean.deviceMode
                        binding.textMac.text = scanAddBean.mac.uppercase(Locale.ROOT)
                        // Shows the count on the confirm text, for example "Confirm +3" after
                        // three distinct devices.
                        binding.textCheck.text = getString(R.string.confirm) + " +" + scannedList.size
                    }
                    // The batch panel appears the first time the list is non-empty.
                    if (scannedList.isNotEmpty() && binding.layoutLot.visibility != View.VISIBLE) {
                        binding.layoutLot.setVisible()
                    }
                } else {
                    ToastUtils2.showToast(R.string.cloud_not_scan_code)
                }

                // Valid and invalid results both resume after one second; unsupported ones
                // returned above and are resumed by checkSupportedDevice.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        remoteView.onResume()
                    }
                }, 1000)

            } else {
                // Single mode needs the network because a valid code goes to
                // presenter.checkDevice; offline, the scanner resumes after 2.5 s.
                if (!isNetworkConnected(mContext)) {
                    ToastUtils2.showErrorToast(R.string.cloud_scan_network_error)
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            ToastUtils2.dismissToast()
                            remoteView.onResume()
                        }
                    }, 2500)
                    return@setOnResultCallback
                }
                if (isValidScanCode(input)) {
                    // 检查设备型号是否被支持
                    if (!checkSupportedDevice(input)) {
                        return@setOnResultCallback
                    }
                    // Stored in the field so navigateAfterCheck can pass it to the result screen.
                    scanAddBean = parseScanResult(input)
                    presenter.checkDevice(
                        DeviceCheckBean(
                            scanAddBean.sn,
                            scanAddBean.mac,
                            scanAddBean.type,
                            scanAddBean.deviceMode
                        )
                    )
                } else {
                    ToastUtils2.showToast(R.string.cloud_not_scan_code)
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            ToastUtils2.dismissToast()
                            remoteView.onResume()
                        }
                    }, 2500)
                }
            }
        }
    }

    /* ---------------- 点击事件统一处理 ---------------- */

    private fun bindClickListeners() {
        // Views are matched by identity against the binding's views.
        val clickListener: (View) -> Unit = { v ->
            when (v) {
                binding.imageHelp -> showHelpDialog()
                // Manual entry opens the result screen with "handle" set and no "input" bean.
                binding.btnInput -> {
                    presenter.trackEvent("manual_input")
                    val bundle = Bundle().apply {
                        putBoolean("into", into)
                        putBoolean("handle", true)
                        putBoolean("isAddProject", isAddProject)
                        putSerializable("remoteList", remoteList)
                        putSerializable("all_support", allSupport)
                    }
                    toNextActivity(RemoteScanResultActivity::class.java, bundle)
                }
                binding.captureBackBtn -> finish()
                binding.btnPicture -> {
                    presenter.trackEvent("img_identify")
                    openGallery()
                }
                // Builds the lot list from scannedList in its order, newest first.
                binding.textCheck -> {
                    val list = ArrayList<RemoteDeviceBean>()
                    for (bean in scannedList) {
                        // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
                        val mac = bean.mac.replace(":", "").uppercase(Locale.ROOT)
                        // The fifth and sixth arguments are passed as 0 and null, and the time is
                        // converted from milliseconds to seconds.
                        list.add(
                            RemoteDeviceBean(
                                bean.sn,
                                mac,
                                bean.type,
                                bean.deviceMode,
                                0,
                                null,
                                bean.scanTime / 1000
                            )
                        )
                    }
                    val bundle = Bundle().apply {
                        putBoolean("into", into)
                        putBoolean("isAddProject", isAddProject)
                        putSerializable("lot_list", list)
                        putBoolean("has_gaet", hasGaet)
                        putInt("project_type", projectType)
                    }
                    toNextActivity(RemoteScanLotActivity::class.java, bundle)
                }
            }
            Unit
        }
        ViewClickUtils.setClickListeners(binding.imageHelp, binding.btnInput, binding.btnPicture, binding.textCheck, binding.captureBackBtn, listener = clickListener)

        val tagClickListener: (View) -> Unit = { view ->
            when (view) {
                binding.btnLight -> {
                    // Without a camera flash the tap does nothing.
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        presenter.trackEvent("click_flashlight")
                        // The icon is chosen from lightStatus as read before switchLight toggles
                        // it.
                        binding.btnLight.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            ResourcesCompat.getDrawable(
                                resources,
                                if (remoteView.lightStatus) R.drawable.icon_light_on else R.drawable.icon_light,
                                null
                            ),
                            null,
                            null
                        )
                        remoteView.switchLight()
                    }
                }
                binding.btnLot -> {
                    presenter.trackEvent("batch_scan_code")
                    // Stopping batch mode hides the panel but keeps scannedList and scanCount.
                    if (batchScanning) {
                        batchScanning = false
                        binding.layoutLot.setGone()
                        updateViewState()
                    } else {
                        // Batch mode can only be started while a network is connected; otherwise
                        // an error toast shows and the mode stays off.
                        if (isNetworkConnected(mContext)) {
                            batchScanning = true
                            updateViewState()
                        } else {
                            ToastUtils2.showErrorToast(R.string.cloud_scan_network_error)
                        }
                    }
                }
            }
            Unit
        }
        ViewClickUtils.setToggleClickListeners(binding.btnLot, binding.btnLight, listener = tagClickListener)
    }

    /**
     * Builds a help dialog with three tappable link spans; "Got it" only dismisses it.
     */
    private fun showHelpDialog() {
        showCustomDialog(mContext) { dialog ->
            HelpDialogBinding.inflate(layoutInflater).apply {
                // Only the trailing jump text with ">" becomes the tappable part of this text.
                val dialogContent =
                    getString(R.string.check_in_remote_tips) + "\n" + getString(R.string.jump_to) + ">"
                textTitle.setText(R.string.cloud_remote_prepare)
                btnConfirm.setText(R.string.common_got_it)
                btnConfirm.setOnClickListener { dialog.dismiss() }

                SpanHighlighter(mContext, color = R.color.text_link_license)
                    .setClickableTargets(getString(R.string.cloud_remote_prepare_1), *arrayOf(getString(R.string.cloud_remote_prepare_1_1)))
                    .applyTo(textNoteSupport).setListener(object : SpanHighlighter.SpanClickListener {
                        // The tapped position is ignored; the link opens SupportDevActivity with
                        // lightManager 1 and into true.
                        override fun onItemClick(position: Int) {
                            val i = Bundle()
                            i.putInt("lightManager", 1)
                            i.putBoolean("into", true)
                            toNextActivity(SupportDevActivity::class.java, i)
                        }
                    })

                SpanHighlighter(mContext, color = R.color.colorAccent)
                    .setClickableTargets(dialogContent, *arrayOf(getString(R.string.jump_to) + ">"))
                    .applyTo(textSupport).setListener(object : SpanHighlighter.SpanClickListener {
                        // Opens the same screen with the same extras as the first link.
                        override fun onItemClick(position: Int) {
                            val i = Bundle()
                            i.putInt("lightManager", 1)
                            i.putBoolean("into", true)
                            toNextActivity(SupportDevActivity::class.java, i)
                        }
                    })

                SpanHighlighter(mContext, color = R.color.colorAccent)
                    .setClickableTargets(getString(R.string.cloud_remote_prepare_2), *arrayOf(getString(R.string.cloud_remote_prepare_2_1) + ">"))
                    .applyTo(textNoteCreate).setListener(object : SpanHighlighter.SpanClickListener {
                        // Opens AddProjectActivity with no extras.
                        override fun onItemClick(position: Int) {
                            toNextActivity(AddProjectActivity::class.java)
                        }
                    })

            }.root
        }.show()
    }

    /* ---------------- 其它 ---------------- */

    @SuppressLint("MissingPermission")
    private fun vibrate2() {
        // get instance of Vibrator from current Context
        @Suppress("DEPRECATED")
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates once for 200 ms on each live scan result.
        v.vibrate(200)
    }

    override fun onResetState() {}

    /**
     * Rebuilds remoteList and supportedModes from the given data; a null argument selects the
     * fixed fallback list.
     */
    override fun onSupportListLoaded(v: AllSupportResponse?) {
        allSupport = v
        if (allSupport == null) {
            // Without support data, this fixed comma list becomes remoteList, which is passed on
            // to the result screens, and the models a scan is checked against.
            remoteList =
                "G2205D,G2208D,G3310F,G3310P-8-150W,G3318P-16-250W,G3326P-24-410W,G3328F,G3350F,G2210P-8-102W,G5310P-8-150W,G5312F,G5328P-24-410W,G5328F,G5328X,G5324-16F,G5328XP-24-410W,G2206P-4-63W,X5308F"
            // The fixed string has no leading comma, so splitting it yields no empty entries.
            supportedModes = remoteList.split(",")
            return
        }
        // Cleared first so repeated calls replace the list instead of adding to it.
        remoteList = ""
        // Each dev_mode is appended after a comma, so a built list looks like ",G5312F,G5328F" and
        // the split below filters out the empty first entry.
        allSupport!!.renrorex?.forEach {
            it.dev_support_list.forEach { dev ->
                remoteList += ",${dev.dev_mode}"
            }
        }
        // The tenda groups are added only when isTenda is false and that list is present.
        if (!isTenda && allSupport!!.tenda != null) {
            allSupport!!.tenda!!.forEach {
                it.dev_support_list.forEach { dev ->
                    remoteList += ",${dev.dev_mode}"
                }
            }
        }
        // 预解析支持型号列表
        supportedModes = remoteList.split(",").filter { it.isNotEmpty() }
    }

    /**
     * Each handled code resumes the scanner: 147 after its dialog is confirmed, 166, 5002 and 174
     * after 2.5 s. Any other code does nothing in this method.
     */
    override fun showCheckBindResult(resp: DeviceCheckResp) {
        Logger.e("----->showCheckBind: ${resp.resp_code}")
        when (resp.resp_code) {
            147 -> ConfirmDialog.create(
                mContext,
                getString(R.string.device_already_exists),
                getString(R.string.device_added_another_project)
            ) { remoteView.onResume() }.show()

            166 -> {
                // The message includes the project name taken from the response.
                ToastUtils2.showToast(getString(R.string.sn_device_added_project, resp.projectName))
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        ToastUtils2.dismissToast()
                        remoteView.onResume()
                    }
                }, 2500)
            }

            5002 -> {
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        ToastUtils2.dismissToast()
                        remoteView.onResume()
                    }
                }, 2500)
            }

            174 -> {
                ToastUtils2.showToast(R.string.add_dev_error_19070)
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        ToastUtils2.dismissToast()
                        remoteView.onResume()
                    }
                }, 2500)
            }
        }
    }

    /**
     * Code 147 shows the same dialog as in showCheckBindResult, but its confirm action does not
     * resume the scanner; 149 shows a toast, and every other code goes to ErrorDispatcher.
     */
    override fun showErrorCode(resCode: Int) {
        when (resCode) {
            147 -> ConfirmDialog.create(
                mContext,
                getString(R.string.device_already_exists),
                getString(R.string.device_added_another_project)
            ) {}.show()

            149 -> ToastUtils2.showToast(getString(R.string.online_command_device_does_not_belong_to_this_project))
            else -> ErrorDispatcher.handleErrorCode(resCode)
        }
    }

    /**
     * 5002 resumes scanning after 2.5 s; any other code opens the result screen with the stored
     * scanAddBean.
     */
    override fun navigateAfterCheck(resCode: Int) {
        when (resCode) {
            5002 -> Timer().schedule(object : TimerTask() {
                override fun run() {
                    ToastUtils2.dismissToast()
                    remoteView.onResume()
                }
            }, 2500)

            else -> {
                val bundle = Bundle()
                bundle.putBoolean("into", this.into)
                bundle.putBoolean("isAddProject", this.isAddProject)
                bundle.putSerializable("input", this.scanAddBean)
                bundle.putSerializable("remoteList", this.remoteList)
                bundle.putSerializable("all_support", allSupport)
                toNextActivity(RemoteScanResultActivity::class.java, bundle)
            }
        }
    }

    /* ---------------- 生命周期 ---------------- */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the image picker started in openGallery is handled.
        if (requestCode == 0x1113 && resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent throws here and is caught below, so nothing is decoded.
                val bitmap = CommonUtils.loadBitmap(this, data!!.data)
                // Decoding runs on a new thread rather than on the UI thread.
                Thread { decodeImage(bitmap) }.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scanner is released after the activity's own teardown.
        remoteView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cleared before pausing so a pending checkSupportedDevice timer will not restart the
        // camera.
        screenResumed = false
        remoteView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Set before resuming so timers that fire after this point may restart the camera.
        screenResumed = true
        remoteView.onResume()
        // Refreshes the flash icon from lightStatus only on devices with a camera flash.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            binding.btnLight.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourcesCompat.getDrawable(
                    resources,
                    if (remoteView.lightStatus) R.drawable.icon_light else R.drawable.icon_light_on,
                    null
                ),
                null,
                null
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Start and stop are forwarded to the scanner in step with the activity.
        remoteView.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

}
