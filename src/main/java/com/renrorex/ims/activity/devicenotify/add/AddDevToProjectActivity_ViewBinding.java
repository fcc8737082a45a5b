/*
 * Binds the add-device screen's views into an AddDevToProjectActivity and sends four clickable
 * views to its single onClick(View) method, which has to tell them apart by the view it receives.
 * The constructor does every lookup and listener hookup in one pass. unbind reverses this by
 * clearing the activity's fields and detaching each listener through the views held in this
 * binding's own fields. unbind may run once; a second call finds target null and throws
 * IllegalStateException.
 */
package com.renrorex.ims.activity.devicenotify.add;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class AddDevToProjectActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. It is set in the constructor and nulled by unbind, which is how a
   * repeated unbind is detected.
   */
  private AddDevToProjectActivity target;

  /**
   * These view references are kept here so unbind can still detach listeners after the activity's
   * own fields are cleared.
   */
  private View tvChoiceTargetNetworkView;

  private View btnAddView;

  /**
   * btn_back and btn_action have no activity field, so these private references are unbind's only
   * way to reach them.
   */
  private View btnBackView;

  private View actionView;

  public AddDevToProjectActivity_ViewBinding(final AddDevToProjectActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btnMenu'", ImageButton.class);
    // findRequiredView throws if source lacks the id, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_choice_target_network, "field 'tvChoiceTargetNetwork' and method 'onClick'");
    target.tvChoiceTargetNetwork = Utils.castView(view, R.id.tv_choice_target_network, "field 'tvChoiceTargetNetwork'", TextView.class);
    tvChoiceTargetNetworkView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Nothing is cast here because the activity keeps no field for the back button, only the click
    // route.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action, "method 'onClick'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddDevToProjectActivity target = this.target;
    // This guard makes a second unbind fail with a clear message instead of a null dereference on
    // the already cleared view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.btnMenu = null;
    target.tvChoiceTargetNetwork = null;
    target.btnAdd = null;

    // The listeners capture the activity, so removing them from the views stops the views from
    // keeping the activity reachable.
    tvChoiceTargetNetworkView.setOnClickListener(null);
    tvChoiceTargetNetworkView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
