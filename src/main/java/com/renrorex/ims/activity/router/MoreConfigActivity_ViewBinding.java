/*
 * Butter Knife binder that fills `MoreConfigActivity`'s three annotated view fields from a source
 * view and wires click listeners on four views, all forwarding to `target.onClick`. The
 * constructor does all of the lookups and wiring, and `unbind` undoes it. A second `unbind` throws
 * because `target` is already null.
 */
package com.renrorex.ims.activity.router;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MoreConfigActivity_ViewBinding<T extends MoreConfigActivity> implements Unbinder {
  protected T target;

  /**
   * Each listener-holding view is kept so that `unbind` can detach its listener.
   */
  private View viewNetworkConfiguration;

  private View viewBack;

  private View viewNetworkUpdate;

  private View viewWirelessConfiguration;

  public MoreConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.textNet = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'textNet'", TextView.class);
    // `rl_network_configuration` is both a bound field and a click source, so one required lookup
    // serves both. `castView` then checks that the view is a `RelativeLayout`.
    view = Utils.findRequiredView(source, R.id.rl_network_configuration, "field 'networkLayout' and method 'onClick'");
    target.networkLayout = Utils.castView(view, R.id.rl_network_configuration, "field 'networkLayout'", RelativeLayout.class);
    viewNetworkConfiguration = view;
    // Butter Knife's debouncing listener drops a click that arrives before its reset is posted on
    // the main thread, so a double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back, wireless and upgrade views have no fields, only click handlers, so their lookup
    // message names only the method.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wireless_configuration, "method 'onClick'");
    viewWirelessConfiguration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.network_update_layout, "method 'onClick'");
    viewNetworkUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because the first call sets `target` to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.textNet = null;
    target.networkLayout = null;

    // Listeners are removed before the references are dropped so the views stop calling into the
    // activity.
    viewNetworkConfiguration.setOnClickListener(null);
    viewNetworkConfiguration = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWirelessConfiguration.setOnClickListener(null);
    viewWirelessConfiguration = null;
    viewNetworkUpdate.setOnClickListener(null);
    viewNetworkUpdate = null;

    this.target = null;
  }
}
