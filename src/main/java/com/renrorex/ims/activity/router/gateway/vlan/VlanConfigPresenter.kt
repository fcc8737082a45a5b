/*
 * Presenter for the VLAN configuration screen: each onResume fetches the current config, and
 * saveConfig sends a modify request and then fetches the config again. View calls run only while
 * isAttachView is true.
 */
package com.renrorex.ims.activity.router.gateway.vlan

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import network.ApiCallback

class VlanConfigPresenter(val view: VlanConfigView) : BasePresenter<VlanConfigView>() {

    init {
        attachView(view)
    }

    private fun loadConfig() {
        mRequestManager.getVlanConfig(object : ApiCallback<VlanConfigBean>() {

            override fun onSuccess(bean: VlanConfigBean?) {
                if (isAttachView) {
                    view.showVlanConfig(bean)
                }

            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    // A failed load is passed to the view as a null config.
                    view.showVlanConfig((null))

                }
            }
        })
    }

    fun saveConfig(body: VlanModifyBody) {
        mRequestManager.modifyVlan(body, object :ApiCallback<BaseResponse>(){
            override fun onSuccess(result: BaseResponse) {
                // The reload runs even if the view has detached; loadConfig checks attachment
                // itself.
                loadConfig()
                if(isAttachView){
                    // The flag comes from the body's op: op 2 gives true, and any other value
                    // gives false.
                    view.onSaveSuccess(body.op == 2)
                }
            }

            override fun onFailure(code: Int) {
               if(isAttachView){
                   view.onSaveFailed(code)
               }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        loadConfig()
    }
}
