/*
 * Drives the product tab from the shared ProductDataManager: its LiveData of types, products per
 * type and the inventory total are observed and pushed into the two lists and the action bar. Two
 * flags, privacy and contrast, choose the data source and what a product tap does, and showMode
 * clears the adapter's ticks whenever either flag changes. Loading runs as a chain: refreshData
 * asks the catalogue or user presenter for types, the presenter answers with a type uuid, and
 * selectType shows the cached products for it at once and then asks for a fresh list. The host
 * activity forwards touches, permission results and activity results into onTouchEvent,
 * dispatchPrivacyState and onPrivacyResult.
 */
package product

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.ConfirmDialog
import app.util.FileUtils
import app.util.ProductDataManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.homepage.HomePageActivity
import com.renrorex.ims.activity.product.ProductDetailActivity
import com.renrorex.ims.activity.product.ShopProductAdapter
import com.renrorex.ims.activity.product.ShopTypeAdapter
import com.renrorex.ims.activity.product.contrast.ProductContrastActivity
import com.renrorex.ims.activity.product.pdtsearch.ProductSearchActivity
import com.renrorex.ims.activity.product.privacy.PrivacyCreateActivity
import com.renrorex.ims.activity.product.programme.CreateProgrammeActivity
import com.renrorex.ims.activity.product.programme.ProgrammeListActivity
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.widget.ToastUtils2
import databinding.FragmentProductInventoryBinding
import java.io.File

/**
 * The product tab: the catalogue's types and products, or the user's own products (new, import,
 * export, delete), each product's count in the inventory, and from the inventory a new plan. In
 * compare mode products of one kind are ticked and compared. A pull past either end of the
 * product list moves to the type before or after.
 */
class ProductInventoryFragment : BaseMvpFragment<ProductCloudPresenter>(), ProductInfoView, PrivacyView,
    TouchListener {

    private lateinit var binding: FragmentProductInventoryBinding
    private val typeAdapter = ShopTypeAdapter(null)
    /**
     * Created in onViewCreated, so showMode and showAction, which touch it, can only run from
     * there on.
     */
    private lateinit var productAdapter: ShopProductAdapter
    private lateinit var privacyPresenter: PrivacyProductPresenter
    /** The user's own products are shown instead of the catalogue. */
    private var privacy = false
    /** Products are ticked for comparison instead of counted. */
    private var contrast = false
    /** Where a touch on the product list went down; -1 for a touch elsewhere. */
    private var touchY = -1f

    override fun getLayoutId(): Int {
        return R.layout.fragment_product_inventory
    }

    override fun createPresenter(): ProductCloudPresenter = ProductCloudPresenter(this)

    /**
     * Only a HomePageActivity host forwards touches here; under any other host onTouchEvent is
     * never called and pulling past the list's ends switches nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? HomePageActivity)?.addTouchListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding's root is the fragment's view; the result of super.onCreateView is not used.
        binding = FragmentProductInventoryBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        privacyPresenter = PrivacyProductPresenter(this)
        binding.rvType.layoutManager = LinearLayoutManager(context)
        typeAdapter.bindToRecyclerView(binding.rvType)
        // Tapping a type selects it by its uuid, which shows its cached products and asks for a
        // fresh list.
        typeAdapter.setOnItemClickListener { _, _, position -> selectType(typeAdapter.types[position].uuid) }
        productAdapter = ShopProductAdapter(requireContext(), ArrayList())
        binding.rvProduct.layoutManager = LinearLayoutManager(context)
        productAdapter.bindToRecyclerView(binding.rvProduct)
        val emptyView = layoutInflater.inflate(R.layout.item_empty, binding.rvProduct, false)
        emptyView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.img_no_product)
        emptyView.findViewById<TextView>(R.id.text).setText(R.string.products_empty_tips)
        productAdapter.setEmptyView(emptyView)
        productAdapter.setOnItemChildClickListener { _, _, position -> onProductClick(productAdapter.products[position]) }
        // The long click is consumed only for the user's own products, where it asks before
        // deleting; the second argument is true when the product is the last one in the list.
        productAdapter.setOnItemLongClickListener { _, _, position ->
            val product = productAdapter.products[position]
            if (privacy) {
                ConfirmDialog.create(requireContext(), getString(R.string.i18_delete_product, product.model)) {
                    privacyPresenter.deleteProduct(product.uuid, productAdapter.products.size == 1)
                }.show()
            }
            privacy
        }
        // Count edits go straight to ProductDataManager, whose inventoryLiveData then updates the
        // total and the action bar through the observer below.
        productAdapter.setListeners(onNumChange = { item, count -> ProductDataManager.getInstance().updateCount(item, count) })
        val manager = ProductDataManager.getInstance()
        manager.typesLiveData.observe(viewLifecycleOwner) { typeAdapter.types = it }
        // The product map is keyed by type uuid; only the selected type's list is shown, and a
        // type with no entry shows the empty view.
        manager.productsLiveData.observe(viewLifecycleOwner) { showProducts(it[typeAdapter.selectedUuid].orEmpty()) }
        manager.inventoryLiveData.observe(viewLifecycleOwner) { inventory ->
            binding.tvInventory.text = getString(R.string.i18_inventory_total, inventory.totalCount, inventory.totalPrice)
            // A changed total can enable or disable the plan button.
            showAction()
        }
        val clicks = arrayOf(binding.tvSearch, binding.tvContrast, binding.tvProgramme, binding.tvTabProduct,
            binding.tvTabPrivacy, binding.tvNew, binding.tvImport, binding.tvExport, binding.tvAction)
        clicks.forEach { it.setOnClickListener(::onClick) }
        // Sets the first tab colours, adapter mode and action bar before any click.
        showMode()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun onClick(v: View) {
        // Search and compare work signed out; every other button only warns.
        if (v != binding.tvSearch && v != binding.tvContrast && !AppPreferences.isLogin()) {
            ToastUtils2.showWarning(R.string.check_no_login_tips)
            return
        }
        // The host must be a BaseActivity, or this cast throws.
        val host = activity as BaseActivity<*>
        when (v) {
            binding.tvSearch -> host.toNextActivity(ProductSearchActivity::class.java)
            binding.tvProgramme -> host.toNextActivity(ProgrammeListActivity::class.java)
            binding.tvContrast -> {
                // Compare mode is only entered in the catalogue: with privacy true the result is
                // always false, so the button there only turns it off.
                contrast = !contrast && !privacy
                showMode()
            }
            binding.tvTabProduct, binding.tvTabPrivacy -> {
                // Switching tabs leaves compare mode and forgets the selected type, so the
                // presenter picks one again after the reload.
                privacy = v == binding.tvTabPrivacy
                contrast = false
                typeAdapter.selectedUuid = ""
                showMode()
                refreshData()
            }
            binding.tvNew -> host.toNextActivity(PrivacyCreateActivity::class.java, Bundle().apply { putBoolean("key_add", true) })
            // Import asks for the read permission first; the host hands the result to
            // dispatchPrivacyState, which opens the file picker.
            binding.tvImport -> host.requestPermission(permissions(), REQUEST_IMPORT)
            // The presenter answers with showDownloadUrl, which opens the file's address in a
            // browser.
            binding.tvExport -> privacyPresenter.requestPrivacyDownload()
            // In compare mode the selected type and the ticked uuids go to the comparison screen;
            // otherwise the inventory becomes a new plan.
            binding.tvAction -> if (contrast) {
                val bundle = Bundle()
                bundle.putString("parent_id", typeAdapter.selectedUuid)
                bundle.putString("parent_title", typeAdapter.getSelectedName())
                bundle.putStringArrayList("contrast_uuid", ArrayList(productAdapter.selectedUuids))
                host.toNextActivity(ProductContrastActivity::class.java, bundle)
            } else {
                host.toNextActivity(CreateProgrammeActivity::class.java)
            }
        }
    }

    /**
     * A catalogue product opens its detail, one of the user's own its editor; in compare mode a tap
     * ticks it or takes the tick off, for up to 10 products of the kind ticked first.
     */
    private fun onProductClick(product: ProductInfo) {
        val host = activity as BaseActivity<*>
        if (contrast) {
            val ticked = productAdapter.selectedUuids
            // remove returns true when the product was already ticked, so a second tap unticks it
            // and skips the checks below.
            if (!ticked.remove(product.uuid)) {
                // Once something is ticked, products of another category_type, case ignored, are
                // ignored without a message.
                if (productAdapter.categoryFilter.isNotBlank() && !productAdapter.categoryFilter.equals(product.category_type, true)) return
                // With 10 already ticked the eleventh tap only shows a toast.
                if (ticked.size >= 10) {
                    ToastUtils2.showToast(R.string.product_10_to_contrast)
                    return
                }
                ticked.add(product.uuid)
            }
            // The filter follows the product just tapped and clears when no tick remains: tick A
            // of kind X and the filter is X; untick A and any kind may be ticked first again.
            productAdapter.categoryFilter = if (ticked.isEmpty()) "" else product.category_type
            productAdapter.selectedUuids = ticked
            showAction()
        } else if ("RENROREX".equals(product.belong, true)) {
            host.toNextActivity(ProductDetailActivity::class.java, Bundle().apply {
                putSerializable(ProgrammeDetailActivity.getProductKey(), product)
            })
        } else {
            host.toNextActivity(PrivacyCreateActivity::class.java, Bundle().apply {
                putBoolean("key_add", false)
                putSerializable("key_product", product)
            })
        }
    }

    private fun showMode() {
        val blue = ContextCompat.getColor(requireContext(), R.color.theme_blue)
        val black = ContextCompat.getColor(requireContext(), R.color.black)
        binding.tvTabProduct.setTextColor(if (privacy) black else blue)
        binding.tvTabPrivacy.setTextColor(if (privacy) blue else black)
        binding.tvContrast.setTextColor(if (contrast) blue else black)
        binding.llPrivacy.visibility = if (privacy) View.VISIBLE else View.GONE
        // Every mode change drops the ticks and the kind filter; mode 1 shows tick boxes, mode 0
        // count controls.
        productAdapter.categoryFilter = ""
        productAdapter.selectedUuids = ArrayList()
        productAdapter.mode = if (contrast) 1 else 0
        showAction()
    }

    /** The bar's button compares the ticked products (at least two), or makes a plan of the inventory. */
    private fun showAction() {
        val ticked = productAdapter.selectedUuids.size
        binding.tvAction.text = if (contrast) getString(R.string.i18_compare_count, ticked) else getString(R.string.h8_confirm)
        // With one product ticked the button is disabled and drawn at half alpha; two or more
        // enable it. Outside compare mode inventoryLiveData must already hold a value, and the
        // button is enabled when its totalCount is above zero.
        binding.tvAction.isEnabled = if (contrast) ticked >= 2
        else ProductDataManager.getInstance().inventoryLiveData.value!!.totalCount > 0
        binding.tvAction.alpha = if (binding.tvAction.isEnabled) 1f else 0.5f
    }

    override fun lazyLoad() {
        // Signed out, nothing loads.
        if (AppPreferences.isLogin()) refreshData()
    }

    /**
     * Loads the types again; the presenter then names the type to show, whose products load next.
     */
    fun refreshData() {
        // The presenter is nullable here, so a catalogue load is skipped when it is absent.
        if (privacy) privacyPresenter.loadPrivacyType() else presenter?.getProductType()
    }

    /**
     * Shows again what is held for the selected type, as on coming back to the tab.
     */
    fun resumeChildFragment() {
        showProducts(ProductDataManager.getInstance().productMap[typeAdapter.selectedUuid].orEmpty())
    }

    /**
     * A screen started for a result returned: the picked file is imported into the user's products
     * (Excel files only); after any other the products may have changed.
     */
    fun onPrivacyResult(requestCode: Int, data: Intent?) {
        // Any other request code, or a pick with no uri, only reloads the types when signed in.
        if (requestCode != REQUEST_IMPORT || data?.data == null) {
            if (AppPreferences.isLogin()) refreshData()
            return
        }
        // A uri that gives no path becomes an empty string, which fails the extension test and
        // shows the Excel-only toast.
        val path = FileUtils.instance.getFilePathFromUri(requireContext(), data.data!!) ?: ""
        // The extension test ignores case, so a path ending in .XLSX is accepted too.
        if (path.endsWith(".xlsx", true) || path.endsWith(".xls", true)) {
            // The loading dialog stays until onUploadResult dismisses it.
            showDefaultLoading()
            privacyPresenter.uploadPrivacyFile(File(path))
        } else {
            ToastUtils2.showToast(R.string.i18_excel_only)
        }
    }

    /**
     * The host's permission results: reading files was allowed, so the file to import is picked.
     */
    fun dispatchPrivacyState(requestCode: Int) {
        if (requestCode == REQUEST_IMPORT) {
            // The picker returns under REQUEST_IMPORT, the code onPrivacyResult checks for.
            requireActivity().startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_IMPORT)
        }
    }

    /**
     * From API 33 media access replaces the general storage permission.
     */
    private fun permissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun selectType(uuid: String) {
        typeAdapter.selectedUuid = uuid
        // Cached products show at once; the presenter's fresh list arrives later through the
        // LiveData or showProducts.
        showProducts(ProductDataManager.getInstance().productMap[uuid].orEmpty())
        if (privacy) privacyPresenter.loadPrivacyInfo(uuid) else presenter?.getProductList(uuid)
    }

    override fun showProducts(products: List<ProductInfo>) {
        productAdapter.products = products
    }

    /**
     * Receives the uuid of the type to show once the types are loaded; empty when there is none.
     */
    override fun showErrorMessage(message: String) {
        // The presenter uses this callback to name the type to select; a non-empty message is
        // taken as that type's uuid, and an empty one changes nothing.
        if (message.isNotEmpty()) selectType(message)
    }

    override fun showSelectedType(categoryUuid: String) {
        // With no type to show, the product list is cleared.
        if (categoryUuid.isNotEmpty()) selectType(categoryUuid) else showProducts(emptyList())
    }

    override fun showDownloadUrl(downloadUrl: String) {
        CommonUtils.openBrowser(requireContext(), downloadUrl)
    }

    override fun onUploadResult(success: Boolean, code: Int) {
        dismissLoadingDialog2()
        if (success) {
            ToastUtils2.showSuccess(R.string.i18_imported)
            // After a successful import the user's types are loaded again, which selects a type
            // and loads its products.
            privacyPresenter.loadPrivacyType()
        } else {
            ToastUtils2.showError(R.string.i18_import_failed)
        }
    }

    override fun onDeleteResult(success: Boolean) {
        // A failed delete shows nothing.
        if (success) ToastUtils2.showSuccess(R.string.apphide_deletesuccess)
    }

    override fun onTouchEvent(event: MotionEvent) {
        // Touches can arrive while the fragment has no view; binding must not be read then.
        if (view == null) return
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only a press inside the product list arms the gesture; -1 marks it unarmed.
            touchY = if (CommonUtils.isTouchOutsideView(binding.rvProduct, event)) -1f else event.rawY
        } else if (event.action == MotionEvent.ACTION_UP && touchY >= 0) {
            // If 80 dp comes to 240 px, lifting 300 px above the press gives -300, past -240; with
            // the list unable to scroll further down that calls moveSelection(false). A pull down
            // past 240 px with the list at its top calls moveSelection(true). Any other lift does
            // nothing.
            val pull = event.rawY - touchY
            val min = CommonUtils.dp2px(requireContext(), 80f)
            if (pull < -min && !binding.rvProduct.canScrollVertically(1)) typeAdapter.moveSelection(false)
            if (pull > min && !binding.rvProduct.canScrollVertically(-1)) typeAdapter.moveSelection(true)
            // Disarmed after each lift, so a later press outside the list cannot reuse an old
            // position.
            touchY = -1f
        }
    }

    /**
     * The LoadingView calls are served by the base fragment's own dialog.
     */
    override fun showLoadingDialog() {
        showDefaultLoading()
    }

    override fun dismissLoadingDialog() {
        dismissLoadingDialog2()
    }

    companion object {
        /**
         * One request code ties the permission request, the picker and its result together.
         */
        private const val REQUEST_IMPORT = 61
    }
}
