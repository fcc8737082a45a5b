package com.renrorex.ims.activity.tool.telnet

import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.cmd.ConsoleActivity
import com.renrorex.ims.activity.tool.cmd.HostBean
import terminal.SessionBase

/** Telnet console: host and port, no login fields (the server asks in the output). */
class TelnetActivity : ConsoleActivity() {
    override val titleRes = R.string.Home_Page_Frame_TELNET_Remote_Management
    override val defaultPort = 23
    override val needsLogin = false

    override fun createSession(host: HostBean): SessionBase = TelnetSession(host)
}
