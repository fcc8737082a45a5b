/*
 * Presenter of the LED page: it reloads the AP list on every resume, and setLedStatus sends one
 * switch request.
 */
package com.renrorex.ims.activity.router.led

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.DevLightBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import network.ApiCallback
import network.NetworkCallHelper

/** Loads the project's APs (each time the page resumes) and switches their LEDs. */
class LedControlPresenter(view: LedControlView) : BasePresenter<LedControlView>() {
    init {
        attachView(view)
    }

    override fun onResume() {
        getApList()
    }

    fun getApList() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                // Only entries whose devType is exactly "ap" are shown, and a null result list
                // gives an empty one.
                view?.showApList(result.result.orEmpty().filter { it.devType == "ap" })
            }

            override fun onFailure(code: Int) {
                view?.onGetApListFailed(code)
            }
        })
    }

    fun setLedStatus(body: DevLightBody) {
        // On success the view gets the status that was sent, not one read back from the device.
        NetworkCallHelper.instance.request({ setDevLight(body) }, { view?.showSetLedStatusResult(body.status) },
            { view?.onSetLedStatusFailed(it) })
    }
}
