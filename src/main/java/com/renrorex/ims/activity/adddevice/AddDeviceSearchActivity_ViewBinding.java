/*
 * Binds AddDeviceSearchActivity to its layout: the title, menu text, empty-result layout, radar
 * layout and radar view become fields, and taps on menu, back, connected and cancel all go to
 * onClick, which tells them apart by id. Only menu has both a field and a listener; back,
 * connected and cancel are kept only in private fields so unbind can detach them. unbind nulls the
 * five activity fields, removes four listeners and then refuses any further call.
 */
package com.renrorex.ims.activity.adddevice;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.RadarView;

public class AddDeviceSearchActivity_ViewBinding implements Unbinder {
    private AddDeviceSearchActivity target;

    private View viewTvMenu;
    private View viewBtnBack;
    private View viewBtnConnected;
    private View viewBtnCancel;

    public AddDeviceSearchActivity_ViewBinding(final AddDeviceSearchActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // One lookup serves the menu field and its click binding; a missing id or a view that is
        // not a TextView throws here.
        view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        viewTvMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two layouts and the radar view get fields only, with no listener.
        target.searchEmptyLayout = Utils.findRequiredViewAsType(source, R.id.search_empty_layout, "field 'searchEmptyLayout'", LinearLayoutCompat.class);
        target.radarLayout = Utils.findRequiredViewAsType(source, R.id.radar_Layout, "field 'radarLayout'", LinearLayoutCompat.class);
        target.radarView = Utils.findRequiredViewAsType(source, R.id.radar_view, "field 'radarView'", RadarView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound for clicks only; the activity has no field for this button.
        view = Utils.findRequiredView(source, R.id.btn_connected, "method 'onClick'");
        viewBtnConnected = view;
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
        AddDeviceSearchActivity target = this.target;
        // A repeated unbind throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.tvMenu = null;
        target.searchEmptyLayout = null;
        target.radarLayout = null;
        target.radarView = null;

        // Detaching every listener keeps the views from holding the activity through the anonymous
        // classes.
        viewTvMenu.setOnClickListener(null);
        viewTvMenu = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnConnected.setOnClickListener(null);
        viewBtnConnected = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
