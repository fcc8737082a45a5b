/*
 * Kotlin data class that pairs an account and a cloudId with the list of devices to add.
 */
package com.renrorex.ims.network.bean

import java.io.Serializable

data class RemoteAddBean(
    var account: String,
    var cloudId: String,
    var devices: List<RemoteDeviceBean>,
) : Serializable
