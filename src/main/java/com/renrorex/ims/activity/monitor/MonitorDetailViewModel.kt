/*
 * Shows and controls one monitor device, chosen by serial number, through LiveData fields that the
 * screen observes. setSn must come before any load, because every request sends sn. startPolling
 * runs refresh once in viewModelScope and then re-reads only the maintain entry every 5000 ms,
 * until stopPolling runs or the ViewModel is cleared. Loads post their answers to the matching
 * field. Actions post failure codes to result fields, and on success they either post a result or
 * reload the maintain entry or the whole screen.
 */
package com.renrorex.ims.activity.monitor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.haibin.calendarview.Calendar
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.CameraStoreInfo
import com.renrorex.ims.network.bean.DistributeBody
import com.renrorex.ims.network.bean.NVRCameraStatistic
import com.renrorex.ims.network.bean.NVRDetail
import com.renrorex.ims.network.bean.NVRPoe
import com.renrorex.ims.network.bean.NVRSchedule
import com.renrorex.ims.network.bean.NVRScheduleResp
import com.renrorex.ims.network.bean.PoeReboot
import com.renrorex.ims.network.bean.PortEditBody
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import com.renrorex.ims.network.retrofit.RequestManager
import app.db.AppPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import network.ApiCallback
import network.NetworkCallHelper

/**
 * State of the NVR detail screen: the device's maintain entry (polled), detail, ports, disks, video and
 * camera figures, reboot schedule and token, and the results of the actions taken on it.
 */
class MonitorDetailViewModel : ViewModel() {
    val maintainInfo = MutableLiveData<MaintainListResp.MaintainBean>()
    val refreshFinished = MutableLiveData<Boolean>()
    val nameResult = MutableLiveData<String>()
    val deleteResult = MutableLiveData<Boolean>()
    val nvrDetail = MutableLiveData<NVRDetail?>()
    val nvrPorts = MutableLiveData<List<NVRPoe.NVRPort>>()
    val poeSupport = MutableLiveData<Boolean>()
    /**
     * Failure code of rebootDevice. Success never sets it and reloads the maintain entry instead.
     */
    val rebootResult = MutableLiveData<Int?>()
    /**
     * Failure code of removeDevice. Success posts true to deleteResult instead.
     */
    val unmanageResult = MutableLiveData<Int?>()
    /**
     * Shared failure code of setRebootSchedule, editPortMark and rebootPoe, so an observer cannot
     * tell which of the three failed.
     */
    val configResult = MutableLiveData<Int?>()
    val upgradeVersion = MutableLiveData<UpgradeDesBean?>()
    /**
     * Failure code of upgrade. Success reloads the maintain entry instead.
     */
    val upgradeResult = MutableLiveData<Int?>()
    val diskInfo = MutableLiveData<List<CameraStoreInfo>>()
    val videoStorage = MutableLiveData<Int?>()
    val videoSchemes = MutableLiveData<Map<String, Calendar>>()
    val cameraStatistic = MutableLiveData<NVRCameraStatistic?>()
    val rebootSchedule = MutableLiveData<NVRScheduleResp?>()
    val scheduleResult = MutableLiveData<Boolean>()
    val videoToken = MutableLiveData<String>()

    private val api = NetworkCallHelper.instance
    private val manager = RequestManager.getInstance()
    /**
     * Serial number sent with every request and matched against the maintain list. Set it with
     * setSn before loading.
     */
    private var sn = ""
    /**
     * The running poll loop, if any. It is kept so that stopPolling and a second startPolling can
     * cancel it.
     */
    private var pollJob: Job? = null

    fun setSn(sn: String) {
        this.sn = sn
    }

    /** Marks the feature the next request belongs to. */
    fun setRequestTag(tag: String) = trackEvent(tag)

    fun trackEvent(key: String) {
        // Sends the key through setBury2 with a callback that ignores both success and failure.
        manager.setBury2(key, callback({}, {}))
    }

    /** Loads everything once, then re-reads the maintain entry every 5 s until stopPolling. */
    fun startPolling() {
        // Cancelling first keeps a second startPolling from leaving two loops polling at once.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            refresh()
            // delay throws on cancellation, so the loop ends there as well as at the isActive
            // check.
            while (isActive) {
                delay(5000L)
                loadMaintain()
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    fun refreshDetail() = refresh()

    fun refresh() {
        loadMaintain()
        // the ports first: the detail shows the port grid only once PoE support is known
        val detail = {
            api.call({ it.getNvrDetail(sn) }, { nvrDetail.value = it.data; refreshFinished.value = true },
                { refreshFinished.value = true })
        }
        api.call({ it.getNvrPorts(sn) }, {
            // A missing port list counts as empty, which posts false to poeSupport.
            val ports = it.data.ports ?: emptyList()
            poeSupport.value = ports.isNotEmpty()
            nvrPorts.value = ports
            // The detail is requested only after the ports answer, whether they succeed or fail.
            // refreshFinished turns true only when the detail answers, so it marks the end of this
            // chain but not of the other loads.
            detail()
        }, { detail() })
        // A missing disk list posts an empty list. Failure keeps the last value.
        api.call({ it.getCameraStore(sn) }, { diskInfo.value = it.disks ?: ArrayList() }, {})
        // Failure posts null, so figures from an earlier load do not stay on screen. The same
        // holds for the camera statistic below.
        api.call({ it.getNvrVideoStorage(sn) }, { videoStorage.value = it.data }, { videoStorage.value = null })
        api.call({ it.getNvrCameraStatistic(sn) }, { cameraStatistic.value = it.data }, { cameraStatistic.value = null })
        // Failure keeps the last schedule.
        api.call({ it.getNvrRebootSchedule(sn) }, { rebootSchedule.value = it }, {})
    }

    private fun loadMaintain() {
        // The list request carries no serial number, so the entry is picked out by sn. When no
        // entry matches, maintainInfo keeps its last value.
        manager.getMaintainList(callback({ resp: MaintainListResp ->
            resp.result?.firstOrNull { it.sn == sn }?.let { maintainInfo.value = it }
        }, {}))
    }

    /** Dates ("yyyy-MM-dd") that hold recordings in the given months, as calendar marks. */
    fun requestVideoDates(dates: List<DistributeBody.DateBody>) {
        api.call({ it.getNvrVideoDates(DistributeBody(sn, dates)) }, { resp ->
            val map = HashMap<String, Calendar>()
            resp.data.forEach { d ->
                val parts = d.split("-").mapNotNull { it.toIntOrNull() }
                if (parts.size == 3) {
                    val c = Calendar()
                    c.year = parts[0]
                    c.month = parts[1]
                    c.day = parts[2]
                    // Marks are keyed by c.toString(), so a date that appears twice yields one
                    // mark.
                    map[c.toString()] = c
                }
            }
            // The whole map is replaced on each answer. Failure leaves the previous marks.
            videoSchemes.value = map
        }, {})
    }

    fun requestVideoToken() {
        // A missing token and a failure both post an empty string, so the observer always gets an
        // answer.
        api.call({ it.getNvrVideoToken(sn) }, { videoToken.value = it.data ?: "" }, { videoToken.value = "" })
    }

    fun setRebootSchedule(body: NVRSchedule) {
        api.call({ it.setNvrRebootSchedule(body) }, {
            scheduleResult.value = true
            // After a save the schedule is read back, so rebootSchedule shows what the device
            // stored. scheduleResult is posted before that read returns.
            api.call({ s -> s.getNvrRebootSchedule(sn) }, { rebootSchedule.value = it }, {})
        }, { scheduleResult.value = false; configResult.value = it })
    }

    fun editPortMark(body: PortEditBody) {
        // Success reloads the whole screen, so the ports, detail and figures are all fetched
        // again.
        api.call({ it.editNvrPortMark(body) }, { refresh() }, { configResult.value = it })
    }

    fun rebootPoe(body: PoeReboot) {
        api.call({ it.rebootNvrPoe(body) }, { refresh() }, { configResult.value = it })
    }

    fun setDeviceName(name: String) {
        manager.setDeviceName(name, sn, callback({ _: BaseResponse -> nameResult.value = name }, { nameResult.value = "" }))
    }

    fun rebootDevice() {
        val body = MeshMaintainBody()
        // The project id comes from the currently managed project in AppPreferences, not from this
        // device.
        body.projectid = AppPreferences.getCurManageProjectId()
        // One serial entry with null as its second argument.
        body.addSnInfoList(sn, null)
        manager.rebootDeviceNode2(body, callback({ _: BaseResponse -> loadMaintain() }, { rebootResult.value = it }))
    }

    fun removeDevice(body: NodeRemoveBody) {
        // Failure posts to unmanageResult, not deleteResult, which only ever receives true.
        manager.removeDeviceNode(body, callback({ _: BaseResponse -> deleteResult.value = true }, { unmanageResult.value = it }))
    }

    /** Asks for the newest firmware; the answer opens the upgrade dialog. */
    fun startUpgrade() {
        // Failure posts null, so the observer can tell "no description" from an answer.
        manager.getUpgradeDescription2(sn, null, callback({ r: UpgradeDesBean -> upgradeVersion.value = r },
            { upgradeVersion.value = null }))
    }

    fun upgrade(list: List<RouterUpgradeBody.SnInfoBean>) {
        manager.upgradeDevices(list, callback({ _: BaseResponse -> loadMaintain() }, { upgradeResult.value = it }))
    }

    /**
     * Adapts two lambdas to ApiCallback. T is bound to BaseResponse, and each call site fixes T by
     * typing its success lambda.
     */
    private fun <T : BaseResponse> callback(success: (T) -> Unit, failure: (Int) -> Unit) = object : ApiCallback<T>() {
        override fun onSuccess(t: T) = success(t)
        override fun onFailure(code: Int) = failure(code)
    }
}
