/*
 * Shows SMS code entry for the phone number passed to newInstance, and runs a one-second countdown
 * on btnNext. The button stays disabled until the countdown reaches zero and then becomes a resend
 * button. A completed code goes to RegisterOrResetActivity.onVerifyCodeInput, and a tap on btnNext
 * asks the same activity to send a new code. The countdown stops on pause, resumes after
 * subtracting the wall-clock time that passed, and is disposed when the view is destroyed.
 */
package com.renrorex.ims.activity.account.register;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.util.RxUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.CodeEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 注册--输入短信验证码
 */
public class InputSMSVerCodeFragment extends BaseMvpFragment {

    @BindView(R.id.editCode)
    CodeEditText editCode;
    @BindView(R.id.btnNext)
    Button btnNext;

    /**
     * Handle to the running interval. It is disposed before being replaced, on pause, and on view
     * destruction, so ticks do not outlive the screen.
     */
    private Disposable countdownSubscription;
    private String phoneNumber;

    private String verifyCode;
    /**
     * Seconds left to show. Each tick decrements it, and onResume lowers it by the time spent
     * paused.
     */
    private int secondsRemaining = 0;

    /**
     * Wall-clock seconds at the last onPause, or 0 when there is no pause to catch up on.
     */
    private long pausedAtSeconds;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_sms_code;
    }

    public static InputSMSVerCodeFragment newInstance(String phoneNumber) {
        InputSMSVerCodeFragment fragment = new InputSMSVerCodeFragment();
        Bundle args = new Bundle(1);
        args.putString("phoneNumber", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        phoneNumber = getArguments().getString("phoneNumber");
        editCode.setInputListener(new CodeEditText.InputListener() {
            @Override
            public void onCodeInput(String code) {
                // Only a completed code is forwarded; intermediate changes in onCodeChanged are
                // ignored.
                verifyCode = code;
                ((RegisterOrResetActivity) getActivity()).onVerifyCodeInput(verifyCode);
            }

            @Override
            public void onCodeChanged(String code) {

            }
        });

        // The first countdown starts as soon as the page loads.
        startCountdown(60);
    }

    @OnClick({R.id.btnNext})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                ((RegisterOrResetActivity) getActivity()).sendVerifyCode(phoneNumber);
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks that would otherwise touch btnNext after the views are released.
        RxUtils.dispose(countdownSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedAtSeconds = System.currentTimeMillis() / 1000;
        RxUtils.dispose(countdownSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until a pause has happened, while the timestamp is still 0.
        if (pausedAtSeconds > 0) {
            long now = System.currentTimeMillis() / 1000;
            int passedSeconds = (int) (now - pausedAtSeconds);
            // Example: paused with 40 left and resumed 15 seconds later gives 25, so counting
            // restarts from 25; resumed 50 seconds later gives -10, which goes straight to the
            // resend state.
            secondsRemaining = secondsRemaining - passedSeconds;
            if (secondsRemaining > 0) {
                startCountdown(secondsRemaining);
            } else {
                btnNext.setEnabled(true);
                btnNext.setText(R.string.resend_verification_code);
                RxUtils.dispose(countdownSubscription);
            }
            // Reset so that a later resume without a pause does not subtract the same gap again.
            this.pausedAtSeconds = 0;
        }
    }

    protected void startCountdown(final int seconds) {
        this.secondsRemaining = seconds;
        // The button stays disabled until the count runs out, which blocks resends in the
        // meantime.
        btnNext.setEnabled(false);
        if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
        // interval(0, ...) ticks at once, so the starting value shows immediately. With 60 the
        // label reads 60 down to 0 over 61 ticks, and the last tick switches to the resend text.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    if (btnNext != null) {
                        String text = getString(R.string.forget_password_activity_tips, secondsRemaining);
                        btnNext.setText(text);
                    }

                    if (secondsRemaining == 0) {
                        btnNext.setEnabled(true);
                        btnNext.setText(R.string.resend_verification_code);
                        RxUtils.dispose(countdownSubscription);
                        return;
                    }
                    // The decrement comes after display, so each tick shows the value remaining at
                    // that moment.
                    secondsRemaining--;
                });
    }
}
