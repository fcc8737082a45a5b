/*
 * Attaches the view when created, then passes one device VLAN read and one batch VLAN write to the
 * request manager. Each reports success to its own view method and any failure code to
 * errorResult.
 */
package vlan

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.APVlanBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.DevBatchBody
import com.renrorex.ims.network.bean.DevVlanResponse
import network.ApiCallback

/** Loads and stores the VLAN settings of one or more APs. */
class VlanSettingPresenter(view: VlanSettingView) : BasePresenter<VlanSettingView>() {
    init {
        attachView(view)
    }

    fun getVlanConfig(body: APVlanBody) {
        mRequestManager.getDevVlan(body, object : ApiCallback<DevVlanResponse>() {
            override fun onSuccess(result: DevVlanResponse) {
                // The safe call drops the answer when the view is already gone by the time the
                // request returns.
                view?.onDataLoaded(result)
            }

            override fun onFailure(code: Int) {
                view?.errorResult(code)
            }
        })
    }

    fun setVlanConfig(body: DevBatchBody) {
        mRequestManager.setBatchVlan(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.setSuccess()
            }

            override fun onFailure(code: Int) {
                view?.errorResult(code)
            }
        })
    }
}
