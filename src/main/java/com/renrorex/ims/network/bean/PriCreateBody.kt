package com.renrorex.ims.network.bean

import java.io.Serializable

/** A private (user-made) product to create, or to edit when uuid is set. */
data class PriCreateBody(
    var img_name: String = "",
    var model: String = "",
    var name: String = "",
    var category_uuid: String = "",
    var brand_uuid: String = "",
    var price: Double = 0.0,
    var desc: String = "",
    var img_url: String = "",
    var uuid: String? = null,
    var user_id: String = "",
) : Serializable
