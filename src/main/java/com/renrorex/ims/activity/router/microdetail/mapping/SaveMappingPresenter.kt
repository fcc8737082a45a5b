/*
 * Sends one gateway config body and reports success or the failure code to an attached
 * SaveMappingView. Unlike PortMappingPresenter, it reloads nothing afterwards, and a detached view
 * gets no result.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.GatewayConfigBody
import network.ApiCallback

class SaveMappingPresenter(view: SaveMappingView) : BasePresenter<SaveMappingView>() {

    init {
        attachView(view)
    }

    fun save(body: GatewayConfigBody) {
        mRequestManager.setGatewayConfig(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (isAttachView) view.onSaveFailed(code)
            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) view.onSaveSuccess()
            }
        })
    }
}
