/*
 * Shows a confirmation screen for switching the bridge's work mode and then opens
 * ClientModeActivity or ApModeActivity. initActivity reads the device details from the intent and
 * chooses the client or AP layout from "currentMode". It enables Next only while the matching
 * checkbox is ticked. It then forwards the details the chosen screen needs. While it lives, a
 * static reference lets getCurrent return the instance.
 */
package com.renrorex.ims.activity.router.bridge.workmode

import android.os.Bundle
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ManageIp
import com.renrorex.ims.network.bean.RfRule
import com.renrorex.ims.network.bean.SupportFunRes
import databinding.ModeChooseBinding

class ModeChooseActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var mBinding: ModeChooseBinding
    private var manageIp: ManageIp? = null
    private var rfRule: RfRule? = null
    private var supportFun: SupportFunRes? = null
    private var sn: String = ""
    private var key_mac: String = ""
    private var lanIp: String = ""
    private var isClientMode: Boolean = true //是否是工作模式,true-客户端,false-AP

    companion object {
        /**
         * Set in initActivity and cleared in onDestroy, so other screens can reach the live
         * instance through getCurrent.
         */
        private var current: ModeChooseActivity? = null

        //获得当前的Activity
        fun getCurrent(): ModeChooseActivity? {
            return current
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.mode_choose
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onDestroy() {
        // The identity check stops an older instance being destroyed from clearing a newer one
        // that has registered since.
        if (current === this) {
            current = null
        }
        super.onDestroy()
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bg)
        mBinding = ModeChooseBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // A missing extra becomes the text "null", not an empty string, because toString is called
        // on the nullable result.
        sn = intent.getStringExtra("sn").toString()
        key_mac = intent.getStringExtra("key_mac").toString()
        // An absent extra gives null; these objects are only forwarded to the next screen.
        manageIp = intent.getSerializableExtra("manageIp") as ManageIp?
        rfRule = intent.getSerializableExtra("bridgeRf") as RfRule?
        lanIp = intent.getStringExtra("lanIp").toString()
        supportFun = intent.getSerializableExtra("bridgeSupport") as SupportFunRes?
        isClientMode = intent.getIntExtra("currentMode",1) == 1
        current = this
        mBinding.titleBar.apply {
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            tvTitle.text = getString(R.string.menu_work_mode_title)
        }
        if (isClientMode){
            mBinding.apply {
                clientModeView.visibility = View.VISIBLE
                apModeView.visibility = View.GONE
                apModeDivider.visibility = View.GONE
                apModeTipView.visibility = View.GONE
                layoutApConfirm.visibility = View.GONE
                cbClientConfirm.visibility = View.VISIBLE
                tvClientTip.text = getString(R.string.strNeedDisconnect,getString(R.string.client_mode))
                // Next follows the checkbox state, and tapping the surrounding row goes through
                // performClick so this same listener runs.
                cbClientConfirm.setOnClickListener {
                    btnNext.isEnabled = cbClientConfirm.isChecked }
                layoutClientConfirm.setOnClickListener {
                    cbClientConfirm.performClick()
                }
            }
        }else{
            mBinding.apply {
                // Only this branch hides clientExtraView; the client branch leaves it as the
                // layout sets it.
                clientExtraView.visibility = View.GONE
                clientModeView.visibility = View.GONE
                apModeView.visibility = View.VISIBLE
                apModeDivider.visibility = View.VISIBLE
                apModeTipView.visibility = View.VISIBLE
                layoutApConfirm.visibility = View.VISIBLE
                cbClientConfirm.visibility = View.GONE
                tvClientTip.text = getString(R.string.client_mode)
                tvApTip.text = getString(R.string.strNeedDisconnect,getString(R.string.router_ap_mode_title))
                cbApConfirm.setOnClickListener {
                    btnNext.isEnabled = cbApConfirm.isChecked
                }
                layoutApConfirm.setOnClickListener {
                    cbApConfirm.performClick()
                }
            }
        }
        mBinding.btnNext.setOnClickListener {
            // sn is always passed. Client mode adds manageIp, key_mac and lanIp; AP mode adds
            // key_mac, bridgeRf and bridgeSupport.
            val bundle = Bundle().apply { putString("sn", sn) }
            if (isClientMode){
                bundle.apply {
                    putSerializable("manageIp",manageIp)
                    putString("key_mac", key_mac)
                    putString("lanIp", lanIp)
                }
                toNextActivity(ClientModeActivity::class.java, bundle)
            }else{
                bundle.apply {
                    putString("key_mac", key_mac)
                    putSerializable("bridgeRf", rfRule)
                    putSerializable("bridgeSupport", supportFun)
                }
                toNextActivity(ApModeActivity::class.java, bundle)
            }
        }
    }
}
