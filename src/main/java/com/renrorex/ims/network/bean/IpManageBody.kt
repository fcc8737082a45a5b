/*
 * Data class giving one serial a new_ip and new_mask, all non-null.
 */
package com.renrorex.ims.network.bean

import java.io.Serializable

data class IpManageBody(
    var sn: String,
    var new_ip: String,
    var new_mask: String,
) : Serializable
