/*
 * Creating the presenter attaches the view and requests the VLAN ID ranges at once; a failed range
 * request is ignored. modifyVlan sends one change and passes isDelete back to the view on success.
 */
package com.renrorex.ims.activity.router.gateway.newvlan

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.VlanModifyBody
import network.ApiCallback
import network.NetworkCallHelper

/** Loads the VLAN ID ranges per model and saves or deletes one VLAN. */
class NewEditVlanPresenter(view: NewEditVlanView) : BasePresenter<NewEditVlanView>() {
    init {
        attachView(view)
        // A null data field gives an empty list. The callback calls the constructor's view
        // argument directly, not the nullable view field.
        NetworkCallHelper.instance.request({ getVlanRangList() }, { view.onRangesLoaded(it.data.orEmpty().toMutableList()) }, {})
    }

    fun modifyVlan(body: VlanModifyBody, isDelete: Boolean) {
        mRequestManager.modifyVlan(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onSaveResult(isDelete)
            }

            override fun onFailure(code: Int) {
                // Failure only dismisses the loading state; onSaveResult is not called.
                view?.dismissLoading()
            }
        })
    }
}
