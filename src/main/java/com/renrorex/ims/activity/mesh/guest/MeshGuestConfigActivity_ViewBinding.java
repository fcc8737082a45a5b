/*
 * Binds the mesh guest-network settings views into MeshGuestConfigActivity and routes three kinds
 * of events to it. Clicks on the back and menu views go to onClick, check changes on two toggles
 * go to onCheckedChanged, and edits in six text fields all go to one afterTextChanged(Editable),
 * which receives only the text and not the view. Each listener and its view are stored in fields
 * so unbind can remove that exact instance after clearing the activity's fields.
 */
package com.renrorex.ims.activity.mesh.guest;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.PasswdEditText;

public class MeshGuestConfigActivity_ViewBinding implements Unbinder {
  private MeshGuestConfigActivity target;

  private View btnBackView;

  private View tvMenuView;

  private View editSsidView;

  /**
   * Watchers are stored because removeTextChangedListener needs the same object that was added.
   */
  private TextWatcher editSsidWatcher;

  private View editPasswdView;

  private TextWatcher editPasswdWatcher;

  /**
   * The two toggle views that forward check changes; unbind clears their listener slot.
   */
  private View btnGuestWirelessNameSameView;

  private View btnStatusView;

  private View edit5G1SsidView;

  private TextWatcher edit5G1SsidWatcher;

  private View edit5G1PasswdView;

  private TextWatcher edit5G1PasswdWatcher;

  private View edit5G2SsidView;

  private TextWatcher edit5G2SsidWatcher;

  private View edit5G2PWDView;

  private TextWatcher edit5G2PWDWatcher;

  public MeshGuestConfigActivity_ViewBinding(final MeshGuestConfigActivity target, View source) {
    this.target = target;

    View view;
    // The back view is both stored in an activity field and routed to onClick.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Title and other fields bound with findRequiredViewAsType get no listener and are only
    // assigned.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.text_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_ssid, "field 'editSsid' and method 'afterTextChanged'");
    target.editSsid = Utils.castView(view, R.id.edit_ssid, "field 'editSsid'", ClearEditText.class);
    editSsidView = view;
    // The watcher forwards from onTextChanged, so the activity is told on each change. castParam
    // turns the CharSequence into an Editable and, if the cast fails, names both methods and
    // argument 0 in the error.
    editSsidWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(editSsidWatcher);
    // The password field follows the same pattern and reports to the same afterTextChanged as the
    // SSID field.
    view = Utils.findRequiredView(source, R.id.edit_passwd, "field 'editPasswd' and method 'afterTextChanged'");
    target.editPasswd = Utils.castView(view, R.id.edit_passwd, "field 'editPasswd'", PasswdEditText.class);
    editPasswdView = view;
    editPasswdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(editPasswdWatcher);
    // The client-isolation toggle is assigned only, so its changes produce no callback from this
    // binding.
    target.btnClientIsolation = Utils.findRequiredViewAsType(source, R.id.btn_client_isolation, "field 'btnClientIsolation'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btn_guest_wireless_name_same, "field 'btnGuestWirelessNameSame' and method 'onCheckedChanged'");
    target.btnGuestWirelessNameSame = Utils.castView(view, R.id.btn_guest_wireless_name_same, "field 'btnGuestWirelessNameSame'", ToggleButton.class);
    btnGuestWirelessNameSameView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    // The status toggle shares the onCheckedChanged route with the previous toggle.
    view = Utils.findRequiredView(source, R.id.btn_status, "field 'btnStatus' and method 'onCheckedChanged'");
    target.btnStatus = Utils.castView(view, R.id.btn_status, "field 'btnStatus'", ToggleButton.class);
    btnStatusView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    // Labels beside the edit fields are plain assigned fields with no listener.
    target.textSsid5G1 = Utils.findRequiredViewAsType(source, R.id.text_ssid_5G1, "field 'textSsid5G1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_5G1_ssid, "field 'edit5G1Ssid' and method 'afterTextChanged'");
    target.edit5G1Ssid = Utils.castView(view, R.id.edit_5G1_ssid, "field 'edit5G1Ssid'", ClearEditText.class);
    edit5G1SsidView = view;
    // This is a separate watcher instance for edit5G1Ssid; it feeds the same afterTextChanged as
    // the others.
    edit5G1SsidWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(edit5G1SsidWatcher);
    target.textPwd5G1 = Utils.findRequiredViewAsType(source, R.id.text_pwd_5G1, "field 'textPwd5G1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_5G1_Passwd, "field 'edit5G1Passwd' and method 'afterTextChanged'");
    target.edit5G1Passwd = Utils.castView(view, R.id.edit_5G1_Passwd, "field 'edit5G1Passwd'", PasswdEditText.class);
    edit5G1PasswdView = view;
    // This watcher for edit5G1Passwd is also stored so it can be removed later.
    edit5G1PasswdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(edit5G1PasswdWatcher);
    target.textSsid5G2 = Utils.findRequiredViewAsType(source, R.id.text_ssid_5G2, "field 'textSsid5G2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_5G2_ssid, "field 'edit5G2Ssid' and method 'afterTextChanged'");
    target.edit5G2Ssid = Utils.castView(view, R.id.edit_5G2_ssid, "field 'edit5G2Ssid'", ClearEditText.class);
    edit5G2SsidView = view;
    // This watcher for edit5G2Ssid follows the same forwarding pattern.
    edit5G2SsidWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(edit5G2SsidWatcher);
    target.textPwd5G2 = Utils.findRequiredViewAsType(source, R.id.text_pwd_5G2, "field 'textPwd5G2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_5G2_PWD, "field 'edit5G2PWD' and method 'afterTextChanged'");
    target.edit5G2PWD = Utils.castView(view, R.id.edit_5G2_PWD, "field 'edit5G2PWD'", PasswdEditText.class);
    edit5G2PWDView = view;
    // This is the last of the six watchers; it forwards edit5G2PWD changes.
    edit5G2PWDWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(edit5G2PWDWatcher);
    // Layout containers are bound as fields only, so unbind just nulls them.
    target.layoutPwd5G1 = Utils.findRequiredViewAsType(source, R.id.layout_pwd_5G1, "field 'layoutPwd5G1'", LinearLayout.class);
    target.layoutSSID5G1 = Utils.findRequiredViewAsType(source, R.id.layout_ssid_5G1, "field 'layoutSSID5G1'", LinearLayout.class);
    target.layoutPwd5G2 = Utils.findRequiredViewAsType(source, R.id.layout_pwd_5G2, "field 'layoutPwd5G2'", LinearLayout.class);
    target.layoutSSID5G2 = Utils.findRequiredViewAsType(source, R.id.layout_ssid_5G2, "field 'layoutSSID5G2'", LinearLayout.class);
    target.layoutNetworkConfig = Utils.findRequiredViewAsType(source, R.id.layout_network_config, "field 'layoutNetworkConfig'", LinearLayout.class);
    target.layoutNetStatus = Utils.findRequiredViewAsType(source, R.id.layout_net_status, "field 'layoutNetStatus'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MeshGuestConfigActivity target = this.target;
    // After the first unbind target is null, so a second call throws here before touching any view
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the views stay reachable through this binding's
    // private fields for listener removal below.
    target.btnBack = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.editSsid = null;
    target.editPasswd = null;
    target.btnClientIsolation = null;
    target.btnGuestWirelessNameSame = null;
    target.btnStatus = null;
    target.textSsid5G1 = null;
    target.edit5G1Ssid = null;
    target.textPwd5G1 = null;
    target.edit5G1Passwd = null;
    target.textSsid5G2 = null;
    target.edit5G2Ssid = null;
    target.textPwd5G2 = null;
    target.edit5G2PWD = null;
    target.layoutPwd5G1 = null;
    target.layoutSSID5G1 = null;
    target.layoutPwd5G2 = null;
    target.layoutSSID5G2 = null;
    target.layoutNetworkConfig = null;
    target.layoutNetStatus = null;

    // Removal goes through the private view fields because the activity's fields were nulled
    // above.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    ((TextView) editSsidView).removeTextChangedListener(editSsidWatcher);
    editSsidWatcher = null;
    editSsidView = null;
    ((TextView) editPasswdView).removeTextChangedListener(editPasswdWatcher);
    editPasswdWatcher = null;
    editPasswdView = null;
    ((CompoundButton) btnGuestWirelessNameSameView).setOnCheckedChangeListener(null);
    btnGuestWirelessNameSameView = null;
    ((CompoundButton) btnStatusView).setOnCheckedChangeListener(null);
    btnStatusView = null;
    ((TextView) edit5G1SsidView).removeTextChangedListener(edit5G1SsidWatcher);
    edit5G1SsidWatcher = null;
    edit5G1SsidView = null;
    ((TextView) edit5G1PasswdView).removeTextChangedListener(edit5G1PasswdWatcher);
    edit5G1PasswdWatcher = null;
    edit5G1PasswdView = null;
    ((TextView) edit5G2SsidView).removeTextChangedListener(edit5G2SsidWatcher);
    edit5G2SsidWatcher = null;
    edit5G2SsidView = null;
    ((TextView) edit5G2PWDView).removeTextChangedListener(edit5G2PWDWatcher);
    edit5G2PWDWatcher = null;
    edit5G2PWDView = null;
  }
}
