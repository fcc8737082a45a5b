/*
 * Connects MeshNodeDetailsActivity to its layout. The constructor looks up each required view in
 * source by id, casts it to the type of the matching field and assigns it to the target. Nine
 * clickable views also get a debouncing listener that forwards to the target's single onClick, and
 * the binding keeps them so it can detach those listeners later. unbind reverses all of this: it
 * nulls the target's fields and removes the listeners. The constructor must run after the layout
 * is in source, because every lookup here is required and fails when an id is absent.
 */
package com.renrorex.ims.activity.mesh.node.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.renrorex.ims.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds the views of MeshNodeDetailsActivity that its @BindView fields and @OnClick handler name.
 */
public class MeshNodeDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private MeshNodeDetailsActivity target;

  /**
   * The nine View fields from here on keep each clickable view so unbind can remove its listener.
   * ib_back is among them, although the target has no field for it.
   */
  private View ibBackView;

  private View tvMenuView;

  private View layoutRemoteWebView;

  private View removeLayoutView;

  private View layoutAssociatedNodeView;

  private View versionLayoutView;

  private View rebootLayoutView;

  private View onlineUserLayoutView;

  private View moveLayoutView;

  public MeshNodeDetailsActivity_ViewBinding(final MeshNodeDetailsActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener. The view is looked up untyped
    // first and cast afterwards, so the same object gets the listener.
    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // The description string only appears in the error raised when R.id.tv_menu is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners and sets it
    // again on the next main-thread post. A second click before that, on this or any other bound
    // view, is dropped. Every listener calls the same target.onClick, which has to tell the views
    // apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which looks up and casts in one
    // call and throws if the view has another class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.imageDevIcon = Utils.findRequiredViewAsType(source, R.id.image_dev_icon, "field 'imageDevIcon'", ImageView.class);
    target.textDevNick = Utils.findRequiredViewAsType(source, R.id.text_dev_nick, "field 'textDevNick'", TextView.class);
    target.textDevMode = Utils.findRequiredViewAsType(source, R.id.text_dev_mode, "field 'textDevMode'", TextView.class);
    target.imageStatus = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'imageStatus'", ImageView.class);
    target.textDevStatus = Utils.findRequiredViewAsType(source, R.id.text_dev_status, "field 'textDevStatus'", TextView.class);
    target.textOnlineTime = Utils.findRequiredViewAsType(source, R.id.text_online_time, "field 'textOnlineTime'", TextView.class);
    target.textTypeLabel = Utils.findRequiredViewAsType(source, R.id.text_type_label, "field 'textTypeLabel'", TextView.class);
    target.tvNodeType = Utils.findRequiredViewAsType(source, R.id.tv_node_type, "field 'tvNodeType'", TextView.class);
    target.textAddrLabel = Utils.findRequiredViewAsType(source, R.id.text_addr_label, "field 'textAddrLabel'", TextView.class);
    target.tvManageIp = Utils.findRequiredViewAsType(source, R.id.tv_manage_ip, "field 'tvManageIp'", TextView.class);
    target.textMacLabel = Utils.findRequiredViewAsType(source, R.id.text_mac_label, "field 'textMacLabel'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.textSnLabel = Utils.findRequiredViewAsType(source, R.id.text_sn_label, "field 'textSnLabel'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.textVersionLabel = Utils.findRequiredViewAsType(source, R.id.text_version_label, "field 'textVersionLabel'", TextView.class);
    target.tvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'tvSoftwareVersion'", TextView.class);
    target.textUserLabel = Utils.findRequiredViewAsType(source, R.id.text_user_label, "field 'textUserLabel'", TextView.class);
    target.tvOnlineUserNum = Utils.findRequiredViewAsType(source, R.id.tv_online_user_num, "field 'tvOnlineUserNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.online_user_layout, "field 'onlineUserLayout' and method 'onClick'");
    // onlineUserLayout is cast to RelativeLayout, while the other clickable rows are TextViews. If
    // the layout changes either element's type, the field type has to change with it, or castView
    // throws.
    target.onlineUserLayout = Utils.castView(view, R.id.online_user_layout, "field 'onlineUserLayout'", RelativeLayout.class);
    onlineUserLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.move_layout, "field 'moveLayout' and method 'onClick'");
    target.moveLayout = Utils.castView(view, R.id.move_layout, "field 'moveLayout'", TextView.class);
    moveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // textWarning gets no listener, so it only displays text.
    target.textWarning = Utils.findRequiredViewAsType(source, R.id.text_warning, "field 'textWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_remote_web, "field 'layoutRemoteWeb' and method 'onClick'");
    target.layoutRemoteWeb = Utils.castView(view, R.id.layout_remote_web, "field 'layoutRemoteWeb'", TextView.class);
    layoutRemoteWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_associated_node, "field 'layoutAssociatedNode' and method 'onClick'");
    target.layoutAssociatedNode = Utils.castView(view, R.id.layout_associated_node, "field 'layoutAssociatedNode'", TextView.class);
    layoutAssociatedNodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_layout, "field 'versionLayout' and method 'onClick'");
    target.versionLayout = Utils.castView(view, R.id.version_layout, "field 'versionLayout'", TextView.class);
    versionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reboot_layout, "field 'rebootLayout' and method 'onClick'");
    target.rebootLayout = Utils.castView(view, R.id.reboot_layout, "field 'rebootLayout'", TextView.class);
    rebootLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_layout, "field 'removeLayout' and method 'onClick'");
    target.removeLayout = Utils.castView(view, R.id.remove_layout, "field 'removeLayout'", TextView.class);
    removeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ib_back binds only the click method and no target field refers to it, so unbind clears just
    // its listener.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onClick'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the views so the activity no longer holds them once its view is gone. It can run only
   * once per binding object.
   */
  @Override
  public void unbind() {
    MeshNodeDetailsActivity target = this.target;
    // A second call finds target null and throws here rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call stops at the check above.
    this.target = null;

    // Every bound field is reset, including those that also have listeners, so the activity cannot
    // reach a released view.
    target.textTitle = null;
    target.tvMenu = null;
    target.refreshLayout = null;
    target.imageDevIcon = null;
    target.textDevNick = null;
    target.textDevMode = null;
    target.imageStatus = null;
    target.textDevStatus = null;
    target.textOnlineTime = null;
    target.textTypeLabel = null;
    target.tvNodeType = null;
    target.textAddrLabel = null;
    target.tvManageIp = null;
    target.textMacLabel = null;
    target.tvMac = null;
    target.textSnLabel = null;
    target.tvSn = null;
    target.textVersionLabel = null;
    target.tvSoftwareVersion = null;
    target.textUserLabel = null;
    target.tvOnlineUserNum = null;
    target.onlineUserLayout = null;
    target.moveLayout = null;
    target.textWarning = null;
    target.layoutRemoteWeb = null;
    target.layoutAssociatedNode = null;
    target.versionLayout = null;
    target.rebootLayout = null;
    target.removeLayout = null;

    // The listeners are removed as well as the references. Each anonymous listener holds target,
    // so a listener left on its view would keep the activity reachable from that view.
    ibBackView.setOnClickListener(null);
    ibBackView = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;

    layoutRemoteWebView.setOnClickListener(null);
    layoutRemoteWebView = null;

    removeLayoutView.setOnClickListener(null);
    removeLayoutView = null;

    layoutAssociatedNodeView.setOnClickListener(null);
    layoutAssociatedNodeView = null;

    versionLayoutView.setOnClickListener(null);
    versionLayoutView = null;

    rebootLayoutView.setOnClickListener(null);
    rebootLayoutView = null;

    onlineUserLayoutView.setOnClickListener(null);
    onlineUserLayoutView = null;

    moveLayoutView.setOnClickListener(null);
    moveLayoutView = null;
  }
}
