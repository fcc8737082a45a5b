package com.renrorex.ims.activity.mesh.wireless

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The Wi-Fi list of the mesh wireless tabs. The host screen reloads the list and calls
 * refreshComplete when the answer is in: the list stops any running fling and lays out the new rows.
 */
class WirelessRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun refreshComplete() {
        stopScroll()
        requestLayout()
    }
}
