/*
 * Wires the email-change screen's views to its activity: each required view is looked up by id,
 * stored in the activity's fields and given a listener that calls back into the activity. Both
 * text fields feed one afterTextChanged and all three buttons feed one onClick, so the activity
 * must tell the sources apart itself. Views and listeners are kept here so unbind can detach
 * exactly what was attached, and unbind may run only once.
 */
package com.renrorex.ims.activity.account.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class ModifyEmilyActivity_ViewBinding<T extends ModifyEmilyActivity> implements Unbinder {
    protected T target;

    /**
     * Each view is held with its watcher because removeTextChangedListener needs the same instance
     * that was added.
     */
    private View etEmailView;
    private TextWatcher etEmailWatcher;
    private View etVerCodeView;
    private TextWatcher etVerCodeWatcher;
    private View tvMenuView;
    private View btnGetView;
    private View btnBackView;

    public ModifyEmilyActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method given here, if the layout lacks the
        // id, so a missing view fails at binding time.
        view = Utils.findRequiredView(source, R.id.et_email, "field 'etEmail' and method 'afterTextChanged'");
        target.etEmail = Utils.castView(view, R.id.et_email, "field 'etEmail'", ClearEditText.class);
        etEmailView = view;
        etEmailWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the after-change phase reaches the activity; the other two callbacks do
                // nothing.
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(etEmailWatcher);
        view = Utils.findRequiredView(source, R.id.et_ver_code, "field 'etVerCode' and method 'afterTextChanged'");
        target.etVerCode = Utils.castView(view, R.id.et_ver_code, "field 'etVerCode'", EditText.class);
        etVerCodeView = view;
        etVerCodeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(etVerCodeWatcher);
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        tvMenuView = view;
        // The debouncing listener ignores a second click that comes before its posted re-enable
        // runs, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title gets a field but no listener, so unbind only nulls it.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_get, "field 'btnGet' and method 'onClick'");
        target.btnGet = Utils.castView(view, R.id.btn_get, "field 'btnGet'", Button.class);
        btnGetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back button gets a click handler but no activity field, so only its view is kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBackView = view;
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
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etEmail = null;
        target.etVerCode = null;
        target.tvMenu = null;
        target.tvTitle = null;
        target.btnGet = null;

        ((TextView) etEmailView).removeTextChangedListener(etEmailWatcher);
        etEmailWatcher = null;
        etEmailView = null;
        ((TextView) etVerCodeView).removeTextChangedListener(etVerCodeWatcher);
        etVerCodeWatcher = null;
        etVerCodeView = null;
        // Detaching the listeners drops the views' references to the anonymous callbacks, which
        // capture the activity.
        tvMenuView.setOnClickListener(null);
        tvMenuView = null;
        btnGetView.setOnClickListener(null);
        btnGetView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;

        this.target = null;
    }
}
