/*
 * Connects NodeConfigActivity's annotated fields and click handler to the views in a given layout
 * root, and later undoes that. The constructor looks up each view by id and stores it in the
 * activity. Each clickable view gets a listener that calls the activity's onClick, and that view
 * is also kept here. unbind can only run once: it nulls the activity fields and removes those
 * listeners.
 */
package com.renrorex.ims.activity.mesh.node;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NodeConfigActivity_ViewBinding implements Unbinder {
  private NodeConfigActivity target;

  private View radioConfigView;

  private View wirelessListView;

  private View backView;

  private View nameSetView;

  /**
   * Every lookup is required, so a layout without one of these ids makes construction throw, with
   * the quoted text naming the field or method in the message.
   */
  public NodeConfigActivity_ViewBinding(final NodeConfigActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textDevNick = Utils.findRequiredViewAsType(source, R.id.text_dev_nick, "field 'textDevNick'", TextView.class);
    target.textDevMode = Utils.findRequiredViewAsType(source, R.id.text_dev_mode, "field 'textDevMode'", TextView.class);
    target.textDevStatus = Utils.findRequiredViewAsType(source, R.id.text_dev_status, "field 'textDevStatus'", TextView.class);
    target.textOnlineTime = Utils.findRequiredViewAsType(source, R.id.text_online_time, "field 'textOnlineTime'", TextView.class);
    target.imageDevIcon = Utils.findRequiredViewAsType(source, R.id.image_dev_icon, "field 'imageDevIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // This view is both stored as a field and given a click listener, so it is fetched untyped
    // first and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.radio_config_layout, "field 'radioConfigLayout' and method 'onClick'");
    target.radioConfigLayout = Utils.castView(view, R.id.radio_config_layout, "field 'radioConfigLayout'", TextView.class);
    radioConfigView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one's
    // handling is finished. All four listeners call the same onClick, which then switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wireless_list_layout, "field 'wirelessListLayout' and method 'onClick'");
    target.wirelessListLayout = Utils.castView(view, R.id.wireless_list_layout, "field 'wirelessListLayout'", TextView.class);
    wirelessListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and name-set views only handle clicks and are not stored in the activity; the
    // references kept here exist so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_set, "method 'onClick'");
    nameSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call finds target null and throws, because the reference is cleared before anything
   * else is released.
   */
  @Override
  public void unbind() {
    NodeConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textDevNick = null;
    target.textDevMode = null;
    target.textDevStatus = null;
    target.textOnlineTime = null;
    target.imageDevIcon = null;
    target.tvName = null;
    target.radioConfigLayout = null;
    target.wirelessListLayout = null;

    // Removing the listeners drops their references to the activity, as well as clearing this
    // object's own view fields.
    radioConfigView.setOnClickListener(null);
    radioConfigView = null;
    wirelessListView.setOnClickListener(null);
    wirelessListView = null;
    backView.setOnClickListener(null);
    backView = null;
    nameSetView.setOnClickListener(null);
    nameSetView = null;
  }
}
