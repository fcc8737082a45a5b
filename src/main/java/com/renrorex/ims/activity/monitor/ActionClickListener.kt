/*
 * Routes clicks on the monitor detail screen's toolbar and tool buttons to MonitorDetailActivity
 * and its viewModel. invoke checks the clicked view against binding views by identity and runs one
 * branch: back, refresh, upgrade, showing or hiding the extra tools, reboot or delete. Reboot and
 * delete first show a non-cancelable confirmation dialog built from the shared
 * dialog_common_custom layout, and only its confirm button starts the device call. After a
 * confirmed reboot, the activity's rebooting flag is set before RebootStatusAction is scheduled,
 * because that action reads the flag when it runs.
 */
package com.renrorex.ims.activity.monitor

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import databinding.ActivityMonitorDetailBinding
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.showDialogForDelay
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

internal class ActionClickListener(
    private val binding: ActivityMonitorDetailBinding,
    private val activity: MonitorDetailActivity
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        // A view that matches no branch falls through with no effect.
        when (v) {
            binding.btnBack -> activity.onBackPressedDispatcher.onBackPressed()

            binding.btnRefresh -> {
                activity.refreshAnimator?.let {
                    // The animator is started only when it is not already running, so repeated
                    // taps do not restart it; a null animator skips this step, but the refresh
                    // still happens.
                    if (!it.isStarted) {
                        activity.refreshAnimator?.start()
                    }
                }
                // The dialog returned by showDialogForDelay is stored on the activity in
                // popupDialog.
                activity.popupDialog = showDialogForDelay(activity.mContext, 2000)
                activity.viewModel.refreshDetail()
            }

            binding.tvUpgrade, binding.btnUpgrade -> {
                // The message dialog is shown before startUpgrade is called, for both the text and
                // the button.
                activity.showCustomConfigMsgDialog(R.string.nvr_synching_msg)
                activity.viewModel.startUpgrade()
            }

            binding.tvMore -> {
                // Shows or hides the extra tools by passing the inverse of the current moreShown
                // state.
                activity.setMore(!activity.moreShown)
            }

            binding.tvToolReboot -> {
                val view = LayoutInflater.from(activity.mContext)
                    .inflate(R.layout.dialog_common_custom, null)
                view.findViewById<TextView>(R.id.common_dialog_title).setText(R.string.device_reboot)
                view.findViewById<TextView>(R.id.common_dialog_message)
                    .setText(R.string.wired_router_reboot_consumer)
                view.findViewById<Button>(R.id.common_dialog_confirm).setText(R.string.reboot)
                view.findViewById<Button>(R.id.common_dialog_cancel)
                    .setText(R.string.kScrollTxtStatusCancel)
                // Non-cancelable, so only a tap inside the dialog closes it; the 24 dp side
                // margins are converted to pixels.
                DialogPlus.newDialog(activity.mContext)
                    .setContentHolder(ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(
                        CommonUtils.dp2px(activity.mContext, 24f), 0,
                        CommonUtils.dp2px(activity.mContext, 24f), 0
                    )
                    .setContentBackgroundResource(R.drawable.ic_warn)
                    .setOnClickListener { dialog, dialogV ->
                        if (dialogV.id == R.id.common_dialog_confirm) {
                            // On confirm the dialog is dismissed first, then the event is tracked
                            // and the reboot starts.
                            dialog.dismiss()
                            activity.viewModel.trackEvent("nvr_restart")
                            // This must be set before the delayed RebootStatusAction runs, since
                            // that action updates the UI only while rebooting is true.
                            activity.rebooting = true
                            activity.viewModel.rebootDevice()
                            // The reboot status UI is applied after this delay through the
                            // activity's lifecycleScope, not at once.
                            ViewClickUtils.postDelayed(
                                activity.lifecycleScope,
                                600L,
                                RebootStatusAction(activity, binding)
                            )
                        } else {
                            // Any click in the dialog other than confirm just dismisses it, with
                            // no device call.
                            dialog.dismiss()
                        }
                    }
                    .create()
                    .show()
            }

            binding.tvToolDelete -> {
                val view = LayoutInflater.from(activity.mContext)
                    .inflate(R.layout.dialog_common_custom, null)
                view.findViewById<TextView>(R.id.common_dialog_title).setText(R.string.delete_cloud)
                view.findViewById<TextView>(R.id.common_dialog_message)
                    .setText(R.string.wired_router_delete_msg)
                view.findViewById<Button>(R.id.common_dialog_confirm).setText(R.string.delete)
                view.findViewById<Button>(R.id.common_dialog_cancel).setText(R.string.cancel)
                DialogPlus.newDialog(activity.mContext)
                    .setContentHolder(ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(
                        CommonUtils.dp2px(activity.mContext, 24f), 0,
                        CommonUtils.dp2px(activity.mContext, 24f), 0
                    )
                    .setContentBackgroundResource(R.drawable.ic_warn)
                    .setOnClickListener { dialog, dialogV ->
                        if (dialogV.id == R.id.common_dialog_confirm) {
                            dialog.dismiss()
                            // The request names the current managed project and identifies the
                            // device by the activity's devType and sn, with mesh_id left null.
                            val body = NodeRemoveBody().apply {
                                this.id = AppPreferences.getCurManageProjectId()
                                snBean = NodeRemoveBody.SnListBean().apply {
                                    this.dev_type = activity.devType
                                    this.sn = activity.sn
                                    this.mesh_id = null
                                }
                            }
                            // The deleting message appears before removeDevice is called.
                            activity.showCustomConfigMsgDialog(R.string.wired_router_deleting)
                            activity.viewModel.removeDevice(body)
                        } else {
                            dialog.dismiss()
                        }
                    }
                    .create()
                    .show()
            }
        }
    }
}
