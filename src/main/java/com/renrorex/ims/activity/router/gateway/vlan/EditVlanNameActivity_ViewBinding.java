/*
 * Connects EditVlanNameActivity to its layout. It looks up the title, menu and name views, sends
 * clicks on the menu and back buttons to onClick, and forwards every text change of the name field
 * to afterTextChanged. unbind detaches both click listeners, removes the text watcher, nulls the
 * fields, and may be called only once.
 */
package com.renrorex.ims.activity.router.gateway.vlan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class EditVlanNameActivity_ViewBinding implements Unbinder {

    private EditVlanNameActivity target;

    private View view2131296449;

    private View view2131299827;

    private View view2131297052;

    /**
     * Kept so unbind can remove exactly this watcher from the name field.
     */
    private TextWatcher textWatcher;

    public EditVlanNameActivity_ViewBinding(final EditVlanNameActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        view2131299827 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'afterTextChanged'");
        target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", ClearEditText.class);
        view2131297052 = view;
        // beforeTextChanged and afterTextChanged do nothing; only onTextChanged is routed to the
        // activity.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // The activity's handler runs on every onTextChanged. The CharSequence is cast to
            // Editable through castParam, whose error names the method and parameter position if
            // the cast fails.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                target.afterTextChanged(Utils.castParam(arg0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view2131296449 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditVlanNameActivity target = this.target;
        // A second call throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.etName = null;

        view2131299827.setOnClickListener(null);
        view2131299827 = null;
        ((TextView) view2131297052).removeTextChangedListener(textWatcher);
        textWatcher = null;
        view2131297052 = null;
        view2131296449.setOnClickListener(null);
        view2131296449 = null;
    }
}
