package app.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import com.renrorex.ims.R
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.DialogPlusBuilder
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * Confirmation dialogs. From a content view: a centred DialogPlus dialog; its clicks go to the
 * listener set here, or, when made with an action, tv_confirm closes it and runs the action and
 * tv_cancel closes it. From texts: the widget's title/content/cancel/confirm dialog, where confirm
 * closes it and runs the action and cancel closes it (an empty text keeps the layout's own).
 */
class ConfirmDialog private constructor(context: Context, content: View) {

    private val builder: DialogPlusBuilder = DialogPlus.newDialog(context)
        .setContentHolder(ViewHolder(content))
        .setGravity(Gravity.CENTER)
        .setMargin(CommonUtils.dp2px(context, 32f), 0, CommonUtils.dp2px(context, 32f), 0)

    fun setOnClickListener(listener: OnClickListener) = apply { builder.setOnClickListener(listener) }

    fun setContentHeight(height: Int) = apply { builder.setContentHeight(height) }

    fun setSize(height: Int) = setContentHeight(height)

    fun create(): DialogPlus = builder.create()

    fun build(): DialogPlus = create()

    companion object {
        @JvmStatic
        fun newBuilder(context: Context, content: View) = ConfirmDialog(context, content)

        @JvmStatic
        fun create(context: Context, content: View) = ConfirmDialog(context, content)

        @JvmStatic
        fun create(context: Context, content: View, onConfirm: Runnable) =
            ConfirmDialog(context, content).setOnClickListener { dialog, v ->
                when (v.id) {
                    R.id.tv_confirm -> {
                        dialog.dismiss()
                        onConfirm.run()
                    }
                    R.id.tv_cancel -> dialog.dismiss()
                }
            }

        @JvmStatic
        fun builder(context: Context, content: View, onConfirm: Runnable) = create(context, content, onConfirm)

        @JvmStatic
        fun create(context: Context, content: String, onConfirm: () -> Unit) =
            createConfirmDialog(context, content, "", "", onConfirm)

        @JvmStatic
        fun create(context: Context, title: String, content: String, onConfirm: () -> Unit) =
            createConfirmDialog(context, content, title, "", onConfirm)

        @JvmStatic
        fun createConfirmDialog(context: Context, content: String, title: String, confirmText: String, onConfirm: () -> Unit): Dialog =
            com.renrorex.ims.widget.ConfirmDialog(context, title, content, "", confirmText)
                .setCancelListener { it.dismiss() }
                .setConfirmListener {
                    it.dismiss()
                    onConfirm()
                }

        @JvmStatic
        fun createTipDialog(context: Context, content: String, title: String, onConfirm: () -> Unit) =
            createConfirmDialog(context, content, title, "", onConfirm)
    }
}
