package com.renrorex.ims.activity.router.apdetail.rfset

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RadioCfgBean
import com.renrorex.ims.network.bean.RadioChannelBean

/** Results of loading and saving an AP's radio settings. */
interface RFSetView : LoadingView {
    fun onChannelDataLoaded(bean: RadioChannelBean?)
    fun onRadioListLoaded(
        isBandwidthMode: Boolean,
        isSupportRadio: Boolean,
        radioCfgList: List<RadioCfgBean.Radio.RadioCfg>?,
    )
    fun onLoadFailed(error: Int)
    /** 0 when saved, else the failure code. */
    fun onSaveResult(code: Int)
}
