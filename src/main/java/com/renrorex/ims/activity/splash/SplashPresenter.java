/*
 * Runs the splash screen's startup network work: it restores a saved login, keeps the stored app
 * version and device support lists current, and calls the view's doNext. autoLogin chooses a
 * WeChat login or an account login from what AppPreferences holds. Each finished request ends in
 * doNext, guarded by isAttachView so a response that arrives after detach is dropped. Successful
 * logins also refresh the stored host and cloud id and send an unbind request. The support lists
 * are written to AppPreferences both as JSON and as comma-joined strings.
 */
package com.renrorex.ims.activity.splash;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.AllSupportResponse;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.RouterSupportBean;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.bean.account.LoginResponse;
import com.renrorex.ims.network.bean.account.WeChatLoginBean;
import com.renrorex.ims.network.bean.account.WeChatLoginBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import app.db.AppPreferences;
import log.Logger;
import network.ApiCallback;
import app.util.CommonUtils;
import views.SplashView;

import java.util.List;

/**
 * 启动页
 */

public class SplashPresenter extends BasePresenter<SplashView> {

    public SplashPresenter(SplashView view) {
        attachView(view);
    }

    /**
     * Sends the unbind request without acting on the result; success and failure are both ignored,
     * so a failed unbind is neither retried nor reported.
     */
    private void unbindDevice() {
        mRequestManager.unbindDevice(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }
    private void saveCloudCode(){
        // Only a non-empty code replaces the host and the stored cloud id, so an empty reply or a
        // failure keeps the previous values.
        mRequestManager.getCloudCode(new ApiCallback<CloudCodeResponse>() {
            @Override
            public void onSuccess(CloudCodeResponse response) {
                if (!TextUtils.isEmpty(response.getCode())) {
                    NetworkHelper.getInstance().setHost(response.getCode());
                    AppPreferences.setCloudId(response.getCode());
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }

        });
    }

    /**
     * Sends the stored version whenever it differs from "1.8.0" and records "1.8.0" only on
     * success. A failed call leaves the old value in place, so the request repeats on the next
     * call.
     */
    protected void checkVersion() {
        final String versionName = AppPreferences.getVersion();

        if (!versionName.equals("1.8.0")) {
            mRequestManager.updateVersion(versionName, new ApiCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            AppPreferences.setVersion("1.8.0");
                        }

                        @Override
                        public void onFailure(int resultCode) {
                        }
                    }
            );
        }
    }


    protected void loadSupportList() {
        mRequestManager.getSupportList(new ApiCallback<RouterSupportBean>() {
            @Override
            public void onSuccess(RouterSupportBean response) {

                // The whole response is stored as JSON first; SupportTypeActivity parses this back
                // into a RouterSupportBean when its extras carry no bean.
                AppPreferences.setSupportKey(new Gson().toJson(response));
                List<String> mode_list = null;
                List<String> support_list = null;
                List<String> mesh_mode_list = null;
                List<String> mesh_support_list = null;

                Logger.d("robin -----------> isInterflow = " + response.isInterflow());
                AppPreferences.setModeInterflow(response.isInterflow());

                mode_list = response.mode_list;
                mesh_mode_list = response.mesh_mode_list;
                support_list = response.support_list;
                mesh_support_list = response.mesh_support_list;

                StringBuffer meshMode = new StringBuffer();
                StringBuffer mode = new StringBuffer();
                StringBuffer support = new StringBuffer();
                StringBuffer meshSupport = new StringBuffer();

                // Each list is joined with ", " and no trailing separator: ["A", "B", "C"] gives
                // "A, B, C", a one-item list gives just that item, and an empty list gives an
                // empty string.
                for (int i = 0; i < mode_list.size(); i++) {
                    mode.append(mode_list.get(i));
                    if (i != mode_list.size() - 1) {
                        mode.append(", ");
                    }
                }
                for (int i = 0; i < mesh_mode_list.size(); i++) {
                    meshMode.append(mesh_mode_list.get(i));
                    if (i != mesh_mode_list.size() - 1) {
                        meshMode.append(", ");
                    }
                }
                for (int i = 0; i < support_list.size(); i++) {
                    support.append(support_list.get(i));
                    if (i != support_list.size() - 1) {
                        support.append(", ");
                    }
                }
                for (int i = 0; i < mesh_support_list.size(); i++) {
                    meshSupport.append(mesh_support_list.get(i));
                    if (i != mesh_support_list.size() - 1) {
                        meshSupport.append(", ");
                    }
                }
                // Mind the pairing: the mode lists go to the Support keys and the support lists go
                // to the Discern keys.
                AppPreferences.setRouterSupport(mode.toString());
                AppPreferences.setMeshSupport(meshMode.toString());
                AppPreferences.setRouterDiscern(support.toString());
                AppPreferences.setMeshDiscern(meshSupport.toString());

            }

            @Override
            public void onFailure(int resultCode) {
            }
        });

        // Runs independently of getSupportList above; the two callbacks may finish in either
        // order, and they write different preference keys.
        mRequestManager.getAllSupportList(false, new ApiCallback<AllSupportResponse>() {
            @Override
            public void onSuccess(AllSupportResponse response) {
                if (response.getRenrorex() != null && !response.getRenrorex().isEmpty()){
                    for (AllSupportResponse.TypeDev dev : response.getRenrorex()){
                        // Entries whose dev_type is not router, switch, ap, nvr or cpe keep their
                        // type but have their model list emptied before the response is saved.
                        if (!dev.getDev_type().equals("router") &&
                                !dev.getDev_type().equals("switch") &&
                                !dev.getDev_type().equals("ap") &&
                                !dev.getDev_type().equals("nvr")&&
                        !dev.getDev_type().equals("cpe")){
                            dev.getDev_support_list().clear();
                        }
                    }
                }
                if (response.getTenda() != null && !response.getTenda().isEmpty()){
                    for (AllSupportResponse.TypeDev dev : response.getTenda()){
                        if (!dev.getDev_type().equals("router") &&
                                !dev.getDev_type().equals("switch") &&
                                !dev.getDev_type().equals("ap") &&
                                !dev.getDev_type().equals("nvr")&&
                                !dev.getDev_type().equals("cpe")){
                            dev.getDev_support_list().clear();
                        }
                    }
                }
                // Saved only after both lists are pruned, so the stored JSON carries empty model
                // lists for the other device types.
                AppPreferences.setAllSupportMode(new Gson().toJson(response));
            }

            @Override
            public void onFailure(int resultCode) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 自动登录
     */
    protected void autoLogin() {

        String account = AppPreferences.getAccount();
        // The WeChat login is chosen whenever an open id and an access token are both stored,
        // whatever the stored login type.
        if (!TextUtils.isEmpty(AppPreferences.getOpenId()) && !TextUtils.isEmpty(AppPreferences.getAccessToken())){ //微信登陆
            WeChatLoginBody weChatLoginBody = new WeChatLoginBody();
            long time = System.currentTimeMillis();
            WeChatLoginBody.LoginInfo loginInfo = new WeChatLoginBody.LoginInfo();
            loginInfo.user_open_id = AppPreferences.getOpenId();
            loginInfo.unionid = AppPreferences.getUnionid();
            loginInfo.wechat_account = AppPreferences.getThirdAccount();
            loginInfo.wechat_icon = AppPreferences.getThirdIcon();
            // The signature is the MD5 of the timestamp, a fixed salt and the MD5 of
            // loginInfo.toString(). It therefore changes with each call's millisecond time and
            // depends on loginInfo's toString output.
            String loginInfoStr = CommonUtils.md5(loginInfo.toString());
            String signMD5 = CommonUtils.md5(String.valueOf(time) + "WECHAT_SIGN_SALT_PLACEHOLDER" + loginInfoStr);
            weChatLoginBody.sig = signMD5;
            weChatLoginBody.timestamp = time;
            weChatLoginBody.login_info = loginInfo;
            mRequestManager.weChatLogin(weChatLoginBody, new ApiCallback<WeChatLoginBean>() {
                @Override
                public void onSuccess(WeChatLoginBean response) {
                    // Only a response with is_bind_flag equal to 1 updates the host, cloud id,
                    // token and login flag. Any other value still lets the view continue but
                    // leaves the stored session as it was.
                    if(response.is_bind_flag == 1){
                        if (!TextUtils.isEmpty(response.cloud_id)) {
                            NetworkHelper.getInstance().setHost(response.cloud_id);
                            AppPreferences.setCloudId(response.cloud_id);
                        }
                        AppPreferences.setAccessToken(response.access_token);
                        AppPreferences.setLogin(true);
                    }
                    if (isAttachView()) {
                        view.doNext(0L);
                    }
                    unbindDevice();
                }

                @Override
                public void onFailure(int resultCode) {
                    // When isCloudError accepts the code, 10000 is subtracted so both forms share
                    // one list. For example, 10009 becomes 9 and clears the token, while 10011
                    // becomes 11 and keeps it.
                    if (ErrorCode.isCloudError(resultCode)) {
                        resultCode = resultCode - 10000;
                    }
                    // Only these codes clear the stored token and the login flag; any other
                    // failure keeps the saved token for the next attempt.
                    if (resultCode == 9 || resultCode == 10
                            || resultCode == 4 || resultCode == 25
                            || resultCode == 6 || resultCode == 69
                            || resultCode == 70){
                            AppPreferences.clearToken();
                            AppPreferences.setLogin(false);
                    }
                    if (isAttachView()) {
                        view.doNext(0L);
                    }
                }

            });

        }else if (AppPreferences.getLoginType() <=0&&!TextUtils.isEmpty(account) && !TextUtils.isEmpty(AppPreferences.getAccessToken())) {
            // Reached only when no WeChat session is stored, the login type is 0 or below, and
            // both an account and an access token are stored.
            mRequestManager.autoLogin(new ApiCallback<LoginResponse>() {

                @Override
                public void onFailure(int resultCode) {
                    if (ErrorCode.isCloudError(resultCode)) {
                        resultCode = resultCode - 10000;
                    }
                    if (resultCode == 9 || resultCode == 10
                            || resultCode == 4 || resultCode == 25
                            || resultCode == 6 || resultCode == 69
                            || resultCode == 70){
                        AppPreferences.clearToken();
                        AppPreferences.setLogin(false);
                    }
                    if (isAttachView()) {
                        view.doNext(0L);
                    }
                }

                @Override
                public void onSuccess(LoginResponse response) {
                    AppPreferences.setAccessToken(response.getAccess_token());
                    if (isAttachView()) {
                        view.doNext(0L);
                    }
                    AppPreferences.setLogin(true);
                    // Unlike the WeChat branch, this path gets the cloud code through a separate
                    // request instead of reading it from the login response.
                    saveCloudCode();
                    unbindDevice();
                }
            });
        } else {
            // With nothing stored to log in with, the view is told to continue with 500 instead of
            // the 0 used after a request.
            if (isAttachView()) {
                view.doNext(500L);
            }
        }
    }

}
