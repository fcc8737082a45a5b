/*
 * Connects PortListChoiceActivity's annotated fields and click method to views in a given source
 * view. The constructor looks up each view and routes clicks on the menu and back views to
 * target.onClick. unbind clears those fields and listeners.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

public class PortListChoiceActivity_ViewBinding implements Unbinder {
  private PortListChoiceActivity target;

  private View viewBack;

  private View viewMenu;

  /**
   * Required lookups fail if an id is missing from the layout, so the layout must contain
   * text_title, tv_menu, port_list and iv_back.
   */
  public PortListChoiceActivity_ViewBinding(final PortListChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    // The clickable views are kept so unbind can detach their listeners.
    viewMenu = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on save sends only one
    // result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.portList = Utils.findRequiredViewAsType(source, R.id.port_list, "field 'portList'", MoveChoiceRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PortListChoiceActivity target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.portList = null;

    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
