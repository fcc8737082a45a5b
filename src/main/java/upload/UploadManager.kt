/*
 * Sends access-duration and startup records through the shared RequestManager while the enabled
 * flag is set. Each answer first updates the reachability flag and then goes to the callback,
 * which clears rows on success or gets the failure code.
 */
package upload

import com.renrorex.ims.network.bean.AccessDurationBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.StartupsBody
import com.renrorex.ims.network.retrofit.RequestManager
import network.ApiCallback

/**
 * Sends usage records to the cloud while enabled. A taken upload has its rows cleared through the
 * callback; every answer also tells whether the server is reachable.
 */
class UploadManager(private val callback: UploadCallback) {

    private var enabled = true

    /**
     * Null until the first answer arrives, so that first answer, success or failure, always
     * reaches onUploadStateChanged.
     */
    private var online: Boolean? = null

    fun setUploadEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun uploadAccess(body: AccessDurationBody) {
        // A disabled manager drops the body without any callback, so nothing is cleared or
        // reported.
        if (!enabled) return
        RequestManager.getInstance().uploadAccessDuration(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                setOnline(true)
                callback.clearUploadedAccess(body)
            }

            override fun onFailure(code: Int) {
                setOnline(false)
                callback.onUploadAccessFailed(code)
            }
        })
    }

    fun uploadStartups(body: StartupsBody) {
        if (!enabled) return
        RequestManager.getInstance().uploadStartups(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                setOnline(true)
                callback.clearUploadedStartups()
            }

            override fun onFailure(code: Int) {
                setOnline(false)
                callback.onUploadStartupsFailed(code)
            }
        })
    }

    private fun setOnline(state: Boolean) {
        // Reports only changes: two failures in a row give a single false, and a later success
        // gives a single true.
        if (online != state) {
            online = state
            callback.onUploadStateChanged(state)
        }
    }
}
