/*
 * Loads and deletes the Wi-Fi networks of one device for its view. The two delete paths, by cloud
 * network id or by a device network body, share one callback shape reporting deleteWifiSuccess or
 * deleteFailed. The view therefore cannot tell which kind of network was removed.
 */
package com.renrorex.ims.activity.router.apdetail.wifilist

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.IdBean
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.NewSingleWirelessBody
import network.ApiCallback

class ApWifiNewPresenter(view: ApWifiNewView) : BasePresenter<ApWifiNewView>() {
    init {
        attachView(view)
    }

    /** The device's own networks and the cloud networks applied to it; type is "ap", "wrouter" or "v7". */
    fun getDevWifiList(sn: String, model: String, type: String) {
        mRequestManager.getDeviceWifiList(sn, model, type, null, object : ApiCallback<NewDevWirelessCfg>() {
            override fun onSuccess(result: NewDevWirelessCfg) {
                view?.showWifiData(result)
            }

            override fun onFailure(code: Int) {
                view?.onGetWifiFailed(code)
            }
        })
    }

    /**
     * A new callback object is built for each delete.
     */
    private fun deleteCallback() = object : ApiCallback<BaseResponse>() {
        override fun onSuccess(result: BaseResponse) {
            view?.deleteWifiSuccess()
        }

        override fun onFailure(code: Int) {
            view?.deleteFailed(code)
        }
    }

    fun deleteCloudWifi(id: Int) {
        // The single id is wrapped in a one-element list, so id 7 is sent as [7].
        mRequestManager.deleteNewWireless(IdBean(mutableListOf(id)), deleteCallback())
    }

    fun devWifiDelNew(body: NewSingleWirelessBody) {
        mRequestManager.deleteDeviceWifi(body, deleteCallback())
    }
}
