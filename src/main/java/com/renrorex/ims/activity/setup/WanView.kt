package com.renrorex.ims.activity.setup

/** Page that waits for the router to find its WAN connection. */
interface WanView {
    /** -2 no WAN cable/link yet; -1 to 2 the connection type found. */
    fun onWanStatusChanged(status: Int)
}
