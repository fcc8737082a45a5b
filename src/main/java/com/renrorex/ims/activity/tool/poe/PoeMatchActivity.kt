/*
 * Shows the PoE switch recommendation for a given camera count and resolution, and lets the user
 * share it as an image. initValue reads the intent extras. A history entry renders its serialized
 * bean at once. Otherwise getMatch waits two seconds, asks the server, saves the result to Realm
 * through saveHistory and then renders it. showResult fills the on-screen card for one tier, and
 * shareData fills a separate share layout with every tier that exists. The share menu turns that
 * layout into shareBitmap, which the dialog's save and WeChat actions then use. Every rendering
 * step dereferences matchResult, so it must be non-null first.
 */
package com.renrorex.ims.activity.tool.poe

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.bridge.ptp.PtpMatchActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.poe.PoeMatchBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import app.db.RealmManager
import databinding.DialogShareBinding
import databinding.PoeMatchBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import network.ApiCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import share.ShareHelper
import share.ClipboardManager2
import app.util.CommonUtils
import app.util.showCustomDialog
import app.util.ScreenshotUtil
import util.TextCodec

/**
 * POE计算中心-匹配结果
 */
class PoeMatchActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * 分享
     */
    private var shareDialogPlus: Dialog? = null
    /**
     * Set each time showShareLayout runs and read by the save, WeChat and Facebook actions, which
     * are reached only from the dialog shown afterwards.
     */
    var shareBitmap:Bitmap? = null
    /**
     * Created only when the Facebook entry is clicked; until then it stays null and
     * onActivityResult forwards nothing.
     */
    private var callback: CallbackManager? = null
    /**
     * Holds the two-second delay in getMatch; disposing it in onDestroy stops a pending timer,
     * while an already started request is handled by the isDestroyed checks in its callbacks.
     */
    private var matchDisposable: Disposable? = null

    /**
     * Assigned in initActivity; every view access in this class goes through it, so nothing may
     * touch it before that call.
     */
    private lateinit var mBinding: PoeMatchBinding
    var textTitle: TextView? = null
    var tvMenu: TextView? = null
    /**
     * skip_url of the tier currently shown, set by showResult; stays null until a result is
     * rendered, so the buy button does nothing before then.
     */
    var url: String? = null
    /**
     * 匹配结果
     */
    var matchResult: PoeMatchBean? = PoeMatchBean()
    /**
     * 是否来自历史纪录
     */
    var isHistory = false
    /**
     * 摄像机数量
     */
    var cameraValue: String? = null
    /**
     * 摄像机分辨率
     */
    var resolveValue: String? = null

    /**
     * The main list shows the features of the selected tier only; each share adapter holds one
     * tier's features for the share image. All four are PtpMatchActivity.Adapter, not the nested
     * Adapter declared below.
     */
    var mAdapter = PtpMatchActivity.Adapter()
    var mAdapterShare1 = PtpMatchActivity.Adapter()
    var mAdapterShare2 = PtpMatchActivity.Adapter()
    var mAdapterShare3 = PtpMatchActivity.Adapter()

    /**
     * Rebuilt on every access. On API 33 (TIRAMISU) and later it asks only for READ_MEDIA_IMAGES,
     * and on older versions it asks for read and write external storage; it never returns null
     * despite the nullable type.
     */
    val permissions: Array<String>?
        /**
         * 请求权限
         */
        get() {
            val list: MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                list.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            return list.toTypedArray()
        }

    /**
     * dp转px
     */
    private fun dp2px(dp_value: Int): Int {
        // Uses the screen density, for example 20 dp at density 3.0 gives 60 px; the float result
        // is truncated by toInt.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_value.toFloat(), resources.displayMetrics).toInt()
    }

    override fun getContentViewResId(): Int {
        return R.layout.poe_match
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Forwards results to the Facebook callback manager so the share outcome is delivered;
        // skipped while callback is null.
        callback?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the delayed request cannot start on a finished
        // activity.
        matchDisposable?.dispose()
        super.onDestroy()
    }

    private fun showFirstResult() {
        val solution = matchResult!!.recommend_solution
        // Picks the lowest tier present: primary if non-null, otherwise medium, otherwise 2. For
        // example, no primary but a medium solution gives type 1, so only llMiddle is selected.
        val type = if (solution.primary_solution != null) 0 else if (solution.medium_solution != null) 1 else 2
        mBinding.llPrimary.setSelected(type == 0)
        mBinding.llMiddle.setSelected(type == 1)
        mBinding.llHeight.setSelected(type == 2)
        showResult(type)
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // 100 is the code the dialog's save button passes to requestPermission; other codes are
        // ignored here.
        if (requestCode == 100) {
            shareBitmapToLocalMedia()
        }
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_white)
        mBinding = PoeMatchBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        // Title and menu views are looked up by id rather than through mBinding.
        textTitle = findViewById(R.id.text_title)
        tvMenu = findViewById(R.id.tv_menu)
        tvMenu?.setText(R.string.btn_share)
        tvMenu?.setEnabled(true)
        textTitle?.setText(R.string.poe_match_title)

        initValue()
    }

    fun initValue() {
        // Without extras, isHistory stays false and both values stay null, and they are passed to
        // the request as they are; with extras, a missing camera_value or resolve_value becomes
        // "".
        if (getIntent().getExtras() != null) {
            isHistory = getIntent().getExtras()!!.getBoolean("isHistory")
            // Only history launches carry a bean; otherwise matchResult remains the default empty
            // bean until the request replaces it.
            if (isHistory) {
                matchResult = getIntent().getExtras()!!
                        .getSerializable("PoeMatchBean") as PoeMatchBean?
            }
            cameraValue = getIntent().getExtras()!!.getString("camera_value", "")
            resolveValue = getIntent().getExtras()!!.getString("resolve_value", "")
        }

        //默认展示初级匹配
        mBinding.llPrimary.setSelected(true)
        // Primary is selected by default; showFirstResult may move the selection once data is
        // known.
        mBinding.llMiddle.setSelected(false)
        mBinding.llHeight.setSelected(false)

        // Each tab click makes its own tab the only selected one and renders that tier; tabs whose
        // tier is missing are hidden by showResult.
        mBinding.llPrimary.setOnClickListener {
            mBinding.llPrimary.setSelected(true)
            mBinding.llMiddle.setSelected(false)
            mBinding.llHeight.setSelected(false)
            showResult(0)
        }

        mBinding.llMiddle.setOnClickListener {
            mBinding.llPrimary.setSelected(false)
            mBinding.llMiddle.setSelected(true)
            mBinding.llHeight.setSelected(false)
            showResult(1)

        }

        mBinding.llHeight.setOnClickListener {
            mBinding.llPrimary.setSelected(false)
            mBinding.llMiddle.setSelected(false)
            mBinding.llHeight.setSelected(true)
            showResult(2)
        }

        val imageButton = findViewById<ImageButton>(R.id.button_back)
        imageButton.setOnClickListener { view -> onBackPressed() }
        // Opens the current tier's link with ACTION_VIEW; any exception, such as no app able to
        // handle it, is swallowed.
        mBinding.ivBuy.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
        tvMenu?.setOnClickListener {
            //分享
            showShareLayout()
        }
        // Next opens the choose screen on top of this one, while Pre finishes this screen first
        // and then opens it.
        mBinding.tvNext.setOnClickListener {
            toNextActivity(PoeChooseActivity::class.java)
        }
        mBinding.tvPre.setOnClickListener {
            finish()
            toNextActivity(PoeChooseActivity::class.java)
        }
        // Each list gets its own vertical layout manager and adapter before data exists, so later
        // setNewData calls only swap the items.
        mBinding.rvContent.setLayoutManager(LinearLayoutManager(mContext))
        mAdapter.bindToRecyclerView(mBinding.rvContent)

        mBinding.rvContentShare1.setLayoutManager(LinearLayoutManager(mContext))
        mAdapterShare1.bindToRecyclerView(mBinding.rvContentShare1)

        mBinding.rvContentShare2.setLayoutManager(LinearLayoutManager(mContext))
        mAdapterShare2.bindToRecyclerView(mBinding.rvContentShare2)

        mBinding.rvContentShare3.setLayoutManager(LinearLayoutManager(mContext))
        mAdapterShare3.bindToRecyclerView(mBinding.rvContentShare3)
        // A history result is shown at once with Next and Complete hidden and is not saved again;
        // a new match shows Next and starts the delayed request.
        if (isHistory) {
            tvMenu?.visibility = View.VISIBLE
            mBinding.tvNext.visibility = View.GONE
            mBinding.tvComplete.visibility = View.GONE
            showFirstResult()
        } else {
            mBinding.tvNext.visibility = View.VISIBLE
            getMatch()
        }
    }

    /**
     * 获取match
     */
    fun getMatch() {
        // Waits 2000 ms and then issues the request on the main thread; the loading layout stays
        // visible until one of the callbacks hides it.
        matchDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    RequestManager.getInstance().getSwitchSelection(cameraValue, resolveValue, object : ApiCallback<PoeMatchBean?>() {
                        override fun onFailure(i: Int) {
                            // The activity may be gone by the time the response arrives, so the
                            // views are left untouched.
                            if (isDestroyed) return
                            tvMenu?.visibility = View.GONE
                            mBinding.tvEmpty.visibility = View.VISIBLE
                            mBinding.rlLoading.visibility = View.GONE
                        }
                        override fun onSuccess(t: PoeMatchBean?) {
                            if (isDestroyed) return
                            mBinding.rlLoading.visibility = View.GONE
                            // A null body gives the empty state with sharing hidden; a non-null
                            // one is saved to history before it is rendered.
                            matchResult = t
                            if (matchResult == null) {
                                tvMenu?.visibility = View.GONE
                                mBinding.tvEmpty.visibility = View.VISIBLE
                            } else {
                                tvMenu?.visibility = View.VISIBLE
                                //保存
                                saveHistory()
                                //展示结果
                                showFirstResult()
                            }
                        }
                    })
                }
    }

    /**
     * 保存后缓存
     */
    fun saveHistory() {
        // The bean is turned into Gson JSON and then passed through TextCodec before it is stored.
        // The title is formatted with camera_num, and the insert runs asynchronously.
        val poeStr = TextCodec().encode(Gson().toJson(matchResult))
        val db = PoeDB()
        db.title = getString(R.string.poe_match_history_title, matchResult?.camera_num)
        db.camera = matchResult?.camera_num
        db.resolve = matchResult?.px
        db.matchResult = poeStr
        RealmManager.getInstance().insertPoeDbAsync(db)
    }

    /**
     * type 0 shows primary, 1 medium and 2 high. Tabs for missing tiers are hidden on every call,
     * and any other value leaves the detail card unchanged but still refreshes the share layout.
     */
    fun showResult(type: Int) {
        mBinding.tvEmpty.visibility = View.GONE
        mBinding.rlLoading.visibility = View.GONE
        mBinding.contentLayout.visibility = View.VISIBLE
        mBinding.tvCameraCountValue.setText(matchResult!!.camera_num)
        mBinding.tvResolveValue.setText(matchResult!!.px)
        if (matchResult!!.recommend_solution.primary_solution == null) {
            mBinding.llPrimary.visibility = View.GONE
        }
        if (matchResult!!.recommend_solution.medium_solution == null) {
            mBinding.llMiddle.visibility = View.GONE
        }
        if (matchResult!!.recommend_solution.high_solution == null) {
            mBinding.llHeight.visibility = View.GONE
        }
        //当只有一个匹配的时候，整体的布局给他居中
        if (matchResult!!.recommend_solution.medium_solution == null && matchResult!!.recommend_solution.high_solution == null) {
            // When exactly one tier exists, its tab gets the single-tab background, vertical
            // centering and 20 dp of left padding. The three branches cover primary only, high
            // only and medium only.
            mBinding.llPrimary.setBackgroundResource(R.mipmap.bg_poe_tab_single)
            mBinding.llPrimary.gravity = (Gravity.CENTER_VERTICAL)
            mBinding.llPrimary.setPadding(dp2px(20), 0, 0, 0)
        } else if (matchResult!!.recommend_solution.medium_solution == null && matchResult!!.recommend_solution.primary_solution == null) {
            mBinding.llHeight.setBackgroundResource(R.mipmap.bg_poe_tab_single)
            mBinding.llHeight.gravity = (Gravity.CENTER_VERTICAL)
            mBinding.llHeight.setPadding(dp2px(20), 0, 0, 0)
        } else if (matchResult!!.recommend_solution.high_solution == null && matchResult!!.recommend_solution.primary_solution == null) {
            mBinding.llMiddle.setBackgroundResource(R.mipmap.bg_poe_tab_single)
            mBinding.llMiddle.gravity = (Gravity.CENTER_VERTICAL)
            mBinding.llMiddle.setPadding(dp2px(20), 0, 0, 0)
        }
        when (type) {
            0 -> {
                // Stored so the buy button opens this tier's link.
                url = matchResult!!.recommend_solution.primary_solution.skip_url
                Glide.with(mContext).load(matchResult!!.recommend_solution.primary_solution.pic_url)
                    .into(mBinding.ivPhoto)
                mBinding.tvPn.setText(matchResult!!.recommend_solution.primary_solution.model)
                mBinding.tvDesc.setText(matchResult!!.recommend_solution.primary_solution.product)
                // Replaces the main feature list with the features of this tier.
                mAdapter.setNewData(matchResult!!.recommend_solution.primary_solution.feature)
            }
            1 -> {
                url = matchResult!!.recommend_solution.medium_solution.skip_url
                Glide.with(mContext).load(matchResult!!.recommend_solution.medium_solution.pic_url)
                    .into(mBinding.ivPhoto)
                mBinding.tvPn.setText(matchResult!!.recommend_solution.medium_solution.model)
                mBinding.tvDesc.setText(matchResult!!.recommend_solution.medium_solution.product)
                mAdapter.setNewData(matchResult!!.recommend_solution.medium_solution.feature)
            }
            2 -> {
                url = matchResult!!.recommend_solution.high_solution.skip_url
                Glide.with(mContext).load(matchResult!!.recommend_solution.high_solution.pic_url)
                    .into(mBinding.ivPhoto)
                mBinding.tvPn.setText(matchResult!!.recommend_solution.high_solution.model)
                mBinding.tvDesc.setText(matchResult!!.recommend_solution.high_solution.product)
                mAdapter.setNewData(matchResult!!.recommend_solution.high_solution.feature)
            }
        }
        //分享结果
        shareData()
    }

    fun shareData() {
        // The share layout lists every available tier no matter which tab is selected; it is
        // refilled on each showResult call.
        mBinding.tvCount.text = matchResult!!.camera_num
        mBinding.tvShareResolve.text = matchResult!!.px

        // A missing tier hides its share block, and only present tiers are loaded.
        if (matchResult!!.recommend_solution.primary_solution == null) {
            mBinding.llPrimaryShare.visibility = View.GONE
        } else {
            Glide.with(mContext).load(matchResult!!.recommend_solution.primary_solution.pic_url)
                .into(mBinding.ivImgShare1)
            mBinding.tvSolutionShare1.text = matchResult!!.recommend_solution.primary_solution.model
            mBinding.tvDescShare1.text = matchResult!!.recommend_solution.primary_solution.product
            mAdapterShare1.setNewData(matchResult!!.recommend_solution.primary_solution.feature)
        }
        if (matchResult!!.recommend_solution.medium_solution == null) {
            mBinding.llMiddleShare.visibility = View.GONE
        } else {
            Glide.with(mContext).load(matchResult!!.recommend_solution.medium_solution.pic_url)
                .into(mBinding.ivImgShare2)
            mBinding.tvSolutionShare2.text = matchResult!!.recommend_solution.medium_solution.model
            mBinding.tvDescShare2.text = matchResult!!.recommend_solution.medium_solution.product
            mAdapterShare2.setNewData(matchResult!!.recommend_solution.medium_solution.feature)
        }
        if (matchResult!!.recommend_solution.high_solution == null) {
            mBinding.llHeightShare.visibility = View.GONE
        } else {
            Glide.with(mContext).load(matchResult!!.recommend_solution.high_solution.pic_url)
                .into(mBinding.ivImgShare3)
            mBinding.tvSolutionShare3.text = matchResult!!.recommend_solution.high_solution.model
            mBinding.tvDescShare3.text = matchResult!!.recommend_solution.high_solution.product
            mAdapterShare3.setNewData(matchResult!!.recommend_solution.high_solution.feature)
        }
    }

    /**
     * Adapter
     */
    class Adapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_line) {
        /**
         * Writes each feature string into textname of item_text_line; a null helper is skipped.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.textname, item)
        }
    }

    /**
     * Renders the share layout off screen. Its width is exactly the screen width and its height is
     * at most 4000 px, so on a 1080 px wide screen it measures 1080 wide and up to 4000 tall. It
     * is then laid out at the measured size so it can be drawn, and captured together with the
     * watermark view.
     */
    private fun getBitmap(): Bitmap {
        val windowManager = getWindowManager()
        val outMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels

        val destinationWidth =widthPixels //根据屏幕的宽度来生成
        val destinationHeight = 4000

        mBinding!!.llShareLayout.layout(0, 0, widthPixels, 4000)
        mBinding!!.llShareLayout.measure(View.MeasureSpec.makeMeasureSpec(
                destinationWidth,View.MeasureSpec.EXACTLY), View.MeasureSpec
            .makeMeasureSpec(destinationHeight, View.MeasureSpec.AT_MOST))
        mBinding!!.llShareLayout.layout(0, 0, mBinding!!.llShareLayout.getMeasuredWidth(),
            mBinding!!.llShareLayout.getMeasuredHeight())
        return ScreenshotUtil.captureTwoViews(mBinding!!.llShareLayout, mBinding!!.llWaterMark)
    }

    /**
     * 保存图片到相册
     */
    fun shareBitmapToLocalMedia() {
        // Closes the share dialog and shows a progress message around a save that runs on the
        // calling thread.
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.generating_image)
        ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap)
        hideDialog()
    }

    fun showShareLayout() {
        // Captured again each time the menu is tapped, so the image matches the current share
        // layout.
        shareBitmap  = getBitmap()
        shareDialogPlus = showCustomDialog(this) { dialog ->
            val dialogBinding = DialogShareBinding.inflate(layoutInflater)
            // The Facebook entry is hidden in this dialog.
            dialogBinding.tvFacebook.visibility = View.GONE
            val heightPixels = mContext.resources.displayMetrics.heightPixels
            val imageViewBitmap = BitmapDrawable(shareBitmap)
            val layoutParams = dialogBinding.ivShare.layoutParams as LinearLayout.LayoutParams
            val commitHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 321f, mContext.resources.displayMetrics).toInt()
            // The preview gets the screen height minus 321 dp, and its width keeps the bitmap's
            // aspect ratio. For example, a 2400 px screen at density 3 gives 2400 - 963 = 1437 px,
            // and a 1080x3000 bitmap then gives 1080 / 3000 * 1437 = 517 px wide.
            layoutParams.height = heightPixels - commitHeight
            layoutParams.width =
                (1.0f * shareBitmap!!.width / 1.0f / shareBitmap!!.height * 1.0f * layoutParams.height).toInt()
            dialogBinding.ivShare.layoutParams = layoutParams
            dialogBinding.ivShare.setImageDrawable(imageViewBitmap)
            dialogBinding.tvSave.setOnClickListener {
                // Saving waits for storage permission; a grant comes back through
                // permissionSuccess with code 100.
                requestPermission(permissions, 100)
            }
            dialogBinding.tvWx.setOnClickListener{
                // The chat and moments buttons pass 0 and 2 as the type to shareImage.
                wxShare(0)
            }
            dialogBinding.tvMoments.setOnClickListener{
                wxShare(2)
            }
            dialogBinding.tvFacebook.setOnClickListener {
                callback = CallbackManager.Factory.create()
                faceShare(callback!!)
            }
            dialogBinding.tvCancel.setOnClickListener{
                dialog.dismiss()
            }
            // The returned view becomes the dialog's content.
            dialogBinding.root
        }
        shareDialogPlus?.show()
    }

    fun wxShare(type: Int) {
        // Without WeChat installed, only a toast is shown and the dialog stays open.
        if (!ClipboardManager2.getInstance(mContext).isInstalled()) {
            ToastUtils2.show(R.string.install_wechat_tip)
            return
        }
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.generating_image)
        ClipboardManager2.getInstance(mContext).shareImage(shareBitmap, type)
        hideDialog()
    }

    /**
     * 分享到facebook
     */
    private fun faceShare(callbackManager: CallbackManager) {
        // Without Facebook installed, a toast is shown; otherwise the dialog closes and the result
        // returns through onActivityResult to callbackManager.
        if (!CommonUtils.isInstallFacebook(this)) {
            ToastUtils2.show(R.string.install_facebook_tip)
            return
        }
        shareDialogPlus?.dismiss()
        ShareHelper.shareToFacebook(shareBitmap!!, callbackManager, this)
    }
}
