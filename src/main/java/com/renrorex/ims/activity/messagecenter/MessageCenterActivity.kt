/*
 * Shows two badge counters, one for device notifications and one for alarms, and opens the
 * matching detail screen when a row is tapped. The presenter fetches both counts and calls back
 * through the MessageCenterView methods. Those methods cache the count and set the badge to the
 * number, to the "more" string above 99, or hide it. Flags read from the launching intent are kept
 * and passed on to the device notification screen.
 */
package com.renrorex.ims.activity.messagecenter

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.renrorex.ims.R
import com.renrorex.ims.activity.account.warning.WarningInfoActivity
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.devicenotify.DeviceNotifyActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.AlarmLogsNum
import com.renrorex.ims.network.bean.DeviceNotifyBean
import databinding.ActivityMessageCenterBinding

class MessageCenterActivity :BaseActivity <MessageCenterPresenter> (),MessageCenterView {

    /**
     * Last notification count from the presenter; it is zero until data arrives or after a
     * failure, and it is read when the notification row is tapped.
     */
    private var deviceNotifyCount = 0
    private var alarmCount = 0
    /**
     * Copied from the launching intent and passed on unchanged to DeviceNotifyActivity;
     * project_type defaults to -1 when the extra is absent.
     */
    private var enterProject = false
    private var hasGate = false
    private var projectType = 0

    /**
     * The first access inflates the layout and installs its root as the content view.
     */
    private val binding by lazy {
        ActivityMessageCenterBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun getContentViewResId(): Int = R.layout.activity_message_center

    override fun initActivity(savedInstanceState: Bundle?) {
        enterProject = intent.getBooleanExtra("enter_project",false)
        hasGate = intent.getBooleanExtra("has_gate",false)
        projectType = intent.getIntExtra("project_type",-1)
        with(binding) {
            titleBar.tvTitle.text = getString(R.string.message_center)
            titleBar.btnBack.setOnClickListener {
                onBackPressed()
            }

            layoutDeviceNotify.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    val bundle = Bundle()
                    // True when no notifications have been loaded, including a tap that happens
                    // before the presenter has answered.
                    bundle.putBoolean("isNullDevice", deviceNotifyCount == 0)
                    bundle.putBoolean("enter_project",enterProject)
                    bundle.putInt("project_type",projectType)
                    bundle.putBoolean("has_gate",hasGate)

                    toNextActivity(DeviceNotifyActivity::class.java,bundle)
                }
            })

            layoutAlarm.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    toNextActivity(WarningInfoActivity::class.java)
                }
            })
        }

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true, 0.2f).init()
    }

    override fun createPresenter(): MessageCenterPresenter = MessageCenterPresenter(this)


    override fun showDeviceNotifies(list: List<DeviceNotifyBean.Info>?) {
        deviceNotifyCount = list?.size ?: 0
        // Badge rule: 1 to 99 shows the number, 100 or more shows the "more" text, and zero or a
        // null list hides the badge; for example, 150 items shows "more".
        if (deviceNotifyCount in 1..99) {
            binding.tvDeviceNotifyCount.visibility = View.VISIBLE
            binding.tvDeviceNotifyCount.text = deviceNotifyCount.toString()
        } else if (deviceNotifyCount > 99) {
            binding.tvDeviceNotifyCount.visibility = View.VISIBLE
            binding.tvDeviceNotifyCount.text = getString(R.string.more)
        } else {
            binding.tvDeviceNotifyCount.visibility = View.GONE
        }
    }

    override fun clearDeviceNotifyCount() {
        deviceNotifyCount = 0
        binding.tvDeviceNotifyCount.visibility = View.GONE
    }

    override fun showAlarmCount(overview: AlarmLogsNum) {
        // Reset before summing so a repeated call does not add onto the previous total; for
        // example, values 40 and 70 give 110, which shows the "more" text.
        alarmCount = 0
        for (value in overview.resp.values) {
            alarmCount += value
        }
        if (alarmCount in 1..99) {
            binding.tvAlarmCount.visibility = View.VISIBLE
            binding.tvAlarmCount.text = alarmCount.toString()
        } else if (alarmCount > 99) {
            binding.tvAlarmCount.visibility = View.VISIBLE
            binding.tvAlarmCount.text = getString(R.string.more)
        } else {
            binding.tvAlarmCount.visibility = View.GONE
        }
    }

    override fun clearAlarmCount() {
        alarmCount = 0
        binding.tvAlarmCount.visibility = View.GONE
    }
}
