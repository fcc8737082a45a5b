package com.renrorex.ims.network.bean

import java.io.Serializable

/** Creates or updates Wi-Fi networks: the devices (empty for the whole project), the networks and their tag. */
data class NewWirelessCreate(
    var contents: List<NewDevInfo>,
    var netinfos: List<NewWirelessInfo>,
    var return_info: Int,
) : Serializable
