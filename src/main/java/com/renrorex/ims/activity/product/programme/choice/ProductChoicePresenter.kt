/*
 * Keeps the state of the product choice. loadData fetches the product types, then each type's
 * product list, and appends each answer as it arrives. reloadPrivacyList does the same for the
 * user's own categories. productList and privacyList keep the full lists, while shownProducts and
 * shownPrivacy carry what the fragments show, which search narrows. toggle adds or removes an
 * entry in selectedList and tells the view which tab's product changed.
 */
package com.renrorex.ims.activity.product.programme.choice

import androidx.lifecycle.MutableLiveData
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.PlanDetailResponse
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import network.NetworkCallHelper

/**
 * Holds the products a plan can take (the catalogue and the user's own products), the lists shown
 * after a search, and the products picked so far.
 */
class ProductChoicePresenter(mView: ProductChoiceView) : BasePresenter<ProductChoiceView>() {
    /**
     * Picked products, at most one entry per uuid, because toggle removes any match before it
     * adds.
     */
    private val selectedList = ArrayList<PlanDetailResponse.ProductInfo>()
    private var productList: List<ProductInfo> = emptyList()
    private var privacyList: List<ProductInfo> = emptyList()
    val shownProducts = MutableLiveData<List<ProductInfo>>(emptyList())
    val shownPrivacy = MutableLiveData<List<ProductInfo>>(emptyList())

    init {
        attachView(mView)
    }

    /**
     * Returns the list itself, so a caller that changes it changes the selection.
     */
    fun getSelectedList(): MutableList<PlanDetailResponse.ProductInfo> = selectedList

    fun getProductList(): List<ProductInfo> = productList

    fun loadData() {
        // Cleared so that a second loadData does not duplicate products. shownProducts still shows
        // the old list until the first answer arrives.
        productList = emptyList()
        NetworkCallHelper.instance.request(call = { api -> api.getProductType() }, onSuccess = { types ->
            types.data.forEach { type ->
                NetworkCallHelper.instance.request(call = { api -> api.getProductList(mapOf("uuid" to type.uuid)) },
                    onSuccess = { res ->
                        productList = productList + res.data
                        showProducts(productList)
                    })
            }
        })
        reloadPrivacyList()
    }

    fun showProducts(list: List<ProductInfo>) {
        shownProducts.value = list
        // Posts to both the LiveData and the view's own callback.
        if (isAttachView()) view.showProducts(list)
    }

    fun reloadPrivacyList() {
        privacyList = emptyList()
        shownPrivacy.value = privacyList
        // The userId sent is NetworkHelper.instance.host, taken as it stands.
        val userId = NetworkHelper.instance.host
        NetworkCallHelper.instance.request(call = { api -> api.getPrivacyTypeAll(mapOf("userId" to userId)) },
            onSuccess = { types ->
                types.data.forEach { type ->
                    NetworkCallHelper.instance.request(call = { api ->
                        api.getPrivacyList(mapOf("userId" to userId, "category_id" to type.uuid))
                    }, onSuccess = { res ->
                        privacyList = privacyList + res.data
                        shownPrivacy.value = privacyList
                    })
                }
            })
    }

    /** Shows the products whose model or name holds the text, ignoring case. */
    fun search(text: String) {
        val match = { p: ProductInfo ->
            p.model.orEmpty().contains(text, true) || p.name.orEmpty().contains(text, true)
        }
        // Filters the full lists without changing them, so each search starts from every loaded
        // product.
        showProducts(productList.filter(match))
        shownPrivacy.value = privacyList.filter(match)
    }

    fun isSelected(uuid: String): Boolean = selectedList.any { it.getUuid() == uuid }

    /** Picks the product (count 1) or takes it out again. */
    fun toggle(info: ProductInfo, privacy: Boolean) {
        // removeAll returns true when an entry was removed. Only when nothing matched is a new
        // entry added. For example, toggling the same product twice leaves it unpicked.
        if (!selectedList.removeAll { it.getUuid() == info.uuid }) {
            selectedList.add(
                PlanDetailResponse.ProductInfo(
                    uuid = info.uuid, count = 1, price = info.price, belong = info.belong.orEmpty(),
                    cloud_support = info.cloud_support, model = info.model.orEmpty(),
                    version = info.version.orEmpty(), brand_name = info.brand_name.orEmpty(),
                    img = info.img.orEmpty(), desc = info.desc.orEmpty(), unit_price = info.price
                )
            )
        }
        if (isAttachView()) {
            // The privacy flag picks which tab's callback is told.
            if (privacy) view.updatePrivacy(info.uuid) else view.updateProduct(info.uuid)
        }
    }
}
