package com.renrorex.ims.activity.router.guest

import android.app.Dialog
import android.view.View
import com.renrorex.ims.R
import databinding.GuestTimerDialogBinding

/** Bottom sheet that shows the guest network's schedule as stored in its config. */
class GuestTimerDialog(private val activity: GuestNetworkActivity) : (Dialog) -> View {
    override fun invoke(dialog: Dialog): View = GuestTimerDialogBinding.inflate(activity.layoutInflater).apply {
        val timer = activity.wirelessInfo.timer
        tvTimer.text = if (timer.isNullOrEmpty() || timer == "[]") activity.getString(R.string.guest_timer_none) else timer
        tvClose.setOnClickListener { dialog.dismiss() }
    }.root
}
