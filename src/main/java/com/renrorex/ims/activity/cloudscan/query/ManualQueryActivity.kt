/*
 * Lets the user type a MAC address or serial number, checks it locally, and sends it to the
 * presenter as a scan-result query. When the query succeeds, the result opens QueryResultActivity.
 * `isMacMode` decides which of the two input fields is shown, read, validated and placed into the
 * request body. The mode menu switches that flag and clears the field being left, so the find
 * button's enabled state always follows the visible field. Failure callbacks show a toast and
 * schedule its dismissal after 2.5 seconds.
 */
package com.renrorex.ims.activity.cloudscan.query

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.util.CommonUtils
import app.util.PasswordTransformation
import app.util.RegexInputFilter
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.QueryBody
import com.renrorex.ims.network.bean.ResultList
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityManualQueryBinding
import java.util.Timer
import java.util.TimerTask

class ManualQueryActivity : BaseActivity<ScanQueryPresenter>(), ScanQueryView {

    /**
     * The first access inflates the layout and makes its root the content view; every later access
     * returns the same instance.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityManualQueryBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    /**
     * Starts in MAC mode, so the MAC field is the one read and checked until the menu selects
     * serial-number mode.
     */
    private var isMacMode: Boolean = true
    /**
     * Holds the last submitted input, uppercased, so `isInputValid` and the request body see the
     * same string.
     */
    private var queryText: String = ""

    override fun getContentViewResId(): Int = R.layout.activity_manual_query

    override fun initActivity(state: Bundle?) {
        binding.header.textTitle.setText(R.string.scan_query_result)
        binding.editMac.apply {
            transformationMethod = PasswordTransformation(true)
            RegexInputFilter.appendFilters(this, CommonUtils.macInputRegex())
        }

        setupListeners()
    }

    private fun setupListeners() {
        // 设置点击监听
        ViewClickUtils.setClickListenersWithTag(binding.header.btnBack, binding.textSelect, binding.btnFind) { view ->
            when (view.id) {
                R.id.btn_back -> finish()
                R.id.text_select -> showModeMenu()
                R.id.btn_find -> {
                    // Uppercasing comes before validation, so "a1b2c3d4e5f6" becomes
                    // "A1B2C3D4E5F6" and passes the 12-character length check like its uppercase
                    // form.
                    queryText = (if (isMacMode) binding.editMac.text.toString() else binding.editSn.text.toString())
                        .uppercase()

                    if (isInputValid()) {
                        // The text goes into the first body slot in MAC mode and the second in
                        // serial-number mode; the other slots are sent as empty strings.
                        presenter.queryScanResult(QueryBody(
                            if (isMacMode) queryText else "",
                            if (!isMacMode) queryText else "",
                            "",
                            ""
                        ))
                    }
                }
            }
        }

        // 监听文本输入
        binding.editMac.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each watcher reads only its own field, so the button follows the field last
                // edited; clearing a field on a mode switch fires its watcher and disables the
                // button.
                binding.btnFind.isEnabled = !TextUtils.isEmpty(binding.editMac.text.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.editSn.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.btnFind.isEnabled = !TextUtils.isEmpty(binding.editSn.text.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Returns false after showing a toast, so an invalid entry never reaches the presenter.
     */
    private fun isInputValid(): Boolean {
        return if (isMacMode) {
            // A MAC must be exactly 12 characters, so a separated form such as 17 characters with
            // colons is rejected before the pattern check runs.
            if (queryText.length != 12 || !DetectedDataValidation.isMacAddress(queryText)) {
                ToastUtils2.showToast(R.string.invalid_format)
                false
            } else true
        } else {
            // Serial numbers are only checked for length: 32 characters pass and 33 are rejected.
            if (queryText.length > 32) {
                ToastUtils2.showToast(R.string.input_notecorrect)
                false
            } else true
        }
    }

    override fun createPresenter(): ScanQueryPresenter = ScanQueryPresenter(this)

    override fun onQuerySuccess(resultList: ResultList) {
        val bundle = Bundle().apply {
            // The whole result object is passed under "queryResult", the key QueryResultActivity
            // reads back.
            putSerializable("queryResult", resultList)
        }
        toNextActivity(QueryResultActivity::class.java, bundle)
    }

    override fun onQueryError(code: Int) {
        // 延时隐藏提示
        val timer = Timer()
        object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread { ToastUtils2.dismiss() }
            }
        }.let { timer.schedule(it, 2500) }
        when (code) {
            // Code 15002 shows a warning with its own text; every other code shows the generic
            // query-failed error.
            15002 -> ToastUtils2.showWarning(getString(R.string.get_self_SN))
            else -> ToastUtils2.showError(getString(R.string.query_failed))
        }
    }

    override fun onQueryFailed() {
        // 延时隐藏提示
        val timer = Timer()
        object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread { ToastUtils2.dismiss() }
            }
        }.let { timer.schedule(it, 2500) }
        ToastUtils2.showError(getString(R.string.query_failed))
    }

    private fun showModeMenu() {
        // A new popup is inflated on every tap of the selector.
        val view = layoutInflater.inflate(R.layout.popu_mac_sn, null, false)
        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The popup does not take focus, and a touch outside it closes it.
            isFocusable = false
            isOutsideTouchable = true
        }

        view.findViewById<android.widget.TextView>(R.id.category_mac).setOnClickListener {
            binding.textSelect.setText(R.string.query_mac_address)
            // The serial-number field is cleared only when leaving serial-number mode, so picking
            // the current mode again keeps the typed text.
            if (!isMacMode) binding.editSn.setText("")
            binding.editMac.apply {
                visibility = View.VISIBLE
                binding.editSn.visibility = View.GONE
                binding.editSn.clearFocus()
                requestFocus()
            }
            isMacMode = true
            window.dismiss()
        }

        view.findViewById<android.widget.TextView>(R.id.category_sn).setOnClickListener {
            binding.textSelect.setText(R.string.query_sn)
            // The MAC field is cleared when leaving MAC mode; its watcher then disables the find
            // button until the serial-number field gets text.
            if (isMacMode) binding.editMac.setText("")
            binding.editMac.visibility = View.GONE
            binding.editSn.apply {
                visibility = View.VISIBLE
                requestFocus()
            }
            binding.editMac.clearFocus()
            isMacMode = false
            window.dismiss()
        }

        // The popup is shifted 10 dp left and 10 dp up from the selector's lower-left corner.
        window.showAsDropDown(
            binding.textSelect,
            CommonUtils.dp2px(mContext, -10F),
            CommonUtils.dp2px(mContext, -10F)
        )
    }
}
