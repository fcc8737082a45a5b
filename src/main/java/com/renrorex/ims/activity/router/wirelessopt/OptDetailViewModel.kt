/*
 * Requests the detail log for one result id through NetworkCallHelper and posts it to snDetails,
 * or posts an empty list if the request fails.
 */
package com.renrorex.ims.activity.router.wirelessopt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrorex.ims.network.bean.SnDetail
import network.NetworkCallHelper

class OptDetailViewModel : ViewModel() {
    val snDetails = MutableLiveData<List<SnDetail>>()

    fun getOptimizedInfo(id: String) {
        NetworkCallHelper.instance.request({ getResultLogDetail(id) }, {
            snDetails.postValue(it.log)
        }, {
            snDetails.postValue(mutableListOf())
        })
    }
}
