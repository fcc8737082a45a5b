package util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.util.ConfirmDialog
import databinding.DialogTipConfirmBinding

/** Small ready-made dialogs. */
object DialogUtils {
    /**
     * A centred tip with an optional title, a message and one button (id btn_dialog_confirm,
     * labelled [confirmText] or "Confirm"); the caller sets the click listener and creates it.
     */
    @JvmStatic
    fun createTipDialog(context: Context, title: String, content: String, confirmText: String): ConfirmDialog {
        val binding = DialogTipConfirmBinding.inflate(LayoutInflater.from(context))
        binding.tvDialogTitle.text = title
        binding.tvDialogTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.tvDialogMessage.text = content
        if (confirmText.isNotEmpty()) binding.btnDialogConfirm.text = confirmText
        return ConfirmDialog.create(context, binding.root)
    }
}
