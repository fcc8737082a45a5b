/*
 * Member centre for an account without membership. The boolean extra "isupdate" (false when
 * absent) chooses between an updating notice and the invite-code form. The form posts the trimmed
 * code through RequestManager, since there is no presenter, and keeps the load dialog up until the
 * reply. Success shows a toast and closes the screen. A failure shows its own toast only when
 * ErrorCode.isCommonError is false for the code.
 */
package com.renrorex.ims.activity.account.member.normal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.InviteCodeBody;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;

import databinding.ActivityNormalUserBinding;

import network.ApiCallback;

/**
 * Member centre of an account that is not a member: it takes the invite code of a member's team. While the account
 * is being updated ("isupdate") it only says so.
 */
public class NormalUserActivity extends BaseActivity<BasePresenter<?>> {

    private ActivityNormalUserBinding binding;

    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityNormalUserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.normal_user_title);
        binding.titleBar.btnBack.setOnClickListener(v -> onBackPressed());
        boolean updating = getIntent().getBooleanExtra("isupdate", false);
        binding.tvStatus.setText(updating ? R.string.normal_user_updating : R.string.normal_user_tip);
        // While updating, the form is hidden, so submit cannot be reached.
        binding.layoutInvite.setVisibility(updating ? View.GONE : View.VISIBLE);
        binding.btnSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String code = binding.etInviteCode.getText().toString().trim();
        // Input of only spaces is rejected here with a warning, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showWarning(R.string.normal_user_code_empty);
            return;
        }
        InviteCodeBody body = new InviteCodeBody();
        body.setInvitecode(code);
        showLoadDialog();
        RequestManager.getInstance().inputInviteCode2(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Both callbacks hide the dialog that submit showed before the request. After a
                // failure the screen stays open for another code.
                hideDialog();
                ToastUtils2.showSuccess(R.string.normal_user_code_ok);
                finish();
            }

            @Override
            public void onFailure(int errorCode) {
                hideDialog();
                if (!ErrorCode.isCommonError(errorCode)) {
                    ToastUtils2.showError(R.string.normal_user_code_failed);
                }
            }
        });
    }
}
