package com.renrorex.ims.activity.router.guest

import android.app.Dialog
import android.view.View
import app.util.toIntOrDefault
import com.renrorex.ims.R
import com.renrorex.ims.widget.ToastUtils2
import databinding.CustomSpeedDialogBinding
import com.orhanobut.dialogplus.DialogPlus

/**
 * Dialog for a custom guest rate limit (Mbps, 1 to 1000 each way). Confirming stores the rates
 * on the page and closes the speed popup too, which redraws the rates.
 */
class CustomSpeedDialog(
    private val activity: GuestNetworkActivity,
    private val speedDialog: DialogPlus
) : (Dialog) -> View {
    override fun invoke(dialog: Dialog): View = CustomSpeedDialogBinding.inflate(activity.layoutInflater).apply {
        if (activity.guestUpRate > 0) etUp.setText(activity.guestUpRate.toString())
        if (activity.guestDownRate > 0) etDown.setText(activity.guestDownRate.toString())
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvConfirm.setOnClickListener {
            val up = etUp.text.toString().trim().toIntOrDefault(0)
            val down = etDown.text.toString().trim().toIntOrDefault(0)
            if (up !in 1..1000 || down !in 1..1000) {
                ToastUtils2.showTip(R.string.guest_speed_range)
                return@setOnClickListener
            }
            activity.guestUpRate = up
            activity.guestDownRate = down
            dialog.dismiss()
            speedDialog.dismiss()
        }
    }.root
}
