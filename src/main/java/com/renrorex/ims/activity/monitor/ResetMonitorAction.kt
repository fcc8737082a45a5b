package com.renrorex.ims.activity.monitor

internal class ResetMonitorAction(
    private val activity: MonitorDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        // Delegates to the activity's upgrade confirmation dialog.
        activity.showUpgradeConfirmDialog()
    }
}
