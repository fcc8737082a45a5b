package terminal

import com.renrorex.ims.activity.tool.cmd.ConnectState
import com.renrorex.ims.activity.tool.cmd.HostBean

/**
 * A console session (SSH or Telnet) with one host. The listeners are called from worker threads.
 */
abstract class SessionBase(protected val hostBean: HostBean) {
    var listener: OutputListener? = null
    var connectionListener: ConnectionListener? = null

    abstract fun connect()

    abstract fun disconnect()

    /** Sends one key code, e.g. 3 for Ctrl+C. */
    abstract fun sendKey(code: Int)

    abstract fun sendLine(input: String)

    fun interface OutputListener {
        fun onOutput(text: String)
    }

    fun interface ConnectionListener {
        fun onStateChanged(state: ConnectState)
    }
}
