package com.renrorex.ims.activity.cloudscan.move

import com.renrorex.ims.R
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.MoveAccountBody
import com.renrorex.ims.network.bean.MoveProjectBody
import com.renrorex.ims.widget.ToastUtils2
import network.ApiCallback

/**
 * The view is attached at construction, so results can be delivered right away.
 */
class MoveDevicePresenter(private val iDeviceMove: MoveDeviceView): BasePresenter<MoveDeviceView>() {
    init {
        attachView(iDeviceMove)
    }

    fun moveAccount(body: MoveAccountBody) {
        mRequestManager.moveAccount(body, object : ApiCallback<BaseResponse>() {
            // A failure the dispatcher has not shown yet is told with the common error toast.
            override fun onFailure(code: Int) {
                if (!ErrorCode.isHandled(code)) ToastUtils2.showToast(R.string.common_error_hint)
            }

            override fun onSuccess(result: BaseResponse) {
                // The result is discarded if the view has been detached in the meantime.
                if (isAttachView) {
                    view.onMoveAccountSuccess()
                }
            }
        })
    }

    fun moveProject(body: MoveProjectBody) {
        mRequestManager.moveProject(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (!ErrorCode.isHandled(code)) ToastUtils2.showToast(R.string.common_error_hint)
            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    view.onMoveProjectSuccess()
                }
            }
        })
    }
}
