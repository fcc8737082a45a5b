package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.network.bean.WifiDevInfo

/**
 * Matches only a whole name, model or IP, ignoring case; substrings never match.
 */
internal val initChooseDevSearchPredicate:(data: WifiDevInfo, str:String)-> Boolean =
    {
        data:WifiDevInfo,str->
        data.dev_name.equals(str,true)||
                data.dev_mode.equals(str,true)||
                data.dev_ip.equals(str,true)
    }
