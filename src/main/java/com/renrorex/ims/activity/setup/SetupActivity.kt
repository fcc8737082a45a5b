/*
 * Runs a paged network-setup guide for one router whose pages cannot be swiped. Step 0 is the
 * WAN-check fragment, and enterStepOne and enterStepTwo append the next page and scroll to it.
 * Router details from the intent fill the header image and texts. A Wi-Fi listener offers to exit
 * when the connection drops. Back navigation walks the step counter down. startFinishSequence
 * chains delayed dialogs on finishScope, which onDestroy cancels.
 */
package com.renrorex.ims.activity.setup

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.CloudPagerAdapter
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.widget.MessageDialog
import com.renrorex.ims.widget.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import databinding.ActivitySetupBinding
import kotlinx.coroutines.CoroutineScope
import log.Logger
import app.util.CommonUtils
import app.util.WifiUtil
import java.util.concurrent.TimeUnit

class SetupActivity : BaseActivity<SetupPresenter>(), SetupView {

    /**
     * The first access to binding inflates the layout and sets it as the content view, which first
     * happens at the title text in initActivity.
     */
    private val binding: ActivitySetupBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySetupBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    var isAddProject = false
        private set
    /**
     * Index of the current guide page: 0 is the WAN check, 1 is added by enterStepOne, 2 by
     * enterStepTwo. Pages are appended in order, so the page index always equals step.
     */
    private var step = 0
    private lateinit var mRouter: RouterBean
    var isAutoMode = true
        private set
    private lateinit var mAdapter: CloudPagerAdapter

    private var routerAddr = ""
    var routerMac = ""
        private set
    var routerProduct = ""
        private set
    var routerType = ""
        private set

    private val fragments = listOf<Fragment>(
        SetupWanFragment()
    )

    /**
     * Read by onBackPressed at step 0. SetupWanFragment sets it to false on every status it
     * reports.
     */
    var canFinish = true

    /**
     * SupervisorJob keeps one failing child from cancelling the others. Cancelling the scope in
     * onDestroy drops any pending delayed work.
     */
    private val finishScope = CoroutineScope(Dispatchers.Main.plus(SupervisorJob()))

    override fun getContentViewResId(): Int = R.layout.activity_setup

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_f6f6f7)
        // With no extras, every field keeps its default. When extras exist, key_is_auto falls back
        // to true and isAddProject falls back to false.
        intent.extras?.let { bundle ->
            isAutoMode = bundle.getBoolean("key_is_auto", true)
            isAddProject = bundle.getBoolean("isAddProject")

            // On API 33 the typed getSerializable overload is used; every other level uses the
            // untyped call and casts the result.
            mRouter = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("key_router", RouterBean::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("key_router") as RouterBean
            }

            routerAddr = mRouter.addr
            routerMac = mRouter.mac
            routerProduct = mRouter.product
            routerType = mRouter.type
        }
        binding.titleBar.titleText.text = getString(R.string.setup_network)

        // The local drawable picked by product and type serves as both placeholder and error
        // image, so it shows while the remote image loads or if the load fails.
        Glide.with(mContext)
            .load(mApp.getRouterImageUrl(routerProduct))
            .placeholder(CommonUtils.getDeviceImageRes(routerProduct, routerType))
            .error(CommonUtils.getDeviceImageRes(routerProduct, routerType))
            .into(binding.routerImage)

        binding.tvProduct.text = routerProduct
        binding.tvMac.text = routerMac

        mAdapter = CloudPagerAdapter(supportFragmentManager, lifecycle, fragments)
        binding.pageContent.setAdapter(mAdapter)
        // With user input off, the page changes only through scrollToPage and setCurrentItem.
        binding.pageContent.isUserInputEnabled = false
        registerListeners()
    }

    private fun registerListeners() {
        WifiUtil.getInstance().register(this)
        // Leaving the device's Wi-Fi aborts the guide
        WifiUtil.getInstance().addListener { isConnected ->
            Logger.info("jdoe ------->guide wifi connected = $isConnected")
            // Any open config dialog is hidden before the exit dialog is shown.
            if (!isConnected) {
                dismissConfigDialog()
                showExitDialog()
            }
        }

        // click
        val back = binding.titleBar.btnBack
        // The title-bar back button goes through onBackPressed, so it follows the same step rules
        // as system back.
        ViewClickUtils.setClickListenersWithTag(back) { v: View ->
            if (v == binding.titleBar.btnBack) {
                onBackPressed()
            }
        }

    }

    fun dismissConfigDialog() {
        hideConfigDialog()
    }

    /**
     * The count guards stop repeated calls from appending duplicate pages. For example, step 1
     * with one page adds a second page, and a second call adds nothing. Either way the pager
     * scrolls to page index step.
     */
    private fun addGuidePage(cfgType: Int = 0, showAllScan: Boolean = true) {
        when (step) {
            1 -> {
                if (mAdapter.getItemCount() < 2) {
                    // cfgType is the WAN status that SetupWanFragment passes in (-1 to 2).
                    val factory = MeshWirelessView.factory
                    mAdapter.addPage(factory.create(cfgType))
                }
            }

            2 -> {
                if (mAdapter.getItemCount() < 3) {
                    mAdapter.addPage(SetupStepFactory.factory.create(showAllScan))
                }
            }
        }
        ViewClickUtils.scrollToPage(binding.pageContent, step, 500)
    }


    override fun createPresenter(): SetupPresenter = SetupPresenter(this)

    /**
     * At step 0, back is forwarded only when canFinish is false; otherwise a toast appears and the
     * screen stays. From step 2, with 3 pages, back gives step 1, leaves 2 pages and shows item 1.
     */
    override fun onBackPressed() {
        when (step) {
            0 -> {
                if (!canFinish) {
                    onBackPressedDispatcher.onBackPressed()
                } else {
                    ToastUtils2.showToast(R.string.goto_finish)
                }
            }

            1 -> {
                onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                // Go back one step and drop the page of the step that is left
                step--
                mAdapter.removeLastPage()
                binding.pageContent.setCurrentItem(step)
            }
        }
    }

    /**
     * Removing the listener and cancelling the scope before super.onDestroy keeps the Wi-Fi
     * callback and delayed steps from reaching a destroyed activity.
     */
    override fun onDestroy() {
        WifiUtil.getInstance().removeListener()
        finishScope.cancel()
        super.onDestroy()
    }

    companion object

    private fun showExitDialog() {
        val title = getString(R.string.cloud_scan_wan_error)
        val btnText = getString(R.string.finished)
        MessageDialog(this, "", title, btnText)
            .setOnConfirm { dialog ->
                dialog.dismiss()
                // Confirming both closes the dialog and ends the guide.
                finish()
            }.show()
    }

    /**
     * After 200 ms a finish dialog shows for 1500 ms. After another 1500 ms step two is entered,
     * about 1700 ms after the call. Both delays run on finishScope.
     */
    fun startFinishSequence() {
        ViewClickUtils.postDelayed(
            finishScope,
            200
        ) {
            showCustomFinishDialog(
                R.string.timeout,
                R.drawable.ic_finish_dialog,
                1500,
                TimeUnit.MILLISECONDS
            )
            ViewClickUtils.postDelayed(
                finishScope,
                1500
            ) {
                enterStepTwo()
            }
        }
    }

    fun showConfigErrorDialog() {
        showCustomConfigMsgDialog(R.string.connect_timeout)
    }

    fun showSavingDialog4() {
        showSavingConfigDialog()
    }

    fun enterStepOne(cfgType: Int) {
        // step must be set first because addGuidePage branches on it.
        step = 1
        addGuidePage(cfgType)
    }

    fun enterStepTwo(showAllScan: Boolean = true) {
        step = 2
        // showAllScan is passed by name, so cfgType keeps its default of 0.
        addGuidePage(showAllScan = showAllScan)
    }
}
