/*
 * Password entry step of registration or reset: Next becomes enabled once the field holds at least
 * 6 characters, and a tap passes the text to the hosting RegisterOrResetActivity.
 */
package com.renrorex.ims.activity.account.register;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.ClearEditText;

public class InputPwdFragment extends BaseFragment {
    @BindView(R.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R.id.btn_next)
    Button btnNext;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_input_pwd;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void lazyLoad() {

    }

    @OnTextChanged(value = R.id.et_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        scheduleHudTimeout();
    }

    @OnClick({R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                ((RegisterOrResetActivity) getActivity()).onPasswordEntered(etPwd.getText().toString());
                break;
        }
    }

    private void scheduleHudTimeout() {
        int minStrings = 6;
        // Counts characters in the field: 5 leaves Next disabled, 6 enables it.
        boolean isEnableNext = etPwd.length() >= minStrings;
        btnNext.setEnabled(isEnableNext);
    }
}
