/*
 * Ties the batch dialog's confirm button and clear icon to the password field's content.
 */
package com.renrorex.ims.activity.router.devicepwd

import android.text.Editable
import android.text.TextWatcher
import databinding.BatchDialogBinding
import app.util.setVisibleOrGone

class PasswordLengthWatcher(
    private val dialogBinding: BatchDialogBinding
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // 根据密码长度更新 UI 状态
        dialogBinding.imageClear.setVisibleOrGone(s.toString().isNotEmpty())
        // For example, 7 characters disables confirm and 8 enables it. The clear icon shows for
        // any non-empty text.
        dialogBinding.btnConfirm.isEnabled = s.toString().length >= 8 // 密码长度至少 8 位
    }
}
