/*
 * Runs one throughput test at a time on a background thread against the router address and reports
 * Mbps as text through the listener. Router, client address and direction are read when a test
 * starts, so they must be set before startRefreshingTest or startSingleTest, and starting stops
 * any earlier worker first. Stopping works by interrupt: the measuring loops and report check the
 * flag, so a stopped test posts nothing more.
 */
package speedtester

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Measures the Wi-Fi throughput between the phone and the router: a download reads
 * http://<router>/speedtest/download, an upload streams to http://<router>/speedtest/upload.
 * The refreshing test reports the rate every second until stop(); the single test reports the
 * average of five seconds once. Results arrive on the main thread.
 */
class SpeedTester private constructor() {
    companion object {
        private val instance = SpeedTester()

        @JvmStatic
        fun getInstance() = instance

        private const val WINDOW_MS = 1000L
        private const val SINGLE_MS = 5000L
    }

    private val main = Handler(Looper.getMainLooper())
    private var listener: SpeedTestListener? = null
    private var routerIp = ""
    private var localIp = ""
    private var upload = false
    @Volatile
    private var worker: Thread? = null

    fun setListener(listener: SpeedTestListener) {
        this.listener = listener
    }

    fun setRouterIp(ip: String) {
        routerIp = ip
    }

    /** The phone's own address; kept for the router's log of who tested. */
    fun setLocalIp(ip: String?) {
        localIp = ip ?: ""
    }

    /** Upload instead of download for the next test. */
    fun setUpload(upload: Boolean) {
        this.upload = upload
    }

    fun startRefreshingTest() = start(false)

    fun startSingleTest() = start(true)

    fun stop() {
        worker?.interrupt()
        worker = null
    }

    fun release() {
        stop()
        // Dropping the listener also silences any result already posted to the main thread.
        listener = null
    }

    private fun start(single: Boolean) {
        stop()
        // The direction is copied at start, so setUpload during a test affects only the next one.
        val up = upload
        val url = "http://$routerIp/speedtest/" + (if (up) "upload" else "download") + "?client=$localIp"
        val thread = Thread {
            try {
                if (single) {
                    report(up, measure(url, up, SINGLE_MS))
                } else {
                    // Each window opens a fresh connection and reports once a second until stop
                    // interrupts the thread.
                    while (!Thread.currentThread().isInterrupted) {
                        report(up, measure(url, up, WINDOW_MS))
                    }
                }
            } catch (e: IOException) {
                // An IOException after stop is dropped; any other is reported as -1 on the main
                // thread.
                if (!Thread.currentThread().isInterrupted) {
                    main.post { listener?.onError(-1) }
                }
            }
        }
        worker = thread
        thread.start()
    }

    /** Bytes moved during [ms], as megabits per second. */
    private fun measure(url: String, up: Boolean, ms: Long): Double {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        val buffer = ByteArray(16 * 1024)
        var bytes = 0L
        val start = System.currentTimeMillis()
        try {
            if (up) {
                connection.doOutput = true
                connection.setChunkedStreamingMode(buffer.size)
                connection.outputStream.use { out ->
                    while (System.currentTimeMillis() - start < ms && !Thread.currentThread().isInterrupted) {
                        out.write(buffer)
                        bytes += buffer.size
                    }
                }
                // Reading the response code completes the upload request before the connection
                // closes.
                connection.responseCode
            } else {
                connection.inputStream.use { input ->
                    while (System.currentTimeMillis() - start < ms && !Thread.currentThread().isInterrupted) {
                        val n = input.read(buffer)
                        // A download the router ends early closes the window with the bytes read
                        // so far.
                        if (n < 0) break
                        bytes += n
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        // Elapsed time is kept at least 1 ms to avoid dividing by zero. Example: 2,500,000 bytes
        // in 1000 ms are 20,000,000 bits over 1 s, so 20.0 Mbps.
        val seconds = (System.currentTimeMillis() - start).coerceAtLeast(1) / 1000.0
        return bytes * 8 / seconds / 1_000_000
    }

    private fun report(up: Boolean, mbps: Double) {
        if (Thread.currentThread().isInterrupted) return
        // Locale.US keeps a dot as the decimal sign whatever the phone's language.
        val text = String.format(Locale.US, "%.1f", mbps)
        main.post { if (up) listener?.showUploadResult(text) else listener?.showDownloadResult(text) }
    }
}
