/*
 * Presenter for the Wi-Fi edit screen: each public method sends one request and reports the result
 * to the attached view. The four save paths share saveCallback and the two delete paths share
 * deleteCallback, so the view hears only success or a failure code, not which request it was.
 * Saves and deletes show the loading dialog first; nothing in this presenter dismisses it.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.IdBean
import com.renrorex.ims.network.bean.NewSingleWirelessBody
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.WifiDevBody
import com.renrorex.ims.network.bean.WifiDevList
import network.ApiCallback

/** Saves and deletes one Wi-Fi network, globally (cloud list) or on one device. */
class WifiEditNewPresenter(view: IWifiEditNew) : BasePresenter<IWifiEditNew>() {
    init {
        attachView(view)
    }

    /**
     * Builds a fresh callback per request, so concurrent saves never share one object.
     */
    private fun saveCallback() = object : ApiCallback<BaseResponse>() {
        override fun onSuccess(result: BaseResponse) {
            view?.setWifiInfoSuccess()
        }

        override fun onFailure(code: Int) {
            view?.setWifiInfoFailed(code)
        }
    }

    private fun deleteCallback() = object : ApiCallback<BaseResponse>() {
        override fun onSuccess(result: BaseResponse) {
            view?.deleteWifiSuccess()
        }

        override fun onFailure(code: Int) {
            view?.deleteFailed(code)
        }
    }

    /** The devices the network can be applied to, for the bands in the body. */
    fun getWifiDevNew(body: WifiDevBody) {
        mRequestManager.getWifiDevList(body, object : ApiCallback<WifiDevList>() {
            override fun onSuccess(result: WifiDevList) {
                view?.getWirelessDevListSuccess(result.data)
            }

            override fun onFailure(code: Int) {
                // On failure the view receives null through the same success method and gets no
                // failure code.
                view?.getWirelessDevListSuccess(null)
            }
        })
    }

    fun createNewWirelessInfo(body: NewWirelessCreate) {
        view?.showLoadingDialog()
        mRequestManager.createNewWireless(body, saveCallback())
    }

    fun updateNewWireless(body: NewWirelessCreate) {
        view?.showLoadingDialog()
        mRequestManager.updateNewWireless2(body, saveCallback())
    }

    fun addDevWifi(body: NewSingleWirelessBody) {
        view?.showLoadingDialog()
        mRequestManager.addDeviceWifi(body, saveCallback())
    }

    fun devWifiUpdateNew(body: NewSingleWirelessBody) {
        view?.showLoadingDialog()
        mRequestManager.updateDeviceWifi(body, saveCallback())
    }

    fun deleteCloudWifi(id: Int) {
        view?.showLoadingDialog()
        // The delete request takes a list of ids, so the single id is wrapped in a one-element
        // list.
        mRequestManager.deleteNewWireless(IdBean(mutableListOf(id)), deleteCallback())
    }

    fun devWifiDelNew(body: NewSingleWirelessBody) {
        view?.showLoadingDialog()
        mRequestManager.deleteDeviceWifi(body, deleteCallback())
    }
}
