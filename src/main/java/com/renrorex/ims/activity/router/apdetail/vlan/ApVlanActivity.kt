package com.renrorex.ims.activity.router.apdetail.vlan

import android.os.Bundle
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.apvlan.vlansetting.VlanSettingActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter

/**
 * The VLAN setting of one AP: the AP VLAN setting screen with this AP as its only device (extras
 * "sn" and "qvlan" from the AP detail).
 */
class ApVlanActivity : BaseActivity<BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        val bundle = Bundle()
        bundle.putSerializable(ApDetailActivity.EXTRA_KEYS.snKey, arrayListOf(intent.getStringExtra(ApDetailActivity.EXTRA_SN) ?: ""))
        bundle.putInt(ApDetailActivity.EXTRA_KEYS.qvlanKey, intent.getIntExtra(ApDetailActivity.EXTRA_QVLAN, 0))
        toNextActivity(VlanSettingActivity::class.java, bundle)
        finish()
    }
}
