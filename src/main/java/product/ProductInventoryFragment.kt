package product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.AppPreferences
import app.util.ProductDataManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.ShopTypeAdapter
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.ProductInfo
import databinding.FragmentProductInventoryBinding

/**
 * The product tab: the product types from the cloud, the products of the selected type with the
 * count of each in the inventory, and the inventory's total count.
 */
class ProductInventoryFragment : BaseMvpFragment<ProductCloudPresenter>(), ProductInfoView {

    private lateinit var binding: FragmentProductInventoryBinding
    private val typeAdapter = ShopTypeAdapter(null)
    private val productAdapter = ProductAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_product_inventory
    }

    override fun createPresenter(): ProductCloudPresenter = ProductCloudPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProductInventoryBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvType.layoutManager = LinearLayoutManager(context)
        typeAdapter.bindToRecyclerView(binding.rvType)
        typeAdapter.setOnItemClickListener { _, _, position -> selectType(typeAdapter.types[position].uuid) }
        binding.rvProduct.layoutManager = LinearLayoutManager(context)
        productAdapter.bindToRecyclerView(binding.rvProduct)
        productAdapter.setOnItemChildClickListener { _, v, position ->
            val item = productAdapter.getItem(position)
            val count = item.count + if (v.id == R.id.tv_add) 1 else -1
            if (count >= 0) ProductDataManager.getInstance().updateCount(item, count)
        }
        val manager = ProductDataManager.getInstance()
        manager.typesLiveData.observe(viewLifecycleOwner) { typeAdapter.types = it }
        manager.productsLiveData.observe(viewLifecycleOwner) { showProducts(it[typeAdapter.selectedUuid].orEmpty()) }
        manager.inventoryLiveData.observe(viewLifecycleOwner) { inventory ->
            productAdapter.notifyDataSetChanged()
            binding.tvInventory.text = getString(R.string.product_inventory_count, inventory.productMap.values.sumOf { it.count })
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun lazyLoad() {
        if (AppPreferences.isLogin()) refreshData()
    }

    /**
     * Loads the types again; the presenter then names the type to show, whose products load next.
     */
    fun refreshData() {
        presenter?.getProductType()
    }

    /**
     * Shows again what is held for the selected type, as on coming back to the tab.
     */
    fun resumeChildFragment() {
        showProducts(ProductDataManager.getInstance().productMap[typeAdapter.selectedUuid].orEmpty())
    }

    /**
     * A product screen returned a result: the products may have changed.
     */
    fun onPrivacyResult(requestCode: Int, data: Intent?) {
        if (AppPreferences.isLogin()) refreshData()
    }

    /**
     * The plain product list asks for no permission, so no request waits for this.
     */
    fun dispatchPrivacyState(requestCode: Int) {
    }

    private fun selectType(uuid: String) {
        typeAdapter.selectedUuid = uuid
        showProducts(ProductDataManager.getInstance().productMap[uuid].orEmpty())
        presenter?.getProductList(uuid)
    }

    override fun showProducts(products: List<ProductInfo>) {
        productAdapter.setNewData(products)
    }

    /**
     * Receives the uuid of the type to show once the types are loaded; empty when there is none.
     */
    override fun showErrorMessage(message: String) {
        if (message.isNotEmpty()) selectType(message)
    }

    override fun showLoadingDialog() {
        showDefaultLoading()
    }

    override fun dismissLoadingDialog() {
        dismissLoadingDialog2()
    }

    private class ProductAdapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_product_inventory) {
        override fun convert(helper: BaseViewHolder, item: ProductInfo) {
            helper.setText(R.id.tv_model, item.model).setText(R.id.tv_name, item.name)
                .setText(R.id.tv_count, item.count.toString())
                .addOnClickListener(R.id.tv_minus).addOnClickListener(R.id.tv_add)
        }
    }
}
