/*
 * Collects a new password twice during registration or reset and passes it to
 * RegisterOrResetActivity.submitRegistration when both entries match. newInstance stores pageType
 * in the arguments. lazyLoad reads it to label the button and installs the password filters on
 * both fields. Every text change in either field re-checks whether the button may be enabled.
 */
package com.renrorex.ims.activity.account.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.util.CommonUtils;
import app.util.RegexInputFilter;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.PowerfulEditText;
import com.renrorex.ims.widget.ToastUtils2;

/**
 * 注册-输入密码和确认密码
 */
public class InputConfirmPwdFragment extends BaseMvpFragment {

    @BindView(R.id.etPwd)
    PowerfulEditText etPwd;
    @BindView(R.id.etConfirm)
    PowerfulEditText etConfirm;

    @BindView(R.id.btnRegister)
    Button btnRegister;


    /**
     * A value of 0 labels the button Save; any other value labels it Next.
     */
    private int pageType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_password;
    }

    @Override
    public void lazyLoad() {
        pageType = getArguments().getInt("pageType", 0);
        btnRegister.setText(pageType == 0 ? R.string.save : R.string.next);
        etPwd.setFocusable(true);
        etPwd.setFocusableInTouchMode(true);
        etPwd.requestFocus();

        // The same password and max-length filters are appended to both fields, so both entries
        // are held to identical input rules.
        RegexInputFilter.appendFilters(etPwd, CommonUtils.getPasswordFilter(),CommonUtils.getMaxLengthFilter());
        RegexInputFilter.appendFilters(etConfirm, CommonUtils.getPasswordFilter(),CommonUtils.getMaxLengthFilter());

        CommonUtils.showKeyboard(getActivity());
    }


    public static InputConfirmPwdFragment newInstance(int pageType) {
        InputConfirmPwdFragment fragment = new InputConfirmPwdFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnTextChanged(value = {R.id.etPwd, R.id.etConfirm}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    private void updateButtonState() {
        // Both trimmed entries must have at least six characters: "abcde" (5) keeps the button
        // disabled, and "abcdef" (6) enables it.
        boolean enabled = etPwd.getText().toString().trim().length() > 5
                && etConfirm.getText().toString().trim().length() > 5;
        btnRegister.setEnabled(enabled);
    }

    @OnClick({R.id.btnRegister})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                String password = etPwd.getText().toString().trim();
                String confirm = etConfirm.getText().toString().trim();
                // Compares the trimmed texts, so entries that differ only in surrounding spaces
                // count as equal. The hosting activity must be a RegisterOrResetActivity, or the
                // cast below throws ClassCastException.
                if (TextUtils.equals(password, confirm)) {
                    CommonUtils.hideKeyboard(getActivity());
                    ((RegisterOrResetActivity) activity).submitRegistration(password);
                } else {
                    ToastUtils2.showError(R.string.tip_error_re_enter_pwd_diff);
                }
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the fragment reports straight to its activity.
        return null;
    }
}
