/*
 * Runs a traceroute on a background thread using the system ping command. One ping resolves the
 * target, then pings with a rising TTL reveal each router, and each router is pinged again to fill
 * up to three delays. start sets up state and spawns the worker; startTrace drives the hop loop
 * and reports to TracertListener; probeHop ends the loop by clearing running when a hop turns out
 * to be the target. The worker field marks the current trace, so a thread left over from an
 * earlier start makes no callbacks once it is replaced.
 */
package com.renrorex.ims.activity.tool.tracert

import android.text.TextUtils
import log.Logger
import tracert.TracertBean
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

class TracertTask {
    /**
     * Address parsed from the first ping of the target. probeHop compares hops against it and
     * shows it for the final hop.
     */
    private var resolvedIp: String? = null
    /**
     * Target as given to start. Every TTL probe pings this value, not resolvedIp.
     */
    private var targetIp: String? = null
    @Volatile
    private var running = false
    @Volatile
    private var worker: Thread? = null
    private var listener: TracertListener? = null
    /**
     * start resets this to 0 and the loop increments it before each probe, so probes run for hops
     * 1 to 30.
     */
    private var currentHop = 1
    private val starMarker: String = "*"
    private val pingTimeout = 4
    private val retryCount = 3
    private val maxHops = 30
    private val pingTag: String = "PING"
    private val fromKey: String = "From"
    private val fromKeyLower: String = "from"
    private val unreachableText: String = "Destination Host Unreachable"
    private val openParen: String = "("
    private val closeParen: String = ")"

    /**
     * Compares by identity with the thread that start launched last, so any older worker gets
     * false and stays silent.
     */
    private fun isCurrent() = Thread.currentThread() === worker

    // Text between "From "/"from " and the first ':' of the ping output
    private fun parseHopHost(s: String): String {
        val hostStart: Int
        if (s.contains(fromKey)) {
            hostStart = s.indexOf(fromKey) + fromKey.length + 1
        } else {
            if (s.contains(fromKeyLower).not()) {
                return ""
            }
            hostStart = s.indexOf(fromKeyLower) + fromKeyLower.length + 1
        }
        // The first ':' anywhere in the output marks the end of the host; output with no ':' also
        // gives "".
        val hostEnd =
            if (s.contains(":")) s.indexOf(":") else return ""
        val host = s.substring(hostStart, hostEnd)
        Logger.debug(host)
        return host
    }

    // Address in parentheses, otherwise the first dotted number group
    private fun parseAddress(s: String): String {
        var address = ""
        val addressStart: Int = if (s.contains(openParen)) {
            s.indexOf(openParen) + 1
        } else {
            -1
        }

        val addressEnd: Int = if (s.contains(closeParen)) {
            s.indexOf(closeParen)
        } else {
            -1
        }
        // When both brackets exist but ")" comes first, the result stays "" and the pattern
        // fallback is not tried.
        if (addressStart >= 0 && addressEnd >= 0) {
            if (addressStart < addressEnd) {
                address = s.substring(addressStart, addressEnd)
            }
        } else {
            val matcher = Pattern.compile("\\b\\d+.\\d+.\\d+.\\d+\\b").matcher(s)
            if (matcher.find()) {
                address = matcher.group()
            }
        }
        return address
    }

    // First "x.y ms" value, cut to whole milliseconds
    private fun parseDelay(s: String): String {
        // For "time=12.7 ms" the match is "12.7 ms", which becomes "12 ms". With no match, the
        // delay slot gets the "*" marker.
        val matcher = Pattern.compile("\\b\\d+.\\d+\\s*ms\\b").matcher(s)
        if (matcher.find()) {
            val group = matcher.group()
            if (group.contains(".")) {
                return group.substring(0, group.indexOf(".")).plus(" ms")
            }
            return group
        }
        return starMarker
    }


    private fun startTrace(targetIp: String) {

        val resolved = pingTarget(targetIp)
        // A failed or empty resolve reports ("", false) and skips the hop loop entirely.
        if (resolved.isNullOrEmpty()) {
            if (isCurrent()) listener?.onTargetResolved("", false)
        } else {
            if (isCurrent()) listener?.onTargetResolved(resolved, true)
            // The check and the increment hold the same monitor as the synchronized start, so a
            // restart cannot reset currentHop between the test and the increment.
            while (synchronized(this) {
                    (currentHop < maxHops && running && isCurrent()).also { if (it) currentHop++ }
                }) {
                val bean = probeHop(currentHop)
                if (isCurrent()) listener?.onHopResult(bean)
            }
            // True when the loop ended before hop 30, e.g. the target answered at hop 8 and
            // probeHop cleared running. Reaching hop 30 gives false.
            if (isCurrent()) listener?.onTraceFinished(currentHop < maxHops)
        }
        // While this is still the current trace, clears running and the listener, so start can run again.
        if (isCurrent()) stop()
    }

    private fun runCommand(s: String): String {
        return runCommand(s.trim().split(Regex("\\s+")).toTypedArray())
    }

    /**
     * Runs the command without a shell and waits for it to exit. It then logs any stderr bytes
     * already available and returns stdout with each line ended by "\n". An IO or interrupt
     * failure returns "".
     */
    private fun runCommand(command: Array<String>): String {
        var sbResult = ""
        try {
            Logger.debug(command.joinToString(" "))
            val process = Runtime.getRuntime().exec(command)
            process.waitFor()

            val errorStream = process.errorStream
            val available = errorStream.available()
            if (available > 0) {
                val bytes = ByteArray(available)
                errorStream.read(bytes)
                Logger.debug("Command error ${String(bytes)}")
            }
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            val sb = StringBuilder()
            while (true) {
                val readLine = bufferedReader.readLine() ?: break
                sb.append(readLine).append("\n")
            }
            process.destroy()
            if (TextUtils.isEmpty(sb.toString())) {
                Logger.error("ping: sbResult == null")
            }
            sbResult = sb.toString()
            Logger.debug(sbResult)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return sbResult
    }


    /**
     * Sends two pings with a 4 second wait, and "--" ends ping's options so the host is never read
     * as one. Returns null on empty output or an unreachable reply; otherwise returns
     * parseAddress's result, which may be "" and then counts as unresolved in startTrace.
     */
    private fun pingTarget(s: String): String? {
        val output = runCommand(arrayOf("ping", "-c", "2", "-W", pingTimeout.toString(), "--", s))
        return if (TextUtils.isEmpty(output) || output.contains(unreachableText)) {
            null
        } else {
            parseAddress(output).also { if (isCurrent()) resolvedIp = it }.also {
                Logger.debug(it)
            }
        }
    }


    /**
     * Returns a bean of "*" markers when the TTL ping gives no output or no host after
     * "From"/"from".
     */
    private fun probeHop(hop: Int): TracertBean {
        val bean = TracertBean(hop, starMarker, starMarker, starMarker, starMarker)
        // The reply to a ping limited to this TTL comes from the router at this hop
        val output = runCommand(
            arrayOf(
                "ping", "-c", "1", "-W", pingTimeout.toString(),
                "-t", hop.toString(), "--", targetIp.toString()
            )
        )
        if (TextUtils.isEmpty(output)) return bean
        val hopHost = parseHopHost(output)
        if (TextUtils.isEmpty(hopHost)) return bean

        // A reply of the form "name (address)" is reduced to the address inside the brackets, and
        // that address is pinged for the delays.
        val host = if (hopHost.contains(openParen) && hopHost.contains(closeParen)) {
            hopHost.substring(
                hopHost.indexOf(openParen) + 1, hopHost.indexOf(
                    closeParen
                )
            )
        } else {
            hopHost
        }
        val command = arrayOf("ping", "-c", "1", "-W", pingTimeout.toString(), "--", host)
        var firstDelay = starMarker
        var secondDelay: String = firstDelay
        var thirdDelay: String = secondDelay
        // Indices 0, 1 and 2 each fill one delay slot from a fresh single ping. A slot whose ping
        // printed nothing keeps "*".
        for (index in 0..retryCount) {
            val info: String = runCommand(command)
            if (info.isNotEmpty()) {
                when (index) {
                    0 -> firstDelay = parseDelay(info)
                    1 -> secondDelay = parseDelay(info)
                    2 -> thirdDelay = parseDelay(info)
                }
            }

        }
        val address = parseAddress(output)
        // This hop is the target itself: the trace ends here
        if (hopHost == resolvedIp || address == hopHost || host == address) {
            // Ends the hop loop after this hop; only the current worker may do so.
            if (isCurrent()) running = false
            return TracertBean(bean.hop, resolvedIp!!, firstDelay, secondDelay, thirdDelay)
        }

        return TracertBean(bean.hop, hopHost, firstDelay, secondDelay, thirdDelay)
    }

    /**
     * Ignored while a trace is running. worker is set before the thread starts, so the thread's
     * first isCurrent check already matches itself.
     */
    @Synchronized
    fun start(targetIp: String, listener: TracertListener) {
        if (running) return
        this.listener = listener
        currentHop = 0
        running = true
        this.targetIp = targetIp
        val thread = Thread {
            startTrace(targetIp)
        }
        worker = thread
        thread.start()
    }

    /**
     * Not synchronized. The worker notices at its next loop check, and with the listener cleared
     * its later callbacks do nothing.
     */
    fun stop() {
        running = false
        listener = null
    }

    /**
     * All three methods are called on the worker thread, not the main thread.
     */
    interface TracertListener {
        fun onTraceFinished(finished: Boolean)
        fun onTargetResolved(targetIp: String, resolved: Boolean)
        fun onHopResult(hop: TracertBean)
    }


}
