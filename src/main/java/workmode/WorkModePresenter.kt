/*
 * Runs the work mode screen's network calls and reports each outcome to a WorkModeView: a radio
 * channel lookup, saving the mode, and a polling loop that waits for a device to come online.
 * queryMaintainList and pollDeviceStatus call each other, so a failed or negative check schedules
 * another check 3 seconds later. The loop ends when the device shows status 1, when the
 * three-minute window from firstRequestTime runs out, or when the view detaches. Every network
 * callback checks isAttachView before touching the view.
 */
package workmode

import android.text.TextUtils
import app.db.AppPreferences
import app.util.CommonUtils
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RadioChannelBean
import com.renrorex.ims.network.bean.WorkModeBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import java.util.Timer
import java.util.TimerTask
import network.ApiCallback

class WorkModePresenter : BasePresenter<WorkModeView> {

    /**
     * Start of the polling window, set only on the first pollDeviceStatus call; -1 means unset.
     * Nothing here resets it, so later polls by the same presenter share the original three
     * minutes.
     */
    private var firstRequestTime: Long = -1

    constructor(view: WorkModeView) {
        attachView(view)
    }

    /**
     * 轮询设备在线状态
     */
    fun pollDeviceStatus(sn: String) {
        if (firstRequestTime == -1L) {
            firstRequestTime = System.currentTimeMillis()
        }

        // A new Timer is created per call, and the task cancels it before doing any work, so each
        // Timer runs one task and its thread ends. run() executes on that Timer thread, not the
        // main thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                // 3 * 60 * 1000 = 180000 ms. With the first poll at t=0 and each cycle taking 3 s
                // plus the request time, the first check that finds 180 s elapsed calls
                // onPollTimeout instead of querying again.
                if ((System.currentTimeMillis() - firstRequestTime) >= (3 * 60 * 1000)) {
                    view.onPollTimeout()
                } else {
                    //查询设备在线状态
                    queryMaintainList(sn)
                }
            }
        }, 3000)
    }

    /**
     * 获取频道信息
     */
    fun queryRadioChannel(sn: String) {
        // The body carries the current managed project id from AppPreferences and the serial, with
        // null as the third argument.
        mRequestManager.requestRadioChannel(
            ProjectInfoBody(AppPreferences.getCurManageProjectId(), sn, null),
            object : ApiCallback<RadioChannelBean>() {
                override fun onSuccess(response: RadioChannelBean?) {
                    if (isAttachView) {
                        view.showChannelInfo(response)
                    }
                }

                override fun onFailure(code: Int) {
                    if (isAttachView) {
                        view.onChannelError(code)
                    }
                }
            })
    }

    /**
     * 查询设备在线状态
     */
    fun queryMaintainList(sn: String) {
        // Fetches the whole maintain list and searches it locally for sn.
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>(true) {
            override fun onSuccess(response: MaintainListResp?) {
                // A null response ends the loop: neither onDeviceOnline nor another poll happens.
                if (response != null) {
                    val maintainList = response.result
                    var isSuccess = false

                    // An entry with an empty sn is searched only through its child_nodes, and an
                    // entry whose sn equals the target decides by its own status without checking
                    // its children. Any other entry is searched through its child_nodes. A match
                    // counts only with status 1, and the loop never stops early, so any online
                    // match anywhere sets isSuccess.
                    if (!CommonUtils.isListEmpty(maintainList)) {
                        maintainList?.forEach { maintain ->
                            if (maintain.sn.isNullOrEmpty()) {
                                if (maintain.child_nodes != null && maintain.child_nodes.isNotEmpty()) {
                                    maintain.child_nodes.forEach { childNode ->
                                        if (!childNode.sn.isNullOrEmpty() && TextUtils.equals(
                                                sn,
                                                childNode.sn
                                            )
                                        ) {
                                            if (childNode.status == 1) {
                                                isSuccess = true
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (TextUtils.equals(sn, maintain.sn)) {
                                    if (maintain.status == 1) {
                                        isSuccess = true
                                    }
                                } else {
                                    if (maintain.child_nodes != null && maintain.child_nodes.isNotEmpty()) {
                                        maintain.child_nodes.forEach { childNode ->
                                            if (!childNode.sn.isNullOrEmpty() && TextUtils.equals(
                                                    sn,
                                                    childNode.sn
                                                )
                                            ) {
                                                if (childNode.status == 1) {
                                                    isSuccess = true
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An empty list or a device that is not yet online leads to another poll in 3
                    // seconds, while a detached view stops the loop.
                    if (isAttachView) {
                        if (isSuccess) {
                            view.onDeviceOnline()
                        } else {
                            pollDeviceStatus(sn)
                        }
                    }
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    // Request failures retry the same way as an offline result and are still
                    // bounded by the three-minute window.
                    pollDeviceStatus(sn)
                }
            }
        })
    }

    /**
     * 保存模式
     */
    fun saveWorkMode(workModeBody: WorkModeBody) {
        // Success and failure are forwarded directly, and the response body is not inspected.
        mRequestManager.requestSaveWorkMode(
            workModeBody,
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?) {
                    if (isAttachView) {
                        view.setSuccess()
                    }
                }

                override fun onFailure(code: Int) {
                    if (isAttachView) {
                        view.onSaveError(code)
                    }
                }
            })
    }

}
