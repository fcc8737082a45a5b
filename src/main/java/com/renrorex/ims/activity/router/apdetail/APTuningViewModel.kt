/*
 * Loads and saves an access point's wireless tuning through NetworkCallHelper, and publishes each
 * outcome to LiveData for observers: the fetched settings (or null), and a save success flag.
 */
package com.renrorex.ims.activity.router.apdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.renrorex.ims.network.bean.WirelessTuning
import network.NetworkCallHelper

class APTuningViewModel : ViewModel() {

    /**
     * Holds null after a failed fetch.
     */
    val tuningData = MutableLiveData<WirelessTuning?>()
    /**
     * True when the last save succeeded, false when it failed.
     */
    val saveResult = MutableLiveData<Boolean>()

    fun getWirelessTuning(mSn: String) {
        // postValue lets these callbacks update LiveData from any thread.
        NetworkCallHelper.scope().request(
            { it.getWirelessTuning(mSn) },
            { tuningData.postValue(it) },
            { tuningData.postValue(null) }
        )
    }

    fun setWirelessTuning(body: WirelessTuning) {
        NetworkCallHelper.scope().request(
            { it.setWirelessTuning(body) },
            { saveResult.postValue(true) },
            { saveResult.postValue(false) }
        )
    }
}
