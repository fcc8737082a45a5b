/*
 * Shows the packaging details of a product passed in through the intent, and lets the user share
 * them as an image or send feedback. initActivity reads the serialized PackageInfo. If it is
 * missing, the error view is shown. Otherwise bindPackageInfo fills the visible layout, and
 * bindShareInfo fills a second copy that is attached to the activity just below the screen.
 * showShareDialog captures that hidden copy as a bitmap and previews it sized to the screen, then
 * hands it to the save, share or Facebook paths, each of which dismisses shareDialog on success.
 * Feedback text goes to the presenter's submitFeedback with success and failure callbacks, and
 * onActivityResult forwards every result to callbackManager for the Facebook share.
 */
package com.renrorex.ims.activity.tool.querypackage

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.PackageInfoResponse
import com.renrorex.ims.widget.BaseTagAdapter
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewHolder

import databinding.ActivityPackageInfoBinding
import databinding.DialogFeedbackBinding
import databinding.DialogShareImageBinding
import databinding.LayoutPackageInfoShareBinding

import log.Logger

import share.ClipboardManager2
import share.ShareHelper

import app.util.CommonUtils
import app.util.ScreenshotUtil
import app.util.addInputFilters
import app.util.addViewToActivity
import app.util.createBarcode
import app.util.limitInputLength
import util.parseWeight
import app.util.showCustomDialog
import app.util.createDialogWithGravity as showCustomDialogGravity

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.LazyThreadSafetyMode

class PackageInfoActivity :
    BaseActivity<PackageInfoPresenter>(),
    PackageInfoView {

    companion object Companion {
    }

    /**
     * Created once with the activity and used by both shareBitmap and onActivityResult, so the
     * Facebook share and its result go through the same manager.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Assigned each time showShareDialog runs; saveShareImage, shareToPlatform and shareBitmap
     * dismiss it, so they may only be called from inside that dialog, or the lateinit read throws.
     */
    private lateinit var shareDialog: Dialog
    /**
     * Empty until getRealMetrics fills it in initActivity; mShareBinding reads heightPixels on
     * first access, so that access must come after the fill or the share layout would be placed at
     * y = 0.
     */
    private val displayMetrics = DisplayMetrics()
    private lateinit var mPackageInfo: PackageInfoResponse.PackageInfo

    override fun createPresenter(): PackageInfoPresenter {
        return PackageInfoPresenter(this)
    }

    /**
     * 保留三位小数，四舍五入
     */
    private fun formatWeight(value: Double): String {
        // Three decimals, with HALF_UP breaking ties upward; callers divide the parsed weight by
        // 1000 first, e.g. 1062.5 / 1000 = 1.0625 gives "1.063", and 2 gives "2.000".
        val df = DecimalFormat("0.000")
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(value)
    }

    /**
     * Hides the barcode image and its text and shows the title in their place; when title is null
     * only the code views are hidden.
     */
    private fun hideCodeValue(imageView: View, title: TextView?, value: TextView) {
        imageView.visibility = View.GONE
        title?.visibility = View.VISIBLE
        value.visibility = View.GONE
    }

    /**
     * The barcode encodes only the text before the first '(' while the label shows the whole
     * value, e.g. "123(box)" draws a barcode for "123" and displays "123(box)".
     */
    private fun showCodeValue(codeValue: String, imageView: View, title: TextView?, value: TextView) {
        // 条码只使用括号前的部分
        val content = if (codeValue.contains("(")) {
            codeValue.substring(0, codeValue.indexOf('('))
        } else {
            codeValue
        }
        if (codeValue.isEmpty()) {
            hideCodeValue(imageView, title, value)
        } else {
            // Deferred with post so the barcode is generated after layout, when measuredWidth and
            // measuredHeight hold the view's real size instead of 0.
            imageView.post {
                imageView.background = createBarcode(
                    content,
                    imageView.measuredWidth,
                    imageView.measuredHeight
                )
            }
            imageView.visibility = View.VISIBLE
            // INVISIBLE keeps the title's space in the layout, unlike the GONE used for the code
            // views in hideCodeValue.
            title?.visibility = View.INVISIBLE
            value.text = codeValue
            value.visibility = View.VISIBLE
        }
    }

    /**
     * Renders each EAN string with showCodeValue; only the item at position 0 receives tvNone as
     * its title, so that label is shown or hidden by the first EAN alone and later items pass
     * null.
     */
    inner class EanTagAdapter(data: List<String>, private val tvNone: TextView) :
        BaseTagAdapter<String>(data) {
        override fun convert(viewHolder: ViewHolder, item: String, position: Int) {
            showCodeValue(item, viewHolder.findView(R.id.iv_code), if (position == 0) tvNone else null,
                viewHolder.findView(R.id.btn_info_have) as TextView)
        }
    }

    /**
     * 初始化组件。
     */
    private val binding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        // The first access inflates the layout and installs it as the content view; initActivity
        // touches it first through titleBar, so every later lookup uses the same inflated views.
        return@lazy ActivityPackageInfoBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    private val mShareBinding by lazy {
        // Placed at the full real screen height, i.e. just below the visible area, so it is laid
        // out and can be captured without being seen.
        return@lazy LayoutPackageInfoShareBinding.inflate(layoutInflater).apply {
            root.y = displayMetrics.heightPixels.toFloat()
        }
    }

    /**
     * 获取布局 id。
     */
    override fun getContentViewResId(): Int {
        return R.layout.activity_package_info
    }

    @Suppress("DEPRECATION")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_FFFFFF)
        // 初始化标题栏。
        binding.titleBar.run {
            tvTitle.text = getString(R.string.title_packageInfo)
            btnReturn.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
        // 初始化数据
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "package_info_key",
                PackageInfoResponse.PackageInfo::class.java
            )
        } else {
            intent.getSerializableExtra("package_info_key") as? PackageInfoResponse.PackageInfo
        }
        // Without a package the share button is never set up, so showShareDialog and the lateinit
        // fields it relies on are never reached.
        if (info == null) {
            binding.run {
                vQrErr.visibility = View.VISIBLE
                lPackageInfo.visibility = View.GONE
                lBottomInfo.visibility = View.GONE
                tvInfoFeedback.visibility = View.GONE
            }

        } else {
            mPackageInfo = info
            binding.run {
                //分享
                binding.titleBar.btnMore.run {
                    text = getString(R.string.string_share2)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        showShareDialog()
                    }
                    isEnabled = true
                }
                tvInfoFeedback.setOnClickListener {
                    showFeedbackDialog()
                }
                bindPackageInfo(this, info)
            }
            // Must run before mShareBinding is first read on the next line, because its lazy
            // initializer positions the view from displayMetrics.
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            // Attaching the share layout to the activity lets it be measured and drawn, which the
            // screenshot in showShareDialog needs.
            addViewToActivity(mShareBinding.root, this@PackageInfoActivity)
            bindShareInfo(mShareBinding, info)//分享图片
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindPackageInfo(binding: ActivityPackageInfoBinding, data: PackageInfoResponse.PackageInfo) {
        // The placeholder resource is chosen from the device mode and type and shows while the
        // picture loads.
        Glide.with(this@PackageInfoActivity).load(data.picUrl)
            .placeholder(CommonUtils.getDeviceImageRes(data.mode, data.type)).into(binding.ivDevice)

        binding.tvModeValue.text = data.mode

        // An empty string shows the no-data text; otherwise the parsed value / 1000 is formatted
        // to three decimals with the kg unit appended.
        binding.tvProductWeightValue.text = if (data.productWeight.isNotEmpty()) {
            "${formatWeight(data.productWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvWithPackWeightValue.text = if (data.withPackWeight.isNotEmpty()) {
            "${formatWeight(data.withPackWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvWithBoxWeightValue.text = if (data.withBoxWeight.isNotEmpty()) {
            "${formatWeight(data.withBoxWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        // A count of 0 is treated the same as missing data rather than shown as "0".
        binding.tvWithBoxNumValue.text = if (data.withBoxNum != 0) {
            "${data.withBoxNum}${getString(R.string.f_unit_pc)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvPackingDimensionValue.text = if (data.packingDimension.isNotEmpty()) {
            "${data.packingDimension}${getString(R.string.f_unit_cm)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvBoxDimensionValue.text = if (data.boxDimension.isNotEmpty()) {
            "${data.boxDimension}${getString(R.string.f_unit_cm)}"
        } else {
            getString(R.string.text_none_data)
        }

        // ifEmpty substitutes the no-data text only for an empty string.
        binding.tvEccnValue.text = data.eccn.ifEmpty { getString(R.string.text_none_data) }

        binding.flowEan.run {
            adapter = EanTagAdapter(
                data.ean,
                tvNone = binding.tvEanNone
            )
        }

        // An empty UPC hides the barcode and shows the title in its place.
        if (data.upc.isNotEmpty()) {
            showCodeValue(data.upc, binding.vCodeUpc, binding.tvUpcTitle, binding.tvUpcValue)
        } else {
            hideCodeValue(binding.vCodeUpc, binding.tvUpcTitle, binding.tvUpcValue)
        }
    }

    /**
     * Builds a centered dialog whose content view is returned from the builder lambda; the dialog
     * itself is passed in so the buttons can dismiss it.
     */
    private fun showFeedbackDialog() {
        showCustomDialogGravity(this, Gravity.CENTER) { dialog ->
            val binding = DialogFeedbackBinding.inflate(layoutInflater)
            binding.tvTitle.setText(R.string.text_feedback_info)
            binding.btnCancel.run {
                setText(R.string.cancel)
                setOnClickListener {
                    dialog.dismiss()
                }
            }
            binding.etContent.run {
                // Emoji are filtered out and input is capped at 1000 characters before it reaches
                // the presenter.
                addInputFilters(CommonUtils.emojiFilter())
                limitInputLength(1000)
            }
            binding.btnConfirm.run {
                setText(R.string.save)
                setOnClickListener {
                    // Only an empty string is rejected; text made only of spaces is submitted as
                    // typed.
                    if (binding.etContent.text.toString().isEmpty()) {
                        ToastUtils2.showTip(R.string.text_input_feedback_content)
                    } else {
                        // Both callbacks close the dialog, so a failed upload loses the typed text
                        // after logging the error and showing a toast.
                        presenter.submitFeedback(binding.etContent.text.toString(), {
                            ToastUtils2.showSuccess(R.string.a_upload)
                            dialog.dismiss()
                        }, {
                            Logger.e("feedBackFailed:$it")
                            ToastUtils2.showError(R.string.a_upload_failed)
                            dialog.dismiss()
                        })
                    }

                }
            }
           return@showCustomDialogGravity binding.root
        }.show()
    }

    @SuppressLint("SetTextI18n")
    private fun bindShareInfo(binding: LayoutPackageInfoShareBinding, data: PackageInfoResponse.PackageInfo) {
        Glide.with(this@PackageInfoActivity).load(data.picUrl)
            .placeholder(CommonUtils.getDeviceImageRes(data.mode, data.type)).into(binding.ivDevice)

        binding.tvModeValue.text = data.mode

        binding.tvProductWeightValue.text = if (data.productWeight.isNotEmpty()) {
            "${formatWeight(data.productWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvWithPackWeightValue.text = if (data.withPackWeight.isNotEmpty()) {
            "${formatWeight(data.withPackWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvWithBoxWeightValue.text = if (data.withBoxWeight.isNotEmpty()) {
            "${formatWeight(data.withBoxWeight.parseWeight() / 1000)}${getString(R.string.f_unit_kg)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvWithBoxNumValue.text = if (data.withBoxNum != 0) {
            "${data.withBoxNum}${getString(R.string.f_unit_pc)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvPackingDimensionValue.text = if (data.packingDimension.isNotEmpty()) {
            "${data.packingDimension}${getString(R.string.f_unit_cm)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvBoxDimensionValue.text = if (data.boxDimension.isNotEmpty()) {
            "${data.boxDimension}${getString(R.string.f_unit_cm)}"
        } else {
            getString(R.string.text_none_data)
        }

        binding.tvEccnValue.text = data.eccn.ifEmpty { getString(R.string.text_none_data) }

        binding.flowEan.run {
            adapter = EanTagAdapter(
                data.ean,
                tvNone = binding.tvEanNone
            )
        }

        if (data.upc.isNotEmpty()) {
            showCodeValue(data.upc, binding.vCodeUpc, binding.tvUpcTitle, binding.tvUpcValue)
        } else {
            hideCodeValue(binding.vCodeUpc, binding.tvUpcTitle, binding.tvUpcValue)
        }
    }

    private fun showShareDialog() {
        // The bitmap is captured when the share button is pressed, from the hidden share layout
        // rather than the visible screen.
        val bitmap = ScreenshotUtil.captureScrollView(mShareBinding.root)
        shareDialog = showCustomDialog(this) { dialog ->
            val binding = DialogShareImageBinding.inflate(layoutInflater)
            // Preview height is the screen height minus 321dp, e.g. 2400px at density 3 gives 2400
            // - 963 = 1437px.
            val maxSharePreviewHeight =
                (resources.displayMetrics.heightPixels - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 321f, resources.displayMetrics
                )).toInt()
            val maxSharePreviewWidth = resources.displayMetrics.widthPixels
            val layoutParams = binding.ivPreview.layoutParams
            layoutParams.height = maxSharePreviewHeight
            // Width is the height times the bitmap's aspect ratio, e.g. 1080x3000 gives 0.36 *
            // 1437 = 517px. If that exceeds the screen width, the width is clamped and FIT_CENTER
            // scales the image down inside the box while keeping its proportions.
            val widthHeightPercentage = bitmap.width * 1.0f / bitmap.height * 1.0f
            val widthValue = (layoutParams.height * widthHeightPercentage).toInt()
            if (widthValue <= maxSharePreviewWidth) {
                layoutParams.width = (layoutParams.height * widthHeightPercentage).toInt()
            } else {
                layoutParams.width = maxSharePreviewWidth
                binding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            }
            binding.ivPreview.layoutParams = layoutParams
            binding.ivPreview.setImageDrawable(BitmapDrawable(null, bitmap))

            //保存本地
            binding.btnSave.setOnClickListener {
                // The request code is 200, and the save only runs when the callback reports that
                // same value.
                requestPermission(getPermissions(), 200) {
                    if(it == 200){
                        saveShareImage(bitmap)
                    }
                }
            }

            binding.btnShareSession.setOnClickListener {
                // Passes 0 as the share type to shareImage; the timeline button passes 2.
                shareToPlatform(0, bitmap)
            }

            binding.btnShareTimeline.setOnClickListener {
                shareToPlatform(2, bitmap)
            }

            //facebook
            binding.btnShareFacebook.setOnClickListener {
                shareBitmap(callbackManager,bitmap)

            }
            binding.btnShareFacebook.visibility = View.GONE

            binding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            return@showCustomDialog binding.root
        }
        shareDialog.show()
    }

    /**
     * 保存图片到本地
     * */
    private fun saveShareImage(bitmap: Bitmap) {
        // Shows a progress message, saves to the gallery, then closes both the share dialog and
        // the message dialog.
        showCustomMsgDialog(R.string.image_shareing)
        ScreenshotUtil.saveBitmapToGallery(mContext, bitmap)
        shareDialog.dismiss()
        hideDialog()
    }

    private fun shareToPlatform(type:Int,bitmap: Bitmap){
        // When the installation check fails, a tip is shown and the share dialog stays open.
        if (!ClipboardManager2.getInstance(mContext).isInstalled()) {
            ToastUtils2.showTip(R.string.wechat_not_install)
            return
        }
        showCustomMsgDialog(R.string.image_shareing)
        ClipboardManager2.getInstance(mContext).shareImage(bitmap, type)
        shareDialog.dismiss()
        hideDialog()
    }

    /**
     * API 33 and above asks for READ_MEDIA_IMAGES only; older versions ask for read and write
     * external storage.
     */
    private fun getPermissions(): Array<String> {
        val permissionList = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return permissionList.toTypedArray()
    }

    /**
     * share to facebook
     */
    private fun shareBitmap(callbackManager: CallbackManager,bitmap: Bitmap) {
        // If Facebook is missing, the share dialog stays open; otherwise it is dismissed right
        // after handing off, and the outcome arrives later through onActivityResult.
        if (!CommonUtils.isFacebookInstalled(this)) {
            ToastUtils2.showTip(R.string.facebook_not_install)
            return
        }
        ShareHelper.shareToFacebook(bitmap, callbackManager,this@PackageInfoActivity)
        shareDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook SDK only sees share results that are forwarded to callbackManager here.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

}
