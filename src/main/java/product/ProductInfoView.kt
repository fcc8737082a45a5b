/*
 * Loading view that also receives a product list or an error message.
 */
package product

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ProductInfo

interface ProductInfoView : LoadingView {
    fun showProducts(products: List<ProductInfo>)
    fun showErrorMessage(message: String)
}
