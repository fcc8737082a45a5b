/*
 * Shows the result of a point-to-point bridge match and lets the user share it as an image. The
 * match result comes either from the intent, as a saved history entry, or from a network request
 * sent after a fixed two-second timer. A successful fetch stores the bean in matchResult, saves it
 * through Realm, and then renders it. showResult fills the on-screen views for one solution and
 * calls shareData, which fills a separate share layout with both solutions. Sharing flattens
 * contentLayout into shareBitmap, and the save, WeChat and Facebook paths all reuse that bitmap.
 */
package com.renrorex.ims.activity.tool.bridge.ptps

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
import com.renrorex.ims.activity.tool.bridge.BridgeChooseActivity
import com.renrorex.ims.activity.tool.bridge.BridgeDB
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpsMatchBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import app.db.RealmManager
import databinding.ActivityPtpsMatchBinding
import databinding.DialogShareBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import network.ApiCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import share.ClipboardManager2
import share.ShareHelper.shareToFacebook
import app.util.CommonUtils as NetworkUtil
import app.util.ScreenshotUtil
import util.TextCodec as StringCodec
import app.util.showCustomDialog
import java.util.concurrent.TimeUnit

//点对点搜索结果
class PtpsMatchActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * When true, the result comes from the intent's PtpsMatchBean extra and no request or history
     * save happens.
     */
    var isHistory: Boolean = false
    /**
     * distanceValue, cameraValue and resolveValue are passed unchanged to the match request.
     * distance and resolve default to "" when their keys are absent, while camera stays null.
     */
    var distanceValue: String? = null
    var cameraValue: String? = null
    var resolveValue: String? = null
    /**
     * -1 survives only when the intent has no extras at all. If there are extras without the key,
     * getInt stores 0.
     */
    var startValue: Int = -1
    var endValue: Int = -1
    /**
     * Picks the title, the mode text and the line/arrow icons. The request receives its negation.
     */
    var isDirect: Boolean = false
    /**
     * urlStation and urlBridge are set by showResult from the displayed solution and opened by the
     * two link buttons.
     */
    var urlStation: String? = null
    var urlBridge: String? = null
    private lateinit var mBinding: ActivityPtpsMatchBinding
    /**
     * Read by showResult, shareData and saveHistory. The first two dereference it with !!, so it
     * must be set before either runs.
     */
    var matchResult: PtpsMatchBean? = null
    var textTitle: TextView? = null
    var tvMenu: TextView? = null
    /**
     * mAdapter and mAdapter2 feed the on-screen station and bridge description lists. The four
     * share adapters feed, in order, medium station, medium bridge, high station and high bridge.
     */
    var mAdapter = Adapter()
    var mAdapter2 = Adapter()
    var mAdapterShare = Adapter()
    var mAdapterShare2 = Adapter()
    var mAdapterShare3 = Adapter()
    var mAdapterShare4 = Adapter()
    /**
     * Created only when the Facebook button is tapped. onActivityResult forwards results to it.
     */
    private var callback: CallbackManager? = null
    /**
     * Captured once per opening of the share dialog and reused by every share or save action.
     */
    var shareBitmap: Bitmap? = null
    private var shareDialogPlus: Dialog? = null
    /**
     * Disposing it only cancels the pending timer before it fires. A request that has already been
     * sent is not tied to this subscription.
     */
    private var matchDisposable: Disposable? = null

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onDestroy() {
        matchDisposable?.dispose()
        super.onDestroy()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_ptps_match
    }

    /**
     * The binding must be inflated and set as content before the findViewById calls, because the
     * title, menu and back views are looked up in that content and initValue uses them.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bg_color)
        mBinding = ActivityPtpsMatchBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        textTitle = findViewById(R.id.tool_title)
        tvMenu = findViewById(R.id.tv_menu)
        tvMenu?.setText(R.string.btn_share)
        tvMenu?.setEnabled(true)
        initValue()
    }

    /**
     * Reads the extras, wires the click handlers and binds the six lists. It then either renders
     * the history result at once or starts the fetch.
     */
    fun initValue() {
        findViewById<ImageButton>(R.id.back_arrow).setOnClickListener { onBackPressed() }
        intent.extras?.let {
            isHistory = it.getBoolean("isHistory")
            if (isHistory) {
                // Outside history mode the bean is not read, so matchResult stays null until
                // onSuccess assigns it.
                matchResult = it.getSerializable("PtpsMatchBean") as PtpsMatchBean?
            }
            distanceValue = it.getString("distance_value","")
            cameraValue = it.getString("camera_value")
            resolveValue = it.getString("resolve_value","")
            startValue = it.getInt("start_value")
            endValue = it.getInt("end_value")
            isDirect = it.getBoolean("direct")
        }
        // showResult later replaces this title with enterprise_btn_ptps whenever a result is
        // rendered.
        textTitle?.setText(if(isDirect)R.string.ptp_name else R.string.ptps_name)
        // Starts with tabHigh selected, matching the first render, which is always
        // showResult(true).
        mBinding.tabHigh.setSelected(true)
        mBinding.tabMedium.setSelected(false)
        mBinding.tabHigh.setOnClickListener {
            mBinding.tabHigh.setSelected(true)
            mBinding.tabMedium.setSelected(false)
            // showResult(true) shows medium_solution whenever it exists, so this tab displays
            // high_solution only when medium is missing.
            showResult(true)
        }
        tvMenu?.setOnClickListener { showShareLayout() }
        // The current screen is finished before the chooser opens, so going back from the chooser
        // does not return here.
        mBinding.btnNewMatch.setOnClickListener {
            finish()
            toNextActivity(BridgeChooseActivity::class.java)
        }
        mBinding.btnStationLink.setOnClickListener {
            // A null or empty URL makes the button do nothing.
            if (!TextUtils.isEmpty(urlStation)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(urlStation))
                    startActivity(intent)
                } catch (e: Exception) {
                    // no app can open the link
                }
            }
        }
        mBinding.btnBridgeLink.setOnClickListener {
            if (!TextUtils.isEmpty(urlBridge)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(urlBridge))
                    startActivity(intent)
                } catch (e: Exception) {
                    // no app can open the link
                }
            }
        }
        mBinding.tabMedium.setOnClickListener {
            mBinding.tabHigh.setSelected(false)
            mBinding.tabMedium.setSelected(true)
            // showResult(false) shows high_solution whenever it exists and falls back to medium
            // otherwise.
            showResult(false)
        }
        mBinding.btnSteps.setOnClickListener {
            toNextActivity(PtpsStepActivity::class.java)
        }
        mBinding.rvStationDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapter.bindToRecyclerView(mBinding.rvStationDesc)
        mBinding.rvBridgeDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapter2.bindToRecyclerView(mBinding.rvBridgeDesc)
        mBinding.rvShareStationDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapterShare.bindToRecyclerView(mBinding.rvShareStationDesc)
        mBinding.rvShareBridgeDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapterShare2.bindToRecyclerView(mBinding.rvShareBridgeDesc)
        mBinding.rvShareHighStationDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapterShare3.bindToRecyclerView(mBinding.rvShareHighStationDesc)
        mBinding.rvShareHighBridgeDesc.layoutManager = LinearLayoutManager(mContext)
        mAdapterShare4.bindToRecyclerView(mBinding.rvShareHighBridgeDesc)
        // A history entry is rendered directly. Because saveHistory is called only from onSuccess,
        // viewing history does not save a duplicate.
        if (isHistory) {
            tvMenu?.setVisibility(View.VISIBLE)
            mBinding.btnSteps.setVisibility(View.GONE)
            showResult(true)
            mBinding.layoutHistoryHint.setVisibility(View.GONE)
        } else {
            mBinding.btnSteps.setVisibility(View.VISIBLE)
            getMatch()
        }
    }

    /**
     * After 2000 ms the timer emits on the main thread and the request is issued with !isDirect as
     * its first argument. Its callbacks toggle the loading, no-result and result layouts.
     */
    fun getMatch() {
        //模拟请求加载
        matchDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            RequestManager.getInstance().getBridgePtpsSelection(
                !isDirect,
                distanceValue,
                startValue,
                endValue,
                cameraValue,
                resolveValue,
                object : ApiCallback<PtpsMatchBean>() {
                    override fun onSuccess(result: PtpsMatchBean?) {
                        mBinding.layoutLoading.setVisibility(View.GONE)
                        // matchResult is assigned before saveHistory and showResult because both
                        // read the field rather than the parameter.
                        matchResult = result
                        if (result == null) {
                            // A null result is treated like a failure: the share menu is hidden
                            // and the no-result layout is shown.
                            tvMenu?.setVisibility(View.GONE)
                            mBinding.layoutNoResult.setVisibility(View.VISIBLE)
                        } else {
                            tvMenu?.setVisibility(View.VISIBLE)
                            //保存历史记录
                            saveHistory()
                            showResult(true)
                        }
                    }

                    // The failure code is ignored. Every failure leads to the same no-result
                    // screen.
                    override fun onFailure(code: Int) {
                        tvMenu?.setVisibility(View.GONE)
                        mBinding.layoutNoResult.setVisibility(View.VISIBLE)
                        mBinding.layoutLoading.setVisibility(View.GONE)
                    }
                })
        }
    }

    /**
     * Serializes matchResult to JSON with Gson, encodes that string with TextCodec, and stores it
     * alongside the distance, camera and resolution fields. The row is inserted asynchronously.
     */
    fun saveHistory() {
        val matchResultStr = StringCodec().encode(Gson().toJson(matchResult))
        val bridgeDB = BridgeDB()
        // For example, a distance of "100m" gives "<label>-100m". A null distance is concatenated
        // as the text "null".
        bridgeDB.setTitle(getString(R.string.enterprise_btn_ptps)+"-"+matchResult?.distance)
        bridgeDB.setPtp(false)
        bridgeDB.setDirect(isDirect)
        bridgeDB.distance = matchResult?.distance
        bridgeDB.camera = matchResult?.camera_num
        bridgeDB.resolve = matchResult?.px
        bridgeDB.matchResult = matchResultStr
        RealmManager.getInstance().insertBridgeDbAsync(bridgeDB)
    }

    /**
     * Requires matchResult and its recommend_solution to be non-null. The two leading checks
     * collapse the tab bar when one solution is missing, then the selected solution fills the
     * station and optional bridge sections.
     */
    fun showResult(isHighLevel: Boolean) {
        // With no medium solution, only tabMedium stays visible, restyled as a single tab. Its
        // click calls showResult(false), which shows high.
        if (matchResult!!.recommend_solution.medium_solution == null) {
            mBinding.tabHigh.setVisibility(View.GONE)
            mBinding.tabMedium.setBackgroundResource(R.drawable.selected_right)
            mBinding.tabMedium.setGravity(Gravity.CENTER_VERTICAL)
            mBinding.tabMedium.setPadding(dp2px(20), 0, 0, 0)
        }
        // With no high solution, only tabHigh stays visible. Its click calls showResult(true),
        // which shows medium.
        if (matchResult!!.recommend_solution.high_solution == null) {
            mBinding.tabMedium.setVisibility(View.GONE)
            mBinding.tabHigh.setBackgroundResource(R.drawable.selected_right)
            mBinding.tabHigh.setGravity(Gravity.CENTER_VERTICAL)
            mBinding.tabHigh.setPadding(dp2px(20), 0, 0, 0)
        }
        textTitle?.setText(R.string.enterprise_btn_ptps)
        mBinding.layoutNoResult.setVisibility(View.GONE)
        mBinding.layoutLoading.setVisibility(View.GONE)
        mBinding.layoutResult.setVisibility(View.VISIBLE)
        mBinding.tvResultDistance.setText(matchResult?.distance)
        mBinding.tvResultCamera.setText(matchResult?.camera_num)
        mBinding.tvResultPx.setText(matchResult?.px)
        mBinding.tvResultBridgeNum.setText(matchResult?.bridge_num?.option)
        mBinding.tvResultMode.setText(if (isDirect) R.string.run_mode_direct else R.string.run_mode_nodirect)
        mBinding.ivModeIconTop.setImageResource(if (isDirect) R.drawable.vertical_line else R.drawable.vertical_arrow)
        mBinding.ivModeIconBottom.setImageResource(if (isDirect) R.drawable.vertical_line else R.drawable.vertical_arrow)
        mBinding.ivModeIconLeft.setImageResource(if (isDirect) R.drawable.horizontal_line else R.drawable.horizontal_arrow)
        mBinding.ivModeIconRight.setImageResource(if (isDirect) R.drawable.horizontal_line else R.drawable.horizontal_arrow)
        // High-solution data is shown when high_solution exists and either isHighLevel is false or
        // medium_solution is missing. Every other call takes the else branch, which dereferences
        // medium_solution, so that solution must then be non-null.
        if ((!isHighLevel || matchResult!!.recommend_solution.medium_solution == null) && matchResult!!.recommend_solution.high_solution != null) {
            urlStation = matchResult!!.recommend_solution.high_solution.station.skip_url
            Glide.with(mContext).load(matchResult!!.recommend_solution.high_solution.station.pic_url).into(mBinding.ivResultStation)
            mBinding.tvResultStationModel.setText(
                matchResult!!.recommend_solution.high_solution.station.model
            )
            mBinding.tvResultStationProduct.setText(
                matchResult!!.recommend_solution.high_solution.station.product
            )
            val desc = matchResult!!.recommend_solution.high_solution.station.desc
            // Splits the description into lines and drops the empty ones. For example, "a\n\nb\n"
            // splits to ["a","","b",""] and becomes ["a","b"], one row each.
            val descList: MutableList<String> = desc.split("\n").toMutableList()
            val iterator = descList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) iterator.remove()
            }
            mAdapter.setNewData(descList)
            // The bridge is optional. Without one, the whole bridge section is hidden.
            if (matchResult!!.recommend_solution.high_solution.bridge != null) {
                urlBridge = matchResult!!.recommend_solution.high_solution.bridge.skip_url
                mBinding.layoutResultBridge.setVisibility(View.VISIBLE)
                Glide.with(mContext).load(matchResult!!.recommend_solution.high_solution.bridge.pic_url).into(mBinding.ivResultBridge)
                mBinding.tvResultBridgeModel.setText(
                    matchResult!!.recommend_solution.high_solution.bridge.model
                )
                mBinding.tvResultBridgeProduct.setText(
                    matchResult!!.recommend_solution.high_solution.bridge.product
                )
                val desc1 = matchResult!!.recommend_solution.high_solution.bridge.desc
                val descList1: MutableList<String> = desc1.split("\n").toMutableList()
                val iterator1 = descList1.iterator()
                while (iterator1.hasNext()) {
                    if (TextUtils.isEmpty(iterator1.next())) iterator1.remove()
                }
                mAdapter2.setNewData(descList1)
            } else {
                mBinding.layoutResultBridge.setVisibility(View.GONE)
            }
            // The share layout is refilled on every render with both solutions, whichever one is
            // currently displayed.
            shareData()
        } else {
            // Reached, for example, when both solutions exist and isHighLevel is true. This is the
            // first render and every tabHigh tap.
            urlStation = matchResult!!.recommend_solution.medium_solution.station.skip_url
            Glide.with(mContext).load(matchResult!!.recommend_solution.medium_solution.station.pic_url).into(mBinding.ivResultStation)
            mBinding.tvResultStationModel.setText(
                matchResult!!.recommend_solution.medium_solution.station.model
            )
            mBinding.tvResultStationProduct.setText(
                matchResult!!.recommend_solution.medium_solution.station.product
            )
            val desc = matchResult!!.recommend_solution.medium_solution.station.desc
            val descList: MutableList<String> = desc.split("\n").toMutableList()
            val iterator = descList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) iterator.remove()
            }
            mAdapter.setNewData(descList)
            if (matchResult!!.recommend_solution.medium_solution.bridge != null) {
                urlBridge = matchResult!!.recommend_solution.medium_solution.bridge.skip_url
                mBinding.layoutResultBridge.setVisibility(View.VISIBLE)
                Glide.with(mContext).load(matchResult!!.recommend_solution.medium_solution.bridge.pic_url).into(mBinding.ivResultBridge)
                mBinding.tvResultBridgeModel.setText(
                    matchResult!!.recommend_solution.medium_solution.bridge.model
                )
                mBinding.tvResultBridgeProduct.setText(
                    matchResult!!.recommend_solution.medium_solution.bridge.product
                )
                val desc1 = matchResult!!.recommend_solution.medium_solution.bridge.desc
                val descList1: MutableList<String> =
                    desc1.split("\n").toMutableList()
                val iterator1 = descList1.iterator()
                while (iterator1.hasNext()) {
                    if (TextUtils.isEmpty(iterator1.next())) iterator1.remove()
                }
                mAdapter2.setNewData(descList1)
            } else {
                mBinding.layoutResultBridge.setVisibility(View.GONE)
            }
            shareData()
        }
    }

    //弹窗分享
    fun showShareLayout() {
        //截取bitmap
        shareBitmap = getBitmap()
        // The lambda builds the dialog's content and returns the binding's root view as that
        // content.
        shareDialogPlus = showCustomDialog(this) { dialog ->
            val dialogBinding: DialogShareBinding = DialogShareBinding.inflate(
                layoutInflater
            )
            dialogBinding.btnFacebook.setVisibility(View.GONE)
            // The preview height is the screen height minus 321 dp. The width is scaled to keep
            // the bitmap's aspect ratio.
            var defaultHeight = mContext.getResources().displayMetrics.heightPixels
            val drawable = BitmapDrawable(shareBitmap)
            val params: LinearLayout.LayoutParams = dialogBinding.ivPreview.layoutParams as LinearLayout.LayoutParams
            params.height = defaultHeight -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        321f, mContext.getResources().getDisplayMetrics()
                    ).toInt()
            // For example, a 1080x3000 bitmap on a 2400 px screen at density 3 gives a height of
            // 2400 - 963 = 1437 and a width of 0.36 * 1437 = 517.
            params.width =
                (shareBitmap!!.getWidth() * 1f / shareBitmap!!.getHeight() * 1f * params.height).toInt()
            dialogBinding.ivPreview.layoutParams = params
            dialogBinding.ivPreview.setImageDrawable(drawable)
            // Saving waits for the storage permissions. permissionSuccess picks up request code
            // 100 and does the save.
            dialogBinding.btnSaveLocal.setOnClickListener {
                requestPermission(
                    permissions,
                    100
                )
            }
            // The type values 0 and 2 are passed straight to shareToWx.
            dialogBinding.btnWechat.setOnClickListener { wxShare(0) }
            dialogBinding.btnMoments.setOnClickListener { wxShare(2) }
            // The button is hidden above, so this handler runs only if the button is shown again.
            // Each tap replaces callback with a new CallbackManager.
            dialogBinding.btnFacebook.setOnClickListener {
                callback = CallbackManager.Factory.create()
                faceShare(callback!!)
            }
            dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
            dialogBinding.root
        }
        shareDialogPlus?.show()
    }

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it closes the share dialog and
     * wraps the share call in the progress dialog, which is hidden as soon as shareToWx returns.
     */
    fun wxShare(type: Int) {
        if (!ClipboardManager2.getInstance(mContext).isWxInstalled) {
            ToastUtils2.showToast(R.string.install_wechat_tip)
            return
        }
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.generating_image)
        ClipboardManager2.getInstance(mContext).shareToWx(shareBitmap, type)
        hideDialog()
    }

    /**
     * Checks connectivity first. It relies on shareBitmap already being captured by
     * showShareLayout.
     */
    private fun faceShare(callbackManager: CallbackManager) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils2.showToast(R.string.network_error)
        } else {
            shareDialogPlus?.dismiss()
            shareToFacebook(shareBitmap!!, callbackManager, this)
        }
    }

    /**
     * Runs only from permissionSuccess with code 100, after the dialog has produced shareBitmap.
     */
    fun shareBitmapToLocalMedia() {
        shareDialogPlus?.dismiss()
        showCustomMsgDialog(R.string.generating_image)
        ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap)
        hideDialog()
    }

    /**
     * Lays contentLayout out at the exact screen width, with a height of at most 4000 px, then
     * re-lays it at its measured size. It combines that layout with footerView into one image.
     * Content taller than 4000 px is measured as 4000.
     */
    private fun getBitmap(): Bitmap {
        val wm = windowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val height = 4000
        mBinding.contentLayout.layout(0, 0, width, height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        mBinding.contentLayout.measure(widthSpec, heightSpec)
        mBinding.contentLayout.layout(0, 0, mBinding.contentLayout.measuredWidth, mBinding.contentLayout.measuredHeight)
        return ScreenshotUtil.montagePageWithCompress(mBinding.contentLayout,mBinding.footerView)
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 20 dp at density 3 gives 60 px.
     */
    private fun dp2px(value: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value.toFloat(),resources.displayMetrics).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is forwarded unless a Facebook share has created the callback manager.
        if (callback != null) {
            callback!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        // Code 100 is the code used by the save button in the share dialog.
        if (requestCode == 100) {
            shareBitmapToLocalMedia()
        }
    }

    /**
     * Fills the share layout with the common fields and both solutions. When medium_solution is
     * null, its block is left untouched. Only the high block has an explicit hide when its
     * solution is missing.
     */
    fun shareData(){
        mBinding.tvShareDistance.setText(matchResult?.distance)
        mBinding.tvShareCamera.setText(matchResult?.camera_num)
        mBinding.tvSharePx.setText(matchResult?.px)
        mBinding.tvShareBridgeNum.setText(matchResult?.bridge_num?.option)
        mBinding.tvShareMode.setText(if (isDirect) R.string.run_mode_direct else R.string.run_mode_nodirect)
        if(matchResult!!.recommend_solution.medium_solution != null){
            Glide.with(mContext).load(matchResult!!.recommend_solution.medium_solution.station.pic_url)
                .into(mBinding.ivShareStation)
            mBinding.tvShareStationModel.setText(matchResult!!.recommend_solution.medium_solution.station.model)
            mBinding.tvShareStationProduct.setText(matchResult!!.recommend_solution.medium_solution.station.product)
            val desc = matchResult!!.recommend_solution.medium_solution.station.desc
            var descList: MutableList<String> =
                desc.split("\n").toMutableList()
            var iterator = descList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) iterator.remove()
            }
            mAdapterShare.setNewData(descList)
            // The medium bridge section is hidden when there is no bridge and shown again when
            // there is one, so repeated calls reset it both ways.
            if (matchResult!!.recommend_solution.medium_solution.bridge == null) {
                mBinding.layoutShareBridge.setVisibility(View.GONE)
            } else {
                mBinding.layoutShareBridge.setVisibility(View.VISIBLE)
                Glide.with(mContext)
                    .load(matchResult!!.recommend_solution.medium_solution.bridge.pic_url)
                    .into(mBinding.ivShareBridge)
                mBinding.tvShareBridgeModel.setText(matchResult!!.recommend_solution.medium_solution.bridge.model)
                mBinding.tvShareBridgeProduct.setText(matchResult!!.recommend_solution.medium_solution.bridge.product)
                val desc1 = matchResult!!.recommend_solution.medium_solution.bridge.desc
                var descList1: MutableList<String> =
                    desc1.split("\n").toMutableList()
                var iterator1 = descList1.iterator()
                while (iterator1.hasNext()) {
                    if (TextUtils.isEmpty(iterator1.next())) iterator1.remove()
                }
                mAdapterShare2.setNewData(descList1)
            }
        }
        if(matchResult!!.recommend_solution.high_solution == null){
            mBinding.layoutShareHigh.setVisibility(View.GONE)
        }else{
            Glide.with(mContext).load(matchResult!!.recommend_solution.high_solution.station.pic_url).into(mBinding.ivShareHighStation)
            mBinding.tvShareHighStationModel.setText(matchResult!!.recommend_solution.high_solution.station.model)
            mBinding.tvShareHighStationProduct.setText(matchResult!!.recommend_solution.high_solution.station.product)
            val desc = matchResult!!.recommend_solution.high_solution.station.desc
            var descList: MutableList<String> =
                desc.split("\n").toMutableList()
            var iterator = descList.iterator()
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) iterator.remove()
            }
            mAdapterShare3.setNewData(descList)
            if (matchResult!!.recommend_solution.high_solution.bridge == null) {
                mBinding.layoutShareHighBridge.setVisibility(View.GONE)
            } else {
                mBinding.layoutShareHighBridge.setVisibility(View.VISIBLE)
                Glide.with(mContext)
                    .load(matchResult!!.recommend_solution.high_solution.bridge.pic_url)
                    .into(mBinding.ivShareHighBridge)
                mBinding.tvShareHighBridgeModel.setText(matchResult!!.recommend_solution.high_solution.bridge.model)
                mBinding.tvShareHighBridgeProduct.setText(matchResult!!.recommend_solution.high_solution.bridge.product)
                val desc1 = matchResult!!.recommend_solution.high_solution.bridge.desc
                var descList1: MutableList<String> =
                    desc1.split("\n").toMutableList()
                var iterator1 = descList1.iterator()
                while (iterator1.hasNext()) {
                    if (TextUtils.isEmpty(iterator1.next())) iterator1.remove()
                }
                mAdapterShare4.setNewData(descList1)
            }
        }
    }

    /**
     * On Android 13 and later only READ_MEDIA_IMAGES is requested. Earlier versions request read
     * and write external storage. The getter never returns null despite its nullable type.
     */
    val permissions: Array<String>?
        //动态权限申请
        get() {
            val permissionList: MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            return permissionList.toTypedArray()
        }

    /**
     * Each item is one description line, shown in tv_desc of item_pic_desc.
     */
    class Adapter :  BaseQuickAdapter<String,  BaseViewHolder>(R.layout.item_pic_desc) {
        override fun convert(helper:  BaseViewHolder?, item: String?) {
            helper?.setText(R.id.tv_desc, item)
        }
    }
}
