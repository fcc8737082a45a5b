/*
 * Reads and writes a device's IP settings through NetworkCallHelper. The fetched info and the
 * write outcome go to separate LiveData fields.
 */
package com.renrorex.ims.activity.monitor.ipset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renrorex.ims.network.bean.NVRIpInfoResp
import com.renrorex.ims.network.bean.SetIpBody

import network.NetworkCallHelper

class IPSetViewModel : ViewModel() {
    val ipInfo = MutableLiveData<NVRIpInfoResp>()
    val setResult = MutableLiveData<Boolean>()

    /**
     * A failed fetch posts nothing, leaving ipInfo unchanged.
     */
    fun getIPConfig(mSn: String) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.getNvrIpInfo(mSn) },
            success = { ipInfo.postValue(it) },
            error = {}
        )
    }

    /**
     * Posts true on success and false on error, ignoring the response body.
     */
    fun setIp(body: SetIpBody) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.setDevIp(body) },
            success = { setResult.postValue(true) },
            error = { setResult.postValue(false) }
        )
    }
}
