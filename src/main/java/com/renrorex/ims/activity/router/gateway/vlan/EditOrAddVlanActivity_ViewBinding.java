/*
 * Connects EditOrAddVlanActivity to its layout. The constructor looks up each view by id, stores
 * it in the activity's field and sends clicks on the menu, back and save buttons to the activity's
 * onClick. The three clickable views are kept so unbind can detach their listeners and null every
 * field. The constructor must run before the activity touches its views, and unbind may run only
 * once.
 */
package com.renrorex.ims.activity.router.gateway.vlan;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.LabelEditText;

public class EditOrAddVlanActivity_ViewBinding implements Unbinder {
    private EditOrAddVlanActivity target;

    private View view2131296449;

    private View view2131296521;

    private View view2131296559;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from the layout,
     * naming the field or method in the message.
     */
    public EditOrAddVlanActivity_ViewBinding(final EditOrAddVlanActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // btn_menu is both a bound field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'onClick'");
        target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", ImageButton.class);
        view2131296521 = view;
        // The debouncing listener drops a repeated click that arrives before the first one has
        // been handled, so a double tap cannot run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etVlanId = Utils.findRequiredViewAsType(source, R.id.edit_vlan_id, "field 'etVlanId'", LabelEditText.class);
        target.editIp = Utils.findRequiredViewAsType(source, R.id.edit_ip, "field 'editIp'", LabelEditText.class);
        target.editMask = Utils.findRequiredViewAsType(source, R.id.edit_mask, "field 'editMask'", LabelEditText.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'etName'", LabelEditText.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field 'etRemark'", LabelEditText.class);
        target.vlanList = Utils.findRequiredViewAsType(source, R.id.vlan_list, "field 'vlanList'", RecyclerView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view2131296449 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        view2131296559 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditOrAddVlanActivity target = this.target;
        // A second call throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.btnMenu = null;
        target.etVlanId = null;
        target.editIp = null;
        target.editMask = null;
        target.etName = null;
        target.etRemark = null;
        target.vlanList = null;
        target.llBottom = null;

        // Removing the listeners drops their reference to the activity.
        view2131296521.setOnClickListener(null);
        view2131296521 = null;
        view2131296449.setOnClickListener(null);
        view2131296449 = null;
        view2131296559.setOnClickListener(null);
        view2131296559 = null;
    }
}
