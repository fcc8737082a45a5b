package speedtester

/** Results of SpeedTester, in Mbps as text such as "87.5"; errors by code. */
interface SpeedTestListener {
    fun showDownloadResult(download: String)

    fun showUploadResult(upload: String)

    /** 12 no router found, -1 the router did not answer. */
    fun showError(code: Int)

    fun onError(code: Int) = showError(code)
}
