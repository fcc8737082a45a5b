/*
 * Connects PointListActivity's title and list fields and its onClick handler to the inflated
 * layout. The back button gets a debounced listener. unbind nulls both fields, detaches the
 * listener, and throws on a second call.
 */
package com.renrorex.ims.activity.account.member;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class PointListActivity_ViewBinding implements Unbinder {
  private PointListActivity target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View viewBack;

  public PointListActivity_ViewBinding(final PointListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvPointList = Utils.findRequiredViewAsType(source, R.id.rv_point_list, "field 'rvPointList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PointListActivity target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvPointList = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
