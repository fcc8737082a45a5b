package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.network.bean.WifiDevInfo

/**
 * Matches a name, model or IP holding the text, ignoring case; the empty text matches every device.
 */
internal val initChooseDevSearchPredicate:(data: WifiDevInfo, str:String)-> Boolean =
    {
        data:WifiDevInfo,str->
        data.dev_name.contains(str,true)||
                data.dev_mode.contains(str,true)||
                data.dev_ip.contains(str,true)
    }
