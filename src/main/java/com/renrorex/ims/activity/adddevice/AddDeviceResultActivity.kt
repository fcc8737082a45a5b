/*
 * Shows the result screen after devices join the current project, filled from the launching
 * intent's extras and the network helper's stored Wi-Fi name and password. When a Wi-Fi name is
 * stored, it asks for location permission. Once permission is granted, it waits two seconds and
 * clicks the project button itself if the phone is on that same network. The project button, the
 * go button and the back key all lead to the router or mesh main screen, cancel the pending
 * delayed job and finish. onDestroy clears the helper's session id and device token.
 */
package com.renrorex.ims.activity.adddevice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.OnBackPressedCallback
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.AddDeviceResultBinding
import databinding.ReasonDialogBinding
import app.db.AppPreferences
import kotlinx.coroutines.MainScope
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Job
import app.util.SpanHighlighter
import app.util.WifiUtil
import app.util.setInvisibleOrVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog

class AddDeviceResultActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * The first access inflates the layout and also calls setContentView, so the first use of
     * binding in initActivity is what installs the screen.
     */
    private val binding: AddDeviceResultBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AddDeviceResultBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun getContentViewResId(): Int = R.layout.add_device_result

    /**
     * Number of added devices; 0 selects the generic success text instead of the counted one.
     */
    private var addNum: Int = 0
    /**
     * When true, the "some failed" link is hidden.
     */
    private var keyAdd: Boolean = false
    /**
     * Only forwarded, along with into, to SupportDevActivity from the failure dialog.
     */
    private var lightManager = 0
    private var into = false

    /**
     * Delayed auto-enter task started in permissionSuccess; it is cancelled when leaving through
     * the project path and in onDestroy.
     */
    private var job: Job? = null
    /**
     * An empty value hides the Wi-Fi section, shows the project button and skips the permission
     * request.
     */
    private var wifiSsid = ""
    private var wifiPwd = ""

    @SuppressLint("SetTextI18n")
    override fun initActivity(bundle: Bundle?) {
        setColor(R.color.green_white)

        val projectName = mApp.getmProjectName()

        wifiSsid = NetworkHelper.getInstance().wholeWifi
        wifiPwd = NetworkHelper.getInstance().wholePwd

        // Without extras, the fields keep their defaults of 0 and false.
        val data = intent.extras
        if (data != null) {
            addNum = data.getInt("add_num")
            keyAdd = data.getBoolean("key_add", false)
            into = data.getBoolean("into")
            lightManager = data.getInt("lightManager")
        }

        binding.titleBar.apply {
            setInvisibleOrVisible(btnBack, true)
            title.setText(R.string.add_end)
        }

        SpanHighlighter(mContext, colorRes = R.color.text_dark)
            .setBoldTargets(getString(R.string.join_to_project_name_success, projectName), projectName)
            .applyTo(binding.textResult, false)

        // For example, addNum 3 formats one_device_to_project with 3, while 0 uses
        // join_to_project_success.
        binding.textAddNum.text = if (addNum == 0) {
            getString(R.string.join_to_project_success)
        } else {
            getString(R.string.one_device_to_project, addNum)
        }

        // 有wifi时才显示wifi信息
        setVisibleOrGone(binding.layoutWifi, wifiSsid.isNotEmpty())
        binding.textWifiLabel.text = getString(R.string.app_route_wifi) + ":"
        binding.textWifiName.text = wifiSsid
        binding.textWifiPwd.text = wifiPwd.ifEmpty { getString(R.string.common_none) }

        // 有wifi的情况，隐藏查看项目按钮
        setVisibleOrGone(binding.btnProject, wifiSsid.isEmpty())
        // keyAdd为true不显示
        setVisibleOrGone(binding.textSomeFailed, !keyAdd)
        binding.textSomeFailed.text = getString(R.string.add_device_this_is_false) + "?"

        setupButtons()

        // The permission result arrives in permissionSuccess, which starts the delayed network
        // check.
        if (wifiSsid.isNotEmpty()) {
            requestPermission(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    private fun setupButtons() {
        // 捕获系统返回键
        onBackPressedDispatcher.addCallback(this, BackPressHandler())

        // 批量设置点击监听
        ViewClickUtils.setClickListenersWithTag(
            binding.btnProject,
            binding.btnGo,
            binding.btnSetting,
            binding.textSomeFailed
        ) {
            when (it) {
                // Both buttons take the same path; back press reaches it through
                // btnProject.performClick.
                binding.btnProject, binding.btnGo -> {
                    val bundle = Bundle()
                    bundle.putString("project_name", mApp.getmProjectName())
                    bundle.putBoolean("key_pro_sta", true)
                    var className: Class<out Activity> = RouterMainActivity::class.java
                    // Mode 0 opens RouterMainActivity, and any other value opens MeshMainActivity.
                    if (AppPreferences.getCurManageProjectMode() != 0) {
                        // 组网模式
                        className = MeshMainActivity::class.java
                    }
                    toNextActivity(className, bundle)
                    // Cancelling first keeps the delayed click from running again after
                    // navigation.
                    job?.cancel()
                    // Blanking the name makes any later permissionSuccess skip starting a new job.
                    wifiSsid = ""
                    finish()
                }

                binding.btnSetting -> {
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }

                binding.textSomeFailed -> {
                    showCustomDialog(mContext) { dialog ->
                        val child = ReasonDialogBinding.inflate(layoutInflater, null, false)

                        // 创建Span
                        val model = SpanHighlighter(mContext, colorRes = R.color.passwordKey)
                            .setClickableTargets(
                                getString(R.string.maybe_reason_details) + " " + getString(R.string.maybe_reason) + " >",
                                getString(R.string.maybe_reason) + " >"
                            )
                        // Passing true makes the target text clickable, and the listener ignores
                        // which index was tapped.
                        model.applyTo(child.textReason2, true)
                            .setListener(object : SpanHighlighter.SpanClickListener {
                                override fun onItemClick(index: Int) {
                                    val b = Bundle()
                                    b.putInt("lightManager", lightManager)
                                    b.putBoolean("into", into)
                                    toNextActivity(SupportDevActivity::class.java, b)
                                }
                            })
                        child.btnClose.setOnClickListener {
                            dialog.dismiss()
                        }
                        // The returned root becomes the dialog's content view.
                        child.root
                    }.show()
                }
            }
        }
    }

    override fun onDestroy() {
        // The session id and device token are reset whenever this screen is destroyed, whatever
        // way it is left.
        NetworkHelper.getInstance().setSessionId("")
        NetworkHelper.getInstance().setDeviceToken("")
        job?.cancel()
        super.onDestroy()
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // 当前连接的wifi与保存的wifi一致时，延时后自动进入项目
        if (wifiSsid.isNotEmpty()) {
            // Each call uses a fresh MainScope, so job is the only handle that can cancel it.
            job = ViewClickUtils.launchDelayed(MainScope(), 2000L) {
                // The current network is read when the delay ends, not when permission was
                // granted, so switching networks within the two seconds changes the outcome.
                if (wifiSsid == WifiUtil.getCurrentSsid(mContext)) {
                    binding.btnProject.performClick()
                }
            }
        }
    }

    /** Back leaves for the project, as the project button does. */
    private inner class BackPressHandler : OnBackPressedCallback(true) {
        /**
         * Routing through performClick reuses the project button's navigation, job cancel and
         * finish.
         */
        override fun handleOnBackPressed() {
            binding.btnProject.performClick()
        }
    }
}
