/*
 * Sends the bridge manage IP and mask in one request and passes either success or the failure code
 * to the view.
 */
package com.renrorex.ims.activity.router.bridge.ipset

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ManageIpBody
import network.ApiCallback

class IpSetPresenter(
    view: IpSetView,
) : BasePresenter<IpSetView>() {
    init {
        attachView(view)
    }

    fun saveIpSettings(body: ManageIpBody) {
        mRequestManager.saveManageIp(body, object : ApiCallback<BaseResponse?>() {

            override fun onSuccess(baseResponse: BaseResponse?) {
                // Each callback checks attachment first, so a response that arrives after detach
                // is dropped.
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
