package com.renrorex.ims.activity.devicenotify

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.DevSnList
import com.renrorex.ims.network.bean.DeviceNotifyBean
import com.renrorex.ims.network.bean.LocalWifiList
import network.ApiCallback

/**
 * Devices waiting in the cloud: the list, adding the selected ones to the project, and the check
 * and clearing of their own Wi-Fi configuration before they join.
 */
class DeviceNotifyPresenter(view: DeviceNotifyView) : BasePresenter<DeviceNotifyView>() {

    init {
        attachView(view)
    }

    fun requestData() {
        mRequestManager.getDeviceNotify(object : ApiCallback<DeviceNotifyBean>() {
            override fun onSuccess(result: DeviceNotifyBean) {
                view?.showDeviceList(result.deviceNotifyList ?: emptyList())
            }

            override fun onFailure(code: Int) {
                view?.hideLoading()
            }
        })
    }

    fun addDevToProject(projectId: Int, snList: List<AddDevToProjectBody.SnModelBean>) {
        mRequestManager.addDeviceToProject2(projectId, snList, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onConfirmAdd()
            }

            override fun onFailure(code: Int) {
                view?.onCancelAdd(code)
            }
        })
    }

    /**
     * Reads the Wi-Fi the selected devices hold; a device with an SSID of its own must be cleared
     * before it takes the project's Wi-Fi.
     */
    fun checkLocalConfig() {
        val devs = (view as? DeviceNotifyActivity)?.toClearDevBeans() ?: return
        mRequestManager.getLocalWifiList(DevSnList(devs.map { it.sn }), object : ApiCallback<LocalWifiList>() {
            override fun onSuccess(result: LocalWifiList) {
                val ssid = result.data.orEmpty().flatMap { dev ->
                    listOfNotNull(dev.info?.radio1, dev.info?.radio2, dev.info?.radio3).flatten()
                }.firstOrNull { !it.ssid.isNullOrEmpty() }?.ssid
                view?.showClearConfirmDialog(if (ssid != null) 1 else 0, ssid ?: "")
            }

            override fun onFailure(code: Int) {
                view?.hideLoading()
            }
        })
    }

    fun clearLocal(bean: ClearLocalBean) {
        mRequestManager.clearLocalWifi(bean, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onRequestFinished(true)
            }

            override fun onFailure(code: Int) {
                view?.onRequestFinished(false)
            }
        })
    }
}
