package com.renrorex.ims.activity.tool.cmd

/** States a console session reports to its screen. */
enum class ConnectState {
    CONNECTING, CONNECTED, CONNECT_FAIL, DIS_CONNECTED
}
