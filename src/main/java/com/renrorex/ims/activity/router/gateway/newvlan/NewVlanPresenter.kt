/*
 * Each resume calls loadVlans, which sends two separate requests, one for the new-style VLAN list
 * and one for the VLAN config, and reports each to the view on its own. saveVlans writes a whole
 * NewVlans set, while modifyVlan sends one change and then reloads both.
 */
package com.renrorex.ims.activity.router.gateway.newvlan

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NewVlans
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import network.ApiCallback
import network.NetworkCallHelper

/** Loads the VLANs with their port states (each time the page resumes) and saves changes. */
class NewVlanPresenter(view: NewVlanView) : BasePresenter<NewVlanView>() {
    init {
        attachView(view)
    }

    override fun onResume() {
        loadVlans()
    }

    fun loadVlans() {
        // A failed VLAN list request is ignored, while a failed config request passes null to
        // onVlanConfigLoaded.
        NetworkCallHelper.instance.request({ getNewVlans() }, { view?.onVlansLoaded(it) }, {})
        mRequestManager.getVlanConfig(object : ApiCallback<VlanConfigBean>() {
            override fun onSuccess(result: VlanConfigBean) {
                view?.onVlanConfigLoaded(result)
            }

            override fun onFailure(code: Int) {
                view?.onVlanConfigLoaded(null)
            }
        })
    }

    fun saveVlans(vlans: NewVlans) {
        // Unlike modifyVlan, success here does not reload the VLANs.
        NetworkCallHelper.instance.request({ setNewVlans(vlans) }, { view?.onConfigResult(true) }, { view?.onConfigFailed() })
    }

    fun modifyVlan(body: VlanModifyBody) {
        mRequestManager.modifyVlan(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onConfigResult(true)
                // Reloading after success shows the stored state instead of the local edits.
                loadVlans()
            }

            override fun onFailure(code: Int) {
                view?.onConfigFailed()
            }
        })
    }
}
