/*
 * Runs a three-step flow inside one pager, for either new-account registration (pageType 0) or
 * password reset (any other pageType): step 0 takes the phone number, step 1 the SMS code and step
 * 2 the password. The fragments call sendVerifyCode, onVerifyCodeInput and submitRegistration,
 * which pass phoneNumber, verifyCode and the password to RegisterPresenter. The presenter's
 * success callbacks advance step and add the next page, and its error callbacks map codes to
 * toasts. Back moves down one step and removes the page above. The three calls must come in that
 * order, because submitRegistration sends the number and code stored by the earlier two.
 */
package com.renrorex.ims.activity.account.register;

import adapter.RegisterPagerAdapter;
import registration.RegisterPresenter;
import registration.RegisterView;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.db.AppPreferences;
import app.lifecycle.ServiceStack;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.NoSmothViewPager;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class RegisterOrResetActivity extends BaseActivity<RegisterPresenter> implements RegisterView {

    @BindView(R.id.contentView)
    NoSmothViewPager contentView;

    private List<Fragment> fragments;
    private RegisterPagerAdapter pagerAdapter;
    private int pageType;
    private String phoneNumber;
    /**
     * Index of the visible page. Pages 0..step are in the adapter, so step is also the adapter's
     * last index.
     */
    private int step = 0;
    private String verifyCode;

    /**
     * "1" for registration and "3" otherwise; sent with both sendCode and register.
     */
    private String pageTypeCode;

    /**
     * Taken from the "isBackHomePage" extra. When true, leaving the flow opens HomePageActivity
     * instead of returning to the previous screen.
     */
    private boolean backToHomePage;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_register_or_reset;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        initData();
    }


    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goToPreviousStep();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the steps like the on-screen back button. It is consumed so
        // the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToPreviousStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void goToPreviousStep() {
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
        // Each case removes the page being left before stepping down, which keeps the adapter at
        // step + 1 pages so showCurrentStep later appends at the right index. Example: on step 2,
        // back sets step to 1, removes page 2 and shows page 1.
        switch (step) {
            case 0:
                // Only on the first page does back leave the flow, after
                // AppPreferences.syncCurCountryCode().
                AppPreferences.syncCurCountryCode();
                onBackPressed();
                break;
            case 1:
                step = 0;
                pagerAdapter.removeFragment(1);
                break;
            case 2:
                step = 1;
                pagerAdapter.removeFragment(2);
                break;

            default:
                break;
        }
        contentView.setCurrentItem(step, false);
    }

    @Override
    public void onBackPressed() {
        if (backToHomePage){
            toNextActivity(HomePageActivity.class);
        }else{
            super.onBackPressed();
        }
    }

    private void initPagerAdapter() {
        // Creates the adapter once; fragments is used only as this guard.
        if (fragments == null) {
            fragments = new ArrayList<>();
            pagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager());
            contentView.setAdapter(pagerAdapter);
        }
    }

    private void initData() {
        pageType = getIntent().getIntExtra("pageType", 0);
        backToHomePage = getIntent().getBooleanExtra("isBackHomePage",false);
        pageTypeCode = pageType == 0 ? "1" : "3";
        initPagerAdapter();
        showCurrentStep();

        // If a FloatingWindowService is registered in ServiceStack, this activity is attached to
        // it.
        FloatingWindowService winService = (FloatingWindowService) ServiceStack.instance.getService(FloatingWindowService.class.getName());
        if (winService != null) {
            winService.attachActivity(RegisterOrResetActivity.this);
        }
    }

    private void showCurrentStep() {
        // Appends the page for the current step and shows it without animation. It runs only after
        // step has moved forward, so each call adds exactly one page.
        switch (step) {
            case 0:
                InputPhoneNumberFragment phoneInputFragment = InputPhoneNumberFragment.newInstance(pageType);
                pagerAdapter.addFragment(phoneInputFragment);
                break;
            case 1:
                InputSMSVerCodeFragment inputSMSVerCodeFragment = InputSMSVerCodeFragment.newInstance(phoneNumber);
                pagerAdapter.addFragment(inputSMSVerCodeFragment);
                break;
            case 2:
                InputConfirmPwdFragment inputConfirmPwdFragment = InputConfirmPwdFragment.newInstance(pageType);
                pagerAdapter.addFragment(inputConfirmPwdFragment);
                break;
        }
        contentView.setCurrentItem(step, false);
    }

    public void sendVerifyCode(String phoneNumber) {
        showLoadDialog();
        // Stores the number before the request, for resends from step 1 and for the verify and
        // register calls.
        this.phoneNumber = phoneNumber;
        presenter.sendCode(pageTypeCode, phoneNumber);
    }

    public void onVerifyCodeInput(String verifyCode) {
        showLoadDialog();
        // Kept because register needs the code again at the last step.
        this.verifyCode = verifyCode;
        presenter.verifyCode(phoneNumber, verifyCode);
    }

    /** Next on the single-field password page: registers, or resets, with that password. */
    public void onPasswordEntered(String newPwd) {
        submitRegistration(newPwd);
    }

    public void submitRegistration(String newPwd) {
        // Registration and reset use the same register call; pageTypeCode tells them apart, and
        // the dialog text follows pageType.
        showCustomMsgDialog(pageType == 0 ? R.string.registering_tip : R.string.reset_password_ing);
        presenter.register(pageTypeCode, phoneNumber, newPwd, verifyCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onResetSuccess() {
        hideDialog();
        ToastUtils2.showSuccess(pageType == 0 ? R.string.registered_successfully : R.string.reset_success);
        // Opens LoginActivity after 1000 ms in both modes.
        delayToNextActivity(LoginActivity.class, 1000);
    }

    @Override
    public void onCodeVerified() {
        hideDialog();
        step = 2;
        showCurrentStep();
    }

    @Override
    public void onCodeVerifyError(int errorCode) {
        hideDialog();
        // Codes 75, 11 and 12 get their own messages. Any other code shows a network error unless
        // ErrorCode.isHandled reports it as already handled.
        if (errorCode == 75) {
            ToastUtils2.showError(R.string.registered_error_code_limit);
        } else if (errorCode == 12 || errorCode == 11) {
            ToastUtils2.showWarning(R.string.send_code_again);
        } else {
            if (!ErrorCode.isHandled(errorCode)) {
                ToastUtils2.showError(R.string.net_error);
            }
        }
    }

    @Override
    public void onSendCodeError(int errorCode) {
        // Send failures follow the same pattern: listed codes map to specific toasts, and the rest
        // fall back to net_error unless already handled. The dialog is hidden after the toast in
        // every branch.
        if (errorCode == 13) {
            ToastUtils2.showError(R.string.phone_registered_error);
        } else if (errorCode == 4) {
            ToastUtils2.showError(R.string.tip_error_un_register);
        } else if (errorCode == 1) {
            ToastUtils2.showWarning(R.string.tips_farm);
        } else if (errorCode == 51) {
            ToastUtils2.showError(R.string.login_lock_30_minutes_error_tip);
        } else if (errorCode == 52) {
            ToastUtils2.showError(R.string.login_lock_15_minutes_error_tip);
        } else if (errorCode == 53) {
            ToastUtils2.showError(R.string.login_lock_5_minutes_error_tip);
        } else {
            if (!ErrorCode.isHandled(errorCode)) {
                ToastUtils2.showError(R.string.net_error);
            }
        }
        hideDialog();
    }

    @Override
    public void onSendCodeSuccess() {
        // On step 1 a success is a resend: the code page stays, a toast names the number, and that
        // page's countdown restarts at 60. From step 0 the flow advances to the code page instead.
        if (step == 1) {
            ToastUtils2.showInfo(getString(R.string.toast_code_sent_to, phoneNumber));
            // Page index equals step, so this fetches the SMS page that showCurrentStep added.
            InputSMSVerCodeFragment fragment = (InputSMSVerCodeFragment) pagerAdapter.getFragment(step);
            if (fragment != null) {
                fragment.startCountdown(60);
            }
        } else {
            step = 1;
            showCurrentStep();
        }

        // The country code preference is saved only after a code has been sent successfully.
        AppPreferences.setCountryCode();

        hideDialog();
    }

    @Override
    public void onCheckError(int errorCode) {
        // Unhandled check errors show a warning whose text depends on the mode.
        if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showWarning(pageType == 0
                    ? R.string.registered_already_rigister : R.string.mobile_number_isunregistered);
        }
        hideDialog();
    }
}
