/*
 * Butter Knife binder for `OnlineUserListActivity` that assigns the title and list fields from the
 * source view and forwards back-button clicks to `target.onClick` through a debouncing listener.
 * `unbind` clears both fields and the listener, then drops `target`, so a second call throws.
 */
package com.renrorex.ims.activity.router;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class OnlineUserListActivity_ViewBinding<T extends OnlineUserListActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  public OnlineUserListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.rvOnlineDev = Utils.findRequiredViewAsType(source, R.id.rv_online_dev, "field 'rvOnlineDev'", RecyclerView.class);
    // The back button has no field, so its view is kept only in `viewBack` for detaching later.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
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
    T target = this.target;
    // The first `unbind` nulls `target`, which makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rvOnlineDev = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
