/*
 * Binds the activity's title text, menu text and list view from an inflated layout into its
 * fields, and sends clicks on the menu text and back button to the activity's onClick. The
 * constructor does all the binding. unbind undoes it and may run only once.
 */
package com.renrorex.ims.activity.router.gateway.vlan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;

public class VlanConfigActivity_ViewBinding implements Unbinder {
    private VlanConfigActivity target;
    /**
     * The activity keeps no field for the back button, so backView is the only reference through
     * which unbind can remove that button's listener.
     */
    private View tvMenuView;
    private View backView;

    public VlanConfigActivity_ViewBinding(final VlanConfigActivity target, View source) {
        this.target = target;
        this.target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // The menu view is looked up once and then used twice: cast into tvMenu and given the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
        target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        tvMenuView = view;
        // The debouncing listener drops rapid repeated taps before it forwards the click to
        // onClick.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        }) ;
        target.vlanList = Utils.findRequiredViewAsType(source, R.id.vlan_list, "field 'vlanList'", SlideRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick( View v) {
                target.onClick(v);
            }
        }) ;
    }

    @Override
    public void unbind() {
        VlanConfigActivity target = this.target;
        // Nulling target first turns it into a bound flag, so a second unbind throws here instead
        // of touching the already cleared views.
        if (target == null) throw new IllegalStateException( "Bindings already cleared.");
        this.target = null;
        target.textTitle = null;
        target.tvMenu = null;
        target.vlanList = null;
        tvMenuView.setOnClickListener( null);
        tvMenuView = null;
        backView.setOnClickListener( null);
        backView = null;
    }
}
