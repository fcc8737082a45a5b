package com.renrorex.ims.activity.router.apdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.u_2
import com.renrorex.ims.network.bean.WirelessTuning
import network.NetworkCallHelper

class APTuningViewModel : ViewModel() {

    val tuningData = u_2<WirelessTuning?>()
    val saveResult = u_2<Boolean>()

    fun getWirelessTuning(mSn: String) {
        // A failed request posts null, so observers of tuningData must treat null as a failed
        // load.
        NetworkCallHelper.scope().request(
            { it.getWirelessTuning(mSn) },
            { tuningData.l(it) },
            { tuningData.l(null) }
        )
    }

    fun setWirelessTuning(body: WirelessTuning) {
        // Posts only true or false; no saved data comes back.
        NetworkCallHelper.scope().request(
            { it.setWirelessTuning(body) },
            { saveResult.l(true) },
            { saveResult.l(false) }
        )
    }
}
