/*
 * Lets the user edit a nickname passed in through the "modifyAccountInfo" intent extra and sends
 * it to the server with ApiClient. On success it returns the nickname to the caller under the same
 * extra key with RESULT_OK. The nick field holds the current text: every edit rewrites it and
 * recomputes whether Save is enabled, and tapping Save sends whatever it holds. The enable rule
 * guards the lower length bound, while a check on Save guards the upper one.
 */
package com.renrorex.ims.activity.account.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import log.Logger;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.ResponseCallback;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

public class ModifyNickActivity extends BaseActivity {
    @BindView(R.id.et_nike)
    ClearEditText etNike;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_title)
    TextView tvTitle;

    private String nick;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nike;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; the network request is made directly in this activity.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvMenu.setText(R.string.common_save);
        tvMenu.setVisibility(View.VISIBLE);
        // Save starts disabled until updateSaveEnabled runs for a change to the field.
        tvMenu.setEnabled(false);
        tvTitle.setText(R.string.personal_modify_nike);

        nick = getIntent().getStringExtra("modifyAccountInfo");
        etNike.setText(nick);
    }

    @OnTextChanged(value = R.id.et_nike, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateSaveEnabled();
    }

    @OnClick({R.id.btn_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // Names longer than 16, as getStringLength measures them, are refused with a toast
                // before any loading or request starts; for example a length of 17 returns here.
                int maxStrings = 16;
                if (DetectedDataValidation.getStringLength(nick) > maxStrings) {
                    ToastUtils2.showToast(R.string.personal_modify_nike_length_over_limit);
                    return;
                }

                showLoading();
                saveNick();
                break;
        }
    }

    private void updateSaveEnabled() {
        nick = etNike.getText().toString();
        // Save is enabled only for non-empty text of measured length at least 4: a length of 3
        // keeps it off, 4 turns it on.
        int minStringsMenu = 4;
        boolean isEnabledMenu = !TextUtils.isEmpty(nick)
                && DetectedDataValidation.getStringLength(nick) >= minStringsMenu;
        tvMenu.setEnabled(isEnabledMenu);
    }

    private void saveNick() {
        ModifyAccountInfoBean modifyAccountInfoBean = new ModifyAccountInfoBean();
        modifyAccountInfoBean.setNick(nick);
        ApiClient.getInstance().modifyAccountInfo(modifyAccountInfoBean, new ResponseCallback<ModifyAccountInfoResponse>() {

            @Override
            public void onFailure(int code) {
                // Codes that ErrorCode already handles get no extra toast here; loading is hidden
                // on either outcome.
                if (!ErrorCode.isHandled(code)) {
                    ToastUtils2.showToast(R.string.common_save_failed);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(ModifyAccountInfoResponse baseResponse) {
                hideLoading();
                Logger.log(baseResponse);
                // Reached only on success, so the caller gets the new nick only after the request
                // succeeded.
                returnResult();
            }
        });
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("modifyAccountInfo", nick);
        setResult(RESULT_OK, data);
        finish();
    }
}
