/*
 * Accepts a device only when its is_use flag is false.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.network.bean.WifiDevInfo

internal val initChooseDevEnabledFilter:(device: WifiDevInfo)-> Boolean =
    {
            device->!device.is_use
    }
