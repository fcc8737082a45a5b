/*
 * Wires InputPwdFragment's Next button and password field: Next clicks go to its onClick, and each
 * text change calls its afterTextChanged from the watcher's onTextChanged phase. Both views must
 * exist in the layout. unbind removes exactly the listeners attached here, nulls the fragment's
 * fields, and throws if run twice.
 */
package com.renrorex.ims.activity.account.register;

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

public class InputPwdFragment_ViewBinding<T extends InputPwdFragment> implements Unbinder {
    protected T target;

    private View btnNextView;
    private View etPwdView;
    private TextWatcher etPwdWatcher;

    public InputPwdFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // Debounced so a quick double tap reports the password to the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd' and method 'afterTextChanged'");
        target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", ClearEditText.class);
        etPwdView = view;
        etPwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each change rather than after it; castParam checks that the CharSequence
                // is an Editable and throws with a message naming both methods if not.
                target.afterTextChanged((Editable) Utils.castParam(s, "onTextChanged", 0,
                        "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Left empty because the fragment is notified from onTextChanged instead.
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(etPwdWatcher);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnNext = null;
        target.etPwd = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ((TextView) etPwdView).removeTextChangedListener(etPwdWatcher);
        etPwdWatcher = null;
        etPwdView = null;

        this.target = null;
    }
}
