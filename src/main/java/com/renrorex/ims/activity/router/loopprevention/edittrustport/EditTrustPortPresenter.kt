/*
 * Sends the two requests this screen needs through mRequestManager: reading the switch config by
 * serial number and saving the loop config. Each callback passes its result or error code to the
 * view, but only while a view is attached.
 */
package com.renrorex.ims.activity.router.loopprevention.edittrustport

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.LoopConfigBody
import com.renrorex.ims.network.bean.router.SwitchConfigBean
import network.ApiCallback

class EditTrustPortPresenter(private val activity: EditTrustPortView) : BasePresenter<EditTrustPortView>() {
    init {
        attachView(activity)
    }

    fun loadSwitchConfig(sn: String) {
        mRequestManager.getSwitchConfig(sn, object : ApiCallback<SwitchConfigBean>() {
            override fun onSuccess(result: SwitchConfigBean) {
                // When no view is attached, a late response is dropped.
                if (isAttachView()) {
                    view.showSwitchConfig(result)
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView()) {
                    view.onGetSwitchConfigFailed(code)
                }
            }
        })
    }

    fun saveLoopConfig(body: LoopConfigBody) {
        mRequestManager.setLoopConfig(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (isAttachView()) {
                    view.onSaveConfigFailed(code)
                }
            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView()) {
                    view.onSaveConfigSuccess()
                }
            }

        })
    }
}
