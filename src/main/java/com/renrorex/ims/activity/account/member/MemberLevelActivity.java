/*
 * Renders a member's grade card from a MemberGradeResponse passed in the "levelType" Intent extra;
 * nothing is drawn if the extra is absent. renderGrade first styles the card by grade string
 * ("silver", "golden", anything else), then fills the shared texts. The progress bar's max and
 * value come from need_points and grade_points, both parsed from strings as integers. The back
 * button closes the screen and the details link opens PointListActivity.
 */
package com.renrorex.ims.activity.account.member;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.widget.NumberProgress;

import app.util.CommonUtils;

public class MemberLevelActivity extends BaseActivity {
    @BindView(R.id.tv_member_level)
    TextView tvMemberLevel;
    @BindView(R.id.tv_member_validity_period)
    TextView tvMemberValidityPeriod;
    @BindView(R.id.tv_upgrade_points)
    TextView tvUpgradePoints;
    @BindView(R.id.tv_member_introduction)
    TextView tvMemberIntroduction;
    @BindView(R.id.tv_member_points_des)
    TextView tvMemberPointsDes;
    @BindView(R.id.tv_member_grade_rule)
    TextView tvMemberGradeRule;
    @BindView(R.id.tv_progress_zero)
    TextView tvProgressZero;
    @BindView(R.id.tv_progress_max)
    TextView tvProgressMax;
    @BindView(R.id.number_progress_pog)
    NumberProgress numberProgress;
    @BindView(R.id.tv_cur_progress)
    TextView tvCurProgress;
    @BindView(R.id.rel_member_level)
    RelativeLayout levelLayout;

    private MemberGradeResponse memberGrade;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_member_level;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        memberGrade = (MemberGradeResponse) getIntent().getSerializableExtra("levelType");
        if(memberGrade != null) {
            renderGrade(memberGrade);
        }
    }


    private void renderGrade(MemberGradeResponse memberGradeResponse) {
        String upgradeText;
        String nextGrade = memberGradeResponse.getNext_grade();
        // Any grade other than "silver" or "golden" gets the default styling.
        switch (memberGradeResponse.getGrade()){
            case "silver":
                levelLayout.setBackgroundResource(R.mipmap.icon_user_silver);
                numberProgress.setReachColor(getResources().getColor(R.color.color_FFFFFFFF));
                numberProgress.setUnreachColor(getResources().getColor(R.color.color_FFBEBEBE));
                tvMemberValidityPeriod.setTextColor(getResources().getColor(R.color.color_FF555555));
                tvMemberValidityPeriod.setAlpha(0.7F);
                tvUpgradePoints.setTextColor(getResources().getColor(R.color.color_FF555555));
                tvProgressZero.setTextColor(getResources().getColor(R.color.color_C7C7C7));
                tvProgressMax.setTextColor(getResources().getColor(R.color.color_C7C7C7));
                // The right-end label shows the points the bar counts up to.
                tvProgressMax.setText(memberGradeResponse.getNeed_points());
                break;
            case "golden":
                levelLayout.setBackgroundResource(R.mipmap.icon_user_golden);
                // The golden bar takes three ARGB hex strings instead of separate reach and
                // unreach colours.
                numberProgress.setColors(new String[]{"#FFD7A665", "#FFF5D9BF", "#FFCF9A4F"});
                // Golden sets the right-end label only above 8000 points: grade_points "9500"
                // shows "9500", while "7000" leaves the label as it was. Non-numeric text throws
                // NumberFormatException here and at the two parses below.
                if (Integer.parseInt(memberGradeResponse.getGrade_points()) > 8000) {
                    tvProgressMax.setText(memberGradeResponse.getGrade_points());
                }
                break;
            default:
                levelLayout.setBackgroundResource(R.mipmap.icon_user_normal);
                numberProgress.setReachColor(getResources().getColor(R.color.colorAccent));
                numberProgress.setUnreachColor(getResources().getColor(R.color.color_member_unreach));
                tvMemberValidityPeriod.setTextColor(getResources().getColor(R.color.color_member_text));
                tvMemberValidityPeriod.setAlpha(0.7F);
                tvUpgradePoints.setTextColor(getResources().getColor(R.color.color_member_text));
                tvProgressZero.setTextColor(getResources().getColor(R.color.color_member_text));
                tvProgressMax.setTextColor(getResources().getColor(R.color.color_member_text));
                tvProgressMax.setText(memberGradeResponse.getNeed_points());
                break;
        }
        tvMemberLevel.setText(CommonUtils.getGradeNameRes(memberGradeResponse.getGrade()));
        // Appending converts the due time to text whatever its type; a null would become "null".
        StringBuffer time = new StringBuffer().append(memberGradeResponse.getDue_time());
        tvMemberValidityPeriod.setText(getString(R.string.member_grade_due_time, time.toString()));
        // "max" marks the top grade, which shows the max_not text instead of a points difference.
        if ("max".equals(nextGrade)) {
            upgradeText = getString(R.string.max_not);
        } else {
            // The format receives the points still needed and the localized name of the next
            // grade.
            upgradeText = getString(R.string.then_grade_need_points, memberGradeResponse.getDifference_value(), getString(CommonUtils.getGradeNameRes(nextGrade)));
        }
        tvUpgradePoints.setText(upgradeText);
        tvMemberIntroduction.setText(memberGradeResponse.getMember_introduction());
        tvMemberPointsDes.setText(memberGradeResponse.getIntegral_description());
        tvMemberGradeRule.setText(memberGradeResponse.getHierarchy_rule());
        // Max is set before progress: need_points "5000" and grade_points "3200" give a bar at
        // 3200 of 5000 with label "3200".
        numberProgress.setMax(Integer.parseInt(memberGradeResponse.getNeed_points()));
        numberProgress.setProgress(Integer.parseInt(memberGradeResponse.getGrade_points()));
        tvCurProgress.setText(memberGradeResponse.getGrade_points());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @OnClick({R.id.iv_back, R.id.tv__go_details})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv__go_details:
                // Opens the points list screen for this member.
                toNextActivity(PointListActivity.class);
                break;
        }
    }
}
