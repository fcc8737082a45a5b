/*
 * Implements a quantity stepper that holds shopNum, edited through minus and plus buttons or by
 * typing in a text field. The buttons keep the count between 0 and 10000. Every text change, from
 * a button or the keyboard, is parsed back into shopNum by the TextWatcher, which also enables or
 * disables the buttons. Two flags gate listener reports: numSet marks a change made from code so
 * its echo is not reported, and inputFocused holds reports back while the user types, until focus
 * leaves and an oversized entry is clamped. The buttons act only when the server is enabled and
 * the user is logged in; otherwise they show a toast.
 */
package com.renrorex.ims.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrorex.ims.R
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.toIntOrDefault
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import databinding.ShopNumberBinding

class ShopNumberView @JvmOverloads constructor(
    private val mContext: Context,
    private val attrs: AttributeSet? = null,
    private val defStyle: Int = 0
) : ConstraintLayout(mContext, attrs, defStyle) {

    /**
     * Inflated without attaching, so that init can add the root explicitly as this layout's child.
     */
    private val binding = ShopNumberBinding.inflate(LayoutInflater.from(mContext), this, false)

    private var shopChangeListener: ShopChangeListener? = null

    /**
     * Set by the focus listener; while true, typed changes are not reported through onNumChanged.
     */
    private var inputFocused: Boolean = false

    var shopNum: Int = 0
        private set

    /**
     * One-shot flag, set just before a setText from code so that the following afterTextChanged
     * skips onNumChanged, and cleared by that same callback.
     */
    private var numSet: Boolean = false

    /**
     * 服务器状态，true为服务器开启
     */
    private var serverEnabled = true

    init {
        addView(binding.root)

        bindListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        ViewClickUtils.setClickListenersWithTag(binding.btnMinus, binding.btnAdd) {
            when (it) {
                binding.btnMinus -> {
                    if (serverEnabled) {
                        if (AppPreferences.isLogin()) {
                            // setText runs the TextWatcher at once, so with the field unfocused
                            // the listener gets onNumChanged before onMinusClick.
                            if (shopNum > 0) {
                                shopNum -= 1
                                binding.editNum.setText("" + shopNum)
                                shopChangeListener?.onMinusClick(binding.btnMinus)
                            }
                            // Dropping to 0 hides both the minus button and the number field,
                            // leaving only the plus button.
                            binding.btnMinus.visibility =
                                if (shopNum == 0) View.GONE else View.VISIBLE
                            binding.editNum.visibility =
                                if (shopNum == 0) View.GONE else View.VISIBLE
                            CommonUtils.hideKeyboard(mContext, binding.editNum)
                        } else {
                            ToastUtils2.showToast(R.string.ims_not_login_error_please_login)
                        }
                    } else {
                        ToastUtils2.showToast(R.string.common_server_not_valid_tips)
                    }
                }
                binding.btnAdd -> {
                    if (serverEnabled) {
                        if (AppPreferences.isLogin()) {
                            // Stepping stops at 10000; a click at that count changes nothing but
                            // still hides the keyboard.
                            if (shopNum < 10000) {
                                shopNum += 1
                                binding.editNum.setText("" + shopNum)
                                shopChangeListener?.onAddClick(binding.btnAdd)
                                binding.btnMinus.visibility = View.VISIBLE
                                binding.editNum.visibility = View.VISIBLE
                            }
                            CommonUtils.hideKeyboard(mContext, binding.editNum)
                        } else {
                            ToastUtils2.showToast(R.string.ims_not_login_error_please_login)
                        }
                    } else {
                        ToastUtils2.showToast(R.string.common_server_not_valid_tips)
                    }
                }
            }
        }

        binding.editNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text counts as 0, so clearing the field while typing sets shopNum to 0 and
                // disables minus.
                shopNum = if (s == null || s.isEmpty()) {
                    0
                } else {
                    s.toString().toIntOrDefault()
                }
                binding.btnAdd.isEnabled = shopNum < 10000
                binding.btnMinus.isEnabled = shopNum > 0
                // Reported only for changes that neither came from code nor happened while the
                // field had focus, such as a button click made while the field is unfocused.
                if (!numSet && !inputFocused) {
                    shopChangeListener?.onNumChanged(shopNum)
                }
                numSet = false
            }
        })

        binding.editNum.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }

    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        inputFocused = hasFocus
        if (!hasFocus) {
            // Typed values above the limit are clamped only here. Typing 12000 leaves shopNum at
            // 12000 until focus leaves; then it becomes 10000 with a toast, and numSet keeps the
            // resulting text change from being reported a second time.
            if (shopNum > 10000) {
                shopNum = 10000
                numSet = true
                binding.editNum.setText("" + 10000)
                binding.btnAdd.isEnabled = false
                ToastUtils2.showToast(mContext.getString(R.string.ims_buy_number_differ, 10000))
            }
            binding.btnMinus.visibility = if (shopNum == 0) View.GONE else View.VISIBLE
            binding.editNum.visibility = if (shopNum == 0) View.GONE else View.VISIBLE
            // Sent on every focus loss, so a count typed by the user is reported once editing
            // ends.
            shopChangeListener?.onNumChanged(shopNum)
        }
    }


    fun hasInputFocus(): Boolean {
        return inputFocused
    }

    /**
     * 设置服务器状态
     */
    fun setServerState(state: Boolean) {
        // The buttons stay enabled when the server is off, since their handlers check this flag
        // and show a toast; only the field itself is disabled.
        serverEnabled = state
        if (!state) {
            CommonUtils.hideKeyboard(mContext, binding.editNum)
        }
        binding.editNum.isEnabled = serverEnabled
    }

    fun setShopChange(listener: ShopChangeListener) {
        shopChangeListener = listener
    }

    fun setShopNum(num: Int) {
        // numSet is set before setText so that setting the count from code does not call back
        // onNumChanged; the value is not clamped to 0..10000 here.
        numSet = true
        shopNum = num
        binding.editNum.setText(num.toString())
        binding.btnMinus.visibility = if (shopNum == 0) View.GONE else View.VISIBLE
        binding.editNum.visibility = if (shopNum == 0) View.GONE else View.VISIBLE
    }

    interface ShopChangeListener {
        fun onMinusClick(minusView: View)
        fun onAddClick(addView: View)
        fun onNumChanged(num: Int)
    }

}
