package com.renrorex.ims.activity.product.contrast

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ProductDetail
import com.renrorex.ims.network.bean.ProductDetailResponse
import network.ApiCallback

/** Loads the details of the products to compare. */
class ProductContrastPresenter(mView: ProductContrastView) : BasePresenter<ProductContrastView>() {

    init {
        attachView(mView)
    }

    /**
     * Asks for every product's details; once all have answered, the ones found are shown in the
     * order of [uuids].
     */
    fun loadContrast(uuids: List<String>) {
        val found = arrayOfNulls<ProductDetail>(uuids.size)
        var pending = uuids.size
        if (pending == 0 && isAttachView()) view.showContrast(emptyList())
        uuids.forEachIndexed { index, uuid ->
            mRequestManager.getProductDetail(uuid, object : ApiCallback<ProductDetailResponse>() {
                override fun onSuccess(response: ProductDetailResponse?) {
                    found[index] = response?.data
                    if (--pending == 0 && isAttachView()) view.showContrast(found.filterNotNull())
                }

                override fun onFailure(code: Int) {
                    if (--pending == 0 && isAttachView()) view.showContrast(found.filterNotNull())
                }
            })
        }
    }
}
