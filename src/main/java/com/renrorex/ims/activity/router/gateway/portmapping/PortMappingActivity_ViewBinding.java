/*
 * Connects the views of PortMappingActivity's layout to its fields and routes clicks on the menu
 * and back views to its onClick, then undoes all of this in unbind. The constructor finds each
 * view as a required view; the description strings name the field or method that a lookup failure
 * concerns.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;

public class PortMappingActivity_ViewBinding implements Unbinder {
  private PortMappingActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view1299827;

  private View view1296449;

  @UiThread
  public PortMappingActivity_ViewBinding(final PortMappingActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    view1299827 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.portMapList = Utils.findRequiredViewAsType(source, R.id.portMapList, "field 'portMapList'", SlideRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
    view1296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PortMappingActivity target = this.target;
    // Calling unbind a second time throws, since target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.portMapList = null;

    view1299827.setOnClickListener(null);
    view1299827 = null;
    view1296449.setOnClickListener(null);
    view1296449 = null;
  }
}
