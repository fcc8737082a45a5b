/*
 * Presenter for an AutoFindView that fetches the device notification list each time it resumes. It
 * passes the list to the view, or null when the request fails. The view is attached in init, and
 * both callbacks check that a view is still attached before using it. requestPage sends a paged
 * request whose callbacks do nothing.
 */
package com.renrorex.ims.activity.adddevice

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.DeviceNotifyBean
import com.renrorex.ims.network.retrofit.RequestManager
import network.ApiCallback

class SupportDevPresenter(view: AutoFindView) : BasePresenter<AutoFindView?>() {

    override fun onResume() {
        super.onResume()
        loadDeviceNotify()
    }

    private fun loadDeviceNotify() {
        mRequestManager.getDeviceNotify(object : ApiCallback<DeviceNotifyBean>() {
            override fun onSuccess(result: DeviceNotifyBean) {
                if (view != null) {
                    view!!.showDevices(result.deviceNotifyList)
                }
            }

            override fun onFailure(e: Int) {
                if (view != null) {
                    view!!.showDevices(null)
                }
            }
        })
    }

    fun requestPage(totalCnt: Int, pageSize: Int) {
        RequestManager.getInstance()
            .enterProject2(totalCnt, pageSize, object : ApiCallback<BaseResponse>(true) {
                override fun onSuccess(result: BaseResponse) {
                }

                override fun onFailure(e: Int) {
                }
            })
    }

    init {
        attachView(view)
    }
}
