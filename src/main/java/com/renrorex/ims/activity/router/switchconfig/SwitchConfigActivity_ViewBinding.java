/*
 * Attaches the views of SwitchConfigActivity's layout to its fields and routes clicks to its
 * onClick, then undoes both in unbind. The constructor looks up every view by id in source and
 * fails fast if one is absent or of the wrong type. Ten views get a click listener that passes the
 * clicked view to target.onClick, so that method must tell them apart by id. unbind clears the
 * fields and the listeners and can run only once; after it the activity's view fields read null.
 */
package com.renrorex.ims.activity.router.switchconfig;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds the fields of SwitchConfigActivity; every clickable view goes to its onClick.
 */
public class SwitchConfigActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it becomes null once unbind has run, which is how a second unbind
     * is caught.
     */
    private SwitchConfigActivity target;

    /**
     * Views that hold a listener, kept so unbind can remove it; three of them (back, port_set and
     * rename) have no field on the target.
     */
    private View tvBackView;
    private View btnLoopView;
    private View btnRouterView;
    private View tvChoosePortView;
    private View btnDhcpServiceView;
    private View btnDhcpRelayView;
    private View tvCreateVlanIdView;
    private View portSetView;
    private View btnRenameView;
    private View textProChoiceView;

    /**
     * Binding stops at the first missing or mistyped view by throwing; the fields assigned before
     * it stay set, and no listener after it is attached.
     */
    public SwitchConfigActivity_ViewBinding(final SwitchConfigActivity target, View source) {
        this.target = target;
        // view is reused for each clickable lookup, so each listener is set right after its own
        // lookup.
        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
        // text, if the id is not in source or the view is not of the given class.
        target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textDevNick = Utils.findRequiredViewAsType(source, R.id.text_dev_nick, "field 'textDevNick'", TextView.class);
        target.textDevMode = Utils.findRequiredViewAsType(source, R.id.text_dev_mode, "field 'textDevMode'", TextView.class);
        target.imageDevIcon = Utils.findRequiredViewAsType(source, R.id.image_dev_icon, "field 'imageDevIcon'", ImageView.class);
        target.textOnlineTime = Utils.findRequiredViewAsType(source, R.id.text_online_time, "field 'textOnlineTime'", TextView.class);
        // A clickable view with a field is looked up once as a plain View, cast for the field and
        // kept for unbind; that same view object gets the listener.
        view = Utils.findRequiredView(source, R.id.btn_loop, "field 'btnLoop' and method 'onClick'");
        target.btnLoop = Utils.castView(view, R.id.btn_loop, "field 'btnLoop'", ImageButton.class);
        btnLoopView = view;
        // The debouncing listener drops a click that comes before the main thread has re-enabled
        // clicks after the previous one. That state is shared by all such listeners, so two quick
        // taps on different views run only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvSwitchLoop is the view with id text_trust.
        target.tvSwitchLoop = Utils.findRequiredViewAsType(source, R.id.text_trust, "field 'tvSwitchLoop'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_choose_port, "field 'tvPortChoice' and method 'onClick'");
        target.tvPortChoice = Utils.castView(view, R.id.tv_choose_port, "field 'tvPortChoice'", TextView.class);
        tvChoosePortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_create_vlan_id, "field 'tvCreateVlanId' and method 'onClick'");
        target.tvCreateVlanId = Utils.castView(view, R.id.tv_create_vlan_id, "field 'tvCreateVlanId'", TextView.class);
        tvCreateVlanIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // refreshLayout must be a SmartRefreshLayout; any other view with this id fails the cast.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.circleRoute = Utils.findRequiredViewAsType(source, R.id.circle_route, "field 'circleRoute'", LinearLayout.class);
        target.routerProLayout = Utils.findRequiredViewAsType(source, R.id.router_pro_layout, "field 'routerProLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.text_pro_choice, "field 'textProChoice' and method 'onClick'");
        target.textProChoice = Utils.castView(view, R.id.text_pro_choice, "field 'textProChoice'", TextView.class);
        textProChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_router, "field 'btnRouter' and method 'onClick'");
        target.btnRouter = Utils.castView(view, R.id.btn_router, "field 'btnRouter'", ImageButton.class);
        btnRouterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSwitchRout = Utils.findRequiredViewAsType(source, R.id.text_switch_rout, "field 'tvSwitchRout'", TextView.class);
        target.tvSwitchRoutPort = Utils.findRequiredViewAsType(source, R.id.text_switch_rout_port, "field 'tvSwitchRoutPort'", TextView.class);
        // textRouterPro is the view with id text_switch_router_pro.
        target.textRouterPro = Utils.findRequiredViewAsType(source, R.id.text_switch_router_pro, "field 'textRouterPro'", TextView.class);
        target.tvSwitchVlanCreate = Utils.findRequiredViewAsType(source, R.id.text_switch_vlan_create, "field 'tvSwitchVlanCreate'", TextView.class);
        target.tvSwitchVlanSet = Utils.findRequiredViewAsType(source, R.id.text_switch_vlan_set, "field 'tvSwitchVlanSet'", TextView.class);
        target.imageStatus = Utils.findRequiredViewAsType(source, R.id.image_status, "field 'imageStatus'", ImageView.class);
        target.textDevStatus = Utils.findRequiredViewAsType(source, R.id.text_dev_status, "field 'textDevStatus'", TextView.class);
        // privateRouteLayout is the view with id circle_private_route.
        target.privateRouteLayout = Utils.findRequiredViewAsType(source, R.id.circle_private_route, "field 'privateRouteLayout'", LinearLayout.class);
        target.textPrivateRoute = Utils.findRequiredViewAsType(source, R.id.text_private_route, "field 'textPrivateRoute'", TextView.class);
        target.privatePortLayout = Utils.findRequiredViewAsType(source, R.id.circle_private_port, "field 'privatePortLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_dhcp_relay, "field 'btnDhcpRelay' and method 'onClick'");
        target.btnDhcpRelay = Utils.castView(view, R.id.btn_dhcp_relay, "field 'btnDhcpRelay'", ImageButton.class);
        btnDhcpRelayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDhcpRelay = Utils.findRequiredViewAsType(source, R.id.tv_dhcp_relay, "field 'tvDhcpRelay'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_dhcp_service, "field 'btnDhcpService' and method 'onClick'");
        target.btnDhcpService = Utils.castView(view, R.id.btn_dhcp_service, "field 'btnDhcpService'", ImageButton.class);
        btnDhcpServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDhcpService = Utils.findRequiredViewAsType(source, R.id.tv_dhcp_service, "field 'tvDhcpService'", TextView.class);
        // dhcpServiceLayout is the view with id dhcp_server_layout.
        target.dhcpServiceLayout = Utils.findRequiredViewAsType(source, R.id.dhcp_server_layout, "field 'dhcpServiceLayout'", LinearLayout.class);
        target.dhcpRelayLayout = Utils.findRequiredViewAsType(source, R.id.dhcp_relay_layout, "field 'dhcpRelayLayout'", LinearLayout.class);
        // The back, port_set and rename views are found only to attach a click listener; the
        // target keeps no reference to them.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
        tvBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.port_set, "method 'onClick'");
        portSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rename, "method 'onClick'");
        btnRenameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the field be cleared at once, while the local is used to
        // null the fields below.
        SwitchConfigActivity target = this.target;
        // A second call finds target already null and throws, so unbind must be called exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the target's fields drops its references to the views, so any use of them after
        // unbind sees null.
        target.tvMenu = null;
        target.textTitle = null;
        target.textDevNick = null;
        target.textDevMode = null;
        target.imageDevIcon = null;
        target.textOnlineTime = null;
        target.btnLoop = null;
        target.tvSwitchLoop = null;
        target.tvPortChoice = null;
        target.tvName = null;
        target.tvCreateVlanId = null;
        target.refreshLayout = null;
        target.circleRoute = null;
        target.routerProLayout = null;
        target.textProChoice = null;
        target.btnRouter = null;
        target.tvSwitchRout = null;
        target.tvSwitchRoutPort = null;
        target.textRouterPro = null;
        target.tvSwitchVlanCreate = null;
        target.tvSwitchVlanSet = null;
        target.imageStatus = null;
        target.textDevStatus = null;
        target.privateRouteLayout = null;
        target.textPrivateRoute = null;
        target.privatePortLayout = null;
        target.btnDhcpRelay = null;
        target.tvDhcpRelay = null;
        target.btnDhcpService = null;
        target.tvDhcpService = null;
        target.dhcpServiceLayout = null;
        target.dhcpRelayLayout = null;

        // Removing each listener drops the views' references to the listeners, which hold the
        // target.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        btnLoopView.setOnClickListener(null);
        btnLoopView = null;
        btnRouterView.setOnClickListener(null);
        btnRouterView = null;
        tvChoosePortView.setOnClickListener(null);
        tvChoosePortView = null;
        btnDhcpServiceView.setOnClickListener(null);
        btnDhcpServiceView = null;
        btnDhcpRelayView.setOnClickListener(null);
        btnDhcpRelayView = null;
        tvCreateVlanIdView.setOnClickListener(null);
        tvCreateVlanIdView = null;
        portSetView.setOnClickListener(null);
        portSetView = null;
        btnRenameView.setOnClickListener(null);
        btnRenameView = null;
        textProChoiceView.setOnClickListener(null);
        textProChoiceView = null;
    }
}
