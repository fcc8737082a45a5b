/*
 * Runs the network and sign-in work behind the account screen and reports results back through the
 * attached AccountManageView. Facebook and Twitter sign-ins both end in updateThirdAccount, which
 * sends a name, icon, id and type (0 for Facebook, 1 for Twitter) to the server. WeChat goes from
 * a sign-in code to an access token, then to user info, then to updateWechatAccount. Server
 * answers reach the view only while isAttachView() holds, and several steps also write the bound
 * account, icon, open id or union id into AppPreferences. The openId field carries the WeChat open
 * id from the user-info step to the step that stores it once the server accepts the binding.
 */
package com.renrorex.ims.activity.account.manage;

import log.Logger;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.ThirdBean;
import com.renrorex.ims.network.bean.account.ThirdUpdateBean;
import com.renrorex.ims.network.bean.account.ThirdUpdateBody;
import com.renrorex.ims.network.bean.account.WeChatAccessBody;
import com.renrorex.ims.network.bean.account.WeChatUserInfo;
import com.renrorex.ims.network.bean.account.WechatBindBean;
import com.renrorex.ims.network.bean.account.WechatUpdateBean;
import com.renrorex.ims.network.bean.account.WechatUpdateBody;
import com.renrorex.ims.widget.ToastUtils2;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import app.db.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import wechat.ClipboardListener;
import share.ClipboardManager2;

import network.ApiCallback;

import contract.AccountManageView;

import retrofit2.Call;

public class AccountManagePresenter extends BasePresenter<AccountManageView> {
    //微信openid
    private String openId;
    /*  脸书相关变量     */
    //个人信息跟踪者
    ProfileTracker profileTracker = null;


    /**
     * The view is attached at construction, so it is available from the first request.
     */
    public AccountManagePresenter(AccountManageView accountManageView) {
        attachView(accountManageView);
    }


    /**
     * Refreshes the WeChat binding from the server on every resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadWechatBinding();
    }

    public void loadThirdPartyInfo() {
        // Failures are ignored, so the provider rows keep the visibility the layout gives them.
        mRequestManager.getThirdLoginConfig(new ApiCallback<ThirdBean>(true) {
            @Override
            public void onSuccess(ThirdBean accountBean) {
                if (isAttachView()) {
                    view.showThirdBindState(accountBean);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * 加载微信绑定信息
     */
    private void loadWechatBinding() {
        // Failures are ignored and the WeChat label keeps its previous text.
        mRequestManager.getWechatBind(new ApiCallback<WechatBindBean>() {
            @Override
            public void onSuccess(WechatBindBean wechatBean) {
                if (isAttachView()) {
                    view.showWechatBind(wechatBean);
                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }


    /**
     * 解绑第三方id
     */
    protected void unbindThirdParty() {
        // The request names no provider. Success is reported as code 0 and failure as its own
        // code, which matches the check for 0 in onUnbindResult.
        mRequestManager.unbindThirdAccount(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (isAttachView()) {
                    view.onUnbindResult(0);
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onUnbindResult(code);
                }

            }
        });


    }


    /**
     * 获取微信用户的accesstoken
     *
     * @param code 微信返回的code
     */
    private void fetchWechatAccessToken(String code) {

        // Parameters for the WeChat OAuth code exchange: the app credentials from
        // ClipboardManager2, the code from sign-in and grant_type authorization_code.
        Map<String, String> params = new HashMap<>();
        params.put("appid", ClipboardManager2.APP_ID);
        params.put("secret", ClipboardManager2.APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // The WeChat API host is passed explicitly along with the parameters, as in the user-info
        // call.
        mRequestManager.getWechatAccessToken("https://api.weixin.qq.com", params, new ApiCallback<WeChatAccessBody>() {
            @Override
            public void onSuccess(WeChatAccessBody weChatAccessBody) {
                String accessToken = weChatAccessBody.access_token;
                // This local openId shadows the field. The field is set only in the user-info
                // step.
                String openId = weChatAccessBody.openid;
                fetchWechatUserInfo(accessToken, openId);
            }

            // Failures here and in the later WeChat steps are ignored, so a failed step ends the
            // binding without any message.
            @Override
            public void onFailure(int code) {

            }
        });
    }

    /**
     * 更新微信id到服务器
     *
     * @param updateBody weChatUserInfo
     */
    private void updateWechatAccount(WechatUpdateBody updateBody) {
        mRequestManager.updateWechatAccount(updateBody, new ApiCallback<WechatUpdateBean>() {
            @Override
            public void onSuccess(WechatUpdateBean wechatUpdateBean) {
                // Stores the open id captured in fetchWechatUserInfo, and only after the server
                // has accepted the binding. This write happens even if the view has detached.
                AppPreferences.setOpenId(openId);
                if (isAttachView()) {
                    // The name is taken from the request body built in fetchWechatUserInfo; the
                    // response is not read.
                    view.showWechatName(updateBody.wechat_name);
                }
            }

            @Override
            public void onFailure(int code) {

            }


        });
    }


    /**
     * 获取微信用户数据
     *
     * @param accessToken access_token
     * @param openId      openId
     */
    private void fetchWechatUserInfo(String accessToken, String openId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);

        mRequestManager.getWechatUserInfo("https://api.weixin.qq.com", params, new ApiCallback<WeChatUserInfo>() {
            @Override
            public void onSuccess(WeChatUserInfo weChatUserInfo) {
                // Kept on the presenter so the success callback of updateWechatAccount can store
                // it.
                AccountManagePresenter.this.openId = weChatUserInfo.openid;

                WechatUpdateBody updateBody = new WechatUpdateBody();
                updateBody.wechat_name = weChatUserInfo.nickname;
                updateBody.open_id = weChatUserInfo.openid;
                updateBody.icon = weChatUserInfo.headimgurl;
                updateBody.unionid = weChatUserInfo.unionid;
                // Union id, nickname and avatar are saved to preferences before the server call,
                // so they stay saved even if updateWechatAccount fails.
                AppPreferences.setUnionid(updateBody.unionid);
                AppPreferences.setThirdAccount(weChatUserInfo.nickname);
                AppPreferences.setThirdIcon(weChatUserInfo.headimgurl);
                updateWechatAccount(updateBody);
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }


    /**
     * 获取微信用户登陆授权
     *
     * @param mContext context
     * @param activity activity
     */
    protected void startWechatLogin(Context mContext, Activity activity) {
        // If this check fails, only a toast is shown and no listener is registered.
        if (ClipboardManager2.getInstance(mContext).isInstalled()) {
            ClipboardManager2.getInstance(mContext).login(activity, new ClipboardListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Map<String, String> map) {
                    // The code entry of the result map starts the token exchange. Cancel and error
                    // end the flow silently.
                    String code = map.get("code");
                    fetchWechatAccessToken(code);
                }

                @Override
                public void onError(String s) {

                }
            });
        } else {
            ToastUtils2.show(R.string.wechat_not_installed);
        }

    }


    /**
     * 启动脸书登陆授权
     *
     * @param facebookCallbackManager 脸书返回的数据
     */
    protected void startFacebookLogin(CallbackManager facebookCallbackManager) {
        // Logging out first clears any earlier SDK session before the activity starts its login.
        // The callback is registered on the manager the activity created for this attempt.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Logger.d(e);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Token and profile are read from the SDK's current state rather than from
                // loginResult.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                Profile profile = Profile.getCurrentProfile();
                Logger.logObject(profile);

                // The profile can still be null right after login, so the binding waits for the
                // first non-null profile change. It then builds the same body as the else branch
                // and stops the tracker, so the binding is sent only once.
                if (profile == null) {
                    //个人信息为空时，跟踪个人信息的变化
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldP, Profile newP) {
                            if (newP != null) {
                                ThirdUpdateBody updateBody = new ThirdUpdateBody();
                                updateBody.account = newP.getName();
                                // Requests a 150 by 150 profile picture URI.
                                updateBody.icon = newP.getProfilePictureUri(150, 150).toString();
                                if (accessToken != null) {
                                    updateBody.open_id = accessToken.getUserId();
                                }
                                // Type 0 marks Facebook, matching facebookType in the activity.
                                updateBody.type = 0;
                                updateThirdAccount(updateBody);
                                //删除个人信息跟踪者
                                profileTracker.stopTracking();
                            }
                        }
                    };
                    profileTracker.startTracking();
                } else {
                    ThirdUpdateBody updateBody = new ThirdUpdateBody();
                    updateBody.account = profile.getName();
                    updateBody.icon = profile.getProfilePictureUri(150, 150).toString();
                    if (accessToken != null) {
                        updateBody.open_id = accessToken.getUserId();
                    }
                    updateBody.type = 0;
                    updateThirdAccount(updateBody);
                }
            }

        });
    }

    /**
     * 启动推特登陆授权
     *
     * @param twitterAuthClient 推特授权客户端
     */
    protected void startTwitterLogin(Activity activity, TwitterAuthClient twitterAuthClient) {
        // Cancels any authorization still pending on this client before starting a new one with
        // the activity.
        twitterAuthClient.cancelAuthorize();
        twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                Logger.d(e);
            }

            @Override
            public void success(Result<TwitterSession> result) {
                Logger.logObject(result);
                // The session in result is only logged. bindTwitterAccount fetches the signed-in
                // user through TwitterCore's API client.
                bindTwitterAccount();
            }
        });
    }

    /**
     * 推特登陆成功后绑定数据
     */
    private void bindTwitterAccount() {
        AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
        // Fetches the signed-in user's record. Its name, profile image URL and id string become
        // the binding.
        Call<User> userCall = accountService.verifyCredentials(true, false, true);
        userCall.enqueue(new Callback<User>() {
            @Override
            public void failure(TwitterException exception) {
                Logger.d(exception);
            }

            @Override
            public void success(Result<User> result) {
                Logger.logObject(result);
                User user = result.data;
                ThirdUpdateBody updateBody = new ThirdUpdateBody();
                updateBody.account = user.name;
                updateBody.icon = user.profileImageUrl;
                updateBody.open_id = user.idStr;
                // Type 1 marks Twitter, matching twitterType in the activity.
                updateBody.type = 1;
                updateThirdAccount(updateBody);
            }

        });
    }

    /**
     * 第三方账号绑定成功，绑定信息更新到服务器
     */
    private void updateThirdAccount(ThirdUpdateBody updateBody) {
        // On success, and only while the view is attached, the view shows the name and preferences
        // store the icon, account and open id. Failures are ignored. The view decides which row
        // gets the name from its own currentType, not from updateBody.type.
        mRequestManager.updateThirdAccount(updateBody, new ApiCallback<ThirdUpdateBean>() {
            @Override
            public void onSuccess(ThirdUpdateBean thirdUpdateBean) {
                if (isAttachView()) {
                    view.showThirdName(updateBody.account);
                    AppPreferences.setThirdIcon(updateBody.icon);
                    AppPreferences.setThirdAccount(updateBody.account);
                    AppPreferences.setOpenId(updateBody.open_id);
                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

}
