/*
 * Chains two requests: the project's device list, then the local Wi-Fi of those devices by SN. The
 * loading dialog opened at the start is dismissed on every end of the chain, and a failure at
 * either step reaches the view as the same getLocalWifiFailed.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.DevSnList
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.response.MaintainListResp
import network.ApiCallback

/** Loads the networks set locally on the project's devices and clears them. */
class WifiManageLocalPresenter(view: IWifiManageLocal) : BasePresenter<IWifiManageLocal>() {
    init {
        attachView(view)
    }

    fun getLocalWifi() {
        view?.showLoadingDialog()
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(devices: MaintainListResp) {
                // Only the SNs from the maintain list are sent, and this second request starts
                // only after the first succeeds.
                mRequestManager.getLocalWifiList(DevSnList(devices.result.map { it.sn }), object : ApiCallback<LocalWifiList>() {
                    override fun onSuccess(result: LocalWifiList) {
                        view?.dismissLoadingDialog()
                        view?.getLocalWifiSuccess(result)
                    }

                    override fun onFailure(code: Int) {
                        view?.dismissLoadingDialog()
                        view?.getLocalWifiFailed(code)
                    }
                })
            }

            override fun onFailure(code: Int) {
                view?.dismissLoadingDialog()
                view?.getLocalWifiFailed(code)
            }
        })
    }

    fun clearLocal(body: ClearLocalBean) {
        view?.showLoadingDialog()
        // Same pattern for clearing: the dialog goes up, then is dismissed before either result
        // reaches the view.
        mRequestManager.clearLocalWifi(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.dismissLoadingDialog()
                view?.clearLocalSuccess()
            }

            override fun onFailure(code: Int) {
                view?.dismissLoadingDialog()
                view?.clearLocalFailed(code)
            }
        })
    }
}
