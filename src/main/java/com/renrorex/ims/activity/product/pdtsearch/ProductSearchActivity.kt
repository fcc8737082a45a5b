/*
 * Product search screen: the presenter delivers search history and product results through the
 * ProductSearchView callbacks, and the activity renders them. Each result list is merged with the
 * inventory counts held by ProductDataManager, sorted, kept whole in `list`, and filtered by the
 * selected tab into the product adapter. The shared inventory LiveData drives the bottom bar, and
 * it also feeds a bottom dialog that edits counts; every count change goes back through
 * updateProductCount, and refreshList re-syncs the visible rows. onResume installs a
 * StatisticsService connect listener that pushes the connection state into both adapters, and
 * onPause replaces it.
 */
package com.renrorex.ims.activity.product.pdtsearch

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import collection.CollectionUtils
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.product.ProductDetailActivity
import com.renrorex.ims.activity.product.ShopPdtHeadAdapter
import com.renrorex.ims.activity.product.ShopProductAdapter
import com.renrorex.ims.activity.product.privacy.PrivacyCreateActivity
import com.renrorex.ims.activity.product.programme.CreateProgrammeActivity
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.service.statistics.StatisticsService
import com.renrorex.ims.widget.BaseTagAdapter
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewHolder
import kotlinx.coroutines.MainScope
import databinding.ActivityProductSearchBinding
import databinding.DialogInventoryBinding
import app.db.AppPreferences
import app.lifecycle.ServiceStack
import listener.ConnectListener
import app.util.CommonUtils
import app.util.ProductDataManager
import app.util.addInputFilters
import app.util.createRejectNonMatchingFilter
import app.util.setGone
import app.util.setInvisibleOrVisible
import app.util.setVisible
import app.util.setVisibleOrGone

class ProductSearchActivity : BaseActivity<ProductSearchPresenter>(), ProductSearchView {

    /**
     * The first access inflates the layout and installs its root as the content view, so every
     * later access returns the same view tree.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityProductSearchBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }
    private lateinit var historyAdapter: SearchHistoryAdapter
    private lateinit var productAdapter: ShopProductAdapter
    private lateinit var headAdapter: ShopPdtHeadAdapter
    /**
     * Position of the selected header tab. The filters only recognise 0, 1 and 2, and any other
     * value would filter every product out.
     */
    private var tabIndex = 0
    /**
     * Adapter of the inventory dialog last opened. It is null until the dialog is first shown, so
     * the connect listener updates it only when it exists.
     */
    private var dialogAdapter: ShopProductAdapter? = null
    /**
     * Last connection state reported by the statistics service, copied into each newly built
     * dialog adapter.
     */
    private var online = true
    /**
     * Sorted search result with merged counts, before tab filtering. Tab switches and refreshList
     * filter this list again instead of searching again.
     */
    private var list: MutableList<ProductInfo> = ArrayList()
    /**
     * Mirror of the search box text, written by the TextWatcher. It is used as the adapter keyword
     * and re-searched in onResume.
     */
    private var editStr: String = ""
    override fun createPresenter() = ProductSearchPresenter(this)

    /**
     * An empty history hides the whole history group, header included.
     */
    override  fun showSearchHistory(history: List<String>) {
        historyAdapter.setData(history)
        binding.groupHistory.setVisibleOrGone(history.isNotEmpty())
    }

    /**
     * Switches from the history panel to the result list and rebuilds `list` from the new data.
     */
    override  fun showSearchResults(data: List<ProductInfo>) {
        binding.recyclerProduct.setVisible()
        binding.layoutSearchHistory.setGone()
        // Row width is the list's measured width minus dp2px(84). For example, a measured width of
        // 1080 and a dp2px result of 252 give 828.
        var pW = binding.recyclerProduct.measuredWidth - CommonUtils.dp2px(mContext, 84f)
        this.list = CollectionUtils.sortPdtList(data)
        // Counts come from the shared inventory by uuid. Products not in the inventory, or a
        // missing inventory value, get 0.
        this.list.forEach { info ->
            val product = ProductDataManager.getInstance().inventoryLiveData.value?.productMap?.get(info.uuid)
            info.count = product?.count ?: 0
        }
        // sortWith is stable, so the order from sortPdtList is kept within each belong group while
        // RENROREX items move ahead of the rest.
        this.list.sortWith { o1, o2 ->
            when {
                o1.belong == o2.belong -> 0
                "RENROREX".equals(o1.belong, true) -> -1
                else -> 1
            }
        }
        productAdapter.viewWidth = pW
        productAdapter.keyword = editStr
        // Tab filter: 0 shows everything, 1 only RENROREX items, 2 only USER items, matched
        // case-insensitively. The same rule is repeated in the tab click handler and in
        // refreshList.
        productAdapter.products = this.list.filter { info ->
            tabIndex == 0 ||
                    ("RENROREX".equals(info.belong, true) && tabIndex == 1) ||
                    ("USER".equals(info.belong, true) && tabIndex == 2)
        }
        // The tab header's visibility depends on the unfiltered result, so a tab that filters down
        // to nothing still shows the header.
        binding.recyclerHeader.setInvisibleOrVisible(this.list.isEmpty())
    }

    /**
     * The presenter reloads history after clearing it, and the reloaded history arrives back
     * through showSearchHistory.
     */
    override  fun onHistoryCleared() {
        binding.groupHistory.setGone()
        presenter.loadSearchHistory()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_product_search
    }

    /**
     * The adapters are created before initClickListener, which attaches listeners to all three
     * lateinit adapters and would fail if they were not yet assigned.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        // The order of the titles matches tabIndex 0, 1 and 2 as used by the filters.
        val titles = listOf(
            getString(R.string.maintain_all_short),
            "ACME",
            getString(R.string.my_product)
        )
        headAdapter = ShopPdtHeadAdapter(titles)
        historyAdapter = SearchHistoryAdapter(ArrayList())
        // The empty view shows the no-product image and tip whenever the product adapter has no
        // rows.
        productAdapter = ShopProductAdapter(mContext, ArrayList()).apply {
            val inflater = LayoutInflater.from(adapterContext)
            val emptyView = inflater.inflate(R.layout.item_empty, null, false)
            emptyView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.img_no_product)
            emptyView.findViewById<TextView>(R.id.text).setText(R.string.products_empty_tips)
            setEmptyView(emptyView)
        }
        // On start, the history group is shown only for a logged-in user; later showSearchHistory
        // calls decide by content.
        binding.groupHistory.setVisibleOrGone(AppPreferences.isLogin())
        binding.tagsHistory.adapter = historyAdapter
        binding.recyclerHeader.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            headAdapter.bindToRecyclerView(this)
        }
        binding.recyclerProduct.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            productAdapter.bindToRecyclerView(this)
            setHasFixedSize(true)
        }
        initClickListener()
    }

    private fun initClickListener() {
        // The observer is bound to this activity's lifecycle and receives the current inventory
        // when started, so the bottom bar reflects the inventory on entry.
        ProductDataManager.getInstance().inventoryLiveData.observe(this) { container ->
            binding.textPrice.apply {
                setVisibleOrGone(container.totalPrice > 0)
                // The total is shown with two decimals, so 12.5 renders as 12.50 after the remark
                // prefix.
                text = getString(R.string.space_remark) + String.format("%.2f", container.totalPrice)
            }
            binding.textCount.apply {
                setVisibleOrGone(container.totalCount > 0)
                // The badge is capped: a count of 1000 shows 999+, while 999 shows as is.
                text = if (container.totalCount > 999) "999+" else container.totalCount.toString()
            }
            binding.layoutInventory.apply {
                // The inventory button is clickable only with at least one item, and its indicator
                // colour follows the same test.
                val active = container.totalCount > 0
                isEnabled = active
                indicatorColor =
                    ContextCompat.getColor(
                        mContext,
                        if (active) R.color.color_red_remark
                        else R.color.color_shop_inventory
                    )
            }
        }

        // One tagged click handler dispatches on the view that was clicked.
        ViewClickUtils.setClickListenersWithTag(
            binding.textSearch,
            binding.imageClose,
            binding.imageDelete,
            binding.layoutInventory,
            binding.btnSearchCloud,
            action = { v ->
                when (v) {
                    binding.textSearch -> {
                        CommonUtils.hideKeyboard(mContext, binding.editSearch)
                        finish()
                    }
                    binding.imageClose -> {
                        binding.editSearch.setText("")
                    }
                    binding.imageDelete -> {
                        presenter.clearHistory()
                    }
                    binding.layoutInventory -> {
                        if (AppPreferences.isLogin()) {
                            showInventoryDialog()
                        } else {
                            ToastUtils2.showWarning(R.string.check_no_login_tips)
                        }
                    }
                    binding.btnSearchCloud -> {
                        CommonUtils.hideKeyboard(mContext, binding.editSearch)
                        // The cloud button's own text becomes the query and is also written into
                        // the search box.
                        val model = binding.btnSearchCloud.text.toString()
                        binding.editSearch.setText(model)
                        presenter.searchProduct(model)
                    }
                }
            }
        )
        binding.editSearch.apply {
            // Input is limited to the pattern CJK ideographs U+4E00–U+9FA5, ASCII letters, digits,
            // hyphen, space, dot and plus. The filter helper decides how non-matching input is
            // rejected.
            addInputFilters(
                createRejectNonMatchingFilter( "^[\\u4E00-\\u9FA5A-Za-z0-9\\- .+]+$")
            )
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    binding.imageClose.setVisibleOrGone(!s.isNullOrEmpty())
                    // Every text change, clearing included, updates editStr, so the keyword and
                    // the onResume search follow the box.
                    editStr = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // Returning false leaves the editor's default action handling in place. An empty query
            // only hides the keyboard.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val model = text.toString()
                    if (model.isNotEmpty()) {
                        presenter.searchProduct(model)
                    }
                    CommonUtils.hideKeyboard(mContext, this)
                }
                false
            }
            // The keyboard is requested 200 ms after setup rather than at once.
            ViewClickUtils.postDelayed(
                MainScope(),
                200L
            ) { CommonUtils.showKeyboard(this) }
        }
        historyAdapter.setOnItemClickListener { _, position ->
            CommonUtils.hideKeyboard(mContext, binding.editSearch)
            // A history tap fills the box, which updates editStr through the watcher, and then
            // searches for that entry.
            val model = (historyAdapter.getData() ?: ArrayList())[position]
            binding.editSearch.setText(model)
            presenter.searchProduct(model)
        }
        headAdapter.setOnItemClickListener { _, _, position ->
            tabIndex = position
            // Only the displayed product list is recomputed on a tab change, from the cached
            // `list`, with no new search.
            headAdapter.selectTab(headAdapter.data[position] as String)
            productAdapter.products = list.filter { info ->
                tabIndex == 0 ||
                        ("RENROREX".equals(info.belong, true) && tabIndex == 1) ||
                        ("USER".equals(info.belong, true) && tabIndex == 2)
            }
        }
        productAdapter.apply {
            // The footer is inflated without a parent and appended after the product rows.
            addFooterView(LayoutInflater.from(mContext).inflate(R.layout.item_empty_footer, null) as LinearLayout)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.rl_item,
                    R.id.tv_model,
                    R.id.tv_name -> {
                        // The position indexes the filtered products, which are the rows currently
                        // shown.
                        val product = products[position]
                        // RENROREX products open the read-only detail page; any other product opens
                        // the privacy editor with key_add false, so it edits rather than creates.
                        if ("RENROREX".equals(product.belong, ignoreCase = true)) {
                            val bundle = Bundle()
                            bundle.putSerializable(ProgrammeDetailActivity.getProductKey(), product)
                            toNextActivity(ProductDetailActivity::class.java, bundle)
                        } else {
                            val bundle = Bundle()
                            bundle.putBoolean("key_add", false)
                            bundle.putSerializable("key_product", product)
                            toNextActivity(PrivacyCreateActivity::class.java, bundle)
                        }
                    }
                }
            }
            // Count changes from the list go straight to ProductDataManager. The bottom bar then
            // follows through the inventory observer when the manager publishes a new value.
            setListeners(onNumChange = { item, value ->
                ProductDataManager.getInstance().updateProductCount(item, value)
            }, onAddClick = { iv ->
                ViewClickUtils.showCloudScanTip(adapterContext, binding.root, iv, binding.layoutInventory)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Searching again on return refreshes the results and their counts after detail or edit
        // screens. An empty box skips the search.
        if (editStr.isNotEmpty()) {
            presenter.searchProduct(editStr)
        }
        registerStatisticsCallback()
    }

    override fun onPause() {
        super.onPause()
        // Swaps in a listener that holds no screen state while this screen is not in front.
        if (ServiceStack.findService(StatisticsService::class.java.name) != null) {
            (ServiceStack.findService(StatisticsService::class.java.name) as StatisticsService)
                .setConnectListener(object : ConnectListener {
                    override fun onConnectChanged(connected: Boolean) {}
                })
        }
    }

    /**
     * The service lookup is repeated for the cast, and an absent service registers nothing. The
     * listener writes `online` and both adapters' serverState.
     */
    private fun registerStatisticsCallback() {
        if (ServiceStack.findService(StatisticsService::class.java.name) != null) {
            (ServiceStack.findService(StatisticsService::class.java.name) as StatisticsService)
                .setConnectListener(object : ConnectListener {
                    override fun onConnectChanged(connected: Boolean) {
                        online = connected
                        productAdapter.serverState = connected
                        dialogAdapter?.serverState = connected
                    }
                })
        }
    }

    /**
     * With isClear set, every count becomes 0 without reading the inventory. Otherwise counts are
     * read again by uuid, and the `!!` throws if the inventory LiveData has no value. The tab
     * filter is then applied again.
     */
    private fun refreshList(isClear: Boolean = false) {
        list.forEach {
            if (isClear) it.count = 0
            else it.count =
                ProductDataManager.getInstance().inventoryLiveData.value!!.productMap[it.uuid]?.count ?: 0
        }
        productAdapter.products = list.filter { info ->
            tabIndex == 0 ||
                    ("RENROREX".equals(info.belong, true) && tabIndex == 1) ||
                    ("USER".equals(info.belong, true) && tabIndex == 2)
        }
    }

    /**
     * Builds a bottom dialog listing the inventory products, with totals and edit, clear and
     * confirm actions.
     */
    @SuppressLint("SetTextI18n")
    private fun showInventoryDialog() {
        val invBinding = DialogInventoryBinding.inflate(layoutInflater)
        val inventoryDialog = Dialog(mContext, R.style.CustomDialog)

        inventoryDialog.setContentView(invBinding.root)

        // The `!!` assumes the dialog has a window, which Dialog provides after setContentView.
        val dialogWindow: Window = inventoryDialog.window!!
        dialogWindow.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // The dialog is full-width and bottom-aligned, and it resizes when the keyboard opens.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setGravity(Gravity.BOTTOM)
        }
        // outside close
        inventoryDialog.setCanceledOnTouchOutside(true)
        invBinding.recyclerInventory.layoutManager = LinearLayoutManager(mContext)
        val invContainer = ProductDataManager.getInstance().inventoryLiveData.value
        // 获取产品
        val pdtList = invContainer?.productMap?.values?.toList()?.toMutableList()
        // 创建产品适配器
        dialogAdapter = ShopProductAdapter(mContext, pdtList, true)
        // 获取总金额
        var totalPrice = invContainer?.totalPrice
        // 获取数量
        var currentCount = invContainer?.totalCount
        // 设置总金额
        invBinding.totalText.text =
            "${getString(R.string.shop_inventory)}（${currentCount}）"
        // The initial totals come from the container, and later edits recompute them from the
        // dialog rows.
        invBinding.priceText.text =
            getString(R.string.space_remark) + " " + String.format("%.2f", totalPrice)

        dialogAdapter!!.apply {
            bindToRecyclerView(invBinding.recyclerInventory)
            // The dialog rows use the screen width minus dp2px(84), because the dialog list is not
            // measured yet.
            val pW = resources.displayMetrics.widthPixels - CommonUtils.dp2px(mContext, 84f)
            viewWidth = pW
            serverState = online
            setListeners(
                onNumChange = { item, value ->
                    // 更新数量
                    if (inventoryDialog.isShowing) {
                        ProductDataManager.getInstance().updateProductCount(item, value)
                        // The cached search result is updated as well, so the main list shows the
                        // same count after refreshList.
                        list?.find { it.uuid == item.uuid }?.count = value
                        if (value == 0) {
                            // A product whose count drops to 0 is removed from the dialog's rows.
                            dialogAdapter!!.data.remove(item)
                            dialogAdapter!!.notifyDataSetChanged()
                        }
                        // Totals are summed from the remaining rows, and only positive prices
                        // count toward the sum. For example, price 2.5 × 2 plus price 0 × 3 gives
                        // count 5 and price 5.00.
                        var pPrice=0.0
                        var currentCount=0
                        dialogAdapter!!.products.forEach {
                            currentCount += it.count
                            if (it.price>0){
                                pPrice+=it.price*it.count
                            }
                        }
                        invBinding.totalText.text = "${getString(R.string.shop_inventory)}（${currentCount}）"
                        invBinding.priceText.text = getString(R.string.space_remark) + String.format("%.2f", pPrice)

                        // When the last item is gone, the user sees the empty-inventory toast and
                        // the dialog closes.
                        if (currentCount == 0) {
                            ToastUtils2.showToast(R.string.tip_empty_shop_inventory)
                            inventoryDialog.dismiss()
                        }
                        // The main list's counts are re-synced from the updated inventory.
                        refreshList()
                    }
                }
            )
        }
        invBinding.clearButton.setOnClickListener {
            ProductDataManager.getInstance().clearInventory()
            ToastUtils2.showToast(R.string.tip_empty_shop_inventory)
            inventoryDialog.dismiss()
            // Counts are zeroed locally rather than read back from the inventory that was just
            // cleared.
            refreshList(true)
        }

        invBinding.confirmButton.setOnClickListener {
            // The dialog stays open while the programme creation screen starts.
            toNextActivity(CreateProgrammeActivity::class.java)
        }

        inventoryDialog.show()
    }

    /**
     * The inner class renders each history string into tv_tag and registers image_delete as a
     * clickable child.
     */
    private inner class SearchHistoryAdapter(data: List<String>) : BaseTagAdapter<String>(data) {
        override fun convert2(helper: ViewHolder, item: String, position: Int) {
            helper.setText2(R.id.tv_tag, item).addClickId(R.id.image_delete)
        }
    }
}
