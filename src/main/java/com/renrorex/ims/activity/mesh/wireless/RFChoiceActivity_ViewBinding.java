/*
 * Binds RFChoiceActivity to its layout. It stores the title and menu text views and three check
 * boxes on the activity, sends menu and back clicks to onClick, and sends check changes from all
 * three boxes to one onCheckedChanged. The view references are kept so unbind can detach every
 * listener it added and then clear the activity's fields. Calling unbind twice throws.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class RFChoiceActivity_ViewBinding implements Unbinder {
  private RFChoiceActivity target;

  private View tvMenuView;

  /**
   * btn1View, btn2View and btn3View hold the check boxes with ids btn2_4, btn5g and btn6g. They
   * are exposed on the activity as btn1, btn2 and btn3, in that order.
   */
  private View btn1View;

  private View btn2View;

  private View btn3View;

  private View backView;

  public RFChoiceActivity_ViewBinding(final RFChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2_4, "field 'btn1' and method 'onCheckedChanged'");
    target.btn1 = Utils.castView(view, R.id.btn2_4, "field 'btn1'", CheckBox.class);
    btn1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn5g, "field 'btn2' and method 'onCheckedChanged'");
    target.btn2 = Utils.castView(view, R.id.btn5g, "field 'btn2'", CheckBox.class);
    btn2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn6g, "field 'btn3' and method 'onCheckedChanged'");
    target.btn3 = Utils.castView(view, R.id.btn6g, "field 'btn3'", CheckBox.class);
    btn3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // The back view is looked up only for its click and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RFChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes any later unbind fail at the check
    // above.
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    ((CompoundButton) btn1View).setOnCheckedChangeListener(null);
    btn1View = null;
    ((CompoundButton) btn2View).setOnCheckedChangeListener(null);
    btn2View = null;
    ((CompoundButton) btn3View).setOnCheckedChangeListener(null);
    btn3View = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
