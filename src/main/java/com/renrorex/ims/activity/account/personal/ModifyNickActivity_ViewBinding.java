/*
 * Wires the nickname screen's views to ModifyNickActivity: after-change edits to the name field
 * call its afterTextChanged, clicks on the menu text and the back button both call its onClick,
 * and the title is only assigned. Every view is found by id and must exist, or binding throws.
 * Views and listeners are retained so unbind can remove the same instances and null the activity's
 * fields, and unbind throws if called a second time.
 */
package com.renrorex.ims.activity.account.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class ModifyNickActivity_ViewBinding<T extends ModifyNickActivity> implements Unbinder {
    /**
     * Null once unbind has run; that is the already-cleared check.
     */
    protected T target;

    private View etNikeView;
    /**
     * Kept so unbind removes the exact watcher instance, since removeTextChangedListener matches
     * by instance.
     */
    private TextWatcher etNikeWatcher;
    private View tvMenuView;
    private View btnBackView;

    public ModifyNickActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_nike, "field 'etNike' and method 'afterTextChanged'");
        target.etNike = Utils.castView(view, R.id.et_nike, "field 'etNike'", ClearEditText.class);
        etNikeView = view;
        etNikeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Forwards only the after-change phase, when ModifyNickActivity rereads the whole
                // field.
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(etNikeWatcher);
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        tvMenuView = view;
        // Debounced so a rapid repeat tap on Save does not reach onClick and start a second save
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        // The back button has a handler but no field, so only its view is kept.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etNike = null;
        target.tvMenu = null;
        target.tvTitle = null;

        ((TextView) etNikeView).removeTextChangedListener(etNikeWatcher);
        etNikeWatcher = null;
        etNikeView = null;
        tvMenuView.setOnClickListener(null);
        tvMenuView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;

        this.target = null;
    }
}
