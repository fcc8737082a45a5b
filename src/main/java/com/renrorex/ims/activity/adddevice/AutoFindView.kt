/*
 * Declares the view callback that receives the devices found automatically.
 */
package com.renrorex.ims.activity.adddevice

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.DeviceNotifyBean

interface AutoFindView : LoadingView {
    fun showDevices(deviceInfos: List<DeviceNotifyBean.Info>?)
}
