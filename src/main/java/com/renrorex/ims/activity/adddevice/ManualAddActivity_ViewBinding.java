/*
 * Binds ManualAddActivity to its layout: back, menu, confirm and cancel send clicks to onClick,
 * and the device-type and serial inputs report each text change to the activity's
 * afterTextChanged. Back, menu and confirm are both fields and click sources, while cancel is held
 * only for unbind. Each text watcher is stored next to its view, because removeTextChangedListener
 * needs the same instance that was added. unbind clears seven activity fields, then detaches four
 * click listeners and two watchers, and throws if it is called again.
 */
package com.renrorex.ims.activity.adddevice;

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

public class ManualAddActivity_ViewBinding implements Unbinder {
    private ManualAddActivity target;

    private View viewBtnBack;
    private View viewBtnMenu;
    private View viewEditDeviceType;
    /**
     * Paired with viewEditDeviceType; unbind clears both together.
     */
    private TextWatcher editDeviceTypeWatcher;
    private View viewEditSerial;
    private TextWatcher editSerialWatcher;
    private View viewBtnConfirm;
    private View viewBtnCancel;

    public ManualAddActivity_ViewBinding(final ManualAddActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'onClick'");
        target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", ImageButton.class);
        viewBtnMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edit_device_type, "field 'editDeviceType' and method 'afterTextChanged'");
        target.editDeviceType = Utils.castView(view, R.id.edit_device_type, "field 'editDeviceType'", ClearEditText.class);
        viewEditDeviceType = view;
        // The activity's afterTextChanged is called from onTextChanged, so it runs on each change
        // with the updated text; the other two callbacks do nothing.
        editDeviceTypeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // castParam hands the CharSequence on as an Editable and throws if it is not one.
                target.afterTextChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(editDeviceTypeWatcher);
        view = Utils.findRequiredView(source, R.id.edit_serial, "field 'editSerial' and method 'afterTextChanged'");
        target.editSerial = Utils.castView(view, R.id.edit_serial, "field 'editSerial'", ClearEditText.class);
        viewEditSerial = view;
        // Same pattern as the device-type input, so edits to either field reach one shared handler
        // in the activity, which cannot tell from the call which field changed.
        editSerialWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.afterTextChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(editSerialWatcher);
        // Field only; checking the box triggers nothing through this binding.
        target.boxCloudInfo = Utils.findRequiredViewAsType(source, R.id.box_cloud_info, "field 'boxCloudInfo'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cancel is bound for clicks only, with no activity field.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ManualAddActivity target = this.target;
        // A second unbind throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are cleared before the listeners are detached; the private view fields
        // stay valid until their own steps below.
        target.btnBack = null;
        target.btnMenu = null;
        target.textTitle = null;
        target.editDeviceType = null;
        target.editSerial = null;
        target.boxCloudInfo = null;
        target.btnConfirm = null;

        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnMenu.setOnClickListener(null);
        viewBtnMenu = null;
        ((TextView) viewEditDeviceType).removeTextChangedListener(editDeviceTypeWatcher);
        editDeviceTypeWatcher = null;
        viewEditDeviceType = null;
        ((TextView) viewEditSerial).removeTextChangedListener(editSerialWatcher);
        editSerialWatcher = null;
        viewEditSerial = null;
        // Dropping the click listeners frees the anonymous classes that still reference the
        // activity.
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
