package com.renrorex.ims.activity.product.contrast

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ProductDetail

interface ProductContrastView : LoadingView {
    /** The details of the compared products, in the order asked for. */
    fun showContrast(contrastList: List<ProductDetail>)
}
