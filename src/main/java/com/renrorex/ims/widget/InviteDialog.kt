/*
 * Shows a centered invitation dialog whose message is built from inviter and proName and which
 * ignores taps outside it. Both buttons call CommonUtils.saveString("") and then dismiss, and
 * confirm also runs onReceiver. Every dismissal runs the optional onDismiss through the dialog's
 * dismiss listener.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import databinding.DialogInviteBinding
import app.util.CommonUtils

/**
 * Invite Dialog
 */
class InviteDialog(
    mContext: Context,
    private var inviter: String,
    private var proName: String,
    val onReceiver: () -> Unit,
    private var onDismiss: (() -> Unit)?
) : Dialog(mContext, R.style.AnimBottom) {
    private var context: Context
    private val binding: DialogInviteBinding
    init {
        context = mContext
        binding = DialogInviteBinding.inflate(layoutInflater)
        // Set the dialog layout
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            setLayout(-1, -2)
            setGravity(Gravity.CENTER)
        }
        binding.apply {
            // set the dialog title
            tvTitle.text = context.getString(R.string.arg_invite_title)
            // set the dialog content
            tvContent.text =
                context.getString(R.string.arg_invite_content, inviter, proName)
            btnCancel.text = context.getString(R.string.arg_invite_reject)
            btnConfirm.text = context.getString(R.string.arg_invite_receive)
            bindButtons()
        }
    }

    private fun bindButtons() {
        // Because this is registered on the dialog, onDismiss runs for the button dismissals and
        // for a back-key cancel alike.
        setOnDismissListener {
            onDismiss?.invoke()
        }
        binding.apply {
            // Both buttons share one listener, and the when block tells them apart by comparing
            // the clicked view.
            ViewClickUtils.setClickListenersWithTag(
                btnCancel,
                btnConfirm
            ) {
                when (it) {
                    btnCancel -> {
                        CommonUtils.saveString("")
                        dismiss()
                    }
                    btnConfirm -> {
                        CommonUtils.saveString("")
                        dismiss()
                        onReceiver.invoke()
                    }
                }
            }
        }
    }
}
