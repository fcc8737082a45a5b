/*
 * Verifies the emailed or texted code and then removes the account. It reads reason from the
 * extras and starts a 60-second resend countdown on btnNext. onPause and onResume keep this
 * countdown going while the activity is hidden. When CodeEditText reports onCodeInput, checkCode
 * verifies the code and, if it passes, submit sends the removal with reason. On success it clears
 * the stored login state, Realm data and the image folder before opening AccountRemovedOkActivity.
 */
package com.renrorex.ims.activity.account.manage

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.renrorex.ims.R
import app.db.AppPreferences
import app.db.RealmManager
import app.util.CommonUtils
import app.util.RxUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import config.AppConstants
import network.ApiCallback
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.CodeEditText
import com.renrorex.ims.widget.ToastUtils2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RemoveVercodeActivity : BaseActivity<BasePresenter<*>>() {

    lateinit var btnBack: ImageButton

    lateinit var btnNext: Button

    lateinit var editCode: CodeEditText

    /**
     * Filled from the "reason" extra; stays empty if the extra is missing and is sent as is by
     * submit.
     */
    private var reason = ""

    override fun getContentViewResId(): Int {
        return R.layout.activity_remove_vercode
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        btnBack = findViewById(R.id.back)
        btnNext = findViewById(R.id.next)
        editCode = findViewById(R.id.edit_code)

        findViewById<TextView>(R.id.account).text = getString(R.string.account_send_verify_code, AppPreferences.getAccount())
        btnBack.setOnClickListener { onBackPressed() }
        btnNext.setOnClickListener {
            resend()
        }

        // Only onCodeInput acts; each call sends a verification request, and a passing code leads
        // straight to removal with no further confirmation.
        editCode.setInputListener(object : CodeEditText.InputListener {
            override fun onCodeInput(code: String) {
                checkCode(AppPreferences.getAccount(), code)
            }

            override fun onCodeChanged(code: String) {

            }
        })


        intent.extras?.apply {
            reason = getString("reason", "")
        }
        // A code was already sent by the previous screen, so resend is locked for the first
        // countdown.
        startCountDown(countDownInter)

    }

    /**
     * 重新发送
     */
    private fun resend() {
        // Error handling mirrors AccountRemoveActivity.requestVerCode; only a successful send
        // restarts the countdown.
        RequestManager.getInstance().getVerCode2(AppPreferences.getAccount(), "4", object : ApiCallback<BaseResponse>() {
            override fun onFailure(e: Int) {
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

            override fun onSuccess(result: BaseResponse?) {
                ToastUtils2.showSuccess(R.string.resend_successfully)
                startCountDown(countDownInter)
            }
        })
    }

    /**
     * Resend lock length in seconds. remainSeconds counts down from it, and lastTime holds the
     * pause moment in epoch seconds, 0 meaning not paused.
     */
    private val countDownInter = 60
    private var remainSeconds = 0
    private var lastTime: Long = 0L

    /**
     * Locks btnNext and shows the seconds left until the timer reaches zero; it can be called
     * again at any time because it disposes the previous timer first.
     */
    private fun startCountDown(from: Int) {
        remainSeconds = from
        btnNext.isEnabled = false
        btnNext.alpha = 0.4f
        countSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
                countSubscription = null

            }
        }

        // Emits at once, then every second, on the main thread. From 60, ticks 0 to 59 show 60
        // down to 1, and tick 60 shows 0, then replaces it with the resend text and unlocks the
        // button.
        countSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (btnNext != null) {
                        btnNext.text = getString(R.string.verification_resend_time_2, remainSeconds)
                    }

                    if (remainSeconds == 0) {
                        btnNext.isEnabled = true
                        btnNext.alpha = 1f
                        btnNext.setText(R.string.resend)
                        RxUtils.dispose(countSubscription)
                        return@subscribe
                    }
                    // Decremented after the text is set, so while paused remainSeconds is already
                    // one below the last number shown.
                    remainSeconds--
                }
    }

    private var countSubscription: Disposable? = null


    override fun onDestroy() {
        super.onDestroy()
        RxUtils.dispose(countSubscription)
    }


    /**
     * The timer is stopped while hidden; the elapsed wall-clock time is subtracted in onResume
     * instead.
     */
    override fun onPause() {
        super.onPause()
        lastTime = System.currentTimeMillis() / 1000
        RxUtils.dispose(countSubscription)
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume, since lastTime is 0 until a pause.
        if (lastTime > 0) {
            val currentTime = System.currentTimeMillis() / 1000
            val diff = (currentTime - lastTime).toInt()
            // Example: 45 seconds left and 20 away gives 25 and a restarted timer; 50 away gives
            // -5, so resend unlocks at once.
            remainSeconds -= diff


            if (remainSeconds > 0) {
                startCountDown(remainSeconds)
            } else {
                btnNext.isEnabled = true
                btnNext.alpha = 1f
                btnNext.setText(R.string.resend)
                RxUtils.dispose(countSubscription)
            }
            // Reset so a later resume without a pause does not subtract again.
            lastTime = 0
        }
    }

    /**
     * 验证码验证
     */
    fun checkCode(account: String?, code: String?) {
        RequestManager.getInstance().checkVerCode2(account, code, object : ApiCallback<BaseResponse>() {
            override fun onFailure(errorCode: Int) {
                // Code 75 and codes 11 or 12 get their own messages; other codes show the generic
                // error only if ErrorCode does not treat them as common.
                when (errorCode) {
                    75 -> ToastUtils2.showError(com.renrorex.ims.R.string.verification_error_20times)
                    11, 12 -> ToastUtils2.showWarning(R.string.verification_error_invalid)
                    else -> {
                        if (!ErrorCode.isCommonError(errorCode)) {
                            ToastUtils2.showError(com.renrorex.ims.R.string.error_with_code)
                        }
                    }
                }
            }

            override fun onSuccess(result: BaseResponse) {
                submit()
            }
        })
    }

    fun submit() {
        // On failure nothing local is cleared, so the user stays logged in and can enter the code
        // again.
        RequestManager.getInstance().removeAccount(reason, object : ApiCallback<BaseResponse>() {
            override fun onFailure(e: Int) {
                if (!ErrorCode.isCommonError(e)) {
                    ToastUtils2.showError(com.renrorex.ims.R.string.error_with_code)
                }
            }

            override fun onSuccess(result: BaseResponse?) {
                // Local login state, Realm contents and cached images are all cleared before
                // moving on, so the finished screen starts with no account data left.
                AppPreferences.clearToken()
                AppPreferences.setAccount("")
                AppPreferences.setOpenId("")
                AppPreferences.setLogin(false)
                RealmManager.getInstance().deleteAll()
                CommonUtils.deleteDir("${AppConstants.basePath}/image")
                toNextActivity(AccountRemovedOkActivity::class.java)
            }

        })
    }
}
