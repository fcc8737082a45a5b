package workmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.bridge.workmode.ClientModeActivity
import com.renrorex.ims.network.bean.ManageIp
import com.renrorex.ims.network.bean.WorkModeBody
import com.renrorex.ims.widget.ToastUtils2
import databinding.FragmentClientLanBinding

/**
 * The LAN step of client mode setup: the bridge's address (DHCP or fixed), then a last check of
 * the chosen network before ClientModeActivity saves the mode.
 */
class FragmentClientLan : Fragment() {

    private var binding: FragmentClientLanBinding? = null
    private var manageIp: ManageIp? = null
    private var finalStep = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentClientLanBinding.inflate(inflater, container, false)
        binding = b
        b.rgWanType.setOnCheckedChangeListener { _, _ -> updateViews() }
        b.btnNext.setOnClickListener { onNext() }
        updateViews()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The bridge's current manage address, offered as the fixed address. */
    fun setManageIp(ip: ManageIp?) {
        manageIp = ip
        updateViews()
    }

    /** The final step shows the summary and saves; before it, the address can be edited. */
    fun setFinalStep(isFinal: Boolean) {
        finalStep = isFinal
        updateViews()
    }

    private fun isStatic() = binding?.rbStatic?.isChecked == true

    private fun updateViews() {
        val b = binding ?: return
        manageIp?.let {
            if (b.etIp.text.isNullOrEmpty()) b.etIp.setText(it.ip)
            if (b.etMask.text.isNullOrEmpty()) b.etMask.setText(it.mask)
        }
        b.staticLayout.visibility = if (isStatic()) View.VISIBLE else View.GONE
        listOf(b.rbDhcp, b.rbStatic, b.etIp, b.etMask, b.etGateway).forEach { it.isEnabled = !finalStep }
        val wifi = (activity as? ClientModeActivity)?.wifiInfo
        b.tvSummary.visibility = if (finalStep) View.VISIBLE else View.GONE
        b.tvSummary.text = listOf(wifi?.ssid ?: "--",
            if (isStatic()) b.etIp.text.toString() else getString(R.string.common_dhcp)).joinToString("\n")
        b.btnNext.setText(if (finalStep) R.string.save else R.string.next)
    }

    private fun onNext() {
        val b = binding ?: return
        val host = activity as? ClientModeActivity ?: return
        if (isStatic() && (b.etIp.text.isNullOrBlank() || b.etMask.text.isNullOrBlank())) {
            ToastUtils2.showToast(R.string.add_dev_error_ip_empty)
            return
        }
        if (!finalStep) {
            host.onWifiInfoReceived(host.wifiInfo)
            return
        }
        val wifi = host.wifiInfo ?: return
        val body = WorkModeBody(
            host.sn, WorkModeBody.WorkModeBean(
                wifi.ssid,
                // Work mode 0 is client; the AP screen sends 1.
                0,
                // wan_type 0 takes the address by DHCP, 1 uses the fixed one below.
                if (isStatic()) 1 else 0,
                wifi.mac,
                if (isStatic()) b.etIp.text.toString().trim() else null,
                host.clientPassword,
                wifi.security,
                wifi.encrypt,
                wifi.channel ?: 0,
                if (isStatic()) b.etMask.text.toString().trim() else null,
                if (isStatic()) b.etGateway.text.toString().trim() else null
            )
        )
        host.saveWorkMode(body)
    }
}
