/*
 * Connects ToolFragment's fields to views in its inflated layout and routes clicks on the
 * notification area and customer button to its onClick. Every lookup is required, so a missing id
 * or a wrong view type fails during binding. unbind clears the fields and listeners and may run
 * only once; a second call throws IllegalStateException.
 */
package com.renrorex.ims.activity.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MyGridView;

public class ToolFragment_ViewBinding implements Unbinder {
  private ToolFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View notifyLayoutView;

  private View ivCustomerView;

  public ToolFragment_ViewBinding(final ToolFragment target, View source) {
    this.target = target;

    target.imageNotify = Utils.findRequiredViewAsType(source, R.id.image_notify, "field 'imageNotify'", ImageView.class);
    target.textNotifyNum = Utils.findRequiredViewAsType(source, R.id.text_notify_num, "field 'textNotifyNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.notify_layout, "field 'notifyLayout' and method 'onClick'");
    target.notifyLayout = Utils.castView(view, R.id.notify_layout, "field 'notifyLayout'", ConstraintLayout.class);
    notifyLayoutView = view;
    // DebouncingOnClickListener drops a repeated click arriving right after an accepted one before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_customer, "field 'ivCustomer' and method 'onClick'");
    target.ivCustomer = Utils.castView(view, R.id.iv_customer, "field 'ivCustomer'", ImageView.class);
    ivCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolOne = Utils.findRequiredViewAsType(source, R.id.tool_one, "field 'toolOne'", MyGridView.class);
    target.toolThree = Utils.findRequiredViewAsType(source, R.id.tool_three, "field 'toolThree'", MyGridView.class);
    target.toolTwo = Utils.findRequiredViewAsType(source, R.id.tool_two, "field 'toolTwo'", MyGridView.class);
  }

  @Override
  public void unbind() {
    ToolFragment target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageNotify = null;
    target.textNotifyNum = null;
    target.notifyLayout = null;
    target.ivCustomer = null;
    target.toolOne = null;
    target.toolThree = null;
    target.toolTwo = null;

    // The stored views are used here because the fragment's fields were nulled just above.
    notifyLayoutView.setOnClickListener(null);
    notifyLayoutView = null;
    ivCustomerView.setOnClickListener(null);
    ivCustomerView = null;
  }
}
