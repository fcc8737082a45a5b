/*
 * Binds MeshMoreConfigActivity to its layout: the title view is stored in tvTitle, and six
 * clickable views, the back button plus five configuration rows, each get a debouncing listener
 * that forwards to the activity's onClick. The views are kept in fields so unbind can detach their
 * listeners. unbind clears tvTitle, removes all six listeners and drops the target, and may run
 * only once.
 */
package com.renrorex.ims.activity.mesh;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MeshMoreConfigActivity_ViewBinding<T extends MeshMoreConfigActivity>
        implements Unbinder {

    protected T target;
    private View backView;
    private View networkConfigView;
    private View wirelessConfigView;
    private View authConfigView;
    private View optimizationConfigView;
    private View networkUpgradeView;

    /**
     * Each required lookup throws if its id is absent from source; the string argument names what
     * the view was needed for.
     */
    public MeshMoreConfigActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        backView = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        // Every listener forwards the clicked view itself, so onClick tells the rows apart by view
        // id.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The five row bindings below repeat the back button's pattern; only btn_back has a
        // matching case in onClick.
        networkConfigView = Utils.findRequiredView(source, R.id.rl_network_configuration, "method 'onClick'");
        networkConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        wirelessConfigView = Utils.findRequiredView(source, R.id.rl_wireless_configuration, "method 'onClick'");
        wirelessConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        authConfigView = Utils.findRequiredView(source, R.id.rl_auth_configuration, "method 'onClick'");
        authConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        optimizationConfigView = Utils.findRequiredView(source, R.id.rl_optimization_configuration, "method 'onClick'");
        optimizationConfigView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        networkUpgradeView = Utils.findRequiredView(source, R.id.rl_network_upgrade, "method 'onClick'");
        networkUpgradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind again throws, because target is set to null at the end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;

        // Removing each listener lets the views stop referencing the activity after unbind.
        backView.setOnClickListener(null);
        backView = null;
        networkConfigView.setOnClickListener(null);
        networkConfigView = null;
        wirelessConfigView.setOnClickListener(null);
        wirelessConfigView = null;
        authConfigView.setOnClickListener(null);
        authConfigView = null;
        optimizationConfigView.setOnClickListener(null);
        optimizationConfigView = null;
        networkUpgradeView.setOnClickListener(null);
        networkUpgradeView = null;

        this.target = null;
    }
}
