/*
 * Binds AddDevTipsActivity's title view and routes clicks on the scan and back buttons to its
 * onClick through debouncing listeners. The two clickable views are kept here so unbind can remove
 * their listeners after nulling the activity's field. unbind throws if the bindings were already
 * cleared.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class AddDevTipsActivity_ViewBinding implements Unbinder {
    private AddDevTipsActivity target;

    private View viewScan;
    private View viewBack;

    public AddDevTipsActivity_ViewBinding(final AddDevTipsActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // btn_scan has no field in the activity, so its view is stored only here.
        view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
        this.viewScan = view;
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
        AddDevTipsActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        viewScan.setOnClickListener(null);
        this.viewScan = null;

        viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
