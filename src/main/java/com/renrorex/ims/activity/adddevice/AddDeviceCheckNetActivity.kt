/*
 * Shown when automatic search starts without Wi-Fi; it offers the Wi-Fi settings screen and the
 * supported-device list. initActivity binds the views and starts a repeating timer through
 * ViewClickUtils.launchTimer with 2000 as its period. On each tick, a Wi-Fi connection or a
 * non-empty IP address opens the search screen with isAddProject, cancels the timer and finishes
 * the activity. onDestroy cancels the timer as well.
 */
package com.renrorex.ims.activity.adddevice

import kotlinx.coroutines.MainScope
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.SetupViewBinding
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Job
import app.util.WifiUtil

class AddDeviceCheckNetActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Inflating also sets the content view, which first happens when initActivity enters
     * with(viewBinding).
     */
    private val viewBinding: SetupViewBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SetupViewBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    private var isAddProject = false

    private var timerJob: Job? = null


    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Returned to the base class, but the content actually comes from the lazy binding.
     */
    override fun getContentViewResId() = R.layout.setup_view

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        // Missing extras or a missing key both give false.
        isAddProject = intent.extras?.getBoolean("isAddProject")?:false
        with(viewBinding) {
            titleBar.apply {
                titleText.setText(R.string.check_network)
                backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            }
            wifiSettingsButton.setOnClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            supportDevButton.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    toNextActivity(SupportDevActivity::class.java)
                }
            })

        }
        // 定时检测网络，连上后进入设备搜索
        timerJob = ViewClickUtils.launchTimer(
            MainScope(), 2000
        ) {
            if (WifiUtil.isWifiConnected() || WifiUtil.getIpAddress().isNotEmpty()) {
                toNextActivity(AddDeviceSearchActivity::class.java, Bundle().apply {
                    putBoolean("isAddProject", isAddProject)
                })
                // Cancelling at once stops further ticks between this tick and onDestroy from
                // opening the search screen again.
                timerJob?.cancel()
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Stops the timer so it does not keep running after the activity is gone.
        timerJob?.cancel()
        super.onDestroy()
    }
}
