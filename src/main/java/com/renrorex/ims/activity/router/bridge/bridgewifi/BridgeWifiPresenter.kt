/*
 * Sends the bridge Wi-Fi settings in one request and passes either success or the failure code to
 * the view.
 */
package com.renrorex.ims.activity.router.bridge.bridgewifi

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.BridgeWifiBody
import network.ApiCallback

class BridgeWifiPresenter(
    view: BridgeWifiView,
) : BasePresenter<BridgeWifiView>() {
    init {
        attachView(view)
    }

    fun saveWifiSettings(body: BridgeWifiBody) {
        mRequestManager.saveBridgeWifi(body, object : ApiCallback<BaseResponse?>() {
            override fun onSuccess(baseResponse: BaseResponse?) {
                // Reports only while a view is attached, so a late response never reaches a
                // detached view.
                if (isAttachView) {
                    view.setSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showError(code)
                }
            }
        })
    }
}
