package com.renrorex.ims.activity.account.login

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.account.ThirdBean

interface LoginView : LoadingView {
    /** The cloud's login error code, raw (4/6 wrong password, 10 no user for the id, 80 the id could not be read). */
    fun onLoginError(errorCode: Int)

    /** Which third-party logins the cloud offers. */
    fun onThirdPartyLoaded(bean: ThirdBean)

    /** The session is saved; the screen moves on. */
    fun onLoginSuccess()

    /** A third-party id that no account is bound to yet (isBound false): the screen offers to bind one. */
    fun onWechatOpenIdReceived(boolean: Boolean, openId: String)
}
