/*
 * Looks up packaging data for a code taken from a camera scanner or a text field. Both paths feed
 * query, which sends one request at a time and, on success, opens PackageInfoActivity with the
 * response data. The scanner view is created in initActivity, and each lifecycle callback of the
 * activity is passed on to it, as that scanner view requires.
 */
package com.renrorex.ims.activity.tool.querypackage

import android.Manifest
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.hmsscankit.RemoteView
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.PackageInfoResponse
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityQueryPackageBinding
import network.ApiCallback

/**
 * Packaging look-up: a code scanned by the camera or typed in (model or box barcode) is sent to the
 * server, and PackageInfoActivity shows its packaging data, or that the code is unknown.
 */
class QueryPackageActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityQueryPackageBinding
    private lateinit var remoteView: RemoteView
    /**
     * True while a request is out; both callbacks reset it, so a failed query does not block later
     * ones.
     */
    private var querying = false

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityQueryPackageBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.Query_Package)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.btnQuery.setOnClickListener { query(mBinding.etCode.text.toString().trim()) }
        remoteView = RemoteView.Builder().setContext(this).build()
        // From here on the scanner gets the activity's saved state and follows its lifecycle.
        remoteView.onCreate(savedInstanceState)
        // Only the first code of a scan is used; a missing value becomes empty text, which query
        // ignores.
        remoteView.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty()) query(result[0].originalValue ?: "")
        }
        mBinding.scanContainer.addView(
            remoteView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        val camera = arrayOf(Manifest.permission.CAMERA)
        // Asks for camera access if it is not already granted; the scanner needs it to show a
        // preview.
        if (!checkPermissions(camera)) requestPermission(camera)
    }

    /** The camera keeps finding the same code, so only one query runs at a time. */
    private fun query(code: String) {
        // Empty codes are ignored as well, which covers both a blank text field and a scan with no
        // value.
        if (code.isEmpty() || querying) return
        querying = true
        showLoadingDialog()
        RequestManager.getInstance().getPackageInfo(code, object : ApiCallback<PackageInfoResponse>() {
            // Failure only clears the flag and the dialog, so the user may scan or tap again.
            override fun onFailure(code: Int) {
                querying = false
                dismissLoadingDialog()
            }

            override fun onSuccess(response: PackageInfoResponse) {
                querying = false
                dismissLoadingDialog()
                // No data means an unknown code; the info screen says so.
                val bundle = Bundle()
                bundle.putSerializable("package_info_key", response.data)
                toNextActivity(PackageInfoActivity::class.java, bundle)
            }
        })
    }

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
