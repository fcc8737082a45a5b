package com.renrorex.ims.activity.tool.bridge.ptps

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpsBean
import network.ApiCallback

/** Asks the server for the options of the next sizing step, given the choices made so far. */
class PtpsStepPresenter(view: IPtpsStep) : BasePresenter<IPtpsStep>() {
    init {
        attachView(view)
    }

    /** wanType: indirect bridging; an empty text or -1 leaves that choice out. */
    fun getChoice(wanType: Boolean, distance: String, start: Int, end: Int, camera: String, px: String) {
        mRequestManager.getPtpsParameter2(wanType, distance, start, end, camera, px, object : ApiCallback<PtpsBean>() {
            override fun onFailure(code: Int) {
                view?.showFail()
            }

            override fun onSuccess(bean: PtpsBean) {
                view?.showChoice(bean)
            }
        })
    }
}
