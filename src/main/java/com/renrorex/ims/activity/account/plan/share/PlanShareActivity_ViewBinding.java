/*
 * Wires PlanShareActivity's fields and handlers to its layout. The constructor looks up each view,
 * assigns it to the activity's field and attaches listeners that forward to onClick or
 * afterTextChanged. It keeps every view and listener it attached so that unbind can detach them.
 * unbind may run only once; it clears the activity's view fields and removes each listener so the
 * views stop calling back into the activity.
 */
package com.renrorex.ims.activity.account.plan.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class PlanShareActivity_ViewBinding implements Unbinder {
  private PlanShareActivity target;

  private View viewBack;

  private View viewSave;

  private TextWatcher viewPlanNameTextWatcher;

  private View viewPlanName;

  private View viewCountryCodeChoice;

  public PlanShareActivity_ViewBinding(final PlanShareActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when the id is absent from source, so a layout missing any of
    // these views fails at bind time rather than later on a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewSave = view;
    // The debouncing listener drops a click that arrives too soon after the previous one, so a
    // double tap on Save does not call sharePlan twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_plan_name, "field 'etPlanName' and method 'afterTextChanged'");
    target.etPlanName = Utils.castView(view, R.id.et_plan_name, "field 'etPlanName'", ClearEditText.class);
    viewPlanName = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the activity
    // declared; the other two callbacks do nothing.
    viewPlanNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewPlanNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_country_code_choice, "field 'tvCountryCodeChoice' and method 'onClick'");
    target.tvCountryCodeChoice = Utils.castView(view, R.id.tv_country_code_choice, "field 'tvCountryCodeChoice'", TextView.class);
    viewCountryCodeChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field in the activity, only a click handler, so it is held here solely
    // for unbind.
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
    PlanShareActivity target = this.target;
    // A second unbind throws instead of silently passing, since target was cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSave = null;
    target.etPlanName = null;
    target.tvCountryCodeChoice = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
    ((TextView) viewPlanName).removeTextChangedListener(viewPlanNameTextWatcher);
    // Removal needs the same watcher instance that was added, which is why it was kept in a field.
    viewPlanNameTextWatcher = null;
    viewPlanName = null;
    viewCountryCodeChoice.setOnClickListener(null);
    viewCountryCodeChoice = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
