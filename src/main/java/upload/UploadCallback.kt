package upload

/** What UploadManager reports back to the service that owns the records. */
interface UploadCallback {
    /** newState: the server took the last upload (true) or did not (false); called on change only. */
    fun onUploadStateChanged(newState: Boolean)

    /** index: the failure code of the upload. */
    fun onUploadAccessFailed(index: Int)

    fun clearUploadedAccess()

    fun onUploadStartupsFailed(index: Int)

    fun clearUploadedStartups()
}
