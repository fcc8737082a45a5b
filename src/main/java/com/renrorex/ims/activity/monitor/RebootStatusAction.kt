/*
 * Runs after a confirmed reboot. While activity.rebooting is still true, it disables the reboot
 * tool, shows the reboot status text and shows the rebooting message; loadDialog must then be
 * non-null, or !! throws.
 */
package com.renrorex.ims.activity.monitor

import databinding.ActivityMonitorDetailBinding
import app.util.setVisible
import com.renrorex.ims.R

internal class RebootStatusAction(
    private val activity: MonitorDetailActivity,
    private val binding: ActivityMonitorDetailBinding
) : Function0<Unit> {
    override fun invoke() {
        if (activity.rebooting) {
            binding.tvToolReboot.isEnabled = false
            binding.tvRebootStatus.setVisible()
            activity.loadDialog!!.showLoading(R.string.toast_device_rebooting)
        }
    }
}
