/*
 * Builds the version screen: the installed version, the latest release and its notes when one is
 * reported, plus routes to the version history, the app store or a browser download page. The
 * presenter pushes results in through showCurrentVersion, showLatestVersion and
 * onVersionLogLoaded. These fill the fields that onClick later reads: downloadUrl for the web
 * update button and versionInfos for the history screen. A download-complete receiver is
 * registered in initActivity and unregistered in onDestroy. It looks up the finished download and
 * relabels the update button.
 */
package com.renrorex.ims.activity.account.appversion;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.APPVerLogBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

import log.Logger;

import versioncontract.AppVersionPresenter;
import versioncontract.AppVersionView;

public class APPVersionActivity extends BaseActivity<AppVersionPresenter> implements AppVersionView {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_app_version)
    TextView textAppVersion;
    @BindView(R.id.text_new)
    TextView textNew;
    @BindView(R.id.text_content)
    TextView textContent;
    @BindView(R.id.btn_update)
    Button btnUpdate;
    @BindView(R.id.version_layout)
    LinearLayout versionLayout;
    @BindView(R.id.btn_update_web)
    Button btnUpdateWeb;
    /**
     * Created in initActivity; onDestroy uses null to tell whether registration ever happened.
     */
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * Both stay null until showLatestVersion gets a non-empty version. An empty version later
     * leaves the old downloadUrl in place.
     */
    private String newVersion, downloadUrl;
    private List<APPVerLogBean.AppVerInfo> versionInfos;

    @OnClick({R.id.back, R.id.tv_menu, R.id.btn_update, R.id.btn_update_web})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // A log that has not arrived is replaced by an empty list, so a tap before
                // onVersionLogLoaded still opens the history screen with a list.
                if (versionInfos == null) {
                    versionInfos = new ArrayList<>();
                }
                Bundle bundle = new Bundle();
                // The cast needs the list to be Serializable at runtime. The empty default is an
                // ArrayList, which is.
                bundle.putSerializable("version_info", (Serializable) versionInfos);
                toNextActivity(APPVersionInfoActivity.class, bundle);
                break;
            case R.id.btn_update:
                CommonUtils.openAppStore(mContext);
                break;
            case R.id.btn_update_web:
                CommonUtils.openBrowser(mContext, downloadUrl);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initActivity ran.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }


    @Override
    public int getContentViewResId() {
        return R.layout.activity_app_version;
    }

    @Override
    public AppVersionPresenter createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.version_info);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(true);
        tvMenu.setText(R.string.version_history);
        // Lets long release notes scroll inside the text view instead of being cut off.
        textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        downloadReceiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        btnUpdateWeb.setVisibility(View.VISIBLE);
        // From API 33 the receiver is registered as not exported, so other apps cannot send it
        // broadcasts. Older versions lack that flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    public void showCurrentVersion() {
        // Skips view updates once the activity is finishing, since the result can arrive after the
        // user has left.
        if (!this.isFinishing()) {
            textAppVersion.setVisibility(View.VISIBLE);
            versionLayout.setVisibility(View.GONE);
            textAppVersion.setText(getString(R.string.version_app, CommonUtils.getAppVersionName()));
        }
    }


    @Override
    public void showLatestVersion(AppNewVersionInfo versionInfo) {
        newVersion = versionInfo.getVersion();
        // A null or empty version means no release is reported, so the release block is hidden and
        // the current version text shown. Otherwise the version, notes and URL all come from the
        // same object.
        if (!TextUtils.isEmpty(newVersion)) {
            versionLayout.setVisibility(View.VISIBLE);
            textNew.setText(newVersion);
            textContent.setText(versionInfo.getDescription());
            downloadUrl = versionInfo.getNew_ver_url();
        } else {
            versionLayout.setVisibility(View.GONE);
            textAppVersion.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onVersionLogLoaded(APPVerLogBean verLogBean) {
        // A null log keeps whatever list was loaded before.
        if (verLogBean != null) {
            versionInfos = verLogBean.app_ver_info;
        }
    }

    /**
     * Inner, not static, so it can reach btnUpdate on the activity that registered it.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // -1 is returned when the intent carries no download id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // 查询下载进度和状态
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // A null cursor or no matching row leaves the button as it is. The cursor is still
                // closed below when it is non-null.
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    String why = "";
                    // Reasons outside the six listed leave why empty. A successful download, for
                    // example, logs "download successful: " with nothing after it.
                    switch (reason) {
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            why = "no external storage device was found. Typically, this is because the SD card is not mounted.";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            why = "requested destination file already exists (the download manager will not overwrite an existing file).";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            why = "a storage issue arises which doesn't fit under any other error code.";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            why = "HTTP code was received that download manager can't handle.";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            why = "there was insufficient storage space. Typically, this is because the SD card is full.";
                            break;
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            why = "some possibly transient error occurred but we can't resume the download.";
                            break;
                    }
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Logger.log("download successful: " + why);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Logger.log("download failed: " + why);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            Logger.log("download pause: " + why);
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Logger.log("download pending: " + why);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Logger.log("download running: " + why);
                            break;
                    }
                    // Success only changes the label to install and leaves the enabled state
                    // alone. Every other status, including pending and running, sets the update
                    // label and enables the button.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        btnUpdate.setText(R.string.version_install);
                    } else {
                        btnUpdate.setText(R.string.version_update);
                        btnUpdate.setEnabled(true);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
