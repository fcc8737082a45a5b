/*
 * Inflates the monitor detail binding, sets its root as the activity's content view, and returns
 * that same binding, so views are reached through the instance that is shown on screen.
 */
package com.renrorex.ims.activity.monitor

import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityMonitorDetailBinding

internal class ViewBindingInitializer(
    private val activity: AppCompatActivity
) : () -> ActivityMonitorDetailBinding {
    override fun invoke(): ActivityMonitorDetailBinding {
        val b = ActivityMonitorDetailBinding.inflate(activity.layoutInflater)
        activity.setContentView(b.root)
        return b
    }
}
