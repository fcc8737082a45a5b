/*
 * Loads product data from the server for an attached ProductInfoView. Product lists keyed by uuid
 * and product types are saved into the shared ProductDataManager, while PoE switch products are
 * merged with local inventory counts and shown directly. currentUuid is shared state:
 * getProductList records it, and getProductType later checks it against the fetched types and
 * falls back to the first type. The three NetworkCallHelper requests react only to failure code
 * 5002, with a network-error toast, and ignore other codes.
 */
package product

import com.renrorex.ims.R
import app.util.ProductDataManager
import com.renrorex.ims.base.BasePresenter
import network.ApiCallback
import network.NetworkCallHelper
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.retrofit.RequestManager
import collection.CollectionUtils
import com.renrorex.ims.widget.ToastUtils2

class ProductCloudPresenter(mView: ProductInfoView) : BasePresenter<ProductInfoView>() {
    val view: ProductInfoView = mView

    // Track currently selected uuid
    var currentUuid: String = ""

    init {
        attachView(mView)
    }

    fun getProductList(uuid: String) {
        // Recorded before the request starts, so the uuid is kept even if the call fails.
        currentUuid = uuid
        NetworkCallHelper.getInstance().request(
            call = { api -> api.getProductList(mapOf("uuid" to uuid)) },
            onSuccess = { response ->
                ProductDataManager.getInstance().saveProducts(uuid, response.data)
            },
            onFailure = { code ->
                when (code) {
                    5002 -> {
                        ToastUtils2.showRes(R.string.ouwang_wifi_network_error)
                    }
                }
            })

    }

    fun getProductType() {
        NetworkCallHelper.getInstance().request(
            call = { api -> api.getProductType() },
            onSuccess = { response ->
                ProductDataManager.getInstance().saveProductTypes(response.data)

                val productTypes = response.data
                // Update currentUuid if needed
                if (currentUuid.isEmpty()) {
                    // With no selection, types [A, B] select A's uuid, and an empty type list
                    // leaves currentUuid empty.
                    currentUuid = if (productTypes.isNotEmpty()) {
                        productTypes[0].uuid
                    } else {
                        ""
                    }
                } else {
                    // A stale selection, such as uuid X when the types are [A, B], falls back to
                    // A. A uuid that matches one of the types is kept.
                    if (!productTypes.any { it.uuid == currentUuid }) {
                        // Current selected uuid does not exist, reset to first one
                        currentUuid = if (productTypes.isNotEmpty()) productTypes[0].uuid else ""
                    }
                }
                if(isAttachView()){
                    // The types are saved whether or not the view is attached, but the resolved
                    // uuid reaches the view only while it is still attached.
                    view.showErrorMessage(currentUuid)
                }
            },
            onFailure = { code ->
                when (code) {
                    5002 -> {
                        ToastUtils2.showRes(R.string.ouwang_wifi_network_error)
                    }
                }

            }
        )
    }

    fun getSwitchPoe() {

        NetworkCallHelper.getInstance().request(
                call = { api -> api.getSwitchPoe() },
                onSuccess = { response ->
                    val products = mutableListOf<ProductInfo>()
                    if (response.data.isNotEmpty()) {
                        response.data.forEach { productCategory ->
                            productCategory.products.forEach { product ->
                                val localProduct =
                                        ProductDataManager.getInstance().getInventory().value?.productMap?.get(product.uuid)
                                // Each server product takes its count from the local inventory
                                // entry with the same uuid. Products missing from the inventory,
                                // or any product when the inventory value is null, keep the count
                                // sent by the server.
                                localProduct?.let {
                                    product.count = it.count
                                }
                            }
                            // Products of all categories are flattened into one list in category
                            // order and sorted afterwards.
                            products.addAll(productCategory.products)
                        }
                    }
                    if(isAttachView()){
                        // Sorting and display run only while the view is attached; empty data
                        // still shows an empty list.
                        val productList = CollectionUtils.sortPdtList(products)
                        view.showProducts(productList)
                    }
                },
                onFailure = { code ->
                    when (code) {
                        5002 -> {
                            ToastUtils2.showRes(R.string.ouwang_wifi_network_error)
                        }
                    }
                }
        )
    }

    fun saveField(feild: String) {
        // Sends the field through setBury2 with empty callbacks, so neither success nor failure is
        // reported to the view.
        RequestManager.getInstance().setBury2(feild, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(response: BaseResponse?) {
            }

            override fun onFailure(code: Int) {
            }

        })
    }

}
