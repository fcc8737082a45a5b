package com.renrorex.ims.activity.product.programme.choice

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ProductInfo

interface ProductChoiceView : LoadingView {
    fun showProducts(data: List<ProductInfo>)

    /** The selection of this catalogue product changed. */
    fun updateProduct(uuid: String)

    /** The selection of this own (privacy) product changed. */
    fun updatePrivacy(uuid: String)
}
