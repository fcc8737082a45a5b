/*
 * Fetches the notification list and the alarm counts, then pushes each result to the attached
 * view, or a clear call if the request fails. Both requests are sent again each time onResume
 * runs, so the badges refresh whenever the screen comes back.
 */
package com.renrorex.ims.activity.messagecenter

import app.db.AppPreferences
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AlarmLogsNum
import com.renrorex.ims.network.bean.DeviceNotifyBean
import network.ApiCallback

/**
 * @des 消息中心
 */
class MessageCenterPresenter(messageCenterActivity: MessageCenterActivity) :BasePresenter <MessageCenterView> (){

    init {
        attachView(messageCenterActivity)
    }

    fun loadDeviceNotifies() {
        mRequestManager.getDeviceNotify(object :ApiCallback<DeviceNotifyBean>() {
            override fun onSuccess(bean: DeviceNotifyBean?) {
                // A null response becomes an empty list, which hides the badge.
                view?.showDeviceNotifies(
                    bean?.deviceNotifyList ?: ArrayList<DeviceNotifyBean.Info>()
                )
            }

            override fun onFailure(code: Int) {
                view?.clearDeviceNotifyCount()
            }
        })
    }

    private fun loadAlarmLogs() {
        mRequestManager.getTotalAlarmLogsNum2(AppPreferences.getAccount(),object :ApiCallback<AlarmLogsNum>(true) {
            override fun onSuccess(result: AlarmLogsNum) {
                // The view is used here without a null-safe call, so the attach check is what
                // guards it.
                if (isAttachView()) {
                    view.showAlarmCount(result)
                }
            }

            override fun onFailure(code: Int) {
                view?.clearAlarmCount()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        loadDeviceNotifies()
        loadAlarmLogs()
    }
}
