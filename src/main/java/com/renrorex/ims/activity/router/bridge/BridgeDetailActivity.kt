/*
 * Shows one bridge from a MaintainBean and keeps that view current. A bean from the "info" extra
 * is shown at once, and each later bean the presenter delivers through showDetail replaces info
 * and currentMode and redraws the screen. The four entry listeners read sn, mac, currentMode, info
 * and support at tap time, so the next screen gets the latest values, or null for anything not
 * loaded yet. Renaming goes from the dialog to presenter.saveRemark, and the result comes back
 * through showBridgeName or showRemarkError.
 */
package com.renrorex.ims.activity.router.bridge

import android.os.Bundle
import android.text.TextUtils
import app.util.WifiUtil
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.bridge.bridgetopo.BridgeTopoPresenter
import com.renrorex.ims.activity.router.bridge.bridgetopo.BridgeTopoView
import com.renrorex.ims.activity.router.bridge.bridgewifi.BridgeWifiActivity
import com.renrorex.ims.activity.router.bridge.ipset.IpSetActivity
import com.renrorex.ims.activity.router.bridge.radioset.BridgeRFActivity
import com.renrorex.ims.activity.router.bridge.workmode.ModeChooseActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.BridgeRemarkBody
import com.renrorex.ims.network.bean.ManageIp
import com.renrorex.ims.network.bean.SupportFunRes
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityBridgeDetailBinding
import network.ApiCallback

/**
 * A CPE bridge: its state and link, the bridge group it belongs to (polled every 2 s while shown),
 * renaming, and the entries to its Wi-Fi, manage IP, radio and work mode settings (the LAN IP they
 * check against is the phone's Wi-Fi gateway). Extras: "info" (the device from the maintain list),
 * or "sn", "key_mac" and "currentMode".
 */
class BridgeDetailActivity : BaseActivity<BridgeTopoPresenter>(), BridgeTopoView {

    /**
     * Set at the start of initActivity, before any other use.
     */
    private lateinit var binding: ActivityBridgeDetailBinding
    /**
     * Null when the screen is opened with separate extras, until the first showDetail.
     */
    private var info: MaintainListResp.MaintainBean? = null
    /**
     * An empty sn means onResume starts no loading at all.
     */
    private var sn = ""
    private var mac = ""
    /**
     * Defaults to 1 when neither info nor the "currentMode" extra supplies a value; showDetail
     * overwrites it.
     */
    private var currentMode = 1
    /**
     * Stays null until getSupportFun2 succeeds, and stays null if it fails, so the radio and work
     * mode screens may receive null.
     */
    private var support: SupportFunRes? = null
    /**
     * Kept across refreshes, so each showDetail redraws the topology with the user's last expand
     * state.
     */
    private var expanded = false

    override fun createPresenter() = BridgeTopoPresenter(this)

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityBridgeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        info = intent.getSerializableExtra("info") as? MaintainListResp.MaintainBean
        // Values from info take precedence over the separate extras for sn, mac and mode.
        sn = info?.sn ?: intent.getStringExtra("sn").orEmpty()
        mac = info?.mac ?: intent.getStringExtra("key_mac").orEmpty()
        currentMode = info?.workMode ?: intent.getIntExtra("currentMode", 1)
        // Draws the passed bean immediately, without waiting for the first load.
        info?.let { showDetail(it) }

        binding.backButton.setOnClickListener { finish() }
        binding.editNameButton.setOnClickListener { showRenameDialog() }
        // Only records the new state; the next showDetail passes it back to bind.
        binding.topoView.setOnExpandClickListener { expanded = it }
        binding.wifiEntry.setOnClickListener {
            toNextActivity(BridgeWifiActivity::class.java, Bundle().apply {
                putString("sn", sn)
                putSerializable("bridgeWifi", info?.wifi)
                // The bridge counts as a group when it has at least one child node.
                putBoolean("isGroup", !info?.child_nodes.isNullOrEmpty())
            })
        }
        binding.ipEntry.setOnClickListener {
            toNextActivity(IpSetActivity::class.java, Bundle().apply {
                putString("sn", sn)
                // The gateway is read at tap time from the current Wi-Fi; when there is none this
                // is an empty string.
                putString("lanIp", WifiUtil.getGatewayIp().orEmpty())
                // Built from info's manage IP and mask; both are null while info is null.
                putSerializable("manageIp", ManageIp(info?.manageIp, info?.manageMask))
            })
        }
        binding.radioEntry.setOnClickListener {
            toNextActivity(BridgeRFActivity::class.java, Bundle().apply {
                putString("sn", sn)
                putInt("currentMode", currentMode)
                putSerializable("bridgeRf", info?.radio_rule)
                putSerializable("bridgeSupport", support)
            })
        }
        binding.workModeEntry.setOnClickListener {
            toNextActivity(ModeChooseActivity::class.java, Bundle().apply {
                putString("sn", sn)
                putString("key_mac", mac)
                putString("lanIp", WifiUtil.getGatewayIp().orEmpty())
                putInt("currentMode", currentMode)
                putSerializable("manageIp", ManageIp(info?.manageIp, info?.manageMask))
                putSerializable("bridgeRf", info?.radio_rule)
                putSerializable("bridgeSupport", support)
            })
        }
        // Fetched once per creation of the screen; a failure leaves support null without any
        // message.
        RequestManager.getInstance().getSupportFun2(sn, object : ApiCallback<SupportFunRes?>() {
            override fun onSuccess(res: SupportFunRes?) {
                support = res
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    override fun onResume() {
        // The reload on the next line also runs on the first resume after initActivity.
        super.onResume()
        // The presenter stops polling when paused; each return starts it again.
        if (sn.isNotEmpty()) presenter.loadDetail(sn, 0)
    }

    private fun showRenameDialog() {
        val dialog = InputDialog(mContext)
        dialog.setTitleText(getString(R.string.str_modify_bridge_name))
        // Prefills the input with the name currently on screen.
        dialog.setInputContent(getString(R.string.str_bridge_remark), binding.nameText.text.toString(), emptyArray())
        dialog.setOnYesClickListener { name ->
            if (TextUtils.isEmpty(name)) {
                dialog.showInputError()
                return@setOnYesClickListener
            }
            // The dialog closes before the request, and the outcome shows as a toast.
            dialog.dismiss()
            presenter.saveRemark(BridgeRemarkBody(sn, name))
        }
        dialog.setOnNoClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun showDetail(maintain: MaintainListResp.MaintainBean?) {
        // A null bean leaves the current display and fields unchanged.
        val bean = maintain ?: return
        info = bean
        currentMode = bean.workMode
        // An empty bridge_name counts as missing, so the device name is shown instead.
        binding.nameText.text = bean.bridge_name?.takeIf { it.isNotEmpty() } ?: bean.devName
        binding.modelText.text = bean.mode
        // Only status 1 shows online; every other value shows offline.
        binding.statusText.setText(if (bean.status == 1) R.string.common_online else R.string.common_offline)
        binding.macText.text = bean.mac
        binding.ipText.text = bean.manageIp
        binding.wifiText.text = bean.bridge_wifi
        val link = bean.bridge_detail
        // Without link details all four link fields show "--".
        binding.distanceText.text = if (link == null) "--" else "${link.distance} m"
        binding.signalText.text = if (link == null) "--" else "${link.signal} dBm"
        binding.channelText.text = if (link == null) "--" else "${link.channel} / ${link.bandwidth} MHz"
        // Each rate falls back to "--" on its own. For example, tx 300 and a null rx show "300 /
        // --".
        binding.rateText.text = if (link == null) "--" else "${link.tx_rate ?: "--"} / ${link.rx_rate ?: "--"}"
        binding.topoView.bind(bean, !bean.child_nodes.isNullOrEmpty(), expanded, mac, true)
    }

    /**
     * Load errors are ignored; the last shown data stays on screen.
     */
    override fun showDetailError(errorCode: Int) {
    }

    override fun showBridgeName(bridgeName: String?) {
        // Shows the name the presenter returns, not the text typed in the dialog.
        binding.nameText.text = bridgeName
        ToastUtils2.showInfo(R.string.save_success)
    }

    override fun showRemarkError(errorCode: Int) {
        ToastUtils2.showError(R.string.save_failed)
    }
}
