/*
 * Connects PVIDChoiceActivity's title and list fields to its layout and routes the back button to
 * onClick. unbind clears the fields and the listener.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class PVIDChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes a repeated unbind throw.
   */
  private PVIDChoiceActivity target;

  private View backView;

  public PVIDChoiceActivity_ViewBinding(final PVIDChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backView = view;
    // The debounced listener ignores extra taps until re-enabled, so one press returns the result
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PVIDChoiceActivity target = this.target;
    // Fails loudly on a second unbind rather than silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
