/*
 * Connects NoWanActivity's fields to views found under the given root and sends clicks on back and
 * confirm to its onClick. The constructor looks up btn_back, text_title, tv_anim, tv_sn and
 * btn_confirm, and fails if any of them is missing. It keeps the two clickable views so that
 * unbind can remove their listeners. Every click passes through DebouncingOnClickListener before
 * it reaches target.onClick.
 */
package com.renrorex.ims.activity.mesh.guide.nowan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NoWanActivity_ViewBinding implements Unbinder {
  private NoWanActivity target;

  private View btnBackView;
  private View confirmView;

  public NoWanActivity_ViewBinding(final NoWanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.tvAnim = Utils.findRequiredViewAsType(source, R.id.tv_anim, "field 'tvAnim'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    // btn_confirm has no field in the activity, so its view is not cast and is kept here only for
    // its listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoWanActivity target = this.target;
    // target also works as the bound flag: a second unbind finds it null and throws rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.textTitle = null;
    target.tvAnim = null;
    target.tvSn = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views stop
    // calling into it after unbind.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
