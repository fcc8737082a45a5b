package com.renrorex.ims.activity.cloudscan

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.DeviceCheckResp

/**
 * Results of RemoteScanPresenter. The scan screen and the result screen share the presenter and
 * each overrides the callbacks it handles, so every callback has an empty default.
 */
interface RemoteScanView : LoadingView {
    fun onResetState() {}

    fun onSupportListLoaded(v: AllSupportResponse?) {}

    fun onAllSupportLoaded(response: AllSupportResponse?) {}

    /** The device check found nothing against the device; checkCode is 0, or a transport error. */
    fun navigateAfterCheck(resCode: Int) {}

    fun onDeviceCheckPassed(checkCode: Int) {}

    /** The device is bound elsewhere or cannot be added now (codes 147, 166, 174, 5002). */
    fun showCheckBindResult(resp: DeviceCheckResp) {}

    fun onCheckBindResult(resp: DeviceCheckResp) {}

    /** Any other code from the device check, or the failure of the remote add. */
    fun showErrorCode(resCode: Int) {}

    fun onCheckError(errorCode: Int) {}

    fun onAddSuccess() {}
}
