/*
 * Edits the company name and saves it as the account name. The current name and remaining change
 * count come from the launching Intent, each edit refreshes companyName and the save button, and a
 * save is only sent while changes remain and the name passes the special-character check. On
 * success, the new name and the server's updated count go back to the caller.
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

public class ModifyCompanyNameActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.tv_modify_time)
    TextView tvModifyTime;
    @BindView(R.id.et_company_name)
    ClearEditText etCompanyName;

    /**
     * Remaining number of name changes; a value of zero or less makes the save tap show a toast
     * instead of sending.
     */
    private int limitTime;
    private String companyName;


    @OnClick({R.id.btn_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                if (limitTime > 0) {
                    submitName();
                } else {
                    ToastUtils2.show(R.string.personal_modify_company_name_over_limit);
                }
                break;

        }
    }

    private void submitName() {
        // Names with special characters are rejected locally before any loading indicator or
        // request.
        if (DetectedDataValidation.containsSpecialChar(companyName)) {
            ToastUtils2.show(R.string.common_text_invalid_char);
            return;
        }
        showLoading();
        ModifyAccountInfoBean bean = new ModifyAccountInfoBean();

        bean.setName(companyName);

        ApiClient.getInstance().modifyAccountInfo(bean, new ResponseCallback<ModifyAccountInfoResponse>() {
            @Override
            public void onFailure(int status) {
                hideLoading();
                if (!ErrorCode.isCommonError(status)) {
                    ToastUtils2.show(R.string.common_save_failed);
                }
            }

            @Override
            public void onSuccess(ModifyAccountInfoResponse response) {
                // The returned count replaces the local one and is passed back to the caller.
                limitTime=response.getName_upd_flag();
                hideLoading();
                returnResult();
            }
        });
    }

    private void returnResult() {
        hideLoading();
        Intent intent = new Intent();
        // Uses the same extra keys the screen was launched with, so the caller can read them back.
        intent.putExtra("modifyAccountInfo", companyName);
        intent.putExtra("modifyLimitTime", limitTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateSaveButton() {
        companyName = etCompanyName.getText().toString();

        // Save is enabled only for a non-empty name; an empty field disables it again.
        boolean enabled = !TextUtils.isEmpty(companyName) && companyName.length() > 0;

        tvMenu.setEnabled(enabled);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        tvMenu.setText(R.string.common_save);
        tvMenu.setVisibility(View.VISIBLE);
        // Save starts disabled even though the field is pre-filled, and is enabled by the next
        // text change.
        tvMenu.setEnabled(false);
        tvTitle.setText(R.string.personal_modify_company_name);

        companyName = getIntent().getStringExtra("modifyAccountInfo");

        limitTime = getIntent().getIntExtra("modifyLimitTime", 0);

        tvModifyTime.setText(getString(R.string.personal_modify_company_name_tips, limitTime));

        etCompanyName.setText(companyName);

    }


    /**
     * Runs after every edit to the name field so companyName always holds the text that will be
     * submitted.
     */
    @OnTextChanged(value = R.id.et_company_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_company_name;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
