/*
 * Handles the new-account branch of the binding flow. The tip shows the account the code was sent
 * to, taken from the "account" argument that newInstance sets. The CodeEditText gets a listener
 * whose onCodeInput hands the code to BindWechatActivity.submitVerCode. There is no Next button:
 * submission depends entirely on that callback.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.CodeEditText;

/**
 * The account is new: the SMS code sent to it is entered here and handed to the host to check.
 */
public class BindVerCodeFragment extends BaseMvpFragment {

    @BindView(R.id.textPageTip)
    TextView textPageTip;
    @BindView(R.id.editCode)
    CodeEditText editCode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_ver_code;
    }

    public static BindVerCodeFragment newInstance(String account) {
        BindVerCodeFragment fragment = new BindVerCodeFragment();
        Bundle args = new Bundle(1);
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        textPageTip.setText(getString(R.string.toast_code_sent_to, getArguments().getString("account")));
        // The listener is attached here rather than in the view binding, so it exists only after
        // lazyLoad has run.
        editCode.setInputListener(new CodeEditText.InputListener() {
            @Override
            public void onCodeInput(String code) {
                ((BindWechatActivity) activity).submitVerCode(code);
            }

            // Intermediate edits are not acted on. Only onCodeInput reaches the host.
            @Override
            public void onCodeChanged(String code) {

            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
