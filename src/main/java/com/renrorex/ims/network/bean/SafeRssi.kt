/*
 * Data class whose defaults are 0, 0 and an empty type, so SafeRssi() needs no arguments.
 */
package com.renrorex.ims.network.bean

import java.io.Serializable

data class SafeRssi(
    var band_safe_rssi: Int = 0,
    var ap_safe_rssi: Int = 0,
    var type: String = "",
) : Serializable
