package com.renrorex.ims.activity.account.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.RotateImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.util.CommonUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import aboutcontract.AboutView;

@SuppressLint("NonConstantResourceId")
public class AboutActivity extends BaseActivity<AboutPresenter> implements AboutView {

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.iv_new_version)
    ImageView ivNewVersion;
    @BindView(R.id.rotate_image_view)
    RotateImageView roateImageView;
    @BindView(R.id.ll_filing)
    LinearLayoutCompat llFiling;

    //微信包名
    private final String wechatPackageName = "com.tencent.mm";

    private AppNewVersionInfo versionInfo;

    /**
     * One handler serves all five bound views and branches on the clicked view's id. Both document
     * pages are opened by passing an address and a title under the keys webViewUrl and
     * webViewTitle.
     */
    @OnClick({R.id.back, R.id.ll_agreement, R.id.rl_check_update, R.id.ll_web_site, R.id.ll_privacy_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                onBackPressed();
                break;
            }
            case R.id.ll_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", "http://api.cloud.vendor.example/userTermsProtocal.html");
                bundle.putString("webViewTitle", getString(R.string.login_terms));
                toNextActivity(CommonWebViewActivity.class, bundle);

                break;
            }
            case R.id.rl_check_update: {
                // The spinner's visibility works as an in-flight flag. While a check runs it is
                // visible, so further taps are ignored until resetVersionViews hides it again.
                if (roateImageView.getVisibility() == View.GONE) {
                    tvAppVersion.setVisibility(View.GONE);
                    roateImageView.setVisibility(View.VISIBLE);
                    presenter.checkNewVersion();
                }
                break;
            }
            case R.id.ll_web_site: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/"));
                // NEW_TASK makes the browser start as its own task instead of being stacked on
                // this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.ll_privacy_policy: {
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", "http://api.cloud.vendor.example/userPrivacyPolicy.html");
                bundle.putString("webViewTitle", getString(R.string.note_read_private_privacy));
                toNextActivity(CommonWebViewActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_about;
    }

    @Override
    public AboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.mine_about);

        DateFormat df = new SimpleDateFormat("yyyy");
        tvCopyright.setText(getString(R.string.about_copyright, df.format(new Date())));
        tvAppVersion.setText(CommonUtils.getAppVersionName());
        llFiling.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewVersion(AppNewVersionInfo info) {
        versionInfo = info;
        resetVersionViews();
        // A forceUpgrade of 1 passes true as canCancelDialog, and any other value passes false.
        // The version gets a "v" prefix, so "2.3" is shown as "v2.3".
        showVersionDialog("v" + info.getVersion(), info.getDescription(), info.getNew_ver_url(), info.getForceUpgrade() == 1);
    }

    @Override
    public void onVersionCheckError(int code) {
        resetVersionViews();
        // Only codes 38 and 37 show the latest-version toast. Any other failure just restores the
        // version text without a message.
        if (code == 38 || code == 37) {
            ToastUtils2.show(R.string.text_most_new_version);
        }
    }

    /**
     * Shows a dialog that back and outside taps cannot close, because setCancelable is false. When
     * canCancelDialog is true, the cancel text is hidden and confirm and update leave the dialog
     * open, so it never closes. When it is false, cancel is shown and both actions dismiss the
     * dialog first.
     */
    private void showVersionDialog(String version, String description, String url, boolean canCancelDialog) {
        DialogPlus dialogBuilder;
        View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_app_new_version, null);
        TextView tvVersion = customView.findViewById(R.id.tv_version);
        TextView tvCancel = customView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(canCancelDialog ? View.GONE : View.VISIBLE);
        RecyclerView recyclerViewVersion = customView.findViewById(R.id.recycler_view_version);
        tvVersion.setText(version);
        Button btnUpdate = customView.findViewById(R.id.btn_update);
        btnUpdate.setVisibility(View.VISIBLE);
        // A null or empty description gives an empty list, so the adapter never gets null.
        // Otherwise each newline-separated line becomes one row: "Fix A\nFix B" gives two rows.
        // split drops trailing empty lines.
        List<String> descriptions = TextUtils.isEmpty(description) ? new ArrayList<>() : Arrays.asList(description.split("\n"));
        HomePageActivity.VersionListAdapter versionListAdapter = new HomePageActivity.VersionListAdapter(descriptions);
        recyclerViewVersion.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewVersion.setAdapter(versionListAdapter);
        // Sides get 24dp of padding and the bottom 70dp, each converted to pixels for the device
        // density.
        dialogBuilder = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(customView))
                .setPadding(CommonUtils.dp2px(mContext, 24), 0, CommonUtils.dp2px(mContext, 24), CommonUtils.dp2px(mContext, 70))
                .setContentBackgroundResource(R.color.c_181c1f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus builder, View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm: {
                                if (!canCancelDialog) {
                                    builder.dismiss();
                                }
                                // Confirm opens the app store. Update, below, instead opens the
                                // release's own URL in a browser.
                                CommonUtils.openAppStore(mContext);
                                break;
                            }
                            case R.id.tv_cancel: {
                                builder.dismiss();
                                break;
                            }
                            case R.id.btn_update: {
                                if (!canCancelDialog) {
                                    builder.dismiss();
                                }
                                CommonUtils.openBrowser(mContext, url);
                                break;
                            }
                        }
                    }
                })
                .create();
        dialogBuilder.show();
    }

    /**
     * Restores the idle state after either presenter callback: the spinner is hidden and the
     * version text shown, which re-enables the update row's check.
     */
    public void resetVersionViews() {
        roateImageView.setVisibility(View.GONE);
        tvAppVersion.setVisibility(View.VISIBLE);
    }
}
