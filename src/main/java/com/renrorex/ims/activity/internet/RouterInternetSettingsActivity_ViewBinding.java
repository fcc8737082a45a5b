/*
 * Wires RouterInternetSettingsActivity to its layout: four views are looked up by id into the
 * activity's fields, and the back and save views send clicks to the activity's onClick. unbind
 * undoes all of it and may run only once.
 */
package com.renrorex.ims.activity.internet;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class RouterInternetSettingsActivity_ViewBinding<T extends RouterInternetSettingsActivity>
        implements Unbinder {

    protected T target;
    private View backView;
    private View menuView;

    /**
     * Each lookup throws if the id is missing or has the wrong type, naming the field in the
     * message.
     */
    public RouterInternetSettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        backView = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(backView, R.id.btn_back, "field 'btnBack'", ImageButton.class);

        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        menuView = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(menuView, R.id.tv_menu, "field 'tvMenu'", TextView.class);

        menuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.radioTypeGroup = Utils.findRequiredViewAsType(source, R.id.radio_type_group, "field 'radioTypeGroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.btnBack = null;
        target.textTitle = null;
        target.tvMenu = null;
        target.radioTypeGroup = null;

        // Removing the listeners drops the views' references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        menuView.setOnClickListener(null);
        menuView = null;

        this.target = null;
    }
}
