/*
 * Binds MeshGuideWifiActivity's fields to views under the given root and wires their events.
 * Clicks on back and Done go through DebouncingOnClickListener to onClick. Each of the three text
 * inputs gets a TextWatcher that forwards only afterTextChanged to the activity. Every lookup is
 * required, so a missing id fails during construction. The views and watchers that carry listeners
 * are kept in fields so that unbind can detach exactly those after it nulls the activity's view
 * fields. The checkbox's change listener is not set here; the activity attaches it in
 * initActivity.
 */
package com.renrorex.ims.activity.mesh.guide.wifi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.PasswdEditText;

public class MeshGuideWifiActivity_ViewBinding implements Unbinder {
  private MeshGuideWifiActivity target;

  private View btnBackView;
  private View etSsidView;
  /**
   * Each watcher is stored beside its view because removeTextChangedListener needs the same
   * instance that was added.
   */
  private TextWatcher etSsidWatcher;
  private View etPwdView;
  private TextWatcher etPwdWatcher;
  private View etManagerPwdView;
  private TextWatcher etManagerPwdWatcher;
  private View btnDoneView;

  public MeshGuideWifiActivity_ViewBinding(final MeshGuideWifiActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_ssid, "field 'etSSID' and method 'afterTextChanged'");
    target.etSSID = Utils.castView(view, R.id.et_ssid, "field 'etSSID'", ClearEditText.class);
    etSsidView = view;
    etSsidWatcher = new TextWatcher() {
      // Only afterTextChanged is forwarded, so the activity gets one call per edit, after the text
      // has been updated.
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
    ((TextView) view).addTextChangedListener(etSsidWatcher);
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd' and method 'afterTextChanged'");
    target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", PasswdEditText.class);
    etPwdView = view;
    etPwdWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etPwdWatcher);
    view = Utils.findRequiredView(source, R.id.et_manager_pwd, "field 'etManagerPwd' and method 'afterTextChanged'");
    target.etManagerPwd = Utils.castView(view, R.id.et_manager_pwd, "field 'etManagerPwd'", PasswdEditText.class);
    etManagerPwdView = view;
    etManagerPwdWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etManagerPwdWatcher);
    target.tvSettingAlert = Utils.findRequiredViewAsType(source, R.id.tv_setting_alert, "field 'tvSettingAlert'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutManagerPwd = Utils.findRequiredViewAsType(source, R.id.layout_manager_pwd, "field 'layoutManagerPwd'", LinearLayout.class);
    // This view is only looked up; its checked-change listener is set by the activity itself.
    target.btnWiFiPwdEqualsManagerPwd = Utils.findRequiredViewAsType(source, R.id.btn_wifi_pwd_equals_manager_pwd, "field 'btnWiFiPwdEqualsManagerPwd'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MeshGuideWifiActivity target = this.target;
    // A second unbind finds target null and throws instead of removing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.textTitle = null;
    target.etSSID = null;
    target.etPwd = null;
    target.etManagerPwd = null;
    target.tvSettingAlert = null;
    target.btnDone = null;
    target.layoutManagerPwd = null;
    target.btnWiFiPwdEqualsManagerPwd = null;

    // Each listener is removed before its view reference is dropped, because the views may outlive
    // this binding and would otherwise keep calling the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ((TextView) etSsidView).removeTextChangedListener(etSsidWatcher);
    etSsidWatcher = null;
    etSsidView = null;
    ((TextView) etPwdView).removeTextChangedListener(etPwdWatcher);
    etPwdWatcher = null;
    etPwdView = null;
    ((TextView) etManagerPwdView).removeTextChangedListener(etManagerPwdWatcher);
    etManagerPwdWatcher = null;
    etManagerPwdView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
