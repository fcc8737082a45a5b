/*
 * Traces the route to the host passed in the "address" extra and lists the result. initActivity
 * sets up the list and adapter, shows a loading dialog and starts a TracertTask with the activity
 * as listener. The task's callbacks arrive on the worker thread and are posted with runOnUiThread,
 * adding a header message row, one row per hop and a closing message row. The share button opens a
 * bottom dialog whose options capture the list as a bitmap on a background thread, then save it to
 * the gallery or pass it to ClipboardManager2 or ShareHelper. The trace is stopped on back press
 * and on destroy.
 */
package com.renrorex.ims.activity.tool.tracert

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.widget.ToastUtils2
import app.db.RealmManager
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import log.Logger
import share.ClipboardManager2
import share.ShareHelper
import tracert.TracertBean
import tracert.TracertPresenter
import tracert.TracertRequest
import app.util.ScreenshotUtil

class TracertTestActivity :
    BaseActivity<TracertPresenter>(),
    LoadingView,
    TracertTask.TracertListener {
    private var titleView: TextView? = null
    private var shareButton: TextView? = null
    private var resultList: RecyclerView? = null
    private var adapter: TracertAdapter? = null
    private var callbackManager: CallbackManager? = null
    /**
     * initActivity replaces this with the "address" extra, and a missing extra throws there.
     */
    private var targetHost: String = "www.baidu.com"
    private val addressExtraKey: String = "address"
    private val tracer: TracertTask = TracertTask()

    /**
     * Called once per trace from onTargetResolved, with z as the resolved flag. Both branches
     * dismiss the loading dialog shown in initActivity, and the whole header becomes one message
     * row.
     */
    private fun appendTraceResult(targetIp: String, z: Boolean) {
        hideDialog()
        val builder = StringBuilder()
        Logger.debug(targetIp + z)
        builder.append("tracert $targetHost\n")
        builder.append(getString(R.string.tracing_route_to))
        builder.append("\n")
        // A resolved target adds the string formatted with the host and the resolved address; a
        // failed resolve adds trace_complete instead.
        if (z) {
            builder.append(
                getString(
                    R.string.over_max_hop_no_response,
                    targetHost,
                    targetIp
                )
            )
            builder.append("\n")
        } else {
            builder.append(getString(R.string.trace_complete))
        }
        adapter?.addData(TracertAdapter.TracertItem(null, builder.toString()))
    }

    /**
     * Runs on the thread started by faceShare. The !! throws if the capture returns null.
     */
    private fun shareFaceBitmap(manager: CallbackManager) {
        val captureRecyclerView = ScreenshotUtil.captureRecyclerView(resultList)
        hideDialog()
        ShareHelper.shareToFacebook(captureRecyclerView!!, manager, this)
    }

    private fun appendHop(tracertBean: TracertBean) {
        adapter?.addData(TracertAdapter.TracertItem(tracertBean))
    }

    /**
     * The capture runs on the background thread from shareBitmapToLocalMedia, and the save is
     * posted back to the UI thread.
     */
    private fun captureAndShareLocal() {
        val captureRecyclerView = ScreenshotUtil.captureRecyclerView(resultList)
        runOnUiThread {
            saveBitmapToAlbum(captureRecyclerView)
        }
    }

    private fun saveBitmapToAlbum(bitmap: Bitmap?) {
        hideDialog()
        ScreenshotUtil.saveBitmapToGallery(mContext, bitmap)
    }


    /**
     * addAlbum_tv only dismisses the dialog. saveLocal only requests permissions with code 100,
     * and the save itself happens in permissionSuccess. The Facebook branch keeps its
     * CallbackManager in a field so onActivityResult can forward results to it. The two wx options
     * pass 2 and 0 to wxShare.
     */
    private fun onShareOptionClick(dialog: DialogPlus, view: View) {
        when (view.id) {
            R.id.addAlbum_tv -> {
                dialog.dismiss()
            }

            R.id.saveLocal_tv -> {
                requestPermission(getPermissions(), 100)
                dialog.dismiss()
            }

            R.id.faceBookShare_tv -> {
                callbackManager = CallbackManager.Factory.create()
                faceShare(callbackManager!!)
                dialog.dismiss()
            }

            R.id.wxSessionShare_tv -> {
                wxShare(2)
                dialog.dismiss()
            }

            R.id.wxMomenShare_tv -> {
                wxShare(0)
                dialog.dismiss()
            }
        }
    }

    private fun startTrace() {
        tracer.start(targetHost, this)
    }

    /**
     * z comes from onTraceFinished: true when the hop loop ended before hop 30.
     */
    private fun appendTraceEnd(z: Boolean) {
        val builder = StringBuilder()
        builder.append("\n\n")
        if (!z) {
            builder.append(getString(R.string.trace_route_failed))
        } else {
            builder.append(getString(R.string.trace_route_success))
        }
        adapter?.addData(TracertAdapter.TracertItem(null, builder.toString()))
    }

    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }

    private fun onShareButtonClick(view: View) {
        showShareLayout()
    }

    /**
     * Runs on the thread started by wxShare.
     */
    private fun shareBitmapToWeChat(i: Int) {
        val bitmap = ScreenshotUtil.captureRecyclerView(resultList)
        hideDialog()
        ClipboardManager2.getInstance(mContext).shareImage(bitmap, i)
    }

    private fun faceShare(manager: CallbackManager) {
        showCustomMsgDialog(R.string.edit_image)
        Thread {
            shareFaceBitmap(manager)
        }.start()
    }

    private fun shareBitmapToLocalMedia() {
        showCustomMsgDialog(R.string.edit_image)
        Thread {
            captureAndShareLocal()
        }.start()
    }


    /**
     * The Facebook option is hidden here, so its branch in onShareOptionClick cannot be reached
     * from this dialog.
     */
    private fun showShareLayout() {
        val dialogView =
            LayoutInflater.from(mContext).inflate(R.layout.share_dialog_layout, null)
        val faceBookShareTv =
            dialogView.findViewById<TextView>(R.id.faceBookShare_tv)
        faceBookShareTv.visibility = View.GONE
        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(dialogView))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .setOnClickListener { dialog, view: View? -> onShareOptionClick(dialog, view!!) }.create().show()
    }

    private fun viewClickListener() {
        findViewById<ImageButton>(R.id.back_ibt).setOnClickListener { view: View -> onBackButtonClick(view) }
        shareButton?.setOnClickListener { view: View -> onShareButtonClick(view) }
    }

    override fun createPresenter(): TracertPresenter {
        return TracertPresenter().also { it.attachView(this) }
    }

    override fun onTraceFinished(finished: Boolean) {
        runOnUiThread {
            appendTraceEnd(finished)
        }
    }

    override fun onTargetResolved(targetIp: String, resolved: Boolean) {
        runOnUiThread {
            appendTraceResult(targetIp, resolved)
        }
    }

    override fun getContentViewResId(): Int = R.layout.activity_reboot_blue_tooth

    /**
     * When ClipboardManager2 reports not installed, shows a toast and returns. Otherwise captures
     * and shares off the UI thread.
     */
    private fun wxShare(i: Int) {
        if (!ClipboardManager2.getInstance(mContext).isInstalled()) {
            ToastUtils2.showToast(R.string.not_ins_wx)
            return
        }
        showCustomMsgDialog(R.string.edit_image)
        Thread {
            shareBitmapToWeChat(i)
        }.start()
    }


    /**
     * API 33 and up request READ_MEDIA_IMAGES; older versions request read and write external
     * storage.
     */
    fun getPermissions(): Array<String> {
        val list = arrayListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return list.toTypedArray()
    }

    /**
     * The adapter and layout manager are attached before startTrace, so the first callbacks have a
     * list to add rows to.
     */
    override fun initActivity(bundle: Bundle?) {
        targetHost = intent.getStringExtra(addressExtraKey)!!
        titleView = findViewById(R.id.title_tv)
        titleView?.setText(R.string.trace_route_forest_shaking)
        shareButton = findViewById(R.id.btn_mine_share)
        resultList = findViewById(R.id.reboot_result_lv)
        shareButton?.setText(R.string.share)
        shareButton?.setVisibility(View.VISIBLE)
        shareButton?.setEnabled(true)
        adapter = TracertAdapter()
        resultList?.setAdapter(adapter)
        resultList?.setLayoutManager(LinearLayoutManager(mContext))
        viewClickListener()
        showCustomMsgDialog(R.string.trace_route_now)
        startTrace()
        // Stores the request for targetHost through RealmManager without blocking this method.
        RealmManager.getInstance().upsertAARecordAsync(TracertRequest(targetHost))
        FacebookSdk.sdkInitialize(this)
    }

    override fun onHopResult(hop: TracertBean) {
        runOnUiThread {
            appendHop(hop)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the CallbackManager created by the Facebook option, if one exists.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Stopping first clears the task's listener, so the worker's later callbacks are dropped.
        tracer.stop()
        super.onBackPressed()
    }

    override fun onDestroy() {
        tracer.stop()
        super.onDestroy()
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // Code 100 is the one requested by the saveLocal option.
        if (requestCode == 100) {
            shareBitmapToLocalMedia()
        }
    }
}
