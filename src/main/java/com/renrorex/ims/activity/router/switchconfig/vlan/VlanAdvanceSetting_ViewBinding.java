/*
 * Binds VlanAdvanceSetting's title, menu, list and refresh views by id. Taps on the menu and back
 * button go to its onClick through debouncing listeners, which ignore rapid repeat taps. Each
 * bound view must exist in the layout, or the lookup throws. unbind clears the fields and both
 * listeners.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VlanAdvanceSetting_ViewBinding implements Unbinder {
    private VlanAdvanceSetting target;

    private View viewIvBack;
    private View viewTvMenu;

    public VlanAdvanceSetting_ViewBinding(final VlanAdvanceSetting target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'textTitle'", TextView.class);
        // The menu is both a field and a click target, so the view is kept for clearing its
        // listener in unbind.
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        viewTvMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", SlideRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The back button is only a click target and has no field.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VlanAdvanceSetting target = this.target;
        // target is cleared just below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.rv = null;
        target.refreshLayout = null;

        viewTvMenu.setOnClickListener(null);
        viewTvMenu = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
