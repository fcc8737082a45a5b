/*
 * Forwards wifi add, edit, delete and device-list requests from an IWifiEdit screen to the request
 * manager, then passes each outcome back to that view. Most callbacks check isAttachView first, so
 * a response that arrives after the view is detached is dropped. The add and modify paths, for
 * both plain and mesh bodies, share setWifiInfoSuccess and setWifiInfoFailed, so the view cannot
 * tell which request produced a result. Deletion also has two request variants, and both report
 * through deleteWifiSuccess and deleteFailed.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.mesh.WirelessDevListBean
import com.renrorex.ims.network.bean.micro.AddEditWifiBody
import com.renrorex.ims.network.bean.micro.AddWifiBean
import com.renrorex.ims.network.bean.micro.DelUnbindWifiBody
import com.renrorex.ims.network.bean.request.DeleteWirelessBody
import com.renrorex.ims.network.bean.request.MeshWirelessBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.network.retrofit.ResponseCallback
import network.ErrorCodeUtil

/**
 * Function: The wifi edit activity presenter Type class
 */
class WifiEditPresenter(view: IWifiEdit) : BasePresenter<IWifiEdit>() {
    init {
        attachView(view)
    }

    /**
     * Picks the request by isAdd: true sends the body to addWifi and false sends it to modifyWifi.
     * The returned AddWifiBean is never read; only success or the failure code reaches the view.
     */
    fun setWifiInfo(addWifiBody: AddEditWifiBody, isAdd: Boolean) {
        if(!isAdd){
            mRequestManager.modifyWifi(addWifiBody, object : ResponseCallback<AddWifiBean>() {
                override fun onFailure(code: Int) {
                    if (isAttachView) {
                       view.setWifiInfoFailed(code)
                    }
                }

                override fun onSuccess(result: AddWifiBean) {
                    if (isAttachView) {
                        view.setWifiInfoSuccess()
                    }
                }

            })
        }else {
            mRequestManager.addWifi(addWifiBody,object :ResponseCallback<AddWifiBean>(){
                override fun onSuccess(result: AddWifiBean) {
                    if (isAttachView) {
                        view.setWifiInfoSuccess()
                    }
                }

                override fun onFailure(code: Int) {
                    if (isAttachView) {
                        view.setWifiInfoFailed(code)
                    }
                }
            })
        }
    }

    /**
     * Mesh counterpart of setWifiInfo that takes a MeshWirelessBody; isAdd true routes to
     * addWireless and false routes to modifyWireless.
     */
    fun setWifiGlobalInfo(isAdd: Boolean, body: MeshWirelessBody) {
        if (isAdd) {
            addWireless(body)
        } else {
            modifyWireless(body)
        }
    }

    /**
     * Sends the body to modifyMeshWireless and ignores the content of the BaseResponse. Success or
     * the failure code is passed on only while the view is attached.
     */
    private fun modifyWireless(body: MeshWirelessBody) {
        mRequestManager.modifyMeshWireless(body, object : ResponseCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    view.setWifiInfoSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.setWifiInfoFailed(code)
                }
            }
        })
    }

    /**
     * Same flow as modifyWireless, but through addMeshWireless.
     */
    private fun addWireless(body: MeshWirelessBody) {
        mRequestManager.addMeshWireless(body, object : ResponseCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    view.setWifiInfoSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.setWifiInfoFailed(code)
                }
            }
        })
    }

    /**
     * Builds the request from the uid held by the NetworkHelper singleton plus the given wifiId,
     * so the caller supplies only the id.
     */
    fun deleteCloudWifi(wifiId:Int){
        val uid = NetworkHelper.getInstance().getUid()
        val body = DeleteWirelessBody(uid,wifiId)
        mRequestManager.deleteCloudWireless(body,object :ResponseCallback<BaseResponse>(true){
            override fun onSuccess(result: BaseResponse) {
               if (isAttachView){
                    view.deleteWifiSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                   // Codes already handled globally get no separate failure message
                   if (!ErrorCodeUtil.isGlobalError(code)){
                       view.deleteFailed(code)
                   }
                }
            }

        })
    }

    /**
     * Fetches wireless devices for the given radio list and devType, passing a fixed 0 as the
     * third argument, and hands result.dev_list to the view.
     */
    fun getDevList(radio: MutableList<Int>, devType: Int) {
        RequestManager.getInstance().getWirelessDevList(radio, devType, 0, object : ResponseCallback<WirelessDevListBean>() {
            override fun onSuccess(result: WirelessDevListBean) {
                // Delivery here depends only on view not being null, not on isAttachView.
                view?.getWirelessDevListSuccess(result.dev_list)
            }

            // A failed device-list request produces no view callback.
            override fun onFailure(code: Int) {
            }
        })
    }

    /**
     * Deletes through deleteUnbindWifi with a body built by the caller. Unlike deleteCloudWifi,
     * every failure code, including the global ones, reaches deleteFailed while the view is
     * attached.
     */
    fun deleteWifi(body: DelUnbindWifiBody) {
        mRequestManager.deleteUnbindWifi(body,object :ResponseCallback<BaseResponse>(){
            override fun onSuccess(result: BaseResponse) {
                if (isAttachView){
                    view.deleteWifiSuccess()
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.deleteFailed(code)
                }
            }

        })
    }

}
