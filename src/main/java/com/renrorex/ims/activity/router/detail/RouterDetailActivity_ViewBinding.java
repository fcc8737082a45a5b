/*
 * Connects a RouterDetailActivity to its inflated layout. The constructor finds every bound view
 * under source by id and stores it into the activity's fields. It also attaches a debounced click
 * listener to thirteen views, each forwarding to target.onClick with the clicked view. Those
 * thirteen views are kept in this object's own fields so unbind can detach them after the
 * activity's fields are cleared. Construct it only after the layout holding all these ids is
 * inflated, and call unbind at most once.
 */
package com.renrorex.ims.activity.router.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Butter Knife binding: fills the activity's bound fields and sends clicks from its action views to
 * target.onClick.
 */
public class RouterDetailActivity_ViewBinding<T extends RouterDetailActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * The back layout has no activity field, so this is the only reference kept for removing its
   * listener.
   */
  private View viewLayoutBtnBack;

  /**
   * The same view as target.tvMenu, held separately because unbind nulls the activity field before
   * it detaches the listener.
   */
  private View viewTvMenu;

  /**
   * Like the other listener views, held only so unbind can detach the listener.
   */
  private View viewLayoutRemoteWeb;

  private View viewOnlineDevLayout;

  private View viewVersionLayout;

  /**
   * The reboot and PoE reboot entries each have their own field here, because every listener view
   * needs its own handle.
   */
  private View viewRebootLayout;

  private View viewRebootPoeLayout;

  /**
   * textRebootPoe and rebootPoeLayout are two distinct views; each click reaches onClick with its
   * own view.
   */
  private View viewTextRebootPoe;

  private View viewTextPortSet;

  private View viewRemoveLayout;

  private View viewLayoutDhcpStatus;

  /**
   * Kept for unbind even though the activity also holds this view as textGlobalSave.
   */
  private View viewTextGlobalSave;

  /**
   * The last of the thirteen listener views, matching the last block in the constructor.
   */
  private View viewMoveLayout;

  /**
   * Throws if any listed id is missing under source, or if its view has the wrong class. So source
   * must be the root of the activity's full layout, and the activity's fields are only partly set
   * if this fails midway.
   */
  public RouterDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One scratch variable is reused for each click-bound view; each one is copied into its own
    // field before the next lookup overwrites it.
    View view;
    // Looks the id up under source and casts it; the quoted text is only used to name the field in
    // the exception message when either step fails.
    target.gatePortLayout = Utils.findRequiredViewAsType(source, R.id.gate_port_layout, "field 'gatePortLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.switchDevLayout = Utils.findRequiredViewAsType(source, R.id.switch_dev_layout, "field 'switchDevLayout'", RelativeLayout.class);
    target.allRebootLayout = Utils.findRequiredViewAsType(source, R.id.all_reboot_layout, "field 'allRebootLayout'", RelativeLayout.class);
    target.globalSaveLayout = Utils.findRequiredViewAsType(source, R.id.global_save_layout, "field 'globalSaveLayout'", RelativeLayout.class);
    target.tvCupUsed = Utils.findRequiredViewAsType(source, R.id.tv_cup_used, "field 'tvCupUsed'", TextView.class);
    target.cpuUsedLayout = Utils.findRequiredViewAsType(source, R.id.cpu_used_layout, "field 'cpuUsedLayout'", RelativeLayout.class);
    target.imageDevIcon = Utils.findRequiredViewAsType(source, R.id.image_dev_icon, "field 'imageDevIcon'", ImageView.class);
    // The field names here must match fields the activity declares; renaming a field in the
    // activity means changing the assignment here too.
    target.textSFP = Utils.findRequiredViewAsType(source, R.id.text_sf_p, "field 'textSFP'", TextView.class);
    target.lanExpLayout = Utils.findRequiredViewAsType(source, R.id.lan_exp_layout, "field 'lanExpLayout'", LinearLayout.class);
    target.wanExpLayout = Utils.findRequiredViewAsType(source, R.id.wan_exp_layout, "field 'wanExpLayout'", LinearLayout.class);
    target.tvPoePower = Utils.findRequiredViewAsType(source, R.id.tv_po_e_power, "field 'tvPoePower'", TextView.class);
    target.poePowerLayout = Utils.findRequiredViewAsType(source, R.id.poe_power_layout, "field 'poePowerLayout'", RelativeLayout.class);
    target.gateIconLayout = Utils.findRequiredViewAsType(source, R.id.gate_icon_layout, "field 'gateIconLayout'", RelativeLayout.class);
    target.imageStatus = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'imageStatus'", ImageView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvManageIp = Utils.findRequiredViewAsType(source, R.id.tv_manage_ip, "field 'tvManageIp'", TextView.class);
    target.textDevStatus = Utils.findRequiredViewAsType(source, R.id.text_dev_status, "field 'textDevStatus'", TextView.class);
    target.textDevMode = Utils.findRequiredViewAsType(source, R.id.text_dev_mode, "field 'textDevMode'", TextView.class);
    target.textDevNick = Utils.findRequiredViewAsType(source, R.id.text_dev_nick, "field 'textDevNick'", TextView.class);
    target.textOnlineTime = Utils.findRequiredViewAsType(source, R.id.text_online_time, "field 'textOnlineTime'", TextView.class);
    target.textPortDisconnect = Utils.findRequiredViewAsType(source, R.id.text_port_disconnect, "field 'textPortDisconnect'", TextView.class);
    target.textAggPort = Utils.findRequiredViewAsType(source, R.id.text_agg_port, "field 'textAggPort'", TextView.class);
    target.textPortCustom = Utils.findRequiredViewAsType(source, R.id.text_port_custom, "field 'textPortCustom'", TextView.class);
    target.textPortDisable = Utils.findRequiredViewAsType(source, R.id.text_port_disable, "field 'textPortDisable'", TextView.class);
    target.textPoeDisable = Utils.findRequiredViewAsType(source, R.id.text_poe_disable, "field 'textPoeDisable'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textCustomDetail = Utils.findRequiredViewAsType(source, R.id.text_custom_detail, "field 'textCustomDetail'", TextView.class);
    target.textWanSpeed = Utils.findRequiredViewAsType(source, R.id.text_wan_speed, "field 'textWanSpeed'", TextView.class);
    target.textUpport = Utils.findRequiredViewAsType(source, R.id.text_upport, "field 'textUpport'", TextView.class);
    target.textPoeDetail = Utils.findRequiredViewAsType(source, R.id.text_poe_detail, "field 'textPoeDetail'", TextView.class);
    target.textVlanSpeed = Utils.findRequiredViewAsType(source, R.id.text_vlan_speed, "field 'textVlanSpeed'", TextView.class);
    // Bound as a RecyclerView, so the layout must use RecyclerView or a subclass at this id.
    target.portList = Utils.findRequiredViewAsType(source, R.id.port_list, "field 'portList'", RecyclerView.class);
    target.textWarningTipsSwitch = Utils.findRequiredViewAsType(source, R.id.text_warning_tips_switch, "field 'textWarningTipsSwitch'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'tvSoftwareVersion'", TextView.class);
    target.textUnKnowSpeed = Utils.findRequiredViewAsType(source, R.id.text_un_know_speed, "field 'textUnKnowSpeed'", TextView.class);
    target.textPortDisconnect2 = Utils.findRequiredViewAsType(source, R.id.text_port_disconnect2, "field 'textPortDisconnect2'", TextView.class);
    target.tvOnlineUserNum = Utils.findRequiredViewAsType(source, R.id.tv_online_user_num, "field 'tvOnlineUserNum'", TextView.class);
    target.imagePoeBlue = Utils.findRequiredViewAsType(source, R.id.image_poe_blue, "field 'imagePoeBlue'", ImageView.class);
    target.tvPowerTitle = Utils.findRequiredViewAsType(source, R.id.tv_power_title, "field 'tvPowerTitle'", TextView.class);
    target.textLabelIp = Utils.findRequiredViewAsType(source, R.id.text_label_ip, "field 'textLabelIp'", TextView.class);
    target.textLabelCup = Utils.findRequiredViewAsType(source, R.id.text_label_cup, "field 'textLabelCup'", TextView.class);
    target.textLabelSn = Utils.findRequiredViewAsType(source, R.id.text_label_sn, "field 'textLabelSn'", TextView.class);
    target.textLabelMac = Utils.findRequiredViewAsType(source, R.id.text_label_mac, "field 'textLabelMac'", TextView.class);
    target.textLabelOnline = Utils.findRequiredViewAsType(source, R.id.text_label_online, "field 'textLabelOnline'", TextView.class);
    target.textLabelVersion = Utils.findRequiredViewAsType(source, R.id.text_label_version, "field 'textLabelVersion'", TextView.class);
    // The last plain field binding; every binding after this also attaches a click listener.
    target.textPoePower = Utils.findRequiredViewAsType(source, R.id.text_poe_power, "field 'textPoePower'", TextView.class);
    // No cast is needed, because the back layout only receives a listener and is not stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.layout_btn_back, "method 'onClick'");
    viewLayoutBtnBack = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until a
    // re-enable message posted to the main thread has run, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick receives the view itself, which is how one method on the activity serves every
        // clickable view bound here.
        target.onClick(p0);
      }
    });
    // This view is both a field and a click target, so it is found once without a type and then
    // cast; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    // castView throws with the field named in the message if the view is not a TextView.
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    viewTvMenu = view;
    // The listener is attached after the field is set, so the field is already filled when onClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_remote_web, "field 'layoutRemoteWeb' and method 'onClick'");
    // The view at this id must be a TextView or subclass, whatever the name suggests, or castView
    // throws.
    target.layoutRemoteWeb = Utils.castView(view, R.id.layout_remote_web, "field 'layoutRemoteWeb'", TextView.class);
    viewLayoutRemoteWeb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_dev_layout, "field 'onlineDevLayout' and method 'onClick'");
    // The only click target stored as a RelativeLayout; the others are cast to TextView.
    target.onlineDevLayout = Utils.castView(view, R.id.online_dev_layout, "field 'onlineDevLayout'", RelativeLayout.class);
    viewOnlineDevLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_layout, "field 'versionLayout' and method 'onClick'");
    // Cast to TextView like most click targets; changing the view type in the layout means
    // changing the class here.
    target.versionLayout = Utils.castView(view, R.id.version_layout, "field 'versionLayout'", TextView.class);
    viewVersionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reboot_layout, "field 'rebootLayout' and method 'onClick'");
    // Reboot entry; like every listener in this constructor it calls the same onClick.
    target.rebootLayout = Utils.castView(view, R.id.reboot_layout, "field 'rebootLayout'", TextView.class);
    viewRebootLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reboot_poe_layout, "field 'rebootPoeLayout' and method 'onClick'");
    // rebootPoeLayout and textRebootPoe below are separate views, both routed to onClick.
    target.rebootPoeLayout = Utils.castView(view, R.id.reboot_poe_layout, "field 'rebootPoeLayout'", TextView.class);
    viewRebootPoeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_reboot_poe, "field 'textRebootPoe' and method 'onClick'");
    target.textRebootPoe = Utils.castView(view, R.id.text_reboot_poe, "field 'textRebootPoe'", TextView.class);
    viewTextRebootPoe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_port_set, "field 'textPortSet' and method 'onClick'");
    // Both a field and a click target; unbind clears the field first and the listener later.
    target.textPortSet = Utils.castView(view, R.id.text_port_set, "field 'textPortSet'", TextView.class);
    viewTextPortSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_layout, "field 'removeLayout' and method 'onClick'");
    // Same pattern of find, cast, keep and listen as the blocks above.
    target.removeLayout = Utils.castView(view, R.id.remove_layout, "field 'removeLayout'", TextView.class);
    viewRemoveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dhcp_status, "field 'layoutDhcpStatus' and method 'onClick'");
    // The DHCP status entry is a TextView at this id; the listener forwards the clicked view
    // unchanged.
    target.layoutDhcpStatus = Utils.castView(view, R.id.layout_dhcp_status, "field 'layoutDhcpStatus'", TextView.class);
    viewLayoutDhcpStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_global_save, "field 'textGlobalSave' and method 'onClick'");
    // textGlobalSave is the clickable save text, while globalSaveLayout, bound above, is only a
    // field.
    target.textGlobalSave = Utils.castView(view, R.id.text_global_save, "field 'textGlobalSave'", TextView.class);
    viewTextGlobalSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.move_layout, "field 'moveLayout' and method 'onClick'");
    // The final click binding; adding a clickable view means adding a field above and a matching
    // clear in unbind.
    target.moveLayout = Utils.castView(view, R.id.move_layout, "field 'moveLayout'", TextView.class);
    viewMoveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Undoes the constructor: clears the activity's bound fields, detaches every listener and then
   * drops target. The views themselves stay in the hierarchy.
   */
  @Override
  public void unbind() {
    // A local copy is used, because this.target is nulled only at the very end.
    T target = this.target;
    // A second call finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, activity code that reads these fields gets null, so it must not touch them once
    // unbound.
    target.gatePortLayout = null;
    target.refreshLayout = null;
    // The order differs from the constructor's; each assignment is independent, so the order has
    // no effect.
    target.textGlobalSave = null;
    target.switchDevLayout = null;
    target.allRebootLayout = null;
    target.globalSaveLayout = null;
    target.tvCupUsed = null;
    target.cpuUsedLayout = null;
    target.imageDevIcon = null;
    target.textSFP = null;
    target.lanExpLayout = null;
    target.wanExpLayout = null;
    target.tvPoePower = null;
    target.poePowerLayout = null;
    target.gateIconLayout = null;
    target.imageStatus = null;
    target.moveLayout = null;
    target.tvMac = null;
    target.tvManageIp = null;
    // Only the field is cleared here; the menu's listener stays attached until viewTvMenu is
    // handled below.
    target.tvMenu = null;
    target.textDevStatus = null;
    target.textDevMode = null;
    target.textDevNick = null;
    target.textOnlineTime = null;
    target.textPortDisconnect = null;
    target.textAggPort = null;
    target.textPortSet = null;
    target.textPortCustom = null;
    target.textRebootPoe = null;
    target.textPortDisable = null;
    target.textPoeDisable = null;
    // Plain fields like this one had no listener, so clearing the field is all unbind does for
    // them.
    target.textTitle = null;
    target.textCustomDetail = null;
    target.textWanSpeed = null;
    target.textUpport = null;
    target.textPoeDetail = null;
    target.versionLayout = null;
    target.textVlanSpeed = null;
    target.portList = null;
    target.textWarningTipsSwitch = null;
    target.tvSn = null;
    target.tvSoftwareVersion = null;
    target.textUnKnowSpeed = null;
    target.textPortDisconnect2 = null;
    target.tvOnlineUserNum = null;
    target.rebootLayout = null;
    target.rebootPoeLayout = null;
    // Listener views nulled in this block still have their listeners, which are removed further
    // down.
    target.removeLayout = null;
    target.layoutDhcpStatus = null;
    target.layoutRemoteWeb = null;
    target.onlineDevLayout = null;
    target.imagePoeBlue = null;
    target.tvPowerTitle = null;
    target.textLabelIp = null;
    target.textLabelCup = null;
    target.textLabelSn = null;
    target.textLabelMac = null;
    target.textLabelOnline = null;
    target.textLabelVersion = null;
    // The last activity field; after this the activity keeps none of the views bound here.
    target.textPoePower = null;

    // Each anonymous listener captures target, so removing it stops the view from pointing back at
    // the activity.
    viewLayoutBtnBack.setOnClickListener(null);
    // Dropping the view reference after removing its listener leaves this object holding no views.
    viewLayoutBtnBack = null;
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
    viewLayoutRemoteWeb.setOnClickListener(null);
    viewLayoutRemoteWeb = null;
    viewOnlineDevLayout.setOnClickListener(null);
    viewOnlineDevLayout = null;
    viewVersionLayout.setOnClickListener(null);
    viewVersionLayout = null;
    viewRebootLayout.setOnClickListener(null);
    viewRebootLayout = null;
    // Detached separately from viewTextRebootPoe, since the two are different views.
    viewRebootPoeLayout.setOnClickListener(null);
    viewRebootPoeLayout = null;
    viewTextRebootPoe.setOnClickListener(null);
    viewTextRebootPoe = null;
    viewTextPortSet.setOnClickListener(null);
    viewTextPortSet = null;
    viewRemoveLayout.setOnClickListener(null);
    viewRemoveLayout = null;
    viewLayoutDhcpStatus.setOnClickListener(null);
    viewLayoutDhcpStatus = null;
    viewTextGlobalSave.setOnClickListener(null);
    viewTextGlobalSave = null;
    // The last listener removed, matching the last one attached in the constructor.
    viewMoveLayout.setOnClickListener(null);
    viewMoveLayout = null;

    // Marks the binding as cleared; from here on this object refers to neither the activity nor
    // any view.
    this.target = null;
  }
}
