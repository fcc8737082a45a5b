/*
 * Wires AccountFragment's view fields and click handlers to the views of one source layout and
 * tears them down again. The constructor looks up each id, casts it and stores it on the fragment;
 * the five clickable views are also kept here so that unbind can remove their listeners. unbind
 * may run only once per binding, and afterwards the fragment's bound fields are all null.
 */
package com.renrorex.ims.activity.homepage.account;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.BannerViewPager;
import com.renrorex.ims.widget.CircleImageView;

/**
 * Binds AccountFragment's fields to views found in the source view and routes its five click
 * targets to onClick. unbind undoes both.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses it to detect a second call.
   */
  private AccountFragment target;

  /**
   * Each of these five views is kept only so that unbind can detach its click listener.
   */
  private View customerServiceView;

  private View icVipLayoutView;

  private View userInfoLayoutView;

  private View tvGoLoginView;

  private View layoutNotifyView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout, "field 'accountLayout'", ConstraintLayout.class);
    target.mLoginBanner = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'mLoginBanner'", BannerViewPager.class);
    target.mUnLoginBanner = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'mUnLoginBanner'", BannerViewPager.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.imagePersonHeader = Utils.findRequiredViewAsType(source, R.id.img_person_header, "field 'imagePersonHeader'", CircleImageView.class);
    target.imageNotify = Utils.findRequiredViewAsType(source, R.id.img_account_notify, "field 'imageNotify'", ImageView.class);
    target.textPersonName = Utils.findRequiredViewAsType(source, R.id.text_person_name, "field 'textPersonName'", TextView.class);
    target.textNotifyNum = Utils.findRequiredViewAsType(source, R.id.text_notify_num, "field 'textNotifyNum'", TextView.class);
    target.mIcVMember = Utils.findRequiredViewAsType(source, R.id.icVMember, "field 'mIcVMember'", ImageView.class);
    // The description names both the field and the handler because this one view feeds both.
    view = Utils.findRequiredView(source, R.id.customer_service, "field 'mImageCustomerService' and method 'onClick'");
    target.mImageCustomerService = Utils.castView(view, R.id.customer_service, "field 'mImageCustomerService'", ImageView.class);
    customerServiceView = view;
    // The debouncing listener drops a further click that arrives before it has been re-enabled on
    // the main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onClick and passes itself, which is how the fragment
        // tells which one was tapped.
        target.onClick(p0);
      }
    });
    target.mTvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'mTvProject'", TextView.class);
    target.mGvLogin = Utils.findRequiredViewAsType(source, R.id.icGvLogin, "field 'mGvLogin'", GridView.class);
    target.mGvUnLogin = Utils.findRequiredViewAsType(source, R.id.icGvUnLogin, "field 'mGvUnLogin'", GridView.class);
    target.mTvCurrentPoints = Utils.findRequiredViewAsType(source, R.id.tvCurrentPoints, "field 'mTvCurrentPoints'", TextView.class);
    target.mImgMemberLevel = Utils.findRequiredViewAsType(source, R.id.imgMemberLevel, "field 'mImgMemberLevel'", ImageView.class);
    target.mTvMemberCenter = Utils.findRequiredViewAsType(source, R.id.tvMemberCenter, "field 'mTvMemberCenter'", TextView.class);
    // Same pattern as the customer service view: found once, cast to ConstraintLayout for the
    // field, and given a click listener.
    view = Utils.findRequiredView(source, R.id.icVipLayout, "field 'mVipLayout' and method 'onClick'");
    target.mVipLayout = Utils.castView(view, R.id.icVipLayout, "field 'mVipLayout'", ConstraintLayout.class);
    icVipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClLoginBanner = Utils.findRequiredViewAsType(source, R.id.login_banner_container, "field 'mClLoginBanner'", ConstraintLayout.class);
    target.unLoginLayout = Utils.findRequiredViewAsType(source, R.id.unlogin_layout, "field 'unLoginLayout'", ConstraintLayout.class);
    target.mTvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'mTvRole'", TextView.class);
    // This view and the two below have a handler but no field, so only the view for its listener
    // is kept.
    view = Utils.findRequiredView(source, R.id.user_info_layout, "method 'onClick'");
    userInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_login, "method 'onClick'");
    tvGoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_notify, "method 'onClick'");
    layoutNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A second unbind fails here instead of clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops the fragment before clearing its fields.
    this.target = null;

    target.accountLayout = null;
    target.mLoginBanner = null;
    target.mUnLoginBanner = null;
    target.ivShare = null;
    target.imagePersonHeader = null;
    target.imageNotify = null;
    target.textPersonName = null;
    target.textNotifyNum = null;
    target.mIcVMember = null;
    target.mImageCustomerService = null;
    target.mTvProject = null;
    target.mGvLogin = null;
    target.mGvUnLogin = null;
    target.mTvCurrentPoints = null;
    target.mImgMemberLevel = null;
    target.mTvMemberCenter = null;
    target.mVipLayout = null;
    target.mClLoginBanner = null;
    target.unLoginLayout = null;
    target.mTvRole = null;

    // Removing the listeners stops these views from calling back into the fragment after unbind,
    // and nulling the references lets the views be released.
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    icVipLayoutView.setOnClickListener(null);
    icVipLayoutView = null;
    userInfoLayoutView.setOnClickListener(null);
    userInfoLayoutView = null;
    tvGoLoginView.setOnClickListener(null);
    tvGoLoginView = null;
    layoutNotifyView.setOnClickListener(null);
    layoutNotifyView = null;
  }
}
