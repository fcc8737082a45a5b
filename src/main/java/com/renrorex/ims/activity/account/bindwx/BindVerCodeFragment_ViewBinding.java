/*
 * Sets BindVerCodeFragment's textPageTip and editCode from the view, throwing if either is missing
 * or of the wrong type, and clears both on unbind. No listener is attached here, so unbind has
 * nothing to detach. A second unbind throws.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.CodeEditText;

/**
 * Binds BindVerCodeFragment's fields. The code field's listener is set by the fragment.
 */
public class BindVerCodeFragment_ViewBinding implements Unbinder {
  private BindVerCodeFragment target;

  public BindVerCodeFragment_ViewBinding(BindVerCodeFragment target, View source) {
    this.target = target;

    target.textPageTip = Utils.findRequiredViewAsType(source, R.id.textPageTip, "field 'textPageTip'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", CodeEditText.class);
  }

  @Override
  public void unbind() {
    BindVerCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPageTip = null;
    target.editCode = null;
  }
}
