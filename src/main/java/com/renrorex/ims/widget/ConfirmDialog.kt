/*
 * Shows a centered modal with a title, a message and cancel and confirm buttons, all built from a
 * view binding in the init block. Callers chain setCancelListener and setConfirmListener. A button
 * tap passes the dialog to the matching callback. The click handlers never dismiss the dialog, so
 * a callback that should close it has to call dismiss itself.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrorex.ims.R
import databinding.DeleteCloudDialogBinding
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.setVisibleOrGone

internal class ConfirmDialog(
    private val mContext: Context,
    private val title: String,
    private val contentStr: String,
    private var cancelStr: String,
    private var confirmStr: String,
) : Dialog(mContext, R.style.PopTips) {
    private val binding = DeleteCloudDialogBinding.inflate(layoutInflater)
    private var cancelListener: ((Dialog) -> Unit)? = null
    private var confirmListener: ((Dialog) -> Unit)? = null

    private fun onConfirmClick(dialog: ConfirmDialog, v: View) {
        confirmListener?.invoke(dialog)
    }

    private fun onCancelClick(dialog: ConfirmDialog, v: View) {
        cancelListener?.invoke(dialog)
    }

    init {
        setContentView(binding.root)
        // Touches outside the window do not cancel it.
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // A full-width window combined with the 32dp side margins on the container gives an
            // inset card.
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            it.setGravity(Gravity.CENTER)
        }
        (binding.clContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = CommonUtils.dp2px(mContext, 32f)
            marginEnd = CommonUtils.dp2px(mContext, 32f)
            // Reassigning the params is what makes the margin change take effect.
            binding.clContainer.layoutParams = this
        }
        binding.clContainer.setBackgroundResource(R.drawable.base_shape_gray_radius16)

        // Empty title, cancel or confirm strings keep the text the layout defines.
        if (title.isNotEmpty()) binding.tvTitle.text = title
        binding.tvContent.text = contentStr
        if (cancelStr.isNotEmpty()) binding.tvCancel.text = cancelStr
        if (confirmStr.isNotEmpty()) binding.tvConfirm.text = confirmStr
        binding.tvCancel.setOnClickListener {
            onCancelClick(this, it)
        }
        binding.tvConfirm.setOnClickListener {
            onConfirmClick(this, it)
        }
    }

    /**
     * Highlights span within contentStr in colorPrimary and applies the result to the content
     * view.
     */
    fun setContentSpan(span: String) {
        SpanHighlighter(mContext, color = R.color.colorPrimary)
            .setClickableTargets(contentStr, span)
            .applyTo(binding.tvContent)
    }

    fun setTips(tips: String) {
        // Empty tips hides the tips view.
        binding.tvTips.setVisibleOrGone(tips.isNotEmpty())
        binding.tvTips.text = tips
    }

    /**
     * Returns this for chaining; null removes the callback, so that button then does nothing.
     */
    fun setCancelListener(listener: ((Dialog) -> Unit)?): ConfirmDialog {
        this.cancelListener = listener
        return this
    }

    fun setConfirmListener(listener: ((Dialog) -> Unit)?): ConfirmDialog {
        this.confirmListener = listener
        return this
    }
}
