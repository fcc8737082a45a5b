/*
 * Switches one or more switch ports on or off in a single request. initActivity gathers port names
 * from a serialized port list or from a single port-name extra, sets the checkbox to the current
 * state and decides whether saving is allowed. save sends all collected ports with status 1 when
 * checked or 2 when not, leaves the other port settings unchanged, and closes the screen on
 * success.
 */
package com.renrorex.ims.activity.router.switchdetail.port

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.SwitchPortBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityPortConfigNewBinding
import network.ApiCallback

/**
 * Turns switch ports on or off. Extras: "keySn" with either "portData" (the selected ports, from
 * the switch page, with "keyDevIsOnline") or "keyPort" (one port, from a message).
 */
class PortConfigNewActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivityPortConfigNewBinding
    private var sn = ""
    /**
     * Port names sent in the request; filled once in initActivity.
     */
    private val ports = ArrayList<String>()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityPortConfigNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }

        sn = intent.getStringExtra("keySn").orEmpty()
        @Suppress("UNCHECKED_CAST")
        val portData = intent.getSerializableExtra("portData") as? List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo>
        if (portData != null) {
            // Keeps only each entry's port name, in list order.
            portData.mapTo(ports) { it.port }
            // Status 2 marks a disabled port.
            binding.portEnableCheck.isChecked = portData.none { it.status == 2 }
        } else {
            intent.getStringExtra("keyPort")?.let { ports.add(it) }
            // A single port from a message starts checked; without "keyPort" the list stays empty
            // and saving is disabled below.
            binding.portEnableCheck.isChecked = true
        }
        binding.portNamesText.text = ports.joinToString(",")
        // Saving needs at least one port and an online device; keyDevIsOnline defaults to true, so
        // the message path, which does not pass it, is allowed.
        binding.saveButton.isEnabled = ports.isNotEmpty() && intent.getBooleanExtra("keyDevIsOnline", true)
        binding.saveButton.setOnClickListener { save() }
    }

    private fun save() {
        val reqData = SwitchPortBody.ReqData()
        // All listed ports get the same status.
        reqData.setPort(ports)
        // "nochange" and -1 leave link, etd mode, default routing and label as they are.
        reqData.setLink_status("nochange")
        // 1 turns the ports on and 2 off, matching the status 2 read in initActivity.
        reqData.setStatus(if (binding.portEnableCheck.isChecked) 1 else 2)
        reqData.setEtd_mode(-1)
        reqData.setDef_router(-1)
        reqData.setPort_label(-1)
        val body = SwitchPortBody()
        // The project id is taken from NetworkHelper's manageMode.
        body.setProject_id(NetworkHelper.getInstance().manageMode)
        body.setSn(sn)
        body.setReq_data(reqData)
        showSavingConfigDialog()
        RequestManager.getInstance().setSwitchPort(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                hideConfigDialog()
                ToastUtils2.showInfo(R.string.save_success)
                // Success closes the screen; on failure it stays open with the choice intact.
                finish()
            }

            override fun onFailure(code: Int) {
                hideConfigDialog()
                ToastUtils2.showError(R.string.save_failed)
            }
        })
    }
}
