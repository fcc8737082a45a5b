/*
 * Shows the logged-in account and lets the user link or unlink Facebook, Twitter and WeChat, or
 * open the remove-account and change-password screens. initActivity fills the header and asks the
 * presenter which providers are offered. The presenter answers later: showThirdBindState reveals
 * rows, showWechatBind, showWechatName and showThirdName record bound names, and onUnbindResult
 * reports an unlink request. A tap on a provider row sets currentType first, and that field tells
 * showThirdName and onUnbindResult which row a later asynchronous answer belongs to. For Facebook
 * and Twitter, onActivityResult forwards the SDK result to the callback object created on the tap,
 * chosen by the requestCode field.
 */
package com.renrorex.ims.activity.account.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.gyf.immersionbar.ImmersionBar;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.changepwd.PasswordChangeActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.ThirdBean;
import com.renrorex.ims.network.bean.account.WechatBindBean;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import app.db.AppPreferences;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Collections;

import contract.AccountManageView;

/**
 * Suppresses the lint warning about switching on R.id values, which onClick relies on.
 */
@SuppressLint("NonConstantResourceId")
public class AccountManageActivity extends BaseActivity<AccountManagePresenter> implements AccountManageView {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_wechat_nike)
    TextView textWechatNike;
    @BindView(R.id.tv_account_title)
    TextView mTvAccountTitle;
    @BindView(R.id.text_facebook)
    TextView textFacebook;
    @BindView(R.id.text_twitter)
    TextView textTwitter;
    //用户账号
    @BindView(R.id.text_user_account)
    TextView textUserAccount;
    /**
     * Login account read from AppPreferences in initActivity. It is shown in the header and
     * inserted into each unbind confirmation, where indexOf also finds it so it can be coloured.
     */
    private String account;
    //是否绑定了微信
    private boolean wechatBound;
    //是否绑定了脸书
    private boolean facebookBound;
    //是否绑定了推特
    private boolean twitterBound;

    //当前点击的三方 0 - facebook  1 - twitter  2 - wechat
    private int currentType;


    /**
     * Provider codes stored in currentType and passed to showBindDialog. The values 0 and 1 match
     * the type the presenter writes into ThirdUpdateBody for Facebook and Twitter.
     */
    private final int facebookType = 0;
    private final int twitterType = 1;
    private final int wechatType = 2;

    //三方的回调请求码
    public int requestCode;
    /**
     * Not handed to either SDK. It is only written to the public requestCode field on a tap and
     * compared in onActivityResult to pick which SDK gets the result. The last provider tapped
     * wins, so a Facebook tap followed by a Twitter tap sends results to Twitter.
     */
    private final int facebookRequestCode = 0x22;

    /**
     * Twitter counterpart of facebookRequestCode, chosen in onClick when the Twitter row is tapped
     * while unbound.
     */
    private final int twitterRequestCode = 0x23;

    /**
     * Provider rows. showThirdBindState only ever makes them VISIBLE, so their starting visibility
     * comes from the layout and this class never hides them again.
     */
    @BindView(R.id.cl_wx)
    ConstraintLayout mClWx;
    @BindView(R.id.cl_facebook)
    ConstraintLayout mClFacebook;
    @BindView(R.id.cl_twitter)
    ConstraintLayout mClTwitter;

    //脸书的回调对象
    private CallbackManager facebookCallbackManager;

    /**
     * Created fresh on each unbound Twitter tap and kept so onActivityResult can hand the
     * authorization result back to it. It is null until the first such tap.
     */
    private TwitterAuthClient twitterAuthClient;


    @Override
    public int getContentViewResId() {
        return R.layout.activity_account_manage;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.account_manage_tip);
        // Read once here, so the header and the unbind dialogs use the value stored when the
        // screen was set up.
        account = AppPreferences.getAccount();
        textUserAccount.setText(account);
        mTvAccountTitle.setText(R.string.common_login_account);

        // Makes the status bar white with dark icons, and fits the content below it so the title
        // is not covered.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();


        // Only the provider list is requested here. The answer arrives in showThirdBindState, and
        // the WeChat binding is loaded separately by the presenter's onResume.
        presenter.loadThirdPartyInfo();
    }


    /**
     * A bound provider opens the unlink confirmation and an unbound one starts that provider's
     * sign-in. Back, remove-account and change-password only navigate.
     */
    @OnClick({R.id.iv_back, R.id.cl_wx, R.id.cl_twitter, R.id.cl_facebook, R.id.cl_remove_account, R.id.cl_change_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cl_facebook:
                // Set before branching so that both a later showThirdName answer and an unlink
                // result are credited to Facebook.
                currentType = facebookType;
                if (facebookBound) {
                    showBindDialog(facebookType);
                } else {
                    // A new CallbackManager is created for each attempt and registered by the
                    // presenter before the SDK login starts. The result forwarded in
                    // onActivityResult therefore reaches this attempt's callback. Only the
                    // public_profile read permission is requested.
                    requestCode = facebookRequestCode;
                    facebookCallbackManager = CallbackManager.Factory.create();
                    presenter.startFacebookLogin(facebookCallbackManager);
                    LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
                }

                break;
            case R.id.cl_twitter:
                currentType = twitterType;
                if (twitterBound) {
                    showBindDialog(twitterType);
                } else {
                    requestCode = twitterRequestCode;
                    // A new client for each tap. The presenter cancels anything pending on it and
                    // then authorizes with this activity.
                    twitterAuthClient = new TwitterAuthClient();
                    presenter.startTwitterLogin(this, twitterAuthClient);
                }
                break;
            case R.id.cl_wx:
                currentType = wechatType;
                if (wechatBound) {
                    showBindDialog(wechatType);
                } else {
                    // WeChat sign-in leaves requestCode alone. Its outcome is handled by the
                    // listener the presenter passes to login.
                    presenter.startWechatLogin(mContext, this);
                }
                break;
            case R.id.cl_remove_account:
                toNextActivity(AccountRemoveActivity.class);
                break;
            case R.id.cl_change_password:
                toNextActivity(PasswordChangeActivity.class);
                break;

        }
    }


    /**
     * 展示确认解绑界面
     *
     * @param type 0 - facebook  1 - twitter  2 - wechat
     */
    private void showBindDialog(int type) {
        // Inflated with a null parent, so the root's layout params are not applied and DialogPlus
        // supplies the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_warning_tip_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.unbind_dialog_title));
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);

        String message;
        // facebookType and twitterType can be case labels only because they are final constants.
        // Any other value, including 2, falls through to the WeChat message.
        switch (type) {
            case facebookType:
                message = getString(R.string.facebook_unbind_dialog_message, account);
                break;
            case twitterType:
                message = getString(R.string.twitter_unbind_dialog_message, account);
                break;
            default:
                message = getString(R.string.wechat_unbind_dialog_message, account);
                break;
        }

        SpannableString spannableString = new SpannableString(message);
        int color = getResources().getColor(R.color.color_1CD8AD);
        // Colours the first occurrence of the account in the message. Example: account "abc" in
        // "Unbind Facebook from abc?" gives indexOf 21, so characters 21 to 24 are coloured.
        // SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted at the span's end.
        spannableString.setSpan(new ForegroundColorSpan(color), spannableString.toString().indexOf(account), spannableString.toString().indexOf(account) + account.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvMessage.setText(spannableString);

        Button negativeButton = view.findViewById(R.id.btn_dialog_negative);
        negativeButton.setText(R.string.cancel);
        Button positiveButton = view.findViewById(R.id.btn_dialog_positive);
        positiveButton.setText(R.string.unbind);


        // The dialog is not cancelable, so only its two buttons close it.
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(0, 0, 0, 0)
                .setContentBackgroundResource(R.drawable.common_dialog_bg)
                .setOnClickListener((dailog, view1) -> {
                    int i = view1.getId();
                    if (i == R.id.btn_dialog_negative) {
                        dailog.dismiss();
                    } else if (i == R.id.btn_dialog_positive) {
                        dailog.dismiss();
                        // No provider is passed. onUnbindResult uses currentType, set when the row
                        // was tapped, to decide which row to reset.
                        presenter.unbindThirdParty();
                    }

                })
                .create()
                .show();

    }

    /**
     * 显示微信绑定状态
     *
     * @param wechatBean wechatBean
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showWechatBind(WechatBindBean wechatBean) {
        // A null answer leaves the current state unchanged.
        if (wechatBean == null) {
            return;
        }
        // Bound means the WeChat name is not empty. An empty name leaves the label as it was,
        // whereas showWechatName overwrites it even when empty.
        wechatBound = !TextUtils.isEmpty(wechatBean.wechat_name);
        if (wechatBound) {
            textWechatNike.setText(wechatBean.wechat_name);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showThirdName(String name) {
        // The name is credited to whichever provider was tapped last, because the presenter
        // reports it without a type. An empty name marks that provider unbound but still
        // overwrites its label.
        if (currentType == facebookType) {
            facebookBound = !TextUtils.isEmpty(name);
            textFacebook.setText(name);
        }
        if (currentType == twitterType) {
            twitterBound = !TextUtils.isEmpty(name);
            textTwitter.setText(name);
        }

    }

    @Override
    public void showThirdBindState(ThirdBean accountBean) {
        // Rows are revealed only for providers the server flags as enabled. The others keep the
        // visibility the layout gives them.
        if (accountBean.getData().isFacebook()) {
            mClFacebook.setVisibility(View.VISIBLE);
        }
        if (accountBean.getData().isTwitter()) {
            mClTwitter.setVisibility(View.VISIBLE);
        }
        if (accountBean.getData().isWechat()) {
            mClWx.setVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void showWechatName(String name) {
        // Called after the presenter has stored a new WeChat binding. The label is set even when
        // the name is empty.
        wechatBound = !TextUtils.isEmpty(name);
        textWechatNike.setText(name);
    }

    @Override
    public void onUnbindResult(int resultCode) {
        // The presenter passes 0 on success. Any failure code leaves both the labels and the flags
        // unchanged.
        if (resultCode == 0) {
            if (currentType == facebookType) {
                textFacebook.setText(R.string.unbound);
                // Also ends the local Facebook SDK session.
                LoginManager.getInstance().logOut();
                facebookBound = false;
            }
            if (currentType == twitterType) {
                textTwitter.setText(R.string.unbound);
                twitterBound = false;
            }
            if (currentType == wechatType) {
                textWechatNike.setText(R.string.unbound);
                wechatBound = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when RESULT_OK, and only to the SDK whose code was set by the
        // last provider tap. The incoming requestCode is passed through but not compared.
        if (resultCode == Activity.RESULT_OK) {
            if (this.requestCode == facebookRequestCode) {
                if (facebookCallbackManager != null) {
                    facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
            } else if (this.requestCode == twitterRequestCode) {
                if (twitterAuthClient != null) {
                    twitterAuthClient.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The presenter attaches this activity as its view in its own constructor.
     */
    @Override
    public AccountManagePresenter createPresenter() {
        return new AccountManagePresenter(this);
    }

}
