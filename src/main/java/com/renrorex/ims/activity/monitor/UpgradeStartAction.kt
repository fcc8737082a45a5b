/*
 * Marks the activity as upgrading, disables the upgrade button, shows the upgrade status text, and
 * shows the upgrading message when upgradeLoadDialog exists.
 */
package com.renrorex.ims.activity.monitor

import app.util.setVisible
import com.renrorex.ims.R

internal class UpgradeStartAction(
    private val activity: MonitorDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        with(activity) {
            upgrading = true
            binding.btnUpgrade.isEnabled = false
            binding.tvUpgradeStatus.setVisible()
            upgradeLoadDialog?.showLoading(R.string.router_upgrading)
        }
    }
}
