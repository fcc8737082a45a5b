/*
 * Builds a tip dialog that steps through a list of tip keys and ends by saving the Wi-Fi settings.
 * The current step is kept in the caller's shared IntRef, not in the dialog, so a rebuilt dialog
 * resumes at whatever step the ref holds. Both the first render and each step render the text
 * through activity.getTip, reading radioSize again every time. For the keys "encypt_wpa" and
 * "v7tip", cancel is hidden and confirm takes a different label; every other key shows cancel and
 * a "next" label. The tips list must not be empty, and tipIdx must be a valid index, or the first
 * lookup throws.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.app.Dialog
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import databinding.DeleteCloudDialogBinding
import kotlin.jvm.internal.Ref
import app.util.setMarginsPx
import app.util.setVisibleOrGone

internal class TipDialogFactory(
    private val activity: WifiEditNewActivity,
    private val tips: List<String>,
    private val tipIdx: Ref.IntRef,
    private val vlanId: Int,
    private val radioSize: Ref.IntRef
): (Dialog) -> View {
    override operator fun invoke(dialog: Dialog): View {
        val binding = DeleteCloudDialogBinding.inflate(activity.layoutInflater)
        binding.clBg.setBackgroundResource(R.drawable.bg_white_round_12)
        // density * 24 + 0.5 turns 24dp into pixels; at density 2 this gives 48.5. Only the first
        // two margins are set, and the other two are 0.
        binding.clBg.setMarginsPx(
            RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
            RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
            0f,
            0f
        )
        binding.tvTitle.text = activity.getString(R.string.app_tip)
        binding.tvTip.text = activity.getTip(
            tips[tipIdx.element],
            vlanId,radioSize.element
        )
        binding.run {
            btnConfirm.text = if(tips[tipIdx.element]=="encypt_wpa"||tips[tipIdx.element]=="v7tip") {
                activity.getString(R.string.localized_134075)
            }else activity.getString(R.string.app_next)
            btnConfirm.setOnClickListener {
                onTipConfirmClick(tipIdx, tips,activity,dialog, binding,vlanId,radioSize, it)
            }
            btnCancel.setVisibleOrGone(!(tips[tipIdx.element]=="encypt_wpa"||tips[tipIdx.element]=="v7tip"))
            btnCancel.text = activity.getString(R.string.app_cancel)
            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
        }
        return binding.root
    }

    companion object{
        private fun onTipConfirmClick(
            tipIdx: Ref.IntRef,
            tips: List<String>,
            activity: WifiEditNewActivity,
            dialog: Dialog,
            binding: DeleteCloudDialogBinding,
            vlanId: Int,
            radioSize: Ref.IntRef,
            it: View?
        ){
            // Confirm saves only on the last index. With three tips starting at 0, the first two
            // presses show tips 1 and 2, and the third press calls saveWifi and dismisses the
            // dialog.
            if (tipIdx.element == tips.size -1){
                activity.saveWifi()
                dialog.dismiss()
            }else {
                // The ref is advanced before the new key is read, so the text, the cancel
                // visibility and the button label all follow the new step.
                tipIdx.element++
                binding.tvTip.text = activity.getTip(
                    tips[tipIdx.element],
                    vlanId,radioSize.element
                )
                binding.btnCancel.setVisibleOrGone(  !(tips[tipIdx.element]=="encypt_wpa"||tips[tipIdx.element]=="v7tip"))
                binding.btnConfirm.text =  if(tips[tipIdx.element]=="encypt_wpa"||tips[tipIdx.element]=="v7tip") {
                    activity.getString(R.string.localized_134075)
                }else activity.getString(R.string.app_next)
            }
        }
    }
}
