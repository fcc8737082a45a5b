/*
 * Callbacks the presenter uses to update the two badges: the show calls pass fresh data, and the
 * clear calls hide a badge after a failed request.
 */
package com.renrorex.ims.activity.messagecenter

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.AlarmLogsNum
import com.renrorex.ims.network.bean.DeviceNotifyBean

interface MessageCenterView :LoadingView{
    public fun showDeviceNotifies(list: List<DeviceNotifyBean.Info>?)
    public fun clearDeviceNotifyCount()
    public fun showAlarmCount(overview: AlarmLogsNum)
    public fun clearAlarmCount()
}
