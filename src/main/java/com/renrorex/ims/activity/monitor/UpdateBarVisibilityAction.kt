/*
 * Passes true to barLayout.setInvisibleOrVisible when rvDisk can scroll in neither horizontal
 * direction, where −1 is left and 1 is right.
 */
package com.renrorex.ims.activity.monitor

import app.util.setInvisibleOrVisible

internal class UpdateBarVisibilityAction(
    private val activity: MonitorDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        val noScrollable = !(activity.binding.rvDisk.canScrollHorizontally(-1) ||
                activity.binding.rvDisk.canScrollHorizontally(1))
        activity.binding.barLayout.setInvisibleOrVisible(noScrollable)
    }
}
