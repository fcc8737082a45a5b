/*
 * Binds MeshWirelessListActivity to its layout by looking up the title and menu text views, the
 * SlidingTabLayout and the NoSmothViewPager in source, and storing them on the activity. Clicks on
 * the menu and back views both pass through DebouncingOnClickListener to the activity's onClick,
 * which must tell them apart by view id. unbind sets the stored fields to null and detaches both
 * listeners.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class MeshWirelessListActivity_ViewBinding implements Unbinder {
  private MeshWirelessListActivity target;

  private View tvMenuView;

  private View backView;

  public MeshWirelessListActivity_ViewBinding(final MeshWirelessListActivity target,
      View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The tab strip and the pager get no listeners here, so unbind only has to set their fields to
    // null.
    target.childTab = Utils.findRequiredViewAsType(source, R.id.child_tab, "field 'childTab'", SlidingTabLayout.class);
    target.childContent = Utils.findRequiredViewAsType(source, R.id.child_content, "field 'childContent'", NoSmothViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeshWirelessListActivity target = this.target;
    // Guards against a second unbind, since target is set to null right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.childTab = null;
    target.childContent = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
