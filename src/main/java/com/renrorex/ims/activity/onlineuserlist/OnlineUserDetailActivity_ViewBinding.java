/*
 * Connects OnlineUserDetailActivity to its layout. The constructor looks up each required view in
 * source, assigns it to the matching activity field, and attaches a debounced click listener that
 * forwards to the activity's onClick to the back, menu, control and limit views. Those four
 * clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind is the reverse step: it clears every field on the activity and on this object, and it may
 * be called only once.
 */
package com.renrorex.ims.activity.onlineuserlist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class OnlineUserDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private OnlineUserDetailActivity target;

  /**
   * The iv_menu view, kept so unbind can remove its click listener.
   */
  private View view2131296461;

  /**
   * The btn_control view, kept for unbind.
   */
  private View view2131298049;

  /**
   * The btn_limit view, kept for unbind.
   */
  private View view2131298050;

  /**
   * The btn_back view, which has no field on the activity and is kept here only to detach its
   * listener.
   */
  private View view2131296407;

  /**
   * Each Utils.findRequired call throws if the id is missing from source; the description string
   * names the field or method for that error message.
   */
  public OnlineUserDetailActivity_ViewBinding(final OnlineUserDetailActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    // A view that is both a field and a click target is looked up once as a View, then
    // type-checked as an ImageButton by castView before it is assigned.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageButton.class);
    view2131296461 = view;
    // The debounced listener passes the clicked view on, so the activity's single onClick can tell
    // the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSSID = Utils.findRequiredViewAsType(source, R.id.tv_SSID, "field 'tvSSID'", TextView.class);
    target.ivTerminal = Utils.findRequiredViewAsType(source, R.id.iv_terminal, "field 'ivTerminal'", ImageView.class);
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line1, "field 'vLine1'");
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    target.llWireless = Utils.findRequiredViewAsType(source, R.id.ll_wireless, "field 'llWireless'", LinearLayout.class);
    target.ivDev = Utils.findRequiredViewAsType(source, R.id.iv_dev, "field 'ivDev'", ImageView.class);
    target.tvConnectRouterName = Utils.findRequiredViewAsType(source, R.id.tv_connect_router_name, "field 'tvConnectRouterName'", TextView.class);
    target.tvSignal = Utils.findRequiredViewAsType(source, R.id.tv_signal, "field 'tvSignal'", TextView.class);
    target.textUp = Utils.findRequiredViewAsType(source, R.id.text_up, "field 'textUp'", TextView.class);
    target.textDown = Utils.findRequiredViewAsType(source, R.id.text_down, "field 'textDown'", TextView.class);
    target.tvOnlineTime = Utils.findRequiredViewAsType(source, R.id.tv_online_time, "field 'tvOnlineTime'", TextView.class);
    target.tvIP = Utils.findRequiredViewAsType(source, R.id.tv_IP, "field 'tvIP'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvConnectType = Utils.findRequiredViewAsType(source, R.id.tv_connect_type, "field 'tvConnectType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_control, "field 'btnControl' and method 'onClick'");
    target.btnControl = Utils.castView(view, R.id.btn_control, "field 'btnControl'", TextView.class);
    view2131298049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_limit, "field 'btnLimit' and method 'onClick'");
    target.btnLimit = Utils.castView(view, R.id.btn_limit, "field 'btnLimit'", TextView.class);
    view2131298050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSignal = Utils.findRequiredViewAsType(source, R.id.ll_signal, "field 'llSignal'", LinearLayout.class);
    // The back button is only a click target, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineUserDetailActivity target = this.target;
    // A second call throws instead of silently running again on a cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.ivMenu = null;
    target.tvName = null;
    target.tvSSID = null;
    target.ivTerminal = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.llWireless = null;
    target.ivDev = null;
    target.tvConnectRouterName = null;
    target.tvSignal = null;
    target.textUp = null;
    target.textDown = null;
    target.tvOnlineTime = null;
    target.tvIP = null;
    target.tvMac = null;
    target.tvSn = null;
    target.tvConnectType = null;
    target.btnControl = null;
    target.btnLimit = null;
    target.llSignal = null;

    // Removing the listeners leaves the views with no reference back to the activity through them.
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131298049.setOnClickListener(null);
    view2131298049 = null;
    view2131298050.setOnClickListener(null);
    view2131298050 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
