package upload

import com.renrorex.ims.network.bean.AccessDurationBody

/** What UploadManager reports back to the service that owns the records. */
interface UploadCallback {
    /** newState: the server took the last upload (true) or did not (false); called on change only. */
    fun onUploadStateChanged(newState: Boolean)

    /** index: the failure code of the upload. */
    fun onUploadAccessFailed(index: Int)

    /** body: the upload the server took. */
    fun clearUploadedAccess(body: AccessDurationBody)

    fun onUploadStartupsFailed(index: Int)

    fun clearUploadedStartups()
}
