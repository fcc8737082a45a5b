/*
 * Dismisses the activity's upgradeLoadDialog when invoked; a null dialog is simply skipped.
 */
package com.renrorex.ims.activity.monitor

internal class DismissSecondLoadDialog(
    private val activity: MonitorDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.upgradeLoadDialog?.dismiss()
    }
}
