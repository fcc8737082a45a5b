/*
 * Hosts a product-selection screen with two pages, products and privacy, shown in a ViewPager2
 * that users switch only through the two tab labels, plus an animated search bar and an indicator
 * that slides under the tabs. The intent extra "plan_dev" seeds the presenter's selected list
 * before loadData, and the Add button returns that list under the same key with RESULT_OK.
 * currentTab, set by the page callback, decides where search cancellation and connection changes
 * are routed. initActivity must fill childFragments, measure the tabs and fill displayMetrics
 * before setupListeners runs, since the callbacks read all three.
 */
package com.renrorex.ims.activity.product.programme.choice

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.TransitionManager
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.PlanDetailResponse
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.service.statistics.StatisticsService
import databinding.ActivityProductChoiceBinding
import app.lifecycle.ServiceStack
import listener.ConnectListener
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.createRejectNonMatchingFilter
import app.util.setGone
import app.util.setInvisibleOrVisible
import app.util.setVisible
import app.util.setVisibleOrGone
import kotlin.math.abs

class ProductChoiceActivity : BaseActivity<ProductChoicePresenter>(),
    ProductChoiceView {

    /**
     * The first access inflates the layout and also calls setContentView with its root, so
     * whichever code touches binding first installs the view; SYNCHRONIZED makes that happen once.
     */
    private val binding: ActivityProductChoiceBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityProductChoiceBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    // 当前选中的导航条目
    private var currentTab = 0

    /**
     * Filled by getRealMetrics in initActivity before the page callback is registered;
     * onPageScrolled compares the tabs' total width with its widthPixels.
     */
    private val displayMetrics = DisplayMetrics()
    /**
     * Kept in step with the search field by afterTextChanged, so the editor action reads it
     * instead of the field.
     */
    var searchText: String = ""

    // 是否正在搜索
    var isSearching = false
    /**
     * Index 0 must be FragmentProductChoice and index 1 FragmentPrivacyChoice, because
     * updateProduct, updatePrivacy and the connection listener cast by those fixed indexes. Being
     * lateinit, any of them called before initActivity throws.
     */
    private lateinit var childFragments: List<Fragment>

    /**
     * 隐藏搜索框
     */
    private fun hideSearchBar() {

        // 隐藏输入法键盘
        CommonUtils.hideInputMethod(mContext, binding.etSearchPrj)

        // Starts from the current constraints and drops only the start link that showSearchBar
        // added, so the search box animates back.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.clSearch)
        constraintSet.clear(binding.searchBox.id, ConstraintSet.START)

        // 启动过渡动画
        TransitionManager.beginDelayedTransition(binding.clSearch)
        constraintSet.applyTo(binding.clSearch)

        // 等待动画结束重置数据
        val handler = Handler()
        // The 300 ms delay lets the transition finish before the field is cleared and the
        // container hidden. Clearing the text fires afterTextChanged, which empties searchText and
        // hides the clear button. removeCallbacksAndMessages(null) only affects this new handler's
        // own queue.
        handler.postDelayed({
            // 清除文本框内容
            binding.etSearchPrj.setText("")
            // 隐藏搜索容器，显示标题容器
            binding.clSearch.setGone()
            binding.titleBar.setVisible()
            // 清空消息队列
            handler.removeCallbacksAndMessages(null)
        }, 300)
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {

        binding.apply {

            // 添加输入过滤器
            etSearchPrj.addInputFilters(createRejectNonMatchingFilter("^[\\u4E00-\\u9FA5A-Za-z0-9\\- .+]+$"))

            etSearchPrj.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    searchText = editable.toString()
                    // 搜索框不为空，显示清除按钮
                    imgBtnSearchClear.setVisibleOrGone(searchText.isNotEmpty())
                }
            })

            // Only the search action is handled; with empty text it just hides the keyboard.
            // Returning false leaves the event to the default handling as well.
            etSearchPrj.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchText.isNotEmpty()) {
                        presenter.search(searchText)
                    }
                    CommonUtils.hideInputMethod(mContext, etSearchPrj)
                }

                return@setOnEditorActionListener false
            }

            // 监听页面切换
            viewPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                // Offset from the previous scroll callback, used to move the indicator by the
                // change since then.
                private var lastOffset = 0f
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                    val widthPdt = textTabPdt.measuredWidth.toFloat()
                    val widthPvy = textTabPvy.measuredWidth.toFloat()
                    val ivWidth = ivIndicator.measuredWidth.toFloat()
                    val maxWidth = widthPdt + widthPvy
                    // 导航条所需宽度超过屏幕
                    if (maxWidth > displayMetrics.widthPixels) return

                    // Offset 0 means a page has settled, so the indicator is set absolutely. With
                    // tab widths 200 and 200 and an indicator 40 wide, page 0 gives x = 100 - 20 =
                    // 80 and page 1 gives 200 + 100 - 20 = 280.
                    if (positionOffset == 0f) {
                        // 根据选中条目设置下划线位置
                        when (position) {
                            0 -> ivIndicator.x = widthPdt / 2 - ivWidth / 2
                            1 -> ivIndicator.x = widthPdt + widthPvy / 2 - ivWidth / 2
                            else -> ivIndicator.x = maxWidth * 5 / 6 - ivWidth / 2
                        }
                    } else {
                        // A jump above 0.6 means the offset wrapped to a new page, such as 0.95 to
                        // 0.02; resetting lastOffset makes the step zero instead of a large jump.
                        if (abs(lastOffset - positionOffset) > 0.6f) {
                            lastOffset = positionOffset
                        }
                        // Moves by the change in offset times half the total tab width: from 0.2
                        // to 0.3 with total width 400, x grows by 0.1 × 200 = 20.
                        ivIndicator.x -= (lastOffset - positionOffset) * (maxWidth / 2)
                        lastOffset = positionOffset
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Read later by search cancel and the connection listener to pick the active
                    // page.
                    currentTab = position

                    // 切换字体
                    textTabPdt.apply {
                        // The selected tab gets colorText, 16sp and bold; the other gets
                        // colorTextGrayDark, 14sp and the default typeface.
                        setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                if (position == 0) R.color.colorText else R.color.colorTextGrayDark
                            )
                        )
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            CommonUtils.sp2px(mContext, if (position == 0) 16f else 14f)
                        )
                        typeface = if (position == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }
                    textTabPvy.apply {
                        setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                if (position == 1) R.color.colorText else R.color.colorTextGrayDark
                            )
                        )
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            CommonUtils.sp2px(mContext, if (position == 1) 16f else 14f)
                        )
                        typeface = if (position == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }
                }
            })

            // 添加控件点击监听
            ViewClickUtils.setClickListenersWithTag(
                arrayOf<View>(
                    btnBack,
                    ivSearchPrj,
                    imgBtnSearchClear,
                    tvSearchCancel,
                    textTabPdt,
                    textTabPvy,
                    btnAdd
                )
            ) { v: View ->

                when (v) {
                   btnBack -> onBackPressedDispatcher.onBackPressed()

                    ivSearchPrj -> {
                        // 显示搜索框
                        isSearching = true
                        showSearchBar()
                        // 弹起输入框
                        CommonUtils.showInputMethod(etSearchPrj)
                    }

                    // Setting empty text also runs afterTextChanged, which hides this button
                    // again.
                    imgBtnSearchClear -> etSearchPrj.setText("")
                    tvSearchCancel -> {

                        // 取消搜索
                        isSearching = false
                        hideSearchBar()
                        // Restores the unfiltered list of the visible page: the product page is
                        // shown the presenter's product list again, the privacy page is reloaded.
                        if (currentTab == 0) {
                            presenter.showProducts(presenter.getProductList())
                        } else {
                            presenter.reloadPrivacyList()
                        }
                    }

                    // Setting currentItem in code still works with user input disabled and fires
                    // onPageSelected.
                    textTabPdt -> viewPage.currentItem = 0
                    textTabPvy -> viewPage.currentItem = 1
                    btnAdd -> {
                        val intent = Intent()
                        // The selected list, seeded from the incoming "plan_dev" extra, goes back
                        // under the same key so the caller reads it the way it sent it.
                        val list = presenter.getSelectedList() as ArrayList<PlanDetailResponse.ProductInfo>
                        intent.putExtra("plan_dev", list)
                        this@ProductChoiceActivity.setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 创建presenter
     */
    override fun createPresenter(): ProductChoicePresenter {
        return ProductChoicePresenter(this)
    }

    /**
     * 获取布局id
     */
    override fun getContentViewResId(): Int {
        return R.layout.activity_product_choice
    }

    /**
     * 初始化界面
     */
    override fun initActivity(bundle: Bundle?) {

        setColor(R.color.colorF6F8FB)

        // 获取参数
        val extras = intent.extras
        if (extras != null) {
            // A missing "plan_dev" extra gives an empty list. loadData runs whether or not the
            // intent carries extras.
            val dataList = extras.getSerializable("plan_dev")?.run {
                this as ArrayList<PlanDetailResponse.ProductInfo>
            } ?: run {
                ArrayList()
            }

            // 添加已经選擇的設備
            presenter.getSelectedList().addAll(dataList)
        }
        presenter.loadData()

        // 添加Fragment内容
        childFragments = listOf(
            FragmentProductChoice(),
            FragmentPrivacyChoice()
        )

        // Real metrics give the full display size that onPageScrolled compares the tab widths
        // with.
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        // 测量view的宽度
        val measureSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST)
        binding.apply {
            arrayOf<View>(textTabPdt, textTabPvy).apply {
                ivIndicator.measure(measureSpec, measureSpec)
                forEach {
                    it.measure(measureSpec, measureSpec)
                }
            }
        }

        // 添加Fragment到ViewPage
       ViewClickUtils.setupFragments(binding.viewPage, supportFragmentManager, lifecycle, childFragments)
        // 禁用滑动
        binding.viewPage.isUserInputEnabled = false

        // 添加监听器
        setupListeners()
    }

    /** The presenter, for the two product pages. */
    fun choicePresenter(): ProductChoicePresenter = presenter

    /**
     * Product display is left to the fragments, so this view callback does nothing here.
     */
    override fun showProducts(data: List<ProductInfo>) {
        //不需要处理
    }

    /**
     * 显示搜索条
     */
    private fun showSearchBar() {

        // 展示搜索框，隐藏标题
        binding.apply {
            clSearch.setVisible()
            // clSearch was just made visible, so the condition is true for the title bar.
            titleBar.setInvisibleOrVisible(clSearch.visibility == View.VISIBLE)
        }

        // Links the search box start to the parent start with a 12dp margin, the link
        // hideSearchBar later clears.
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            clone(binding.clSearch)

            // 过渡动画
            connect(
                binding.searchBox.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                CommonUtils.dp2px(mContext, 12f)
            )
        }

        // 过渡动画
        TransitionManager.beginDelayedTransition(binding.clSearch)
        constraintSet.applyTo(binding.clSearch)
    }


    /**
     * Routes a refresh for one uuid to the product page by its fixed index.
     */
    override fun updateProduct(uuid: String) {
        (childFragments[0] as FragmentProductChoice).refreshItem(uuid)
    }

    /**
     * Routes a refresh for one uuid to the privacy page by its fixed index.
     */
    override fun updatePrivacy(uuid: String) {
        (childFragments[1] as FragmentPrivacyChoice).refreshItem(uuid)
    }

    override fun onResume() {
        super.onResume()

        // A new listener is installed on each resume only when the service is registered in
        // ServiceStack.
        val className = StatisticsService::class.java.name
        // 查看后台服务是否存在
        if (ServiceStack.findByName(className) != null) {
            // 获取服务
            val statisticsService =
                ServiceStack.findByName(StatisticsService::class.java.name) as StatisticsService

            // 获取在线状态
            statisticsService.setConnectListener(object : ConnectListener {
                override fun onConnectChanged(connected: Boolean) {
                    // currentTab is read when the change arrives, so after a tab switch the state
                    // goes to the page now shown.
                    if (currentTab == 0) {
                        (childFragments[currentTab] as FragmentProductChoice).updateOnlineState(connected)
                    } else {
                        (childFragments[currentTab] as FragmentPrivacyChoice).updateOnlineState(connected)
                    }
                }
            })
        }
    }

    /**
     * Replaces the listener with an empty one instead of clearing it; the as? cast with ?. does
     * nothing when the service is not registered.
     */
    override fun onPause() {
        super.onPause()
        // 解除在线状态监听，onResume时重新设置
        (ServiceStack.findByName(StatisticsService::class.java.name) as? StatisticsService)
            ?.setConnectListener(object : ConnectListener {
                override fun onConnectChanged(connected: Boolean) {}
            })
    }
}
