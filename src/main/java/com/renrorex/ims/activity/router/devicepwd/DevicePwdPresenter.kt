/*
 * Fetches and saves device passwords over the network for a DevicePwdView. The view is attached at
 * construction, and each callback checks isAttachView before it touches the view.
 */
package com.renrorex.ims.activity.router.devicepwd

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.DevicePwdModify
import network.NetworkCallHelper

class DevicePwdPresenter(val mView: DevicePwdView) : BasePresenter<DevicePwdView>() {

    init {
        attachView(mView)
    }

    fun loadDevicePwdList() {
        // 参数类型自动推断，无需写类型
        NetworkCallHelper.getInstance().request(
            { api -> api.getDevicePwdManage() },
            { resp ->
                if (isAttachView()) {
                    mView.showPasswdList(resp.data)
                }
            },
            {
                // A failed list fetch reaches the view as onSaveResult(false).
                if (isAttachView()) {
                    mView.onSaveResult(false)
                }
            }
        )
    }

    fun setDevicePwd(body: DevicePwdModify) {
        // 参数类型自动推断
        NetworkCallHelper.getInstance().request(
            { api -> api.setDevicePwd(body) },
            {
                // Any successful response counts as saved, and its body is not read.
                if (isAttachView()) {
                    mView.onSaveResult(true)
                }
            },
            {
                if (isAttachView()) {
                    mView.onSaveResult(false)
                }
            }
        )
    }
}
