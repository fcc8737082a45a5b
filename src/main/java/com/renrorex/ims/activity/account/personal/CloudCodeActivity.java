/*
 * Shows the user's cloud code and lets them copy it to the clipboard. initData first takes a
 * cached code from NetworkHelper, and only when that is empty does it show a loading indicator and
 * ask the server. A non-empty answer is stored in both NetworkHelper and AppPreferences, so later
 * openings skip the request. The cloudCode field is shared by the load path and the click handler,
 * so copying does nothing until a code has arrived.
 */
package com.renrorex.ims.activity.account.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.retrofit.NetworkApi;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import app.util.CommonUtils;
import com.renrorex.ims.widget.ToastUtils2;

import com.renrorex.ims.base.BasePresenter;

import app.db.AppPreferences;

import log.Logger;

import com.renrorex.ims.network.retrofit.ResponseCallback;

public class CloudCodeActivity extends BaseActivity {

    private String cloudCode;

    @BindView(R.id.tv_cloud_code)
    TextView tvCloudCode;

    @BindView(R.id.btn_copy)
    Button btnCopy;

    @BindView(R.id.text_title)
    TextView tvTitle;


    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_code;
    }


    /**
     * No presenter is created; this screen calls NetworkApi directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle.setText(R.string.cloud_code);
        cloudCode = NetworkHelper.getInstance().getCloudCode();
        if (TextUtils.isEmpty(cloudCode)) {
            showLoading();
            NetworkApi.getInstance().requestCloudCode(new ResponseCallback<CloudCodeResponse>() {
                @Override
                public void onError(int errorCode) {
                    // On failure cloudCode stays empty, so the text view keeps its layout text and
                    // the copy button does nothing.
                    hideLoading();
                }

                @Override
                public void onSuccess(CloudCodeResponse result) {
                    hideLoading();

                    Logger.log(result);
                    cloudCode = result.getCode();
                    // An empty answer is not cached, so the next opening asks the server again.
                    if (!TextUtils.isEmpty(cloudCode)) {
                        NetworkHelper.getInstance().setCloudCode(cloudCode);
                        AppPreferences.setCloudCode(cloudCode);
                    }
                    // The response can arrive after the user has left; the caching above still
                    // happens, but the view is not touched once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    tvCloudCode.setText(cloudCode);
                }
            });

        } else {
            tvCloudCode.setText(cloudCode);
        }


    }

    @OnClick({R.id.btn_back, R.id.btn_copy})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_copy:
                // Before a code loads, or after a failed request, a tap shows no toast and copies
                // nothing.
                if (!TextUtils.isEmpty(cloudCode)) {
                    CommonUtils.copyToClipboard(cloudCode);
                    ToastUtils2.showToast(R.string.agree_copy);
                }
                break;
        }
    }

}
