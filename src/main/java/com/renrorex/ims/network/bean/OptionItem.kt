package com.renrorex.ims.network.bean

import java.io.Serializable

/** One choice of a product parameter; callers destructure it as (label, value). */
data class OptionItem(
    val label: String = "",
    val value: String = "",
) : Serializable
