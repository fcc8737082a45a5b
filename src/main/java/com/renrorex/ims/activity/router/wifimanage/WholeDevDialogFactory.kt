/*
 * Builds the effect-range chooser with two rows, whole and device. The row's selection state comes
 * from activity.isEffectWhole, and the device row and its children are enabled only when
 * activity.hasWifiDev is true. Tapping the whole row sets isEffectWhole to true, sets the
 * choose-dev field's text and dismisses the dialog. Tapping the device row dismisses the dialog
 * and opens chooseDevLayout with the current selectedDev, but it does not change isEffectWhole
 * here.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import com.renrorex.ims.R
import databinding.DialogEffectRangeBinding

internal class WholeDevDialogFactory(private val activity: WifiEditNewActivity):
    (Dialog) -> View{
    override operator fun invoke(dialog: Dialog):View{
        val binding = DialogEffectRangeBinding.inflate(activity.layoutInflater)

        val rlWhole = binding.rlWhole
        val tvWholeTitle = binding.tvWholeTitle
        val tvWholeTip = binding.tvWholeTip
        val wholeArray = arrayOf(
            tvWholeTitle,
            tvWholeTip
        )
        rlWhole.isSelected = activity.isEffectWhole
        repeat(wholeArray.size) {
            wholeArray[it].isSelected = activity.isEffectWhole
        }
        // cbWhole is left out of wholeArray, so it is only checked here, while cbDev sits in
        // devArray and also gets the selected and enabled states.
        binding.cbWhole.isChecked = activity.isEffectWhole

        val rlDev = binding.rlDev
        val tvDevTitle = binding.tvDevTitle
        val tvDevTip = binding.tvDevTip
        val cbDev = binding.cbDev
        val devArray = arrayOf(
            tvDevTitle,
            tvDevTip,
            cbDev
        )
        rlDev.isSelected = !activity.isEffectWhole
        rlDev.isEnabled = activity.hasWifiDev
        repeat(devArray.size) {
            devArray[it].isSelected = !activity.isEffectWhole
            devArray[it].isEnabled = activity.hasWifiDev
        }
        // The device tip text switches between two strings depending on whether any Wi-Fi device
        // exists.
        tvDevTip.text = activity.getString(if(activity.hasWifiDev) R.string.localized_132863 else R.string.localized_132862)
        // The selected count is filled in only when the device scope is active, showing
        // selectedDev.size.
        if(!activity.isEffectWhole) binding.tvSelectedCount.text = activity.getString(R.string.localized_132861,activity.selectedDev.size)
        cbDev.isChecked = !activity.isEffectWhole

        rlWhole.setOnClickListener {
            activity.isEffectWhole = true
            activity.mBinding.csvChooseDev.setText(activity.getString(R.string.localized_133005))
            dialog.dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        rlDev.setOnClickListener {
            dialog.dismiss()
            activity.chooseDevLayout.setData(activity.selectedDev)
            activity.chooseDevLayout.showList()
            // Switches the window to adjust-pan while the device list is shown.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        return binding.root
    }
}
