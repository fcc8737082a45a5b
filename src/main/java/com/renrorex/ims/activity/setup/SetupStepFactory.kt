/*
 * Builds the Wi-Fi setup step fragment and defines it. The fragment requires a Wi-Fi name and a
 * password of at least 8 characters, then hands name, password and admin password to the
 * presenter. When the presenter reports success, the router from the host's intent is added to the
 * current managed project. The done screen then opens with the entered values whether or not that
 * add succeeded.
 */
package com.renrorex.ims.activity.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.SetupStepWifiBinding
import network.ApiCallback

/** Makes the pages of the later setup steps. */
object SetupStepFactory {
    /**
     * Exposed as a plain static field so Java callers can reach it.
     */
    @JvmField
    val factory = Factory()

    class Factory {
        /** Step two, the Wi-Fi page; showAllScan is handed on to it. */
        fun create(showAllScan: Boolean): Fragment = SetupWifiFragment().apply {
            arguments = Bundle().apply { putBoolean("show_all_scan", showAllScan) }
        }
    }
}

/**
 * Setup step two: the router's Wi-Fi name and password (and its admin password); on success the
 * router joins the current project (the add request of a LAN add) and the setup-done screen shows
 * the result.
 */
class SetupWifiFragment : BaseMvpFragment<WifiSetupPresenter>(), WifiSetupView {
    private lateinit var mBinding: SetupStepWifiBinding

    override fun getLayoutId(): Int = R.layout.setup_step_wifi

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = SetupStepWifiBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return mBinding.root
    }

    override fun createPresenter(): WifiSetupPresenter = WifiSetupPresenter(this)

    override fun lazyLoad() {
        presenter.notifyGuideShown()
        mBinding.btnDone.setOnClickListener {
            // An empty name, or a password shorter than 8 characters, stops here. A null password
            // counts as length 0, and a 7-character password is refused.
            if (mBinding.etSsid.text.isNullOrEmpty() || (mBinding.etPass.text?.length ?: 0) < 8) {
                ToastUtils2.showError(R.string.wifi_pass_rule)
                return@setOnClickListener
            }
            (activity as SetupActivity).showSavingDialog4()
            // The presenter receives the three values by position: name, password, then admin
            // password.
            presenter.markGuideDone(arrayOf(mBinding.etSsid.text.toString(), mBinding.etPass.text.toString(), mBinding.etAdmin.text.toString()))
        }
    }

    override fun showWifiSettings(ssid: String?, pass: String?) {
        mBinding.etSsid.setText(ssid)
        mBinding.etPass.setText(pass)
    }

    override fun showWifiSubmitResult(success: Boolean) {
        // If the fragment is detached, the result is dropped.
        val host = activity as? SetupActivity ?: return
        // On failure the screen stays open with its fields, so the user can correct them and
        // submit again.
        if (!success) {
            host.dismissConfigDialog()
            host.showConfigErrorDialog()
            return
        }
        // The host must have been started with a RouterBean under key_router; the cast fails
        // otherwise.
        val router = host.intent.getSerializableExtra("key_router") as RouterBean
        // A single serial and product pair is added to the project id held in preferences.
        RequestManager.getInstance().addDeviceToProject2(AppPreferences.getCurManageProjectId(),
            listOf(AddDevToProjectBody.SnModelBean(router.sn, router.product)), object : ApiCallback<BaseResponse>() {
                // Both outcomes end in showDone, and the flag tells the done screen whether the
                // add worked.
                override fun onSuccess(result: BaseResponse) = showDone(true)
                override fun onFailure(code: Int) = showDone(false)
            })
    }

    /** The setup-done screen: the router set up and added, or (added false) not added. */
    private fun showDone(added: Boolean) {
        // If the fragment has detached by the time the add answers, nothing is shown.
        val host = activity as? SetupActivity ?: return
        host.dismissConfigDialog()
        val b = Bundle()
        b.putBoolean("key_add", added)
        b.putString("key_mode", host.routerProduct)
        b.putString("key_dev_type", host.routerType)
        b.putString("key_mac", host.routerMac)
        // The values are read from the fields when the add answers, not when the button was
        // tapped.
        b.putString("key_ssid", mBinding.etSsid.text.toString())
        b.putString("key_pwd", mBinding.etPass.text.toString())
        b.putString("key_admin", mBinding.etAdmin.text.toString())
        host.toNextActivity(SetupDoneActivity::class.java, b)
        // The setup screen is finished so going back does not return to it.
        host.finish()
    }
}
