/*
 * Scans a device QR code and hands its text to the next add screen. A full-screen RemoteView is
 * built in initActivity and limited to QR codes. Each activity lifecycle step is then passed on to
 * it. The first non-empty result, or a tap on the manual link, calls openAdd. openAdd chooses the
 * main-node or child-node screen from the "isMain" extra, then finishes this one.
 */
package com.renrorex.ims.activity.mesh.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScanBase
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.adddevice.MeshAddChildActivity
import com.renrorex.ims.activity.mesh.adddevice.MeshManualAddActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityMeshQrScanBinding

/**
 * Scans the QR code on a mesh device. The code (or, from the manual link, nothing) goes to the
 * screen that adds a main node (isMain) or a child node, as "devInfo".
 */
class MeshQRScanActivity : BaseActivity<BasePresenter<*>>() {
    companion object {
        private const val KEY_MAIN = "isMain"

        @JvmStatic
        fun start(activity: Activity?, isMain: Boolean) {
            activity?.startActivity(Intent(activity, MeshQRScanActivity::class.java).putExtra(KEY_MAIN, isMain))
        }

        @JvmStatic
        fun startScan(activity: Activity?, isMain: Boolean) = start(activity, isMain)
    }

    private lateinit var binding: ActivityMeshQrScanBinding
    private lateinit var remoteView: RemoteView

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityMeshQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.tvTitle.setText(R.string.mesh_scan_title)
        binding.toolbar.btnBack.setOnClickListener { finish() }
        // The manual path passes null, so the add screen gets no scanned text.
        binding.tvManual.setOnClickListener { openAdd(null) }
        val metrics = resources.displayMetrics
        // The bounding box is the whole display in pixels, so a code anywhere in view is read.
        remoteView = RemoteView.Builder().setContext(this)
            .setBoundingBox(Rect(0, 0, metrics.widthPixels, metrics.heightPixels))
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE).build()
        remoteView.onCreate(savedInstanceState)
        binding.scanContainer.addView(remoteView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Only the first result is used. Once openAdd has called finish, isFinishing is true, so
        // later callbacks open no second add screen.
        remoteView.setOnResultCallback { result ->
            if (!isFinishing && !result.isNullOrEmpty() && !result[0].originalValue.isNullOrEmpty()) {
                openAdd(result[0].originalValue)
            }
        }
    }

    private fun openAdd(devInfo: String?) {
        // Without the extra the default is false, which leads to the child-node screen.
        val target = if (intent.getBooleanExtra(KEY_MAIN, false)) MeshManualAddActivity::class.java
        else MeshAddChildActivity::class.java
        startActivity(Intent(this, target).putExtra("devInfo", devInfo))
        // Finishing keeps the scanner out of the back stack.
        finish()
    }

    /**
     * Each lifecycle override reaches remoteView, so initActivity must have built it before these
     * run, or the lateinit access throws.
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
