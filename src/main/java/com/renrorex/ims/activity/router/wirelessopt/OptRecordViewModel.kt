/*
 * Asks the server to clear the result logs, then posts true on success or false on failure to
 * clearResult, which OptRecordActivity observes.
 */
package com.renrorex.ims.activity.router.wirelessopt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.NetworkCallHelper

class OptRecordViewModel : ViewModel() {
    val clearResult = MutableLiveData<Boolean>()

    fun doClearResultLogs() {
        NetworkCallHelper.instance.request({ clearResultLogs() }, {
            clearResult.postValue(true)
        }, {
            clearResult.postValue(false)
        })
    }
}
