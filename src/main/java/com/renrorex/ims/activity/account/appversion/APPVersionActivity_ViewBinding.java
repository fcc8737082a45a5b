/*
 * Binds APPVersionActivity's views and click handler. The constructor assigns eight view fields.
 * The menu, update and web-update views are each looked up once, cast for their field, and given a
 * debouncing listener that forwards to APPVersionActivity.onClick. The back view gets only a
 * listener. unbind reverses all of this and throws if the binding was already cleared.
 */
package com.renrorex.ims.activity.account.appversion;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class APPVersionActivity_ViewBinding implements Unbinder {

    private APPVersionActivity target;

    private View viewUpdate;
    private View viewUpdateWeb;
    private View viewBack;
    private View viewMenu;

    public APPVersionActivity_ViewBinding(final APPVersionActivity target, View source) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // One lookup serves both the field and the listener. findRequiredView reports the combined
        // description if the id is missing. castView then checks the type and fails with the
        // field's description if tv_menu is not a TextView.
        viewMenu = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(viewMenu, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        viewMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.textAppVersion = Utils.findRequiredViewAsType(source, R.id.text_app_version, "field 'textAppVersion'", TextView.class);
        target.textNew = Utils.findRequiredViewAsType(source, R.id.text_new, "field 'textNew'", TextView.class);
        target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", TextView.class);
        viewUpdate = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onClick'");
        target.btnUpdate = Utils.castView(viewUpdate, R.id.btn_update, "field 'btnUpdate'", Button.class);
        viewUpdate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.versionLayout = Utils.findRequiredViewAsType(source, R.id.version_layout, "field 'versionLayout'", LinearLayout.class);
        viewUpdateWeb = Utils.findRequiredView(source, R.id.btn_update_web, "field 'btnUpdateWeb' and method 'onClick'");
        target.btnUpdateWeb = Utils.castView(viewUpdateWeb, R.id.btn_update_web, "field 'btnUpdateWeb'", Button.class);
        viewUpdateWeb.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Back has no field on the activity, so it is looked up only to attach and later remove
        // its listener.
        viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying and nulling target first makes a second unbind throw at the check instead of
        // clearing fields again.
        APPVersionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.textAppVersion = null;
        target.textNew = null;
        target.textContent = null;
        target.btnUpdate = null;
        target.versionLayout = null;
        target.btnUpdateWeb = null;

        // Each listener is detached before its reference is dropped, so the views keep no
        // callbacks into the activity whose fields were just cleared.
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewUpdateWeb.setOnClickListener(null);
        viewUpdateWeb = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
