/*
 * ButterKnife binder for the DHCP config screen: the constructor looks up each view in source,
 * writes it into the target's fields, and routes clicks on img_back, text_add and ll_add to
 * target.onClick. A view that is required but absent makes the lookup throw. unbind undoes both
 * the fields and the listeners, in that order.
 */
package com.renrorex.ims.activity.router.gateway.dhcp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * The target and the three click views are kept so that unbind can clear the fields and remove the
 * listeners.
 */
public class DhcpConfigActivity_ViewBinding<T extends DhcpConfigActivity> implements Unbinder {
  protected T target;
  private View imgBackView;
  private View textAddView;
  private View llAddView;

  /** img_back, text_add and ll_add share onClick. */
  public DhcpConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dhcpConfigList = Utils.findRequiredViewAsType(source, R.id.dhcp_config_list, "field 'dhcpConfigList'", RecyclerView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // ll_add is looked up once and serves both as the llAdd field and as a click source.
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'llAdd' and method 'onClick'");
    target.llAdd = Utils.castView(view, R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    llAddView = view;
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    // img_back and text_add get no field in the target; they are kept here only for their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    view = Utils.findRequiredView(source, R.id.text_add, "method 'onClick'");
    textAddView = view;
    // The DebouncingOnClickListener wrapper, from ButterKnife, guards against double taps before
    // target.onClick is called.
    imgBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    textAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    llAddView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read first: a second unbind finds it null and throws, so each binding can be
    // unbound only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dhcpConfigList = null;
    target.textTitle = null;
    target.llAdd = null;
    target.llBottom = null;
    target.llEmpty = null;

    // Listeners are removed before the views are dropped, so the views stop holding the target
    // through the anonymous listeners.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    textAddView.setOnClickListener(null);
    textAddView = null;
    llAddView.setOnClickListener(null);
    llAddView = null;

    this.target = null;
  }
}
