/*
 * Builds the content view for a rule-description dialog, given the Dialog it will sit in. Two
 * strings, devStr and wholeStr, are loaded once and reused: they are highlighted inside the longer
 * tip texts and also appear as the numbered items "1、" and "2、". The dialog also shows the Wi-Fi
 * name taken from the page's own binding. Both the confirm button and the close icon only dismiss
 * the dialog.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.app.Dialog
import android.view.View
import com.renrorex.ims.R
import databinding.ActivityWifiEditBinding
import databinding.DialogWifiRuleBinding
import app.util.highlightPattern
import app.util.highlightTwoPatterns
import app.util.setVisibleOrGone

internal class RuleDescDialogFactory(
    private val activity: WifiEditNewActivity,
    private val binding: ActivityWifiEditBinding
): (Dialog) -> View {
    override operator fun invoke(dialog: Dialog): View{
        val binding = DialogWifiRuleBinding.inflate(activity.layoutInflater)
        binding.apply {
            tvTitle.text = activity.getString(R.string.localized_132858)
            val devStr = activity.getString(R.string.localized_133005)
            val wholeStr = activity.getString(R.string.localized_132860)
            val tip1Str = activity.getString(R.string.localized_132865)
            // The first tip highlights both strings; the later tips highlight only one each, so
            // tvTip marks devStr and tvDevTip4 marks wholeStr.
            tvDevTip1.text = highlightTwoPatterns(
                tip1Str,
                devStr,
                wholeStr,
                activity.mContext
            )
            tvDevTip1.setVisibleOrGone(true)
            tvDevTip2.text = "1、$devStr"
            tvDevTip2.setVisibleOrGone(true)
            tvTip.text = highlightPattern(
                activity.getString(R.string.localized_132866),
                devStr,
                activity.mContext
            )
            tvDevTip3.text = "2、$wholeStr"
            tvDevTip4.text = highlightPattern(
                activity.getString(R.string.localized_132869),
                wholeStr,
                activity.mContext
            )
            tvDevTip3.setVisibleOrGone(true)
            tvDevTip4.setVisibleOrGone(true)

            // The page's own binding, not the dialog binding shadowing it here
            val wifiName =  this@RuleDescDialogFactory.binding.wifiNameInput.etText.toString().let {
                // When the name field is empty, a fixed placeholder string is shown between the 【】
                // brackets instead of an empty pair.
                s-> if(s.isEmpty()) activity.getString(R.string.localized_132864) else s
            }
            tvWifiName.text = "【$wifiName】"
            btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
            // The array holds only ivClose, so adding another view to it gives that view the same
            // dismiss behaviour.
            arrayOf(ivClose).forEach { view ->
                view.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        // Returns the dialog's root view, not the page's root, because the local binding shadows
        // the page binding here.
        return binding.root
    }
}
