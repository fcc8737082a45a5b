package com.renrorex.ims.widget

import android.view.View
import com.renrorex.ims.activity.cloudscan.ViewClickListener

/** Click listener that ignores a second tap within 500 ms. */
fun View.setOnDebounceListener(listener: (View) -> Unit) {
    setOnClickListener(object : ViewClickListener() {
        override fun onViewClick(v: View) = listener(v)
    })
}

fun View.onSingleClick(action: (View) -> Unit) = setOnDebounceListener(action)
