/*
 * ButterKnife binding for WifiRoamingResultActivity. The constructor resolves twenty-four views
 * into activity fields and attaches debounced listeners that pass the tapped view to the
 * activity's single onClick. tvMenu and btnTypeChange are both fields and click targets. btnBack
 * and the three other type-change buttons are click-only and reachable only through the references
 * this class keeps. unbind nulls every field, then removes each listener.
 */
package com.renrorex.ims.activity.tool.roaming;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.DotPollingView;

/**
 * Binds the views of WifiRoamingResultActivity and routes its six click targets to target.onClick;
 * unbind undoes both.
 */
public class WifiRoamingResultActivity_ViewBinding implements Unbinder {
  /**
   * Captured activity; unbind sets it to null, and that null is what marks the bindings as gone.
   */
  private WifiRoamingResultActivity target;

  /**
   * The six view references below exist only so unbind can clear their listeners.
   */
  private View tvMenuView;

  private View btnTypeChangeView;

  private View btnBackView;

  /**
   * btnTypeChangeImg, btnTypeChangeP and btnTypeChangeImgP get no activity field, so once the
   * constructor returns these references are the only handle on them.
   */
  private View btnTypeChangeImgView;

  private View btnTypeChangePView;

  private View btnTypeChangeImgPView;

  public WifiRoamingResultActivity_ViewBinding(final WifiRoamingResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view is not a LinearLayout.
    target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child, "field 'llChild'", LinearLayout.class);
    // The view under header_img must be a LinearLayout, or this cast throws.
    target.headerImg = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'headerImg'", LinearLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // The anonymous listener holds the target captured by the constructor; unbind removes it so no
    // later click reaches onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'rvImage'", RecyclerView.class);
    target.pingAddress = Utils.findRequiredViewAsType(source, R.id.ping_address, "field 'pingAddress'", TextView.class);
    // dotView must be the app's DotPollingView; any other view type under this id fails the cast.
    target.dotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'dotView'", DotPollingView.class);
    // The seven text views from here through tvPhoneIp get no listeners.
    target.tvTotalSendNum = Utils.findRequiredViewAsType(source, R.id.tv_total_send_num, "field 'tvTotalSendNum'", TextView.class);
    target.tvTotalReceiverNum = Utils.findRequiredViewAsType(source, R.id.tv_total_receiver_num, "field 'tvTotalReceiverNum'", TextView.class);
    target.tvLostRate = Utils.findRequiredViewAsType(source, R.id.tv_lost_rate, "field 'tvLostRate'", TextView.class);
    target.tvMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
    target.tvTimeAvg = Utils.findRequiredViewAsType(source, R.id.tv_time_avg, "field 'tvTimeAvg'", TextView.class);
    target.tvPhoneIp = Utils.findRequiredViewAsType(source, R.id.tv_phone_ip, "field 'tvPhoneIp'", TextView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    target.rvProfession = Utils.findRequiredViewAsType(source, R.id.rv_profession, "field 'rvProfession'", RecyclerView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    // btnTypeChange is cast to TextView, so the layout may put any TextView subclass, Button
    // included, under this id.
    view = Utils.findRequiredView(source, R.id.btn_type_change, "field 'btnTypeChange' and method 'onClick'");
    target.btnTypeChange = Utils.castView(view, R.id.btn_type_change, "field 'btnTypeChange'", TextView.class);
    btnTypeChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llProfessional = Utils.findRequiredViewAsType(source, R.id.ll_professional, "field 'llProfessional'", LinearLayout.class);
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
    target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_view, "field 'llTopView'", LinearLayout.class);
    target.llFixedView = Utils.findRequiredViewAsType(source, R.id.ll_fixed_view, "field 'llFixedView'", LinearLayout.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    // From here on the targets are click-only: no field is written, and the description names only
    // the method.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type_change_img, "method 'onClick'");
    btnTypeChangeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type_change_p, "method 'onClick'");
    btnTypeChangePView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type_change_img_p, "method 'onClick'");
    btnTypeChangeImgPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiRoamingResultActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the nulled
    // references below and throw a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the guard holds even if a later step throws.
    this.target = null;

    // After these assignments the activity's view fields are all null and must not be touched.
    target.llChild = null;
    target.headerImg = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.rvImage = null;
    target.pingAddress = null;
    target.dotView = null;
    target.tvTotalSendNum = null;
    target.tvTotalReceiverNum = null;
    target.tvLostRate = null;
    target.tvMin = null;
    target.tvMax = null;
    target.tvTimeAvg = null;
    target.tvPhoneIp = null;
    target.llHead = null;
    target.rvProfession = null;
    target.llParent = null;
    target.btnTypeChange = null;
    target.llProfessional = null;
    target.llImg = null;
    target.llTopView = null;
    target.llFixedView = null;
    target.tvInfo = null;
    target.headerLayout = null;

    // Removing each listener also drops the activity reference that the anonymous listener
    // captured.
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    btnTypeChangeView.setOnClickListener(null);
    btnTypeChangeView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnTypeChangeImgView.setOnClickListener(null);
    btnTypeChangeImgView = null;
    btnTypeChangePView.setOnClickListener(null);
    btnTypeChangePView = null;
    btnTypeChangeImgPView.setOnClickListener(null);
    btnTypeChangeImgPView = null;
  }
}
