/*
 * Sends three device-disk requests through NetworkCallHelper and posts each outcome to its own
 * LiveData. Using postValue lets the callbacks run on any thread. The calls share no state and
 * need no order.
 */
package com.renrorex.ims.activity.monitor.disk

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renrorex.ims.network.bean.CameraStoreInfo
import com.renrorex.ims.network.bean.DiskFormat
import com.renrorex.ims.network.bean.DiskFormatState

import network.NetworkCallHelper

class DiskFormatViewModel : ViewModel() {
    val cameraStores = MutableLiveData<List<CameraStoreInfo>>()
    val formatStates = MutableLiveData<List<DiskFormatState>>()
    val formatResult = MutableLiveData<Boolean>()

    /**
     * On failure an empty list is posted, so observers see no disks instead of a stale list.
     */
    fun getCameraStore(mDevSn: String) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.getCameraStore(mDevSn) },
            success = { cameraStores.postValue(it.disks) },
            error = { cameraStores.postValue(arrayListOf()) }
        )
    }

    /**
     * Errors are ignored, so formatStates keeps its previous value when this request fails.
     */
    fun getFormatState(projectId: Int, mDevSn: String) {
        val map = hashMapOf<String, Any>("projectId" to projectId, "sn" to mDevSn)
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.getFormatState(map) },
            success = { formatStates.postValue(it.disks) },
            error = {}
        )
    }

    /**
     * Observers get true on success and false on any error. The response content is unused.
     */
    fun doFormatDisk(body: DiskFormat) {
        NetworkCallHelper.getInstance().request(
            apiBlock = { it.doFormatDisk(body) },
            success = { formatResult.postValue(true) },
            error = { formatResult.postValue(false) }
        )
    }
}
