package listener

/** Told whether the cloud server answers (true) or not (false). */
fun interface ConnectListener {
    fun onConnectChanged(connected: Boolean)
}
