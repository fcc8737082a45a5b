package com.renrorex.ims.network.bean

import java.io.Serializable

/** The built-in project scenes, with the roaming RSSI defaults of each. */
class CommonSceneResponse : BaseResponse() {
    var data: ArrayList<CommonScene>? = null

    /** Callers destructure it: name, grey icon, scene code, blue icon, type, default RSSI, RSSI floor, access RSSI. */
    data class CommonScene(
        val name: String = "",
        val sceneIconGray: String = "",
        val sceneName: String = "",
        val sceneIconBlue: String = "",
        val scene_type: String? = null,
        val rssi_default: Int = 0,
        val rssi_min: Int = 0,
        val access_rssi: Int = 0,
    ) : Serializable
}
