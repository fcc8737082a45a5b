/*
 * Orders two devices by the natural compareTo order of their sn values.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.network.bean.WifiDevInfo

internal val initChooseDevSnComparator:(o1: WifiDevInfo, o2: WifiDevInfo)-> Int =
    {
            o1,o2-> o1.sn.compareTo(o2.sn)
    }
