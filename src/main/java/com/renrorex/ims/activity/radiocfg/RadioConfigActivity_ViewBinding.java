/*
 * Binds the radio config screen's views into the activity's fields, wires their clicks, and
 * reverses both in unbind. The constructor finds and assigns tvMenu, textTitle and radioList and
 * sets listeners on tv_menu and iv_back. The two clickable views are kept in fields so unbind can
 * remove their listeners later.
 */
package com.renrorex.ims.activity.radiocfg;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds the radio config screen's title, save menu and radio list, and sends back and save clicks to
 * target.onClick.
 */
public class RadioConfigActivity_ViewBinding implements Unbinder {
  private RadioConfigActivity target;

  private View tvMenuView;

  private View ivBackView;

  public RadioConfigActivity_ViewBinding(final RadioConfigActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no tv_menu, and this description goes into its
    // message.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-enables
    // it, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.radioList = Utils.findRequiredViewAsType(source, R.id.radio_list, "field 'radioList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RadioConfigActivity target = this.target;
    // A second unbind throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMenu = null;
    target.textTitle = null;
    target.radioList = null;

    // Removing the listeners drops their hold on the activity, since they call its onClick.
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
