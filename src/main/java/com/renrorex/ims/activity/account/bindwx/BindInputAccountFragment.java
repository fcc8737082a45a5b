/*
 * Collects the account for the WeChat binding flow and hands it to the host activity. Next stays
 * disabled until the trimmed text is non-empty, and a tap passes the trimmed account to
 * BindWechatActivity.checkAccount. BindInputAccountFragment_ViewBinding fills etAccount and
 * btnNext and routes text changes and clicks into this class.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import app.util.CommonUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.ClearEditText;

/**
 * First step of binding a WeChat login: the account (phone number) to bind. The host checks
 * whether it is registered.
 */
public class BindInputAccountFragment extends BaseMvpFragment {

    @BindView(R.id.etAccount)
    ClearEditText etAccount;
    @BindView(R.id.btnNext)
    Button btnNext;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_input_account;
    }

    public static BindInputAccountFragment newInstance() {
        return new BindInputAccountFragment();
    }

    @Override
    public void lazyLoad() {
        // Focus is set first so the keyboard that CommonUtils.showKeyboard opens already has a
        // field to type into.
        etAccount.requestFocus();
        CommonUtils.showKeyboard(getActivity());
    }

    @OnTextChanged(value = R.id.etAccount, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Despite its name this runs on every text change, since the binding uses the TEXT_CHANGED
        // callback. Input of only spaces, such as "   ", trims to length 0 and keeps Next off.
        btnNext.setEnabled(etAccount.getText().toString().trim().length() > 0);
    }

    @OnClick({R.id.btnNext})
    public void onClick(View v) {
        // The keyboard is closed before the host takes over. The cast requires the host to be
        // BindWechatActivity; any other activity throws ClassCastException here.
        CommonUtils.hideKeyboard(getActivity());
        ((BindWechatActivity) activity).checkAccount(etAccount.getText().toString().trim());
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null because this screen calls its host activity and has no presenter of its
        // own.
        return null;
    }
}
