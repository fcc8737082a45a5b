/*
 * Hosts a full-screen camera QR scanner and forwards the activity's lifecycle calls to it. It can
 * also decode a QR code from a picked gallery image. The first non-empty value from either source,
 * or null from the manual link, opens the manual add screen with the caller's isAddProject flag,
 * and this screen then closes.
 */
package com.renrorex.ims.activity.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.renrorex.ims.R
import com.renrorex.ims.activity.adddevice.ManualAddActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.widget.ToastUtils2
import app.util.CommonUtils
import databinding.ActivityQrScanBinding

/**
 * Scans the QR code on a device during a LAN add, from the camera or from a picked picture. The
 * code (or, from the manual link, nothing) goes to the manual add screen as "devInfo", with the
 * caller's "isAddProject".
 */
class QRScanActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Request code that ties the picture pick to its result in onActivityResult.
     */
    private val requestPicture = 0x1113

    private lateinit var binding: ActivityQrScanBinding
    private lateinit var remoteView: RemoteView

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.titleText.setText(R.string.mesh_scan_title)
        binding.titleBar.backButton.setOnClickListener { finish() }
        binding.tvManual.setOnClickListener { openAdd(null) }
        binding.tvAlbum.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), requestPicture)
        }
        val metrics = resources.displayMetrics
        // The bounding box is the whole display, so the full screen is the scan area.
        remoteView = RemoteView.Builder().setContext(this)
            .setBoundingBox(Rect(0, 0, metrics.widthPixels, metrics.heightPixels))
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build()
        // The scanner view gets onCreate with the saved state before it is added, and the
        // lifecycle overrides below carry on from there.
        remoteView.onCreate(savedInstanceState)
        binding.scanContainer.addView(remoteView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        remoteView.setOnResultCallback { result ->
            if (!isFinishing && !result.isNullOrEmpty() && !result[0].originalValue.isNullOrEmpty()) {
                openAdd(result[0].originalValue)
            }
        }
    }

    /**
     * A null devInfo, as from the manual link, opens the add screen with nothing filled in.
     */
    private fun openAdd(devInfo: String?) {
        startActivity(Intent(this, ManualAddActivity::class.java)
            .putExtra("isAddProject", intent.getBooleanExtra("isAddProject", false))
            .putExtra("devInfo", devInfo))
        // Finishing here means going back from the add screen does not return to the scanner.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests, a cancelled pick and a result without a URI are all ignored.
        if (requestCode != requestPicture || resultCode != Activity.RESULT_OK || data?.data == null) return
        val bitmap = CommonUtils.loadBitmap(this, data.data)
        // Photo mode analyses a still image, limited to QR codes like the camera scan.
        val options = HmsScanAnalyzerOptions.Creator().setPhotoMode(true).setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).create()
        // A bitmap that fails to load, or an image with no decoded code, leaves value null and
        // leads to the toast.
        val value = bitmap?.let { ScanUtil.decodeWithBitmap(this, it, options).firstOrNull()?.originalValue }
        if (value.isNullOrEmpty()) ToastUtils2.showToast(R.string.cloud_not_scan_code) else openAdd(value)
    }

    /**
     * Each lifecycle callback is passed on to the scanner view so it follows the screen's state.
     */
    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }
}
