/*
 * Shows the result screen at the end of setup. The key_add extra chooses the success or failure
 * title, icon, texts and button label. The screen also shows the device image, the mode and a
 * detail block with the MAC, SSID, Wi-Fi password and admin password. The back button, the
 * complete button and system back all open RouterMainActivity with a flag telling which result was
 * shown.
 */
package com.renrorex.ims.activity.setup

import android.os.Bundle
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivitySetupDoneBinding
import app.util.CommonUtils
import app.util.setVisibleOrGone

class SetupDoneActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * The first access inflates the layout and sets it as the content view.
     */
    private val binding:ActivitySetupDoneBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySetupDoneBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    private var mode = ""
    private var devType = ""
    /**
     * Decides the success or failure wording and the flag sent onward. When extras exist but
     * key_add is absent, getBoolean returns false.
     */
    private var addMode = true
    private var ssid = ""

    override fun getContentViewResId(): Int = R.layout.activity_setup_done
    override fun createPresenter(): BasePresenter<*>? = null
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_f6f6f7)
        // Filled only when extras exist, otherwise the detail text is empty. It holds four lines:
        // MAC, SSID, password and admin password. A missing string is written as "null".
        val sb = StringBuffer()
        intent.extras?.let {
            addMode = it.getBoolean("key_add")
            mode = it.getString("key_mode") ?: ""
            devType = it.getString("key_dev_type") ?: ""
            ssid = it.getString("key_ssid") ?: ""
            val mac = it.getString("key_mac")
            val pwd = it.getString("key_pwd")
            val adminPwd = it.getString("key_admin")
            sb.append(mac).append('\n')
            sb.append("${getString(R.string.wifi_ssid2_)}: $ssid").append('\n')
            sb.append("${getString(R.string.wifi_pwd_)}: $pwd").append('\n')
            sb.append("${getString(R.string.setup_t2_10_)} $adminPwd")
        }
        binding.titleBar.titleText.text = getString(
            if (addMode) R.string.project_add else R.string.mesh_init
        )
        binding.tvStatus.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (addMode) R.drawable.shape_toast_success else R.drawable.shape_toast_failed,
            0,
            0
        )
        binding.tvStatus.text = getString(if (addMode) R.string.setup_success_done else R.string.setup_failed_done)
        // 使用自定义扩展函数
        binding.groupFailed.setVisibleOrGone(!addMode)

        // This message is formatted with ssid whatever the outcome.
        binding.tvMessage.text = getString(R.string.setup_success_done_info, ssid)
        binding.btnComplete.text =
            getString(if (addMode) R.string.continue_text else R.string.finished)

        // The image is chosen the same way as in SetupActivity, with the local drawable for mode
        // and devType as placeholder and error.
        Glide.with(mContext)
            .load(mApp.getRouterImageUrl(mode))
            .placeholder(CommonUtils.getDeviceImageRes(mode, devType))
            .error(CommonUtils.getDeviceImageRes(mode, devType))
            .into(binding.ivDevice)
        binding.tvMode.text = mode
        binding.tvDetail.text = sb.toString()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val back = binding.titleBar.btnBack
        val btnComplete = binding.btnComplete

        ViewClickUtils.setClickListenersWithTag(back, btnComplete) { v ->
            // 根据传入的 View，判断是否为我们关心的按钮
            if (v == binding.titleBar.btnBack || v == binding.btnComplete) {

                val bundle = Bundle()
                // Exactly one flag is set: AddDevice after success, key_pro_sta otherwise.
                if (addMode) {
                    bundle.putBoolean("AddDevice", true)
                } else {
                    bundle.putBoolean("key_pro_sta", true)
                }
                toNextActivity(RouterMainActivity::class.java, bundle)
            }
        }
    }

    override fun onBackPressed() {
        // System back replays the complete button, so it leads to the same navigation.
        binding.btnComplete.performClick()
    }
}
