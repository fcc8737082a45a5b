/*
 * Binds the list fragment's four view fields. Clicks on the upgrade button and on the select-all
 * box go to the fragment's onClick, each through a listener that ignores rapid repeat clicks.
 * Those two views are first found as plain views, kept for unbinding and then cast to their field
 * types. The text and list views are looked up directly by type. unbind nulls every field,
 * detaches both listeners and forgets the target, so a second call throws IllegalStateException.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class RouterUpgradeListFragment_ViewBinding<T extends RouterUpgradeListFragment> implements Unbinder {
  protected T target;

  private View upgradeView;

  private View allCheckView;

  public RouterUpgradeListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onClick'");
    target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", Button.class);
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUpgradeDevNum = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_dev_num, "field 'tvUpgradeDevNum'", TextView.class);
    target.upgradeDevListView = Utils.findRequiredViewAsType(source, R.id.lv_upgrade_dev, "field 'upgradeDevListView'", ExpandableListView.class);
    // The checkbox uses the same onClick as the upgrade button; the fragment tells the two apart
    // by view id.
    view = Utils.findRequiredView(source, R.id.cb_all_check, "field 'allCheck' and method 'onClick'");
    target.allCheck = Utils.castView(view, R.id.cb_all_check, "field 'allCheck'", CheckBox.class);
    allCheckView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnUpgrade = null;
    target.tvUpgradeDevNum = null;
    target.upgradeDevListView = null;
    target.allCheck = null;

    // Both listeners hold the fragment, so both are detached before their views are dropped.
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    allCheckView.setOnClickListener(null);
    allCheckView = null;

    this.target = null;
  }
}
