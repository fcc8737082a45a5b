/*
 * Runs an SSH shell over trilead: a connect thread logs in with a password, opens an xterm PTY and
 * starts the shell, then starts a reader thread and a 500 ms poller. The reader decodes UTF-8 from
 * stdout or stderr, passes it through TerminalParser and appends the text to pendingOutput, which
 * the poller drains to the listener. The connected flag keeps the read loop running. disconnect,
 * connectionLost and closeSession clear it, and disconnect and connectionLost also stop the
 * poller. Each key or line is written on its own new thread.
 */
package ssh

import android.text.TextUtils
import app.util.RxUtils
import com.renrorex.ims.activity.tool.cmd.ConnectState
import com.renrorex.ims.activity.tool.cmd.HostBean
import com.trilead.ssh2.Connection
import com.trilead.ssh2.ConnectionMonitor
import com.trilead.ssh2.Session
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import log.Logger
import terminal.SessionBase
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CoderResult
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * SSH terminal session: password login, a PTY shell channel and a
 * background reader that batches decoded output for the listener.
 */

class SshSession(hostBean: HostBean) : SessionBase(hostBean), ConnectionMonitor {

    /**
     * Set true only after the shell has started; connect, the send methods and the read loop all
     * check it.
     */
    private var connected = false
    private var connection: Connection? = null
    private var session: Session? = null

    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    private var byteBuffer: ByteBuffer? = null
    private var charBuffer: CharBuffer? = null

    private var pollSubscription: Disposable? = null

    // channel conditions waited for while reading
    private val conditionMask = 30

    private val outputParser = TerminalParser()
    private val bufferSize = 4096

    /**
     * Shared by the reader thread, which appends, and the poller thread, which drains.
     */
    private val pendingOutput = java.lang.StringBuffer()

    private fun startOutputPoller() {
        val subscriber: (Long) -> Unit = { _ ->
            val output = pendingOutput.toString()
            if (!TextUtils.isEmpty(output)) {
                // Only the snapshot's length is deleted, so text appended after the snapshot
                // stays: snapshot "ab", buffer now "abc", and "c" is left for the next tick.
                pendingOutput.delete(0, output.length)
                listener?.onOutput(output)
            }
        }

        // Ticks every 500 ms on a background scheduler thread, so onOutput is not called on the
        // main thread and gets at most one batch per tick.
        pollSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe(subscriber)
    }

    private fun doConnect() {
        try {
            connectionListener?.onStateChanged(ConnectState.CONNECTING)
            connection = Connection(hostBean.ip, hostBean.port)
            // Registering this monitor is what makes connectionLost fire later.
            connection!!.addConnectionMonitor(this)

            try {
                connection!!.setCompression(false)
            } catch (e: IOException) {
                Logger.logError("Could not enable compression!", e)
            }

            // The second argument is the connect timeout, 24 * 250 = 6000 ms.
            connection!!.connect(null, 24 * 250, 0)

            val authed = connection!!.authenticateWithPassword(hostBean.userName, hostBean.pwd)
            if (authed) {
                // open a session
                session = connection!!.openSession()
                // request a pty (terminal emulation)
                session!!.requestPTY(
                    "xterm-256color",
                    80, 24, 640, 480, null
                )
                // start the shell
                session!!.startShell()
                // The session's stdin is the stream we write to, and its stdout is the one we read
                // from.
                outputStream = session!!.stdin
                inputStream = session!!.stdout

                // connected must be true before the read thread starts, or readLoop's while test
                // fails at once and the thread ends.
                connected = true
                connectionListener?.onStateChanged(ConnectState.CONNECTED)
                startReadThread()
                startOutputPoller()
            } else {
                // A rejected password throws nothing, so this path closes the connection and
                // reports failure itself.
                closeSession()
                connectionListener?.onStateChanged(ConnectState.CONNECT_FAIL)
            }
        } catch (e: IOException) {
            connected = false
            closeSession()
            e.printStackTrace()
            connectionListener?.onStateChanged(ConnectState.CONNECT_FAIL)
        }
    }

    private fun startReadThread() {
        val readThread = Thread { this.readLoop() }
        readThread.start()
    }

    private fun readLoop() {
        var numRead: Int
        val byteBuffer = java.nio.ByteBuffer.allocate(bufferSize)
        val charBuffer = java.nio.CharBuffer.allocate(bufferSize)
        this.byteBuffer = byteBuffer
        this.charBuffer = charBuffer
        val byteArray = ByteArray(bufferSize)
        val byteBufferArray = byteBuffer.array()
        val charBufferArray = charBuffer.array()
        // A limit of 0 marks the buffer empty, so the first read gets the full 4096 bytes of
        // space.
        byteBuffer.limit(0)
        val decoder = StandardCharsets.UTF_8.newDecoder()
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE)
        decoder.onMalformedInput(CodingErrorAction.REPLACE)
        var decodeResult: CoderResult? = null
        try {
            while (connected) {
                val space = byteBuffer.capacity() - byteBuffer.limit()
                // New bytes go after the current limit, behind any bytes still waiting to be
                // decoded.
                numRead = readInto(byteBufferArray, byteBuffer.arrayOffset() + byteBuffer.limit(), space)
                if (numRead > 0) {
                    byteBuffer.limit(byteBuffer.limit() + numRead)
                    synchronized(this) {
                        // With endOfInput false, an incomplete multi-byte sequence at the end
                        // stays in the buffer, before the limit, to be finished by the next read.
                        decodeResult = decoder.decode(byteBuffer, charBuffer, false)
                    }
                    if (decodeResult!!.isUnderflow) {
                        // Consumed bytes are reclaimed only when the buffer is full. Example:
                        // position 4094, limit 4096; compact moves the 2 leftover bytes to index
                        // 0, then the limit is set to 2 and the position to 0, leaving 4094 bytes
                        // free.
                        if (byteBuffer.limit() == byteBuffer.capacity()) {
                            byteBuffer.compact()
                            byteBuffer.limit(byteBuffer.position())
                            byteBuffer.position(0)
                        }
                    }
                    synchronized(this) {
                        // Only the chars decoded this round, index 0 up to the char buffer's
                        // position, are parsed.
                        outputParser.feed(charBufferArray, byteArray, 0, charBuffer.position())
                    }
                    val parsed = outputParser.takeText()
                    if (parsed != null) {
                        pendingOutput.append(parsed)
                    }
                    // Clearing resets the position to 0 so the next decode starts at the front.
                    charBuffer.clear()
                }
            }
        } catch (e: IOException) {
            // This includes the exception readInto throws when the remote end closes, which ends
            // the thread.
            Logger.logError("Problem while handling incoming data in relay thread", e)
        }
    }

    override fun connect() {
        if (!connected) {
            val connectThread = Thread { doConnect() }
            connectThread.start()
        }
    }

    override fun disconnect() {
        // The poller is stopped even when not connected, so a disconnect during an attempt still
        // cancels it.
        RxUtils.dispose(pollSubscription)
        if (connected) {
            // Clearing the flag here, before the background close, makes the read loop stop at its
            // next check.
            connected = false
            val disconnectThread = Thread { disconnectInBackground() }
            disconnectThread.start()
        }
    }

    private fun disconnectInBackground() {
        closeSession()
    }

    override fun connectionLost(e: Throwable?) {
        Logger.log(e)
        // The listener hears DIS_CONNECTED before the streams are closed.
        connectionListener?.onStateChanged(ConnectState.DIS_CONNECTED)
        closeSession()
        RxUtils.dispose(pollSubscription)
    }

    private fun closeSession() {
        connected = false
        session?.close()
        session = null
        connection?.close()
        connection = null
    }

    /**
     * The write runs on a new thread, so the caller does not wait on network I/O.
     */
    override fun sendKey(code: Int) {
        if (connected && outputStream != null) {
            val keyThread = Thread { writeByte(code) }
            keyThread.start()
        }
    }

    private fun writeByte(code: Int) {
        try {
            // OutputStream.write(int) sends only the low 8 bits; code 13 sends one byte, 13.
            outputStream?.write(code)
            outputStream?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun sendLine(input: String) {
        if (connected && outputStream != null) {
            val lineThread = Thread { writeLine(input) }
            lineThread.start()
        }
    }

    private fun writeLine(input: String) {
        // Only "\n" is added, not "\r\n".
        sendText("$input\n")
    }

    @Throws(IOException::class)
    fun readInto(array: ByteArray?, arrayOffset: Int, bytesAvailable: Int): Int {
        var nBytesRead = 0

        // After closeSession the session is null, so the reader gets 0 bytes instead of an
        // exception.
        if (session == null) return 0

        val condition = session!!.waitForCondition(conditionMask, 0)

        // data is ready on stdout
        if (condition and 4 != 0) {
            nBytesRead = inputStream!!.read(array, arrayOffset, bytesAvailable)
        }

        // data is ready on stderr
        if (condition and 8 != 0 && nBytesRead == 0) {
            nBytesRead = session!!.stderr.read(array, arrayOffset, bytesAvailable)
        }

        // the remote end has sent EOF or closed the channel
        if (condition and (16 or 2) != 0) {
            // Throwing after disconnect makes readLoop leave its loop through the IOException
            // handler.
            disconnect()
            throw IOException("Remote end closed connection")
        }

        return nBytesRead
    }

    private fun sendText(text: String) {
        try {
            if (outputStream != null) {
                outputStream!!.write(text.toByteArray(Charsets.UTF_8))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
