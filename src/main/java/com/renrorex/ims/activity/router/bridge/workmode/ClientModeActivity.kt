/*
 * Runs a step-by-step client-mode setup in which the user picks a signal, confirms Wi-Fi, then
 * configures LAN before the mode is saved. The single step counter decides both the pager page and
 * the tab indicator styles. Fragments move forward by calling onWifiInfoReceived, and goBack or
 * the back key moves back. saveWorkMode hands the body to the presenter, whose callbacks show a
 * load dialog, poll the device and, on success or timeout, close this screen and
 * ModeChooseActivity after two seconds.
 */
package com.renrorex.ims.activity.router.bridge.workmode

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ManageIp
import com.renrorex.ims.network.bean.SearchWifiResp
import com.renrorex.ims.network.bean.WorkModeBody
import com.renrorex.ims.widget.CommonLoadDialog
import databinding.ActivityRouterClientModeBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.CommonUtils
import java.util.concurrent.TimeUnit
import workmode.ClientModePresenter
import workmode.FragmentClientLan
import workmode.FragmentClientWifi
import workmode.WorkModeSimpleView

class ClientModeActivity : BaseActivity<ClientModePresenter>(), WorkModeSimpleView {

    /**
     * Inflated in initActivity, so any method that touches views must not run before it.
     */
    private lateinit var binding: ActivityRouterClientModeBinding
    /**
     * Created in setSuccess; onDeviceOnline and onPollTimeout act only while this dialog is still
     * showing.
     */
    private var loadDialog: CommonLoadDialog? = null
    /**
     * Stays null when the extra is missing; it is handed to the LAN page on the move from step 1
     * to step 2.
     */
    private var manageIp: ManageIp? = null
    /**
     * 流转步骤
     * 0：选择信号
     * 1：WiFi配置
     * 2、3：LAN配置
     */
    private var step: Int = 0
    /**
     * Holds the last value passed to onWifiInfoReceived, null included, so fragments can read the
     * chosen signal.
     */
    var wifiInfo: SearchWifiResp.SearchWifiInfo? = null
        private set
    /**
     * Remembers that the search bar was opened, so updateInputVisibility(true) can restore it on
     * return to step 0.
     */
    private var inputVisible = false
    /**
     * Page order matters: index 0 is the signal list, 1 the Wi-Fi page and 2 the LAN page, and
     * steps 2 and 3 share page 2.
     */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Used as the device id when the presenter polls whether the device is back online.
     */
    var sn = ""
        private set
    var macKey = ""
        private set
    var clientMac = ""
    /** The Wi-Fi password confirmed on the Wi-Fi step. */
    var clientPassword = ""
    var lanIp = ""
        private set


    /**
     * Runs the cancel handler, which hides the keyboard, clears the query and closes the search
     * bar.
     */
    fun clickCancelButton() {
        binding.tvCancel.performClick()
    }

    override fun createPresenter(): ClientModePresenter {
        return ClientModePresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_router_client_mode
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.window_bg)
        binding = ActivityRouterClientModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Calling toString on a missing extra gives the text "null", not an empty string, and the
        // same holds for key_mac and lanIp.
        sn = intent.getStringExtra("sn").toString()
        macKey = intent.getStringExtra("key_mac").toString()
        manageIp = intent.getSerializableExtra("manageIp") as ManageIp?
        lanIp = intent.getStringExtra("lanIp").toString()


        // The search button starts hidden; it is shown only when goBack returns from step 1 to
        // step 0.
        updateInputVisibility(false)
        fragments.add(FragmentClientSignal())
        fragments.add(FragmentClientWifi())
        fragments.add(FragmentClientLan())
        binding.btnBack.setOnClickListener {
            goBack()
        }
        binding.tvTips.text = getString(R.string.search_wireless_signal_tips)
        ViewClickUtils.setupFragmentPager(binding.pagerContent, supportFragmentManager, lifecycle, fragments)
        // Swiping is disabled, so the page changes only through step, which keeps the page and the
        // step counter in sync.
        binding.pagerContent.isUserInputEnabled = false
        binding.btnSearch.setOnClickListener {
            inputVisible = true
            CommonUtils.showKeyboard(binding.etSearch)
            binding.layoutSearch.visibility = View.VISIBLE
        }
        binding.tvCancel.setOnClickListener {
            CommonUtils.hideKeyboard(this)
            binding.etSearch.setText("")
            inputVisible = false
            binding.layoutSearch.visibility = View.GONE
        }
        // Filtering applies only on the signal page; typing on later steps changes nothing.
        binding.etSearch.setTextChangeListener {
            // 搜索信号
            if (step == 0) {
                (fragments[0] as FragmentClientSignal).filterWifiList(binding.etSearch.text.toString())
            }
        }

    }

    /**
     * super is not called, so the system back key never closes the screen directly and goBack
     * chooses between finishing and stepping back.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        goBack()
    }

    /**
     * Moves back one step, for example from 3 to 2 or from 1 to 0, and then redraws the page and
     * tabs; at step 0 it finishes instead.
     */
    fun goBack() {
        CommonUtils.hideKeyboard(this)
        when (step) {
            0 -> {
                finish()
            }

            1 -> {
                step = 0
                updateInputVisibility(true)
            }

            2 -> {
                step = 1
            }

            3 -> {
                step = 2
            }
        }
        // Keeps the page index within 0..fragments.size-1; with three pages a step of 3 maps to
        // page 2.
        binding.pagerContent.currentItem = if (step > fragments.size-1) fragments.size-1 else step
        updateTabStyles(step)
    }

    /**
     * Swaps the saving dialog for a load dialog whose finish listener closes both activities, then
     * starts the presenter's online check for sn.
     */
    override fun setSuccess() {
        hideConfigDialog()
        loadDialog = CommonLoadDialog(mContext).apply {
            setOnFinishListener {
                ModeChooseActivity.getCurrent()?.finish()
                finish()
            }
        }
        loadDialog!!.showLoading(R.string.tips_dialog_title)
        presenter.checkDeviceOnline(sn)

    }

    /**
     * Only the dialog is closed; step and page stay as they were, so the user can try again.
     */
    override fun onSaveError(code: Int) {
        hideConfigDialog()
    }

    /**
     * Does nothing if the dialog has already been dismissed; otherwise it shows success for 2000
     * ms, then closes this activity and ModeChooseActivity.
     */
    override fun onDeviceOnline() {
        if (loadDialog?.isDialogShowing() == true) {
            loadDialog!!.showResult(true, R.string.tips_dialog_success)
            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                loadDialog!!.dismissDialog()
                ModeChooseActivity.getCurrent()?.finish()
                finish()
            }
        }
    }

    override fun onPollTimeout() {
        // runOnUiThread puts the dialog work on the main thread, whichever thread calls this
        // method.
        runOnUiThread {
            if (loadDialog?.isDialogShowing() == true) {
                loadDialog!!.showResult(false, R.string.tips_dialog_fail)
                Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    loadDialog!!.dismissDialog()
                    ModeChooseActivity.getCurrent()?.finish()
                    finish()
                }
            }
        }
    }


    /**
     * Moves forward one step: step 0 to 1 shows the signal on the Wi-Fi page and hides search,
     * step 1 to 2 passes manageIp to the LAN page, and step 2 to 3 only raises the counter.
     */
    fun onWifiInfoReceived(info: SearchWifiResp.SearchWifiInfo?) {
        CommonUtils.hideKeyboard(this)
        wifiInfo = info
        when (step) {
            0 -> {
                step = 1
                (fragments!![1] as FragmentClientWifi).showWifiInfo(info)
                updateInputVisibility(false)
            }

            1 -> {
                step = 2
                (fragments!![2] as FragmentClientLan).setManageIp(manageIp)
            }

            2 -> {
                step = 3
            }
        }
        updateTabStyles(step)
        binding.pagerContent.currentItem = step
    }

    /**
     * Passing false hides both the button and the bar but leaves inputVisible unchanged, so the
     * open state survives the Wi-Fi and LAN steps.
     */
    fun updateInputVisibility(visible: Boolean) {
        binding.btnSearch.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            binding.layoutSearch.visibility = if (inputVisible) View.VISIBLE else View.GONE
        } else {
            binding.layoutSearch.visibility = View.GONE
        }
    }

    /**
     * Each case sets only the views it names and keeps the rest from earlier calls; step 3 hides
     * the LAN indicator row, marks the LAN page as final and leaves the step 2 colours in place.
     */
    private fun updateTabStyles(activeStep: Int) {
        when (activeStep) {
            0 -> {
                // 第0步激活：第0个圆形和线条激活
                binding.ivStep1.setBackgroundResource(R.drawable.shape_round_49a7f6)
                binding.ivStep2.setBackgroundResource(R.drawable.shape_round_bcbbae)

                binding.line1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_bcbbae))
                binding.line2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_bcbbae))

                binding.tvStep1.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.tvStep1.setTypeface(Typeface.DEFAULT)

                binding.tvStep2.setTextColor(ContextCompat.getColor(mContext, R.color.c_999999))
            }

            1 -> {
                // 第0步和第1步激活：第0和第1个圆形和线条激活
                binding.ivStep1.setBackgroundResource(R.drawable.shape_round_49a7f6_check)
                binding.ivStep2.setBackgroundResource(R.drawable.shape_round_49a7f6)
                binding.ivStep3.setBackgroundResource(R.drawable.shape_round_bcbbae)
                binding.lanStepLayout.visibility = View.GONE

                binding.line1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.line2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.line3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_bcbbae))
                binding.line4.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_bcbbae))

                binding.tvStep1.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_gray_w))
                binding.tvStep1.setTypeface(Typeface.DEFAULT_BOLD)

                binding.tvStep2.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.tvStep2.setTypeface(Typeface.DEFAULT)

                binding.tvStep3.setTextColor(ContextCompat.getColor(mContext, R.color.c_999999))
            }

            2 -> {
                // 所有圆形都激活
                binding.lanStepLayout.visibility = View.VISIBLE
                (fragments!![2] as FragmentClientLan).setFinalStep(false)
                binding.ivStep1.setBackgroundResource(R.drawable.shape_round_49a7f6_check)
                binding.ivStep2.setBackgroundResource(R.drawable.shape_round_49a7f6_check)
                binding.ivStep3.setBackgroundResource(R.drawable.shape_round_49a7f6)

                binding.line1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.line2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.line3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))
                binding.line4.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_333333))

                binding.tvStep2.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_gray_w))
                binding.tvStep2.setTypeface(Typeface.DEFAULT_BOLD)

                binding.tvStep3.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333))
            }

            3 -> {
                binding.lanStepLayout.visibility = View.GONE
                (fragments!![2] as FragmentClientLan).setFinalStep(true)
            }
        }
    }


    /**
     * The saving dialog opens before the request is sent; the presenter answers through setSuccess
     * or onSaveError, and both of them close it.
     */
    fun saveWorkMode(body: WorkModeBody) {
        showSavingConfigDialog()
        presenter.setWorkMode(body)
    }

    companion object
}
