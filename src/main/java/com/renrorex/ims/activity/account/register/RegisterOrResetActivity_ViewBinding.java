/*
 * Binds the activity's contentView pager and routes debounced clicks on the back view to onClick.
 * unbind, allowed only once, clears contentView and detaches the click listener.
 */
package com.renrorex.ims.activity.account.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class RegisterOrResetActivity_ViewBinding implements Unbinder {
  private RegisterOrResetActivity target;

  private View viewBack;

  public RegisterOrResetActivity_ViewBinding(final RegisterOrResetActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks contentView or back.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", com.renrorex.ims.widget.NoSmothViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterOrResetActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
