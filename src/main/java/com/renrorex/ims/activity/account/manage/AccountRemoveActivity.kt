/*
 * Walks the user through the first steps of removing an account: pick a reason, read a notice for
 * a timed countdown, pass a server check, then confirm sending a verification code. Picking a
 * radio button stores its text in reason and enables the start menu. The menu switches the screen
 * into reading mode and starts readNotion's timer, which unlocks mBtnRead after the countdown.
 * mBtnRead runs sendCode, then the neverUse confirm dialog, then requestVerCode, which opens
 * RemoveVercodeActivity with reason in its extras. The counting flag and countSubscription are
 * shared between the back button, the timer and onDestroy.
 */
package com.renrorex.ims.activity.account.manage

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.renrorex.ims.R
import app.db.AppPreferences
import app.util.ConfirmDialog
import app.util.ErrorDispatcher
import app.util.RxUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import network.ApiCallback
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AccountRemoveActivity : BaseActivity<BasePresenter<*>>() {

    lateinit var btnBack: ImageButton

    lateinit var textTitle: TextView

    lateinit var textMenu: TextView

    lateinit var textTip: TextView

    lateinit var mReasonGroup: RadioGroup

    lateinit var mScrollNotion: ScrollView

    lateinit var mBtnRead: Button

    /**
     * Holds the running reading timer; it is disposed in onDestroy, when back is pressed while
     * reading, and before each new run, so only one timer ticks at a time.
     */
    private var countSubscription: Disposable? = null
    /**
     * True only while the notice is shown; it decides whether back leaves the screen or returns to
     * reason selection.
     */
    private var counting = false
    private var reason = ""
    /**
     * Seconds the user must stay on the notice; readNotion copies it into a local counter, so each
     * start counts from the full value again.
     */
    private val readCountDown = 10

    override fun getContentViewResId(): Int {
        return R.layout.activity_account_remove
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun onDestroy() {
        // Disposed before super so the timer cannot touch views of a destroyed activity.
        RxUtils.dispose(countSubscription)
        super.onDestroy()
    }


    override fun initActivity(savedInstanceState: Bundle?) {
        btnBack = findViewById(R.id.back)
        textTitle = findViewById(R.id.title)
        textMenu = findViewById(R.id.menu)
        textTip = findViewById(R.id.tip)
        mReasonGroup = findViewById(R.id.reason_group)
        mScrollNotion = findViewById(R.id.scroll_notion)
        mBtnRead = findViewById(R.id.btn_read)

        textTitle.setText(R.string.remove_account)
        textMenu.setText(R.string.begin_read)
        textMenu.visibility = View.VISIBLE
        // Stays disabled until a reason radio button is checked, so reading cannot start with an
        // empty reason.
        textMenu.isEnabled = false
        btnBack.setOnClickListener {
            // While reading, back cancels the timer, greys out and disables mBtnRead, and shows
            // the reason list again instead of closing the screen; a later start then runs a fresh
            // countdown.
            if (counting) {
                counting = false
                mBtnRead.isEnabled = false
                mBtnRead.alpha = 0.4f
                RxUtils.dispose(countSubscription)
                visibility(counting)
            } else {
                onBackPressed()
            }


        }

        textMenu.setOnClickListener {
            counting = true
            visibility(true)
            readNotion()
        }

        mBtnRead.setOnClickListener {
            sendCode()
        }
        // Any check change enables the start menu; for the four known ids the checked button's
        // visible text becomes the reason later sent to the server.
        mReasonGroup.setOnCheckedChangeListener { p0, p1 ->
            textMenu.isEnabled = true
            when (p1) {
                R.id.reason1 -> {
                    reason = findViewById<RadioButton>(R.id.reason1).text.toString()
                }
                R.id.reason2 -> {
                    reason = findViewById<RadioButton>(R.id.reason2).text.toString()
                }
                R.id.reason3 -> {
                    reason = findViewById<RadioButton>(R.id.reason3).text.toString()
                }
                R.id.reason4 -> {
                    reason = findViewById<RadioButton>(R.id.reason4).text.toString()
                }

            }

        }

        // Starts in selection mode, with the reason list and tip shown and the notice hidden.
        visibility(counting)
    }

    /**
     * flag true 倒计时 显示阅读完成  flag false 显示下一步
     */
    private fun visibility(flag: Boolean) {
        // The notice and read button are shown exactly when the reason list, tip and start menu
        // are hidden, so the two modes never overlap.
        mBtnRead.visibility = if (flag) View.VISIBLE else View.GONE
        mScrollNotion.visibility = if (flag) View.VISIBLE else View.GONE

        textTip.visibility = if (flag) View.GONE else View.VISIBLE
        mReasonGroup.visibility = if (flag) View.GONE else View.VISIBLE

        textMenu.visibility = if (flag) View.GONE else View.VISIBLE
    }

    private fun neverUse() {
        // The account from AppPreferences is put into the message; only the confirm action
        // requests a code.
        ConfirmDialog.createConfirmDialog(this, getString(R.string.str_confirm_to_send_code, AppPreferences.getAccount()), "", getString(R.string.verification_code_4))
        { requestVerCode() }.show()
    }

    private fun cantRemove() {
        ConfirmDialog.createTipDialog(this, getString(R.string.str_account_error_914), "") {
        }.show()
    }

    private fun sendCode() {
        RequestManager.getInstance().checkAccountBindDevice(object : ApiCallback<BaseResponse>(
                true
        ) {
            override fun onFailure(e: Int) {
                // Server error 913 shows the fixed tip dialog from cantRemove; every other code
                // goes to ErrorDispatcher.
                if (e == 913) {
                    cantRemove()
                } else {
                    ErrorDispatcher.handleErrorCode(e)
                }
            }

            override fun onSuccess(result: BaseResponse?) {
                // A passed check leads to the send-code confirmation rather than sending a code
                // right away.
                neverUse()
            }
        })

    }

    /**
     * 获取验证码
     */
    private fun requestVerCode() {
        // The "4" argument is passed unchanged, the same value RemoveVercodeActivity uses when
        // resending.
        RequestManager.getInstance().getVerCode2(AppPreferences.getAccount(), "4", object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse?) {
                val bundle = Bundle()
                // Passed under the key "reason", which RemoveVercodeActivity reads back and sends
                // with the removal request.
                bundle.putString("reason", reason)
                toNextActivity(RemoveVercodeActivity::class.java, bundle)
            }

            override fun onFailure(e: Int) {
                // Codes 13, 4, 1 and 51 to 53 have their own messages; other codes show the
                // generic error only when ErrorCode does not treat them as common.
                when (e) {
                    13 -> ToastUtils2.showError(com.renrorex.ims.R.string.verification_error_limit_by_day)
                    4 -> ToastUtils2.showError(com.renrorex.ims.R.string.verification_error_limit)
                    1 -> ToastUtils2.showWarning(com.renrorex.ims.R.string.try_later)
                    51 -> ToastUtils2.showError(com.renrorex.ims.R.string.email_format_error)
                    52 -> ToastUtils2.showError(com.renrorex.ims.R.string.send_message_error)
                    53 -> ToastUtils2.showError(com.renrorex.ims.R.string.not_support_email)
                    else -> {
                        if (!ErrorCode.isCommonError(e)) {
                            ToastUtils2.showError(com.renrorex.ims.R.string.error_with_code)
                        }
                    }
                }
            }
        })
    }


    /**
     * 读取注销完成
     */
    private fun readNotion() {
        // Local counter captured by the subscriber, so each call restarts at readCountDown.
        var i = readCountDown
        if (countSubscription != null) {
            if (!countSubscription!!.isDisposed) RxUtils.dispose(countSubscription)
        }
        // interval(0, 1, SECONDS) emits at once and then every second; observeOn moves each tick
        // to the main thread, where the button can be updated.
        countSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With readCountDown 10, ticks 0 to 9 show 10 down to 1, and tick 10 finds i
                    // at 0, stops the timer and enables the button at full alpha, about ten
                    // seconds after start.
                    if (i == 0) {
                        RxUtils.dispose(countSubscription)
                        mBtnRead.isEnabled = true; mBtnRead.alpha = 1f; mBtnRead.setText(com.renrorex.ims.R.string.str_reading_complete);
                        return@subscribe
                    }
                    val s = resources.getString(com.renrorex.ims.R.string.str_read_x_count_down, i)
                    mBtnRead.text = s
                    i -= 1
                }

    }
}
