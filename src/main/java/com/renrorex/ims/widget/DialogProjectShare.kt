/*
 * Shows a centered dialog that asks for a numeric account to share with, or lets the user share
 * with a friend instead. At construction the login state from ClipboardManager2 decides whether
 * the account group or the groupWx group shows, and a keyboard request is scheduled. Either switch
 * text flips wechatMode, swaps those groups, toggles outside-touch cancelling and shows or hides
 * the keyboard. btnOk checks that the input is not blank, then hides the keyboard, dismisses, and
 * passes the text to ShareListener.onAccountConfirmed. setOnShareListener returns the dialog for
 * chaining, and a missing listener simply skips the callbacks.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import databinding.DialogProjectShareBinding
import share.ClipboardManager2
import app.util.CommonUtils
import app.util.RegexInputFilter
import app.util.setVisibleOrGone

class DialogProjectShare(val mContext: Context) : Dialog(mContext, R.style.CenterDialogStyle) {
    private var shareListener: ShareListener? = null
    private val binding: DialogProjectShareBinding = DialogProjectShareBinding.inflate(layoutInflater)
    /**
     * Flipped by both switch texts; starts false on every new dialog.
     */
    private var wechatMode = false
    private var loggedIn = false

    init {
        setContentView(binding.root)



        // Set up window
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        setCanceledOnTouchOutside(!wechatMode && loggedIn)
        // Login state is read once here and drives the initial visibility of both groups below.
        loggedIn = ClipboardManager2.getInstance(mContext).isLoggedIn

        binding.apply {
            groupAccount.setVisibleOrGone(!loggedIn)
            groupWx.setVisibleOrGone(loggedIn)

            editAccount.apply {
                hint = resources.getString(R.string.login_user_hint) + "（" + resources.getString(R.string.port_setting_ip_hint) + "）"
                // Digits only; the phone filter plus PhoneLengthWatcher, added in bindListeners,
                // further limit what stays in the field.
                inputType = InputType.TYPE_CLASS_NUMBER
                RegexInputFilter.appendFilters(this, CommonUtils.createPhoneFilter())
            }
        }

        // 延迟弹出键盘
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs 300 ms after construction on the main looper and always targets
            // editAccount, whichever group is visible.
            showKeyboardDelayed()
        }, 300)

        // Listeners
        bindListeners()
    }

    private fun showKeyboardDelayed() {
        CommonUtils.showKeyboard(mContext, binding.editAccount)
    }

    fun setOnShareListener(listener: ShareListener): DialogProjectShare {
        shareListener = listener
        return this
    }

    private fun bindListeners() {
        binding.apply {
            editAccount.addTextChangedListener(PhoneLengthWatcher())

            ViewClickUtils.setClickListenersWithTag(listOf(
                    btnCancel,
                    textSwitchWechat,
                    textSwitchAccount,
                    btnOk,
                    btnShareFriend,
                    btnClose
            ).toTypedArray()) { v ->
                when (v) {
                    // The clicked view is matched by equality against the bound views; unmatched
                    // views do nothing.
                    btnCancel, btnClose -> dismiss()
                    textSwitchWechat, textSwitchAccount -> {
                        wechatMode = !wechatMode
                        // Outside taps cancel the dialog only while wechatMode is false.
                        setCanceledOnTouchOutside(!wechatMode)
                        groupAccount.setVisibleOrGone(wechatMode)
                        textSwitchWechat.setVisibleOrGone(wechatMode)
                        groupWx.setVisibleOrGone(!wechatMode)
                        if (wechatMode) {
                            CommonUtils.showKeyboard(mContext, editAccount)
                        } else {
                            CommonUtils.hideKeyboard(mContext, editAccount)
                        }
                    }
                    btnOk -> {
                        val account = editAccount.text.toString()
                        // A blank value includes whitespace-only input. The dialog stays open with
                        // a toast and an error mark on the field.
                        if (account.isBlank()) {
                            ToastUtils2.showToast(mContext.getString(R.string.login_user_hint) + "（" + mContext.getString(R.string.port_setting_ip_hint) + "）")
                            editAccount.showInputError()
                        } else {
                            // The keyboard is hidden before dismiss, and the listener runs after
                            // dismiss with the field's current text.
                            CommonUtils.hideKeyboard(mContext, editAccount)
                            dismiss()
                            shareListener?.onAccountConfirmed(editAccount.text.toString())
                        }
                    }
                    btnShareFriend -> {
                        // This dismisses first and then reports onCancel, so the listener sees a
                        // closed dialog.
                        dismiss()
                        shareListener?.onCancel()
                    }
                }
            }
        }
    }

    interface ShareListener {
        fun onAccountConfirmed(account: String)
        fun onCancel()
    }
}
