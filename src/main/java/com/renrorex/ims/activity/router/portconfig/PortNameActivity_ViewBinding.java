/*
 * Binds PortNameActivity's title, menu and port-name views from a source view. Debounced clicks on
 * the menu and back views go to the activity's onClick, and text edits in the port-name field go
 * to its afterTextChanged. The constructor does all the wiring. unbind may then be called once: it
 * clears the activity's view fields and detaches every listener added here, so the views no longer
 * hold the activity.
 */
package com.renrorex.ims.activity.router.portconfig;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class PortNameActivity_ViewBinding implements Unbinder {
    private PortNameActivity target;

    private View tvMenuView;
    private TextWatcher etPortNameWatcher;
    private View etPortNameView;
    private View backView;

    public PortNameActivity_ViewBinding(final PortNameActivity target, View source) {
        this.target = target;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        tvMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_port_name, "field 'etPortName' and method 'afterTextChanged'");
        target.etPortName = Utils.castView(view, R.id.et_port_name, "field 'etPortName'", ClearEditText.class);
        etPortNameView = view;
        // Only afterTextChanged forwards to the activity. The watcher is kept in a field so unbind
        // can remove this same instance from the field's listeners.
        etPortNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(etPortNameWatcher);
        // The back view has no activity field; its reference is kept only so unbind can clear its
        // click listener.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PortNameActivity target = this.target;
        // Copying target into a local and nulling the field first makes a second unbind call throw
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.etPortName = null;

        tvMenuView.setOnClickListener(null);
        tvMenuView = null;
        ((TextView) etPortNameView).removeTextChangedListener(etPortNameWatcher);
        etPortNameWatcher = null;
        etPortNameView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
