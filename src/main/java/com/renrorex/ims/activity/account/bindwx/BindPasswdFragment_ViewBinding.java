/*
 * Wires BindPasswdFragment to its views. The constructor finds each view in the source view and
 * stores it in the fragment's field. It forwards text changes of both password fields to
 * afterTextChanged and register clicks to onClick. unbind undoes all of it and clears the
 * fragment's fields; the views and watchers are also kept here so they can still be detached once
 * those fields are null.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.PowerfulEditText;

public class BindPasswdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private BindPasswdFragment target;

  private View etPwdView;

  private TextWatcher etPwdTextWatcher;

  private View etConfirmView;

  private TextWatcher etConfirmTextWatcher;

  private View btnRegisterView;

  @UiThread
  public BindPasswdFragment_ViewBinding(final BindPasswdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source view, so each of these views
    // must exist there.
    target.textPageTitle = Utils.findRequiredViewAsType(source, R.id.textPageTitle, "field 'textPageTitle'", TextView.class);
    target.textPageTip = Utils.findRequiredViewAsType(source, R.id.textPageTip, "field 'textPageTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editPasswd, "field 'etPwd' and method 'afterTextChanged'");
    target.etPwd = Utils.castView(view, R.id.editPasswd, "field 'etPwd'", PowerfulEditText.class);
    etPwdView = view;
    // Only onTextChanged forwards anything; the text is cast to Editable to match the parameter of
    // the fragment method.
    etPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(sequence, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.etConfirm, "field 'etConfirm' and method 'afterTextChanged'");
    target.etConfirm = Utils.castView(view, R.id.etConfirm, "field 'etConfirm'", PowerfulEditText.class);
    etConfirmView = view;
    etConfirmTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(sequence, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etConfirmTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap sends a single register call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no listener, so only the fragment field is set.
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
    target.boxPrivacy = Utils.findRequiredViewAsType(source, R.id.boxPrivacy, "field 'boxPrivacy'", CheckBox.class);
    target.textPrivacy = Utils.findRequiredViewAsType(source, R.id.textPrivacy, "field 'textPrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPasswdFragment target = this.target;
    // A second unbind throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPageTitle = null;
    target.textPageTip = null;
    // The fields are cleared first; the listener removal below goes through the stored views, not
    // these fields.
    target.etPwd = null;
    target.etConfirm = null;
    target.btnRegister = null;
    target.tipLayout = null;
    target.boxPrivacy = null;
    target.textPrivacy = null;

    ((TextView) etPwdView).removeTextChangedListener(etPwdTextWatcher);
    etPwdTextWatcher = null;
    etPwdView = null;
    ((TextView) etConfirmView).removeTextChangedListener(etConfirmTextWatcher);
    etConfirmTextWatcher = null;
    etConfirmView = null;

    // Removing the listener stops the button from holding the anonymous listener, which refers to
    // the fragment.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
