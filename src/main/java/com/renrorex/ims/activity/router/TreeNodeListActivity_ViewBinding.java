/*
 * Butter Knife binder for `TreeNodeListActivity` that assigns the back button, title and node list
 * fields from the source view. It forwards back clicks to `target.onClick` through a debouncing
 * listener. `unbind` nulls the fields, detaches the listener and drops `target`, so calling it
 * twice throws.
 */
package com.renrorex.ims.activity.router;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;

public class TreeNodeListActivity_ViewBinding<T extends TreeNodeListActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  public TreeNodeListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // `btn_back` is both a field and a click source, so a single required lookup feeds the cast
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.nodeList = Utils.findRequiredViewAsType(source, R.id.node_list, "field 'nodeList'", SlideRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Set to null at the end of the first `unbind`, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.textTitle = null;
    target.nodeList = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
