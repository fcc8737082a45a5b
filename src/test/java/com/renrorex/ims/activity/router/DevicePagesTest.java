package com.renrorex.ims.activity.router;

import static com.renrorex.ims.activity.router.RouterProjectTest.open;
import static com.renrorex.ims.activity.router.RouterProjectTest.shows;
import static com.renrorex.ims.activity.router.RouterProjectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppPreferences;
import app.db.RealmManager;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.onlineuserlist.OnlineDevListAdapter;
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity;
import com.renrorex.ims.activity.router.log.LogCenterActivity;
import com.renrorex.ims.activity.router.loopprevention.edittrustport.EditTrustPortActivity;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.CommonLabelSelectionView;
import com.renrorex.ims.widget.DateWheelView;
import com.renrorex.ims.widget.LabelEditText;
import java.util.Arrays;
import java.util.Collections;
import config.AppConstants;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.CloudServer;
import standin.RouterDevice;

/** The device pages of Harbour Hotel, opened from its device list, against the stand-in cloud and router. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {
    CloudServer cloud;
    RouterDevice router;

    @Before
    public void openProject() throws Exception {
        AppPreferences.setAccessToken("standin-token-1");
        cloud = CloudServer.start();
        AppConstants.setCloudUrl(cloud.url());
        router = RouterDevice.start("RC1001", Host.ROUTER_MAC, "RX3000", "router");
        cloud.attach("RC1001", router);
        Host.joinWifi();
        AppPreferences.setCurManageProjectId(1);
        NetworkHelper.getInstance().setManageMode(1).setProjectId(1);
        ProjectBean project = new Gson().fromJson("{\"id\":1,\"project_name\":\"Harbour Hotel\",\"type\":\"hotel\"}", ProjectBean.class);
        RealmManager.getInstance().deleteProjectsWithDevicesAsync(Collections.singletonList(project));
    }

    @After
    public void close() {
        router.stop();
        cloud.stop();
    }

    boolean received(String start) {
        synchronized (cloud.received) { // the stand-in adds to it from its own threads
            return cloud.received.stream().anyMatch(r -> r.startsWith(start));
        }
    }

    long count(String start) {
        synchronized (cloud.received) {
            return cloud.received.stream().filter(r -> r.startsWith(start)).count();
        }
    }

    static TextView find(View v, String text) {
        return find(v, text, View.NO_ID);
    }

    /** The first view with this text (and, unless NO_ID, a sibling with this id). */
    static TextView find(View v, String text, int sibling) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && (sibling == View.NO_ID || ((View) v.getParent()).findViewById(sibling) != null)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, sibling);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen that a click on this view starts, built from the started intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, View click) {
        click.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The project screen the last detail page was opened from: Back brings it on screen again. */
    static ActivityController<RouterMainActivity> project;

    /** The detail page of the device with this name on the list's tab, as a tap on its row opens it. */
    static <T extends Activity> T detail(int tab, String name) throws InterruptedException {
        project = Robolectric.buildActivity(RouterMainActivity.class, new Intent().putExtra("project_name", "Harbour Hotel")).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RouterMainActivity main = project.get();
        main.findViewById(R.id.tv_devices).performClick();
        main.findViewById(tab).performClick();
        View list = main.findViewById(R.id.view_pager);
        // a row of the tab, not the same name in another row's linked devices
        assertTrue(Host.runUntil(() -> find(list, name, R.id.btnCheck) != null));
        return next(main, ((View) find(list, name, R.id.btnCheck).getParent()).findViewById(R.id.btnCheck));
    }

    static void input(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.met)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** 69: an AP refuses an empty name; its new name, LED and remote link are read back; it is restarted and removed. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the launcher's phone: a finger taps what its screen shows
    public void apIsRenamedAndItsLedAndRemoteLinkSwitched() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> "LED on".equals(text(ap, R.id.tv_light)) && "12% / 43%".equals(text(ap, R.id.tv_cpu_mem))));
        ap.findViewById(R.id.iv_edit).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        input(name, "");
        assertEquals(ap.getString(R.string.name_empty_tip), ShadowToast.getTextOfLatestToast());
        input(name, "Lobby AP");
        assertTrue(Host.runUntil(() -> received("api/device/set-name")));
        ap.findViewById(R.id.tv_light).performClick();
        ap.findViewById(R.id.tv_eweb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_switch).performClick();
        assertTrue(Host.runUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "https://eweb.standin.local/SNC83A35102101")));
        ApDetailActivity again = detail(R.id.tab3, "Lobby AP");
        assertTrue(Host.runUntil(() -> "LED off".equals(text(again, R.id.tv_light))));
        View page = again.getWindow().getDecorView();
        again.findViewById(R.id.tv_restart).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> received("api/mesh/reboot-node") && page.findViewById(R.id.btn_confirm) == null));
        assertTrue(Host.tap(again.findViewById(R.id.tv_remove)));
        assertTrue(Host.tap(page.findViewById(R.id.btn_confirm)));
        assertTrue(Host.runUntil(() -> received("api/mesh/remove-node") && again.isFinishing()));
        project.pause().resume();
        assertTrue(Host.runUntil(() -> find(project.get().findViewById(R.id.view_pager), "Lobby AP", R.id.btnCheck) == null));
    }

    /** 70: the AP's own networks are listed beside the cloud's; an edited SSID is read back. */
    @Test
    public void apNetworkIsEditedAndReadBack() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> "3".equals(text(ap, R.id.tv_wifi_count))));
        Activity wifi = next(ap, ap.findViewById(R.id.ll_wifi));
        // the lists are looked up once loaded: until then a skeleton list holds their place and id
        assertTrue(Host.runUntil(() -> shows(wifi.findViewById(R.id.rv_dev_list), "RX-2101")
                && shows(wifi.findViewById(R.id.rv_whole_list), "Harbour-Staff")));
        Activity edit = next(wifi, (View) find(wifi.findViewById(R.id.rv_dev_list), "RX-2101").getParent());
        CommonLabelSelectionView ssid = edit.findViewById(R.id.ssid_input_view);
        ssid.getEtInput().setText("");
        edit.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(ssid.hasError());
        ssid.getEtInput().setText("Floor1-Guests");
        edit.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/dev-update")));
        Activity reread = next(ap, ap.findViewById(R.id.ll_wifi));
        assertTrue(Host.runUntil(() -> shows(reread.findViewById(R.id.rv_dev_list), "Floor1-Guests")));
        RecyclerView ssids = reread.findViewById(R.id.rv_dev_list);
        // a long press shows the row's Delete; a tap on it, then on the dialog's confirm, deletes the SSID
        ((View) find(ssids, "Floor1-Guests").getParent()).performLongClick();
        java.util.function.Supplier<View> delete = () -> ssids.findContainingItemView(find(ssids, "Floor1-Guests")).findViewById(R.id.iv_delete);
        assertTrue(Host.runUntil(() -> delete.get().isShown()));
        assertTrue(Host.tap(delete.get()));
        assertTrue(Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)));
        assertTrue(Host.runUntil(() -> received("api/wireless/dev-delete") && !shows(ssids, "Floor1-Guests")));
    }

    static String channel(Activity rf) {
        RecyclerView.ViewHolder row = ((RecyclerView) rf.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.tvChannel)).getText().toString();
    }

    /** 71: the AP's radios show their channel; a chosen channel is saved and read back. */
    @Test
    public void apRadioChannelIsSavedAndReadBack() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        Activity rf = next(ap, ap.findViewById(R.id.ll_rf_set));
        assertTrue(Host.runUntil(() -> "6".equals(channel(rf))));
        // the RSSI knob follows the finger: on the middle of its bar it shows the middle of -95..-60 dBm
        View rssi = ((RecyclerView) rf.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.siRssi);
        View bar = rssi.findViewById(R.id.icl_slider_bar_background);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        rssi.findViewById(R.id.iv_slider_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() / 2f, at[1], 0));
        assertEquals("-78", ((TextView) rssi.findViewById(R.id.tv_show_value)).getText().toString());
        ((RecyclerView) rf.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llChannel).performClick();
        RouterProjectTest.settle();
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        ((View) find(channels, "1").getParent()).performClick();
        rf.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/set-radio-config {\"sn\":\"SNC83A35102101\"")));
        Activity again = next(ap, ap.findViewById(R.id.ll_rf_set));
        assertTrue(Host.runUntil(() -> "1".equals(channel(again))));
    }

    /** 72: the LAN and management IPs show the AP's values; a public management IP is refused, a private one read back. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void apIpsShowAndSaveTheDevicesValues() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> ap.findViewById(R.id.tv_ip_manage).isShown()));
        assertTrue(Host.reachable(ap.findViewById(R.id.tv_ip_set)) && Host.reachable(ap.findViewById(R.id.tv_ip_manage)));
        Activity lan = next(ap, ap.findViewById(R.id.tv_ip_set));
        assertTrue(shows(lan.getWindow().getDecorView(), "192.168.10.11"));
        Activity manage = next(ap, ap.findViewById(R.id.tv_ip_manage));
        CommonLabelSelectionView ip = manage.findViewById(R.id.et_ip);
        assertTrue(Host.runUntil(() -> "10.0.0.11".equals(ip.getEtText())));
        ip.getEtInput().setText("8.8.8.8");
        manage.findViewById(R.id.btn_save).performClick();
        assertTrue(ip.hasError());
        ip.getEtInput().setText("10.0.0.21");
        manage.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> received("api/ap/set-admin-ip")));
        Activity again = next(ap, ap.findViewById(R.id.tv_ip_manage));
        assertTrue(Host.runUntil(() -> "10.0.0.21".equals(((CommonLabelSelectionView) again.findViewById(R.id.et_ip)).getEtText())));
    }

    /** 73: the switch shows its ports; an empty name is refused; a new name, fan and loop prevention are read back; it is not taken as upgrading; a port is marked. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void switchIsRenamedAndItsSettingsReadBack() throws Exception {
        Activity sw = detail(R.id.tab2, "Core Switch");
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(sw, R.id.port_count_text))
                && ((RecyclerView) sw.findViewById(R.id.port_recycler)).getAdapter().getItemCount() > 8));
        // the page reads its state every 5 s, each time with its PoE state: after two reads it runs, not upgrading
        assertTrue(Host.runUntil(() -> count("api/poe/reboot-status") >= 2));
        assertEquals("Running", text(sw, R.id.status_text));
        assertTrue(sw.findViewById(R.id.restart_button).isEnabled() && sw.findViewById(R.id.upgrade_button).isEnabled());
        sw.findViewById(R.id.edit_name_button).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        input(name, "");
        assertEquals(sw.getString(R.string.mixdetail_network_name_limit), ShadowToast.getTextOfLatestToast());
        input(name, "Core-Switch-A");
        CheckBox fan = sw.findViewById(R.id.fan_toggle);
        assertTrue(fan.isChecked());
        fan.performClick();
        assertTrue(Host.runUntil(() -> received("api/switch/set-fan")));
        sw.findViewById(R.id.loop_toggle).performClick();
        assertTrue(Host.runUntil(() -> received("api/router/set-loop-config")));
        Activity again = detail(R.id.tab2, "Core-Switch-A");
        assertTrue(Host.runUntil(() -> !((CheckBox) again.findViewById(R.id.loop_toggle)).isChecked()
                && !((CheckBox) again.findViewById(R.id.fan_toggle)).isChecked()));
        // port 6 takes the first label the dialog offers (the button opens it once the switch's answer is in)
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(again, R.id.port_count_text))));
        assertTrue(Host.tap(again.findViewById(R.id.mark_port_button)));
        View mark = again.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> find(mark.findViewById(R.id.rcv_port), "6") != null));
        assertTrue(Host.tap((View) find(mark.findViewById(R.id.rcv_port), "6").getParent()));
        assertTrue(Host.tap(((RecyclerView) mark.findViewById(R.id.rcv_remark)).getChildAt(0)));
        assertTrue(Host.tap(mark.findViewById(R.id.btn_confirm)));
        assertTrue(Host.runUntil(() -> received("api/router/set-port")));
    }

    /** 74: the trusted-port page marks the untrusted ports; one more is saved and read back. */
    @Test
    public void switchTrustedPortsAreSavedAndReadBack() throws Exception {
        Activity sw = detail(R.id.tab2, "Core Switch");
        // the entry opens its page only once the switch's answer is in (the port counts come with it)
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(sw, R.id.port_count_text))
                && sw.findViewById(R.id.trust_port_layout).isShown()));
        EditTrustPortActivity trust = next(sw, sw.findViewById(R.id.trust_port_layout));
        RecyclerView ports = trust.findViewById(R.id.port_list);
        assertTrue(Host.runUntil(() -> ports.findViewHolderForAdapterPosition(0) != null));
        assertEquals(Collections.singletonList("8"), ((EditTrustPortActivity.PortAdapter) ports.getAdapter()).getSelectedPorts());
        ports.findViewHolderForAdapterPosition(0).itemView.performClick();
        trust.findViewById(R.id.save_button).performClick();
        trust.getWindow().getDecorView().findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.runUntil(() -> received("api/router/set-loop-config")));
        EditTrustPortActivity again = next(sw, sw.findViewById(R.id.trust_port_layout));
        RecyclerView reread = again.findViewById(R.id.port_list);
        assertTrue(Host.runUntil(() -> ((EditTrustPortActivity.PortAdapter) reread.getAdapter()).getSelectedPorts().containsAll(Arrays.asList("8", "1"))));
    }

    static RecyclerView.ViewHolder row(Activity a, int list, int position) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    /** 75: the NVR shows its detail, ports and disks; an empty name is refused; a new name and a port mark are read back. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void nvrIsRenamedAndAPortMarkReadBack() throws Exception {
        Activity nvr = detail(R.id.tab4, "Security NVR");
        assertTrue(Host.runUntil(() -> "3.64TB".equals(text(nvr, R.id.tv_disk_total)) && row(nvr, R.id.rv_port, 1) != null
                && "18.60W".equals(text(nvr, R.id.tv_poe_used))));
        assertTrue(Host.tap(nvr.findViewById(R.id.btn_edit)));
        Dialog name = ShadowDialog.getLatestDialog();
        input(name, "");
        assertEquals(nvr.getString(R.string.field_is_empty_format), ShadowToast.getTextOfLatestToast());
        input(name, "Lobby NVR");
        assertTrue(Host.runUntil(() -> received("api/device/set-name")));
        row(nvr, R.id.rv_port, 1).itemView.performClick();
        assertEquals("PoE2", text(nvr, R.id.tv_port_mark));
        nvr.findViewById(R.id.btn_port_set).performClick();
        input(ShadowDialog.getLatestDialog(), "Doorbell Camera");
        assertTrue(Host.runUntil(() -> received("api/nvr/port-mark")));
        project.pause().resume();
        assertTrue(Host.runUntil(() -> find(project.get().findViewById(R.id.view_pager), "Lobby NVR", R.id.btnCheck) != null));
        Activity again = detail(R.id.tab4, "Lobby NVR");
        assertTrue(Host.runUntil(() -> row(again, R.id.rv_port, 1) != null));
        row(again, R.id.rv_port, 1).itemView.performClick();
        assertEquals("Doorbell Camera", text(again, R.id.tv_port_mark));
        // deleting it from the detail names it by its type
        assertTrue(Host.tap(again.findViewById(R.id.tv_tool_delete)));
        assertTrue(Host.tap(again.getWindow().getDecorView().findViewById(R.id.common_dialog_confirm)));
        assertTrue(Host.runUntil(() -> received("api/mesh/remove-node") && cloud.received.stream().anyMatch(r -> r.contains("\"dev_type\":\"nvr\""))));
    }

    /** 76: the NVR's disk is formatted and shows so on return; a malformed LAN IP is refused, DHCP is read back. */
    @Test
    public void nvrDiskIsFormattedAndItsLanIpSet() throws Exception {
        Activity nvr = detail(R.id.tab4, "Security NVR");
        assertTrue(Host.runUntil(() -> "3.64TB".equals(text(nvr, R.id.tv_disk_total))));
        Activity disks = next(nvr, nvr.findViewById(R.id.text_format));
        assertTrue(Host.runUntil(() -> row(disks, R.id.disk_list, 0) != null));
        row(disks, R.id.disk_list, 0).itemView.performClick();
        disks.findViewById(R.id.btn_format).performClick();
        assertTrue(Host.runUntil(() -> received("api/nvr/format-disk")));
        Activity reread = next(nvr, nvr.findViewById(R.id.text_format));
        assertTrue(Host.runUntil(() -> shows(reread.findViewById(R.id.disk_list), reread.getString(R.string.cloud_format_success))));
        Activity ip = next(nvr, nvr.findViewById(R.id.label_lan_ip));
        assertTrue(Host.runUntil(() -> "192.168.10.20".equals(((LabelEditText) ip.findViewById(R.id.et_ip)).getText())));
        // the layout it shares with the bridge's IP page: its own save, not the bridge's
        assertTrue(ip.findViewById(R.id.btn_save).isShown() && !ip.findViewById(R.id.save_button).isShown());
        ((LabelEditText) ip.findViewById(R.id.et_ip)).setText("192.168.10.300");
        ip.findViewById(R.id.btn_save).performClick();
        assertTrue(shows(ip.findViewById(R.id.et_ip), ip.getString(R.string.tvIpValidCheck)));
        ip.findViewById(R.id.tv_dhcp).performClick();
        Thread.sleep(600); // a second save within 500 ms is dropped
        ip.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> received("api/device/set-ip")));
        Activity again = next(nvr, nvr.findViewById(R.id.label_lan_ip));
        assertTrue(Host.runUntil(() -> again.findViewById(R.id.ll_dhcp).isShown()));
    }

    /** The online-user list as the dashboard's wireless-user entry opens it, on its All tab. */
    static Activity users() throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("project_name", "Harbour Hotel");
        RouterMainActivity main = open(RouterMainActivity.class, extras);
        Activity users = next(main, main.findViewById(R.id.ll_terminal_wireless));
        users.findViewById(R.id.tv_tab_all).performClick();
        assertTrue(Host.runUntil(() -> shows(users.findViewById(R.id.rv_user), "Reception PC")));
        return users;
    }

    /** Taps an option of the list's menu, as a finger does: it opens in a popup over the list. */
    static void menu(Activity users, int option) {
        assertTrue(Host.tap(users.findViewById(R.id.iv_more)));
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        assertTrue(Host.tap(windows.get(windows.size() - 1).findViewById(option)));
    }

    /** Picks a batch action from the list's menu, ticks the client with this name and taps the action, as a finger does. */
    static void batch(Activity users, int option, String name) {
        menu(users, option);
        assertTrue(Host.tap((View) find(users.findViewById(R.id.rv_user), name).getParent()));
        assertTrue(Host.tap(users.findViewById(R.id.btn_action)));
    }

    /** 77: online clients are listed; an empty name is refused; a new name, a block and a time rule are read back; the filter keeps one OS. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the launcher's phone: a finger taps what its screen shows
    public void onlineUsersAreRenamedBlockedAndGivenATimeRule() throws Exception {
        // on the router's LAN, as the dashboard's local requests leave the app: the menu offers the batch actions
        NetworkHelper.getInstance().setLocalMode(true);
        Activity users = users();
        RecyclerView list = users.findViewById(R.id.rv_user);
        assertTrue(shows(list, "Guest iPhone") && !shows(list, "Old Laptop") && !shows(list, "Unknown Phone"));
        Activity detail = next(users, (View) find(list, "Guest iPhone").getParent());
        detail.findViewById(R.id.iv_menu).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        input(name, "");
        assertEquals(detail.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        input(name, "Front Desk iPad");
        assertTrue(Host.runUntil(() -> received("api/client/rename")));
        batch(users, R.id.tv_option, "Staff Tablet");
        View block = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(block, "Block") && shows(block, "Cancel") && !shows(block, "Confirm")); // one label a button
        assertTrue(Host.tap(block.findViewById(R.id.btn_confirm)));
        // the answer ends the batch and reloads the list: the next batch starts after that
        assertTrue(Host.runUntil(() -> "Blacklist (2)".equals(text(users, R.id.tv_black_list))));
        batch(users, R.id.tv_option_two, "Reception PC");
        View rule = users.getWindow().getDecorView();
        GridView days = rule.findViewById(R.id.grid_date);
        assertTrue(Host.tap(days.getChildAt(0)));
        assertTrue(Host.tap(rule.findViewById(R.id.btn_save)));
        assertEquals(users.getString(R.string.online_time_rule_error3), ShadowToast.getTextOfLatestToast());
        DateWheelView endHour = rule.findViewById(R.id.wheel_end_hour);
        assertTrue(Host.reachable(endHour));
        endHour.setSelection(9);
        assertTrue(Host.tap(rule.findViewById(R.id.btn_save)));
        assertTrue(Host.runUntil(() -> received("api/client/time-rule")));
        Activity again = users();
        RecyclerView reread = again.findViewById(R.id.rv_user);
        assertTrue(shows(reread, "Front Desk iPad") && !shows(reread, "Staff Tablet"));
        OnlineUserListBean.UserInfo pc = ((OnlineDevListAdapter) reread.getAdapter()).getData().stream()
                .filter(u -> "Reception PC".equals(u.getName())).findFirst().get();
        assertEquals("09:00", pc.getTimeRule().get(0).getEtime());
        // the filter's third option keeps Apple's clients
        menu(again, R.id.tv_filter);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(Host.tap(filter.findViewById(R.id.rl_filter3)));
        assertTrue(Host.tap(filter.findViewById(R.id.btn_confirm)));
        assertTrue(shows(reread, "Front Desk iPad") && !shows(reread, "Reception PC"));
        // its one client blocked, the filtered list is empty and says so
        batch(again, R.id.tv_option, "Front Desk iPad");
        assertTrue(Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)));
        assertTrue(Host.runUntil(() -> shows(reread, "No users")));
    }

    /** 78: the blacklist lists the blocked client; once unblocked it is back among the online clients. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void blockedClientIsUnblocked() throws Exception {
        Activity users = users();
        assertEquals("Blacklist (1)", text(users, R.id.tv_black_list));
        Activity black = next(users, users.findViewById(R.id.tv_black_list));
        assertTrue(Host.runUntil(() -> row(black, R.id.recycler_view, 0) != null));
        assertTrue(shows(black.findViewById(R.id.recycler_view), "Unknown Phone"));
        row(black, R.id.recycler_view, 0).itemView.performClick();
        assertTrue(Host.tap(black.findViewById(R.id.submit_button)));
        // the dialog shows the one set of buttons its caller fills
        View confirm = black.getWindow().getDecorView();
        assertTrue(Host.reachable(confirm.findViewById(R.id.cancel_button)) && !Host.reachable(confirm.findViewById(R.id.btnCancel)));
        assertTrue(Host.tap(confirm.findViewById(R.id.confirm_button)));
        assertTrue(Host.runUntil(() -> received("api/client/blacklist")));
        Activity again = users();
        assertTrue(shows(again.findViewById(R.id.rv_user), "Unknown Phone"));
    }

    /** 79: the dashboard's check opens the unverified devices; a confirmed one leaves the list. */
    @Test
    public void unverifiedDeviceIsConfirmed() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("project_name", "Harbour Hotel");
        RouterMainActivity main = open(RouterMainActivity.class, extras);
        Activity devices = next(main, main.findViewById(R.id.btn_check_verify));
        View list = devices.findViewById(R.id.rv_inactive_device);
        assertTrue(Host.runUntil(() -> shows(list, "AP300") && shows(list, "SW1008P")));
        ((View) find(list, "AP300").getParent().getParent()).findViewById(R.id.iv_right).performClick();
        assertTrue(Host.runUntil(() -> received("api/project/remove-no-activation")));
        assertTrue(Host.runUntil(() -> !shows(list, "AP300") && shows(list, "SW1008P")));
    }

    /** 85: alarms are filtered by level; a deleted alarm and a cleared log stay gone on reopening. */
    @Test
    public void alarmLogIsFilteredDeletedAndCleared() throws Exception {
        Activity log = open(LogCenterActivity.class, null);
        View rows = log.findViewById(R.id.rv);
        assertTrue(Host.runUntil(() -> "5 records".equals(text(log, R.id.tv_num))));
        log.findViewById(R.id.tv_filter_type).performClick();
        RouterProjectTest.settle(); // ButterKnife takes one click per frame
        log.findViewById(R.id.rb_filter_major).performClick();
        assertTrue(Host.runUntil(() -> "1 records".equals(text(log, R.id.tv_num)) && shows(rows, "Core Switch CPU usage above 90%")));
        log.findViewById(R.id.tv_filter_type).performClick();
        RouterProjectTest.settle(); // ButterKnife takes one click per frame
        log.findViewById(R.id.rb_filter_all).performClick();
        assertTrue(Host.runUntil(() -> "5 records".equals(text(log, R.id.tv_num))));
        ((View) find(rows, "Security NVR went offline").getParent().getParent().getParent()).findViewById(R.id.tv_delete).performClick();
        assertTrue(Host.runUntil(() -> received("api/log/delete-alarm")));
        Activity again = open(LogCenterActivity.class, null);
        assertTrue(Host.runUntil(() -> "4 records".equals(text(again, R.id.tv_num)) && !shows(again.findViewById(R.id.rv), "Security NVR went offline")));
        again.findViewById(R.id.tv_del_all).performClick();
        again.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.runUntil(() -> received("api/log/delete-alarm {\"all\":1")));
        Activity cleared = open(LogCenterActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(cleared.findViewById(R.id.rv), cleared.getString(R.string.no_record))));
    }
}
