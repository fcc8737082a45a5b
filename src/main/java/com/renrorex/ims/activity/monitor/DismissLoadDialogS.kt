/*
 * Dismisses the activity's loadDialog when invoked; nothing happens if it is null.
 */
package com.renrorex.ims.activity.monitor

internal class DismissLoadDialogS(
    private val activity: MonitorDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.loadDialog?.dismiss()
    }
}
