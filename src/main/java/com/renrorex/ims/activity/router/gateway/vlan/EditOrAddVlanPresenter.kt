/*
 * Presenter for adding or editing a VLAN: on construction it attaches its view and fetches the
 * allowed VLAN range, and saveVlan sends a modify request and reports the result. Every callback
 * checks isAttachView before calling the view, so replies that arrive after detaching are dropped.
 */
package com.renrorex.ims.activity.router.gateway.vlan

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.VlanRangeResp
import com.renrorex.ims.network.bean.router.VlanModifyBody
import network.ApiCallback
import network.NetworkCallHelper

class EditOrAddVlanPresenter(val view: VlanEditView) : BasePresenter<VlanEditView>() {

    init {
        attachView(view)
        // The range request starts as soon as the presenter is built; its failure handler is
        // empty, so on error the view gets no call.
        loadVlanRange()
    }

    private fun loadVlanRange() {
        NetworkCallHelper.instance.request<VlanRangeResp>({ c -> c.getVlanRangList() }, {
            if (isAttachView) {
                view.showVlanRange(it.data)
            }
        }, {
        }, true)
    }

    fun saveVlan(body: VlanModifyBody?, flag: Boolean?) {
        mRequestManager.modifyVlan(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
               if (isAttachView) {
                   view.onSaveFailed(code)
               }
            }

            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) {
                    // flag must be non-null by the time a save succeeds, or the !! throws a
                    // NullPointerException.
                    view.onSaveSuccess(flag!!)
                }
            }
        })
    }
}
