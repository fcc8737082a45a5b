/*
 * Base screen for console tools: a subclass supplies the title, the default port, whether the
 * login fields show, and the session to open. At most one session is held in session; the connect
 * button opens one when none is held and closes the held one otherwise. Session callbacks are
 * moved to the UI thread and passed on only while their session is still the held one, and
 * showState clears the field once a connection fails or drops. Quick commands come from the
 * presenter on each resume and are drawn as buttons.
 */
package com.renrorex.ims.activity.tool.cmd

import aldatec.AldaTecPresenter
import aldatec.AldaTecView
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.cmdmanager.AldaTecDB
import com.renrorex.ims.activity.tool.cmdmanager.AldaTecListActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityConsoleBinding
import terminal.SessionBase

/**
 * Console screen of the Telnet and SSH tools: connects to a host, shows its output and sends the
 * typed command or a tapped quick command (the checked ones of AldaTecListActivity).
 */
abstract class ConsoleActivity : BaseActivity<AldaTecPresenter>(), AldaTecView {
    private lateinit var mBinding: ActivityConsoleBinding
    /**
     * Null means no connection is open or being made; the connect button and send both use it to
     * decide what to do.
     */
    private var session: SessionBase? = null

    abstract val titleRes: Int
    abstract val defaultPort: Int

    /** Whether the user name and password are asked for. */
    abstract val needsLogin: Boolean

    abstract fun createSession(host: HostBean): SessionBase

    override fun createPresenter(): AldaTecPresenter = AldaTecPresenter()

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityConsoleBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(titleRes)
        // The user may overwrite the port; connect reads it back and rejects text that is not an
        // integer.
        mBinding.etPort.setText(defaultPort.toString())
        mBinding.layoutLogin.visibility = if (needsLogin) View.VISIBLE else View.GONE
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.tvMenu.setOnClickListener { toNextActivity(AldaTecListActivity::class.java) }
        mBinding.btnConnect.setOnClickListener { if (session == null) connect() else closeSession() }
        mBinding.btnSend.setOnClickListener {
            session?.sendLine(mBinding.etCmd.text.toString())
            // The field is cleared even with no session, in which case the null-safe call drops
            // the line.
            mBinding.etCmd.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on return from the quick command settings.
        presenter.loadQuickCmds()
    }

    override fun onDestroy() {
        closeSession()
        super.onDestroy()
    }

    private fun connect() {
        val ip = mBinding.etHost.text.toString().trim()
        val port = mBinding.etPort.text.toString().toIntOrNull()
        if (ip.isEmpty() || port == null) {
            ToastUtils2.showError(R.string.console_input_host)
            return
        }
        val s = createSession(HostBean(ip, port, mBinding.etUser.text.toString(), mBinding.etPwd.text.toString()))
        // Calls from a session already closed are dropped.
        s.listener = SessionBase.OutputListener { text -> runOnUiThread { if (session === s) showOutput(text) } }
        // A connection lost before it was made (SSH reports that loss before its failure) is a failed connection.
        s.connectionListener = SessionBase.ConnectionListener { state ->
            runOnUiThread {
                // The button is disabled only while CONNECTING, so a drop seen then becomes
                // CONNECT_FAIL and shows the failure toast; after CONNECTED it stays a plain
                // disconnect.
                if (session === s) showState(if (state == ConnectState.DIS_CONNECTED && !mBinding.btnConnect.isEnabled) ConnectState.CONNECT_FAIL else state)
            }
        }
        // Stored before connect so that callbacks arriving during it pass the session === s check.
        session = s
        s.connect()
    }

    private fun closeSession() {
        session?.disconnect()
        // Once null, late callbacks from the old session fail the identity check and are ignored.
        session = null
        showState(ConnectState.DIS_CONNECTED)
    }

    private fun showState(state: ConnectState) {
        mBinding.btnConnect.isEnabled = state != ConnectState.CONNECTING
        mBinding.btnConnect.setText(
            when (state) {
                ConnectState.CONNECTING -> R.string.console_connecting
                ConnectState.CONNECTED -> R.string.console_disconnect
                else -> R.string.console_connect
            }
        )
        if (state == ConnectState.CONNECT_FAIL || state == ConnectState.DIS_CONNECTED) {
            if (state == ConnectState.CONNECT_FAIL) ToastUtils2.showError(R.string.console_connect_fail)
            // Dropping the session here lets the next tap on the button connect again.
            session = null
        }
    }

    private fun showOutput(text: String) {
        mBinding.tvOutput.append(text)
        // Only the last 20000 characters are kept.
        val all = mBinding.tvOutput.text
        // Example: with 19990 characters shown and 30 appended, the length is 20020, and takeLast
        // drops the 20 oldest.
        if (all.length > 20000) mBinding.tvOutput.text = all.takeLast(20000)
        // Posted so the scroll runs after the text view has laid out its new length.
        mBinding.svOutput.post { mBinding.svOutput.fullScroll(View.FOCUS_DOWN) }
    }

    override fun showQuickCmds(quickCmds: MutableList<AldaTecDB>) {
        mBinding.layoutQuick.removeAllViews()
        for (cmd in quickCmds.filter { it.isChecked }) {
            val button = Button(this)
            button.text = cmd.cmdName
            button.isAllCaps = false
            button.setOnClickListener { sendQuickCmd(cmd) }
            mBinding.layoutQuick.addView(button)
        }
    }

    /** Ctrl+C interrupts, Ctrl+V pastes into the command line; others are sent or typed in. */
    private fun sendQuickCmd(cmd: AldaTecDB) {
        val s = session
        when (cmd.cmdType) {
            // 3 is the ASCII control code that Ctrl+C produces.
            0 -> s?.sendKey(3)
            1 -> {
                val clip = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                if (clip != null && clip.itemCount > 0) mBinding.etCmd.append(clip.getItemAt(0).coerceToText(this))
            }
            else -> if (cmd.isImpEnter && s != null) s.sendLine(cmd.cmd) else mBinding.etCmd.append(cmd.cmd)
        }
    }
}
