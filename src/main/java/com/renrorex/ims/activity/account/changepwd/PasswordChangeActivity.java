/*
 * Runs a password change across three screens, each a separate instance of this activity started
 * with its step number in the "stepKey" intent extra. Step 0 checks the typed old password locally
 * against the stored encrypted one, and step 1 verifies an emailed code through
 * PasswordChangePresenter. Both lead to a step 2 instance, where the new password is entered twice
 * and submitted with a timestamped signature. The step button switches between 0 and 1 by
 * replacing the current instance. Presenter results return through the PasswordChangeView methods,
 * and a successful change clears the stored login and local database before the home page opens.
 */
package com.renrorex.ims.activity.account.changepwd;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;

import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.PasswordChangeBean;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;
import app.db.RealmManager;
import app.util.CommonUtils;
import app.util.ErrorDispatcher;
import app.util.RegexInputFilter;
import app.util.RxUtils;

import databinding.PasswordChangeBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import password.PasswordChangePresenter;
import password.PasswordChangeView;

import log.Logger;

public class PasswordChangeActivity extends BaseActivity<PasswordChangePresenter> implements PasswordChangeView {

    /**
     * Fixed per instance by initActivity; changing the step starts a new instance instead.
     */
    private int step = 0;

    /**
     * Intent extra key that carries the step; a missing extra gives step 0.
     */
    private final String stepKey = "stepKey";

    /**
     * return button on title bar
     */
    @BindView(R.id.bt_bind_wechat_gobacck)
    @SuppressLint({"NonConstantResourceId"})
    ImageButton mButtonBack;
    PasswordChangeBinding binding;
    /**
     * Timer for the resend button; each startCountdown replaces it and onDestroy disposes it.
     */
    private Disposable countdownDisposable;
    /**
     * Seconds left, shown on the resend button and decremented on each tick.
     */
    private int countdown = 0;
    private String account;

    @Override
    public PasswordChangePresenter createPresenter() {
        return new PasswordChangePresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.password_change;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = PasswordChangeBinding.inflate(getLayoutInflater());
        // The binding's root replaces the content view, so every view in this class is reached
        // through binding.
        setContentView(binding.getRoot());
        step = getIntent().getIntExtra(stepKey, 0);
        // The account from preferences is shown in the subtitles and used for the code requests.
        account = AppPreferences.getAccount();
        updateStepUi();
        bindListeners();
        // Sets the initial enabled state of Next and Submit before any text is typed.
        updateButtonStates();
    }

    @SuppressLint("SetTextI18n")
    private void updateStepUi() {
        // Step 0 shows only the old password group and step 1 only the code group. Step 2 shows
        // the new password group and hides the shared buttons, leaving the other groups as they
        // are.
        if (step == 0) {
            binding.titleText.setText(getString(R.string.id_pwd_change));
            binding.subtitleText.setText(getString(R.string.id_verify_old_pws) + " " + account);
            binding.stepButton.setText(getString(R.string.id_forgot_old_pwd));
            binding.oldPassEdit.setText("");
            binding.verCodeGroup.setVisibility(View.GONE);
            binding.oldPassGroup.setVisibility(View.VISIBLE);
            binding.newPassGroup.setVisibility(View.GONE);
            binding.buttonGroup.setVisibility(View.VISIBLE);
        } else if (step == 1) {
            binding.titleText.setText(getString(R.string.id_forgot_old_pwd));
            binding.subtitleText.setText(getString(R.string.id_regis_account_email_title) + " " + account);
            binding.stepButton.setText(getString(R.string.id_pwd_change));
            binding.verCodeGroup.setVisibility(View.VISIBLE);
            binding.verCodeEdit.setText("");
            binding.oldPassGroup.setVisibility(View.GONE);
            binding.newPassGroup.setVisibility(View.GONE);
            binding.buttonGroup.setVisibility(View.VISIBLE);
        } else if (step == 2) {
            // 设置新密码界面
            binding.titleText.setText(getString(R.string.id_please_set_new_pwd));
            binding.subtitleText.setText(getString(R.string.id_have_sent_email_again));
            binding.newPassGroup.setVisibility(View.VISIBLE);
            binding.buttonGroup.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.nextButton.setOnClickListener(this::onNextClick);
        binding.stepButton.setOnClickListener(this::onStepNextClick);
        binding.resendButton.setOnClickListener(this::onResendClick);
        binding.submitButton.setOnClickListener(this::onSubmitClick);

        // The code field has no clear button, so its watcher is built without one.
        binding.verCodeEdit.addTextChangedListener(new InputLimitWatcher("EDIT_VER_CODE"));
        binding.oldPassEdit.addTextChangedListener(new InputLimitWatcher(binding.clearOldPassButton, "EDIT_OLD_PASS"));
        // Each password field also gets the CommonUtils password and length input filters, on top
        // of the trimming done by its watcher.
        RegexInputFilter.appendFilters(binding.oldPassEdit,
                CommonUtils.passwordInputFilter(),
                CommonUtils.lengthInputFilter());

        binding.newPassEdit.addTextChangedListener(new InputLimitWatcher(binding.clearNewPassButton, "EDIT_NEW_FIRST_PASS"));
        RegexInputFilter.appendFilters(binding.newPassEdit,
                CommonUtils.passwordInputFilter(),
                CommonUtils.lengthInputFilter());

        binding.confirmPassEdit.addTextChangedListener(new InputLimitWatcher(binding.clearConfirmPassButton, "EDIT_NEW_SECOND_PASS"));
        RegexInputFilter.appendFilters(binding.confirmPassEdit,
                CommonUtils.passwordInputFilter(),
                CommonUtils.lengthInputFilter());

        binding.toggleOldPassButton.setOnClickListener(this::toggleOldPassVisibility);
        binding.toggleNewPassButton.setOnClickListener(this::toggleNewPassVisibility);
        binding.toggleConfirmPassButton.setOnClickListener(this::toggleConfirmPassVisibility);

        binding.clearOldPassButton.setOnClickListener(this::clearOldPass);
        binding.clearNewPassButton.setOnClickListener(this::clearNewPass);
        binding.clearConfirmPassButton.setOnClickListener(this::clearConfirmPass);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onNextClick(View view) {
        verifyCurrentStep();
    }

    private void onStepNextClick(View view) {
        goNextStep();
    }

    private void onResendClick(View view) {
        requestVerCode();
    }

    private void onSubmitClick(View view) {
        submitPasswordChange();
    }

    private void toggleOldPassVisibility(View view) {
        togglePasswordVisibility(binding.toggleOldPassButton, binding.oldPassEdit);
    }

    private void toggleNewPassVisibility(View view) {
        togglePasswordVisibility(binding.toggleNewPassButton, binding.newPassEdit);
    }

    private void toggleConfirmPassVisibility(View view) {
        togglePasswordVisibility(binding.toggleConfirmPassButton, binding.confirmPassEdit);
    }

    private void clearOldPass(View view) {
        binding.oldPassEdit.setText("");
    }

    private void clearNewPass(View view) {
        binding.newPassEdit.setText("");
    }

    private void clearConfirmPass(View view) {
        binding.confirmPassEdit.setText("");
    }

    private void togglePasswordVisibility(ImageButton toggleButton, EditText editText) {
        // Only the exact hidden-password type switches to visible; any other type, including the
        // visible one, switches back to hidden.
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            toggleButton.setImageResource(R.drawable.pwd_show);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            toggleButton.setImageResource(R.drawable.pwd_hide);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Keeps the cursor at the end and both states in the default typeface after the input type
        // changes.
        editText.setSelection(editText.getText().length());
        editText.setTypeface(Typeface.DEFAULT);
    }

    private void updateButtonStates() {
        // Next needs 4 or more code characters or 6 or more old password characters, and either
        // field alone is enough; Submit needs at least 6 in both new password fields.
        binding.nextButton.setEnabled(binding.verCodeEdit.getText().length() >= 4 || binding.oldPassEdit.getText().length() >= 6);
        binding.submitButton.setEnabled(binding.newPassEdit.getText().length() >= 6 && binding.confirmPassEdit.getText().length() >= 6);
    }

    private void verifyCurrentStep() {
        if (step == 1) {
            // 验证邮箱验证码
            showLoadDialog();
            presenter.verifyVerCode(account, binding.verCodeEdit.getText().toString());
        } else if (step == 0) {
            // 验证原密码
            if (TextUtils.equals(CommonUtils.encrypt(binding.oldPassEdit.getText().toString()),
                    AppPreferences.getAccountPwd()) && step == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt(stepKey, 2);
                toNextActivity(PasswordChangeActivity.class, bundle);
            } else {
                ToastUtils2.showWarning(getString(R.string.id_password_error));
            }
        }
    }

    private void goNextStep() {
        Bundle bundle = new Bundle();
        // Step 0 switches to 1 and any other step switches to 0; finish keeps only one of these
        // two screens on the stack.
        if (step == 0) {
            bundle.putInt(stepKey, 1);
        } else {
            bundle.putInt(stepKey, 0);
        }
        toNextActivity(PasswordChangeActivity.class, bundle);
        finish();
    }

    private void requestVerCode() {
        showLoadDialog();
        // Uses the fixed type "3"; onCodeSent hides the loading dialog on success.
        presenter.requestVerCode("3", account);
    }

    private void submitPasswordChange() {
        String newPwd = binding.newPassEdit.getText().toString();
        // Both entries must match exactly; a mismatch only shows a toast and sends nothing.
        if (TextUtils.equals(newPwd, binding.confirmPassEdit.getText().toString())) {
            // The stored value, which the bind flow's login saves in CommonUtils.encrypt form, is
            // used only inside the signature and is not placed in the bean.
            String oldPwd = AppPreferences.getAccountPwd();
            long timestamp = System.currentTimeMillis();
            PasswordChangeBean.Info info = new PasswordChangeBean.Info();
            info.setCountry_code(AppPreferences.getCountryCode());
            // The new password is sent encrypted, and the serialized info that contains it is part
            // of the signature.
            info.setNew_pwd(CommonUtils.encrypt(newPwd));
            // signature over the stored password, timestamp and the serialized info
            String sig = CommonUtils.encrypt(oldPwd + "<PASSWORD_CHANGE_SALT>" + timestamp + new Gson().toJson(info));
            PasswordChangeBean bean = new PasswordChangeBean();
            bean.setSig(sig);
            bean.setTime(timestamp);
            bean.setInfo(info);
            showCustomMsgDialog(R.string.loading_change_pwd);
            presenter.changePassword(bean);
        } else {
            ToastUtils2.showToast(getString(R.string.id_password_not_same));
        }
    }

    @Override
    public void onVerifyCodeSuccess() {
        hideDialog();
        // Only a step 1 screen moves on, and the new step 2 screen opens on top without finishing
        // this one.
        if (step == 1) {
            // 前往设置新密码界面
            Bundle bundle = new Bundle();
            bundle.putInt(stepKey, 2);
            toNextActivity(PasswordChangeActivity.class, bundle);
        }
    }

    @Override
    public void onVerifyCodeError(int errCode) {
        hideDialog();
        // 75 is a wrong code and 12 an expired one; codes that ErrorDispatcher does not handle are
        // only logged.
        if (errCode == 75) {
            ToastUtils2.showToast(getString(R.string.com_ver_code_error));
        } else if (errCode == 12) {
            ToastUtils2.showToast(getString(R.string.id_ver_code_expired));
        } else if (!ErrorDispatcher.handleErrorCode(errCode)) {
            Logger.e("checkVerCodeFailed: " + errCode);
        }
    }

    @Override
    public void onCheckPassError(int errCode) {
        hideDialog();
        // Only 51 to 53 get a message; any other code just closes the dialog.
        switch (errCode) {
            case 51:
                ToastUtils2.showToast(getString(R.string.ipc_ims_account_mail_consistent));
                break;
            case 52:
                ToastUtils2.showToast(getString(R.string.ipc_ims_name_consistent));
                break;
            case 53:
                ToastUtils2.showToast(getString(R.string.ipc_ims_account_phone_consistent));
                break;
            default:
        }
    }

    @Override
    public void onCodeSent() {
        hideDialog();
        ToastUtils2.showTip(getString(R.string.id_pwd_ver_code_sent));
        // Locks the resend button for a 60-second countdown.
        startCountdown(60);
    }

    @Override
    public void onRequestFinished() {
        hideDialog();
    }

    @Override
    public void onPasswordChanged() {
        hideDialog();
        // Logs out locally by clearing the saved account and login flag and wiping the Realm data
        // before the home page opens.
        AppPreferences.setAccount("");
        AppPreferences.setLogin(false);
        RealmManager.getInstance().deleteAll();
        toNextActivity(HomePageActivity.class);
        finish();
    }

    protected void startCountdown(int second) {
        countdown = second;
        binding.resendButton.setEnabled(false);
        binding.resendButton.setTextColor(getResources().getColor(R.color.gray_text));

        // Disposes any running timer first so two timers never decrement the same counter.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        // An interval with zero delay ticks at once, so the first tick shows the full count.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Shows the current count and then decrements it. Starting at 60, the button reads 60 down to
     * 1; on the 61st tick, about 60 seconds in, 0 is replaced by the resend text and the timer
     * stops.
     */
    private void onCountdownTick(Long aLong) throws Exception {
        String countdownText = getString(R.string.id_ver_resend_after, countdown);
        binding.resendButton.setText(countdownText);

        if (countdown == 0) {
            binding.resendButton.setEnabled(true);
            binding.resendButton.setTextColor(getResources().getColor(R.color.title_blue));
            binding.resendButton.setText(R.string.id_ver_resend);
            RxUtils.dispose(countdownDisposable);
        } else {
            countdown--;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the binding is cleared, because each tick writes to binding.
        RxUtils.dispose(countdownDisposable);
        binding = null;
        super.onDestroy();
    }

    /**
     * Shared watcher for the four input fields; fieldTag selects the length limit and clearButton
     * may be null.
     */
    private class InputLimitWatcher implements TextWatcher {
        private final ImageButton clearButton;
        private final String fieldTag;
        InputLimitWatcher(ImageButton clearButton, String fieldTag) {
            this.clearButton = clearButton;
            this.fieldTag = fieldTag;
        }

        public InputLimitWatcher(String fieldTag) {
            this.clearButton = null;
            this.fieldTag = fieldTag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Not required for this implementation
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Not required for this implementation
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (clearButton != null) {
                // The clear button is visible only while the field has text.
                clearButton.setVisibility(text.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
            switch (fieldTag) {
                case "EDIT_VER_CODE":
                    // Deletes everything from the index CommonUtils.cutIndex returns for a limit
                    // of 4, or 32 for the password fields below; editing the Editable here runs
                    // the watchers again.
                    text.delete(CommonUtils.cutIndex(4, text.toString()), text.length());
                    break;
                case "EDIT_OLD_PASS":
                    text.delete(CommonUtils.cutIndex(32, text.toString()), text.length());
                    break;
                case "EDIT_NEW_FIRST_PASS":
                    text.delete(CommonUtils.cutIndex(32, text.toString()), text.length());
                    break;
                case "EDIT_NEW_SECOND_PASS":
                    text.delete(CommonUtils.cutIndex(32, text.toString()), text.length());
                    break;
            }
            // Runs after every change to any of the four fields, so Next and Submit follow the
            // typed lengths.
            updateButtonStates();
        }
    }
}
