/*
 * Wires PingTestActivity to its layout. The constructor finds each required view under source,
 * stores five of them in the activity's fields, and routes clicks on tv_menu, btn_next, back,
 * tv_edit and tv_add_domain to target.onClick through debouncing listeners. Those clicked views
 * are also kept here so unbind can detach their listeners. unbind may run once; it nulls the
 * activity's fields and this binding's references.
 */
package com.renrorex.ims.activity.tool.ping;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds the views of PingTestActivity and routes its five click targets to target.onClick;
 * unbind undoes both.
 */
public class PingTestActivity_ViewBinding implements Unbinder {
  private PingTestActivity target;

  private View tvMenuView;

  private View btnNextView;

  private View backView;

  private View tvEditView;

  private View tvAddDomainView;

  public PingTestActivity_ViewBinding(final PingTestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the quoted text names the field in
    // that error.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvDomain = Utils.findRequiredViewAsType(source, R.id.address, "field 'rvDomain'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // back, tv_edit and tv_add_domain have no field in the activity; only their listeners are set,
    // and the views are kept for unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClick'");
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_domain, "method 'onClick'");
    tvAddDomainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PingTestActivity target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.rvDomain = null;
    target.btnNext = null;
    target.tvTip = null;

    // Removing the listeners stops the views from reaching the activity through the listener
    // objects.
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    backView.setOnClickListener(null);
    backView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvAddDomainView.setOnClickListener(null);
    tvAddDomainView = null;
  }
}
