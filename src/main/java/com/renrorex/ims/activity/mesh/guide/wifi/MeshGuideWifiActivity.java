/*
 * Runs the Wi-Fi step of the mesh setup guide. It loads the current SSID and password through
 * WifiPresenter into the form, and it enables Done only when the fields pass their length rules.
 * On Done it checks the SSID and asks the server whether the guide is already done. If the guide
 * is not done, the presenter submits the SSID, the Wi-Fi password and a manager password, which is
 * the Wi-Fi password when the checkbox is ticked. If it is done, the screen goes straight to
 * GuideAddDevTips. A successful submit waits two seconds before opening GuideAddDevTips. canSubmit
 * blocks repeated Done taps and is reset on each failure path, and back presses only show a toast.
 */
package com.renrorex.ims.activity.mesh.guide.wifi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import log.Logger;
import wifi.WifiPresenter;
import wifi.WifiView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.guide.GuideAddDevTips;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.PasswdEditText;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import app.util.LoadingHelper;
import app.util.RxUtils;

import network.ApiCallback;

/**
 * @Description:设置SSID页面
 */
public class MeshGuideWifiActivity extends BaseActivity<WifiPresenter> implements WifiView, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.et_ssid)
    ClearEditText etSSID;
    @BindView(R.id.et_pwd)
    PasswdEditText etPwd;
    @BindView(R.id.et_manager_pwd)
    PasswdEditText etManagerPwd;
    @BindView(R.id.tv_setting_alert)
    TextView tvSettingAlert;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.layout_manager_pwd)
    LinearLayout layoutManagerPwd;
    @BindView(R.id.btn_wifi_pwd_equals_manager_pwd)
    CheckBox btnWiFiPwdEqualsManagerPwd;

    private final String meshIdKey = "MESH_ID";
    /**
     * Kept so that both onTimerFinished and onDestroy can dispose the pending delay; disposing it
     * in onDestroy stops the navigation from firing after the screen is gone.
     */
    private Disposable timerDisposable;
    /**
     * Set to false when submission starts and back to true only on an invalid SSID or a failure
     * callback, so after a success further Done taps do nothing.
     */
    private boolean canSubmit = true;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_guide_wifi;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.main_menu_wireless_setting);
        textTitle.setTextSize(16);
        btnBack.setVisibility(View.GONE);
        // The dialog opened here is closed by fillWifiInfo or getError, whichever the presenter
        // calls after loadWifi.
        showLoadDialog();
        btnWiFiPwdEqualsManagerPwd.setOnCheckedChangeListener(this);
        presenter.loadWifi();
        // Runs once at start so Done reflects the form before any text changes; with an empty SSID
        // it starts disabled.
        updateDoneButton();
    }

    @OnClick({R.id.btn_back, R.id.btn_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // The keyboard is hidden even when canSubmit blocks a repeated tap.
                CommonUtils.hideKeyboard(this);
                if (canSubmit) {//防止重复点击
                    canSubmit = false;
                    validateAndSubmit();
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Mirrors the checkbox. It is set only in onCheckedChanged and read both for enabling Done and
     * for choosing which manager password to send.
     */
    private boolean pwdEqualsManagerPwd = false;

    private void validateAndSubmit() {
        // The SSID is not trimmed but the password is, so spaces around the SSID reach both the
        // validator and the request.
        String ssid = etSSID.getText().toString();
        String pwd = etPwd.getText().toString().trim();


        if (!DetectedDataValidation.isValidSsid(ssid)) {
            ToastUtils2.show(R.string.ssid_illegal_error);
            canSubmit = true;
            return;
        }
        checkGuideStatus(ssid, pwd);
    }

    private void checkGuideStatus(final String ssid, final String pwd) {
        LoadingHelper.show(mContext, R.string.uploading_setting);
        RequestManager.getInstance().getGuideDoneStatus2(new ApiCallback<GuideDoneStatusBean>() {
            @Override
            public void onSuccess(GuideDoneStatusBean guideDoneStatusBean) {
                // 0 means the guide is not done yet, so the settings are sent; any other value
                // skips the submit and goes to the add-device tips. On the submit branch the
                // loading dialog stays open until the presenter calls setSuccess or onSetupFailed.
                if (guideDoneStatusBean.getHas_guide_done() == 0) {
                    presenter.submitWifi(ssid, pwd, pwdEqualsManagerPwd ? pwd : etManagerPwd.getText().toString());
                } else {
                    LoadingHelper.dismiss();
                    toNextActivity(GuideAddDevTips.class);
                    finish();
                }
            }

            @Override
            public void onFailure(int code) {
                canSubmit = true;
                LoadingHelper.dismiss();
            }
        });
    }

    @OnTextChanged(value = {R.id.et_ssid, R.id.et_pwd, R.id.et_manager_pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Done needs a non-empty SSID, a manager password of at least 5 characters unless the box
        // is ticked, and a Wi-Fi password of at least 8 characters or, with the box unticked, an
        // empty one. Example: SSID "home", box unticked, manager "admin" (5) and an empty password
        // gives true; ticking the box makes the empty password fail.
        boolean enableSubmitButton = !TextUtils.isEmpty(etSSID.getText())
                && (pwdEqualsManagerPwd || etManagerPwd.getText().length() >= 5)
                && (etPwd.getText().length() >= 8
                || (!pwdEqualsManagerPwd && TextUtils.isEmpty(etPwd.getText())));

        btnDone.setEnabled(enableSubmitButton);
    }


    @Override
    public WifiPresenter createPresenter() {
        return new WifiPresenter(this);
    }

    @Override
    public void fillWifiInfo(String ssid, String pwd) {
        hideDialog();
        etSSID.setText(ssid);
        etPwd.setText(pwd);
    }

    @Override
    public void getError() {
        hideDialog();
    }

    @Override
    public void setSuccess() {
        Logger.log("设置wifi设置成功");
        LoadingHelper.dismiss();

        // Waits 2000 ms and then delivers on the main thread, because onTimerFinished starts an
        // activity.
        timerDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerFinished);
    }

    @Override
    public void onSetupFailed() {
        canSubmit = true;
        LoadingHelper.dismiss();
    }

    /**
     * Unlike the already-done branch in checkGuideStatus, this path does not call finish, so this
     * screen stays under GuideAddDevTips.
     */
    private void onTimerFinished(Long __) throws Exception {
        RxUtils.dispose(timerDisposable);

        //跳转添加设备界面
        toNextActivity(GuideAddDevTips.class);
    }

    @Override
    protected void onDestroy() {
        RxUtils.dispose(timerDisposable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key never leaves this step and only shows a
        // hint; the title bar's back button is hidden in initActivity.
        ToastUtils2.show(R.string.mesh_guide_wifi_back);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.btn_wifi_pwd_equals_manager_pwd) {
            pwdEqualsManagerPwd = isChecked;
            // Hiding the manager password row when the box is ticked matches sending the Wi-Fi
            // password in its place.
            layoutManagerPwd.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            updateDoneButton();
        }
    }
}
