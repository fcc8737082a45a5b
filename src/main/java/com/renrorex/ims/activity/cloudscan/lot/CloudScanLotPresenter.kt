/*
 * Sends the cloud-scan lot requests through the presenter's request manager and passes each result
 * to the attached CloudScanLotView. Every callback checks isAttachView() before it touches the
 * view, so a reply that arrives after the view is detached is dropped. addDevice never shows its
 * own response: on success, and on failure code 167, it calls refreshAll, and the view then gets
 * the full result list. sendLotRequest sends enterProject2 with a callback that ignores both
 * outcomes.
 */
package com.renrorex.ims.activity.cloudscan.lot

import app.util.ErrorDispatcher
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.RemoteAddBean
import com.renrorex.ims.network.bean.RemoteAllResult
import com.renrorex.ims.network.bean.RemoteLotCheckBean
import com.renrorex.ims.network.bean.RemoteLotCheckResp
import com.renrorex.ims.network.bean.account.CloudCodeResponse
import com.renrorex.ims.network.retrofit.RequestManager
import network.ApiCallback

class CloudScanLotPresenter(private var iRemoteLot: CloudScanLotView) :
    BasePresenter<CloudScanLotView>() {
    init {
        attachView(iRemoteLot)
    }

    /**
     * Only success matters here: the CloudCodeResponse body is never read, and success is reported
     * through onCloudCodeVerified.
     */
    fun queryCloudCode() {
        mRequestManager.pingNetwork2(object : ApiCallback<CloudCodeResponse?>(true) {
            override fun onSuccess(response: CloudCodeResponse?) {
                if (isAttachView()) {
                    view.onCloudCodeVerified()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView()) {
                    // Codes 69 and 70 go to ErrorDispatcher and skip the view; every other failure
                    // code shows the generic network error.
                    if (code == 69 || code == 70) {
                        ErrorDispatcher.handleErrorCode(code)
                    } else {
                        view.showNetworkError()
                    }
                }
            }
        })
    }

    fun checkLot(body: RemoteLotCheckBean) {
        mRequestManager.checkRemoteLot(body, object : ApiCallback<RemoteLotCheckResp?>() {
            override fun onSuccess(resp: RemoteLotCheckResp?) {
                if (isAttachView()) {
                    view.showLotCheckResult(resp!!)
                }
            }

            override fun onFailure(code: Int) {
                // Codes that ErrorCode.isCommonError accepts are not passed to showError here.
                if (isAttachView() && !ErrorCode.isCommonError(code)) {
                    view.showError(code)
                }
            }
        })
    }

    fun addDevice(body: RemoteAddBean) {
        mRequestManager.doRemoteAdd2(body, object : ApiCallback<BaseResponse?>(true) {
            override fun onSuccess(response: BaseResponse?) {
                refreshAll()
            }

            override fun onFailure(code: Int) {
                if (isAttachView() && !ErrorCode.isCommonError(code)) {
                    // Code 167 is handled like success: the list is refreshed and no error is
                    // shown.
                    if (code == 167) {
                        refreshAll()
                    } else {
                        view.showError(code)
                    }
                }
            }
        })
    }

    /**
     * Uses RequestManager.getInstance() instead of mRequestManager, and its result never reaches
     * the view.
     */
    fun sendLotRequest(projectId: Int, type: Int) {
        RequestManager.getInstance().enterProject2(
            projectId,
            type,
            EmptyResponseCallback()
        )
    }

    /**
     * Callback whose onSuccess and onFailure both do nothing, for requests whose outcome is
     * ignored.
     */
    class EmptyResponseCallback : ApiCallback<BaseResponse>() {
        override fun onSuccess(result: BaseResponse) {
        }

        override fun onFailure(code: Int) {
        }
    }

    /**
     * Unlike checkLot and addDevice, this passes every failure code to showError, including codes
     * that isCommonError accepts.
     */
    fun refreshAll() {
        mRequestManager.getRemoteAddResult2(object : ApiCallback<RemoteAllResult>(true) {
            override fun onSuccess(result: RemoteAllResult) {
                if (isAttachView()) {
                    view.showAllResult(result)
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView()) {
                    view.showError(code)
                }
            }
        })
    }

}
