package com.renrorex.ims.activity.cloudscan

import android.os.SystemClock
import android.view.View

/**
 * Click listener that drops a click arriving within 500 ms of the last one it handled, so a
 * double tap opens a screen or a dialog once.
 */
abstract class ViewClickListener : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onViewClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 500) return
        lastClick = now
        onViewClick(v)
    }
}
