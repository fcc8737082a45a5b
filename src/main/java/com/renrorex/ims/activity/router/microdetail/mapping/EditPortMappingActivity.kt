/*
 * Form for one port forwarding rule of a device, with a name, an outer port, an inner IP and an
 * inner port. initActivity reads the rule to edit from the intent extras and fills the four
 * fields. save checks them, builds a PortConfig inside a GatewayConfigBody marked INSERT or EDIT,
 * and hands it to SaveMappingPresenter. The presenter answers through onSaveSuccess or
 * onSaveFailed, which close the saving dialog that save opened.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import android.os.Bundle
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.router.GatewayConfigBody
import com.renrorex.ims.network.bean.router.PortConfig
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityEditPortMappingBinding

/**
 * Adds a port mapping of a micro router ("snKey"), or edits entry "portMappingKey" of
 * "allMappingKey" when "editMappingKey" is set: name, outer port, inner IP and inner port.
 */
class EditPortMappingActivity : BaseActivity<SaveMappingPresenter>(), SaveMappingView {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditPortMappingBinding.inflate(layoutInflater) }
    /**
     * The rule being edited, or null when adding; it decides INSERT versus EDIT and supplies the
     * id and the previous values.
     */
    private var old: PortConfig? = null

    override fun createPresenter() = SaveMappingPresenter(this)

    @Suppress("UNCHECKED_CAST")
    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.titleText.setText(R.string.txt_mic_port_mapping)
        binding.titleBar.backButton.setOnClickListener { finish() }
        if (intent.getBooleanExtra("editMappingKey", false)) {
            // getOrNull gives null for the default index -1 or for any index past the list's end,
            // so a bad index or a missing list falls back to adding.
            old = (intent.getSerializableExtra("allMappingKey") as? List<PortConfig>)?.getOrNull(intent.getIntExtra("portMappingKey", -1))
        }
        old?.let {
            binding.etName.setText(it.name)
            binding.etOutPort.setText(it.out_port)
            binding.etInIp.setText(it.in_ip)
            binding.etInPort.setText(it.in_port)
        }
        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        val texts = listOf(binding.etName, binding.etOutPort, binding.etInIp, binding.etInPort).map { it.text.toString().trim() }
        // All four trimmed fields are required; a blank one shows a tip and sends nothing.
        if (texts.any { it.isEmpty() }) {
            ToastUtils2.showTip(R.string.common_empty_tip)
            return
        }
        val config = PortConfig().apply {
            // An edit keeps the rule's id; a new rule goes out with 0.
            conf_id = old?.conf_id ?: 0
            name = texts[0]
            out_port = texts[1]
            in_ip = texts[2]
            in_port = texts[3]
        }
        val body = GatewayConfigBody().apply {
            req = if (old == null) GatewayConfigBody.Option.INSERT else GatewayConfigBody.Option.EDIT
            mode = GatewayConfigBody.CONFIG.PORT
            conf_id = config.conf_id
            sn = intent.getStringExtra("snKey")
            project_id = AppPreferences.getCurManageProjectId()
            // Inside apply, a bare old would name the body's own property, so the activity's field
            // is named explicitly; it stays null when adding.
            old = this@EditPortMappingActivity.old?.let { GatewayConfigBody.Old().apply { port_fwd = it } }
            newBean = GatewayConfigBody.NewBean().apply { port_fwd = config }
        }
        showSavingConfigDialog()
        presenter.save(body)
    }

    override fun onSaveSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.txt_sendSuc)
        finish()
    }

    /**
     * Failure only closes the dialog; the form stays open with what was typed.
     */
    override fun onSaveFailed(code: Int) {
        hideConfigDialog()
    }
}
