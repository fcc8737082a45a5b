/*
 * Binds PortListActivity's title, menu and list views from a source view, and sends debounced
 * clicks on the menu and back views to the activity's onClick. unbind may be called once: it
 * clears the activity's three view fields and both click listeners. A second call throws
 * IllegalStateException.
 */
package com.renrorex.ims.activity.router.switchconfig;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

public class PortListActivity_ViewBinding implements Unbinder {
    private PortListActivity target;

    private View tvMenuView;
    /**
     * These views with listeners are kept so unbind can detach them; the back view has no activity
     * field of its own.
     */
    private View backView;

    public PortListActivity_ViewBinding(final PortListActivity target, View source) {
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
        // The list is bound as a MoveChoiceRecyclerView, and initActivity relies on that type to
        // register its drag listener.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", MoveChoiceRecyclerView.class);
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
        PortListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.rv = null;

        tvMenuView.setOnClickListener(null);
        tvMenuView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
