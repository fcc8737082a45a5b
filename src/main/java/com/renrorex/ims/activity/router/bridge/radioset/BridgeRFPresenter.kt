/*
 * Sends this bridge's radio requests and hands each outcome to BridgeRFView, checking isAttachView
 * first so nothing reaches a detached view.
 */
package com.renrorex.ims.activity.router.bridge.radioset

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.BridgeRfBody
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RadioChannelBean
import network.ApiCallback

/**
 * Attaches the view in the constructor, so it must exist before any request is made.
 */
class BridgeRFPresenter(
    view: BridgeRFView,
) : BasePresenter<BridgeRFView>() {
    init {
        attachView(view)
    }

    /**
     * Loads the widths, channels and power range the bridge supports.
     */
    fun getChannelInfo(sn: String) {
        mRequestManager.requestRadioChannel(ProjectInfoBody(sn, null), object : ApiCallback<RadioChannelBean?>() {
            override fun onSuccess(data: RadioChannelBean?) {
                // A null channel plan calls neither onDataLoaded nor onChannelFailed, so the view
                // gets no callback at all.
                if (isAttachView && data != null) {
                    view.onDataLoaded(data)
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.onChannelFailed(code)
                }
            }
        })
    }

    fun setBridgeRf(body: BridgeRfBody) {
        mRequestManager.setBridgeRadioRule(body, object : ApiCallback<BaseResponse?>() {
            // Success is reported without reading the response; only the failure path carries a
            // code.
            override fun onSuccess(baseResponse: BaseResponse?) {
                if (isAttachView) {
                    view.setSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.onConfigFailed(code)
                }
            }
        })
    }
}
