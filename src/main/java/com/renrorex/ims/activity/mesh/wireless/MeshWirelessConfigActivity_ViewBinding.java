/*
 * Wires MeshWirelessConfigActivity to its layout. The constructor looks up each required view in
 * source by id, casts it and stores it in the target's field. Four clickable views send their
 * clicks to target.onClick. The VLAN toggle sends its checked changes to target.onCheckedChanged.
 * One shared TextWatcher passes edits in the SSID, password and access-count fields to
 * target.afterTextChanged. unbind undoes all of this in reverse and clears target, so it may be
 * called only once per binding.
 */
package com.renrorex.ims.activity.mesh.wireless;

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

/**
 * Binds the views of MeshWirelessConfigActivity that its @BindView fields and @OnClick handler name.
 */
public class MeshWirelessConfigActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind throws.
   */
  private MeshWirelessConfigActivity target;

  /**
   * The clickable views are kept here as well as in the target, so unbind can detach their
   * listeners after the target's fields are cleared.
   */
  private View btnBackView;

  private View tvMenuView;

  private View tvAssociatedRFView;

  private View layoutDevListView;

  /**
   * A single watcher instance serves all three edits, so removeTextChangedListener in unbind must
   * be given this same object.
   */
  private final TextWatcher textWatcher;

  public MeshWirelessConfigActivity_ViewBinding(final MeshWirelessConfigActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the message names both the
    // field and the click method.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step and throws when the view has
    // another type.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editSsid = Utils.findRequiredViewAsType(source, R.id.edit_ssid, "field 'editSsid'", ClearEditText.class);
    target.editPasswd = Utils.findRequiredViewAsType(source, R.id.edit_passwd, "field 'editPasswd'", PasswdEditText.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.tv_associated_r_f, "field 'tvAssociatedRF' and method 'onClick'");
    target.tvAssociatedRF = Utils.castView(view, R.id.tv_associated_r_f, "field 'tvAssociatedRF'", TextView.class);
    tvAssociatedRFView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editVlan = Utils.findRequiredViewAsType(source, R.id.edit_vlan, "field 'editVlan'", ClearEditText.class);
    target.etAccessNum = Utils.findRequiredViewAsType(source, R.id.et_access_num, "field 'etAccessNum'", ClearEditText.class);
    target.btnHideName = Utils.findRequiredViewAsType(source, R.id.btn_hide_name, "field 'btnHideName'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.layout_devList, "field 'layoutDevList' and method 'onClick'");
    target.layoutDevList = Utils.castView(view, R.id.layout_devList, "field 'layoutDevList'", LinearLayout.class);
    layoutDevListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvChoiceDevOfList = Utils.findRequiredViewAsType(source, R.id.tv_choiceDev_ofList, "field 'tvChoiceDevOfList'", TextView.class);
    target.btnVlan = Utils.findRequiredViewAsType(source, R.id.btn_vlan, "field 'btnVlan'", ToggleButton.class);
    target.layoutVlanId = Utils.findRequiredViewAsType(source, R.id.layout_vlan_id, "field 'layoutVlanId'", LinearLayout.class);
    target.btnCustom = Utils.findRequiredViewAsType(source, R.id.btn_custom, "field 'btnCustom'", ToggleButton.class);
    target.guestLayout = Utils.findRequiredViewAsType(source, R.id.guest_layout, "field 'guestLayout'", LinearLayout.class);
    target.textGuestTip = Utils.findRequiredViewAsType(source, R.id.text_guest_tip, "field 'textGuestTip'", TextView.class);
    target.vlanControlLayout = Utils.findRequiredViewAsType(source, R.id.vlan_control_layout, "field 'vlanControlLayout'", LinearLayout.class);
    // Checked changes of the VLAN switch and text changes of the three edits go to the target's
    // handlers named by @OnCheckedChanged and @OnTextChanged.
    target.btnVlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    // Only onTextChanged forwards anything; the other two callbacks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The text is cast to Editable for the target's handler. The handler is not told which of
        // the three edits changed.
        target.afterTextChanged(Utils.castParam(text, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    target.editSsid.addTextChangedListener(textWatcher);
    target.editPasswd.addTextChangedListener(textWatcher);
    target.etAccessNum.addTextChangedListener(textWatcher);
  }

  @Override
  public void unbind() {
    // The target is cleared before its views are touched, so a re-entrant or repeated unbind fails
    // at the check above.
    MeshWirelessConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed while the target's fields still point at the views; after the fields
    // are set to null they could not be reached.
    target.btnVlan.setOnCheckedChangeListener(null);
    target.editSsid.removeTextChangedListener(textWatcher);
    target.editPasswd.removeTextChangedListener(textWatcher);
    target.etAccessNum.removeTextChangedListener(textWatcher);

    target.btnBack = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.editSsid = null;
    target.editPasswd = null;
    target.btnStatus = null;
    target.tvAssociatedRF = null;
    target.editVlan = null;
    target.etAccessNum = null;
    target.btnHideName = null;
    target.layoutDevList = null;
    target.tvChoiceDevOfList = null;
    target.btnVlan = null;
    target.layoutVlanId = null;
    target.btnCustom = null;
    target.guestLayout = null;
    target.textGuestTip = null;
    target.vlanControlLayout = null;

    // The target's fields are null by now, so the click listeners are removed through the views
    // kept in this object.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    tvMenuView.setOnClickListener(null);
    tvMenuView = null;

    tvAssociatedRFView.setOnClickListener(null);
    tvAssociatedRFView = null;

    layoutDevListView.setOnClickListener(null);
    layoutDevListView = null;
  }
}
