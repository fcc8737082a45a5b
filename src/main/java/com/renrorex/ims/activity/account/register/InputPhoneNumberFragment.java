/*
 * Collects a phone number for either registering (page type 0) or retrieving an account (any other
 * type), and gates the next button on it. lazyLoad reads the page type that newInstance stored,
 * sets the title and tip, builds the agreement sentence with two clickable links that open web
 * pages, and wires the checkbox and its label. Text edits and checkbox changes both go through
 * refreshNextButton, which caches the field's text in phoneNumber. The next button hands that
 * cached number to the hosting RegisterOrResetActivity to send a verification code.
 */
package com.renrorex.ims.activity.account.register;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.ClearEditText;

import analytics.AppStatistics;

import app.util.CommonUtils;

public class InputPhoneNumberFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.et_register_phone_number)
    ClearEditText etPhoneNumber;
    @BindView(R.id.btn_register_next)
    Button btnNext;
    @BindView(R.id.check_box_privacy)
    CheckBox boxPrivacy;
    @BindView(R.id.text_user_terms)
    TextView textPrivacy;
    @BindView(R.id.text_title_name)
    TextView textTitle;
    @BindView(R.id.tip_layout)
    LinearLayout tipLayout;

    /**
     * Refreshed only by refreshNextButton, so onClick sends whatever the field held at the latest
     * text or checkbox change.
     */
    private String phoneNumber;
    /**
     * 0 shows the register title and the tip layout; any other value shows the retrieve title and
     * hides the tip.
     */
    private int pageType;
    /**
     * Mirrors the checkbox and changes only through onCheckedChanged; it starts false.
     */
    private boolean privacyChecked;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_phone_number;
    }

    @Override
    public void lazyLoad() {
        // Falls back to 0, the register page, when the key is absent.
        pageType = getArguments().getInt("pageType", 0);
        AppStatistics.recordPageView();
        setAgreementText(textPrivacy, getString(R.string.agree_user_terms_and_privacy_policy),
                getString(R.string.titleUserTerms), getString(R.string.titlePrivacyPolicy));
        boxPrivacy.setOnCheckedChangeListener(this);
        textPrivacy.setOnClickListener(this::onPrivacyTextClick);
        textTitle.setText(pageType == 0 ? R.string.registerAccount : R.string.retrieveAccount);
        tipLayout.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);

        etPhoneNumber.setFocusable(true);
        etPhoneNumber.setFocusableInTouchMode(true);
        etPhoneNumber.requestFocus();

        // setCompoundDrawables draws using the drawable's own bounds, so the icon is sized here to
        // a 24dp square; a null drawable simply leaves no left icon.
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_phone);
        if (drawable != null) {
            drawable.setBounds(0, 0, CommonUtils.dpToPx(requireContext(), 24.0F), CommonUtils.dpToPx(requireContext(), 24.0F));
        }
        etPhoneNumber.setCompoundDrawables(drawable, null, null, null);
        etPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPhoneNumber.setTextLen(11);

        CommonUtils.showKeyboard(getActivity());
    }

    @OnTextChanged(value = R.id.et_register_phone_number, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        refreshNextButton();
    }

    private void refreshNextButton() {
        phoneNumber = etPhoneNumber.getText().toString();
        // Page type 1 does not require accepting the privacy terms
        boolean enabled = phoneNumber.length() >= 11 && (privacyChecked || pageType == 1);
        btnNext.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before refreshing because refreshNextButton reads the field, not the argument.
        privacyChecked = isChecked;
        refreshNextButton();
    }

    private void onPrivacyTextClick(View view) {
        // Tapping the label toggles the box, and performClick fires onCheckedChanged like a direct
        // tap. A tap on a link leaves that link selected; such taps only open the page.
        if (textPrivacy.getSelectionStart() != textPrivacy.getSelectionEnd()) {
            return;
        }
        boxPrivacy.performClick();
    }

    @OnClick({R.id.btn_register_next})
    public void onClick(View view) {
        // The cast assumes the host is RegisterOrResetActivity; any other host throws
        // ClassCastException here.
        if (view.getId() == R.id.btn_register_next) {
            CommonUtils.hideSoftInput(getActivity());
            ((RegisterOrResetActivity) getActivity()).sendVerifyCode(phoneNumber);
        }
    }

    public static InputPhoneNumberFragment newInstance(int pageType) {
        InputPhoneNumberFragment fragment = new InputPhoneNumberFragment();
        // Capacity 1 because exactly one entry is stored.
        Bundle args = new Bundle(1);
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each link's range is located by searching for its title inside the full sentence, so both
     * titles must appear verbatim in text.
     */
    private void setAgreementText(TextView textView, String text, String userTerms, String privacyPolicy) {
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        spanText.append(text);

        // Example: text "Agree to Terms and Policy" with userTerms "Terms" gives start 9 and end
        // 14, so only those five characters become clickable.
        int userTermsStart = text.indexOf(userTerms);
        int userTermsEnd = userTermsStart + userTerms.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", "http://api.cloud.example/userTermsProtocal.html");
                bundle.putString("webViewTitle", getString(R.string.titleUserTerms));
                startActivity2(CommonWebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the default link paint setup, then overrides it to gray without underline
                // so the links blend with the sentence.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorGray));
                ds.setUnderlineText(false);
            }
        }, userTermsStart, userTermsEnd, 0);

        int privacyStart = text.indexOf(privacyPolicy);
        int privacyEnd = privacyStart + privacyPolicy.length();
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", "http://api.cloud.example/userPrivacyPolicy.html");
                bundle.putString("webViewTitle", getString(R.string.titlePrivacyPolicy));
                startActivity2(CommonWebViewActivity.class, bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorGray));
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyEnd, 0);

        // LinkMovementMethod is what delivers taps to ClickableSpan.onClick; the transparent
        // highlight hides the selection that a link tap leaves, which onPrivacyTextClick still
        // detects.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanText, TextView.BufferType.SPANNABLE);
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
    }
}
