/*
 * Links the fragment's button and tip fields to views in its layout and sends button clicks to
 * onClick through a debouncing listener. unbind undoes this by clearing both fields and the
 * listener.
 */
package com.renrorex.ims.activity.wirelessoptimize;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class WirelessPrepareFragment_ViewBinding implements Unbinder {
  private WirelessPrepareFragment target;

  private View btnStartView;

  public WirelessPrepareFragment_ViewBinding(final WirelessPrepareFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent from source, this fails with the given description.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClick'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    // Keeps the button view so unbind can remove its listener.
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textStartTip = Utils.findRequiredViewAsType(source, R.id.text_start_tip, "field 'textStartTip'", TextView.class);
  }

  @Override
  public void unbind() {
    WirelessPrepareFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStart = null;
    target.textStartTip = null;

    // Removing the listener drops the view's reference to the fragment.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
