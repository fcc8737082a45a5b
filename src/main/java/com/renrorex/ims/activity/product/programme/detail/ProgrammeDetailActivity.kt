/*
 * Shows and edits one plan. initActivity shows skeleton placeholders, each onResume asks
 * ProgrammeDetailPresenter to load the plan by the uuid from the intent, and showPlanDetail fills
 * both the visible editor and a parallel share layout with the same products, fees, contact fields
 * and totals. Leaving a name, fee or contact field sends the whole plan back through savePlan,
 * with the total recomputed from products plus fees. showShareDialog first renders the share
 * layout into shareBitmap. Its options send that picture or an exported spreadsheet through
 * ClipboardManager2, ShareHelper, the gallery or the downloads folder; the last two run only after
 * permissionSuccess.
 */
package com.renrorex.ims.activity.product.programme.detail

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.CallbackManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.homepage.HomePageActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.EditPlanBody
import com.renrorex.ims.network.bean.PlanDetailResponse
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter

import config.AppConstants
import databinding.DialogShareBinding
import databinding.ProgrammeDetailBinding

import app.util.ActivityLifecycleHelper
import app.util.CommonUtils
import app.util.ExcelExporter
import app.util.MaxLengthFilter
import app.util.ScreenshotUtil
import util.parseDouble

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import presenter.ProgrammeDetailPresenter
import presenter.ProgrammeDetailView

import share.ClipboardManager2
import share.ShareHelper

import product.VersionChecker

import java.io.File
import java.io.Serializable

class ProgrammeDetailActivity : BaseActivity<ProgrammeDetailPresenter>(), ProgrammeDetailView {
    private lateinit var binding: ProgrammeDetailBinding
    private lateinit var titleView: TextView
    private lateinit var adapter: DevAdapter
    private lateinit var shareAdapter: DevAdapter
    /**
     * Starts as an empty list, so updateTotalPrice, getBitmap and the device-edit intent work
     * before the first load has arrived.
     */
    private var products: List<PlanDetailResponse.ProductInfo> = ArrayList()
    /**
     * Stays null until showPlanDetail runs; the spreadsheet exports pass it on as is and use an
     * empty name in the file path while it is null.
     */
    private var planDetail: PlanDetailResponse.PlanDetail? = null
    private var uuid: String? = null
    private var productTotal = 0.0
    /**
     * Only an initial value: saveAndShareBitmap and exportExcel both rebuild the path, with the
     * plan name and a new timestamp, before they write to it.
     */
    private var exportPath: String = AppConstants.EXPORT_DIR + "/" + CommonUtils.formatTime(
        System.currentTimeMillis(),
        "_yyyyMMddHHmmss"
    ) + ".xlsx"
    private var fromCreate = false
    /**
     * Created only when the i_like share option is chosen; onActivityResult forwards results to it
     * only after that.
     */
    private var shareApi: CallbackManager? = null
    private var shareBitmap: Bitmap? = null
    private lateinit var shareDialog: DialogPlus
    /**
     * Reset each time the share dialog opens, so permissionSuccess acts on at most one granted
     * request per opening.
     */
    private var sharePending = false
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.theme_blue)
        binding = ProgrammeDetailBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // UUID_KEY and FROM_CREATE_KEY are the only extras read here; a missing FROM_CREATE_KEY
        // counts as false, so back navigation behaves normally.
        uuid = intent.getStringExtra(UUID_KEY)
        fromCreate = intent.getBooleanExtra(FROM_CREATE_KEY, false)
        titleView = findViewById(R.id.tv_title)
        titleView.setText(R.string.project_set_title)

        // Two adapters of the same type: adapter fills the visible deployList and shareAdapter
        // fills shareList in the share layout. Both get the same product list in showPlanDetail.
        adapter = DevAdapter()
        shareAdapter = DevAdapter()
        // canScrollVertically returns false, so this list never scrolls on its own; the same
        // applies to shareList below.
        binding.deployList.setLayoutManager(object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })

        binding.deployList.setAdapter(adapter)
        binding.shareList.setLayoutManager(object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })

        binding.shareList.setAdapter(shareAdapter)

        bindListeners()

        // The placeholders stay until showPlanDetail or onRequestFailed calls hideSkeleton.
        showSkeletonView() // 这里显示骨架屏
    }

    override fun createPresenter(): ProgrammeDetailPresenter {
        return ProgrammeDetailPresenter(this)
    }

    /**
     * Called with the loaded plan. Each value is written twice, once into the editor views and
     * once into the share* views that getBitmap later captures, so the shared picture matches the
     * screen.
     */
    override fun showPlanDetail(data: PlanDetailResponse.PlanDetail) {
        hideSkeleton()
        planDetail = data
        val b = binding
        if (!TextUtils.isEmpty(data.getScene_url())) {
            Glide.with(this.mContext).load(data.getScene_url()).into(b.iv)
            Glide.with(this.mContext).load(data.getScene_url()).into(b.shareIv)
        }

        b.tvName.setText(data.getName())
        b.shareTvName.setText(data.getName())

        // Keeps the text before the first "T" of created_at; if there is no "T", the whole string
        // is kept.
        b.tvShareTime.setText(data.getCreated_at().substringBefore("T"))
        b.shareTime.setText(data.getCreated_at().substringBefore("T"))

        // A null or empty product list becomes a new empty list, so the total loop and both
        // adapters always get a non-null list.
        val tmp: List<PlanDetailResponse.ProductInfo> =
            if (data.getProducts() == null || data.getProducts().isEmpty()) ArrayList()
            else data.getProducts()

        products = tmp
        updateTotalPrice()
        adapter.setNewData(products)
        // The empty placeholder is shown only when there are no products; llShareEmpty below
        // follows the same rule for the share copy.
        b.ll2.setVisibility(if (products.size > 0) View.GONE else View.VISIBLE)
        val laborPrice = data.getLabor_price()
        // Zero is shown as "0", anything else with two decimals; for example 12.5 becomes "12.50".
        val mTime =
            if (laborPrice == 0.0) "0"
            else String.format("%.2f", laborPrice)

        b.etServiceFee.setText(mTime)
        val materialPrice = data.getMaterial_price()
        val mLabor =
            if (materialPrice == 0.0) "0"
            else String.format("%.2f", materialPrice)

        b.etMaterialFee.setText(mLabor)
        // This subtotal covers the labor and material fees only; products are added separately in
        // tvDevTotal, and tvTotalPrice shows the total_price from the server.
        b.tvTotal.setText(getString(R.string.total_price) + String.format("%.2f", laborPrice + materialPrice))
        b.etUnitName.setText(data.getCompany())
        b.etName.setText(data.getContact_person())
        b.etTel.setText(data.getContact_info())
        b.tvTotalPrice.setText(getString(R.string.total_price) + String.format("%.2f", data.getTotal_price()))

        shareAdapter.setNewData(products)
        b.llShareEmpty.setVisibility(if (products.size > 0) View.GONE else View.VISIBLE)
        // Copies the already formatted edit-field text, so the share copy shows "0" or two
        // decimals exactly as the editor does.
        b.shareMaterialFee.setText(b.etMaterialFee.getText())
        b.shareLabor.setText(b.etServiceFee.getText())
        b.shareTvTotal.setText(
            getString(R.string.subtotal) + getString(R.string.total_price) + String.format(
                "%.2f",
                laborPrice + materialPrice
            )
        )
        // Blank contact fields appear as "--" in the share copy, while the editor fields keep them
        // blank.
        b.shareUnitName.setText(if (data.getCompany().isEmpty()) "--" else data.getCompany())
        b.shareName.setText(if (data.getContact_person().isEmpty()) "--" else data.getContact_person())
        b.shareTel.setText(if (data.getContact_info().isEmpty()) "--" else data.getContact_info())
        b.shareTvTotalPrice.setText(getString(R.string.total_price) + String.format("%.2f", data.getTotal_price()))
    }

    /**
     * Clears the skeleton and any saving dialog on failure, so the screen is never left behind a
     * loading state.
     */
    override fun onRequestFailed(errCode: Int) {
        hideSkeleton()
        hideConfigDialog()
    }

    /**
     * Closes the saving dialog opened by showEditNameDialog and confirms the save.
     */
    override fun setSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.edit_succeeded)
    }

    override fun getContentViewResId(): Int {
        return R.layout.programme_detail
    }

    /**
     * Reloads on every resume, including the return from EditDevsActivity, so product edits made
     * there show up here.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadPlanDetail(uuid.toString())
    }

    /**
     * Draws one product row. showBrand is shared by every row, and setShowBrand redraws the whole
     * list when it changes.
     */
    class DevAdapter : BaseQuickAdapter<PlanDetailResponse.ProductInfo, BaseViewHolder>(R.layout.dev_list_item) {
        private var showBrand = true
        override fun convert(helper: BaseViewHolder, item: PlanDetailResponse.ProductInfo) {
            // setGone shows the view when its flag is true, so the brand column follows showBrand,
            // and the version is shown only when VersionChecker.isValidVersion accepts it. A
            // negative unit price is shown as "--"; an empty model or brand is shown as "--".
            helper.setGone(R.id.tv_brand, showBrand)
                .setText(R.id.tv_model, if (item.getModel().isEmpty()) "--" else item.getModel())
                .setText(R.id.tv_version, item.getVersion())
                .setGone(R.id.tv_version, VersionChecker.isValidVersion(item.getVersion()))
                .setText(R.id.tv_brand, if (item.getBrand_name().isEmpty()) "--" else item.getBrand_name())
                .setText(R.id.tv_count, item.getCount().toString())
                .setText(
                    R.id.tv_price,
                    mContext.getString(R.string.total_price) + (if (item.getUnit_price() < 0.0) "--" else String.format(
                        "%.2f",
                        item.getUnit_price()
                    ))
                )
        }

        fun setShowBrand(showBrand: Boolean) {
            this.showBrand = showBrand
            notifyDataSetChanged()
        }
    }

    /**
     * Wires all click, focus and keyboard handlers once, from initActivity, after both adapters
     * exist.
     */
    private fun bindListeners() {
        findViewById<ImageButton>(R.id.ib_back)
            .setOnClickListener(android.view.View.OnClickListener { v: android.view.View? -> this.onBackPressed() })
        val b = binding

        // Tapping the row simulates a tap on the sdShare switch, which toggles it and runs its
        // listener below.
        b.llShare.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? -> b.sdShare.performClick() })
        b.tvName.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            this.showEditNameDialog(b.tvName.getText().toString())
        })

        b.ivEdit.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            this.showEditNameDialog(b.tvName.getText().toString())
        })

        // Hands the current products and the brand switch state to EditDevsActivity; onResume
        // reloads the plan when that screen returns.
        b.ivDevEdit.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            val intent = Intent(this, EditDevsActivity::class.java)
            intent.putExtra(UUID_KEY, uuid)
            intent.putExtra(
                DEV_LIST_KEY,
                products as Serializable
            )
            intent.putExtra(SHOW_BRAND_KEY, b.sdShare.isChecked())
            startActivity(intent)
        })

        // Tapping the rendered share layout or any of its rows hides the rlShare preview again;
        // llShareBtn below shows it and scrolls it back to the top.
        b.bitmapLayout.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            b.rlShare.setVisibility(View.INVISIBLE)
        })
        shareAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: android.view.View?, position: Int ->
            b.rlShare.setVisibility(View.INVISIBLE)
        })

        b.llShareBtn.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            b.rlShare.setVisibility(View.VISIBLE)
            b.rlShare.scrollTo(0, 0)
        })

        b.btnShare.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            this.showShareDialog()
        })

        // The switch state drives both adapters together, so the on-screen list and the captured
        // share list always agree on whether brands are shown.
        b.sdShare.setOnClickListener(android.view.View.OnClickListener { v: android.view.View? ->
            b.shareHint.setVisibility(
                if (b.sdShare.isChecked()) View.VISIBLE else View.GONE
            )
            b.shareShowBrand.setVisibility(if (b.sdShare.isChecked()) View.VISIBLE else View.GONE)
            adapter.setShowBrand(b.sdShare.isChecked())
            shareAdapter.setShowBrand(b.sdShare.isChecked())
        })
        // Leaving any of these fields saves the whole plan, using the name currently displayed in
        // tvName.
        for (edit in arrayOf(b.etName, b.etServiceFee, b.etMaterialFee, b.etTel, b.etUnitName)) {
            edit.setFocusChangeListener { hasFocus: Boolean ->
                if (!hasFocus) {
                    savePlan(b.tvName.getText().toString())
                }
            }
        }

        // price fields are capped at 1,000,000 before saving
        for (edit in arrayOf(b.etServiceFee, b.etMaterialFee)) {
            edit.setFocusChangeListener { hasFocus: Boolean ->
                if (!hasFocus) {
                    // For example, 1500000 is rewritten to 1000000.00, and savePlan then reads the
                    // capped text.
                    if (parseDouble(edit.getText()) > 1_000_000.00) {
                        edit.setText("1000000.00")
                    }
                    savePlan(b.tvName.getText().toString())
                }
            }
        }

        // Hides the bottom bar while the soft keyboard is open and shows it again when the
        // keyboard closes.
        ActivityLifecycleHelper.setKeyboardListener(this, object : ActivityLifecycleHelper.KeyboardListener {
            override fun keyBoardShow(height: Int) {
                binding.llBottom.setVisibility(View.GONE)
            }

            override fun keyBoardHide(height: Int) {
                binding.llBottom.setVisibility(View.VISIBLE)
            }
        })
    }

    /**
     * Sums count times unit price over products with a positive price; for example, 3 items at
     * 12.50 add 37.50, while rows priced 0 or below add nothing. The result is kept in
     * productTotal for savePlan.
     */
    private fun updateTotalPrice() {
        productTotal = 0.0
        for (product in products) {
            if (product.getUnit_price() > 0.0) {
                productTotal += product.getCount() * product.getUnit_price()
            }
        }
        binding.tvDevTotal.setText(getString(R.string.total_price) + String.format("%.2f", productTotal))
        binding.shareDevTotal.setText(
            getString(R.string.subtotal) + getString(R.string.total_price) + String.format(
                "%.2f",
                productTotal
            )
        )
    }

    /**
     * Sends the complete plan, not just the changed field. The fees are parsed from the edit
     * fields, and total is productTotal plus both fees; for example 200 + 50 + 30 gives 280.
     */
    private fun savePlan(name: String) {
        val total = productTotal + parseDouble(binding.etMaterialFee.getText()) + parseDouble(
            binding.etServiceFee.getText()
        )
        val body = EditPlanBody(
            uuid.toString(),
            name,
            parseDouble(binding.etServiceFee.getText()),
            parseDouble(binding.etMaterialFee.getText()),
            binding.etUnitName.getText(),
            binding.etName.getText(),
            binding.etTel.getText(),
            total
        )

        presenter.submitPlan(body)
    }

    /**
     * An empty name keeps the dialog open with an error. Otherwise the keyboard is hidden, the
     * saving dialog is shown and the new name is saved; setSuccess or onRequestFailed closes the
     * saving dialog.
     */
    private fun showEditNameDialog(name: String) {
        val dialog = InputDialog(this)
        dialog.setTitleRes(R.string.property_name)
        dialog.setInput(
            getString(R.string.please_input_property_name), name, arrayOf<InputFilter>(
                MaxLengthFilter(64),
                CommonUtils.createInputFilter()
            )
        )

        dialog.setOnConfirmListener { input: String? ->
            if (TextUtils.isEmpty(input)) {
                ToastUtils2.showToast(getString(R.string.name_is_not_empty))
                dialog.showInputError()
            } else {
                CommonUtils.hideKeyboard(this)
                showSavingConfigDialog()
                savePlan(input!!)
                dialog.dismiss()
            }
        }

        dialog.setOnCancelClickListener {
            CommonUtils.hideKeyboard(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Attaches placeholders to the header and to deployList, which is drawn as three placeholder
     * rows of dev_list_item, and skips the listed views and ids.
     */
    private fun showSkeletonView() {
        val b = binding

        skeletonAttach(b.rlTop) { builder ->
            builder.addViewFilter(
                ViewFilter.FilterType.IGNORE_SELF, b.rlTop, b.table1, b.tbRaw
            )
        }
        skeletonAttach(b.deployList) { builder ->
            builder.setItemLayoutRes(R.layout.dev_list_item)
            builder.setRowCount(3)
            builder.addIdFilter(
                ViewFilter.FilterType.IGNORE_SELF,
                R.id.iv_brand, R.id.iv_icon, R.id.layout_price, R.id.layout_version
            )
        }

        showSkeleton()
    }

    private fun showShareDialog() {
        // The picture is captured once per dialog opening, so every option in this dialog shares
        // the same image.
        shareBitmap = getBitmap()
        sharePending = false
        val b = DialogShareBinding.inflate(layoutInflater)
        // true: share the picture, false: share the exported excel file
        var sharePic = true

        b.tvHint.setText(getString(R.string.wechat_title))
        b.contentLayout.setVisibility(View.GONE)
        b.contentWxLayout.setVisibility(View.VISIBLE)
        b.ivWxShare.setVisibility(View.GONE)

        shareDialog = DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(b.getRoot()))
            .setCancelable(true)
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.dialog_background)
            .setOnClickListener { dialog: DialogPlus, view: android.view.View ->
                val id = view.getId()
                // btn_wx passes scene 0 and btn_moment passes scene 1 to wxShare, together with
                // whether to build the spreadsheet.
                if (id == R.id.btn_wx) {
                    wxShare(0, !sharePic)
                } else if (id == R.id.btn_moment) {
                    wxShare(1, !sharePic)
                } else if (id == R.id.i_like) {
                    if (!CommonUtils.isNetworkConnected(this@ProgrammeDetailActivity)) {
                        ToastUtils2.showError(R.string.connect_wifi)
                    } else {
                        shareApi = CallbackManager.Factory.create()
                        dialog.dismiss()
                        ShareHelper.share(shareBitmap!!, shareApi!!, this@ProgrammeDetailActivity)
                    }
                } else if (id == R.id.btn_close) {
                    dialog.dismiss()
                } else if (id == R.id.tv_try) {
                    // On API 33 and above, file mode goes straight to permissionSuccess(101)
                    // without a request; in every other case, request code 100 means save the
                    // picture and 101 means export the spreadsheet.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !sharePic) {
                        this@ProgrammeDetailActivity.permissionSuccess(101)
                    } else {
                        requestPermission(
                            this@ProgrammeDetailActivity.getPermissions(),
                            if (sharePic) 100 else 101
                        )
                    }
                } else if (id == R.id.tv_back) {
                    sharePic = false
                    b.contentLayout.setVisibility(View.VISIBLE)
                    b.layoutPlugin.setVisibility(View.GONE)
                    b.contentWxLayout.setVisibility(View.GONE)
                    b.tvHint.setText(getString(R.string.click_share))
                } else if (id == R.id.tv_fb) {
                    b.contentLayout.setVisibility(View.VISIBLE)
                    b.layoutPlugin.setVisibility(View.GONE)
                    b.layoutOrder.setVisibility(View.VISIBLE)
                    b.layoutOptions.setVisibility(View.GONE)
                    b.contentWxLayout.setVisibility(View.GONE)
                    b.tvHint.setText(getString(R.string.click_share))
                    b.ivWxShare.setVisibility(View.VISIBLE)
                    // Sizes the preview to the screen height minus 321 dp, keeping the bitmap's
                    // aspect ratio. For example, at 2400 px height and density 3 the height is
                    // 2400 - 963 = 1437, and a 1080 x 3000 bitmap gets width 0.36 x 1437, about
                    // 517.
                    val height = mContext.getResources().getDisplayMetrics().heightPixels

                    val bitmapDrawable = BitmapDrawable(shareBitmap)
                    val lp = b.ivWxShare.getLayoutParams() as LinearLayout.LayoutParams
                    lp.height =
                        height - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            321f,
                            mContext.getResources().getDisplayMetrics()
                        ).toInt()
                    lp.width =
                        ((shareBitmap!!.getWidth() * 1.0f / shareBitmap!!.getHeight() * 1.0f) * lp.height).toInt()
                    b.ivWxShare.setLayoutParams(lp)
                    b.ivWxShare.setImageDrawable(bitmapDrawable)
                }
            }.create()

        shareDialog.show()
    }

    /**
     * Does nothing but show an error unless ClipboardManager2 reports isInstalled; otherwise it
     * closes the dialog and runs the export or share on a new background thread.
     */
    private fun wxShare(scene: Int, createExcel: Boolean) {
        if (!ClipboardManager2.getInstance(mContext).isInstalled) {
            ToastUtils2.showError(R.string.wx_not_installed2)
        } else {
            shareDialog.dismiss()
            Thread(Runnable { saveAndShareBitmap(createExcel, scene) }).start()
        }
    }
    /**
     * Runs on the thread started by wxShare. In file mode it writes the spreadsheet under a new
     * name made of the plan name and a timestamp, then shares that file; otherwise it shares the
     * picture.
     */
    private fun saveAndShareBitmap(createExcel: Boolean, scene: Int) {
        if (createExcel) {
            showCustomMsgDialog(R.string.exporting)
            exportPath = AppConstants.EXPORT_DIR + "/" + (planDetail?.getName() ?: "") + CommonUtils.formatTime(
                System.currentTimeMillis(),
                "_yyyyMMddHHmmss"
            ) + ".xlsx"
            ExcelExporter.exportPlanDetail(
                mContext,
                exportPath,
                binding.sdShare.isChecked(),
                planDetail
            )
            hideDialog()
            ClipboardManager2.getInstance(mContext).shareFile(File(exportPath), scene)
        } else {
            // Shares an RGB_565 mutable copy, so shareBitmap itself stays with this screen and is
            // recycled in onDestroy; a null shareBitmap passes null.
            ClipboardManager2.getInstance(mContext).shareBitmap(
                shareBitmap?.copy(
                    Bitmap.Config.RGB_565,
                    true
                ), scene
            )
        }
    }

    /**
     * Renders the off-screen share layout at the screen width. The height bound grows with the
     * product count; for example, 5 products allow up to 5 x 100 + 4000 = 4500 px.
     */
    private fun getBitmap(): Bitmap? {
        val windowManager = this.getWindowManager()
        val outMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = products.size * 100 + 4000
        //将实际高度复给要生成的view
        binding.bitmapLayout.layout(0, 0, width, height)

        //进行该布局的View绘制，不绘制在手机屏幕上显示不出来
        binding.bitmapLayout.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        )
        // Lays the view out again at its measured size, so the capture covers exactly the measured
        // content.
        binding.bitmapLayout.layout(
            0, 0, binding.bitmapLayout.getMeasuredWidth(),
            binding.bitmapLayout.getMeasuredHeight()
        )
        val layout1 = binding.bitmapLayout

        val layout2 = binding.shareBottomLayout

        // Hands both the share layout and shareBottomLayout to ScreenshotUtil.captureTwoViews,
        // whose result becomes the shared image.
        return ScreenshotUtil.captureTwoViews(layout1, layout2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (shareApi != null) {
            shareApi!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the captured picture; the copies given to ClipboardManager2 are separate
        // bitmaps.
        if (shareBitmap != null) {
            shareBitmap!!.recycle()
        }
    }

    override fun onBackPressed() {
        // When opened right after creating a plan, back goes to HomePageActivity instead of
        // returning to the previous screen.
        if (fromCreate) {
            toNextActivity(HomePageActivity::class.java)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs on the thread started by permissionSuccess(101). It writes the spreadsheet, closes the
     * exporting dialog, then copies the file to the downloads folder under the plan name plus a
     * timestamp.
     */
    private fun exportExcel() {
        exportPath = AppConstants.EXPORT_DIR + "/" + (planDetail?.getName() ?: "") + CommonUtils.formatTime(
            System.currentTimeMillis(),
            "_yyyyMMddHHmmss"
        ) + ".xlsx"
        ExcelExporter.exportPlanDetail(mContext, exportPath, binding.sdShare.isChecked(), planDetail)
        hideDialog()
        ExcelExporter.copyToDownloads(
            exportPath,
            (planDetail?.getName() ?: "") + CommonUtils.formatTime(
                System.currentTimeMillis(),
                "_yyyyMMddHHmmss"
            ), mContext
        )
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)

        // Only the first granted request after the dialog opens is acted on; a later grant returns
        // here until showShareDialog resets the flag.
        if ((sharePending)) return
        if ((requestCode == 100)) {
            sharePending = true
            shareDialog.dismiss()
            showCustomMsgDialog(R.string.sharing)
            // Saves the captured picture on the calling thread, between showing and hiding the
            // sharing dialog.
            ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap)
            hideDialog()
        } else if ((requestCode == 101)) {
            sharePending = true
            shareDialog.dismiss()
            showCustomMsgDialog(R.string.exporting)
            Thread(Runnable { exportExcel() }).start()
        }
    }

    /**
     * API 33 and above asks only for READ_MEDIA_IMAGES; older versions ask for read and write
     * access to external storage.
     */
    fun getPermissions(): Array<String> {
        val permissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.READ_MEDIA_IMAGES")
        } else {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE")
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }
        return permissions.toTypedArray<String>()
    }

    companion object {
        /**
         * UUID_KEY and FROM_CREATE_KEY are read from the launching intent; UUID_KEY, DEV_LIST_KEY
         * and SHOW_BRAND_KEY are sent to EditDevsActivity.
         */
        val UUID_KEY: String = "uuid"
        val DEV_LIST_KEY: String = "devList"
        val PRODUCT_KEY: String = "product"
        val SHOW_BRAND_KEY: String = "showBrand"
        val FROM_CREATE_KEY: String = "fromCreate"

        /** The same keys under the names the other product screens use. */
        val KEY_UUID: String = UUID_KEY
        val KEY_FROM_CREATE: String = FROM_CREATE_KEY
        val KEY_PRODUCT_INFO: String = PRODUCT_KEY
        fun getProductKey(): String = PRODUCT_KEY
    }
}
