/*
 * Callbacks that a global RF screen implements to receive RF values and the save result from its
 * presenter, on top of the loading callbacks inherited from LoadingView.
 */
package com.renrorex.ims.activity.router.globalrf

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.AllRfResponse
import com.renrorex.ims.network.bean.GlobalRfResponse
import com.renrorex.ims.network.bean.RadioChannelBean

interface GlobalRfView : LoadingView{
    fun showGlobalRf(globalRf: GlobalRfResponse)

    fun showRfMode(rfMode: Int)

    fun showBandwidth(bandwidth: Int)

    fun showChannelIndex(channelIndex: Int)

    fun showTxPower(txPower: Int)

    fun showAllRf(allRf: AllRfResponse)

    fun showRadioChannel(radioChannel: RadioChannelBean)

    fun onSaveSuccess()

}
