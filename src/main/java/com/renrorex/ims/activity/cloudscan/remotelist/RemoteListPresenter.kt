/*
 * Presenter that loads the full remote device snapshot and sends the clear and not-activation
 * requests, reporting each result to a RemoteListView. A load starts on every onResume and again
 * after each successful clear or not-activation, so the screen is reloaded after every change.
 * Results reach the view only while it is attached.
 */
package com.renrorex.ims.activity.cloudscan.remotelist

import network.ApiCallback
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NoActivationBody
import com.renrorex.ims.network.bean.RemoteAllDevice

class RemoteListPresenter(iRemoteList: RemoteListView) :
    BasePresenter<RemoteListView>() {

    private var listView: RemoteListView  = iRemoteList

    init {
        attachView(iRemoteList)
    }

    /**
     * Private, so it runs only through onResume or after one of the two change requests succeeds.
     */
    private fun fetchAllDevices() {
        mRequestManager.getRemoteDeviceList(object : ApiCallback<RemoteAllDevice>() {
            override fun onSuccess(resp: RemoteAllDevice?) {
                if (isAttachView) {
                    view.onDeviceLoaded(resp!!)
                }
            }

            override fun onFailure(code: Int) {

            }

        })
    }

    fun clearRemoteDevices() {
        mRequestManager.deleteRemoteDevices(object : ApiCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse?) {
                if (isAttachView) {
                    // The reload is only started here; its data arrives later through
                    // onDeviceLoaded, after the success callback below has run.
                    fetchAllDevices()
                    view.onClearRemoteSuccess()
                }
            }

            override fun onFailure(code: Int) {

            }

        })
    }

    fun submitNoActivation(body: NoActivationBody) {
        mRequestManager.setNoActivation(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse?) {
                if (isAttachView) {
                    fetchAllDevices()
                    view.onNoActivationSuccess()
                }
            }

            override fun onFailure(code: Int) {
            }

        })
    }

    override fun onResume() {
        super.onResume()
        fetchAllDevices()
    }
}
