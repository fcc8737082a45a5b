/*
 * Connects MemberLevelActivity's eleven view fields and its onClick handler to views in the
 * inflated layout, and detaches them again. The constructor finds each required view by id,
 * failing with the quoted description if one is absent or of the wrong type. It gives the back
 * button and the details link each a debounced listener, and both call the same onClick, which
 * branches on the view id. unbind nulls every field and removes both listeners; a second call
 * throws.
 */
package com.renrorex.ims.activity.account.member;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.NumberProgress;

public class MemberLevelActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private MemberLevelActivity target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View viewBack;

  /**
   * Kept so unbind can detach the details link's listener.
   */
  private View viewGoDetails;

  public MemberLevelActivity_ViewBinding(final MemberLevelActivity target, View source) {
    this.target = target;

    View view;
    target.tvMemberLevel = Utils.findRequiredViewAsType(source, R.id.tv_member_level, "field 'tvMemberLevel'", TextView.class);
    target.tvMemberValidityPeriod = Utils.findRequiredViewAsType(source, R.id.tv_member_validity_period, "field 'tvMemberValidityPeriod'", TextView.class);
    target.tvUpgradePoints = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_points, "field 'tvUpgradePoints'", TextView.class);
    target.tvMemberIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_member_introduction, "field 'tvMemberIntroduction'", TextView.class);
    target.tvMemberPointsDes = Utils.findRequiredViewAsType(source, R.id.tv_member_points_des, "field 'tvMemberPointsDes'", TextView.class);
    target.tvMemberGradeRule = Utils.findRequiredViewAsType(source, R.id.tv_member_grade_rule, "field 'tvMemberGradeRule'", TextView.class);
    target.tvProgressZero = Utils.findRequiredViewAsType(source, R.id.tv_progress_zero, "field 'tvProgressZero'", TextView.class);
    target.tvProgressMax = Utils.findRequiredViewAsType(source, R.id.tv_progress_max, "field 'tvProgressMax'", TextView.class);
    // The progress widget is looked up by the id number_progress_pog.
    target.numberProgress = Utils.findRequiredViewAsType(source, R.id.number_progress_pog, "field 'numberProgress'", NumberProgress.class);
    target.tvCurProgress = Utils.findRequiredViewAsType(source, R.id.tv_cur_progress, "field 'tvCurProgress'", TextView.class);
    target.levelLayout = Utils.findRequiredViewAsType(source, R.id.rel_member_level, "field 'levelLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops rapid repeat taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv__go_details, "method 'onClick'");
    viewGoDetails = view;
    // Same handler as the back button; onClick tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberLevelActivity target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMemberLevel = null;
    target.tvMemberValidityPeriod = null;
    target.tvUpgradePoints = null;
    target.tvMemberIntroduction = null;
    target.tvMemberPointsDes = null;
    target.tvMemberGradeRule = null;
    target.tvProgressZero = null;
    target.tvProgressMax = null;
    target.numberProgress = null;
    target.tvCurProgress = null;
    target.levelLayout = null;

    // Removing the listeners drops their references to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewGoDetails.setOnClickListener(null);
    viewGoDetails = null;
  }
}
