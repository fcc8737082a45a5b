/*
 * Connects on a background thread, then reads the socket until end of stream or an error,
 * splitting telnet commands from text. Command bytes are dropped or answered. Complete UTF-8 text
 * goes through a TerminalParser, and any text it returns goes to the output listener. Outgoing
 * bytes go through a single-thread executor, so writes keep their order and never run on the
 * caller's thread. Closing the socket in disconnect also ends the read loop.
 */
package com.renrorex.ims.activity.tool.telnet

import com.renrorex.ims.activity.tool.cmd.ConnectState
import com.renrorex.ims.activity.tool.cmd.HostBean
import log.Logger
import ssh.TerminalParser
import terminal.SessionBase
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * Telnet over a plain socket. The server may echo and suppress go-ahead; every other option it
 * offers or asks for is refused.
 */
class TelnetSession(hostBean: HostBean) : SessionBase(hostBean) {
    /**
     * Set only after a successful connect and cleared by disconnect; while it is null, send drops
     * its data.
     */
    @Volatile
    private var socket: Socket? = null
    private val parser = TerminalParser()
    private var writer = Executors.newSingleThreadExecutor()

    override fun connect() {
        if (socket == null) {
            // disconnect shuts the executor down, so a reconnect needs a new one before anything
            // can be sent.
            if (writer.isShutdown) writer = Executors.newSingleThreadExecutor()
            Thread { run() }.start()
        }
    }

    private fun run() {
        connectionListener?.onStateChanged(ConnectState.CONNECTING)
        val s = Socket()
        try {
            // Gives up after 6000 ms; on failure only CONNECT_FAIL is reported and socket stays
            // null.
            s.connect(InetSocketAddress(hostBean.ip, hostBean.port), 6000)
        } catch (e: IOException) {
            connectionListener?.onStateChanged(ConnectState.CONNECT_FAIL)
            return
        }
        socket = s
        connectionListener?.onStateChanged(ConnectState.CONNECTED)
        try {
            readLoop(s.getInputStream(), s.getOutputStream())
        } catch (e: IOException) {
            Logger.log(e)
        }
        // Reached on end of stream and on a read error alike, so both end as DIS_CONNECTED.
        disconnect()
        connectionListener?.onStateChanged(ConnectState.DIS_CONNECTED)
    }

    private fun readLoop(input: InputStream, out: OutputStream) {
        val buf = ByteArray(4096)
        val data = ByteArrayOutputStream()
        // 0 data; IAC after 255; WILL..DONT waiting for the option; SB inside a subnegotiation
        // and SB_IAC after 255 there
        var mode = 0
        while (true) {
            val n = input.read(buf)
            if (n < 0) return
            for (i in 0 until n) {
                val b = buf[i].toInt() and 0xff
                mode = when (mode) {
                    // Example: 255 251 1 is IAC WILL ECHO; 255 moves to IAC, 251 becomes the mode,
                    // and 1 goes to answer with that verb, which replies 255 253 1. A doubled 255
                    // is a literal data byte.
                    0 -> if (b == IAC) IAC else 0.also { data.write(b) }
                    IAC -> when (b) {
                        IAC -> 0.also { data.write(b) }
                        in SB..DONT -> b
                        else -> 0
                    }
                    SB -> if (b == IAC) SB_IAC else SB
                    SB_IAC -> if (b == SE) 0 else SB
                    else -> 0.also { answer(out, mode, b) }
                }
            }
            val all = data.toByteArray()
            data.reset()
            // A UTF-8 character split across two reads is held back: a buffer ending in 0xE2 0x82
            // gives end = size - 2, so those two bytes wait in data for the next read.
            val end = completeLength(all)
            data.write(all, end, all.size - end)
            val bytes = all.copyOf(end)
            val chars = String(bytes, Charsets.UTF_8).toCharArray()
            parser.feed(chars, bytes, 0, chars.size)
            parser.takeText()?.let { listener?.onOutput(it) }
        }
    }

    private fun completeLength(b: ByteArray): Int {
        var i = b.size - 1
        var k = 0
        // Steps back over at most three continuation bytes (10xxxxxx) to find the lead byte.
        while (i >= 0 && k < 3 && (b[i].toInt() and 0xC0) == 0x80) { i--; k++ }
        if (i < 0) return b.size
        val lead = b[i].toInt() and 0xff
        // The lead byte's high bits give the sequence length; an ASCII or stray byte counts as 1,
        // so nothing is held back.
        val need = when { lead >= 0xF0 -> 4; lead >= 0xE0 -> 3; lead >= 0xC0 -> 2; else -> 1 }
        return if (b.size - i < need) i else b.size
    }

    private fun answer(out: OutputStream, verb: Int, option: Int) {
        // WONT and DONT from the server fall to the else branch and get no reply.
        val reply = when (verb) {
            WILL -> if (option == ECHO || option == SGA) DO else DONT
            DO -> WONT
            else -> return
        }
        out.write(byteArrayOf(IAC.toByte(), reply.toByte(), option.toByte()))
        out.flush()
    }

    override fun disconnect() {
        val s = socket
        socket = null
        writer.shutdown()
        try {
            s?.close()
        } catch (e: IOException) {
            Logger.log(e)
        }
    }

    override fun sendKey(code: Int) {
        send(byteArrayOf(code.toByte()))
    }

    override fun sendLine(input: String) {
        send("$input\r\n".toByteArray(Charsets.UTF_8))
    }

    private fun send(bytes: ByteArray) {
        val s = socket ?: return
        writer.execute {
            try {
                s.getOutputStream().write(bytes)
                s.getOutputStream().flush()
            } catch (e: IOException) {
                Logger.log(e)
            }
        }
    }

    private companion object {
        const val IAC = 255
        const val DONT = 254
        const val DO = 253
        const val WONT = 252
        const val WILL = 251
        const val SB = 250
        const val SE = 240
        /**
         * -1 lies outside the byte range 0..255, so this state never equals a byte or verb value.
         */
        const val SB_IAC = -1
        const val ECHO = 1
        const val SGA = 3
    }
}
