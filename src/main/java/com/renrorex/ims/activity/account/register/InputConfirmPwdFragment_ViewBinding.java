/*
 * Connects InputConfirmPwdFragment to its layout. It finds the button and both password fields,
 * stores them in the fragment's fields, and attaches a debounced click listener to the button and
 * one text watcher to each field. Both watchers call the same fragment method, so an edit in
 * either field re-evaluates the button. Views and watchers are held here until unbind detaches
 * them and clears the fragment's fields; unbind may run only once.
 */
package com.renrorex.ims.activity.account.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.PowerfulEditText;

public class InputConfirmPwdFragment_ViewBinding implements Unbinder {
  private InputConfirmPwdFragment target;

  private View viewRegister;

  private View viewPwd;

  private TextWatcher viewPwdTextWatcher;

  private View viewConfirm;

  private TextWatcher viewConfirmTextWatcher;

  public InputConfirmPwdFragment_ViewBinding(final InputConfirmPwdFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the layout lacks the id, so a missing view is reported at bind time
    // rather than as a later null.
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.etPwd, "field 'etPwd' and method 'afterTextChanged'");
    target.etPwd = Utils.castView(view, R.id.etPwd, "field 'etPwd'", com.renrorex.ims.widget.PowerfulEditText.class);
    viewPwd = view;
    // Forwarding happens in onTextChanged, matching the TEXT_CHANGED callback the fragment
    // declared despite the method's name; afterTextChanged here is empty.
    viewPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam hands the CharSequence to the fragment as an Editable and throws if the text
        // given is not one.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.etConfirm, "field 'etConfirm' and method 'afterTextChanged'");
    target.etConfirm = Utils.castView(view, R.id.etConfirm, "field 'etConfirm'", com.renrorex.ims.widget.PowerfulEditText.class);
    viewConfirm = view;
    // A separate watcher for the confirmation field, kept in its own field so unbind can remove
    // exactly this instance.
    viewConfirmTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewConfirmTextWatcher);
  }

  @Override
  public void unbind() {
    InputConfirmPwdFragment target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRegister = null;
    target.etPwd = null;
    target.etConfirm = null;

    viewRegister.setOnClickListener(null);
    viewRegister = null;
    ((TextView) viewPwd).removeTextChangedListener(viewPwdTextWatcher);
    // Each watcher is removed using the stored instance that was added, then released.
    viewPwdTextWatcher = null;
    viewPwd = null;
    ((TextView) viewConfirm).removeTextChangedListener(viewConfirmTextWatcher);
    viewConfirmTextWatcher = null;
    viewConfirm = null;
  }
}
