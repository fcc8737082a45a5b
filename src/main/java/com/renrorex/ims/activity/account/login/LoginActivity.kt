/*
 * Runs the phone-and-password sign-in screen, with optional WeChat, Facebook and Twitter sign-in,
 * and only allows sign-in once both agreement checkboxes are checked. Input watchers and checkbox
 * listeners keep phone, password and isAgree current and re-evaluate the login button. Clicks are
 * sent to LoginPresenter, which reports back through the LoginView callbacks onLoginSuccess,
 * onLoginError, onThirdPartyLoaded and onWechatOpenIdReceived. Facebook and Twitter results arrive
 * in onActivityResult and go to the SDK object created when the button was tapped, chosen by isFB.
 * On success the account is saved, then the activity either returns RESULT_OK to its caller or
 * opens the home page.
 */
package com.renrorex.ims.activity.account.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.renrorex.ims.R
import com.renrorex.ims.activity.CommonWebViewActivity
import com.renrorex.ims.activity.account.bindwx.BindWechatActivity
import com.renrorex.ims.activity.account.register.RegisterOrResetActivity
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.homepage.HomePageActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.account.ThirdBean
import com.renrorex.ims.service.wxcustomer.FloatingWindowService
import com.renrorex.ims.widget.ToastUtils2
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import databinding.ActivityLoginBinding
import log.Logger
import app.lifecycle.ServiceStack
import kotlin.LazyThreadSafetyMode
import app.db.AppPreferences
import signin.GoogleSignInHelper
import app.util.CommonUtils
import app.util.SpanHighlighter

@SuppressLint("NonConstantResourceId")
class LoginActivity : BaseActivity<LoginPresenter?>(), LoginView, CompoundButton.OnCheckedChangeListener {

    /**
     * Mirrors of the two input fields. The watcher always sets both together, so password is
     * non-null whenever phone is non-empty, and setEnableLoginBtn relies on that.
     */
    private var phone: String? = null
    private var password: String? = null
    /**
     * Read from the "sgJump" extra; when true, a successful login returns RESULT_OK to the caller
     * instead of opening HomePageActivity.
     */
    private var isJump = false
    /**
     * True only while both agreement checkboxes are checked; it gates the login button and the
     * WeChat button.
     */
    private var isAgree = false
    /**
     * Holds the last third-party type chosen, either RC_FB_SIGN_IN or RC_TWITTER_SIGN_IN, and 0
     * before any choice; onActivityResult uses it to pick which SDK gets the result.
     */
    private var isFB = 0
    /**
     * A new instance is created on each tap of its button and kept here, so onActivityResult
     * forwards to the same instance the presenter was given.
     */
    private var facebookCallback: CallbackManager? = null
    private var twitterAuthClient: TwitterAuthClient? = null

    /**
     * The first access inflates the layout and installs it as the content view as a side effect.
     * In initActivity that first access is the checkbox listener setup.
     */
    private val binding: ActivityLoginBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        ActivityLoginBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    /**
     * Only RC_SIGN_IN is compared against a requestCode; the other two codes are only stored in
     * isFB.
     */
    private val RC_SIGN_IN = 33
    private val RC_FB_SIGN_IN = 34
    private val RC_TWITTER_SIGN_IN = 35

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_login
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        //preload country-code

        AppPreferences.syncCurCountryCode()

        // Must be read before any login can succeed, because onLoginSuccess branches on it.
        isJump = intent.getBooleanExtra("sgJump", false)

        //get latest account
        val lastAccount = AppPreferences.getLastLoginAccount()

        //init
        binding.cbUserAgreement.setOnCheckedChangeListener(this)
        binding.cbPrivacyPolicy.setOnCheckedChangeListener(this)
        val etPhone = binding.etPhone
        etPhone.setTextLen(11)
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // 24dp square; getDrawable can return null, hence the ?. call.
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_account_black)
        drawable?.setBounds(
            0,
            0,
            CommonUtils.dp2px(mContext, 24f),
            CommonUtils.dp2px(mContext, 24f)
        )
        etPhone.setCompoundDrawables(drawable, null, null, null)
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER)
        // Prefills the field with the account that onLoginSuccess saved last time.
        etPhone.setText(lastAccount)


        //user agreement link
        SpanHighlighter(mContext, color = R.color.color_cu)
            .setClickableTargets(
                getString(R.string.str_login_agreement),
                getString(R.string.str_user_agreement)
            )
            .applyTo(binding.textUser, true)
            .setListener(object : SpanHighlighter.SpanClickListener {
                // The index is ignored, so every clickable target opens the user terms page in
                // CommonWebViewActivity, passed under "webViewUrl" and "webViewTitle".
                override fun onItemClick(index: Int) {
                    val bundle = Bundle()
                    bundle.putString(
                        "webViewUrl",
                        "http://api.service.example/userTermsProtocal.html"
                    )
                    bundle.putString("webViewTitle", getString(R.string.str_user_agreement))
                    toNextActivity(CommonWebViewActivity::class.java, bundle)
                }
            })
        //privacy policy link
        SpanHighlighter(mContext, color = R.color.color_cu)
            .setClickableTargets(
                getString(R.string.str_login_privacy),
                getString(R.string.str_privacy_policy)
            )
            .applyTo(binding.textPrivacy, true)
            .setListener(object : SpanHighlighter.SpanClickListener {
                // Same as the user agreement link, but opens the privacy policy page with its own
                // title.
                override fun onItemClick(index: Int) {
                    val bundle = Bundle()
                    bundle.putString(
                        "webViewUrl",
                        "http://api.service.example/userPrivacyPolicy.html"
                    )
                    bundle.putString("webViewTitle", getString(R.string.str_privacy_policy))
                    toNextActivity(CommonWebViewActivity::class.java, bundle)
                }
            })


        //service
        val service = ServiceStack.findByName(
            FloatingWindowService::class.java.name
        )

        // The service is attached only when ServiceStack finds an entry under its class name;
        // otherwise this step is skipped.
        if (service != null) {
            (service as FloatingWindowService).attach(this)
        }

        //Load third party android login configuration
        presenter!!.initLoginOptions()

        setupListeners()
    }

    private fun setupListeners(){
        // find editview bind check textWatcher
        ViewClickUtils.addInputWatcher(
            arrayOf(binding.etPhone, binding.etPassword)
        ) {
            // Both fields are re-read whenever either one changes, which keeps the phone/password
            // invariant described at the fields.
            phone = binding.etPhone.text.toString()
            password = binding.etPassword.text.toString()
            //Set the buttons that determine whether they are clickable or not
            setEnableLoginBtn()
        }

        //find views bind click-Listener
        val views: Array<View> = arrayOf(
            binding.btnBack,
            binding.textFastRegister,
            binding.textForgot,
            binding.btnLogin,
            binding.btnWechat,
            binding.btnFace,
            binding.btnTwitter
        )
        // A single handler serves all seven views and tells them apart by reference identity (===)
        // against the binding's views.
        ViewClickUtils.setClickListeners(views) { view ->
            if (view === binding.btnBack) {
                // handle the back press
                onBackPressed()
            } else if (view === binding.textFastRegister) {
                //go to quick register
                val bundle = Bundle()
                // The two RegisterOrResetActivity links differ only in pageType: 0 for quick
                // register, 1 for forgot password.
                bundle.putInt("pageType", 0)
                toNextActivity(RegisterOrResetActivity::class.java, bundle)
            } else if (view === binding.textForgot) {
                //forgot password
                val bundle = Bundle()
                bundle.putInt("pageType", 1)
                toNextActivity(RegisterOrResetActivity::class.java, bundle)
            } else if (view === binding.btnLogin) {
                //hide keyboard and log in
                CommonUtils.hideKeyboard(this)
                // The dialog stays open until onLoginSuccess or onLoginError calls hideDialog.
                showCustomMsgDialog(R.string.str_device_login_tips)
                presenter!!.loginWithPassword(phone, this.password)
            } else if (view === binding.btnWechat) {
                //wechat login
                if (!this.isAgree) {
                    ToastUtils2.showError(R.string.str_login_tips_agree)
                    // Returns from the click lambda only, so nothing is sent to the presenter
                    // until both boxes are checked.
                    return@setClickListeners
                }

                presenter!!.loginWithWechat(mContext, this)
            } else if (view === binding.btnFace) {
                //Facebook login
                setLoginType(RC_FB_SIGN_IN)
                // setLoginType is called before login starts so onActivityResult routes the result
                // here, and the callback is handed to the presenter before LoginManager begins.
                facebookCallback = CallbackManager.Factory.create()
                presenter!!.loginWithFacebook(facebookCallback)
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
            } else if (view === binding.btnTwitter) {
                //Twitter login
                setLoginType(RC_TWITTER_SIGN_IN)
                // Like Facebook, the type is recorded first, and a fresh client is made for each
                // tap.
                twitterAuthClient = TwitterAuthClient()
                presenter!!.loginWithTwitter(this, twitterAuthClient)
            }
        }
    }

    private fun setEnableLoginBtn() {
        // Example: with both boxes checked and phone "138", password "12345" gives false and
        // "123456" gives true. An empty phone stops the && chain before password!! is read.
        val enable = (isAgree && !TextUtils.isEmpty(phone)
                && password!!.length >= 6)
        binding.btnLogin.setEnabled(enable)
    }


    private fun logGoogleResult(result: String) {
        Logger.log("-------------> google = " + result)
    }

    fun setLoginType(type: Int) {
        isFB = type
    }

    override fun onLoginError(errorCode: Int) {
        hideDialog()
        // Codes 4 and 6 show the password warning, 80 and 10 show their own errors, and codes
        // ErrorCode does not know show a generic error. Other known codes only close the dialog
        // here.
        if (errorCode == 4 || errorCode == 6) {
            ToastUtils2.showWarning(R.string.str_login_password_error_tips)
        } else if (errorCode == 80) {
            ToastUtils2.showError(R.string.str_read_openid_error)
        } else if (errorCode == 10) {
            ToastUtils2.showError(R.string.str_openid_no_user)
        } else if (!ErrorCode.isKnownError(errorCode)) {
            ToastUtils2.showError(R.string.server_data_exception)
        }
    }

    override fun onThirdPartyLoaded(bean: ThirdBean) {
        // Each enabled flag reveals its button and the shared container, so the container is only
        // shown here when at least one flag is set.
        if (bean.data.isFacebook) {
            binding.btnFace.visibility = View.VISIBLE
            binding.layoutThirdParty.visibility = View.VISIBLE
        }
        if (bean.data.isTwitter) {
            binding.btnTwitter.visibility = View.VISIBLE
            binding.layoutThirdParty.visibility = View.VISIBLE
        }
        if (bean.data.isWechat) {
            binding.btnWechat.visibility = View.VISIBLE
            binding.layoutThirdParty.visibility = View.VISIBLE
        }
    }

    override fun onLoginSuccess() {
        hideDialog()
        // Saves the login flag, the phone number for the next prefill, and the country code before
        // navigating.
        AppPreferences.setLogin(true)
        AppPreferences.setLastLoginAccount(phone)
        AppPreferences.setCountryCode()
        if (isJump) {
            setResult(RESULT_OK)
            finish()
        } else {
            toNextActivity(HomePageActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are dropped. Google results are matched by requestCode;
        // Facebook and Twitter are matched by isFB whatever the requestCode is.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInHelper.handleResult(requestCode, data, RC_SIGN_IN) { logGoogleResult(it) }
            } else if (isFB == RC_FB_SIGN_IN) {
                if (facebookCallback != null) facebookCallback!!.onActivityResult(requestCode,
                    resultCode,
                    data)
            } else if (isFB == RC_TWITTER_SIGN_IN) {
                if (twitterAuthClient != null) twitterAuthClient!!.onActivityResult(requestCode,
                    resultCode,
                    data)
            }
        }
    }

    override fun onBackPressed() {
        // Back always opens HomePageActivity instead of calling super.
        toNextActivity(HomePageActivity::class.java)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Recomputed from both boxes whichever one changed, then the login button is re-evaluated.
        this.isAgree = binding.cbUserAgreement.isChecked && binding.cbPrivacyPolicy.isChecked
        setEnableLoginBtn()
    }

    override fun onWechatOpenIdReceived(boolean: Boolean, openId: String) {
        // Only a false flag opens BindWechatActivity, passing the id under "openid"; true does
        // nothing here.
        if (boolean == false) {
            val bundle = Bundle()
            bundle.putString("openid", openId)
            toNextActivity(BindWechatActivity::class.java, bundle)
        }
    }
}
