/*
 * Wires MeshManualAddActivity to its layout. The constructor looks up each required view in
 * source, casts and stores the field views on the target, routes clicks on six views to
 * target.onClick, and routes text changes in both input fields to target.afterTextChanged. It
 * keeps each hooked view and watcher so that unbind can detach them, and unbind also clears the
 * target's view fields. unbind works once; a second call throws IllegalStateException.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class MeshManualAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  private MeshManualAddActivity target;

  /**
   * Each hooked view is kept only so unbind can remove its listener.
   */
  private View btnBackView;

  private View btnMenuView;

  private View editDeviceTypeView;

  private TextWatcher editDeviceTypeTextWatcher;

  private View editSerialView;

  private TextWatcher editSerialTextWatcher;

  private View btnConfirmView;

  private View supportLabelView;

  private View textCloudInfoView;

  private View shutdownCloudView;

  public MeshManualAddActivity_ViewBinding(final MeshManualAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // The debouncing listener drops a click that follows too soon after another, then forwards the
    // view to the shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'onClick'");
    target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", ImageButton.class);
    btnMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // textTitle has no listener, so no view reference is kept for it.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_device_type, "field 'editDeviceType' and method 'afterTextChanged'");
    target.editDeviceType = Utils.castView(view, R.id.edit_device_type, "field 'editDeviceType'", ClearEditText.class);
    editDeviceTypeView = view;
    // The binding uses the TEXT_CHANGED callback, so onTextChanged forwards to the activity;
    // castParam casts the CharSequence to Editable, and the other two callbacks do nothing.
    editDeviceTypeTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editDeviceTypeTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_serial, "field 'editSerial' and method 'afterTextChanged'");
    target.editSerial = Utils.castView(view, R.id.edit_serial, "field 'editSerial'", ClearEditText.class);
    editSerialView = view;
    editSerialTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(editSerialTextWatcher);
    // No binding listener here; the activity attaches its own checked-change listener in initData.
    target.boxCloudInfo = Utils.findRequiredViewAsType(source, R.id.box_cloud_info, "field 'boxCloudInfo'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Support_label and the two cloud-info labels are bound for clicks only, with no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.support_label, "method 'onClick'");
    supportLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_cloud_info, "method 'onClick'");
    textCloudInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shutdown_cloud, "method 'onClick'");
    shutdownCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeshManualAddActivity target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the target's view fields so the activity no longer points at the views.
    target.btnBack = null;
    target.btnMenu = null;
    target.textTitle = null;
    target.editDeviceType = null;
    target.editSerial = null;
    target.boxCloudInfo = null;
    target.btnConfirm = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnMenuView.setOnClickListener(null);
    btnMenuView = null;
    ((TextView) editDeviceTypeView).removeTextChangedListener(editDeviceTypeTextWatcher);
    // The watcher was detached from its field just above, so the reference can be released.
    editDeviceTypeTextWatcher = null;
    editDeviceTypeView = null;
    ((TextView) editSerialView).removeTextChangedListener(editSerialTextWatcher);
    editSerialTextWatcher = null;
    editSerialView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    supportLabelView.setOnClickListener(null);
    supportLabelView = null;
    textCloudInfoView.setOnClickListener(null);
    textCloudInfoView = null;
    shutdownCloudView.setOnClickListener(null);
    shutdownCloudView = null;
  }
}
