/*
 * Changes the account email, confirmed by a code sent to that address. Tapping get validates the
 * email, starts a 120-second countdown and asks the server to send the code; tapping save
 * validates the email again and submits the email with the typed code. Both text fields drive
 * updateButtons, which keeps email and verCode current and sets which buttons are enabled. The
 * countdown subscription is shared between startCountdown, its own tick handler and onDestroy,
 * which all dispose it.
 */
package com.renrorex.ims.activity.account.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.ResponseCallback;
import com.renrorex.ims.utils.DetectedDataValidation;
import app.util.RxUtils;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ModifyEmilyActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;

    @BindView(R.id.et_email)
    ClearEditText etEmail;
    @BindView(R.id.et_ver_code)
    EditText etVerCode;
    @BindView(R.id.btn_get)
    Button btnGet;

    /**
     * Timer for the resend button; disposed when it reaches zero and again in onDestroy.
     */
    private Disposable countdownDisposable;
    /**
     * Seconds left before the code can be requested again; zero means no countdown is running.
     */
    private int countdownSeconds = 0;

    private String email;
    private String verCode;

    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle.setText(R.string.personal_modify_emily);
        tvMenu.setText(R.string.common_save);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(false);

        email = getIntent().getStringExtra("modifyAccountInfo");
        etEmail.setText(email);
        // The code field accepts at most 6 characters, and any insertion containing a special
        // character is dropped.
        etVerCode.setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(6)});

    }

    /**
     * Returning an empty string discards the whole inserted chunk, and returning null keeps it as
     * typed.
     */
    InputFilter specialCharFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (DetectedDataValidation.containsSpecialChar(source.toString())) {
                return "";
            }
            return null;
        }
    };


    @OnClick({R.id.btn_back, R.id.tv_menu, R.id.btn_get})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // The email is checked before the loading indicator is shown, so an invalid
                // address only shows a toast.
                if (!DetectedDataValidation.isEmail(email)) {
                    ToastUtils2.show(R.string.personal_invalid_email_tips);
                    return;
                }
                showLoading();
                verifyAndSave();
                break;
            case R.id.btn_get:
                if (!DetectedDataValidation.isEmail(email)) {
                    ToastUtils2.show(R.string.personal_invalid_email_tips);
                    return;
                }
                // The countdown starts before the request, so the button stays disabled even if
                // sending fails.
                startCountdown();
                showLoadingDialog();
                sendEmailCode();
                break;
        }
    }

    private void sendEmailCode() {
        ApiClient.getInstance().sendMailAuthCode(email, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(int status) {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();
                ToastUtils2.show(R.string.personal_center_code_success);
            }
        });
    }

    private void startCountdown() {
        // Example: the first tick fires at once and shows 120, each later tick lowers the count by
        // one, and the tick that shows 0 restores the button, giving about 120 seconds in total.
        countdownSeconds = 120;

        btnGet.setEnabled(false);

        // Ticks are moved to the main thread because the handler changes the button's text and
        // enabled state.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aLong) -> {

                    // Checks the button for null before setting text, because ticks can still
                    // arrive while the screen is being torn down.
                    if (btnGet != null) {
                        btnGet.setText(getString(R.string.person_forget_code_resends_android) + "\t" + countdownSeconds
                                + getString(R.string.common_time_second));
                    }

                    // At zero the button is re-enabled and relabelled, then the subscription is
                    // disposed so no further ticks arrive.
                    if (countdownSeconds == 0) {//倒计时变成0时，按钮可用，显示倒计时完毕
                        btnGet.setEnabled(true);
                        btnGet.setText(R.string.person_resiger_getcode);
                        RxUtils.dispose(countdownDisposable);
                    } else {
                        countdownSeconds--;
                    }
                });
    }

    private void verifyAndSave() {
        ModifyAccountInfoBean bean = new ModifyAccountInfoBean();

        bean.setMail(email);
        bean.setAuth_code(verCode);

        ApiClient.getInstance().modifyAccountInfo(bean, new ResponseCallback<ModifyAccountInfoResponse>() {
            @Override
            public void onFailure(int status) {
                // Status 12 shows the code-check failure message, other statuses that are not
                // common errors show a generic save failure, and the loading indicator is hidden
                // in every case.
                if (status == 12) {
                    ToastUtils2.show(R.string.person_register_check_code_failed);
                } else if (!ErrorCode.isCommonError(status)) {
                    ToastUtils2.show(R.string.common_save_failed);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(ModifyAccountInfoResponse response) {
                hideLoading();
                returnResult();
            }
        });
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("modifyAccountInfo", email);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * The get button stays disabled while a countdown runs, even if the email is edited.
     */
    private void updateButtons() {
        email = etEmail.getText().toString();
        verCode = etVerCode.getText().toString();

        boolean enableMenu = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(verCode);
        boolean enableGet = !TextUtils.isEmpty(email) && countdownSeconds == 0;
        tvMenu.setEnabled(enableMenu);
        btnGet.setEnabled(enableGet);
    }


    @OnTextChanged(value = {R.id.et_email, R.id.et_ver_code}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateButtons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_email;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing after the parent's onDestroy stops the timer from ticking after the screen is
        // gone.
        RxUtils.dispose(countdownDisposable);
    }
}
