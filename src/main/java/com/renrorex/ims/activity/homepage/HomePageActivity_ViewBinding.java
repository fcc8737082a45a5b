/*
 * Binds HomePageActivity's annotated view fields from a root view and clears them again. The
 * constructor looks up each id in source and assigns it to the matching field, and unbind sets
 * them all back to null.
 */
package com.renrorex.ims.activity.homepage;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class HomePageActivity_ViewBinding implements Unbinder {
  private HomePageActivity target;

  /**
   * Each description string names the field in the error raised when a view is missing or of the
   * wrong type; view2 is bound as a plain View with no cast.
   */
  public HomePageActivity_ViewBinding(HomePageActivity target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'contentView'", NoSmothViewPager.class);
    target.btnProduct = Utils.findRequiredViewAsType(source, R.id.btn_product, "field 'btnProduct'", RadioButton.class);
    target.btnNet = Utils.findRequiredViewAsType(source, R.id.btn_net, "field 'btnNet'", RadioButton.class);
    target.btnTool = Utils.findRequiredViewAsType(source, R.id.btn_tool, "field 'btnTool'", RadioButton.class);
    target.btnAccount = Utils.findRequiredViewAsType(source, R.id.btn_account, "field 'btnAccount'", RadioButton.class);
    target.radioGroupMenu = Utils.findRequiredViewAsType(source, R.id.radio_group_menu, "field 'radioGroupMenu'", RadioGroup.class);
    target.mLavTabProduct = Utils.findRequiredViewAsType(source, R.id.lav_tab_product, "field 'mLavTabProduct'", LottieAnimationView.class);
    target.mLavTabPrj = Utils.findRequiredViewAsType(source, R.id.lav_tab_prj, "field 'mLavTabPrj'", LottieAnimationView.class);
    target.mLavTabTools = Utils.findRequiredViewAsType(source, R.id.lav_tab_tools, "field 'mLavTabTools'", LottieAnimationView.class);
    target.mLavTabMine = Utils.findRequiredViewAsType(source, R.id.lav_tab_mine, "field 'mLavTabMine'", LottieAnimationView.class);
    target.mClBgMask = Utils.findRequiredViewAsType(source, R.id.cl_bg_mask, "field 'mClBgMask'", ConstraintLayout.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  public void unbind() {
    HomePageActivity target = this.target;
    // Unbind works once: target is cleared first, so this object no longer holds the activity and
    // a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.btnProduct = null;
    target.btnNet = null;
    target.btnTool = null;
    target.btnAccount = null;
    target.radioGroupMenu = null;
    target.mLavTabProduct = null;
    target.mLavTabPrj = null;
    target.mLavTabTools = null;
    target.mLavTabMine = null;
    target.mClBgMask = null;
    target.view2 = null;
  }
}
