/*
 * Shows a Ptp match result, which comes either from a PtpMatchBean passed in the intent for a
 * history entry or from getMatch, which sends four intent values to the selection request after a
 * two-second delay. A fetched result is first stored through saveHistory and then drawn by
 * showResult. showResult fills the visible card for the medium or high solution and, through
 * shareData, a separate share layout. showShareLayout turns that share layout into a bitmap with
 * getBitmap and offers saving or sharing it. Saving goes through a permission request whose code
 * 100 comes back in permissionSuccess. matchResult is the state every render step reads, so it
 * must be set before showResult runs.
 */
package com.renrorex.ims.activity.tool.bridge.ptp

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
import android.view.View.MeasureSpec
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.RealmManager
import app.util.CommonUtils
import util.TextCodec as ResultEncoder
import app.util.ScreenshotUtil
import app.util.showCustomDialog
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.bridge.BridgeChooseActivity
import com.renrorex.ims.activity.tool.bridge.BridgeDB
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpMatchBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityPtpMatchBinding
import databinding.DialogShareBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import network.ApiCallback
import share.ClipboardManager2
import share.ShareHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class PtpMatchActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityPtpMatchBinding
    var textTitle: TextView? = null
    var tvMenu: TextView? = null
    /**
     * Starts as an empty bean. A history launch replaces it with the intent's bean and a fetch
     * replaces it with the response; showResult, shareData and saveHistory all dereference it with
     * !!.
     */
    var matchResult: PtpMatchBean? = PtpMatchBean()
    /**
     * Feeds the visible result list, while the two share adapters below feed the medium and high
     * lists inside the share layout that getBitmap captures.
     */
    var mAdapter: Adapter = Adapter()
    var mAdapterShare1: Adapter = Adapter()
    var mAdapterShare2: Adapter = Adapter()
    private var shareDialogPlus: Dialog? = null
    private var callback: CallbackManager? = null
    /**
     * The four values are read from the intent extras and passed unchanged, in this order, to
     * getBridgePtpSelection in getMatch.
     */
    var distanceValue: String? = null
    var cameraValue: String? = null
    var resolveValue: String? = null
    var decodeValue: String? = null
    /**
     * Set by showResult from the shown solution's skip_url; the link button opens it only when it
     * is non-empty.
     */
    var url: String? = null
    var isHistory: Boolean = false
    /**
     * Holds the delayed fetch so onDestroy can cancel a timer that has not fired yet.
     */
    private var matchDisposable: Disposable? = null

    override fun getContentViewResId():Int {
        return R.layout.activity_ptp_match
    }

    /**
     * The title and menu views are looked up in the bound root, so setContentView must run before
     * the findViewById calls and before initValue, which uses mBinding.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_10000000)
        mBinding = ActivityPtpMatchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        textTitle = findViewById(R.id.text_title)
        tvMenu = findViewById(R.id.tvMenu)

        tvMenu?.setText(R.string.share)
        tvMenu?.setEnabled(true)
        textTitle?.setText(R.string.title_ptpMatch)
        initValue()
    }

    fun initValue() {
        val bundle = intent.extras
        if (bundle != null) {
            isHistory = bundle.getBoolean("isHistory")
            // The bean is read only in history mode; otherwise matchResult keeps its empty default
            // until getMatch's response replaces it.
            if (isHistory) {
                matchResult = bundle.getSerializable("PtpMatchBean") as PtpMatchBean?
            }
            distanceValue = bundle.getString("distance_value", "")
            cameraValue = bundle.getString("camera_value", "")
            resolveValue = bundle.getString("resolve_value", "")
            decodeValue = bundle.getString("decode_value", "")
        }
        // The medium tab starts selected, matching the showResult(true) call both launch paths
        // lead to.
        mBinding.mediumTab.setSelected(true)
        mBinding.highTab.setSelected(false)
        mBinding.mediumTab.setOnClickListener {
            showResult(true)
        }
        mBinding.highTab.setOnClickListener {
            showResult(false)
        }
        findViewById<ImageButton>(R.id.leftMenuBack).setOnClickListener {
            onBackPressed()
        }
        tvMenu?.setOnClickListener {
            showShareLayout()
        }
        mBinding.stepButton.setOnClickListener {
            toNextActivity(PtpStepActivity::class.java)
        }
        mBinding.chooseButton.setOnClickListener {
            // finish runs before the chooser is started, so this screen is not left on the back
            // stack behind it.
            finish()
            toNextActivity(BridgeChooseActivity::class.java)
        }
        mBinding.linkButton.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                    // no app can handle the link
                }
            }

        }

        // Each adapter is bound to its own RecyclerView before any data arrives, so later
        // setNewData calls update the lists directly.
        mBinding.resultList.layoutManager = LinearLayoutManager(mContext)
        mBinding.shareMediumList.layoutManager = LinearLayoutManager(mContext)
        mBinding.shareHighList.layoutManager = LinearLayoutManager(mContext)
        mAdapter.bindToRecyclerView(mBinding.resultList)
        mAdapterShare1.bindToRecyclerView(mBinding.shareMediumList)
        mAdapterShare2.bindToRecyclerView(mBinding.shareHighList)
        // History mode shows the share menu, hides the step button and bottom layout, and renders
        // at once. A new match keeps the step button and waits for getMatch.
        if (isHistory) {
            tvMenu?.setVisibility(View.VISIBLE)
            mBinding.stepButton.setVisibility(View.GONE)
            mBinding.bottomLayout.setVisibility(View.GONE)
            showResult(true)
        } else {
            mBinding.stepButton.setVisibility(View.VISIBLE)
            getMatch()
        }

    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onDestroy() {
        // Cancels the pending two-second timer. A request already started inside the timer
        // callback is not held by this disposable.
        matchDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * On API 33 and above only READ_MEDIA_IMAGES is asked for, and below that both storage
     * permissions are. The list is never empty, so the nullable return is never null here.
     */
    fun getPermissions(): Array<String>? {
        val list = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return list.toTypedArray()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook SDK callback manager is created only when the Facebook button is tapped;
        // until then it is null and this forwarding is skipped.
        callback?.onActivityResult(requestCode, resultCode, data)
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // 100 is the code btnSave passes to requestPermission, so only a grant for that save
        // request writes the bitmap to the gallery.
        if (requestCode == 100) {
            shareBitmapToLocalMedia()
        }
    }


    /**
     * Captured once when the dialog opens; the save and share actions all reuse this same bitmap.
     */
    var shareBitmap: Bitmap? = null
    fun showShareLayout() {
        shareBitmap = getBitmap()
        shareDialogPlus = showCustomDialog { dialog ->
            var dialogBinding = DialogShareBinding.inflate(layoutInflater)
            dialogBinding.btnFacebook.setVisibility(View.GONE)
            val displayMetrics2 = mContext.resources.displayMetrics
            val height = displayMetrics2.heightPixels
            val bitmap = BitmapDrawable(shareBitmap)
            val lp = dialogBinding.ivPreview.layoutParams as LinearLayout.LayoutParams
            // The preview height is the screen height minus 321dp, and its width keeps the
            // bitmap's aspect ratio. For example, a 2400 px screen at density 3 gives 2400 - 963 =
            // 1437 px, and a 1080x3000 bitmap then gives a width of 1080 / 3000 * 1437 = 517 px.
            lp.height = height - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                321f,
                mContext.resources.displayMetrics
            ).toInt()
            lp.width = (1.0f * shareBitmap!!.width * 1.0f / shareBitmap!!.height * lp.height).toInt()
            dialogBinding.ivPreview.layoutParams = lp
            dialogBinding.ivPreview.setImageDrawable(bitmap)
            dialogBinding.btnSave.setOnClickListener {
                requestPermission(getPermissions(), 100)
            }
            dialogBinding.btnWechatSession.setOnClickListener {
                wxShare(0)
            }
            dialogBinding.btnWechatFavorite.setOnClickListener {
                wxShare(2)
            }
            dialogBinding.btnFacebook.setOnClickListener {
                callback = CallbackManager.Factory.create()
                faceShare(callback!!)

            }
            dialogBinding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            return@showCustomDialog dialogBinding.root
        }
        shareDialogPlus?.show()
    }

    /**
     * Converts dp to whole pixels with the current density, for example 20dp at density 3 becomes
     * 60 px.
     */
    private fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    private fun faceShare(callbackManager: CallbackManager) {
        // The share dialog is dismissed only when the network is available; otherwise it stays
        // open after the toast so the user can retry.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(R.string.internet_error)
        } else {
            shareDialogPlus?.dismiss()
            ShareHelper.share(shareBitmap!!, callbackManager, this)
        }
    }

    /**
     * Gives shareLayout real bounds before it is captured. The width is fixed to the screen width
     * and the height is allowed up to 4000 px. The view is measured and laid out again at its
     * measured size, and ScreenshotUtil then combines it with shareFooter into one compressed
     * bitmap.
     */
    private fun getBitmap(): Bitmap {
        val windowManager = windowManager
        val displayMetrics = DisplayMetrics()

        // 获取当前设备的屏幕尺寸
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val deviceWidth = displayMetrics.widthPixels
        val deviceHeight = 4000

        // 设置视图尺寸
        mBinding.shareLayout.layout(0, 0, deviceWidth, deviceHeight)

        // 测量视图
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(deviceHeight, MeasureSpec.AT_MOST)
        mBinding.shareLayout.measure(widthMeasureSpec, heightMeasureSpec)
        // 摆放视图
        mBinding.shareLayout.layout(0,
            0,
            mBinding.shareLayout.measuredWidth,
            mBinding.shareLayout.measuredHeight)

        return ScreenshotUtil.montagePageWithCompress(mBinding.shareLayout, mBinding.shareFooter)
    }

    fun wxShare(type: Int) {
        // If the target app is missing, the method returns after a toast and leaves the share
        // dialog open. Otherwise the type value is passed through unchanged to shareImage.
        val isInstall = ClipboardManager2.from(mContext).isWeChatInstalled()
        if (!isInstall) {
            ToastUtils2.showToast(R.string.noWeiChat)
            return
        }
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.strLoading)
        ClipboardManager2.from(mContext).shareImage(shareBitmap, type)
        hideDialog()
    }


    fun shareBitmapToLocalMedia() {
        // Uses the shareBitmap captured when the dialog opened, not a fresh capture.
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.strLoading)
        ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap)
        hideDialog()
    }


    fun saveHistory() {
        // The whole result is serialised to JSON and passed through ResultEncoder before it is
        // stored. That lets a history launch later supply the bean again.
        val result = ResultEncoder().encode(Gson().toJson(matchResult))

        val db = BridgeDB()
        // The title joins the screen title and the distance with a hyphen; for example a title of
        // T and a distance of 10 give T-10.
        db.title = getString(R.string.title_ptpMatch) + "-" + matchResult?.distance
        db.isPtp = true
        db.camera = matchResult?.camera_num
        db.resolve = matchResult!!.px
        db.distance = matchResult?.distance
        db.matchResult = result
        // Written asynchronously by RealmManager, so this returns before the row is stored.
        RealmManager.getInstance().insertBridgeDbAsync(db)
    }

    /**
     * Fills the share layout with both solutions at once, unlike the visible card, which shows one
     * tab. A missing solution hides its block. showResult calls this on every render, so the share
     * image always follows the current result.
     */
    fun shareData() {
        mBinding.tvShareDistance.setText(matchResult!!.distance)
        mBinding.tvShareCamera.setText(matchResult!!.camera_num)
        mBinding.tvShareResolve.setText(matchResult!!.px)
        mBinding.tvShareBaseCode.setText(matchResult!!.base_code)
        if (matchResult!!.recommend_solution.medium_solution == null) {
            mBinding.shareMediumLayout.setVisibility(View.GONE)
        } else {
            Glide.with(mContext)
                .load(matchResult!!.recommend_solution.medium_solution.pic_url)
                .into(mBinding.ivShareMedium)
            mBinding.tvShareMediumModel.setText(matchResult!!.recommend_solution.medium_solution.model)
            mBinding.tvShareMediumProduct.setText(matchResult!!.recommend_solution.medium_solution.product)
            // Splits the description into one list row per line and drops empty lines; for example
            // "a\n\nb\n" gives ["a", "b"].
            var split = matchResult!!.recommend_solution.medium_solution.desc.split("\n")
                .filter { it.isNotEmpty() }.toMutableList()
            mAdapterShare1.setNewData(split)
        }


        if (matchResult!!.recommend_solution.high_solution == null) {
            mBinding.shareHighLayout.setVisibility(View.GONE)
        } else {
            Glide.with(mContext)
                .load(matchResult!!.recommend_solution.high_solution.pic_url)
                .into(mBinding.ivShareHigh)
            mBinding.tvShareHighModel.setText(matchResult!!.recommend_solution.high_solution.model)
            mBinding.tvShareHighProduct.setText(matchResult!!.recommend_solution.high_solution.product)
            var split = matchResult!!.recommend_solution.high_solution.desc.split("\n")
                .filter { it.isNotEmpty() }.toMutableList()
            mAdapterShare2.setNewData(split)
        }

    }

    fun getMatch() {
        // Waits 2000 ms and switches to the main thread before issuing the request.
        matchDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                RequestManager.getInstance().getBridgePtpSelection(
                    distanceValue,
                    cameraValue,
                    resolveValue,
                    decodeValue,
                    object : ApiCallback<PtpMatchBean?>() {
                        // A failed request shows the fail layout and hides the share menu, because
                        // there is no result to capture.
                        override fun onFailure(code: Int) {
                            tvMenu?.setVisibility(View.GONE)
                            mBinding.failLayout.setVisibility(View.VISIBLE)
                            mBinding.loadingLayout.setVisibility(View.GONE)
                        }

                        override fun onSuccess(bean: PtpMatchBean?) {
                            mBinding.loadingLayout.setVisibility(View.GONE)
                            matchResult = bean
                            // A successful call with a null body is handled like a failure.
                            if (matchResult == null) {
                                mBinding.failLayout.setVisibility(View.VISIBLE)
                                tvMenu?.setVisibility(View.GONE)
                            } else {
                                tvMenu?.setVisibility(View.VISIBLE)
                                // The result is saved to history before it is rendered.
                                saveHistory()
                                showResult(true)
                            }
                        }
                    }
                )

            }
    }

    /**
     * Draws the match into the visible card. isMedium chooses the tab, but when the medium
     * solution is null the else branch shows the high solution even for isMedium true. When both
     * solutions are null, neither branch runs, so url and the result list keep their previous
     * values.
     */
    fun showResult(isMedium: Boolean) {
        // A missing solution hides its tab, and the remaining tab is restyled as a single label
        // with 20dp left padding and vertically centred text.
        if (matchResult!!.recommend_solution.medium_solution == null) {
            mBinding.mediumTab.setVisibility(View.GONE)
            mBinding.highTab.setBackgroundResource(R.drawable.white_20)
            mBinding.highTab.setGravity(Gravity.CENTER_VERTICAL)
            mBinding.highTab.setPadding(dp2px(20), 0, 0, 0)
        }
        if (matchResult!!.recommend_solution.high_solution == null) {
            mBinding.highTab.setVisibility(View.GONE)
            mBinding.mediumTab.setBackgroundResource(R.drawable.white_20)
            mBinding.mediumTab.setGravity(Gravity.CENTER_VERTICAL)
            mBinding.mediumTab.setPadding(dp2px(20), 0, 0, 0)
        }
        mBinding.failLayout.setVisibility(View.GONE)
        mBinding.loadingLayout.setVisibility(View.GONE)
        mBinding.resultLayout.setVisibility(View.VISIBLE)
        mBinding.tvDistance.setText(matchResult!!.distance)
        mBinding.tvCamera.setText(matchResult!!.camera_num)
        mBinding.tvResolve.setText(matchResult!!.px)
        mBinding.tvBaseCode.setText(matchResult!!.base_code)
        // This sets the selection state of both tabs, the link url, the image, the model and
        // product text, and the description rows.
        if (isMedium && matchResult!!.recommend_solution.medium_solution != null) {
            mBinding.mediumTab.setSelected(true)
            mBinding.highTab.setSelected(false)
            url = matchResult!!.recommend_solution.medium_solution.skip_url
            Glide.with(mContext)
                .load(matchResult!!.recommend_solution.medium_solution.pic_url)
                .into(mBinding.ivSolution)
            mBinding.tvModel.setText(matchResult!!.recommend_solution.medium_solution.model)
            mBinding.tvProduct.setText(matchResult!!.recommend_solution.medium_solution.product)
            var split =
                matchResult!!.recommend_solution.medium_solution.desc.split("\n")
                    .filter { it.isNotEmpty() }
                    .toMutableList()
            mAdapter.setNewData(split)
        } else {
            if (matchResult!!.recommend_solution.high_solution != null) {
                mBinding.mediumTab.setSelected(false)
                mBinding.highTab.setSelected(true)
                url = matchResult!!.recommend_solution.high_solution.skip_url
                Glide.with(mContext)
                    .load(matchResult!!.recommend_solution.high_solution.pic_url)
                    .into(mBinding.ivSolution)
                mBinding.tvModel.setText(matchResult!!.recommend_solution.high_solution.model)
                mBinding.tvProduct.setText(matchResult!!.recommend_solution.high_solution.product)
                var split = matchResult!!.recommend_solution.high_solution.desc.split("\n")
                    .filter { it.isNotEmpty() }
                    .toMutableList()
                mAdapter.setNewData(split)
            }

        }
        // Refreshing the share layout on every render keeps it ready for getBitmap when the share
        // menu is tapped.
        shareData()
        // 顶部备展示数据 (两条都是null,隐藏布局)
        // 备选两个都不是null, 默认展示中配
        // 中配不是null，展示中配，选中
    }


    /**
     * Shows each description line as one row, putting the string into the view with id text inside
     * item_text.
     */
    class Adapter : BaseQuickAdapter<String, BaseViewHolder> {
        constructor() : super(R.layout.item_text)
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.setText(R.id.text, item)
        }
    }
}
