/*
 * Lets the user set a password on a screen hosted by BindWechatActivity. ButterKnife binds the
 * views in onCreateView and releases them in onDestroyView. lazyLoad shows the tips and makes the
 * terms and privacy phrases open web pages, then focuses the first field with the keyboard open.
 * Text changes in either field and checkbox toggles both call updateRegisterEnabled, which enables
 * the button only when both fields hold six or more trimmed characters and the box is checked. A
 * register click passes the password to the host activity only when both fields match.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.base.BaseView;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.PowerfulEditText;

import app.util.CommonUtils;

@SuppressLint("NonConstantResourceId")
public class BindPasswdFragment extends BaseFragment<BasePresenter<BaseView>> implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.textPageTitle)
    TextView textPageTitle;
    @BindView(R.id.textPageTip)
    TextView textPageTip;
    @BindView(R.id.editPasswd)
    PowerfulEditText etPwd;
    @BindView(R.id.etConfirm)
    PowerfulEditText etConfirm;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.tipLayout)
    LinearLayout tipLayout;
    @BindView(R.id.boxPrivacy)
    CheckBox boxPrivacy;
    @BindView(R.id.textPrivacy)
    TextView textPrivacy;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to clear the view
     * fields and listeners.
     */
    Unbinder unbinder;

    /**
     * Changes only through onCheckedChanged, so it stays false until the box is first toggled,
     * whatever the layout shows.
     */
    private boolean privacyChecked;

    /**
     * Reads the live field text on each call, so privacyChecked is the only state it depends on.
     */
    private void updateRegisterEnabled() {
        // A length above 5 means six or more characters after trimming: "abc12" (5) keeps the
        // button disabled, while "abc123" (6) passes if the other field passes too and
        // privacyChecked is true.
        boolean canRegister = etPwd.getText().toString().trim().length() > 5
                && etConfirm.getText().toString().trim().length() > 5
                && privacyChecked;
        btnRegister.setEnabled(canRegister);
    }

    private void onPrivacyLinkClick(View view) {
        // A pressed link stays selected by LinkMovementMethod, so taps on links are skipped here.
        if (textPrivacy.hasSelection()) {
            return;
        }
        // performClick toggles the box as a real tap would, which fires onCheckedChanged and so
        // updates the button.
        boxPrivacy.performClick();
    }

    public static BindPasswdFragment newInstance() {
        Bundle args = new Bundle();
        BindPasswdFragment fragment = new BindPasswdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Makes the terms and privacy parts of the text clickable, each opening its web page.
    private void linkifyPrivacyText(TextView textView, String fullText, String userAgreementText, String privacyPolicyText) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(fullText);
        // Only the first occurrence of each phrase gets a span, and each phrase must occur in
        // fullText for its start and end offsets to be valid.
        int userAgreementStart = fullText.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        // Both spans open CommonWebViewActivity, passing the page address and the title under the
        // keys webViewUrl and webViewTitle.
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle args = new Bundle();
                args.putString("webViewUrl", "http://api.cloud.example/userTermsProtocal.html");
                args.putString("webViewTitle", getString(R.string.user_terms_protocol_title));
                startActivity2(CommonWebViewActivity.class, args);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.common_text_blue));
                textPaint.setUnderlineText(false);
            }
        }, userAgreementStart, userAgreementEnd, 0);
        int privacyPolicyStart = fullText.indexOf(privacyPolicyText);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle args = new Bundle();
                args.putString("webViewUrl", "http://api.cloud.example/userPrivacyPolicy.html");
                args.putString("webViewTitle", getString(R.string.user_pricacy_policy));
                startActivity2(CommonWebViewActivity.class, args);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(getResources().getColor(R.color.common_text_blue));
                textPaint.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyEnd, 0);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the
        // phrases would only be colored.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder, TextView.BufferType.SPANNABLE);
        // A transparent highlight hides the tint that LinkMovementMethod draws over a pressed
        // link.
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
    }

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_passwd;
    }

    @Override
    public void lazyLoad() {
        textPageTitle.setText(R.string.command_set_account_password);

        textPageTip.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);

        // Tapping a phrase opens its page; tapping anywhere else in the text goes to
        // onPrivacyLinkClick and toggles the box.
        linkifyPrivacyText(textPrivacy, getString(R.string.register_tip_privacy), getString(R.string.user_terms_protocol_title), getString(R.string.user_pricacy_policy));
        boxPrivacy.setOnCheckedChangeListener(this);
        textPrivacy.setOnClickListener(this::onPrivacyLinkClick);

        // The field is made focusable before requestFocus so that the request can take, and the
        // keyboard then opens for it.
        etPwd.setFocusable(true);
        etPwd.setFocusableInTouchMode(true);
        etPwd.requestFocus();
        CommonUtils.showKeyboard(getActivity());
    }

    /**
     * Bound to both fields and called on every change rather than after it, so the button state
     * follows each keystroke.
     */
    @OnTextChanged(value = {R.id.editPasswd, R.id.etConfirm}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateRegisterEnabled();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        privacyChecked = isChecked;
        updateRegisterEnabled();
    }

    @OnClick({R.id.btnRegister})
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            String pwd1 = etPwd.getText().toString().trim();
            String pwd2 = etConfirm.getText().toString().trim();
            // Compared after trimming, so " abc123" and "abc123" match; the length and checkbox
            // rules were already applied through the enabled state of the button.
            if (TextUtils.equals(pwd1, pwd2)) {
                // The host must be a BindWechatActivity for the cast below, and it receives the
                // trimmed password.
                CommonUtils.hideKeyboard(getActivity());
                ((BindWechatActivity) activity).bindAccount(pwd1);
            } else {
                ToastUtils2.showToast(R.string.register_tip_confirm_notmatch);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout, and binding to that root sets every @BindView field
        // before lazyLoad or a listener uses it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and removes the watchers and click listener; a second call throws
        // because the binding is already cleared.
        unbinder.unbind();
    }
}
