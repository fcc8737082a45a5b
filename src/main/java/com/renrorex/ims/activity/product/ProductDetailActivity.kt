/*
 * Shows one product's detail page. It reads a ProductInfo from the launching intent, fetches the
 * full ProductDetail by its uuid, and renders the price, tags, media gallery, downloadable
 * attachments and parameter table. The shared inventory LiveData from ProductDataManager drives
 * the quantity stepper, cart badge and total price, and both the stepper and the inventory dialog
 * write counts back to that same manager. One share dialog serves two cases, and its
 * fileUrl/fileName fields decide which: a screenshot of the page or a downloaded attachment is
 * shared, saved or posted. Saving first asks for storage permissions, and the request code routes
 * the result in permissionSuccess.
 */
package com.renrorex.ims.activity.product

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.programme.CreateProgrammeActivity
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.OptionItem
import com.renrorex.ims.network.bean.ProductAnnexes
import com.renrorex.ims.network.bean.ProductDetail
import com.renrorex.ims.network.bean.ProductDetailResponse
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.bean.ProductParam
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.service.statistics.StatisticsService
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.widget.IndicatorConstraintLayout
import com.renrorex.ims.widget.PictureViewPager
import com.renrorex.ims.widget.ShopNumberView
import com.renrorex.ims.widget.SkeletonBuilder
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.DialogInventoryBinding
import databinding.DialogShareBinding
import databinding.ProductDetailBinding
import app.lifecycle.ServiceStack
import network.ApiCallback
import product.VersionChecker
import share.ClipboardManager2
import share.ShareHelper
import org.json.JSONArray
import org.json.JSONException
import app.util.CommonUtils
import app.util.ProductDataManager
import app.util.ScreenshotUtil
import app.util.orDefaultText
import app.util.showCustomDialog

/**
 * No presenter is created, so the screen calls RequestManager and ProductDataManager directly.
 */
class ProductDetailActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ProductDetailBinding
    private lateinit var downloadAdapter: DownloadAdapter
    private lateinit var paramAdapter: ParamAdapter
    /**
     * Starts as the intent extra. The inventory observer replaces it with the map entry that has
     * the same uuid, so later stepper edits change the object held in the inventory map.
     */
    private var productInfo: ProductInfo? = null
    /**
     * Set only by renderDetail. It stays null until the detail request succeeds, so the website
     * click depends on that request having succeeded.
     */
    private var detail: ProductDetail? = null
    private var shopAdapter: ShopProductAdapter? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Page screenshot built when the share dialog opens with an empty fileUrl. It is reused by the
     * save path for code 100, by the Facebook share and by the bitmap share in wxShareTask.
     */
    private var bitmap: Bitmap? = null
    /**
     * The share dialog. showCustomPreview returns early while it is showing, so only one is open
     * at a time.
     */
    private var dialog: Dialog? = null
    /**
     * URLs of the "img" attachments, filled by renderDetail and passed to both the pager and
     * ShowPicActivity.
     */
    private var imageUrls: MutableList<String> = ArrayList()
    /**
     * Download list in display order, which DownloadAdapter also reads to find the last row.
     */
    private var annexes: MutableList<ProductAnnexes> = ArrayList()
    private var params: List<ProductParam> = ArrayList()
    /**
     * Last connection state reported by StatisticsService, true until a report arrives. It is
     * copied into shopAdapter when the inventory dialog creates it, because the adapter does not
     * exist when reports arrive earlier.
     */
    private var serverState = true

    override fun createPresenter(): BasePresenter<*>? = null

    override fun getContentViewResId(): Int {
        return R.layout.product_detail
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        binding = ProductDetailBinding.inflate(layoutInflater)
        // The extra is cast as nullable. Without it, productInfo is null and the detail request is
        // sent with a null uuid.
        productInfo = intent.getSerializableExtra(ProgrammeDetailActivity.KEY_PRODUCT_INFO) as ProductInfo?
        setContentView(binding.root)
        downloadAdapter = DownloadAdapter()
        // Returning false from canScrollVertically stops this list from handling vertical scrolls
        // itself; the parameter list below is set up the same way.
        binding.rvDownload.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        downloadAdapter.bindToRecyclerView(binding.rvDownload)
        paramAdapter = ParamAdapter()
        binding.rvParam.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        paramAdapter.bindToRecyclerView(binding.rvParam)
        // Listeners are wired before any data arrives. Handlers such as the website click read
        // detail only when tapped.
        setupDownloadAndParams()
        // The skeleton goes up before the request starts, and both onSuccess and onFailure hide
        // it.
        showSkeletonView()
        loadProductDetail()
        // Initial cart state until the observer first fires: button disabled, badge hidden, and
        // the total shown as "0.00".
        binding.ivInventory.setImageResource(R.drawable.bg_product_item_n)
        binding.clInventory.isEnabled = false
        binding.tvCount.visibility = View.GONE
        binding.tvTotalPrice.visibility = View.VISIBLE
        binding.tvTotalPrice.text = getString(R.string.total_price) + "0.00"
        // observe(this) ties the observer to this activity's lifecycle. It runs on each inventory
        // change.
        ProductDataManager.getInstance().getInventory().observe(this) { inventory ->
            // 获取产品数量
            if (!binding.shopNumberView.hasInputFocus()) {
                // If this uuid is in productMap, that entry's count is shown; otherwise 0. The
                // enclosing check skips this while the stepper has input focus, so a number being
                // typed is not overwritten.
                val count = if (inventory.productMap[productInfo?.uuid] != null) {
                    productInfo = inventory.productMap[productInfo?.uuid]
                    productInfo!!.count
                } else {
                    0
                }
                binding.shopNumberView.setShopNum(count)
            }
            // 设置购物车按钮状态
            binding.clInventory.isEnabled = (inventory.totalCount > 0)
            binding.tvCount.visibility = if (inventory.totalCount > 0) View.VISIBLE else View.GONE
            // The badge caps its text: a totalCount of 1200 shows "999+", while 42 shows "42".
            binding.tvCount.text = if (inventory.totalCount > 999) "999+" else inventory.totalCount.toString()
            // 设置总价
            if (inventory.totalPrice > 0) {
                // A total of 12.5 shows as the label plus "12.50". A zero or negative total clears
                // and hides the label instead.
                binding.tvTotalPrice.text = getString(R.string.total_price) + String.format("%.2f", inventory.totalPrice)
                binding.tvTotalPrice.visibility = View.VISIBLE
            } else {
                binding.tvTotalPrice.text = ""
                binding.tvTotalPrice.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // When the video player consumes the back press, for example to leave its own mode, the
        // activity is not closed.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops any playing video, so it does not keep playing while the screen is paused.
        binding.picViewPager.pauseVideo()
        // The service drops this screen's listener; onResume sets it again.
        (ServiceStack.findByName(StatisticsService::class.java.name) as StatisticsService?)?.setConnectListener { }
    }

    override fun onResume() {
        super.onResume()
        // The floating window service is refreshed only if ServiceStack currently holds one.
        val faceWindowService = ServiceStack.findByName(FloatingWindowService::class.java.name) as FloatingWindowService?
        if (faceWindowService != null) {
            faceWindowService.refreshWindow()
        }
        // The connection listener is registered again on every resume, to pair with the empty
        // listener set in onPause.
        observeServerState()
    }

    private fun observeServerState() {
        val statisticsService = ServiceStack.findByName(StatisticsService::class.java.name) as StatisticsService?
        statisticsService?.setConnectListener { serverState ->
            this.serverState = serverState
            binding.shopNumberView.setServerState(serverState)
            // shopAdapter is null until the inventory dialog has been opened once, so only the
            // stepper is updated before that.
            shopAdapter?.serverState = serverState
        }
    }

    private fun loadProductDetail() {
        // On success with a non-null response, the data is rendered. A null response only hides
        // the skeleton and leaves the placeholders as they are.
        RequestManager.getInstance().getProductDetail(productInfo?.uuid, object : ApiCallback<ProductDetailResponse>() {
            override fun onSuccess(response: ProductDetailResponse?) {
                hideSkeleton()
                if (response != null) {
                    renderDetail(response.data)
                }
            }

            override fun onFailure(code: Int) {
                hideSkeleton()
                // On failure, both tables show their empty placeholders, because renderDetail
                // never ran.
                binding.tvParamEmpty.visibility = View.VISIBLE
                binding.tvDownloadEmpty.visibility = View.VISIBLE
            }
        })
        // Reports a "product_detail" event. Both callbacks ignore the outcome.
        RequestManager.getInstance().setBury2("product_detail", object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(response: BaseResponse?) {}

            override fun onFailure(code: Int) {}
        })
    }

    private fun saveImage() {
        showCustomMsgDialog(R.string.share_preparing)
        // Saves the attachment chosen in showCustomPreview. The file name gets "_" plus the
        // current time formatted as yyyyMMddHHmmss appended. This runs on a worker thread started
        // by permissionSuccess for code 101.
        CommonUtils.saveImageFromUrl(fileUrl, fileName + CommonUtils.formatTime(System.currentTimeMillis(), "_yyyyMMddHHmmss"), mContext)
        hideDialog()
    }

    private fun showInventoryDialog() {
        val dialogBinding = DialogInventoryBinding.inflate(layoutInflater)
        val dialog = Dialog(mContext, R.style.ProductInventoryDialog)
        dialog.setContentView(dialogBinding.root)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialogBinding.rvProduct.layoutManager = LinearLayoutManager(mContext)
        // Takes a snapshot of the current inventory. The dialog's rows are a new list built from
        // the map's values.
        val productInventory = ProductDataManager.getInstance().getInventory().value
        val products = productInventory?.productMap?.values?.toList()?.toMutableList()
        shopAdapter = ShopProductAdapter(mContext, products, true)
        val pvs = ProductDataManager.getInstance().getInventory().value
        var totalPrice = if (pvs != null) pvs.totalPrice else null
        var totalCount = if (pvs != null) pvs.totalCount else null
        dialogBinding.tvTitle.text = "${getString(R.string.product_inventory)}（$totalCount）"
        dialogBinding.tvTotalPrice.text = getString(R.string.total_price) + " ${String.format("%.2f", totalPrice)}"
        shopAdapter?.bindToRecyclerView(dialogBinding.rvProduct)
        // Row width for the adapter: screen width minus 84dp converted to pixels.
        val dialogWidth = resources.displayMetrics.widthPixels - CommonUtils.dp2px(mContext, 84f)
        shopAdapter?.viewWidth = dialogWidth
        shopAdapter?.serverState = serverState
        // Each change is written to ProductDataManager first. Then the title and total are
        // recomputed from the adapter's own products.
        shopAdapter?.setListeners(onNumChange = { pvs, isDel ->
            if (dialog.isShowing) {
                ProductDataManager.getInstance().updateCount(pvs, isDel)
                // isDel == 0 removes the row from the list, and the list is then redrawn.
                if (isDel == 0) {
                    shopAdapter?.data?.remove(pvs)
                    shopAdapter?.notifyDataSetChanged()
                }
                totalPrice = 0.0
                totalCount = 0
                shopAdapter?.products?.forEach {
                    totalCount = totalCount!! + it.count
                    // Only positive prices count toward the total. For example, 2 items at 3.0
                    // plus 1 item at -1 give a count of 3 and a total of "6.00".
                    if (it.price > 0) {
                        totalPrice = totalPrice!! + it.price * it.count
                    }
                }
                dialogBinding.tvTitle.text = "${getString(R.string.product_inventory)}（${totalCount}）"
                dialogBinding.tvTotalPrice.text = getString(R.string.total_price) + String.format("%.2f", totalPrice)
                // When the last item reaches zero, the dialog reports the cart as cleared and
                // closes itself.
                if (totalCount == 0) {
                    ToastUtils2.showSuccess(R.string.product_inventory_cleared)
                    dialog.dismiss()
                }
            }
        })
        dialogBinding.tvClear.setOnClickListener {
            // Empties the whole inventory. The page observer then resets the stepper, badge and
            // total.
            ProductDataManager.getInstance().clearInventory()
            ToastUtils2.showSuccess(R.string.product_inventory_cleared)
            dialog.dismiss()
        }
        dialogBinding.tvCreateProgramme.setOnClickListener {
            toNextActivity(CreateProgrammeActivity::class.java)
        }
        dialog.show()
    }

    private fun setupDownloadAndParams() {
        // The pager's page 0 is the video and page 1 starts the pictures.
        binding.tvVideo.setOnClickListener { binding.picViewPager.setIndex(0) }
        binding.tvPicture.setOnClickListener { binding.picViewPager.setIndex(1) }
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivShare.setOnClickListener {
            binding.picViewPager.pauseVideo()
            // Empty url and name make the share dialog preview and share a screenshot of the page,
            // not an attachment.
            showCustomPreview("", "")
        }
        binding.clInventory.setOnClickListener { showInventoryDialog() }
        downloadAdapter.setOnItemChildClickListener { adapter, view, i ->
            val annex = adapter.getData()[i] as ProductAnnexes
            when (view.id) {
                R.id.iv_share -> showCustomPreview(annex.url, annex.name)
                // The download and file opening run on a new thread, off the main thread.
                R.id.tv_name -> Thread { downloadAnnex(annex) }.start()
            }
        }
        binding.tvWebsite.setOnClickListener {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(
                if (detail!!.website.startsWith("http://") || detail!!.website.startsWith("https://")) {
                    detail!!.website
                } else {
                    "http://" + detail!!.website
                }
            )
            // The intent carries FLAG_ACTIVITY_NEW_TASK, so the browser opens in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        binding.shopNumberView.setShopChange(object : ShopNumberView.ShopChangeListener {
            override fun onMinusClick(mView: View) {}
            override fun onAddClick(mView: View) {}
            override fun onNumChanged(shopNum: Int) {
                // Stores the stepper value on productInfo and passes it to updateCount. This
                // assumes productInfo was non-null in the intent.
                productInfo!!.count = shopNum
                ProductDataManager.getInstance().updateCount(productInfo!!, binding.shopNumberView.shopNum)
            }
        })
        binding.tvDesc.setOnClickListener {
            // Toggles the description between 3 lines and 1000 lines, which in practice means the
            // full text.
            binding.tvDesc.maxLines = if (binding.tvDesc.maxLines == 3) 1000 else 3
        }
        binding.picViewPager.setOnPicClickedListener { index: Int -> showPicture(index) }
        // Landing on page 0 selects the video tab; any other page selects the picture tab.
        binding.picViewPager.setOnChangeListener { position: Int -> setVideoMode(position == 0) }
        binding.picViewPager.setPermissionListener(object : PictureViewPager.PermissionListener {
            override fun onRequestPermission() {
                // Request code 99 comes back in permissionSuccess, which reports the grant to the
                // pager.
                requestPermission(permissions, 99)
            }

            override fun hasPermission(): Boolean {
                return checkPermissions(permissions)
            }
        })
        // Copies a text summary of the product; the page binding is passed in as dialogBinding.
        binding.tvCopy.setOnClickListener { shareDetail(binding) }
    }

    /**
     * Lays llContent out at the screen width with its height measured AT_MOST 5000 px. It then
     * lays the view out again at the measured size, so parts off-screen can also be drawn. On the
     * video page, the video frame is joined with llInfo; otherwise llContent is joined with
     * llFooter.
     */
    private fun getBitmap(): Bitmap? {
        val wm = windowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        binding.llContent.layout(0, 0, width, 5000)
        binding.llContent.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(
                5000,
                View.MeasureSpec.AT_MOST
            )
        )
        binding.llContent.layout(0, 0, binding.llContent.measuredWidth, binding.llContent.measuredHeight)
        return if (binding.picViewPager.isVideoPage()) {
            val videoBitmap = binding.picViewPager.videoShot
            ScreenshotUtil.captureTwoViews(videoBitmap, binding.llInfo)
        } else {
            ScreenshotUtil.captureTwoViews(binding.llContent, binding.llFooter)
        }
    }

    private fun shareDetail(dialogBinding: ProductDetailBinding) {
        // 拼接参数
        val stringBuilder = StringBuilder()
        // The first line is model, price unit and price. Then come the name and description, each
        // "--" when empty, a blank line, and the parameter section title.
        stringBuilder.append(dialogBinding.tvModel.text).append(" ").append(dialogBinding.tvPriceUnit.text)
            .append(dialogBinding.tvPrice.text).append("\n")
            .append(dialogBinding.tvName.text.toString().orDefaultText("--"))
            .append("\n").append(dialogBinding.tvDesc.text.toString().orDefaultText("--"))
            .append("\n").append("\n").append(dialogBinding.tvParamTitle.text).append("\n")
        detail?.product_param?.forEach {
            // For "panelColor", option is a JSON array whose entries are OptionItem JSON strings.
            // value lists the chosen values separated by ";". Each match adds that option's text,
            // joined with "、". For example, "a;b;" with options (Red,a) and (Blue,b) gives
            // "Red、Blue". A parse error keeps whatever options were read before it.
            if (it.type == "panelColor") {
                val colors: MutableList<OptionItem> = ArrayList()
                try {
                    val ja = JSONArray(it.option)
                    for (i in 0 until ja.length()) {
                        val item = Gson().fromJson(ja.getString(i), OptionItem::class.java)
                        colors.add(item)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // dropLastWhile removes trailing empty pieces, such as the one after a final ";".
                val item: List<String> = it.value.split(";").dropLastWhile { it.isEmpty() }
                var content = ""
                item.forEach { str0 ->
                    colors.forEach { option ->
                        val (text, value) = option
                        if (str0 == value) {
                            if (content.isNotEmpty()) {
                                content = "$content、"
                            }
                            content += text
                        }
                    }
                }
                stringBuilder.append(it.name).append(": ").append(content).append("\n")
            } else {
                // Boolean values are written as the localized yes/no strings, the same as
                // ParamAdapter shows them.
                if (it.value == "true" || it.value == "false") {
                    var value = if (it.value == "true") getString(R.string.yes) else getString(
                        R.string.no
                    )
                    stringBuilder.append(it.name).append(": ").append(value)
                        .append("\n")
                } else {
                    var value = it.value.orDefaultText("--")
                    // Newlines become ";" so each parameter stays on one line of the copied text.
                    value = value.replace("\n", ";")
                    stringBuilder.append(it.name).append(": ").append(value)
                        .append("\n")
                }
            }
        }
        stringBuilder.append(getString(R.string.product_website)).append(": ")
            .append(detail?.website.orDefaultText("--"))
        CommonUtils.copyToClipboard(stringBuilder.toString())
        ToastUtils2.showSuccess(R.string.copy_successfully)
    }

    /**
     * Android 13 and later ask for READ_MEDIA_IMAGES; older versions ask for both external storage
     * permissions. These are used by the pager and by both save paths.
     */
    val permissions: Array<String>
        get() {
            val values: MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                values.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                values.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                values.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            return values.toTypedArray()
        }

    private fun renderDetail(data: ProductDetail) {
        detail = data
        // A price of -1.0 shows "--"; any other price shows two decimals, such as 9.5 becoming
        // "9.50".
        binding.tvPrice.text = if (data.price == -1.0) "--" else String.format("%.2f", data.price)
        binding.tvModel.text = data.model
        binding.ivCloud.visibility = if (data.cloud_support) View.VISIBLE else View.GONE
        binding.tvVersion.text = data.version
        // The version text is shown only when VersionChecker accepts it.
        binding.tvVersion.visibility = if (VersionChecker.isValid(data.version)) View.VISIBLE else View.GONE
        binding.tvNew.visibility = if (data.tag == "new") View.VISIBLE else View.GONE
        binding.tvHot.visibility = if (data.tag == "hot") View.VISIBLE else View.GONE
        binding.tvName.text = data.name
        binding.tvDesc.text = data.desc
        imageUrls.clear()
        val manuals: MutableList<ProductAnnexes> = ArrayList()
        val guides: MutableList<ProductAnnexes> = ArrayList()
        val certificates: MutableList<ProductAnnexes> = ArrayList()
        var videoUrl = ""
        // Sorts attachments by type. Unknown types are ignored, and if there are several "video"
        // entries, the last one wins.
        if (data.annexes != null) {
            for (annex in data.annexes!!) {
                when (annex.type) {
                    "manual" -> manuals.add(annex)
                    "img" -> imageUrls.add(annex.url)
                    "guide" -> guides.add(annex)
                    "video" -> videoUrl = annex.url
                    "certificate" -> certificates.add(annex)
                }
            }
        }
        // Downloads are listed as certificates, then guides, then manuals
        annexes.addAll(certificates)
        annexes.addAll(guides)
        annexes.addAll(manuals)
        // Both media tabs appear only when there is a video and at least one image; otherwise only
        // the placeholder shows.
        binding.tvVideo.visibility = if (videoUrl.isNotEmpty() && imageUrls.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvPicture.visibility = if (videoUrl.isNotEmpty() && imageUrls.isNotEmpty()) View.VISIBLE else View.GONE
        binding.vTabPlaceholder.visibility = if (imageUrls.isNotEmpty() && videoUrl.isNotEmpty()) View.GONE else View.VISIBLE
        // The video tab is styled as selected before the pager gets its data.
        setVideoMode(true)
        binding.picViewPager.setData(imageUrls, videoUrl)
        // With no images and no video, the pager is hidden and the no-picture image is shown.
        binding.picViewPager.visibility = if (imageUrls.isEmpty() && videoUrl.isEmpty()) View.GONE else View.VISIBLE
        binding.ivNoPic.visibility = if (imageUrls.isEmpty() && videoUrl.isEmpty()) View.VISIBLE else View.GONE
        downloadAdapter.setNewData(annexes)
        binding.rvDownload.visibility = if (annexes.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvDownloadEmpty.visibility = if (annexes.isEmpty()) View.VISIBLE else View.GONE
        binding.tvWebsite.visibility = if (data.website.isNotEmpty()) View.VISIBLE else View.GONE
        // A non-empty parameter list fills the table and returns early. A null or empty list falls
        // through to the empty placeholder.
        if (data.product_param != null && data.product_param!!.size > 0) {
            params = data.product_param!!
            binding.tvParamEmpty.visibility = View.GONE
            binding.rvParam.visibility = View.VISIBLE
            paramAdapter.setNewData(params)
            return
        }
        binding.tvParamEmpty.visibility = View.VISIBLE
        binding.rvParam.visibility = View.GONE
    }

    private fun showPicture(index: Int) {
        val bundle = Bundle()
        bundle.putInt(ShowPicActivity.KEY_INDEX, index)
        // Sends a copy of the URL list, so later changes to imageUrls do not reach the opened
        // screen.
        bundle.putStringArrayList(ShowPicActivity.KEY_PIC_LIST, ArrayList(imageUrls))
        toNextActivity(ShowPicActivity::class.java, bundle)
    }

    private fun downloadAnnex(annex: ProductAnnexes) {
        showCustomMsgDialog(R.string.share_preparing)
        // This runs on the worker thread started by the download row click. The downloaded file is
        // handed to openFile.
        val file = CommonUtils.downloadFile(annex.url, annex.name)
        hideDialog()
        CommonUtils.openFile(file, mContext)
    }

    /**
     * Set by showCustomPreview. An empty fileUrl means the share targets the page screenshot;
     * otherwise it targets this attachment.
     */
    private var fileUrl = ""
    private var fileName = ""

    private fun showCustomPreview(fileUrl: String, fileName: String) {
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        this.fileUrl = fileUrl
        this.fileName = fileName
        // Cuts the name at its first dot, so "guide.v2.pdf" becomes "guide".
        if (fileName.isNotEmpty() && this.fileName.contains(".")) {
            this.fileName = this.fileName.substring(0, this.fileName.indexOf(".", 0))
        }
        dialog = showCustomDialog(this) { dialog ->
            val dialogBinding = DialogShareBinding.inflate(
                layoutInflater
            )
            dialogBinding.llMore.visibility = View.GONE
            // Only the page share builds a screenshot, shows the moments row and hides the
            // Facebook row.
            if (fileUrl.isEmpty()) {
                dialogBinding.llMoments.visibility = View.VISIBLE
                dialogBinding.llFacebook.visibility = View.GONE
                bitmap = getBitmap()
                val fullHeight = mContext.resources.displayMetrics.heightPixels

                val drawable = BitmapDrawable(bitmap)
                val lp = dialogBinding.ivPreview.layoutParams as LinearLayout.LayoutParams
                // The preview height is the screen height minus 321dp in pixels, and the width
                // keeps the bitmap's aspect ratio. For example, a 1080x3000 bitmap at height 1500
                // gives a width of 540.
                lp.height = fullHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 321f, mContext.resources.displayMetrics).toInt()
                lp.width = (bitmap!!.width * 1f / (bitmap!!.height * 1f) * lp.height).toInt()
                dialogBinding.ivPreview.layoutParams = lp
                dialogBinding.ivPreview.setImageDrawable(drawable)
            }
            dialogBinding.llMoments.setOnClickListener { onWxShareClicked(1) }
            dialogBinding.llWechat.setOnClickListener { onWxShareClicked(0) }
            // Request code 100 saves the page bitmap and 101 downloads the attachment;
            // permissionSuccess branches on these codes.
            dialogBinding.llSave.setOnClickListener { requestPermission(permissions, if (fileUrl.isEmpty()) 100 else 101) }
            dialogBinding.llFacebook.setOnClickListener {
                if (CommonUtils.isNetworkAvailable(mContext)) {
                    // A new CallbackManager is created on each tap, and the page bitmap is shared.
                    callbackManager = CallbackManager.Factory.create()
                    dialog.dismiss()
                    ShareHelper.share(bitmap!!, callbackManager!!, this@ProductDetailActivity)
                } else {
                    ToastUtils2.showWarning(R.string.no_network)
                }
            }
            dialogBinding.tvCancel.setOnClickListener { dialog.dismiss() }
            dialogBinding.root
        }
        dialog!!.show()
    }

    inner class DownloadAdapter : BaseQuickAdapter<ProductAnnexes, BaseViewHolder>(R.layout.item_product_detail_table) {
        override fun convert(helper: BaseViewHolder, item: ProductAnnexes) {
            // The last row gets a white background and the others get the cell drawable. With 3
            // annexes, position 2 is white.
            helper.setText(R.id.tv_name, item.name)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.iv_share)
                .setBackgroundRes(
                    R.id.cl_table, if (annexes.size == helper.layoutPosition + 1) R.color.white else R.drawable.bg_product_table_cell
                )
        }
    }

    inner class ParamAdapter : BaseQuickAdapter<ProductParam, BaseViewHolder>(R.layout.item_product_detail_param) {
        override fun convert(helper: BaseViewHolder, item: ProductParam) {
            // Boolean values show a yes/no badge with matching background and hide the plain value
            // text.
            if (item.value == "true" || item.value == "false") {
                helper.setGone(R.id.ll_yes_no, true)
                    .setGone(R.id.tv_yes_no, true)
                    .setGone(R.id.tv_value, false)
                    .setBackgroundRes(
                        R.id.ll_yes_no, if (item.value == "true") R.drawable.bg_product_param_yes else R.drawable.bg_product_param_no
                    )
                    .setText(R.id.tv_yes_no,
                        if (item.value == "true") getString(R.string.yes) else getString(R.string.no)
                    )
            } else {
                helper.setGone(R.id.ll_yes_no, false)
                    .setGone(R.id.tv_yes_no, false)
                    .setGone(R.id.tv_value, true)
                    .setText(
                        R.id.tv_value, item.value.ifEmpty { "--" }
                    )
            }
            // A value starting with "#" or ";#" is treated as colors. Empty pieces are dropped and
            // up to five swatches are filled. For example, "#FF0000;#00FF00" shows two swatches
            // and hides the badge and text.
            val isColor = item.value.startsWith("#") || item.value.startsWith(";#")
            val colors = item.value.split(";").filter { it.isNotEmpty() }.toMutableList()
            if (isColor) {
                for (i in colors.indices) {
                    when (i) {
                        0 -> helper.getView<IndicatorConstraintLayout>(R.id.clc1)
                            .indicatorColor = Color.parseColor(colors[0])

                        1 -> helper.getView<IndicatorConstraintLayout>(R.id.clc2)
                            .indicatorColor = Color.parseColor(colors[1])

                        2 -> helper.getView<IndicatorConstraintLayout>(R.id.clc3)
                            .indicatorColor = Color.parseColor(colors[2])

                        3 -> helper.getView<IndicatorConstraintLayout>(R.id.clc4)
                            .indicatorColor = Color.parseColor(colors[3])

                        4 -> helper.getView<IndicatorConstraintLayout>(R.id.clc5)
                            .indicatorColor = Color.parseColor(colors[4])
                    }
                }
                helper.setGone(R.id.tv_yes_no, false)
                    .setGone(R.id.ll_yes_no, false)
                    .setGone(R.id.tv_value, false)
            }
            // Each color row is visible only for color values with enough entries. For example, 3
            // colors show rows 1 to 3 and hide rows 4 and 5.
            helper.setText(R.id.tv_param_name, item.name)
                .setGone(R.id.ll_color1, isColor && colors.isNotEmpty())
                .setGone(R.id.ll_color2, isColor && colors.size > 1)
                .setGone(R.id.ll_color3, isColor && colors.size > 2)
                .setGone(R.id.ll_color4, isColor && colors.size > 3)
                .setGone(R.id.ll_color5, isColor && colors.size > 4)
                .setBackgroundRes(
                    R.id.cl_table,
                    if (data.size == helper.layoutPosition + 1) R.color.white else R.drawable.bg_product_table_cell
                )
        }
    }

    private fun showSkeletonView() {
        // Skeletons cover the top area and both tables until the detail request finishes.
        skeletonAttach(binding.llTop)
        skeletonAttach(binding.rvParam, { skeleton -> configureTopSkeleton(skeleton) })
        skeletonAttach(binding.rvDownload, { skeleton -> configureTableSkeleton(skeleton) })
        showSkeleton()
    }

    /**
     * Placeholder for the parameter table: three rows of the parameter item layout, with cl_table
     * excluded through IGNORE_SELF.
     */
    private fun configureTopSkeleton(skeleton: SkeletonBuilder) {
        skeleton.setItemLayoutRes(R.layout.item_product_detail_param)
        skeleton.setRowCount(3)
        skeleton.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.cl_table)
    }

    private fun configureTableSkeleton(skeleton: SkeletonBuilder) {
        skeleton.setItemLayoutRes(R.layout.item_product_detail_table)
        skeleton.setRowCount(3)
        skeleton.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.cl_table)
    }

    private fun setVideoMode(isVideoMode: Boolean) {
        // The selected tab gets 16sp bold text and the other tab 14sp regular. Sizes are converted
        // to pixels before they are applied.
        binding.tvVideo.isSelected = isVideoMode
        binding.tvVideo.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (isVideoMode) CommonUtils.sp2px(mContext, 16f).toFloat() else CommonUtils.sp2px(mContext, 14f).toFloat()
        )
        binding.tvVideo.typeface = if (isVideoMode) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        binding.tvPicture.isSelected = !isVideoMode
        binding.tvPicture.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (isVideoMode) CommonUtils.sp2px(mContext, 14f).toFloat() else CommonUtils.sp2px(mContext, 16f).toFloat()
        )
        binding.tvPicture.typeface = if (isVideoMode) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
    }

    private fun onWxShareClicked(type: Int) {
        // Stops with a warning if the wx app is not installed. Otherwise it closes the share
        // dialog and does the share work on a new thread.
        if (!ClipboardManager2.getInstance(mContext).isWxInstalled()) {
            ToastUtils2.showWarning(R.string.wx_not_installed)
            return
        }
        dialog?.dismiss()
        Thread { wxShareTask(type) }.start()
    }

    private fun wxShareTask(type: Int) {
        // 微信分享
        if (fileUrl.isEmpty()) {
            // The page bitmap is shared with the given type: 0 from the llWechat row, 1 from the
            // llMoments row.
            ClipboardManager2.getInstance(mContext).shareBitmap(bitmap, type)
        } else {
            showCustomMsgDialog(R.string.share_preparing)
            // An attachment is downloaded first and shared by its path. A null path means nothing
            // is shared.
            val filePath = CommonUtils.downloadFile(fileUrl, fileName)
            hideDialog()
            if (filePath != null) {
                ClipboardManager2.getInstance(mContext).shareFile(filePath, type)
            }
        }
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        when (requestCode) {
            100 -> {
                // Code 100 saves the page screenshot to the gallery on the calling thread.
                dialog?.dismiss()
                showCustomMsgDialog(R.string.saving_pic_text)
                ScreenshotUtil.saveBitmapToGallery(mContext, bitmap)
                hideDialog()
            }

            101 -> {
                dialog?.dismiss()
                // Code 101 downloads the attachment on a new thread through saveImage.
                Thread { saveImage() }.start()
            }

            // Code 99 tells the pager that permission was granted.
            99 -> binding.picViewPager.setPermissionResult(true)
        }
    }
}
