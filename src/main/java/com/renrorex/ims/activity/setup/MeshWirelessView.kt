/*
 * Setup step fragment for the WAN setting, with three modes: 0 is DHCP, 1 static and 2 PPPoE.
 * selectMode keeps the mode field, the radio group and the visible input block in step. The
 * starting mode comes from the cfg_type argument set by the factory. Saving shows the host's
 * saving dialog and sends one config built from every field. The presenter's connected answer then
 * closes the dialog and starts the host's finish sequence or shows its error dialog.
 */
package com.renrorex.ims.activity.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.setVisibleOrGone
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.WanConfig
import databinding.SetupStepWanBinding

/**
 * Setup step one: the WAN setting. The type the router found (cfgType) is preselected; PPPoE asks for
 * the account, static for the addresses. Saving waits until the router is online, then step two follows.
 */
class MeshWirelessView : BaseMvpFragment<WanSetupPresenter>(), WanSetupView {

    companion object {
        @JvmField
        val factory = Factory()
    }

    class Factory {
        /**
         * The cfg_type put here is read back in lazyLoad.
         */
        fun create(cfgType: Int): Fragment = MeshWirelessView().apply {
            arguments = Bundle().apply { putInt("cfg_type", cfgType) }
        }
    }

    private lateinit var mBinding: SetupStepWanBinding
    private var mode = 0

    override fun getLayoutId(): Int = R.layout.setup_step_wan

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = SetupStepWanBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return mBinding.root
    }

    override fun createPresenter(): WanSetupPresenter = WanSetupPresenter(this)

    override fun lazyLoad() {
        // The value is clamped to a known mode, so 5 becomes 2 and -1 becomes 0. A missing
        // argument gives 0.
        selectMode(arguments?.getInt("cfg_type", 0)?.coerceIn(0, 2) ?: 0)
        // The listener is attached after the first selectMode call, so the preselection does not
        // pass through it.
        mBinding.rgMode.setOnCheckedChangeListener { _, id ->
            selectMode(if (id == R.id.rb_static) 1 else if (id == R.id.rb_pppoe) 2 else 0)
        }
        mBinding.btnNext.setOnClickListener { save() }
    }

    private fun selectMode(m: Int) {
        mode = m
        mBinding.rgMode.check(if (m == 1) R.id.rb_static else if (m == 2) R.id.rb_pppoe else R.id.rb_dhcp)
        mBinding.layoutPppoe.setVisibleOrGone(m == 2)
        mBinding.layoutStatic.setVisibleOrGone(m == 1)
    }

    private fun save() {
        // Every field is sent whatever the mode, so the inputs of a hidden block go along with
        // whatever text they hold.
        val cfg = WanConfig()
        cfg.mode = mode
        cfg.username = mBinding.etUser.text.toString()
        cfg.password = mBinding.etPwd.text.toString()
        cfg.ipaddr = mBinding.etIp.text.toString()
        cfg.netmask = mBinding.etMask.text.toString()
        cfg.gateway = mBinding.etGateway.text.toString()
        cfg.dns = mBinding.etDns.text.toString()
        (activity as SetupActivity).showSavingDialog4()
        presenter.saveWanConfig(mutableListOf(cfg))
    }

    override fun showWanConfig(config: List<WanConfig>?) {
        // A null or empty list leaves the fields as they are. The mode is not changed here.
        val cfg = config?.firstOrNull() ?: return
        mBinding.etUser.setText(cfg.username)
        mBinding.etPwd.setText(cfg.password)
        mBinding.etIp.setText(cfg.ipaddr)
        mBinding.etMask.setText(cfg.netmask)
        mBinding.etGateway.setText(cfg.gateway)
        mBinding.etDns.setText(cfg.dns)
    }

    override fun setNetworkConnected(connected: Boolean) {
        // If the fragment is no longer attached to a SetupActivity, the answer is dropped.
        val host = activity as? SetupActivity ?: return
        host.dismissConfigDialog()
        if (connected) host.startFinishSequence() else host.showConfigErrorDialog()
    }
}
