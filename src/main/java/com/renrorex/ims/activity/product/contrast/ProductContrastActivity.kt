/*
 * Shows a side-by-side comparison of products: the presenter loads details for the uuids in
 * selectedUuids and calls back showContrast, which builds one list of row titles (contrastItems)
 * and one index-aligned list of values per product (itemsByUuid), then flags rows whose values
 * differ. TitleAdapter renders the title column and ParamAdapter renders one draggable, deletable
 * column per product, and each nests its own RecyclerView of rows. diffMode, set from the checkbox
 * and the popup menu, decides whether the nested lists keep only differing rows or show all rows
 * with differing values in orange. Deleting a column, or confirming the bottom-sheet picker,
 * changes selectedUuids and reloads through the presenter, so every change rebuilds all rows from
 * scratch. Sharing stitches screenshots of both lists into one bitmap for WeChat, Facebook or
 * saving to the gallery.
 */
package com.renrorex.ims.activity.product.contrast

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.facebook.CallbackManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ContrastItem
import com.renrorex.ims.network.bean.ProductDetail
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.bean.ProductParam
import com.renrorex.ims.widget.ClearEditText
import com.renrorex.ims.widget.CollapseTextView
import com.renrorex.ims.widget.IndicatorConstraintLayout
import com.renrorex.ims.widget.MaxLineLinearLayoutManager
import com.renrorex.ims.widget.ToastUtils2
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import databinding.ActivityProductContrastBinding
import databinding.DialogShareBinding
import app.util.CommonUtils
import app.util.ProductDataManager
import app.util.ScreenshotUtil
import app.util.SpanHighlighter
import util.gone
import app.util.setVisible
import app.util.setVisibleOrGone
import app.util.showCustomDialog
import app.util.toIntOrDefault
import share.ClipboardManager2
import share.ShareHelper
import product.VersionChecker
import java.util.Locale
import kotlin.math.min

/**
 * Implements ProductContrastView, so the presenter created by createPresenter delivers loaded
 * products back through showContrast.
 */
class ProductContrastActivity : BaseActivity<ProductContrastPresenter>(), ProductContrastView {

    companion object

    /**
     * Inflated and set as the content view on first access, which happens in initActivity; every
     * later access reuses the same binding.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityProductContrastBinding.inflate(layoutInflater).apply { setContentView(root) }
    }
    private lateinit var titleAdapter: TitleAdapter
    private lateinit var paramAdapter: ParamAdapter
    /**
     * Pixel width of the title column (105dp), used by ParamAdapter to split the remaining screen
     * width when exactly two products are compared.
     */
    private var titleWidth: Int = 0
    private var rowHeight: Int = 0

    /**
     * Row titles in display order: model, name and price first, then the parameters of the product
     * with the most parameters. Index i here matches index i in every list of itemsByUuid.
     */
    private var contrastItems: MutableList<ContrastItem> = mutableListOf()
    /**
     * Per-product row values keyed by product uuid; the linked map keeps products in load order,
     * and every list has the same length as contrastItems.
     */
    private var itemsByUuid: MutableMap<String, List<ContrastItem>> = linkedMapOf()
    /**
     * The uuids to compare. The picker edits this list in place, a column deletion rebuilds it,
     * and presenter.loadContrast always receives it.
     */
    private var selectedUuids: MutableList<String> = mutableListOf()

    override fun createPresenter(): ProductContrastPresenter = ProductContrastPresenter(this)

    override fun getContentViewResId(): Int {
        return R.layout.activity_product_contrast
    }

    private var diffMode: Int = -1 // -1未开启对比 0差异对比 1全部对比
    private var parentId:String = ""
    private var parentTitle:String = ""
    /**
     * Category of the first loaded product; the picker offers only products of this category,
     * compared without regard to case.
     */
    private var categoryType:String = ""
    override fun initActivity(savedInstanceState: Bundle?) {
        // Converts the fixed dp sizes to pixels once, before any adapter binds a row.
        titleWidth = CommonUtils.dp2px(mContext, 105f)
        rowHeight = CommonUtils.dp2px(mContext, 45f)
        val extras = intent.extras
        extras?.let {
            // Missing extras fall back to empty strings; parent_id picks the product list used by
            // the picker and parent_title fills its tip text.
            parentId = it.getString("parent_id")?:""
            parentTitle = it.getString("parent_title")?:""
            selectedUuids = it.getStringArrayList("contrast_uuid") as MutableList<String>
        }
        titleAdapter = TitleAdapter()
        paramAdapter = ParamAdapter()
        binding.apply {
            titleBar.textTitle.setText(R.string.product_contrast)
            titleBar.textMenu.apply {
                setVisible()
                isEnabled = true
                text = getString(R.string.add)
                setTextColor(ContextCompat.getColor(mContext, R.color.color_007AFF))
                setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_product, 0, 0, 0)
            }
            rvTitle.apply {
                adapter = titleAdapter
                (itemAnimator as SimpleItemAnimator).apply {
                    supportsChangeAnimations = false
                }
            }
            rvParam.apply {
                // Drag is wired through the ItemDragAndSwipeCallback and started only from the
                // ivDrag handle; ParamAdapter disables swiping in its init block.
                val dragCallback = ItemDragAndSwipeCallback(paramAdapter)
                val itemTouchHelper = ItemTouchHelper(dragCallback)
                itemTouchHelper.attachToRecyclerView(this)
                paramAdapter.enableDragItem(itemTouchHelper, R.id.ivDrag, true)
                adapter = paramAdapter
                (itemAnimator as SimpleItemAnimator).apply {
                    supportsChangeAnimations = false
                }
            }
            textShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_contrast_share, 0, 0, 0)
        }
        bindClickListeners()
        // Loads the initial comparison; the rows are built only when the presenter calls
        // showContrast.
        presenter.loadContrast(selectedUuids)
    }

    private fun updateDiffMode(on: Boolean) {
        // With the switch on, diffOnly false gives mode 1 (every row shown, differing values in
        // orange) and diffOnly true gives mode 0 (filterDiffItems keeps only rows flagged
        // isDiff). With the switch off, the mode is -1.
        diffMode = if (on) if (diffOnly) 0 else 1 else -1
        // Both adapters rebind so every nested list runs filterDiffItems again with the new
        // diffMode; the argument values do not change the result.
        titleAdapter.refreshTitles(true)
        paramAdapter.setDiffMode(true)
    }

    private fun bindClickListeners() {
        binding.apply {
            val clicks = arrayOf(titleBar.btnBack, textContrast, textShare, titleBar.textMenu)
            ViewClickUtils.setClickListenersWithTag(clicks) {
                when (it) {
                    titleBar.btnBack -> onBackPressedDispatcher.onBackPressed()
                    titleBar.textMenu -> showProductPicker(parentTitle)
                    textContrast -> {
                        // Points the arrow up while the menu is open; resetDropdownIcon points it
                        // down again when the popup is dismissed.
                        textContrast.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_menu_up_blue, 0)
                        showDiffMenu { isDiff ->
                            diffOnly = isDiff
                            textContrast.text = getText(if (diffOnly) R.string.differences_only else R.string.all_comparisons)
                            // If the box is already checked, setting it checked again does not
                            // fire the change listener, so the mode is refreshed here by hand; if
                            // it was unchecked, the next line fires the listener, which calls
                            // updateDiffMode(true). Either way exactly one refresh happens.
                            if (cbContrast.isChecked) updateDiffMode(true)
                            cbContrast.isChecked = true
                        }
                    }

                    textShare -> showShareDialog()
                }
            }
            // Unchecking gives diffMode -1, so no row is filtered out or coloured orange.
            cbContrast.setOnCheckedChangeListener { _, isChecked ->
                updateDiffMode(isChecked)
            }
        }
        paramAdapter.apply {
            // Only ivDelete is registered as a child click in ParamAdapter.convert, so every child
            // click here is a column deletion. At least two columns must remain: with three
            // columns the click removes one, with two it shows a toast and nothing changes.
            setOnItemChildClickListener { adapter, view, pos ->
                if (adapter.data.size > 2) {
                    val item = this.data[pos]
                    this.data.remove(item)
                    itemsByUuid.remove(item.uuid)
                    // Rebuilds the selection from the adapter and reloads, so showContrast
                    // recomputes the rows and the difference flags for the remaining products.
                    selectedUuids = paramAdapter.getUuids().toMutableList()
                    presenter.loadContrast(selectedUuids)
                } else {
                    ToastUtils2.show(R.string.at_lease_two)
                }
            }
        }
    }

    private var shareDialog:Dialog? = null
    private var shareBitmap:Bitmap? = null
    private var shareTarget: CallbackManager?=null
    private fun showShareDialog() {
        // Both lists are captured in full, including parts scrolled off screen, and joined into
        // the single bitmap held in shareBitmap, which the WeChat, Facebook and save actions all
        // read.
        val screenshotUseX = ScreenshotUtil.captureRecyclerStitched(binding.rvTitle, true)
        val screenshotParam = ScreenshotUtil.captureRecyclerStitched(binding.rvParam, false)
        shareBitmap = ScreenshotUtil.concatBitmaps(false, screenshotUseX,screenshotParam)
        shareDialog = showCustomDialog(this) { dialog ->
            dialog.setOnDismissListener {
                // Only the two pieces are recycled on dismiss; shareBitmap stays alive because the
                // WeChat thread and the gallery save can use it after the dialog closes.
                screenshotUseX.recycle()
                screenshotParam.recycle()
            }
            val dialogBinding = DialogShareBinding.inflate(layoutInflater)
            dialogBinding.btnShareFavorite.gone()
            // The friend-circle button is shown and the Facebook button hidden, though both get
            // click handlers below.
            dialogBinding.btnShareFriendround.setVisibleOrGone(true)
            dialogBinding.btnShareFace.setVisibleOrGone(false)
            val screenHeight = resources.displayMetrics.heightPixels
            val screenWidth = resources.displayMetrics.widthPixels

            val layoutParams = dialogBinding.ivShare.layoutParams as LinearLayout.LayoutParams
            // 321dp of screen height is reserved for the dialog's buttons and margins. On a
            // 1080x2340 screen at density 3 this is 963px, leaving maxHeight 1377.
            val topHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 321f, resources.displayMetrics)
            val maxHeight = (screenHeight - topHeight).toInt()
            val imgWidth = shareBitmap!!.width
            val imgHeight = shareBitmap!!.height
            if(imgWidth<screenWidth){
                //图片宽小于屏幕宽 按比例适当放大
                val scale = minOf(maxHeight.toFloat() / imgHeight,  screenWidth.toFloat() / imgWidth)
                val dstWidth = (imgWidth * scale).toInt()
                val dstHeight = (imgHeight * scale).toInt()
                layoutParams.width = dstWidth
                layoutParams.height= dstHeight
            }else{
                //图片宽不小于屏幕宽 按最大宽显示
                layoutParams.width = screenWidth
                // An image wider than the screen is scaled down to screen width: 2160x3000 gives
                // scale 0.5 and a height of 1500. An image exactly as wide as the screen keeps its
                // height, capped at maxHeight.
                layoutParams.height = if (screenWidth < imgWidth) {
                    val scale = screenWidth.toFloat() / imgWidth
                    (imgHeight * scale).toInt()
                } else {
                    min(imgHeight, maxHeight)
                }
            }
            dialogBinding.ivShare.layoutParams = layoutParams

            dialogBinding.ivShare.setImageBitmap(shareBitmap)
            dialogBinding.btnShareFriendround.setOnClickListener {
                // Type 1 comes from the friend-circle button and type 0 from the friend button;
                // shareByWeChat passes it on unchanged.
                shareByWeChat(1)
            }
            dialogBinding.btnShareFriend.setOnClickListener {
                shareByWeChat(0)
            }
            dialogBinding.btnShareSave.setOnClickListener {
                // Request code 100 is the one permissionSuccess checks before saving shareBitmap
                // to the gallery.
                requestPermission(getPermissions(), 100)
            }
            dialogBinding.btnShareFace.setOnClickListener {
                // When the app is not installed, a toast is shown and the dialog stays open.
                if (!CommonUtils.isFacebookInstalled(mContext)) {
                    ToastUtils2.show(R.string.device_not_install_weixin)
                } else {
                    // The CallbackManager is kept in a field so it outlives the dialog that is
                    // dismissed next.
                    shareTarget = CallbackManager.Factory.create()
                    dialog.dismiss()
                    ShareHelper.shareToFacebook(shareBitmap!!, shareTarget!!, this@ProductContrastActivity)
                }
            }
            dialogBinding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            dialogBinding.root
        }
        shareDialog?.show()
    }

    private fun shareByWeChat(type: Int) {
        // Returns before dismissing, so when WeChat is missing the dialog stays open and only a
        // toast appears.
        if (!ClipboardManager2.getInstance(mContext).isWxInstalled()) {
            ToastUtils2.show(R.string.cannot_share_to_wechat)
            return
        }
        shareDialog?.dismiss()

        // The image share runs on a background thread so it does not block the UI thread.
        Thread { ClipboardManager2.getInstance(mContext).shareImage(shareBitmap, type) }.start()
    }

    /**
     * Chosen from the popup menu: false keeps all rows (mode 1) and true keeps only differing rows
     * (mode 0) once the checkbox is on.
     */
    private var diffOnly = false
    /**
     * 显示差异对比的菜单选项
     *
     * @param onShowChanged 一个函数回调，当选择显示变化时执行
     */
    private fun showDiffMenu(onShowChanged: (Boolean) -> Unit) {
        //显示差异菜单
        val menuView = LayoutInflater.from(mContext).inflate(R.layout.menu_product_detail, null, false)
        var popupWindow = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // Measures the content before showing it so the popup height is known and the popup can be
        // placed above textContrast.
        popupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupHeight: Int = popupWindow.contentView.measuredHeight
        val location = IntArray(2)
        binding.textContrast.getLocationInWindow(location)
        popupWindow.setOnDismissListener {
          resetDropdownIcon()
        }
        // The y position puts the popup's bottom at the top of textContrast: a button at y 2000,
        // 120px tall, with a 300px popup gives 2000 - (300 + 120) = 1580.
        popupWindow.showAtLocation(binding.textContrast, Gravity.TOP, -binding.textContrast.width, location[1] - (popupHeight + binding.textContrast.height))

        val contrastDiff = menuView.findViewById<AppCompatTextView>(R.id.menu_1)
        // menu_1 is highlighted in blue with a check mark while diffOnly is false, and choosing it
        // passes false to the callback.
        contrastDiff.setTextColor(ContextCompat.getColor(mContext, if (diffOnly) R.color.color_212121 else R.color.color_main_blue))
        contrastDiff.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (diffOnly) 0 else R.mipmap.common_menu_select, 0)
        contrastDiff.setOnClickListener {
            popupWindow.dismiss()
            onShowChanged(false)
        }

        val contrastAll = menuView.findViewById<AppCompatTextView>(R.id.menu_2)
        // menu_2 is the mirror image: highlighted while diffOnly is true, and choosing it passes
        // true.
        contrastAll.setTextColor(ContextCompat.getColor(mContext, if (!diffOnly) R.color.color_212121 else R.color.color_main_blue))
        contrastAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (!diffOnly) 0 else R.mipmap.common_menu_select, 0)
        contrastAll.setOnClickListener {
            popupWindow.dismiss()
            onShowChanged(true)
        }
    }

    /**
     * 重置对比按钮的下拉箭头图标
     *
     * 恢复到蓝色的下拉箭头图标
     */
    private fun resetDropdownIcon() {
        binding.textContrast.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_menu_down_blue, 0)
    }

    /**
     * 格式化价格字符串
     *
     * @param price 需要格式化的价格，可为负数或浮点数
     * @return 返回格式化后的价格字符串，若输入负数则返回"--"，若输入为整数则去掉小数部分，若输入为浮点数则保留两位小数
     */
    private fun formatPrice(price: Double): String {
        // 负数以 -- 代替
        if (price < 0) {
            return "--"
        }
        // 将价格字符串按照小数点分割
        val parts = price.toString().split(".")
        // 检查分割后的字符串数组长度是否大于1
        if (parts.size > 1) {
            // 检查分割后的第二个元素（小数部分）是否为0
            if (parts[1].toIntOrDefault() == 0) {
                // 如果为0，则只返回货币符号和整数部分
                return mContext.getString(R.string.money_key) + price.toInt()
            }
        }
        // 否则，返回货币符号和格式化为两位小数的价格
        return mContext.getString(R.string.money_key) + String.format("%.2f", price)
    }

    private fun showProductPicker(title: String) {
        // Starts the picker from the products currently shown. Closing without confirming does not
        // reload, and the next opening starts again from the columns.
        selectedUuids = paramAdapter.getUuids().toMutableList()
        val productView = LayoutInflater.from(mContext).inflate(R.layout.bottom_sheet_product_picker, null, false)
        productView.findViewById<LinearLayoutCompat>(R.id.ll_root).apply {
            val bottomSheetLayoutParams = this.layoutParams as FrameLayout.LayoutParams
            // The sheet is 135dp shorter than the screen and spans its full width.
            bottomSheetLayoutParams.height = resources.displayMetrics.heightPixels - CommonUtils.dp2px(mContext, 135f)
            bottomSheetLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.layoutParams = bottomSheetLayoutParams
        }
        val tempList: MutableList<ProductInfo> = mutableListOf()
        // If no list is stored under parentId, the picker opens empty and shows the empty view.
        val productList = ProductDataManager.instance.productMap[parentId]
        productList?.forEach {
            if (categoryType.equals(it.category_type, true)) {
                tempList.add(it)
            }
        }
        // Width handed to each CollapseTextView, 84dp less than the screen width.
        val viewWidth = resources.displayMetrics.widthPixels - CommonUtils.dp2px(mContext, 84f)
        val productListAdapter = ProductListAdapter(tempList)
        productListAdapter.setViewWidth(viewWidth)
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_1, null, false)
        emptyView.findViewById<ImageView>(R.id.ivEmpty)
            .setImageResource(R.mipmap.ic_product_search_empty)
        emptyView.findViewById<TextView>(R.id.tvEmpty)
            .setText(R.string.find_nothing)
        productListAdapter.setEmptyView(emptyView)
        productView.findViewById<RecyclerView>(R.id.rv_product).apply {
            this.adapter = productListAdapter
            (this.itemAnimator as SimpleItemAnimator).apply {
                //设置刷新的时候是否支持动画
                this.supportsChangeAnimations = false
            }
        }

        productView.findViewById<AppCompatTextView>(R.id.tv_tip).text =
            getString(R.string.add_to_folder, title)
        val itl = productView.findViewById<IndicatorConstraintLayout>(R.id.itl)
        val etSearch = productView.findViewById<ClearEditText>(R.id.et_search).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val trim = s.toString()
                    productListAdapter.setKeyword(trim)
                    // The indicator layout is hidden whenever the keyword matches no product; an
                    // empty keyword matches every product again.
                    itl.setVisibleOrGone(productListAdapter.data.isNotEmpty())
                }
            })
        }
        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(productView))
            .setCancelable(true)
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    // DialogPlus routes clicks from views with these ids in the content; close
                    // hides the keyboard before dismissing.
                    R.id.ib_close -> {
                        CommonUtils.hideKeyboard(this)
                        dialog.dismiss()
                    }

                    R.id.btn_complete -> {
                        //加入
                        dialog.dismiss()
                        // Confirming reloads with the selection the picker edited, and
                        // showContrast then rebuilds every row.
                        presenter.loadContrast(selectedUuids)
                    }
                }
            }.create()
            .show()
    }

    override fun showContrast(contrastList: List<ProductDetail>) {
        // With no products, categoryType becomes empty, and the picker then offers only products
        // whose category_type is also empty.
        categoryType = if (contrastList.isEmpty()) "" else contrastList[0].category_type
        var maxParamList: List<ProductParam>
        var maxParamModel: ProductDetail? = null
        var maxParam = 0
        // Picks the product with the most parameters, skipping null or empty lists. With A at 5
        // parameters and B and C at 7 each, B is chosen, because the strict greater-than keeps the
        // first of equal sizes. Parameter types that only other products have get no row.
        for (item in contrastList) {
            maxParamList = item.product_param ?: continue
            if (maxParamList.isEmpty()) continue
            if (maxParamList.size > maxParam) {
                maxParam = maxParamList.size
                maxParamModel = item
            }
        }

        contrastItems.clear()
        itemsByUuid.clear()

        // The first three rows are fixed as model, name and price; the per-product code below
        // writes indices 0 to 2 on that basis.
        contrastItems.add(ContrastItem(getString(R.string.model), type = "model"))
        contrastItems.add(ContrastItem(getString(R.string.product_name), type = "name"))
        contrastItems.add(ContrastItem(getString(R.string.price), type = "price"))
        maxParamModel?.product_param?.forEach {
            contrastItems.add(ContrastItem(it.name, type = it.type))
        }

        contrastList.forEach {
            // A fresh row list per product with the same length and types as contrastItems, so
            // index i lines up across all columns.
            val perModelItems = buildBlankItems(contrastItems).toMutableList()
            perModelItems[0].apply {
                param = it.model
                version = it.version
                type = "model"
            }
            perModelItems[1].apply {
                param = it.name
                type = "name"
            }
            perModelItems[2].apply {
                param = formatPrice(it.price)
                type = "price"
            }

            perModelItems.forEach { modelItem ->
                val matchingParam = it. product_param?.find { param -> param.type == modelItem.type }
                matchingParam?.let {
                    modelItem.type = it.type
                    // The values "true" and "false" are shown as the localized yes and no, and the
                    // raw value is kept in param_support for the indicator icon.
                    modelItem.param = if (matchingParam.value == "true" || matchingParam.value == "false") {
                        modelItem.param_support = matchingParam.value
                        if (matchingParam.value == "true") getString(R.string.yes) else getString(R.string.no)
                    } else {
                        matchingParam.value
                    }
                }
            }
            itemsByUuid[it.uuid] = perModelItems
        }

        val itemSize = contrastItems.size
        // A row counts as differing when its items across all products are not all equal under
        // ContrastItem equality. With prices 12, 12 and 15 the set has two items, so the title row
        // and every product's item at that index are flagged. A single product gives a set of one,
        // so nothing is flagged.
        for (i in 0 until itemSize) {
            val column = itemsByUuid.values.map { items -> items[i] }.toSet()
            if (column.size > 1) {
                contrastItems[i].isDiff = true
                itemsByUuid.values.forEach { index -> index[i].isDiff= true }
            }
        }
        // Rebinds the title column and replaces the product columns, so both show the rebuilt rows
        // under the current diffMode.
        titleAdapter.refreshTitles(true)
        paramAdapter.setProducts(contrastList)
    }

    private fun buildBlankItems(list: MutableList<ContrastItem>): MutableList<ContrastItem> {
        val perFamilies = mutableListOf<ContrastItem>()
        val paramSize = list.size
        for (i in 0 until paramSize) {
            //增加行
            perFamilies.add(ContrastItem("", type = list[i].type))
        }
        return perFamilies
    }

    /**
     * 根据差异模式过滤对比项
     *
     * @param list 对比项列表
     * @return 过滤后的对比项列表
     */
    private fun filterDiffItems(list: List<ContrastItem>): List<ContrastItem> {
        // Mode 0 keeps only flagged rows, and every other mode keeps a copy of all rows. The title
        // column and every product column carry the same flags, so their rows stay aligned after
        // filtering.
        return if(diffMode == 0){
            list.filter { it.isDiff }
        }else{
            list.filter { true }
        }
    }

    /**
     * 对比标题列的适配器类。
     */
    private inner class TitleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_contrast_title) {
        private var titleSelected: Boolean = false
        fun refreshTitles(flag:Boolean){
            titleSelected = flag
            // Holds one placeholder item, so there is exactly one title cell; rebinding it
            // rebuilds the nested row list from contrastItems.
            setNewData(listOf("0"))
        }
        override fun convert(helper: BaseViewHolder, item: String) {
            val childAdapter = ContrastRowAdapter(filterDiffItems(contrastItems))
            helper.getView<RecyclerView>(R.id.rv_child).apply {
                adapter = childAdapter
                // Sized by the filtered row count, so the title column has as many rows as each
                // product column.
                layoutManager = MaxLineLinearLayoutManager(mContext, childAdapter.itemCount)
            }
        }
    }

    /**
     * ParamAdapter 类继承自 BaseItemDraggableAdapter，用于管理对比商品列的 RecyclerView。
     */
    private inner class ParamAdapter : BaseItemDraggableAdapter<ProductDetail, BaseViewHolder>(
        R.layout.item_contrast_param, mutableListOf()) {
        private var diffModeFlag: Boolean = false
        private var products:List<ProductDetail> = listOf()

        /**
         * Columns can be reordered by dragging but not removed by swiping; deletion goes through
         * ivDelete.
         */
        init {
            // 禁用滑动删除功能
            disableSwipeItem()
            // 设置拖动监听
            setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // 开始拖动时设置背景和颜色
                    viewHolder?.apply {
                        this.itemView.setBackgroundResource(R.drawable.line_placed_back)
                        this.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FAFAFA))
                    }
                }

                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, form: Int, target: RecyclerView.ViewHolder?, to: Int) {}

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // 拖动结束时恢复背景和颜色
                    viewHolder?.apply {
                        this.itemView.setBackgroundResource(0)
                        this.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FAFAFA))
                        this.itemView.setPadding(0, 0, 0, 0)
                    }
                }
            })
        }

        /**
         * 绑定商品列的数据。
         */
        override fun convert(helper: BaseViewHolder, item: ProductDetail?) {
            // 根据数据数量调整项目宽度
            if (data.size == 2) {
                // With exactly two products each column fills half the space beside the title
                // column: on a 1080px screen with a 315px title column, each is (1080 - 315) / 2 =
                // 382px. Otherwise columns are 140dp wide and the list scrolls.
                helper.itemView.layoutParams.apply {
                    width = (resources.displayMetrics.widthPixels - titleWidth) / 2
                    helper.itemView.layoutParams = this
                }
            } else {
                helper.itemView.layoutParams.apply {
                    width = CommonUtils.dp2px(mContext, 140f)
                    helper.itemView.layoutParams = this
                }
            }
            // A product whose uuid has no row list binds as an empty column.
            val perFamilies = itemsByUuid[item?.uuid]
            val childAdapter = ContrastItemAdapter(filterDiffItems(perFamilies?: mutableListOf()))
            helper.getView<RecyclerView>(R.id.rv_child).apply {
                adapter = childAdapter
                layoutManager = MaxLineLinearLayoutManager(mContext, childAdapter.itemCount)
            }
            helper.getView<AppCompatImageView>(R.id.ivProduct).apply {
                Glide.with(mContext)
                    .load(item?.img).dontAnimate()
                    .placeholder(R.mipmap.place_edit)
                    .error(R.mipmap.place_edit)
                    .into(this)
            }
            helper.addOnClickListener(R.id.ivDelete)
        }

        /**
         * Reads the list last passed to setProducts, in that order.
         */
        fun getUuids(): List<String> {
            val uuid  = mutableListOf<String>()
            products.forEach { uuid.add(it.uuid)}
            return uuid
        }
        fun setDiffMode(b: Boolean) {
            diffModeFlag = b
            notifyDataSetChanged()
        }
        fun setProducts(value: List<ProductDetail>) {
            // Keeps the list for getUuids and hands it to the adapter as its data.
            products = value
            setNewData(products)
        }
    }

    private inner class ContrastItemAdapter(list: List<ContrastItem>) :
        BaseQuickAdapter<ContrastItem, BaseViewHolder>(R.layout.item_contrast_column, list) {

        override fun convert(helper: BaseViewHolder, item: ContrastItem) {
            val tv = helper.getView<AppCompatTextView>(R.id.tvContrast).apply {
                val param = item.param
                text = if(param.isNullOrBlank()) "--" else param
                // Orange marks a differing row only in mode 1; in mode 0 only differing rows are
                // left, so they stay dark.
                val textColor = if (item.isDiff && diffMode == 1) {
                    ContextCompat.getColor(mContext, R.color.color_FF5722)
                } else {
                    ContextCompat.getColor(mContext, R.color.color_212121)
                }
                setTextColor(textColor)
                // For panelColor rows the text is shown only when the value is blank (as "--");
                // otherwise colour swatches take its place.
                val isTvVisibility = item.type != "panelColor"
                val isColorEmpty = item.param.isNullOrBlank()
                setVisibleOrGone((isTvVisibility || isColorEmpty))
            }
            val line5 = helper.getView<LinearLayoutCompat>(R.id.line_specs).apply {
                if(item.type == "panelColor" && item.param!!.isNotEmpty()){
                    setVisible()
                    // A value like "#FF0000;#00FF00" is split on ";" and empty parts are dropped,
                    // giving two colours; the first two swatches are tinted, and swatches three to
                    // five are hidden.
                    val hasColor = item.param!!.startsWith("#") || item.param!!.startsWith(";#")
                    val colors = item.param!!.split(";").filter { color -> color.isNotEmpty() }
                    if(hasColor) {
                        val viewIds = intArrayOf(R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5)
                        var i = 0
                        viewIds.forEach { id ->
                            val itemView = helper.getView<CardView>(id)
                            // Reduces to colors.size > i, so each of the five swatches is shown
                            // only when a colour exists at its index.
                            val shouldShow = i==0 && colors.isNotEmpty() || colors.size >= i + 1
                            if (shouldShow) {
                                itemView.setCardBackgroundColor(Color.parseColor(colors[i]))
                                itemView.setVisible()
                            } else {
                                itemView.gone()
                            }
                            i++
                        }
                    }
                }else{
                    gone()
                }
            }
            // The version shows as VersionChecker decides, and the indicator appears only on rows
            // whose value was "true" or "false", with the icon chosen by that value.
            helper
                .setText(R.id.tvVersion, item.version)
                .setImageResource(R.id.ivIndicator, if (item.param_support == "true") R.mipmap.ic_select_indicator else R.mipmap.ic_clear_indicator)
                .setGone(R.id.tvVersion, VersionChecker.isValidVersion(item.version))
                .setGone(R.id.ivIndicator, !item.param_support.isNullOrEmpty())

        }
    }

    inner class ProductListAdapter(mProductList: List<ProductInfo>) : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_product_list, mProductList) {

        private var products: List<ProductInfo> = mProductList

        private var viewWidth: Int = 558
        private var keyword: String = ""

        /**
         * 设置视图宽度。
         *
         * @param b 要设置的视图宽度。
         */
        fun setViewWidth(b: Int) {
            this.viewWidth = b
        }
        init {
            // Adding stops at 10 selected products and removing stops at 2, each with a toast; for
            // example, with two selected, tapping a checked product keeps it. The row is redrawn
            // either way so its checkbox matches selectedUuids.
            setOnItemChildClickListener { _, view, pos ->
                if(view.id == R.id.ctvAdd){
                    val uuid = data[pos].uuid
                    if(selectedUuids.contains(uuid)){
                        if(selectedUuids.size>2){
                            selectedUuids.remove(uuid)
                        }else{
                            ToastUtils2.show(R.string.at_lease_two)
                        }
                    }else{
                        if(selectedUuids.size<10){
                            selectedUuids.add(uuid)
                        } else {
                            ToastUtils2.show(R.string.product_10_to_contrast)
                        }

                    }
                    notifyItemChanged(pos)
                }
            }
        }
        /**
         * Always filters the full list given to the constructor, so clearing the keyword restores
         * every product; matching is a case-insensitive substring of model.
         */
        fun setKeyword(value: String) {
            keyword = value
            val filtered = mutableListOf<ProductInfo>()
            products.forEach {
                if(it.model.contains(value,true)){
                    filtered.add(it)
                }
            }
            setNewData(filtered)
        }
        /**
         * Unlike the activity's formatPrice, this always keeps two decimals and shows the currency
         * sign followed by "--" for a null or negative price.
         */
        private fun formatPrice(price: Double?): String {
            // 价格为 null 或负数时以 -- 代替
            if (price == null || price < 0) {
                return mContext.getString(R.string.money_key) + "--"
            }
            // 保留两位小数
            return mContext.getString(R.string.money_key) + String.format("%.2f", price)
        }
        override fun convert(helper: BaseViewHolder, item: ProductInfo?) {
            helper.getView<CollapseTextView>(R.id.ctvProductIntro).run {
                mViewWidth = viewWidth
                // selling_point 为 null 时使用空字符串
                val description = item?.selling_point ?: ""
                setCollapseText(description)
                this.setVisibleOrGone(!item?.selling_point.isNullOrBlank())
            }
            helper.getView<AppCompatImageView>(R.id.ivProduct).apply {
                Glide.with(mContext)
                    .load(item?.img).dontAnimate()
                    .placeholder(R.mipmap.place_edit)
                    .error(R.mipmap.place_edit)
                    .into(this)
            }
            helper.getView<AppCompatTextView>(R.id.tvProductName).run {
                // With a keyword, the matching part of the model name is coloured blue; without
                // one, the plain model name is shown.
                if (keyword.isNotEmpty()) {
                    SpanHighlighter(mContext, colorRes = R.color.color_007AFF)
                        .setColorTargets(item?.model ?: "", keyword)
                        .applyTo(this)
                } else {
                    this.text = item?.model ?: ""
                }
            }
            helper
                .setText(R.id.tvProductNumber, item?.name)
                .setText(R.id.tvProductPrice, formatPrice(item?.price))
                .setText(R.id.tvVersion, item?.version ?:"")
                .setText(R.id.ctvLabel, if(item?.tag == "hot") mContext.getString(R.string.hot_sell) else mContext.getString(R.string.new_product))
                .setBackgroundRes(R.id.ctvLabel, if(item?.tag == "hot") R.drawable.ic_selected_blue else R.drawable.ic_selected_orange)
                .setChecked(R.id.cbAdd,selectedUuids.contains(item?.uuid?:""))
                .setGone(R.id.tvProductNumber, !item?.name.isNullOrBlank())
                .setGone(R.id.tvCloudSupport, item?.cloud_support==true)
                .setGone(R.id.viewLine, false)
                .setGone(R.id.ctvLabel, !item?.tag.isNullOrEmpty())
                .setGone(R.id.tvVersion, isValidVersion(item?.version))
                .setVisible(R.id.cbAdd, true)
                .addOnClickListener(R.id.ivShowProductDetail)
                .addOnClickListener(R.id.ctvAdd)
        }
        /**
         * 检查固件版本是否有效。
         * @param version 固件版本号。
         * @return 如果版本号有效且主版本号大于等于2，则返回true，否则返回false。
         */
        private fun isValidVersion(version: String?): Boolean {
            if (version.isNullOrBlank()) {
                return false // 版本为空或为null，返回false
            }

            // Removes every "v" before reading the major number: "V2.1.3" becomes "2.1.3", giving
            // 2 and true, while "v1.9" gives 1 and false.
            val cleanedVersion = version.lowercase(Locale.ROOT).replace("v", "")
            val majorVersion = if (cleanedVersion.contains(".")) {
                cleanedVersion.split(".")[0].toIntOrDefault()
            } else {
                cleanedVersion.toIntOrDefault()
            }
            return majorVersion >= 2
        }

    }

    /**
     * ContrastRowAdapter 类继承自 BaseQuickAdapter，用于管理对比标题项的 RecyclerView。
     */
    private inner class ContrastRowAdapter (list: List<ContrastItem>) :
        BaseQuickAdapter<ContrastItem, BaseViewHolder>(R.layout.item_contrast_row, list) {
        /**
         * 绑定对比标题项的数据。
         */
        override fun convert(helper: BaseViewHolder, item: ContrastItem) {
            helper.getView<AppCompatTextView>(R.id.tvContrast).apply {
                // The title column uses the same "--" fallback and mode 1 orange highlight as the
                // product columns, so flagged rows match across the table.
                this.text = if(item.param.isNullOrBlank()) "--" else item.param
                val textColor = if (item.isDiff && diffMode == 1) {
                    ContextCompat.getColor(mContext, R.color.color_FF5722)
                } else {
                    ContextCompat.getColor(mContext, R.color.color_212121)
                }
                setTextColor(textColor)

            }
        }
    }

    fun getPermissions(): Array<String> {
        val permissions = arrayListOf<String>()
        // From API 33 (TIRAMISU) only READ_MEDIA_IMAGES is requested; older versions request read
        // and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return permissions.toTypedArray()
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // Only request code 100, from the save button, triggers the gallery save; the dialog
        // closes first.
        if (requestCode == 100) {
            shareDialog?.dismiss()
            ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap)
        }
    }
}
