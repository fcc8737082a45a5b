/*
 * Handles clicks on the detail panels of the monitor detail screen, again matching the clicked
 * view by identity. Most branches either open an activity dialog or start another screen through
 * toNextActivity with a Bundle that carries the device sn, often after logging a viewModel
 * tracking event. The port actions read activity.selectedPorts, whose entries are converted with
 * toInt into indices into activity.portList.
 */
package com.renrorex.ims.activity.monitor

import android.os.Bundle
import android.view.View
import databinding.ActivityMonitorDetailBinding
import app.util.showCustomDialog
import com.renrorex.ims.activity.monitor.corridor.NVRCorridorActivity
import com.renrorex.ims.activity.monitor.disk.DiskFormatActivity
import com.renrorex.ims.activity.monitor.ipset.IPSetActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.network.bean.PoeReboot
import java.io.Serializable

internal class DetailClickListener(
    private val binding: ActivityMonitorDetailBinding,
    private val activity: MonitorDetailActivity
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        when (v) {
            binding.btnEdit -> activity.showNameInputDialog()

            binding.tvDiagram -> {
                val dialog = showCustomDialog(activity, TipDialogFactory(activity))
                dialog.show()
            }

            binding.btnPortSet -> {
                // Only the first selected port is edited, so this needs at least one selected
                // port; an empty list throws IndexOutOfBoundsException.
                val p = activity.portList[activity.selectedPorts[0].toInt()]
                // The dialog is prefilled with the port's mark, or with its name when the mark is
                // empty.
                activity.showInputDialogForPort(p.port_id, p.mark.ifEmpty { p.name })
            }

            binding.btnPortReboot -> {
                // Collects the name of every selected port into one PoeReboot request for this
                // device's sn.
                val ports = activity.selectedPorts.map {
                    activity.portList[it.toInt()].name
                }
                val reboot = PoeReboot(ports, activity.sn)
                activity.showRebootDialog(reboot)
            }

            binding.textFormat -> {
                activity.viewModel.trackEvent("nvr_storage")
                val bundle = Bundle().apply {
                    putString("sn", activity.sn)
                    // The cast needs diskList's runtime type to implement Serializable; otherwise
                    // it throws ClassCastException.
                    putSerializable("disk_data", activity.diskList as Serializable)
                }
                activity.toNextActivity(DiskFormatActivity::class.java, bundle)
            }

            binding.btnToken -> activity.showTokenDialog()

            binding.textRoadDetail -> {
                activity.viewModel.trackEvent("nvr_camera")
                val bundle = Bundle().apply { putString("sn", activity.sn) }
                activity.toNextActivity(NVRCorridorActivity::class.java, bundle)
            }

            binding.labelLanIp -> {
                activity.viewModel.trackEvent("nvr_lan")
                val bundle = Bundle().apply {
                    // This branch keys its extras with ApDetailActivity's constants instead of the
                    // literal "sn" used in the other branches.
                    putString(ApDetailActivity.EXTRA_KEYS.snKey, activity.sn)
                    putString(ApDetailActivity.EXTRA_KEYS.ipKey, activity.manageIp)
                }
                activity.toNextActivity(IPSetActivity::class.java, bundle)
            }

            // Both the reboot button and the rule text open the same schedule dialog.
            binding.btnReboot, binding.textRebootRule -> activity.showScheduleDialog()

            binding.textVideo -> activity.showCalendarDialog()
        }
    }
}
