/*
 * Loads an AP's radio settings in two dependent steps, and saves them. The radio request is made
 * only after the channel request succeeds, and the channel response decides two flags that are
 * passed to the view along with the radios. A failure in either load goes to onLoadFailed. A save
 * reports 0 or the failure code through one callback.
 */
package com.renrorex.ims.activity.router.apdetail.rfset

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RadioCfg
import com.renrorex.ims.network.bean.RadioCfgBean
import com.renrorex.ims.network.bean.RadioChannelBean
import network.ApiCallback

class RFSetPresenter(view: RFSetView) : BasePresenter<RFSetView>() {
    init {
        attachView(view)
    }

    /**
     * The channel and power tables first, then the radios. Channel maps per bandwidth mean
     * bandwidth mode; a country list means the country can be chosen.
     */
    fun loadRadioData(body: ProjectInfoBody) {
        mRequestManager.requestRadioChannel(body, object : ApiCallback<RadioChannelBean>(true) {
            override fun onSuccess(result: RadioChannelBean) {
                view?.onChannelDataLoaded(result)
                // isNullOrEmpty treats a null list as empty, so a response with neither list gives
                // false for both flags.
                loadRadios(body, !result.bandwidth_channel_list.isNullOrEmpty(), !result.channel_info.isNullOrEmpty())
            }

            override fun onFailure(code: Int) {
                view?.onLoadFailed(code)
            }
        })
    }

    private fun loadRadios(body: ProjectInfoBody, isBandwidthMode: Boolean, isSupportRadio: Boolean) {
        mRequestManager.getDeviceRadioConfig(body, object : ApiCallback<RadioCfgBean>(true) {
            override fun onSuccess(result: RadioCfgBean) {
                // A null data or radio reaches the view as a null list, not as a failure.
                view?.onRadioListLoaded(isBandwidthMode, isSupportRadio, result.data?.radio)
            }

            override fun onFailure(code: Int) {
                view?.onLoadFailed(code)
            }
        })
    }

    fun saveRadioConfig(cfg: RadioCfg) {
        mRequestManager.setDeviceRadioConfig(cfg, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                view?.onSaveResult(0)
            }

            override fun onFailure(code: Int) {
                view?.onSaveResult(code)
            }
        })
    }
}
