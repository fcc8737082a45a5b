/*
 * Binds InputSMSVerCodeFragment's btnNext and editCode fields to the layout and routes btnNext
 * clicks through a debouncing listener to onClick. unbind, allowed only once, clears both fields
 * and detaches that listener.
 */
package com.renrorex.ims.activity.account.register;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.CodeEditText;

public class InputSMSVerCodeFragment_ViewBinding implements Unbinder {
  private InputSMSVerCodeFragment target;

  private View viewNext;

  public InputSMSVerCodeFragment_ViewBinding(final InputSMSVerCodeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // editCode has no handler here, so only its field is set, and unbind needs no listener removal
    // for it.
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", com.renrorex.ims.widget.CodeEditText.class);
  }

  @Override
  public void unbind() {
    InputSMSVerCodeFragment target = this.target;
    // Throws on a second call because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.editCode = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
