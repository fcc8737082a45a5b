/*
 * Sets up the shared ConsoleActivity for SSH: the SSH title, port 22 by default, login fields
 * required, and sessions built as SshSession for the given host.
 */
package com.renrorex.ims.activity.tool.ssh

import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.cmd.ConsoleActivity
import com.renrorex.ims.activity.tool.cmd.HostBean
import ssh.SshSession
import terminal.SessionBase

/** SSH console: host, port, user name and password. */
class SSHActivity : ConsoleActivity() {
    override val titleRes = R.string.Home_Page_Frame_SSH_Remote_Management
    override val defaultPort = 22
    override val needsLogin = true

    override fun createSession(host: HostBean): SessionBase = SshSession(host)
}
