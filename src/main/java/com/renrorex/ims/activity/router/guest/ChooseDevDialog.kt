/*
 * Builds the content of the guest-range chooser from the dialog it will live in; each option
 * dismisses that dialog first.
 */
package com.renrorex.ims.activity.router.guest

import android.app.Dialog
import android.view.View
import com.renrorex.ims.R
import databinding.ActivityGuestBinding
import databinding.GuestRangeDialogBinding

/** Bottom sheet for the guest network's range: all devices, or a choice from the device list. */
class ChooseDevDialog(
    private val activity: GuestNetworkActivity,
    private val binding: ActivityGuestBinding
) : (Dialog) -> View {
    override fun invoke(dialog: Dialog): View = GuestRangeDialogBinding.inflate(activity.layoutInflater).apply {
        tvWhole.setOnClickListener {
            dialog.dismiss()
            // Picking the whole range sets the page's flag and its label. Picking part of it only
            // opens the device list and leaves the flag alone.
            activity.allDevMode = true
            binding.tvChooseDev.text = activity.getString(R.string.effect_range_whole)
        }
        tvPart.setOnClickListener {
            dialog.dismiss()
            activity.chooseDevLayout.showList()
        }
        tvCancel.setOnClickListener { dialog.dismiss() }
    }.root
}
