/*
 * Wires MeshAddChildActivity's title, serial-number field and confirm button. Field edits go to
 * afterTextChanged, and confirm and back clicks go to onClick. Views that have listeners are kept
 * in fields so unbind can detach them after clearing the activity's references. A second unbind
 * throws.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class MeshAddChildActivity_ViewBinding implements Unbinder {
    private MeshAddChildActivity target;

    private View viewDeviceSn;
    private TextWatcher deviceSnTextWatcher;
    private View viewConfirm;
    private View viewBack;

    public MeshAddChildActivity_ViewBinding(final MeshAddChildActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edit_device_sn, "field 'editDeviceSn' and method 'afterTextChanged'");
        target.editDeviceSn = Utils.castView(view, R.id.edit_device_sn, "field 'editDeviceSn'", ClearEditText.class);
        viewDeviceSn = view;
        deviceSnTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // castParam converts the CharSequence to the Editable that the activity method
                // declares. It fails with a message naming both methods if the value is not an
                // Editable.
                target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            // Left empty because the activity is bound to TEXT_CHANGED, not AFTER_TEXT_CHANGED.
            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(deviceSnTextWatcher);
        // The confirm button is both a bound field and a click target.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewConfirm = view;
        // The debouncing listener drops a second tap that arrives in quick succession, so one
        // press leads to one addNode call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MeshAddChildActivity target = this.target;
        // Guards against a repeat unbind; target is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.editDeviceSn = null;
        target.btnConfirm = null;

        ((TextView) this.viewDeviceSn).removeTextChangedListener(deviceSnTextWatcher);
        // The watcher is detached from the kept field view before its reference is dropped, so
        // later edits no longer reach the activity.
        deviceSnTextWatcher = null;
        this.viewDeviceSn = null;

        // Removing the click listeners stops the views' handlers from holding the activity.
        viewConfirm.setOnClickListener(null);
        this.viewConfirm = null;

        viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
