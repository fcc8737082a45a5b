/*
 * Shows a centred dialog that collects a numeric entry and hands it to an OnAccountSubmitListener.
 * Construction does all the setup, so callers only chain setListener and call show. Typed text
 * passes through the appended input filters and LengthLimitWatcher. OK either flags a blank field
 * or hides the keyboard, dismisses the dialog and passes the text on.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import app.util.CommonUtils
import app.util.RegexInputFilter
import app.util.setVisibleOrGone
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.setClickListenersWithTag
import databinding.AccountDialogBinding

class AccountInputDialog(
    mContext: Context,
    private var showOfflineTip: Boolean
) : Dialog(mContext, R.style.FiuxMacDialog) {
    var mContext: Context = mContext
        private set
    /**
     * Inflated with the dialog's own layoutInflater while the property initialisers run, before
     * init uses binding.
     */
    private val binding = AccountDialogBinding.inflate(layoutInflater)
    private var listener: OnAccountSubmitListener? = null


    init {
        setContentView(binding.root)
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        // Only outside taps are blocked. The back key can still cancel the dialog, because
        // setCancelable keeps its default.
        setCanceledOnTouchOutside(false)

        binding.layoutOfflineTip.setVisibleOrGone(showOfflineTip)
        binding.offlineTipText.movementMethod = ScrollingMovementMethod.getInstance()

        binding.editAccount.run {
            hint =
                "${resources.getString(R.string.mac_address)}（${resources.getString(R.string.address_number_tip)}）"
            inputType = InputType.TYPE_CLASS_NUMBER
            RegexInputFilter.appendFilters(this, CommonUtils.getInputFilters())
        }

        // Posted 300 ms later because init runs at construction, before show() has put the dialog
        // on screen.
        Handler(Looper.getMainLooper()).postDelayed({
            showKeyboard()
        }, 300)

        bindButtons()
    }

    private fun showKeyboard() {
        CommonUtils.showSoftInput(mContext, binding.editAccount)
    }

    private fun bindButtons() {
        binding.editAccount.addTextChangedListener(LengthLimitWatcher())

        setClickListenersWithTag(binding.btnCancel, binding.btnOk) {
            when (it) {
                binding.btnCancel -> dismiss()
                binding.btnOk -> {
                    val account = binding.editAccount.text.toString()
                    // Whitespace-only text also counts as blank. The toast repeats the hint, the
                    // field shows its error state, and the dialog stays open.
                    if (account.isBlank()) {
                        ToastUtils2.showToast(
                            mContext.getString(R.string.mac_address) +
                                    "（" +
                                    mContext.getString(R.string.address_number_tip) + "）"
                        )
                        binding.editAccount.showError()
                        return@setClickListenersWithTag
                    }
                    CommonUtils.hideSoftInput(mContext, binding.editAccount)
                    dismiss()
                    // Runs after dismiss and re-reads the same text as account. With no listener
                    // set, the entry is dropped.
                    listener?.onSubmit(binding.editAccount.text.toString())
                }
            }
        }
    }

    class LengthLimitWatcher : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Deletes everything from the index that CommonUtils.getLimitIndex returns for limit 11 up
         * to the end of the text.
         */
        override fun afterTextChanged(edit: Editable?) {
            edit?.apply {
                delete(
                    CommonUtils.getLimitIndex(
                        11,
                        toString()
                    ), length
                )
            }
        }

    }


    fun setListener(listener: OnAccountSubmitListener): AccountInputDialog {
        this.listener = listener
        return this
    }

    interface OnAccountSubmitListener {
        fun onSubmit(account: String)
    }
}
