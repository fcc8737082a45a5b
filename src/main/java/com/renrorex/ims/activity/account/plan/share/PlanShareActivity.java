/*
 * Lets the user share a plan with another account: they type a digits-only number, may pick an
 * area code, and PlanSharePresenter is asked to share the plan named by the "sharedPlanId" extra.
 * initActivity sets up the title bar and the input. afterTextChanged keeps Save enabled only while
 * the number field is non-empty, and the area-code picker reports back through onActivityResult.
 * Save shows a loading dialog, and the presenter answers through onShareSuccess or onShareError,
 * each of which first hides that dialog.
 */
package com.renrorex.ims.activity.account.plan.share;

import planshare.PlanSharePresenter;
import planshare.PlanShareView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import app.db.AppPreferences;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.countrycode.AreaCodeChoiceActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

/**
 * 套餐分享页面
 */

public class PlanShareActivity extends BaseActivity<PlanSharePresenter> implements PlanShareView {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.et_plan_name)
    ClearEditText etPlanName;

    @BindView(R.id.tv_country_code_choice)
    TextView tvCountryCodeChoice;

    private String planName;
    private String countryCode;

    /**
     * Stays -1 when the launching Intent has no "sharedPlanId" extra, and is passed unchanged to
     * the presenter.
     */
    private int sharedPlanId;

    /**
     * Matched in onActivityResult so that only the area-code picker's result replaces countryCode.
     */
    private final int countryCodeRequestCode = 1103;


    @Override
    public PlanSharePresenter createPresenter() {
        return new PlanSharePresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.plan_activity_share;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        countryCode = AppPreferences.getDefaultCountryCode();
        sharedPlanId = getIntent().getIntExtra("sharedPlanId", -1);

        tvTitle.setText(R.string.account_renrorex_plan_share);
        tvSave.setText(R.string.save);
        tvSave.setVisibility(View.VISIBLE);
        // Save starts disabled because the number field starts empty; afterTextChanged enables it
        // once text is entered.
        tvSave.setEnabled(false);
        // The "+code " format with its trailing space matters, because onClick reads this label's
        // text back as the prefix of the shared number.
        tvCountryCodeChoice.setText("+" + countryCode + " ");

        // The digits key listener and the numeric input type together limit typing to 0-9.
        etPlanName.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        etPlanName.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPlanName.setTextLen(11);
    }

    @Override
    public void onShareSuccess() {
        hideDialog();
        ToastUtils2.showSuccess(R.string.plan_share_success);
        // Closes the page after 1000 ms, leaving the success toast on screen first.
        delayFinish(1000);

    }

    @Override
    public void onShareError(int errorCode) {

        hideDialog();

        // Codes 21 and 44 share one message; any code not listed here gets a generic warning
        // rather than an error toast.
        if (errorCode == 21 || errorCode == 44) {
            ToastUtils2.showError(R.string.plan_share_account_exist_not_shared);
        } else if (errorCode == 22) {
            ToastUtils2.showError(R.string.plan_share_expired_exist_not_shared);
        } else if (errorCode == 28) {
            ToastUtils2.showError(R.string.shared_another_exist_not_shared);
        } else {
            ToastUtils2.showWarning(R.string.plan_share_fail);
        }
    }

    @OnTextChanged(value = R.id.et_plan_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        planName = etPlanName.getText().toString();
        tvSave.setEnabled(!TextUtils.isEmpty(planName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current code alone, and results with other request codes
        // are left to the superclass.
        if (requestCode == countryCodeRequestCode && resultCode == RESULT_OK) {
            countryCode = data.getStringExtra("country_code");
            // The label is rebuilt in the same "+code " form that onClick later reads.
            tvCountryCodeChoice.setText("+" + countryCode + " ");
        }
    }

    @OnClick({R.id.tv_save, R.id.back, R.id.tv_country_code_choice})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_country_code_choice:
                Intent intent = new Intent(mContext, AreaCodeChoiceActivity.class);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, countryCodeRequestCode);
                break;
            case R.id.tv_save:
                showCustomMsgDialog(R.string.loading);

                // Example: label "+1 " and planName "5551234" give "+1 5551234" as the number
                // passed to sharePlan; planName is never null here because Save stays disabled
                // until the field has text.
                StringBuffer sb = new StringBuffer();
                sb.append(tvCountryCodeChoice.getText()).append(planName);

                presenter.sharePlan(sb.toString(), sharedPlanId);
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
