/*
 * Loads the current Wi-Fi name and password for display, and submits new ones only after the
 * guide-done request succeeds, reporting a single true or false result to the view. The
 * presenter's type parameter is LoadingView, so calls that are specific to WifiSetupView go
 * through the separately kept view field.
 */
package com.renrorex.ims.activity.setup

import network.ApiCallback
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.WlanInfo
import log.Logger

class WifiSetupPresenter(mView: WifiSetupView) : BasePresenter<LoadingView>() {

    val view: WifiSetupView = mView

    init {
        attachView(mView)
        loadWlanInfo()
    }

    private fun loadWlanInfo() {
        mRequestManager.getWlanInfo(object : ApiCallback<WlanInfo?>(true) {
            override fun onFailure(code: Int) {}
            override fun onSuccess(info: WlanInfo?) {
                if (info != null && isAttachView) {
                    view.showWifiSettings(info.ssid, info.pass)
                }
            }
        })
    }

    fun notifyGuideShown() {
        // Fire-and-forget: EmptyCallback drops both the success and the failure outcome.
        mRequestManager.setGuideDone2(0, EmptyCallback())
    }

    /**
     * Expects info as SSID, password and web password; it is only read once the guide-done call
     * succeeds, and a failure at either step gives showWifiSubmitResult(false).
     */
    fun markGuideDone(info: Array<String>) {
        mRequestManager.postGuideDone(object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                Logger.log("rowan ----------> setGuideDone error = $code")
                if (isAttachView) {
                    view.showWifiSubmitResult(false)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                submitWifi(info)
            }
        })
    }

    private fun submitWifi(ss: Array<String>) {
        // Indices 0 to 2 are read, so an array shorter than three throws here.
        val params = HashMap<String, String?>()
        params["ssid"] = ss[0]
        params["pass"] = ss[1]
        params["webpass"] = ss[2]
        mRequestManager.postWifiSettings(params, object : ApiCallback<BaseResponse?>() {
            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showWifiSubmitResult(false)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                if (isAttachView) {
                    view.showWifiSubmitResult(true)
                }
            }
        })
    }

    class EmptyCallback : ApiCallback<BaseResponse?>(false) {
        override fun onFailure(code: Int) {}
        override fun onSuccess(response: BaseResponse?) {}
    }
}
