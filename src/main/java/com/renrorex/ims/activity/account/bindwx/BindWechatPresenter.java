/*
 * Sends the network requests for the third-party bind flow through mRequestManager and reports
 * each result back to the attached BindWechatView. checkAccount records the open id that
 * loginByWechat later saves, so the check must run first on a presenter instance. Most callbacks
 * return early when no view is attached, while the login path checks view for null instead. After
 * a successful login, the account info, session cleanup and cloud code requests are started back
 * to back without waiting on each other. Only the account info response reports success or failure
 * to the view.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.text.TextUtils;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.AccountCheckBean;
import com.renrorex.ims.network.bean.account.AccountCheckBody;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.bean.account.LoginResponse;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import app.db.AppPreferences;
import app.db.RealmManager;
import app.util.CommonUtils;

import network.ApiCallback;
import network.GenericObserver;

/**
 * Defined presenter BindWechatPresenter
 * used to communicate with the other object, for BindWechatActivity,need some function as following:
 * verifyCode:used to verify code is correct or wrong
 */
public class BindWechatPresenter extends BasePresenter<BindWechatView> {

    /**
     * Set by the last checkAccount call; it stays null if loginByWechat runs first.
     */
    private String openId;

    public BindWechatPresenter(BindWechatView view) {
        attachView(view);
    }

    /**
     * check account is register or not
     *
     * @param openId, third party open id
     * @param type, third party type
     */
    protected void checkAccount(String account, String openId, int type) {
        // This one timestamp goes into both the signature input and the body.
        long timestamp = System.currentTimeMillis();
        this.openId = openId;
        AccountCheckBody body = new AccountCheckBody();
        AccountCheckBody.CheckData checkData = new AccountCheckBody.CheckData();
        checkData.is_self = 0;
        checkData.ims_account = account;
        checkData.open_id = openId;
        String bodyString = checkData.toString();
        // The signature input is the timestamp, then a fixed salt, then checkData.toString(), so
        // any change to the CheckData fields or to its toString changes the signature.
        String sigBefore = timestamp + "<WECHAT_CHECK_SALT>" + bodyString;
        String sig = CommonUtils.encrypt(sigBefore);
        body.data = checkData;
        body.sig = sig;
        body.timestamp = timestamp;
        mRequestManager.checkAccount(body, new ApiCallback<AccountCheckBean>() {
            @Override
            public void onSuccess(AccountCheckBean response) {
                if (!isAttachView()) {
                    return;
                }
                // is_exist of 1 means the account exists; any other value is treated as not
                // existing.
                view.onCheckAccount(response.is_exist == 1);
            }

            @Override
            public void onFailure(int errCode) {
                if (!isAttachView()) {
                    return;
                }
                // Check failures reuse onBindError to show the message.
                view.onBindError(errCode);
            }
        });
    }


    /**
     * login server by wechat match bind account and pwd
     *
     * @param account, bind account
     * @param bindPwd, bind password
     * @param type,    third party type
     */
    protected void loginByWechat(String account, String bindPwd, int type) {
        // Saved before the request, so the open id is stored even if the login fails.
        AppPreferences.setOpenId(openId);
        mRequestManager.loginAccount2(account, bindPwd, type, new ApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The token is stored first, and the password is kept only in its
                // CommonUtils.encrypt form, which PasswordChangeActivity compares against and
                // signs with.
                AppPreferences.setAccessToken(response.getAccess_token());
                AppPreferences.setAccountPwd(CommonUtils.encrypt(bindPwd));
                // These three requests start one after another without waiting, and only
                // fetchAccountInfo reports back to the view.
                fetchAccountInfo();
                clearSession();
                fetchCloudCode();
            }

            @Override
            public void onFailure(int errCode) {
                if (view != null) {
                    view.onLoginError(errCode);
                }
            }
        });
    }


    /**
     * request verification code
     *
     * @param type,    login type
     * @param account, bind account
     */
    public void requestVerCode(String type, String account) {
        mRequestManager.getVerCode2(account, type, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (!isAttachView()) {
                    return;
                }
                // A sent code moves the view on to the code entry page.
                view.showVerCodeStep();
            }

            @Override
            public void onFailure(int errCode) {
                if (!isAttachView()) {
                    return;
                }
                view.onBindError(errCode);
            }
        });
    }


    /**
     * verify code, if correct, enter the bind step
     *
     * @param account, bind account
     * @param code,    verification code
     */
    public void verifyCode(String account, String code) {
        mRequestManager.checkVerCode2(account, code, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (!isAttachView()) {
                    return;
                }
                view.showBindStep();
            }

            @Override
            public void onFailure(int errCode) {
                if (!isAttachView()) {
                    return;
                }
                view.onVerCodeError(errCode);
            }
        });
    }


    /**
     * bind account match wechat
     *
     * @param pwdType, login type
     * @param account, bind account
     * @param bindPwd, bind password
     * @param code,    verification code
     */
    public void bindAccount(String pwdType, final String account, final String bindPwd, String code) {
        mRequestManager.bindAccount(account, bindPwd, pwdType, code,
                new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (!isAttachView()) {
                            return;
                        }
                        // A successful bind does not log in; the view moves to the registered
                        // account step, which uses the login path.
                        view.showRegisterStep();
                    }

                    @Override
                    public void onFailure(int errCode) {
                        if (!isAttachView()) {
                            return;
                        }
                        view.onBindCodeError(errCode);
                    }
                });
    }


    private void fetchAccountInfo() {
        mRequestManager.getAccountInfo(new GenericObserver<AccountInfoBean>() {
            @Override
            public void onBody(AccountInfoBean body) {
                // A resp_code of 0 writes the body to Realm asynchronously and counts as success;
                // any other code is passed to onLoginError.
                if (body.getResp_code() == 0) {
                    RealmManager.getInstance().insertAccountInfoAsync(body);
                    if (view != null) {
                        view.onBindSuccess();
                    }
                } else {
                    if (view != null) {
                        view.onLoginError(body.getResp_code());
                    }
                }
            }

            @Override
            public void onFailure(int errCode) {
                if (view != null) {
                    view.onLoginError(errCode);
                }
            }
        });
    }

    private void clearSession() {
        // Both outcomes of the unbind request are ignored.
        mRequestManager.unbindDevice(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }

    private void fetchCloudCode() {
        mRequestManager.getCloudCode(new ApiCallback<CloudCodeResponse>() {
            @Override
            public void onSuccess(CloudCodeResponse response) {
                // An empty code leaves the current host and stored cloud id unchanged; otherwise
                // the code becomes both.
                if (!TextUtils.isEmpty(response.getCode())) {
                    NetworkHelper.getInstance().setHost(response.getCode());
                    AppPreferences.setCloudId(response.getCode());
                }
            }

            @Override
            public void onFailure(int errCode) {

            }
        });
    }
}
