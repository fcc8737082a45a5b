/*
 * Attaches the fragment's views by id and connects its listeners: edits in the phone field call
 * the fragment's afterTextChanged, and next-button clicks reach onClick through a debouncing
 * listener. The phone view, its watcher and the button view are kept so unbind can detach exactly
 * those listeners and null every bound field.
 */
package com.renrorex.ims.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class InputPhoneNumberFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which then treats null as the already-cleared marker.
   */
  private InputPhoneNumberFragment target;

  private View phoneNumberView;

  private TextWatcher phoneTextWatcher;

  private View nextView;

  public InputPhoneNumberFragment_ViewBinding(final InputPhoneNumberFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_register_phone_number, "field 'etPhoneNumber' and method 'afterTextChanged'");
    target.etPhoneNumber = Utils.castView(view, R.id.et_register_phone_number, "field 'etPhoneNumber'", ClearEditText.class);
    phoneNumberView = view;
    // Only onTextChanged forwards; castParam turns the CharSequence into the Editable the fragment
    // expects.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_register_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_register_next, "field 'btnNext'", Button.class);
    nextView = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap does not send two
    // verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no listeners, so no reference to them is kept for unbind.
    target.boxPrivacy = Utils.findRequiredViewAsType(source, R.id.check_box_privacy, "field 'boxPrivacy'", CheckBox.class);
    target.textPrivacy = Utils.findRequiredViewAsType(source, R.id.text_user_terms, "field 'textPrivacy'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title_name, "field 'textTitle'", TextView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InputPhoneNumberFragment target = this.target;
    // A second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.btnNext = null;
    target.boxPrivacy = null;
    target.textPrivacy = null;
    target.textTitle = null;
    target.tipLayout = null;

    ((TextView) phoneNumberView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneNumberView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
