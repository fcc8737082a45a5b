/*
 * Connects PlanEditWebViewActivity's title, menu and WebView fields to views in its layout, and
 * routes clicks on the menu and back button to the activity's onClick. Each lookup throws an
 * exception naming the field if the id is missing from the layout. unbind reverses every
 * assignment and listener.
 */
package com.renrorex.ims.activity.account.plan;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class PlanEditWebViewActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private PlanEditWebViewActivity target;

  private View backBtnView;

  private View tvMenuView;

  public PlanEditWebViewActivity_ViewBinding(final PlanEditWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession before
    // passing the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlanEditWebViewActivity target = this.target;
    // Calling unbind twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.mWebView = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
