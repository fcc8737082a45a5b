/*
 * Binds NetworkExaminationActivity to its layout. The constructor finds the back button, the title
 * and the pager by id, throws if any is missing or has the wrong type, and assigns them to the
 * activity's fields. Back-button clicks go through a debouncing listener to the activity's
 * onClick. The button view is kept in btnBackView so unbind can remove its listener after clearing
 * the fields. unbind works once and throws IllegalStateException if called again.
 */
package com.renrorex.ims.activity.networkexamination;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class NetworkExaminationActivity_ViewBinding implements Unbinder {
  private NetworkExaminationActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View btnBackView;

  public NetworkExaminationActivity_ViewBinding(final NetworkExaminationActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'viewContent'", NoSmothViewPager.class);
  }

  @Override
  public void unbind() {
    NetworkExaminationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.textTitle = null;
    target.viewContent = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
