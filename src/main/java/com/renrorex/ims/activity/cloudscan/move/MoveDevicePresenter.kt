/*
 * Sends device move requests through the request manager from BasePresenter and reports success to
 * the MoveDeviceView attached at construction. Each method passes its prepared body with a
 * callback. On success it notifies the view only while it is still attached, so a screen that has
 * been closed gets no callback.
 */
package com.renrorex.ims.activity.cloudscan.move

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.MoveAccountBody
import com.renrorex.ims.network.bean.MoveProjectBody
import network.ApiCallback

class MoveDevicePresenter(private val iDeviceMove: MoveDeviceView): BasePresenter<MoveDeviceView>() {
    init {
        attachView(iDeviceMove)
    }

    fun moveAccount(body: MoveAccountBody) {
        mRequestManager.moveAccount(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {

            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    view.onMoveAccountSuccess()
                }
            }
        })
    }

    fun moveProject(body: MoveProjectBody) {
        mRequestManager.moveProject(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {

            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    view.onMoveProjectSuccess()
                }
            }
        })
    }
}
