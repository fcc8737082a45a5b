/*
 * Handles the account that already exists in the binding flow. The account is read from the
 * fragment arguments and shown in the tip. Next is enabled once the trimmed password has at least
 * six characters, and a tap passes the account and password to BindWechatActivity.loginByWechat.
 * Create it with newInstance so that the "account" argument exists before lazyLoad reads it.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.CommonUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.PowerfulEditText;

/**
 * The account is registered: its password signs in and binds the WeChat login to it.
 */
public class BindRegisteredFragment extends BaseMvpFragment {

    @BindView(R.id.textPageTip)
    TextView textPageTip;
    @BindView(R.id.etPwd)
    PowerfulEditText etPwd;
    @BindView(R.id.btnNext)
    Button btnNext;

    /**
     * Filled in lazyLoad from the arguments. It is null until then, so onClick depends on lazyLoad
     * having run.
     */
    private String account;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_registered;
    }

    public static BindRegisteredFragment newInstance(String account) {
        BindRegisteredFragment fragment = new BindRegisteredFragment();
        Bundle args = new Bundle(1);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        // getArguments is non-null only when the fragment was created through newInstance.
        account = getArguments().getString("account");
        textPageTip.setText(getString(R.string.bind_registered_tip, account));
        etPwd.requestFocus();
        CommonUtils.showKeyboard(getActivity());
    }

    @OnTextChanged(value = R.id.etPwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Length > 5 means six characters or more: "abcde" keeps Next off and "abcdef" turns it
        // on. Leading and trailing spaces do not count.
        btnNext.setEnabled(etPwd.getText().toString().trim().length() > 5);
    }

    @OnClick({R.id.btnNext})
    public void onClick(View v) {
        // The keyboard is hidden, then the stored account and the trimmed password go to the host,
        // which must be BindWechatActivity.
        CommonUtils.hideKeyboard(getActivity());
        ((BindWechatActivity) activity).loginByWechat(account, etPwd.getText().toString().trim());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
