/*
 * Connects FragmentAdsl's two input fields and attaches one TextWatcher to each. Both watchers
 * forward their onTextChanged text, cast to Editable, to the fragment's afterTextChanged; their
 * before and after callbacks do nothing. unbind removes those same watcher instances, nulls the
 * fragment's fields and clears target, so a second call throws.
 */
package com.renrorex.ims.activity.internet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class FragmentAdsl_ViewBinding<T extends FragmentAdsl>
        implements Unbinder {
    protected T target;

    /**
     * Each watched view and its watcher are stored as a pair so unbind can remove the exact
     * listener that was added.
     */
    private View accountView;

    private TextWatcher accountWatcher;

    private View passwdView;

    private TextWatcher passwdWatcher;

    public FragmentAdsl_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws with this description if et_phone_number is missing from source.
        view = Utils.findRequiredView(source, R.id.et_phone_number,
                "field 'editAccount' and method 'afterTextChanged'");
        target.editAccount =
                Utils.castView(view, R.id.et_phone_number, "field 'editAccount'",
                        ClearEditText.class);
        accountView = view;
        accountWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // onTextChanged receives a CharSequence. castParam casts it to Editable and throws
                // with both method names if it is not one. For an EditText the sequence is its
                // Editable buffer, so the cast holds.
                target.afterTextChanged(Utils.<Editable>castParam(p0, "onTextChanged",
                        0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            // Left empty, so each edit reaches the fragment once, through onTextChanged.
            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(accountWatcher);
        // The password field follows the same pattern as the account field, with a watcher of its
        // own.
        view = Utils.findRequiredView(source, R.id.et_pwd, "field 'editPasswd' and method 'afterTextChanged'");
        target.editPasswd = Utils.castView(view, R.id.et_pwd, "field 'editPasswd'", ClearEditText.class);
        passwdView = view;
        passwdWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(passwdWatcher);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null after a first unbind, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editAccount = null;
        target.editPasswd = null;

        ((TextView) accountView).removeTextChangedListener(accountWatcher);
        // The watcher has already been removed with the instance that was added; only the
        // references are dropped here.
        accountWatcher = null;
        accountView = null;

        ((TextView) passwdView).removeTextChangedListener(passwdWatcher);
        passwdWatcher = null;
        passwdView = null;

        // Clearing target last is what makes the guard at the top of unbind fail on any later
        // call.
        this.target = null;
    }
}
