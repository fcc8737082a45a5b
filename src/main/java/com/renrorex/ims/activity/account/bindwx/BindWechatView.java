package com.renrorex.ims.activity.account.bindwx;

import com.renrorex.ims.base.LoadingView;

/**
 * Defined an interface BindWechatView, as BindWechatActivity view
 */
interface BindWechatView extends LoadingView {

    /**
     * require login account
     *
     */
    void onLoginError(int errCode);

    /**
     * require check account by network
     *
     * @param isExist whether account to bind exist
     */
    void onCheckAccount(boolean isExist);

    /**
     * require show bind account page
     *
     */
    void showBindStep();


    /**
     * require show bind account page
     *
     */
    void showRegisterStep();

    /**
     * require verify verification code
     *
     * @param errCode error code
     */
    void onVerCodeError(int errCode);


    /**
     * require request verification code
     *
     * @param errCode error code
     */
    void onBindError(int errCode);


    /**
     * require bind account error
     *
     * @param errCode error code
     */
    void onBindCodeError(int errCode);

    /**
     * require show enter verification code page
     *
     */
    void showVerCodeStep();

    /**
     * require show success page
     *
     */
    void onBindSuccess();

}
