/*
 * Wires LoginActivity to its views. The constructor finds each view in the source view and sets
 * the activity fields. Text changes in the account and password fields call the activity's
 * afterTextChanged, and clicks from ten views all go to its single onClick, which must tell them
 * apart by id. Four of these views (btnBack, textLinkRegister, textLinkForgot, tipLayout) have no
 * field and are reached only through this object, while boxPrivacy and rlThird have a field but no
 * listener. unbind clears the activity fields, then removes every watcher and click listener
 * through the views stored here.
 */
package com.renrorex.ims.activity.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.PowerfulEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private LoginActivity target;

  /**
   * Each stored view is the one a watcher or click listener was attached to, kept so unbind can
   * detach it after the activity fields are cleared.
   */
  private View editAccountView;

  private TextWatcher editAccountTextWatcher;

  private View editPasswdView;

  private TextWatcher editPasswdTextWatcher;

  private View btnLoginView;

  private View checkLayoutView;

  private View textPrivacyView;

  private View btnWechatView;

  private View btnFaceView;

  private View btnTwitterView;

  private View btnBackView;

  private View textLinkRegisterView;

  private View textLinkForgotView;

  private View tipLayoutView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view, so every id bound here
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.editAccount, "field 'editAccount' and method 'afterTextChanged'");
    target.editAccount = Utils.castView(view, R.id.editAccount, "field 'editAccount'", ClearEditText.class);
    editAccountView = view;
    // Both watchers call the same activity method from onTextChanged, so it runs on every
    // keystroke in either field and receives only the changed text as an Editable.
    editAccountTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editAccountTextWatcher);
    view = Utils.findRequiredView(source, R.id.editPasswd, "field 'editPasswd' and method 'afterTextChanged'");
    target.editPasswd = Utils.castView(view, R.id.editPasswd, "field 'editPasswd'", PowerfulEditText.class);
    editPasswdView = view;
    editPasswdTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editPasswdTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // All debouncing listeners share one guard, so a click is dropped while another bound click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkLayout, "field 'checkLayout' and method 'onClick'");
    target.checkLayout = Utils.castView(view, R.id.checkLayout, "field 'checkLayout'", FrameLayout.class);
    checkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The checkbox gets no listener here; taps on checkLayout and textPrivacy reach onClick
    // instead.
    target.boxPrivacy = Utils.findRequiredViewAsType(source, R.id.boxPrivacy, "field 'boxPrivacy'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.textPrivacy, "field 'textPrivacy' and method 'onClick'");
    target.textPrivacy = Utils.castView(view, R.id.textPrivacy, "field 'textPrivacy'", TextView.class);
    textPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWechat, "field 'mBtnWechat' and method 'onClick'");
    target.mBtnWechat = Utils.castView(view, R.id.btnWechat, "field 'mBtnWechat'", ImageButton.class);
    btnWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field is named btnFace but is bound to R.id.btnFacebook, which is the id onClick will
    // see.
    view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFace' and method 'onClick'");
    target.btnFace = Utils.castView(view, R.id.btnFacebook, "field 'btnFace'", ImageButton.class);
    btnFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTwitter, "field 'btnTwitter' and method 'onClick'");
    target.btnTwitter = Utils.castView(view, R.id.btnTwitter, "field 'btnTwitter'", ImageButton.class);
    btnTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rlThird is only a field and receives no listener.
    target.rlThird = Utils.findRequiredViewAsType(source, R.id.rlThird, "field 'rlThird'", RelativeLayout.class);
    // From here on, views are looked up only for their click listener, and no activity field is
    // set.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textLinkRegister, "method 'onClick'");
    textLinkRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textLinkForgot, "method 'onClick'");
    textLinkForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tipLayout, "method 'onClick'");
    tipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the ten fields set in the constructor are cleared, since the four listener-only views
    // never had fields.
    target.editAccount = null;
    target.editPasswd = null;
    target.btnLogin = null;
    target.checkLayout = null;
    target.boxPrivacy = null;
    target.textPrivacy = null;
    target.mBtnWechat = null;
    target.btnFace = null;
    target.btnTwitter = null;
    target.rlThird = null;

    ((TextView) editAccountView).removeTextChangedListener(editAccountTextWatcher);
    // The watchers are removed through the stored views because editAccount and editPasswd were
    // already nulled above.
    editAccountTextWatcher = null;
    editAccountView = null;
    ((TextView) editPasswdView).removeTextChangedListener(editPasswdTextWatcher);
    editPasswdTextWatcher = null;
    editPasswdView = null;

    // Each click listener is removed so the views stop holding the anonymous listeners, which
    // refer to the activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
    textPrivacyView.setOnClickListener(null);
    textPrivacyView = null;
    btnWechatView.setOnClickListener(null);
    btnWechatView = null;
    btnFaceView.setOnClickListener(null);
    btnFaceView = null;
    btnTwitterView.setOnClickListener(null);
    btnTwitterView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    textLinkRegisterView.setOnClickListener(null);
    textLinkRegisterView = null;
    textLinkForgotView.setOnClickListener(null);
    textLinkForgotView = null;
    // tipLayout is the last of the ten click views, so after this the binding holds no views or
    // listeners.
    tipLayoutView.setOnClickListener(null);
    tipLayoutView = null;
  }
}
