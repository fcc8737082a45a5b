/*
 * Drives a multi-page flow that links a third-party login identity to an account. Each step is a
 * fragment pushed onto a RegisterPagerAdapter shown in a ViewPager. The integer step field decides
 * which fragment showCurrentStep pushes and how goBack pops pages, so it must be set before
 * showCurrentStep runs. Fragment-facing methods such as checkAccount, requestVerCode,
 * submitVerCode and bindAccount store the account or code in fields and forward to
 * BindWechatPresenter. The presenter's results come back through the BindWechatView methods, which
 * either advance the step or show an error toast. A successful login after binding marks the user
 * logged in and opens the home page.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.widget.NoSmothViewPager;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;

import adapter.RegisterPagerAdapter;

/**
 * display bind wechat account activity
 *
 */
public class BindWechatActivity extends BaseActivity<BindWechatPresenter> implements BindWechatView {

    /**
     * switch account view pager
     */
    @BindView(R.id.container)
    NoSmothViewPager contentView;

    /**
     * Read from the launching intent's "openid" extra and passed to the presenter with the account
     * check.
     */
    private String openId;
    private String verCode;
    private RegisterPagerAdapter pagerAdapter;
    /**
     * Third-party type from the "third" extra, defaulting to 0; it is sent unchanged to the
     * account check but plus one to the login.
     */
    private int thirdType;
    /**
     * Sent as the type of both the verification code request and the bind request.
     */
    private String loginType = "1";
    /**
     * Step values overlap: stepInputAccount and stepAccountCheck are both 0, and stepRegistered
     * and stepRegisteredAgain are both 1, so each pair selects the same case in showCurrentStep
     * and goBack.
     */
    private final int stepInputAccount = 0;
    private final int stepRegistered = 1;
    private final int stepAccountCheck = 0;
    private final int stepRegisteredAgain = 1;
    private final int stepVerifyCode = 2;
    private final int stepBind = 3;
    /**
     * Starts on the account input page, which initActivity pushes first.
     */
    private int step = stepAccountCheck;
    /**
     * Last account passed in by a fragment; later steps reuse it for the code, bind and stored
     * login data.
     */
    private String account;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The adapter is used as a page stack: steps push fragments and goBack pops them, and both
        // then select the last page.
        pagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager());
        contentView.setAdapter(pagerAdapter);
        openId = getIntent().getStringExtra("openid");

        thirdType = getIntent().getIntExtra("third", 0);
        showCurrentStep();
    }

    @OnClick({R.id.bt_bind_wechat_gobacck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bind_wechat_gobacck:
                goBack();
                break;
            default:
                break;


        }
    }

    /**
     * From the account step this leaves the activity. From the registered or code step it pops
     * down to the single account page. From the bind step it pops only the password page, so a
     * stack of [account, code, password] becomes [account, code].
     */
    private void goBack() {
        switch (step) {
            case stepAccountCheck:
                onBackPressed();
                break;
            case stepRegisteredAgain:
            case stepVerifyCode:
                step = stepAccountCheck;
                while (pagerAdapter.size() > 1) {
                    pagerAdapter.popPage();
                }
                break;
            case stepBind:
                step = stepVerifyCode;
                pagerAdapter.popPage();
                break;
        }
        // Re-selects the top page without animation; in the account-step case the stack is
        // unchanged.
        contentView.setCurrentPage(pagerAdapter.size() - 1, false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed through goBack, so it walks back through
        // the steps instead of closing the activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public BindWechatPresenter createPresenter() {
        return new BindWechatPresenter(this);
    }

    /**
     * Pushes a new fragment for the current step and jumps to it; calling this twice for one step
     * pushes two pages.
     */
    private void showCurrentStep() {
        switch (step) {
            case stepAccountCheck: {
                BindInputAccountFragment fragment = BindInputAccountFragment.newInstance();
                pagerAdapter.pushPage(fragment);
                break;
            }
            case stepRegisteredAgain:
                BindRegisteredFragment registeredFragment = BindRegisteredFragment.newInstance(account);
                pagerAdapter.pushPage(registeredFragment);
                break;
            case stepVerifyCode:
                BindVerCodeFragment verCodeFragment = BindVerCodeFragment.newInstance(account);
                pagerAdapter.pushPage(verCodeFragment);
                break;
            case stepBind:
                BindPasswdFragment finishFragment = BindPasswdFragment.newInstance();
                pagerAdapter.pushPage(finishFragment);
                break;
        }
        contentView.setCurrentPage(pagerAdapter.size() - 1, false);
    }

    protected void checkAccount(String verifyAccount) {
        // The account is stored first so that onCheckAccount can reuse it for the code request.
        this.account = verifyAccount;
        presenter.checkAccount(verifyAccount, openId, thirdType);
    }

    protected void loginByWechat(String account, String pwd) {
        this.account = account;
        // The type sent is thirdType plus one; for example, a "third" extra of 0 sends 1.
        presenter.loginByWechat(account, pwd, thirdType + 1);
    }

    public void requestVerCode(String account) {
        showLoadDialog();
        this.account = account;
        presenter.requestVerCode(loginType, account);
    }

    public void submitVerCode(String code) {
        showLoadDialog();
        // The code is kept so that bindAccount can send it again together with the password.
        verCode = code;
        presenter.verifyCode(account, code);
    }

    public void bindAccount(String bindPwd) {
        showCustomMsgDialog(R.string.loading_bind_wechat);
        presenter.bindAccount(loginType, account, bindPwd, verCode);
    }

    @Override
    public void onLoginError(int status) {
        // Statuses 4 and 6 are reported as an unknown account and 80 as an unsupported region;
        // other codes go to ErrorCode first, and a generic system error appears only if ErrorCode
        // does not handle them.
        if (status == 4 || status == 6) {
            ToastUtils2.showInfoRes(R.string.login_account_not_exit);
        } else if (status == 80) {
            ToastUtils2.showErrorRes(R.string.not_support_area);
        } else {
            if (!ErrorCode.handleErrorCode(status)) {
                ToastUtils2.showErrorRes(R.string.system_error);
            }
        }
    }

    @Override
    public void onCheckAccount(boolean isExist) {
        if (isExist) {
            // account exists, show the registered account step
            step = stepRegisteredAgain;
            showCurrentStep();
        } else {
            // account does not exist, request verification code
            requestVerCode(account);
        }
    }

    @Override
    public void onBindSuccess() {
        // Persists login state and the bound account before the home page opens.
        AppPreferences.setLogin(true);
        AppPreferences.setAccount(account);
        AppPreferences.setLastLoginAccount(account);
        AppPreferences.setCountryCode();
        toNextActivity(HomePageActivity.class);
    }

    @Override
    public void onBindError(int status) {
        // The presenter also routes failures of the account check and the code request here, so
        // the loading dialog is hidden and network (1) and consistency (51 to 53) errors are
        // covered.
        hideDialog();
        if (status == 13) {
            ToastUtils2.showErrorRes(R.string.bind_fail);
        } else if (status == 4) {
            ToastUtils2.showErrorRes(R.string.bind_login_pwd_error);
        } else if (status == 1) {
            ToastUtils2.showInfoRes(R.string.network_error);
        } else if (status == 51) {
            ToastUtils2.showErrorRes(R.string.ipc_ims_account_mail_consistent);
        } else if (status == 52) {
            ToastUtils2.showErrorRes(R.string.ipc_ims_name_consistent);
        } else if (status == 53) {
            ToastUtils2.showErrorRes(R.string.ipc_ims_account_phone_consistent);
        } else {
            if (!ErrorCode.handleErrorCode(status)) {
                ToastUtils2.showErrorRes(R.string.system_error);
            }
        }
    }

    @Override
    public void onVerCodeError(int status) {
        hideDialog();
        // 75 means a wrong code; 11 and 12 are shown as an account that already exists.
        if (status == 75) {
            ToastUtils2.showErrorRes(R.string.com_ver_code_error);
        } else if (status == 12
                || status == 11) {
            ToastUtils2.showInfoRes(R.string.com_account_exist);
        } else {
            if (!ErrorCode.handleErrorCode(status)) {
                ToastUtils2.showErrorRes(R.string.system_error);
            }
        }
    }

    @Override
    public void onBindCodeError(int status) {
        hideDialog();
        // Codes that ErrorCode does not handle show the same-password message.
        if (!ErrorCode.handleErrorCode(status)) {
            ToastUtils2.showInfoRes(R.string.error_change_same_pwd);
        }
    }

    @Override
    public void showVerCodeStep() {
        hideDialog();
        step = stepVerifyCode;
        showCurrentStep();
    }

    @Override
    public void showBindStep() {
        hideDialog();
        step = stepBind;
        showCurrentStep();
    }

    @Override
    public void showRegisterStep() {
        hideDialog();
        // Because stepRegistered equals stepRegisteredAgain, a successful bind pushes
        // BindRegisteredFragment for the stored account.
        step = stepRegistered;
        showCurrentStep();
    }
}
