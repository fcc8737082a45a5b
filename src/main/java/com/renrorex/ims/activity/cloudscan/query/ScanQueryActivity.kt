/*
 * Scans QR codes through a full-screen camera viewfinder, or decodes one from a gallery image, and
 * recognises three text layouts: an https link with query markers, a Model/MAC/SN label text and a
 * WIFI text. It cuts product, MAC, SN and type out of the text and sends them to
 * ScanQueryPresenter as a QueryBody. The presenter answers through the ScanQueryView callbacks.
 * Live scanning pauses when a code arrives. After an invalid code or a failed query a timer task
 * resumes it on the UI thread, while a successful query opens QueryResultActivity.
 */
package com.renrorex.ims.activity.cloudscan.query

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.QueryBody
import com.renrorex.ims.network.bean.ResultList
import com.renrorex.ims.network.bean.ScanAddBean
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityScanQueryBinding
import app.util.CommonUtils
import kotlin.LazyThreadSafetyMode
import java.util.Timer
import java.util.TimerTask

/**
 * Implements ScanQueryView so the presenter made in createPresenter can report query outcomes back
 * to this screen.
 */
class ScanQueryActivity : BaseActivity<ScanQueryPresenter>(), ScanQueryView {

    // RemoteView instance.
    private lateinit var remoteView: RemoteView

    // Screen size, used as the scanning box.
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * The most recently parsed code; it is set just before each query and read with !! to build
     * the QueryBody.
     */
    private var scanBean: ScanAddBean? = null

    /**
     * The first access inflates the layout and sets its root as the content view; in this class
     * that first access is adding the viewfinder in initActivity.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityScanQueryBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    /**
     * Markers of the https layout: each value runs from the end of its marker to the start of the
     * next one, e.g. product from "&MD=" to "&MC=", MAC from "&MC=" to "&SN=".
     */
    private val snKey = "&SN="
    /**
     * Labels of the Model/MAC/SN layout, where each value ends one character before the next label
     * starts.
     */
    private val snLabel = "SN:"

    private val ssidKey = "&SS="
    private val ssidLabel = "SSID:"

    private val macKey = "&MC="
    private val macLabel = "MAC:"

    /**
     * Marks where the product value starts in the https layout; that value ends at macKey.
     */
    private val macSeparatorKey = "&MD="
    private val modelLabel = "Model:"

    private val typeKey = "&TYPE="
    /**
     * The WIFI layout is only recognised by these three markers; its fields are read by splitting
     * on ';' rather than by position of the labels.
     */
    private val wifiPrefix = "WIFI:"

    private val wifiSsidLabel = "S:"
    private val wifiPLabel = "P:"

    /**
     * Codes returned by detectFormat, which returns -1 when no layout matches.
     */
    private val formatUrlType = 0
    private val formatModelType = 1
    private val formatWifiType = 2

    override fun getContentViewResId() = R.layout.activity_scan_query

    override fun initActivity(savedInstanceState: Bundle?) {
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels

        // Pass the specified rectangle area for scanning as the scanning box.
        val rect = Rect()
        rect.left = 0
        rect.right = screenWidth
        rect.top = 0
        rect.bottom = screenHeight

        // The bounding box spans the whole screen, and only QR codes are recognised.
        remoteView = RemoteView.Builder().setContext(this).setBoundingBox(rect)
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build()

        // Forwards creation with the saved state; the RemoteView then receives every later
        // lifecycle call of this Activity.
        remoteView.onCreate(savedInstanceState)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Add the viewfinder to a specified view.
        binding.scanContainer.addView(remoteView, params)

        // Must follow building remoteView, because setScanCallback and the light button use it.
        initViews()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        super.onResume()
        remoteView.onResume()

        // Refreshes the flash icon from the current light state whenever the screen returns;
        // devices without a flash keep the layout's icon.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            val drawableId =
                if (remoteView.lightStatus) R.drawable.selector_icon_flash_on else R.drawable.selector_icon_flash_off
            binding.btnLight.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(drawableId),
                null,
                null
            )
        }
    }

    override fun setColor() {

    }

    override fun createPresenter(): ScanQueryPresenter = ScanQueryPresenter(this)

    /**
     * Manages the remoteView lifecycle.
     */
    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    // Decodes the image picked from the album.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Receive the data that has been selected from the album.
        if (requestCode != 0x1113 || resultCode != Activity.RESULT_OK) {
            return
        }
        try {
            // A null intent throws at data!! and is caught below, so nothing is decoded; the try
            // covers only loading the bitmap and starting the thread, not decodeImage itself.
            val bitmap = CommonUtils.getBitmapFromUri(this, data!!.data)
            Thread {
                // Decode off the main thread.
                decodeImage(bitmap)
            }.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on a worker thread: it decodes in photo mode with QR only, uses just the first result,
     * queries on a valid code, shows an error and resumes scanning after 2000 ms on an invalid
     * one, and toasts on the UI thread when nothing is found. The bitmap is recycled in both
     * branches.
     */
    private fun decodeImage(bitmap: Bitmap) {
        val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true)
            .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
            .create()
        val hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options)
        // Processing the result.
        if (hmsScans != null && hmsScans.isNotEmpty() && hmsScans[0] != null && !TextUtils.isEmpty(
                hmsScans[0].originalValue
            )
        ) {
            val text = hmsScans[0].originalValue
            if (isValidCode(text)) {
                scanBean = parseScanCode(text)
                // This query starts from the worker thread, not the UI thread.
                presenter.queryScanResult(
                    QueryBody(
                        scanBean!!.mac,
                        scanBean!!.sn,
                        scanBean!!.type,
                        scanBean!!.deviceMode
                    )
                )
            } else {
                // Pauses the live viewfinder while the invalid-code message shows;
                // ResumeScanTimerTask resumes it after 2000 ms.
                remoteView.onPause()
                ToastUtils2.showToast(R.string.tips_code_invalid)
                val timer = Timer()
                val resumeScanTimerTask = ResumeScanTimerTask(this)
                timer.schedule(resumeScanTimerTask, 2000)
            }
            // The text has already been extracted, so the bitmap is no longer needed.
            bitmap.recycle()
        } else {
            bitmap.recycle()
            // This worker thread has no Looper, and Toast needs one, so the toast is shown on the
            // main thread.
            runOnUiThread {
                Toast.makeText(applicationContext, R.string.tips_decode_code_failed, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    /**
     * Set the scanning result callback and process the result as required.
     */
    private fun setScanCallback() {
        // Pausing right after the vibration stops further results while this one is handled; only
        // the first code of the result array is read.
        remoteView.setOnResultCallback { result ->
            vibrate3()
            remoteView.onPause()
            val text = result[0].originalValue
            if (isValidCode(text)) {
                scanBean = parseScanCode(text)
                presenter.queryScanResult(
                    QueryBody(
                        scanBean!!.mac,
                        scanBean!!.sn,
                        scanBean!!.type,
                        scanBean!!.deviceMode
                    )
                )
            } else {
                // The viewfinder stays paused from the line above until RetryScanTimerTask resumes
                // it 2500 ms later.
                ToastUtils2.showToast(R.string.tips_code_invalid)
                val timer = Timer()
                val task = RetryScanTimerTask(this)
                timer.schedule(task, 2500)
            }
        }
    }

    /**
     * True only for a non-empty text that detectFormat maps to one of the three layouts, e.g.
     * "WIFI:S:Net;P:pw;AA:BB;S9" gives formatWifiType.
     */
    private fun isValidCode(scanCode: String): Boolean {
        return if (scanCode.isEmpty()) {
            false
        } else if (detectFormat(scanCode) == formatUrlType || detectFormat(scanCode) == formatModelType || detectFormat(
                scanCode
            ) == formatWifiType
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Passes the first detail entry to the next screen as a Serializable under the key
     * "queryResult".
     */
    override fun onQuerySuccess(queryResult: ResultList) {
        val bundle = Bundle().apply {
            putSerializable("queryResult", queryResult)
        }
        toNextActivity(QueryResultActivity::class.java, bundle)
    }

    /**
     * Reached when the detail list comes back empty; scanning is still paused, so it resumes 2500
     * ms later.
     */
    override fun onQueryFailed() {
        Timer().schedule(RetryScanTimerTask(this), 2500)
        ToastUtils2.showError(getString(R.string.tips_query_failed))
    }

    override fun onQueryError(code: Int) {
        Timer().schedule(RetryScanTimerTask(this), 2500)
        // Code 15002 gets a warning with its own message; every other code shows the generic query
        // failure.
        if (code == 15002) {
            ToastUtils2.showWarning(getString(R.string.tips_code_error))
        } else {
            ToastUtils2.showError(getString(R.string.tips_query_failed))
        }
    }

    @SuppressLint("InlinedApi")
    private fun pickImage() {
        // From UPSIDE_DOWN_CAKE on, the system photo picker action is used; older versions fall
        // back to ACTION_PICK.
        val vdAction =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) MediaStore.ACTION_PICK_IMAGES else Intent.ACTION_PICK
        val intent = Intent(vdAction).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        // The picked image is handled in onActivityResult.
        startActivityForResult(intent, 0x1113)
    }

    private fun initViews() {
        ImmersionBar.with(this).transparentStatusBar().init()

        binding.titleText.setText(R.string.title_scan_code)

        setScanCallback()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val views = arrayOf(
            binding.captureBackBtn,
            binding.btnInput,
            binding.btnPicture,
            binding.btnLight
        )

        // One listener serves all four buttons and dispatches by view id.
        ViewClickUtils.setClickListenersWithTag(views) { view ->
            when (view.id) {
                R.id.captureBackBtn -> finish()

                R.id.btnInput -> {
                    val bundle = Bundle()
                    toNextActivity(ManualQueryActivity::class.java, bundle)
                }

                R.id.btnPicture -> pickImage()

                R.id.btnLight -> {
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        // The icon shows the state after switching.
                        val drawableId =
                            if (remoteView.lightStatus) R.drawable.selector_icon_flash_off else R.drawable.selector_icon_flash_on
                        binding.btnLight.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            resources.getDrawable(drawableId),
                            null,
                            null
                        )
                        remoteView.switchLight()
                    }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun vibrate3() {
        // Vibrates 200 ms to confirm a live scan, using the deprecated overload that takes only a
        // duration.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }



    private fun detectFormat(scanResult: String): Int {
        if (scanResult.isNotEmpty()) {
            // 格式1：网址链接
            if (scanResult.contains("https") &&
                scanResult.contains(macSeparatorKey) &&
                scanResult.contains(macKey) &&
                scanResult.contains(snKey) &&
                scanResult.contains(typeKey)
            ) {
                return formatUrlType
            }

            // 格式2：设备型号
            if (scanResult.contains(modelLabel) &&
                scanResult.contains(macLabel) &&
                scanResult.contains(snLabel)
            ) {
                return formatModelType
            }

            // 格式3：Wifi信息
            if (scanResult.contains(wifiPrefix) &&
                scanResult.contains(wifiSsidLabel) &&
                scanResult.contains(wifiPLabel)
            ) {
                return formatWifiType
            }
        }

        return -1
    }

    /**
     * 解析扫码结果
     *
     * @param scanResult 扫码结果
     */
    private fun parseScanCode(scanResult: String): ScanAddBean {
        // The timestamp records parse time and goes into the bean.
        val timestamp = System.currentTimeMillis()

        val format = detectFormat(scanResult)

        var product = ""
        var mac = ""
        var sn = ""
        var type = ""

        // 解析添加设备产品型号
        product = when (format) {
            formatUrlType -> {
                val prodStartIndex =
                    scanResult.indexOf(macSeparatorKey) + macSeparatorKey.length
                val prodEndIndex = scanResult.indexOf(macKey)

                scanResult.substring(prodStartIndex, prodEndIndex).trim()
            }

            formatModelType -> {
                val prodStartIndex =
                    scanResult.indexOf(modelLabel) + modelLabel.length
                // The -1 drops the single separator before "MAC:", e.g. the space in "Model:R1
                // MAC:".
                val prodEndIndex =
                    scanResult.indexOf(macLabel) - 1

                scanResult.substring(prodStartIndex, prodEndIndex).trim()
            }

            else -> ""
        }

        // 解析MAC
        mac = when (format) {
            formatUrlType -> {
                val macStartIndex = scanResult.indexOf(macKey) + macKey.length
                val macEndIndex = scanResult.indexOf(snKey)

                // Colons are removed, so "AA:BB" becomes "AABB".
                scanResult.substring(macStartIndex, macEndIndex).replace(":", "").trim()
            }

            formatModelType -> {
                val macStartIndex = scanResult.indexOf(macLabel) + macLabel.length
                val macEndIndex = scanResult.indexOf(snLabel) - 1

                scanResult.substring(macStartIndex, macEndIndex).replace(":", "").trim()
            }

            formatWifiType -> {
                // The MAC is the second-to-last ';' segment and the SN the last, e.g.
                // "WIFI:S:Net;P:pw;AA:BB;S9" gives MAC "AABB" and SN "S9".
                scanResult.split(";")[scanResult.split(";").size - 2].replace(":", "")
                    .trim()
            }

            else -> ""
        }

        // 解析SN
        sn = when (format) {
            formatUrlType -> {
                // Without "&SS=" the SN runs to the end of the text and still carries "&TYPE=…";
                // the cut at the first '&' below removes it.
                if (scanResult.contains(ssidKey)) {
                    val snStartIndex = scanResult.indexOf(snKey) + snKey.length
                    val snEndIndex = scanResult.indexOf(ssidKey)

                    scanResult.substring(snStartIndex, snEndIndex).trim()
                } else {
                    val snStartIndex = scanResult.indexOf(snKey) + snKey.length

                    scanResult.substring(snStartIndex).trim()
                }
            }

            formatModelType -> {
                if (scanResult.contains(ssidLabel)) {
                    val snStartIndex =
                        scanResult.indexOf(snLabel) + snLabel.length
                    val snEndIndex =
                        scanResult.indexOf(ssidLabel) - 1

                    scanResult.substring(snStartIndex, snEndIndex).trim()
                } else {
                    val snStartIndex =
                        scanResult.indexOf(snLabel) + snLabel.length

                    scanResult.substring(snStartIndex).trim()
                }
            }

            formatWifiType -> {
                scanResult.split(";")[scanResult.split(";").size - 1].trim()
            }

            else -> ""
        }

        // 解析设备类型码
        type = when (format) {
            // The type runs from after "&TYPE=" to the end and is lowercased, so "Mx" becomes
            // "mx".
            formatUrlType -> {
                val result = scanResult.substring(
                    scanResult.indexOf(
                        typeKey
                    ) + typeKey.length
                ).lowercase().trim()

                result
            }

            else -> ""
        }

        // Keeps only the text before the first '&', e.g. "S9&TYPE=Mx" becomes "S9".
        if (sn.contains("&")) {
            sn = sn.substring(0, sn.indexOf("&"))
        }

        if (type.contains("&")) {
            type = type.substring(0, type.indexOf("&"))
        }

        // The WIFI layout leaves product and type empty, and the Model layout leaves type empty.
        return ScanAddBean(true, false, product, mac, sn, type, timestamp)
    }

    /**
     * This and ResumeScanTimerTask both dismiss the toast and resume the scanner on the main
     * thread, unless the activity is destroyed by then.
     */
    private class RetryScanTimerTask(private val activity: ScanQueryActivity) : TimerTask() {
        /**
         * Runs once on the scheduling Timer's own thread, which is why the UI work is posted with
         * runOnUiThread.
         */
        override fun run() {
            activity.runOnUiThread {
                if (!activity.isDestroyed) {
                    ToastUtils2.dismiss()
                    activity.remoteView.onResume()
                }
            }
        }
    }

    /**
     * Scheduled by decodeImage after 2000 ms; its body does the same as RetryScanTimerTask.
     */
    private class ResumeScanTimerTask(private val activity: ScanQueryActivity) : TimerTask() {
        override fun run() {
            activity.runOnUiThread {
                if (!activity.isDestroyed) {
                    ToastUtils2.dismiss()
                    activity.remoteView.onResume()
                }
            }
        }
    }

}
