/*
 * Drives the member center screen: on start it shows a loading dialog and asks the presenter for
 * the invite code, the member info and the grade, and the presenter's callbacks then fill the
 * bound views. The member info sets appSwitchOn, which decides whether the four engineer and
 * device entries may request a list. The grade reply is kept so a tap on the level row can pass it
 * on. A tap on one of those entries records selectedType before its request, so that showEngineers
 * can hand both the list and the type to the next screen. Each invite code reply also locks the
 * refresh button through an Rx timer that onDestroy disposes.
 */
package com.renrorex.ims.activity.account.member.contractors;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.member.EngineerInfoActivity;
import com.renrorex.ims.activity.account.member.MemberLevelActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.account.member.MemberInfoResponse;
import com.renrorex.ims.widget.CircleImageView;
import com.renrorex.ims.widget.NumberProgress;
import com.renrorex.ims.widget.ToastUtils2;

import member.MemberView;

import app.db.AppPreferences;

import com.bumptech.glide.Glide;

import app.util.CommonUtils;
import app.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MemberCenterActivity extends BaseActivity<MemberCenterPresenter> implements MemberView {

    /**
     * False until member info arrives, then true only when its app switch value is exactly 1;
     * while false, taps on the engineer and device entries send no request.
     */
    private boolean appSwitchOn;
    /**
     * Last grade reply, passed to the level screen; it is still null if that row is tapped before
     * the grade has loaded.
     */
    private MemberGradeResponse gradeResponse;
    /**
     * Set by onClick just before an engineer list request and read when the reply arrives in
     * showEngineers: 0 for the engineer entries, 1 for the online device entries.
     */
    private int selectedType;

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.iv_user_icon)
    CircleImageView ivUserIcon;
    @BindView(R.id.text_vip_score)
    TextView textVipScore;
    @BindView(R.id.tv_valid_date)
    TextView tvValidDate;
    @BindView(R.id.layout_vip_level)
    RelativeLayout layoutVipLevel;
    @BindView(R.id.tvEngineerNum)
    TextView tvEngineerNum;
    @BindView(R.id.tvOnlineDevNum)
    TextView tvOnlineDevNum;
    @BindView(R.id.tvEngineerLately)
    TextView tvEngineerLately;
    @BindView(R.id.tvOnlineDevLately)
    TextView tvOnlineDevLately;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.tv_refresh_code)
    TextView tvRefreshCode;
    @BindView(R.id.text_vip_num)
    TextView textVipNum;
    @BindView(R.id.text_vip_level)
    ImageView textVipLevel;
    @BindView(R.id.vip_level_layout)
    RelativeLayout vipLevelLayout;
    @BindView(R.id.level_progress)
    NumberProgress levelProgress;
    @BindView(R.id.text_progress_score)
    TextView textProgressScore;
    @BindView(R.id.text_upgrade)
    TextView textUpgrade;
    @BindView(R.id.tv_score_times)
    TextView tvScoreTimes;
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 0;
    private final int fourthIndex = 1;
    /**
     * Handle of the pending refresh-button timer; it is disposed before each restart and again on
     * destroy.
     */
    private Disposable timerDisposable;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_member_center;
    }

    /**
     * The presenter calls this when member info loads; it also closes the loading dialog opened by
     * loadData.
     */
    @Override
    public void showMemberInfo(MemberInfoResponse info) {
        hideDialog();
        // The default avatar serves as both placeholder and error image, so a missing or failing
        // head image URL still shows it.
        Glide.with(mContext).load(info.getHead_loc()).placeholder(R.drawable.ic_member_avatar).error(R.drawable.ic_member_avatar).into(ivUserIcon);
        StringBuffer sb = new StringBuffer();
        // Fallback name built from the stored country code and account, for example code 44 and
        // account 12345 give "+44 12345"; it is shown only when the nickname is null or empty.
        String nickName = sb.append("+").append(AppPreferences.getDefaultCountryCode()).append(" ").append(AppPreferences.getAccount()).toString();
        textVipNum.setText(!TextUtils.isEmpty(info.getNickname()) ? info.getNickname() : nickName);
        StringBuffer stringBuffer = new StringBuffer();
        // Appending converts the expiry value to text before it is placed into the valid-time
        // string resource.
        stringBuffer.append(info.getExpire_time());
        appSwitchOn = info.getApp_switch() == 1;
        tvValidDate.setText(getString(R.string.account_member_valid_time, stringBuffer.toString()));
        textVipScore.setText(String.valueOf(info.getCustom_point()));
        // These four counters are the totals and recent counts for invited engineers and bound
        // devices, shown as plain numbers.
        tvEngineerNum.setText(String.valueOf(info.getInvite_number()));
        tvOnlineDevNum.setText(String.valueOf(info.getBind_device()));
        tvEngineerLately.setText(String.valueOf(info.getInvite_number_recent()));
        tvOnlineDevLately.setText(String.valueOf(info.getBind_device_recent()));
    }

    /**
     * The presenter calls this with the invite code when an invite code request succeeds, so the
     * text put into tvInviteCode is the code, and each new code restarts the refresh lock.
     */
    @Override
    public void showError(String message) {
        startRefreshCountdown();
        hideDialog();
        tvInviteCode.setText(message);
    }

    /**
     * Called by the presenter when the grade request fails; the body is empty, so that failure
     * leaves the screen as it is.
     */
    @Override
    public void showLoading() {

    }

    /**
     * Called when the invite code request fails, so the loading dialog still closes.
     */
    @Override
    public void hideLoading() {
        hideDialog();
    }

    /**
     * Stores the grade for the level screen and styles the level card from the grade string. For
     * "silver", and for any value other than "silver" or "golden", the points appear as text and
     * on the bar: grade points 120 and needed points 500 show "120/500", with a bar max of 500 and
     * progress of 120. "golden" sets only the card, the icon and the full-level hint, and leaves
     * the bar and score texts as they were.
     */
    @Override
    public void showMemberGrade(MemberGradeResponse info) {
        gradeResponse = info;
        Drawable upgradeDrawable;
        switch (info.getGrade()) {
            case "silver":
                vipLevelLayout.setBackgroundResource(R.drawable.bg_vip_member_silver);
                textVipLevel.setImageResource(R.drawable.ic_icon_vip_silver);
                levelProgress.setVisibility(View.VISIBLE);
                textProgressScore.setVisibility(View.VISIBLE);
                textUpgrade.setVisibility(View.VISIBLE);
                levelProgress.setReachColor(getResources().getColor(R.color.color_member_silver));
                levelProgress.setUnreachColor(getResources().getColor(R.color.color_member_no_level));
                textProgressScore.setText(info.getGrade_points() + "/" + info.getNeed_points());
                levelProgress.setMax(Integer.valueOf(info.getNeed_points()));
                levelProgress.setProgress(Integer.valueOf(info.getGrade_points()));
                tvScoreTimes.setText(R.string.account_score_to_silver);
                upgradeDrawable = getResources().getDrawable(R.drawable.ic_arrow_upgrade_silver);
                tvScoreTimes.setCompoundDrawablesWithIntrinsicBounds(null, upgradeDrawable, null, null);
                break;
            case "golden":
                vipLevelLayout.setBackgroundResource(R.drawable.bg_vip_member_golden);
                textVipLevel.setImageResource(R.drawable.ic_icon_vip_golden);
                tvScoreTimes.setText(R.string.account_score_full_level);
                upgradeDrawable = getResources().getDrawable(R.drawable.ic_arrow_full);
                tvScoreTimes.setCompoundDrawablesWithIntrinsicBounds(null, upgradeDrawable, null, null);
                break;
            default:
                vipLevelLayout.setBackgroundResource(R.drawable.bg_vip_member_no_level);
                textVipLevel.setImageResource(R.drawable.ic_icon_vip_no_level);
                levelProgress.setVisibility(View.VISIBLE);
                textProgressScore.setVisibility(View.VISIBLE);
                textUpgrade.setVisibility(View.VISIBLE);
                levelProgress.setReachColor(getResources().getColor(R.color.color_item_bg_default));
                levelProgress.setUnreachColor(getResources().getColor(R.color.color_no_level_unreach));
                textProgressScore.setText(info.getGrade_points() + "/" + info.getNeed_points());
                levelProgress.setMax(Integer.valueOf(info.getNeed_points()));
                levelProgress.setProgress(Integer.valueOf(info.getGrade_points()));
                tvScoreTimes.setText(R.string.account_score_to_bronze);
                upgradeDrawable = getResources().getDrawable(R.drawable.ic_arrow_upgrade_bronze);
                tvScoreTimes.setCompoundDrawablesWithIntrinsicBounds(null, upgradeDrawable, null, null);
                break;
        }
    }

    /**
     * Called when the member info request fails; it only closes the loading dialog.
     */
    @Override
    public void hideEmptyState() {
        hideDialog();
    }

    /**
     * Opens the engineer details screen with the list from the reply and the type recorded by the
     * last tap; the list travels as a Serializable extra.
     */
    @Override
    public void showEngineers(List<MemberEngineerListResponse.EngineerInfo> engineerList) {
        Intent intent;
        intent = new Intent(mContext, EngineerInfoActivity.class);
        intent.putExtra(EngineerInfoActivity.EXTRA_TYPE, selectedType);
        intent.putExtra(EngineerInfoActivity.EXTRA_ENGINEER, (Serializable) engineerList);
        startActivity(intent);
    }

    /**
     * The dialog closes on the first reply or failure of either the invite code request or the
     * member info request; the grade reply does not close it.
     */
    private void loadData() {
        showLoadDialog();
        presenter.requestInviteCode();
        presenter.requestMemberInfo();
        presenter.requestGrade();
    }

    @Override
    public void initActivity(Bundle bundle) {
        loadData();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // ButterKnife looks up the annotated views and wires the click handlers here; the BindView
        // fields stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops it from touching the refresh button after the screen is gone.
        RxUtils.dispose(timerDisposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the invite code each time the screen returns to the foreground; the reply also
        // restarts the refresh lock.
        presenter.requestInviteCode();
    }

    /**
     * One handler for all eight clickable views, chosen by view id. Engineer list requests pass a
     * time flag and a type: the engineer and device layouts send time 0 and the lately and count
     * entries send time 1, with type 0 for engineers and 1 for devices.
     */
    @OnClick({R.id.btn_back, R.id.layout_vip_level, R.id.tv_refresh_code, R.id.layout_engineer, R.id.layout_online_device, R.id.tvInviteCode, R.id.tvLately, R.id.tvCount})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.layout_vip_level:
                bundle = new Bundle();
                // gradeResponse may still be null here if the grade has not loaded yet.
                bundle.putSerializable("levelType", gradeResponse);
                toNextActivity(MemberLevelActivity.class, bundle);
                break;
            case R.id.layout_engineer:
                // selectedType is set before the request so that showEngineers passes the matching
                // type when the reply arrives.
                selectedType = 0;
                if (appSwitchOn) {
                    presenter.requestEngineerList(0,0);
                }
                break;
            case R.id.layout_online_device:
                selectedType = 1;
                if (appSwitchOn) {
                    presenter.requestEngineerList(0,1);
                }
                break;
            case R.id.tv_refresh_code:
                presenter.requestInviteCode();
                // The dialog is shown after the request is sent; either invite code callback
                // closes it.
                showLoadDialog();
                break;
            case R.id.tvInviteCode:
                // Copies whatever tvInviteCode shows, which is the last code received.
                CommonUtils.copyText(tvInviteCode.getText().toString());
                ToastUtils2.showToast(R.string.copy_account_sucess);
                break;
            case R.id.tvLately:
                selectedType = 0;
                if (appSwitchOn) {
                    presenter.requestEngineerList(1,0);
                }
                break;
            case R.id.tvCount:
                selectedType = 1;
                if (appSwitchOn) {
                    presenter.requestEngineerList(1,1);
                }
                break;
        }
    }

    @Override
    public MemberCenterPresenter createPresenter() {
        return new MemberCenterPresenter(this);
    }

    // The refresh button stays disabled for three minutes after a new invite code arrives
    private void startRefreshCountdown() {
        // Disposing any earlier timer first keeps a single pending countdown, so the three minutes
        // start again from the latest code.
        RxUtils.dispose(timerDisposable);
        tvRefreshCode.setEnabled(false);
        // Observable.timer emits once after the delay on a background scheduler, and observeOn
        // moves the callback to the main thread because it changes a view.
        timerDisposable = Observable.timer(3, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onRefreshTimeout(tick));
    }

    /**
     * Re-enables the refresh button and releases the finished timer.
     */
    private void onRefreshTimeout(Long l) throws Exception {
        tvRefreshCode.setEnabled(true);
        RxUtils.dispose(timerDisposable);
    }
}
