/*
 * Shows scan results on two tabs, one for successes and one for failures. initActivity reads a
 * RemoteAllResult from "all_data" and gives its successDevs and failedDevs lists to one fragment
 * each. The fragments go into a pager, which is linked to the tab strip. The activity listens for
 * page changes and restyles the tab titles whenever a page is selected. The "into" flag decides
 * where the done button leads, and RemoteAddOkFragment reads it through isInto.
 */
package com.renrorex.ims.activity.cloudscan.lot

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils as CloudScanViewUtils
import com.renrorex.ims.activity.homepage.HomePageActivity
import adapter.SupportPagerAdapter as TabPagerAdapter
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.RemoteAllResult
import app.util.CommonUtils as DeviceIconUtils
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityRemoteAddResultBinding
import kotlin.LazyThreadSafetyMode

class RemoteAddResultActivity : BaseActivity<BasePresenter<*>>(), ViewPager.OnPageChangeListener {

    override fun getLayoutId() = R.layout.activity_remote_add_result

    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityRemoteAddResultBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    private var fragments: ArrayList<Fragment>? = null
    private var titles: Array<String>? = null
    private var allResult: RemoteAllResult? = null

    /**
     * The selected tab gets a 16dp bold title and every other tab gets 14dp regular. The dp values
     * are converted to pixels because setTextSize is called with COMPLEX_UNIT_PX. i must be a
     * valid index into fragments.
     */
    private fun updateTabStyle(i: Int) {
        val fragment = fragments!![i]
        val tagCount = binding.childTab.tabCount
        for (i2 in 0 until tagCount) {
            val tabTitle = binding.childTab.getTitleView(i2)
            if (i2 == i) {
                tabTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DeviceIconUtils.dpToPx(this, 16f).toFloat()
                )
                tabTitle.typeface = Typeface.DEFAULT_BOLD
            } else {
                tabTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DeviceIconUtils.dpToPx(this, 14f).toFloat()
                )
                tabTitle.typeface = Typeface.DEFAULT
            }
        }
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        binding.pageTitle.tvTitle.setText(R.string.scanning_Results)

        intent.extras?.let {
            // The "into" value read here is the one the done button and RemoteAddOkFragment use
            // later.
            allResult = it.getSerializable("all_data") as RemoteAllResult
            into = it.getBoolean("into")
        }

        fragments = ArrayList()
        titles = arrayOf(getString(R.string.common_add_success),
            getString(R.string.common_add_failed))
        // The success list goes to index 0 and the failed list to index 1, matching the order of
        // the titles.
        val fragmentSuccess = RemoteAddOkFragment.newInstance(allResult!!.successDevs)
        val fragmentFailed = RemoteAddFailedFragment.newInstance(allResult!!.failedDevs)
        fragments!!.add(fragmentSuccess)
        fragments!!.add(fragmentFailed)

        binding.viewPager.adapter =
            TabPagerAdapter(supportFragmentManager, fragments!!, titles!!)
        binding.viewPager.addOnPageChangeListener(this)
        // The tab strip builds one tab for each entry in titles, so it has two tabs that line up
        // with the two fragments.
        binding.childTab.setViewPager(binding.viewPager, titles)

        val fragment = fragments!![0]
        // The first tab is styled by hand, because the listener has not been called for the
        // starting page.
        updateTabStyle(0)

        initClickListeners()
    }

    /**
     * This stays false unless the extras carry "into".
     */
    private var into = false
    private fun initClickListeners() {
        CloudScanViewUtils.setOnClickListeners(binding.btnDone, binding.pageTitle.btnBack) {
            when (it.id) {
                R.id.btn_done -> {
                    // Done goes to HomePageActivity when into is true, and to RouterMainActivity
                    // otherwise.
                    toActivity(if (into) HomePageActivity::class.java else RouterMainActivity::class.java)
                }
                R.id.btn_back -> {
                    finish()
                }
            }
        }
    }

    fun isInto() = into

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Every selection, by swipe or by tab, restyles all the titles so that only the current one is
     * bold and larger.
     */
    override fun onPageSelected(position: Int) {
        updateTabStyle(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
