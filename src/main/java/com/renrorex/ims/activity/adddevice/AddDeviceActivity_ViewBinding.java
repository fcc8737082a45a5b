/*
 * Wires AddDeviceActivity to its layout: it assigns nine view fields by id and sends clicks from
 * five views (menu, select-all, confirm, back and cancel) to the single onClick method, which has
 * to tell them apart by view id. Each clickable view is kept in its own private field, because
 * back and cancel have no activity field and unbind needs every one of them to detach its
 * listener. unbind clears the activity's fields first, then the listeners, and leaves this binding
 * unusable. All views are found under source, so that view must already hold the inflated layout.
 */
package com.renrorex.ims.activity.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    private AddDeviceActivity target;

    private View viewTvMenu;
    private View viewBtnAllChecked;
    private View viewBtnConfirm;
    private View viewBtnBack;
    private View viewBtnCancel;

    public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is absent or the view has another type, so a
        // layout change fails at bind time rather than later as a null field.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // The menu view is both a field and a click source, so one lookup is cast for the field
        // and also kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        viewTvMenu = view;
        // Debounced listener: a second tap that lands before the debounce resets is dropped, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imageSelect = Utils.findRequiredViewAsType(source, R.id.image_select, "field 'imageSelect'", AppCompatImageView.class);
        target.textFind = Utils.findRequiredViewAsType(source, R.id.text_find, "field 'textFind'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_all_checked, "field 'btnAllChecked' and method 'onClick'");
        target.btnAllChecked = Utils.castView(view, R.id.btn_all_checked, "field 'btnAllChecked'", TextView.class);
        viewBtnAllChecked = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // deviceList and boxCloudInfo get fields only; this binding adds no listener to them.
        target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", MoveChoiceRecyclerView.class);
        target.boxCloudInfo = Utils.findRequiredViewAsType(source, R.id.box_cloud_info, "field 'boxCloudInfo'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTextCloudInfo = Utils.findRequiredViewAsType(source, R.id.text_cloud_info, "field 'mTextCloudInfo'", TextView.class);
        // Back and cancel are bound for clicks only, so the activity has no field for them and the
        // saved view is the only handle unbind has.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddDeviceActivity target = this.target;
        // A repeated unbind throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.imageSelect = null;
        target.textFind = null;
        target.btnAllChecked = null;
        target.deviceList = null;
        target.boxCloudInfo = null;
        target.btnConfirm = null;
        target.mTextCloudInfo = null;

        // Dropping each listener lets the views release the anonymous classes that hold the
        // activity.
        viewTvMenu.setOnClickListener(null);
        viewTvMenu = null;
        viewBtnAllChecked.setOnClickListener(null);
        viewBtnAllChecked = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
