/*
 * Connects WirelessSettingsActivity's annotated fields and handlers to the views in its layout.
 * The constructor finds each view by id in the source view, casts it to the field's type and
 * assigns it. It routes back, Save and Delete clicks to the activity's onClick through debouncing
 * listeners, and SSID and password text changes to its afterTextChanged. unbind reverses this by
 * clearing the fields and detaching every listener it added.
 */
package com.renrorex.ims.activity.wireless;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

/**
 * Holds the target and the views that have listeners, so unbind can remove exactly those listeners
 * later.
 */
public class WirelessSettingsActivity_ViewBinding<T extends WirelessSettingsActivity> implements Unbinder {
  protected T target;

  private View viewBtnBack;

  private View viewTvMenu;

  private View viewEditSsid;

  private TextWatcher editSsidTextWatcher;

  private View viewEtPwd;

  private TextWatcher etPwdTextWatcher;

  private View viewBtnDelete;

  public WirelessSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using the given description in
    // the message, so a layout lacking a bound view fails when the binding is created.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // The debouncing listener filters rapid repeated clicks before calling onClick. The activity's
    // saving flag adds its own guard against double saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    viewTvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_ssid, "field 'editSsid' and method 'afterTextChanged'");
    target.editSsid = Utils.castView(view, R.id.edit_ssid, "field 'editSsid'", ClearEditText.class);
    viewEditSsid = view;
    // Forwards each text change, not only the final edit, to the activity's handler, after casting
    // the CharSequence to Editable. The other two callbacks do nothing.
    editSsidTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editSsidTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'editPasswd' and method 'afterTextChanged'");
    target.editPasswd = Utils.castView(view, R.id.et_pwd, "field 'editPasswd'", ClearEditText.class);
    viewEtPwd = view;
    // Same forwarding as for the SSID field, so both fields call updateSaveButton on every change.
    etPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etPwdTextWatcher);
    // These views take no listeners here; the activity registers its own check and touch listeners
    // on them in initView.
    target.editVlan = Utils.findRequiredViewAsType(source, R.id.edit_vlan, "field 'editVlan'", ClearEditText.class);
    target.boxRadio1 = Utils.findRequiredViewAsType(source, R.id.box_radio1, "field 'boxRadio1'", CheckBox.class);
    target.boxRadio2 = Utils.findRequiredViewAsType(source, R.id.box_radio2, "field 'boxRadio2'", CheckBox.class);
    target.boxRadio3 = Utils.findRequiredViewAsType(source, R.id.box_radio3, "field 'boxRadio3'", CheckBox.class);
    target.editTime = Utils.findRequiredViewAsType(source, R.id.edit_time, "field 'editTime'", EditText.class);
    target.btnHideName = Utils.findRequiredViewAsType(source, R.id.btn_hide_name, "field 'btnHideName'", ToggleButton.class);
    target.btnLimitClose = Utils.findRequiredViewAsType(source, R.id.btn_limit_close, "field 'btnLimitClose'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.editSsid = null;
    target.editPasswd = null;
    target.editVlan = null;
    target.boxRadio1 = null;
    target.boxRadio2 = null;
    target.boxRadio3 = null;
    target.editTime = null;
    target.btnHideName = null;
    target.btnLimitClose = null;
    target.btnDelete = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity after unbinding.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
    ((TextView)viewEditSsid).removeTextChangedListener(editSsidTextWatcher);
    editSsidTextWatcher = null;
    viewEditSsid = null;
    ((TextView)viewEtPwd).removeTextChangedListener(etPwdTextWatcher);
    etPwdTextWatcher = null;
    viewEtPwd = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;

    // Clearing the target last is what makes the check at the top of unbind fail on a second call.
    this.target = null;
  }
}
