package com.renrorex.ims.activity.router.apdetail.wifilist

import android.os.Bundle
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.apdetail.rfset.RFSetActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter

/** The Wi-Fi (radio) settings of one AP: the radio setting screen for the AP's sn. */
class ApWifiSetActivity : BaseActivity<BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        val bundle = Bundle()
        bundle.putString("sn", intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey))
        toNextActivity(RFSetActivity::class.java, bundle)
        finish()
    }
}
