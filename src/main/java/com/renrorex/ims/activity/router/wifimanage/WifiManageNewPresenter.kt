/*
 * Serves the Wi-Fi management screen with two independent loads, the cloud list and the devices'
 * local list, refreshed together on each resume, so their results may arrive in either order.
 * Deleting a cloud network and clearing local ones both answer through deleteSuccess and
 * deleteFailed. No method here shows a loading dialog.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.DevSnList
import com.renrorex.ims.network.bean.IdBean
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.response.MaintainListResp
import network.ApiCallback

/** Loads the project's cloud Wi-Fi networks and the devices' local ones, and deletes or clears them. */
class WifiManageNewPresenter(view: IWifiManageNew) : BasePresenter<IWifiManageNew>() {
    init {
        attachView(view)
    }

    /** Each time the screen shows: both lists again. */
    override fun onResume() {
        getCloudWifi()
        // The resume load passes false, so the view is not asked to open the add dialog.
        getLocalWifi(false, "")
    }

    fun getCloudWifi() {
        mRequestManager.getNewWirelessList2(object : ApiCallback<NewWirelessCfg>() {
            override fun onSuccess(result: NewWirelessCfg) {
                view?.getCloudWifiSuccess(result)
            }

            override fun onFailure(code: Int) {
                view?.getCloudWifiFailed(code)
            }
        })
    }

    /** The local networks of the project's devices; showAddDialog and ssid are handed back to the view unchanged. */
    fun getLocalWifi(showAddDialog: Boolean, ssid: String) {
        // Two steps: the device list first, then the local networks of its SNs; a failure at
        // either step gives the same getLocalWifiFailed, and the flag and ssid come back only on
        // success.
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(devices: MaintainListResp) {
                mRequestManager.getLocalWifiList(DevSnList(devices.result.map { it.sn }), object : ApiCallback<LocalWifiList>() {
                    override fun onSuccess(result: LocalWifiList) {
                        view?.getLocalWifiSuccess(result, showAddDialog, ssid)
                    }

                    override fun onFailure(code: Int) {
                        view?.getLocalWifiFailed(code)
                    }
                })
            }

            override fun onFailure(code: Int) {
                view?.getLocalWifiFailed(code)
            }
        })
    }

    fun clearLocal(body: ClearLocalBean) {
        mRequestManager.clearLocalWifi(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.deleteSuccess()
            }

            override fun onFailure(code: Int) {
                view?.deleteFailed(code)
            }
        })
    }

    fun deleteCloudWifi(id: Int) {
        // The delete request takes a list of ids, so the one id is wrapped; the view cannot tell
        // this result from one of clearLocal.
        mRequestManager.deleteNewWireless(IdBean(mutableListOf(id)), object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.deleteSuccess()
            }

            override fun onFailure(code: Int) {
                view?.deleteFailed(code)
            }
        })
    }
}
