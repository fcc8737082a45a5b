package com.renrorex.ims.network.bean

import java.io.Serializable

/** Roaming thresholds; rssi holds the 2.4G entry, then the 5G entry. mode 1 is simple, 2 professional. */
data class RoamingBean(
    var rssi: List<RssiBean> = emptyList(),
    var safe_rssi: SafeRssi = SafeRssi(),
    var mode: Int = 0,
) : Serializable
