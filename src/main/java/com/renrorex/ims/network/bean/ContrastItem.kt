package com.renrorex.ims.network.bean

import java.io.Serializable

/** One cell of the product comparison table; equal cells in a row mean no difference. */
data class ContrastItem(
    var param: String = "",
    var version: String? = null,
    var type: String = "",
    var param_support: String? = null,
) : Serializable {
    var isDiff = false
}
