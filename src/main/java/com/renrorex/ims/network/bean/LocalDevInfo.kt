package com.renrorex.ims.network.bean

import java.io.Serializable

/** One SSID stored on a device (not in the cloud); radio flags its band, e.g. [1, 0, 0]. */
data class LocalDevInfo(
    var sn: String,
    var type: String?,
    var model: String?,
    var mesh_id: String?,
    var ssid: String,
    var radio: List<Int>,
    var name: String?,
) : Serializable
