/*
 * Shows a screen of push notification toggles, fills them from a server fetch and sends the whole
 * set back whenever a toggle is tapped. initActivity inflates the binding, hides the switchAp row
 * when the IS_MESH extra is true, gives every toggle the same save listener, then calls
 * loadPushSettings. loadPushSettings maps each 0/1 field of push_set onto a toggle, while
 * saveSettings reads every toggle back into a map of 0/1 values that postPushSettings sends. No
 * separate copy of the settings is kept: the toggles themselves hold the state, so each save sends
 * the current value of all of them, not only the one changed.
 */
package com.renrorex.ims.activity.newmessage

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.project.MessagePushBean
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.PushSetBinding
import network.ApiCallback
import java.util.HashMap

class PushSetActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: PushSetBinding
    private var titleView: TextView? = null
    /**
     * Read once from the IS_MESH extra in initActivity; it is false when the extra is absent,
     * which leaves switchAp visible.
     */
    private var isMesh = false


    override fun getContentViewResId(): Int {
        return R.layout.push_set
    }

    /**
     * No presenter is created; this screen makes its requests directly through RequestManager.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.title_background)
        // The binding must be inflated and set as the content view before the findViewById calls
        // below, since they look up the header views inside this layout.
        mBinding = PushSetBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        titleView = findViewById(R.id.header_font)
        titleView?.setText(R.string.pushBatchSet)
        isMesh = intent.getBooleanExtra("IS_MESH", false)
        findViewById<ImageButton>(R.id.header_back).setOnClickListener {
            onBackPressed()
        }

        if (isMesh) {
            mBinding.switchAp.visibility = View.GONE
        } else {
            mBinding.switchAp.visibility = View.VISIBLE
        }
        // These 20 toggles plus devNewVersion, which gets its own listener below, make the 21
        // toggles whose values saveSettings sends.
        val switchButtons = listOf(
            mBinding.devSwitchPortChange.getSwitchBtn(),
            mBinding.devOffline.getSwitchBtn(),
            mBinding.devDelete.getSwitchBtn(),
            mBinding.devSwitchLoop.getSwitchBtn(),
            mBinding.devSwitchPortFlowHigh.getSwitchBtn(),
            mBinding.devSwitchPrivateRouting.getSwitchBtn(),
            mBinding.devSwitchPortSlowDown.getSwitchBtn(),
            mBinding.devPortDisconnect.getSwitchBtn(),
            mBinding.cpeHighCpu.getSwitchBtn(),
            mBinding.cpeNormalCpu.getSwitchBtn(),
            mBinding.cpeHighMemory.getSwitchBtn(),
            mBinding.cpeNormalMemory.getSwitchBtn(),
            mBinding.cpeAbnormalReboot.getSwitchBtn(),
            mBinding.cpeRadioReboot.getSwitchBtn(),
            mBinding.cpeNormalLinkQuality.getSwitchBtn(),
            mBinding.cpeNormalLinkHanding.getSwitchBtn(),
            mBinding.cpeAbnormalLinkQuality.getSwitchBtn(),
            mBinding.cpeAbnormalLinkHanding.getSwitchBtn(),
            mBinding.cpeAbnormalDown.getSwitchBtn(),
            mBinding.switchPortRateChangeAbnormal.getSwitchBtn()
        )

        mBinding.devNewVersion.getSwitchBtn().setOnClickListener {
            saveSettings()
        }
        // Every toggle shares one handler, so tapping any single toggle re-sends all 21 values.
        for (i: Int in switchButtons.indices) {
            switchButtons[i].setOnClickListener {
                saveSettings()
            }
        }

        // Runs after the listeners are attached; until the response arrives, the toggles show
        // their layout states.
        loadPushSettings()
    }

    private fun loadPushSettings() {
        RequestManager.getInstance().getMessagePush2(object : ApiCallback<MessagePushBean?>() {
            override fun onSuccess(baseResponse: MessagePushBean?) {
                // With a null response, every toggle keeps its layout state.
                if (baseResponse == null) {
                    return
                }
                //0关闭 1开启
                mBinding.devNewVersion.setChecked(baseResponse.push_set.dev_new_version == 1)
                // Only exactly 1 turns a toggle on; 0, 2 or any other value shows it as off, and a
                // later save writes that toggle back as 0.
                mBinding.devDelete.setChecked(baseResponse.push_set.dev_delete == 1)
                mBinding.devOffline.setChecked(baseResponse.push_set.dev_offline == 1)
                mBinding.devSwitchPortChange.setChecked(baseResponse.push_set.dev_switch_port_change == 1)
                mBinding.devSwitchLoop.setChecked(baseResponse.push_set.dev_switch_loop == 1)
                mBinding.devSwitchPortFlowHigh.setChecked(baseResponse.push_set.dev_switch_port_flow_high == 1)
                mBinding.devSwitchPrivateRouting.setChecked(baseResponse.push_set.dev_switch_private_routing == 1)
                mBinding.devSwitchPortSlowDown.setChecked(baseResponse.push_set.dev_switch_port_slow_down == 1)
                mBinding.devPortDisconnect.setChecked(baseResponse.push_set.dev_port_disconnect == 1)
                mBinding.cpeHighCpu.setChecked(baseResponse.push_set.cpe_high_cpu == 1)
                mBinding.cpeNormalCpu.setChecked(baseResponse.push_set.cpe_normal_cpu == 1)
                mBinding.cpeHighMemory.setChecked(baseResponse.push_set.cpe_high_memory == 1)
                mBinding.cpeNormalMemory.setChecked(baseResponse.push_set.cpe_normal_memory == 1)
                mBinding.cpeAbnormalLinkQuality.setChecked(baseResponse.push_set.cpe_abnormal_link_quality == 1)
                mBinding.cpeNormalLinkQuality.setChecked(baseResponse.push_set.cpe_normal_link_quality == 1)
                mBinding.cpeNormalLinkHanding.setChecked(baseResponse.push_set.cpe_normal_link_handing == 1)
                mBinding.cpeAbnormalLinkHanding.setChecked(baseResponse.push_set.cpe_abnormal_link_handing == 1)
                mBinding.cpeAbnormalReboot.setChecked(baseResponse.push_set.cpe_abnormal_reboot == 1)
                mBinding.cpeRadioReboot.setChecked(baseResponse.push_set.cpe_radio_reboot == 1)
                mBinding.cpeAbnormalDown.setChecked(baseResponse.push_set.cpe_abnormal_down == 1)

                // This toggle is filled the same way as the ones above, with 1 meaning on.
                mBinding.switchPortRateChangeAbnormal.setChecked(baseResponse.push_set.switch_port_rate_change_abnormal == 1)
            }

            // A failed fetch is ignored, so the toggles stay at their layout states, and any tap
            // afterwards sends those states for every key.
            override fun onFailure(code: Int) {
            }
        })
    }

    /**
     * Each key matches the push_set field read in loadPushSettings, so loading and then saving
     * sends the same 0/1 values back. For example, a checked devOffline becomes "dev_offline" = 1
     * and an unchecked one becomes 0.
     */
    private fun saveSettings() {
        val hashMap = HashMap<String, Any>()
        hashMap["dev_new_version"] = if (mBinding.devNewVersion.isChecked()) 1 else 0
        hashMap["dev_offline"] = if (mBinding.devOffline.isChecked()) 1 else 0
        hashMap["dev_delete"] = if (mBinding.devDelete.isChecked()) 1 else 0
        hashMap["dev_switch_port_change"] = if (mBinding.devSwitchPortChange.isChecked()) 1 else 0
        hashMap["dev_switch_port_flow_high"] = if (mBinding.devSwitchPortFlowHigh.isChecked()) 1 else 0
        hashMap["dev_switch_loop"] = if (mBinding.devSwitchLoop.isChecked()) 1 else 0
        hashMap["dev_switch_private_routing"] = if (mBinding.devSwitchPrivateRouting.isChecked()) 1 else 0
        hashMap["dev_switch_port_slow_down"] = if (mBinding.devSwitchPortSlowDown.isChecked()) 1 else 0
        hashMap["dev_port_disconnect"] = if (mBinding.devPortDisconnect.isChecked()) 1 else 0
        hashMap["cpe_high_cpu"] = if (mBinding.cpeHighCpu.isChecked()) 1 else 0
        hashMap["cpe_normal_cpu"] = if (mBinding.cpeNormalCpu.isChecked()) 1 else 0
        hashMap["cpe_high_memory"] = if (mBinding.cpeHighMemory.isChecked()) 1 else 0
        hashMap["cpe_normal_memory"] = if (mBinding.cpeNormalMemory.isChecked()) 1 else 0
        hashMap["cpe_abnormal_reboot"] = if (mBinding.cpeAbnormalReboot.isChecked()) 1 else 0
        hashMap["cpe_radio_reboot"] = if (mBinding.cpeRadioReboot.isChecked()) 1 else 0
        hashMap["cpe_normal_link_quality"] = if (mBinding.cpeNormalLinkQuality.isChecked()) 1 else 0
        hashMap["cpe_normal_link_handing"] = if (mBinding.cpeNormalLinkHanding.isChecked()) 1 else 0
        hashMap["cpe_abnormal_link_quality"] = if (mBinding.cpeAbnormalLinkQuality.isChecked()) 1 else 0
        hashMap["cpe_abnormal_link_handing"] = if (mBinding.cpeAbnormalLinkHanding.isChecked()) 1 else 0
        hashMap["cpe_abnormal_down"] = if (mBinding.cpeAbnormalDown.isChecked()) 1 else 0
        hashMap["switch_port_rate_change_abnormal"] = if (mBinding.switchPortRateChangeAbnormal.isChecked()) 1 else 0
        postPushSettings(hashMap)
    }

    /**
     * Sends the map with a new callback each time and does not wait for the result, so rapid taps
     * can put several saves in flight at once.
     */
    private fun postPushSettings(hashMap: HashMap<String, Any>) {

        RequestManager.getInstance()
            .setMessagePush2(
                hashMap,
                PushSetResponseCallback()
            )
    }

    /**
     * Both methods are empty, so the result of a save is neither shown nor applied, and the
     * toggles keep the state the user left even if the server rejects it. The class is nested
     * rather than inner, so it holds no reference to the activity.
     */
    class PushSetResponseCallback internal constructor() : ApiCallback<BaseResponse?>() {
        override fun onSuccess(baseResponse: BaseResponse?) {
        }

        override fun onFailure(code: Int) {
        }
    }
}
