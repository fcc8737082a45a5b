/*
 * Edits the schedule handed in as OptimizeBody and saves it with setOptimizeTimeRule. The form is
 * filled once from the extra; save builds a new body from the same project fields plus the picked
 * time, days and switch, and the screen closes only when the request succeeds.
 */
package com.renrorex.ims.activity.router.wirelessopt

import android.os.Bundle
import android.widget.CheckBox
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.OptimizeBody
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityOptTimingBinding
import network.NetworkCallHelper

/**
 * Schedule of the automatic wireless optimisation: on/off, time of day and week days (cycle digits,
 * 0 Sunday to 6 Saturday). Opened from WirelessOptActivity with "time_schedule" (OptimizeBody)
 * and "has_enable" (whether the project has a device that can be optimised).
 */
class OptTimingActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityOptTimingBinding.inflate(layoutInflater) }
    private lateinit var schedule: OptimizeBody

    override fun createPresenter(): BasePresenter<*>? = null

    /**
     * Order matters: index 0 is Sunday through 6 Saturday, matching the cycle digits both when
     * reading and when saving.
     */
    private fun dayBoxes(): List<CheckBox> = binding.run { listOf(cbSun, cbMon, cbTue, cbWed, cbThu, cbFri, cbSat) }

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        schedule = intent.getSerializableExtra("time_schedule") as OptimizeBody
        val hasEnable = intent.getBooleanExtra("has_enable", false)
        binding.titleBar.tvTitle.setText(R.string.opt_timing_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.swAuto.isChecked = schedule.autoflag == 1
        // Without an optimisable device the switch is locked but still shows the stored state.
        binding.swAuto.isEnabled = hasEnable
        binding.tpTime.setIs24HourView(true)
        binding.tpTime.hour = schedule.time
        binding.tpTime.minute = schedule.minute
        // "0,3" checks Sunday and Wednesday; a null cycle checks no box.
        val days = schedule.cycle.orEmpty().split(",")
        dayBoxes().forEachIndexed { day, box -> box.isChecked = days.contains(day.toString()) }
        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        val cycle = dayBoxes().withIndex().filter { it.value.isChecked }.joinToString(",") { it.index.toString() }
        // Days are required only while auto is on; turning it off with no day saves an empty
        // cycle.
        if (binding.swAuto.isChecked && cycle.isEmpty()) {
            ToastUtils2.showTip(R.string.opt_timing_no_day)
            return
        }
        // Fields other than time, cycle, minute and the on/off flag are copied from the incoming
        // schedule.
        val body = OptimizeBody(
            schedule.project_type, schedule.scene_type, schedule.feature_mode, schedule.roaming,
            schedule.sn, schedule.whole, binding.tpTime.hour, cycle, binding.tpTime.minute,
            if (binding.swAuto.isChecked) 1 else 0
        )
        showSavingConfigDialog()
        NetworkCallHelper.instance.request({ setOptimizeTimeRule(body) }, {
            hideConfigDialog()
            ToastUtils2.showSuccess(R.string.opt_timing_saved)
            finish()
        }, { hideConfigDialog() })
    }
}
