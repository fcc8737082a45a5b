package com.renrorex.ims.activity.cloudscan

import android.view.View

/**
 * The same debounced click as ViewClickListener, under the name the result screen uses.
 */
abstract class SingleClickListener : ViewClickListener() {
    abstract fun onSingleClick(v: View)

    override fun onViewClick(v: View) = onSingleClick(v)
}
