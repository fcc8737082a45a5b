/*
 * Sends the guest Wi-Fi screen's requests through mRequestManager and hands each reply to the
 * GuestWifiView attached in init. Each method starts one request, and its anonymous ApiCallback
 * turns success into a view callback and failure into a null, empty or error-code callback.
 * Several success paths check isAttachView before touching the view.
 */
package com.renrorex.ims.activity.router.guest

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.WifiDevBody
import com.renrorex.ims.network.bean.WifiDevList
import com.renrorex.ims.network.bean.response.MaintainListResp
import network.ApiCallback

class GuestWifiPresenter(view: GuestWifiView) :
    BasePresenter<GuestWifiView>() {
    init {
        // Attaching at construction binds the presenter to the view passed in, and every callback
        // below reaches the screen through view.
        attachView(view)
    }

    fun loadMaintainList() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>(true) {

            override fun onFailure(code: Int) {
                // Failure is reported to the view as a null response rather than as an error code,
                // so showMaintainList has to accept null.
                view.showMaintainList(null)
            }

            override fun onSuccess(resp: MaintainListResp?) {
                if (isAttachView) {
                    view.showMaintainList(resp)
                }
            }
        })
    }

    fun loadWirelessCfg() {
        mRequestManager.getWirelessCfg(object : ApiCallback<NewWirelessCfg>() {
            override fun onFailure(code: Int) {
                // Failure is shown as a config holding an empty list, so showWirelessCfg always
                // receives a non-null config.
                if (isAttachView) view.showWirelessCfg(NewWirelessCfg(ArrayList()))
            }

            override fun onSuccess(result: NewWirelessCfg) {
                if (isAttachView) view.showWirelessCfg(result)
            }
        })
    }

    fun saveWirelessCfg(body: NewWirelessCreate, isAdd: Boolean) {
        // isAdd picks the add request, otherwise the modify request is sent with the same body;
        // both report through onSaveSuccess or onRequestFailed(code).
        if (isAdd) {
            mRequestManager.addWirelessCfg(body, object : ApiCallback<BaseResponse>() {
                override fun onFailure(code: Int) {
                    view.onRequestFailed(code)
                }

                override fun onSuccess(result: BaseResponse) {
                    if (isAttachView) {
                        view.onSaveSuccess()
                    }
                }
            })
        } else {
            mRequestManager.modifyWirelessCfg(body, object : ApiCallback<BaseResponse>() {
                override fun onFailure(code: Int) {
                    view.onRequestFailed(code)
                }

                override fun onSuccess(result: BaseResponse) {
                    if (isAttachView) {
                        view.onSaveSuccess()
                    }
                }
            })
        }
    }

    //获取无线终端列表
    fun getWifiDevNew(body: WifiDevBody) {
        mRequestManager.getWifiDevList(body, object : ApiCallback<WifiDevList>() {
            override fun onFailure(code: Int) {
                // Failure passes null, while success passes only the data field of the returned
                // WifiDevList.
                view?.getWirelessDevListSuccess(null)
            }

            override fun onSuccess(result: WifiDevList) {
                view?.getWirelessDevListSuccess(result.data)
            }
        })
    }
}
