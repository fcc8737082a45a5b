/*
 * Shows a centred message dialog with its title, body and button text taken from the constructor.
 * The button press is reported through setOnConfirm or setConfirmAction. The button never
 * dismisses the dialog, so the callback, which receives the dialog, must do that.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import app.util.SpanHighlighter
import com.renrorex.ims.R
import databinding.MessageDialogBinding

class MessageDialog(
    private var mContext: Context,
    // 标题
    private var title: String = "",
    // 内容
    private var contentStr: String = "",
    // 按钮文本
    private var btnStr: String = ""
) : Dialog(mContext, R.style.FiuxAlertDialog) {
    private val binding = MessageDialogBinding.inflate(layoutInflater)


    init {
        setCanceledOnTouchOutside(false)

        setContentView(binding.root)
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // An empty title or button string keeps the layout's own text. The body is always set, so
        // an empty contentStr leaves it blank.
        if (title.isNotEmpty()) {
            binding.titleText.text = title
        }

        binding.textContent.text = contentStr

        if (btnStr.isNotEmpty()) {
            binding.confirmButton.text = btnStr
        }

        binding.confirmButton.setOnClickListener {
            onConfirm?.invoke(this)
        }
    }

    /**
     * Replaces the plain body set in init with contentStr, with ssid and span highlighted.
     */
    fun showSsidContent(ssid: String, span: String) {
        // 获取 content 文本
        val content = this.contentStr
        // 使用 SpanHighlighter 标记 ssid 和 span
        SpanHighlighter(mContext, color = R.color.color_6799ff)
            .setClickableTargets(content, ssid, span)
            .applyTo(binding.textContent)
    }

    /**
     * Its null initialiser runs after init, which is harmless because the click lambda reads it
     * only when the button is pressed.
     */
    private var onConfirm: ((Dialog) -> Unit)? = null

    fun setOnConfirm(onConfirm: ((Dialog) -> Unit)?): MessageDialog {
        this.onConfirm = onConfirm
        return this
    }

    fun setConfirmAction(onConfirm: (Dialog) -> Unit) = setOnConfirm(onConfirm)

}
