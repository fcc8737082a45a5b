/*
 * Drives a form screen that either creates a new product record or edits and deletes one passed in
 * the launching intent's extras, handing all network work to PrivacyCreatePresenter. initActivity
 * reads the extras into mProduct and the uuid and image fields, then bindListeners wires clicks,
 * text watchers and an activity-result launcher. Saving copies the form into mProduct and either
 * submits it directly or starts an image upload, while showBrandDetail writes a url and image name
 * into mProduct and then submits. Category and brand lists arrive through view callbacks that
 * refresh the shown names and any open BrandSelectDialog. Picking an image runs through the source
 * dialog, the permission request, permissionSuccess and then the launcher, with requestCode
 * carrying the chosen source across those steps.
 */
package com.renrorex.ims.activity.product.privacy

import kotlinx.coroutines.MainScope
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.BrandBean
import com.renrorex.ims.network.bean.PriCreateBody
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.BrandSelectDialog
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import config.AppConstants
import databinding.ActivityPrivacyCreateBinding
import app.util.CommonUtils
import app.util.FileUtils
import app.util.KeyboardListener
import app.util.MaxLengthFilter
import app.util.ProductDataManager
import util.parseDoubleOrDefault
import app.util.setGone
import app.util.setKeyboardListener
import app.util.setVisible
import app.util.setVisibleOrGone
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements BrandSelectView so the presenter can push results back. The callbacks act on
 * different data than their names suggest: showToast clears the category, showError clears the
 * brand, and showBrandList fills the categories.
 */
class PrivacyCreateActivity : BaseActivity<PrivacyCreatePresenter>(), BrandSelectView {
    /**
     * Registered in bindListeners, which initActivity calls during creation. AndroidX requires
     * registration before the activity starts, so permissionSuccess relies on this having run
     * first.
     */
    private lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    /**
     * Kept so that list callbacks can push fresh data into a dialog while it is showing. A new
     * dialog is built only when none is showing.
     */
    private var categoryDialog: BrandSelectDialog? = null
    private var brandDialog: BrandSelectDialog? = null

    /**
     * Set only in edit mode and null when adding.
     */
    private var productInfo: ProductInfo? = null
    private var isAdd: Boolean = false

    /**
     * Request body shared by save and delete. It is seeded from the passed ProductInfo in edit
     * mode and empty in add mode, and it is assigned only when the intent carries extras.
     */
    private lateinit var mProduct: PriCreateBody

    /**
     * Set to 22 for the camera and 23 for the gallery in permissionSuccess. The launcher callback
     * reads it to decide how to handle the result.
     */
    private var requestCode: Int = 0

    /**
     * The first access inflates the layout and installs it as the content view, so the first use
     * in initActivity also builds the UI.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityPrivacyCreateBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Replaced by presenter callbacks. These lists resolve uuids to displayed names and let
     * showInputDialog reject duplicate names.
     */
    private var categoryList: List<BrandBean> = mutableListOf()
    private var brandList: List<BrandBean> = mutableListOf()

    private var imageUrl = ""
    /**
     * Local path of the chosen image. When it is non-blank, save uploads the image instead of
     * submitting directly.
     */
    private var image_path = ""
    /**
     * File the camera is asked to write into. Its existence is checked after capture.
     */
    private var capture_path = ""

    /**
     * Selected uuids. showToast and showError clear them when called with the same uuid.
     */
    private var categoryUuid = ""
    private var brandUuid = ""

    /**
     * Taken from the edited product and written into mProduct.img_name on every save.
     */
    private var imageName = ""

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bgPrimary)

        // In edit mode a serialized ProductInfo arrives under key_product. The class-typed
        // getSerializable overload is only available from API 33.
        intent.extras?.let {
            isAdd = it.getBoolean("key_add")
            if (!isAdd) {

                val product = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("key_product", ProductInfo::class.java)
                } else {
                    it.getSerializable("key_product") as ProductInfo
                }

                productInfo = product

                categoryUuid = product?.category ?: ""
                brandUuid = product?.brand ?: ""

                imageName = product?.img_name ?: ""
                imageUrl = product?.img_url ?: ""

                // Copies the passed product, turning absent values into empty strings and an
                // absent price into 0.0.
                mProduct = PriCreateBody(
                    product?.img_name ?: "",
                    product?.model ?: "",
                    product?.name ?: "",
                    categoryUuid,
                    brandUuid,
                    price = product?.price ?: 0.0,
                    desc = product?.desc ?: "",
                    img_url = product?.img_url ?: "",
                    uuid = product?.uuid ?: ""
                )
            } else {
                mProduct = PriCreateBody()
            }
        }

        // This must run before the fields are filled below, so the text watchers on e and f
        // already react to those setText calls.
        bindListeners()

        binding.r.d.setText(if (isAdd) R.string.report_prcreate else R.string.report_prdetails)
        // Starts at 0/500. In edit mode the f watcher, already attached, overwrites this when
        // setText fills the description.
        binding.q.text = "0/500"
        // c triggers deletion, so it appears only when editing.
        binding.c.setVisibleOrGone(isAdd.not())
        if (isAdd.not()) {
            Glide.with(mContext).load(mProduct.img_url).into(binding.g)
            binding.i.setEtText(mProduct.model)
            binding.j.setEtText(mProduct.name)
            // For example, 12.5 shows as 12.50, while a price of exactly 0.0 shows as 0.
            binding.e.setText(if (mProduct.price != 0.0) String.format("%.2f", mProduct.price) else "0")
            binding.f.setText(mProduct.desc)
        }


    }

    override fun createPresenter(): PrivacyCreatePresenter {
        return PrivacyCreatePresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_privacy_create
    }

    /**
     * If the given uuid is the selected brand, both brandUuid and h's displayed text are cleared.
     */
    override fun showError(tag: String) {
        if (tag == brandUuid) {
            brandUuid = ""
            binding.h.setValueText("")
        }
    }

    /**
     * Same as showError, but for categoryUuid and l.
     */
    override fun showToast(tag: String) {
        if (tag == categoryUuid) {
            categoryUuid = ""
            binding.l.setValueText("")
        }
    }

    /**
     * The name is looked up by brandUuid. A uuid missing from the new list shows empty text, but
     * brandUuid itself is kept, so a later save still sends it.
     */
    override fun showHotBrands(brands: List<BrandBean>) {
        this.brandList = brands
        binding.h.setValueText(brands.firstOrNull { it.uuid == brandUuid }?.name ?: "")
        if (brandDialog?.isShowing == true) {
            brandDialog?.setData(this.brandList)
        }
    }

    /**
     * Stores the list as categories and resolves l's text from categoryUuid in the same way as
     * showHotBrands.
     */
    override fun showBrandList(brands: List<BrandBean>) {
        categoryList = brands
        binding.l.setValueText(brands.firstOrNull { it.uuid == categoryUuid }?.name ?: "")
        if (categoryDialog?.isShowing == true) {
            categoryDialog?.setData(categoryList)
        }
    }

    /**
     * Writes both image fields into mProduct and submits immediately. This replaces the imageName
     * value that save put into img_name.
     */
    override fun showBrandDetail(url: String, img_name: String) {
        mProduct.img_url = url
        mProduct.img_name = img_name
        presenter.doOptionProduct(mProduct)
    }

    /**
     * isSuccess selects which toast string is shown. On true, a product count above 0 is reset to
     * 0 both locally and in ProductDataManager. The screen finishes 1.5 s later in either case.
     */
    override fun setLoading(isSuccess: Boolean) {
        hideDialog()
        ToastUtils2.showSuccess(if (isSuccess) R.string.apphide_deletesuccess else R.string.cmd_success)
        if (isSuccess) {
            if (productInfo!!.count > 0) {
                productInfo?.count = 0
                ProductDataManager.instance.updateCount(productInfo!!, 0)
            }
        }
        delayFinish(1500L)
    }

    /**
     * Only the value 5002 shows a message. The saving dialog is hidden for every count.
     */
    override fun showCount(count: Int) {
        if (count == 5002) {
            ToastUtils2.showToast(R.string.common_nick_used)
        }
        hideDialog()
    }

    private fun bindListeners() {
        mActivityLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result?.resultCode == Activity.RESULT_OK) {
                    // Kept so that an oversized gallery pick can restore the earlier selection.
                    val lastPath = image_path
                    if (requestCode == 23) {
                        // Turns the returned content Uri into a file path. An unresolved Uri gives
                        // an empty path, which fails the extension check.
                        val path = FileUtils.instance.getFilePathFromUri(mContext, result.data!!.data!!) ?: ""
                        // The check ignores case: photo.JPG passes, while photo.webp is rejected
                        // and image_path stays unchanged.
                        if (!path.endsWith(".jpeg", true) &&
                            !path.endsWith(".png", true) &&
                            !path.endsWith(".jpg", true)
                        ) {
                            ToastUtils2.showToast(R.string.wifi_modify_uploadimage)
                            return@registerForActivityResult
                        }
                        image_path = path
                    } else {
                        // RESULT_OK alone is not enough here. A missing capture file keeps the
                        // previous image.
                        if (capture_path.isEmpty() || !File(capture_path).exists()) {
                            return@registerForActivityResult
                        }

                        image_path = capture_path
                        // Asks the media scanner to index the new photo file.
                        sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(File(capture_path))
                            )
                        )
                    }

                    // The limit applies to gallery picks only: 80 * 1024 * 1024 = 83,886,080. A
                    // size of 90,000,000 is rejected and lastPath is restored.
                    if (requestCode == 23 && FileUtils.instance.getImageByteSize(image_path) > 80 * 1024 * 1024.0) {
                        ToastUtils2.showToast(R.string.apphome_uploadlimit)
                        image_path = lastPath
                    } else {
                        Glide.with(mContext)
                            .load(image_path)
                            .into(binding.g)
                    }
                }
            }

        ViewClickUtils.setClickListenersWithTag(
            binding.r.b,
            binding.g,
            binding.l,
            binding.h,
            binding.d,
            binding.c
        ) {

            when (it) {
                binding.r.b -> {
                    onBackPressedDispatcher.onBackPressed()
                }

                binding.g -> {
                    showImageSourceDialog()
                }

                binding.l -> {
                    // The first listener stores the uuid and name. The second gets a boolean: true
                    // opens the add input, false shows a message formatted with 4. The third asks
                    // the presenter to delete the entry.
                    if (categoryDialog?.isShowing != true) {
                        categoryDialog = BrandSelectDialog(
                            mContext,
                            false,
                            getString(R.string.buy_pro_type_title_new),
                            getString(R.string.buy_prc_max, 4),
                            categoryList
                        ).setListeners(
                            {
                                categoryUuid = it.uuid
                                binding.l.setValueText(it.name)
                                binding.l.clearError()
                                categoryDialog?.dismiss()
                            },
                            {
                                if (it) {
                                    showInputDialog(false)
                                } else {
                                    ToastUtils2.showMessage(getString(R.string.buy_pro_type, 4))
                                }
                            },
                            {
                                presenter.delPriType(it.uuid)
                            }
                        )
                    }
                    // Selecting the current uuid before showing keeps the dialog's highlight in
                    // step with the form, even for a reused dialog.
                    categoryDialog?.select(categoryUuid)
                    categoryDialog?.show()
                }

                binding.h -> {
                    if (brandDialog?.isShowing != true) {
                        // Mirrors the category branch, with true as the second argument, 5 in
                        // place of 4, and no clearError on selection.
                        brandDialog = BrandSelectDialog(
                            mContext,
                            true,
                            getString(R.string.mesh_security_name_new),
                            getString(R.string.buy_prc_max, 5),
                            brandList
                        ).setListeners(
                            {
                                brandUuid = it.uuid
                                binding.h.setValueText(it.name)
                                brandDialog?.dismiss()
                            },
                            {
                                if (it) {
                                    showInputDialog(true)
                                } else {
                                    ToastUtils2.showMessage(getString(R.string.buy_pro_type, 5))
                                }
                            },
                            {
                                presenter.delBrand(it.uuid)
                            }
                        )
                    }
                    brandDialog?.select(brandUuid)
                    brandDialog?.show()
                }

                // Every check runs before the early return, so all invalid fields show their
                // errors together. The name may be empty, and the category check reads l's
                // displayed text rather than categoryUuid.
                binding.d -> {
                    var restart = false
                    val model_value = binding.i.etText.toString().trim()
                    if (model_value.isEmpty()) {
                        binding.i.showError(R.string.wifi_uptime_rule_empt)
                        restart = true
                    }

                    val name_value = binding.j.etText.toString().trim()

                    if (binding.l.getValueText().toString().isEmpty()) {
                        binding.l.showError(R.string.buy_pro_type_hint_new)
                        restart = true
                    }


                    // Empty input becomes "0". For example, "300000.01" parses above the limit, so
                    // p shows the range 0 to 300000 and b takes p's text colour until e is edited.
                    val price = binding.e.text.toString().run {
                        if (isEmpty()) "0" else this
                    }.parseDoubleOrDefault()
                    if (price > 300000) {
                        binding.p.text =
                            getString(R.string.report_prvalue, 0, 300000)
                        binding.p.setVisible()

                        binding.b.setBackgroundColor(binding.p.currentTextColor)

                        restart = true
                    }

                    val desc = binding.f.text.toString()
                    if (restart) {
                        return@setClickListenersWithTag
                    }
                    // Reached only when every check passed. The form values are copied into
                    // mProduct here.
                    showSavingDialog()
                    mProduct.img_name = imageName
                    mProduct.model = model_value
                    mProduct.name = name_value
                    mProduct.category_uuid = categoryUuid
                    mProduct.brand_uuid = brandUuid
                    mProduct.price = price
                    mProduct.desc = desc
                    // user_id is taken from NetworkHelper's host value.
                    mProduct.user_id = NetworkHelper.getInstance().host

                    // A blank path submits at once. Otherwise only the upload is started here, and
                    // submission waits for showBrandDetail.
                    if (image_path.isBlank()) {
                        presenter.doOptionProduct(mProduct)
                    } else {
                        presenter.uploadProductIcon(image_path)
                    }

                }

                binding.c -> {
                    showSavingDialog()
                    // Deletes by mProduct.uuid, using an empty string when it is null.
                    presenter.delPriProduct(mProduct.uuid ?: "")
                }
            }
        }

        // Any edit to e hides p and restores b's bgLine colour, which undoes the over-limit
        // display set during save.
        binding.e.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                binding.p.setGone()
                binding.b.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bgLine))
            }

        })

        //输入框
        binding.f.filters = arrayOf(InputFilter.LengthFilter(500))
        // The filter above caps the text at 500 characters, so the counter never exceeds 500/500.
        // For example, 37 characters show 37/500.
        binding.f.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                binding.q.text = p0.toString().length.toString() + "/500"
            }

        })

        // On gaining focus, this waits 200 ms and then scrolls o to 100 dp converted to pixels.
        binding.f.setOnFocusChangeListener { _, p1 ->
            if (p1) {
                ViewClickUtils.postDelayed(MainScope(), 200) {
                    binding.o.smoothScrollTo(0, CommonUtils.dp2px(mContext, 100f))
                }
            }
        }

        // s is shown only while the keyboard is visible. Opening the keyboard triggers the same
        // delayed scroll as focusing f.
        setKeyboardListener(this, object : KeyboardListener {
            override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
                binding.s.setVisibleOrGone(isVisible)
                if (isVisible) {
                    ViewClickUtils.postDelayed(MainScope(), 200) {
                        binding.o.smoothScrollTo(0, CommonUtils.dp2px(mContext, 100f))
                    }
                }
            }

        })
    }

    /**
     * 获取权限
     */
    private fun getPermissions(isCamera: Boolean): Array<String> {
        // The camera needs only CAMERA. The gallery needs READ_MEDIA_IMAGES from API 33, and both
        // storage permissions below that.
        val permissions: MutableList<String> = mutableListOf()
        if (isCamera) {
            permissions.add(Manifest.permission.CAMERA)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        return permissions.toTypedArray()
    }

    /**
     * Bottom sheet with three choices. The camera and gallery choices request permissions with
     * codes 22 and 23, and permissionSuccess later receives that code.
     */
    private fun showImageSourceDialog() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_image_source, null, false)

        DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .setContentBackgroundResource(R.drawable.bg_dialog_bottom)
            .setOnClickListener { dialog, view1 ->
                when (view1.id) {
                    R.id.dialog_camera -> {
                        requestPermission(getPermissions(true), 22)
                        dialog.dismiss()
                    }

                    R.id.dialog_gallery -> {
                        requestPermission(getPermissions(false), 23)
                        dialog.dismiss()
                    }

                    R.id.dialog_cancel -> {
                        dialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    override fun permissionSuccess(requestCodes: Int) {
        super.permissionSuccess(requestCodes)

        // Any code other than 23 takes the camera path.
        val intent = if (requestCodes == 23) {
            requestCode = 23
            // From API 34 the system photo picker action is used, and below that ACTION_PICK; both
            // are limited to images.
            Intent(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) MediaStore.ACTION_PICK_IMAGES else Intent.ACTION_PICK)
                .apply {
                    setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*"
                    )
                }
        } else {
            requestCode = 22
            val imgName =
                "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
            capture_path = AppConstants.dirImage + "/image/" + imgName
            // mkdir creates only the last directory, so AppConstants.dirImage must already exist.
            if (!File(AppConstants.dirImage + "/image").exists()) {
                File(AppConstants.dirImage + "/image").mkdir()
            }
            val file = File(capture_path)

            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // Below API 24 a file Uri is passed. From API 29 a FileProvider Uri is used, whose
                // authority must match a provider declared for this package. Between those levels
                // a VmPolicy is set before passing a file Uri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(mContext, packageName + ".fileprovider", file)
                    )
                } else {
                    val builder = StrictMode.VmPolicy.Builder()
                    StrictMode.setVmPolicy(builder.build())
                    builder.detectFileUriExposure()
                    putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                }
            }
        }

        // Relies on requestCode set above, because the result callback reads it.
        mActivityLaunch.launch(intent)
    }

    /**
     * Input is limited to 18 characters plus CommonUtils' price filter. Blank input keeps the
     * dialog open with an error.
     */
    private fun showInputDialog(isBrand: Boolean) {
        val restartDialog = InputDialog(mContext)
            .setTitle(
                if (isBrand) R.string.buy_pro_brand_title else R.string.buy_pro_type_title
            )
            .setInput(
                getString(
                    if (isBrand) R.string.buy_pro_brand_hint else R.string.buy_pro_type_hint
                ), "", arrayOf(MaxLengthFilter(18), CommonUtils.createPriceFilter())

            )
        restartDialog.setOnCancel { restartDialog.dismiss() }
        restartDialog.setOnConfirm {

            if (it.isBlank()) {
                restartDialog.showInputError()
                ToastUtils2.showToast(R.string.wifi_uptime_rule_empt)
            } else {
                // For example, " Red " becomes "Red". The check against the current list is exact
                // and case-sensitive, so "red" is accepted if only "Red" exists.
                val text = it.trim()

                if (isBrand) {
                    // A duplicate keeps the dialog open. A new name closes it and asks the
                    // presenter to add the entry, and the list then arrives through showHotBrands
                    // or showBrandList.
                    if (brandList.any { t -> t.name == text }) {

                        restartDialog.showInputError()
                        ToastUtils2.showToast(R.string.buy_pro_exist_brand)
                    } else {
                        restartDialog.dismiss()
                        presenter.addBrand(text)
                    }
                } else {

                    if (categoryList.any { t -> t.name == text }) {
                        restartDialog.showInputError()
                        ToastUtils2.showToast(R.string.buy_pro_exist_type)
                    } else {
                        restartDialog.dismiss()
                        presenter.addPriType(text)
                    }
                }
            }
        }
        restartDialog.show()
    }

    companion object

}
