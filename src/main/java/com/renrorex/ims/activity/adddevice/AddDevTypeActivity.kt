/*
 * Offers each way of adding a device: automatic search, QR scan, cloud-registered devices, local
 * add, the supported-device list, a support tip dialog and a cloud ID dialog. initActivity reads
 * isAddProject and hasGate from the intent extras, then initEvent wires every entry point, and the
 * entries pass these flags on in their bundles. The cloud-device entry only reacts after
 * showDevices has reported a non-empty list and made the count label visible. Camera access for
 * scanning goes through checkPermissions or requestPermission, and permissionSuccess completes the
 * scan path once access is granted. The screen also empties NetworkHelper's session ID and device
 * token each time it is initialised.
 */
package com.renrorex.ims.activity.adddevice

import android.Manifest
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.RemoteScanActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.devicenotify.DeviceNotifyActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.DeviceNotifyBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import databinding.CloudIdDialogBinding
import databinding.AddDevTypeBinding
import databinding.SupportTipBinding
import app.util.WifiUtil
import app.util.showCustomDialog

class AddDevTypeActivity : BaseActivity<SupportDevPresenter>(), AutoFindView {
    private lateinit var mBinding: AddDevTypeBinding

    /**
     * Read from the "isAddProject" extra. When true, it hides the back button, shows the local-add
     * entry and makes onBackPressed ignore back presses; it is also forwarded to each next screen.
     */
    private var isAddProject = false

    // 上次点击时间，用于防止重复点击
    private var lastClickTime = 0L

    /**
     * Captured once from the NetworkHelper singleton when the activity is constructed, so the
     * dialog always shows this value even if NetworkHelper's cloudId changes later.
     */
    private val cloudId: String = NetworkHelper.getInstance().cloudId

    // 显示云端ID弹窗，可复制
    private fun showCloudIdDialog() {
        // showCustomDialog gets a lambda that receives the dialog and returns the view to show;
        // the dialog is shown straight away.
        showCustomDialog(
            mContext
        ) { dialog ->
            CloudIdDialogBinding.inflate(
                layoutInflater, null, false
            ).apply {
                cloudIdText.text = cloudId
                copyButton.setOnClickListener {
                    val cm =
                        mContext.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts cloudId on the clipboard as plain text, then confirms with a toast.
                    cm.text = cloudId
                    ToastUtils2.show(R.string.copy_ok)
                }
                closeButton.setOnClickListener {
                    dialog.dismiss()
                }
            }.root
        }.show()
    }

    // 提示支持设备弹窗
    private fun showSupportTipDialog() {
        showCustomDialog(
            mContext
        ) { dialog ->
            SupportTipBinding.inflate(
                layoutInflater, null, false
            ).apply {
                val tipText = tvTip
                val tipStr = getString(R.string.choose_device_model_tip2)
                val pattern = getString(R.string.check) + '>'
                // Looks for the check text followed by '>' and ignores case. Only a match after
                // index 0 gets a link, so both no match (-1) and a match at the very start leave
                // the tip as plain text.
                val linkStartIndex = tipStr.indexOf(pattern, 0, true)
                if (linkStartIndex > 0) {
                    val builder = SpannableString(tipStr)
                    builder.setSpan(
                        object : ClickableSpan() {

                            // 点击子串后的回调
                            override fun onClick(widget: View) {
                                // 800 ms debounce on the link. For example, taps at t=1000 and
                                // t=1500 leave only the first accepted, and a tap at t=1900 passes
                                // because 1900-1000 is at least 800.
                                if (System.currentTimeMillis() - lastClickTime < 800) {
                                    return
                                }
                                lastClickTime = System.currentTimeMillis()

                                toNextActivity(SupportDevActivity::class.java, Bundle().apply {
                                    putInt("lightManager", 1)
                                })
                            }

                            // 子串的样式
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Draws the linked text in the link colour with no underline.
                                ds.color =
                                    ContextCompat.getColor(this@AddDevTypeActivity, R.color.text_link)
                                ds.isUnderlineText = false
                            }
                        },
                        linkStartIndex,
                        linkStartIndex + pattern.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    // Without LinkMovementMethod the ClickableSpan receives no taps; the
                    // transparent highlight stops a coloured block from showing while the link is
                    // pressed.
                    tipText.movementMethod = LinkMovementMethod.getInstance()
                    tipText.setText(builder, TextView.BufferType.SPANNABLE)
                    tipText.highlightColor = Color.TRANSPARENT
                }
                closeButton.setOnClickListener {
                    dialog.dismiss()
                }
            }.root
        }.show()
    }

    // 相机权限
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Read from the "has_gaet" extra and passed to the scan screen under the same key.
     */
    private var hasGate = false
    override fun createPresenter(): SupportDevPresenter {
        return SupportDevPresenter(this)
    }

    override fun getContentViewResId(): Int {
        // Returned to the base class, but initActivity then replaces the content with the
        // view-binding root.
        return R.layout.view_bind
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        mBinding = AddDevTypeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        intent.extras?.let {
            isAddProject = it.getBoolean("isAddProject", false)
            hasGate = it.getBoolean("has_gaet", false)
        }
        initEvent()
        // Empties NetworkHelper's session ID and device token each time this screen is
        // initialised.
        NetworkHelper.getInstance().setSessionId("")
        NetworkHelper.getInstance().setDeviceToken("")
    }

    private fun initEvent() {
        mBinding.titleBar.apply {
            titleText.setText(R.string.device_manage)
            backButton.visibility = if (isAddProject) View.GONE else View.VISIBLE
            backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        //自动扫描
        mBinding.autoSearchLayout.setOnClickListener(object : ViewClickListener() {
            // With Wi-Fi connected, the search screen opens directly; otherwise the check-network
            // screen opens, and it moves on to search once a connection appears.
            override fun onViewClick(v: View) {
                val bundle = Bundle()
                bundle.putBoolean("isAddProject", isAddProject)
                toNextActivity(
                    if (WifiUtil.isWifiConnected()) AddDeviceSearchActivity::class.java
                    else AddDeviceCheckNetActivity::class.java, bundle
                )
            }
        })
        //扫码添加
        mBinding.scanAddLayout.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                // If camera access is already granted, the scan screen opens now; otherwise a
                // request with code 1011 is made and permissionSuccess opens the same screen.
                if (checkPermissions(cameraPermissions)) {
                    val bundle = Bundle()
                    bundle.putBoolean("has_gaet", hasGate)
                    bundle.putBoolean("isAddProject", isAddProject)
                    toNextActivity(RemoteScanActivity::class.java, bundle)
                } else {
                    requestPermission(cameraPermissions, 1011)
                }
            }
        })
        // 有云端设备时进入设备通知页
        mBinding.cloudDeviceLayout.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                // tvCloudNum is only visible after showDevices received at least one device, so
                // until then a tap does nothing.
                if (mBinding.tvCloudNum.visibility == View.VISIBLE) {
                    toNextActivity(DeviceNotifyActivity::class.java, Bundle().apply {
                        putBoolean("isNullDevice", false)
                        putBoolean("isAddProject", isAddProject)
                        putBoolean("enter_project", !isAddProject)
                        putBoolean("has_gate", hasGate)
                        putBoolean("cloud_code", true)
                        putInt("project_type", 0)
                    })
                }
            }
        })
        mBinding.checkSupportText.text = getString(R.string.check) + " >"
        //提示当前支持的设备
        mBinding.checkSupportText.setOnClickListener(
            object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    toNextActivity(SupportDevActivity::class.java, Bundle().apply {
                        putInt("lightManager", 1)
                    })
                }
            })
        // 支持设备提示弹窗
        mBinding.supportTipLayout.setOnClickListener(
            object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    showSupportTipDialog()
                }
            }
        )
        // Local add is only offered while adding a project.
        mBinding.localAddLayout.visibility = if (isAddProject) View.VISIBLE else View.GONE
        //本地添加
        mBinding.localAddLayout.setOnClickListener {
            // Configures NetworkHelper with the project name as sn, the current manage mode, type
            // 0, router mode "rw" and mesh off. It then calls reset and connect(false) before the
            // router screen opens, and afterwards asks the presenter for page 0 of that manage
            // mode.
            NetworkHelper.getInstance()
                .setSn(mApp.projectName)
                .setManageMode(NetworkHelper.getInstance().manageMode)
                .setType(0)
                .setRouterMode("rw")
                .setMesh(false)
                .reset()
                .connect(false)
            val bundle = Bundle()
            bundle.putString("project_name", mApp.projectName)
            bundle.putBoolean("isShared", false)
            toNextActivity(RouterMainActivity::class.java, bundle)
            presenter.requestPage(NetworkHelper.getInstance().manageMode, 0)
        }
        mBinding.cloudIdLayout.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                showCloudIdDialog()
            }
        })
    }

    override fun onBackPressed() {
        // While adding a project, super is not called, so the back press is swallowed and the
        // screen stays open.
        if (!isAddProject) {
            super.onBackPressed()
        }
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // 1011 matches the request made by the scan entry; the bundle repeats that entry's keys.
        if (requestCode == 1011) {
            val bundle = Bundle()
            bundle.putBoolean("has_gaet", hasGate)
            bundle.putBoolean("isAddProject", isAddProject)
            toNextActivity(RemoteScanActivity::class.java, bundle)
        }
    }

    override fun showDevices(list: List<DeviceNotifyBean.Info>?) {
        // A null or empty list hides the count and disables the cloud-device entry. For a list of
        // 3, the formatted count with 3 is shown, followed by " >".
        if (list.isNullOrEmpty()) {
            mBinding.tvCloudNum.visibility = View.GONE
        } else {
            mBinding.tvCloudNum.visibility = View.VISIBLE
            mBinding.tvCloudNum.text = getString(R.string.register_device_count, list.size) + " >"
        }
    }

    companion object
}
