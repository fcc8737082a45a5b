/*
 * Holds the admin IP data of one device for a screen. loadIp posts the fetched data to ipInfo, and
 * saveIp posts true or false to saveResult. Both post from the network helper's callbacks, and
 * LiveData delivers the values to observers on the main thread.
 */
package com.renrorex.ims.activity.router.apdetail.ipconfig

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrorex.ims.network.bean.IpManageBody
import com.renrorex.ims.network.bean.IpManageResp
import network.NetworkCallHelper

class IpManageViewModel : ViewModel() {
    val ipInfo = MutableLiveData<IpManageResp>()
    /**
     * A value is posted for every save attempt, so an observer can close a saving dialog on either
     * outcome.
     */
    val saveResult = MutableLiveData<Boolean>()

    /** A failed load leaves ipInfo unchanged. */
    fun loadIp(sn: String) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.getAdminIp(sn) },
            success = { ipInfo.postValue(it) },
            error = {}
        )
    }

    fun saveIp(body: IpManageBody) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.setAdminIp(body) },
            success = { saveResult.postValue(true) },
            error = { saveResult.postValue(false) }
        )
    }
}
