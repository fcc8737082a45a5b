/*
 * Drives each login route of the login screen and reports through LoginView. The password,
 * Facebook and Twitter routes end in a cloud login call. On success the account or third-party id
 * and the access token go into AppPreferences, the view is told, and then saveCloudCode and
 * unbindDevice start without being awaited. WeChat runs a longer chain: the authorisation code is
 * exchanged for an access token, then for the user's profile, then for the cloud's WeChat login,
 * which takes the cloud id from its own response. An id with no bound account goes to the view
 * through onWechatOpenIdReceived(false, id).
 */
package com.renrorex.ims.activity.account.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.db.AppPreferences
import app.util.CommonUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.Profile
import com.facebook.login.LoginResult
import com.renrorex.ims.R
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.account.CloudCodeResponse
import com.renrorex.ims.network.bean.account.LoginResponse
import com.renrorex.ims.network.bean.account.ThirdBean
import com.renrorex.ims.network.bean.account.ThirdLoginBean
import com.renrorex.ims.network.bean.account.ThirdLoginBody
import com.renrorex.ims.network.bean.account.WeChatAccessBody
import com.renrorex.ims.network.bean.account.WeChatLoginBean
import com.renrorex.ims.network.bean.account.WeChatLoginBody
import com.renrorex.ims.network.bean.account.WeChatUserInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.models.User
import network.ApiCallback
import share.ClipboardManager2
import wechat.ClipboardListener

/** The error code LoginView shows as "the account id could not be read". */
private const val OPENID_ERROR = 80

/**
 * Logs in by phone and password or through WeChat, Facebook or Twitter. A login keeps the session
 * where SplashPresenter.autoLogin and ErrorDispatcher read it back: account, password digest and
 * token (or the WeChat open id), then the cloud code.
 */
class LoginPresenter(loginView: LoginView) : BasePresenter<LoginView>() {

    init {
        // The view is attached at construction. Each callback below reaches it through view?. so
        // that a missing view is skipped.
        attachView(loginView)
    }

    fun initLoginOptions() {
        mRequestManager.getThirdLoginConfig(object : ApiCallback<ThirdBean>(true) {
            override fun onSuccess(bean: ThirdBean) {
                // A response with null data leaves the view untouched, as does a failure.
                if (bean.data != null) {
                    view?.onThirdPartyLoaded(bean)
                }
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    fun loginWithPassword(phone: String?, password: String?) {
        mRequestManager.loginAccountNormal(phone, password, object : ApiCallback<LoginResponse>(true) {
            override fun onSuccess(response: LoginResponse) {
                // The account is saved as typed, the password only as CommonUtils.encrypt's
                // output, and the token from the response. All three are written before the view
                // hears of the success.
                AppPreferences.setAccount(phone)
                AppPreferences.setAccountPwd(CommonUtils.encrypt(password))
                AppPreferences.setAccessToken(response.access_token)
                view?.onLoginSuccess()
                // These start after the view is told, and neither result ever reaches it.
                saveCloudCode()
                unbindDevice()
            }

            override fun onFailure(code: Int) {
                view?.onLoginError(code)
            }
        })
    }

    /** WeChat's authorisation code → its access token → the user → the cloud's WeChat login. */
    fun loginWithWechat(context: Context, activity: Activity) {
        val wechat = ClipboardManager2.getInstance(context)
        // If the isInstalled check fails, the user gets a toast and no login starts. Nothing
        // reaches the view.
        if (!wechat.isInstalled()) {
            ToastUtils2.show(R.string.wechat_not_installed)
            return
        }
        wechat.login(activity, object : ClipboardListener {
            override fun onCancel() {
            }

            override fun onComplete(map: Map<String, String>) {
                // map["code"] is null if the map lacks that key, and it goes into the token
                // request as it is.
                fetchWechatAccessToken(map["code"])
            }

            // Any error is reported as OPENID_ERROR (80), whatever the message. A cancel does
            // nothing.
            override fun onError(s: String) {
                view?.onLoginError(OPENID_ERROR)
            }
        })
    }

    private fun fetchWechatAccessToken(code: String?) {
        // These are the parameters of an OAuth authorization_code grant: the app id and secret,
        // the code from the login, and the grant type.
        val params = hashMapOf(
            "appid" to ClipboardManager2.APP_ID,
            "secret" to ClipboardManager2.APP_SECRET,
            "code" to code,
            "grant_type" to "authorization_code"
        )
        mRequestManager.getWechatAccessToken("https://api.weixin.qq.com", params, object : ApiCallback<WeChatAccessBody>(true) {
            override fun onSuccess(body: WeChatAccessBody) {
                // The token and open id from the first response are the query for the profile. A
                // failure at either step reports OPENID_ERROR, not the request's own code.
                val info = hashMapOf("access_token" to body.access_token, "openid" to body.openid)
                mRequestManager.getWechatUserInfo("https://api.weixin.qq.com", info, object : ApiCallback<WeChatUserInfo>(true) {
                    override fun onSuccess(user: WeChatUserInfo) {
                        wechatLogin(user)
                    }

                    override fun onFailure(code: Int) {
                        view?.onLoginError(OPENID_ERROR)
                    }
                })
            }

            override fun onFailure(code: Int) {
                view?.onLoginError(OPENID_ERROR)
            }
        })
    }

    /** Signed as SplashPresenter.autoLogin signs it; an open id with no bound account goes to binding. */
    private fun wechatLogin(user: WeChatUserInfo) {
        val loginInfo = WeChatLoginBody.LoginInfo()
        loginInfo.user_open_id = user.openid
        loginInfo.unionid = user.unionid
        loginInfo.wechat_account = user.nickname
        loginInfo.wechat_icon = user.headimgurl
        val time = System.currentTimeMillis()
        val body = WeChatLoginBody()
        // The signature is md5 of the millisecond timestamp, the fixed string and md5 of
        // loginInfo.toString(). The same timestamp is sent in body.timestamp, so the signature can
        // be rebuilt from the body's contents.
        body.sig = CommonUtils.md5(time.toString() + "WECHAT_SIGN_SALT_PLACEHOLDER" + CommonUtils.md5(loginInfo.toString()))
        body.timestamp = time
        body.login_info = loginInfo
        // The union id, nickname and avatar are saved before the cloud answers, so they stay
        // stored even when the login fails or finds no bound account.
        AppPreferences.setUnionid(user.unionid)
        AppPreferences.setThirdAccount(user.nickname)
        AppPreferences.setThirdIcon(user.headimgurl)
        mRequestManager.weChatLogin(body, object : ApiCallback<WeChatLoginBean>(true) {
            override fun onSuccess(bean: WeChatLoginBean) {
                // Any flag other than 1 counts as unbound. Nothing more is saved, and the view
                // gets the open id so it can offer binding.
                if (bean.is_bind_flag != 1) {
                    view?.onWechatOpenIdReceived(false, user.openid)
                    return
                }
                // An empty cloud_id keeps the current host and the stored cloud id.
                if (!TextUtils.isEmpty(bean.cloud_id)) {
                    NetworkHelper.getInstance().setHost(bean.cloud_id)
                    AppPreferences.setCloudId(bean.cloud_id)
                }
                // Here the open id is saved with the token, not an account and password.
                AppPreferences.setOpenId(user.openid)
                AppPreferences.setAccessToken(bean.access_token)
                view?.onLoginSuccess()
                unbindDevice()
            }

            override fun onFailure(code: Int) {
                view?.onLoginError(code)
            }
        })
    }

    /** A Facebook user signs in through the cloud's third-party login (type 0). */
    fun loginWithFacebook(callbackManager: CallbackManager?) {
        // This only registers the callback. LoginManager delivers the result through the given
        // CallbackManager once a Facebook login has run and its activity result has been forwarded
        // to that manager.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val profile = Profile.getCurrentProfile()
                // Profile can be null, and then the name and picture are sent as null. The picture
                // is requested at 150 by 150.
                thirdLogin(result.accessToken.userId, 0, profile?.name, profile?.getProfilePictureUri(150, 150)?.toString())
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
                view?.onLoginError(OPENID_ERROR)
            }
        })
    }

    /** As Facebook: the Twitter user signs in through the cloud (type 1). */
    fun loginWithTwitter(activity: Activity, client: TwitterAuthClient?) {
        // A null client skips the login with no callback at all.
        client?.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                // After authorisation the account is verified (includeEntities true, skipStatus
                // false, includeEmail true) to get the user's id string, name and image URL.
                TwitterCore.getInstance().apiClient.accountService.verifyCredentials(true, false, true)
                    .enqueue(object : Callback<User>() {
                        override fun success(result: Result<User>) {
                            thirdLogin(result.data.idStr, 1, result.data.name, result.data.profileImageUrl)
                        }

                        override fun failure(exception: TwitterException) {
                            view?.onLoginError(OPENID_ERROR)
                        }
                    })
            }

            override fun failure(exception: TwitterException) {
                view?.onLoginError(OPENID_ERROR)
            }
        })
    }

    /**
     * The cloud's login for a Facebook (0) or Twitter (1) id; an id bound to no account (10) goes to the bind screen,
     * where an account signs in with it.
     */
    fun thirdLogin(openId: String, type: Int, name: String?, icon: String?) {
        // The callers above send type 0 for Facebook and 1 for Twitter.
        val body = ThirdLoginBody()
        body.open_id = openId
        body.type = type
        body.account = name
        body.icon = icon
        mRequestManager.doThirdLogin2(body, object : ApiCallback<ThirdLoginBean>(true) {
            override fun onSuccess(bean: ThirdLoginBean) {
                // The third-party identity and the token are saved in place of an account and
                // password.
                AppPreferences.setOpenId(openId)
                AppPreferences.setThirdAccount(name)
                AppPreferences.setThirdIcon(icon)
                AppPreferences.setAccessToken(bean.access_token)
                view?.onLoginSuccess()
                saveCloudCode()
                unbindDevice()
            }

            override fun onFailure(code: Int) {
                // The view gets the raw code first. For 10 it also receives the id, so it sees
                // both an error and a bind offer.
                view?.onLoginError(code)
                if (code == 10) {
                    view?.onWechatOpenIdReceived(false, openId)
                }
            }
        })
    }

    private fun saveCloudCode() {
        // A non-empty code switches NetworkHelper's host and is stored as the cloud id. An empty
        // code or a failure changes nothing.
        mRequestManager.getCloudCode(object : ApiCallback<CloudCodeResponse>() {
            override fun onSuccess(response: CloudCodeResponse) {
                if (!TextUtils.isEmpty(response.code)) {
                    NetworkHelper.getInstance().setHost(response.code)
                    AppPreferences.setCloudId(response.code)
                }
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    private fun unbindDevice() {
        // Its outcome is ignored on success and on failure alike.
        mRequestManager.unbindDevice(object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
            }

            override fun onFailure(code: Int) {
            }
        })
    }
}
