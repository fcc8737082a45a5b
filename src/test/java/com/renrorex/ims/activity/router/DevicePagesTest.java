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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppPreferences;
import app.db.RealmManager;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity;
import com.renrorex.ims.activity.router.loopprevention.edittrustport.EditTrustPortActivity;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.CommonLabelSelectionView;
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
        synchronized (cloud.received) {
            return cloud.received.stream().anyMatch(r -> r.startsWith(start));
        }
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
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

    /** The detail page of the device with this name on the list's tab, as a tap on its row opens it. */
    static <T extends Activity> T detail(int tab, String name) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("project_name", "Harbour Hotel");
        RouterMainActivity main = open(RouterMainActivity.class, extras);
        main.findViewById(R.id.tv_devices).performClick();
        main.findViewById(tab).performClick();
        View list = main.findViewById(R.id.view_pager);
        assertTrue(Host.runUntil(() -> find(list, name) != null));
        return next(main, ((View) find(list, name).getParent()).findViewById(R.id.btnCheck));
    }

    static void input(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.met)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** 69: an AP refuses an empty name; its new name, LED and remote link are read back. */
    @Test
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
    }

    /** 70: the AP's own networks are listed beside the cloud's; an edited SSID is read back. */
    @Test
    public void apNetworkIsEditedAndReadBack() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> "3".equals(text(ap, R.id.tv_wifi_count))));
        Activity wifi = next(ap, ap.findViewById(R.id.ll_wifi));
        RecyclerView own = wifi.findViewById(R.id.rv_dev_list);
        assertTrue(Host.runUntil(() -> shows(own, "RX-2101") && shows(wifi.findViewById(R.id.rv_whole_list), "Harbour-Staff")));
        Activity edit = next(wifi, (View) find(own, "RX-2101").getParent());
        CommonLabelSelectionView ssid = edit.findViewById(R.id.ssid_input_view);
        ssid.getEtInput().setText("");
        edit.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(ssid.hasError());
        ssid.getEtInput().setText("Floor1-Guests");
        edit.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/dev-update")));
        Activity reread = next(ap, ap.findViewById(R.id.ll_wifi));
        assertTrue(Host.runUntil(() -> shows(reread.findViewById(R.id.rv_dev_list), "Floor1-Guests")));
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
    public void apIpsShowAndSaveTheDevicesValues() throws Exception {
        ApDetailActivity ap = detail(R.id.tab3, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> ap.findViewById(R.id.tv_ip_manage).isShown()));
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

    /** 73: the switch shows its ports; an empty name is refused; a new name, fan and loop prevention are read back. */
    @Test
    public void switchIsRenamedAndItsSettingsReadBack() throws Exception {
        Activity sw = detail(R.id.tab2, "Core Switch");
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(sw, R.id.port_count_text))
                && ((RecyclerView) sw.findViewById(R.id.port_recycler)).getAdapter().getItemCount() > 8));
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
    }

    /** 74: the trusted-port page marks the untrusted ports; one more is saved and read back. */
    @Test
    public void switchTrustedPortsAreSavedAndReadBack() throws Exception {
        Activity sw = detail(R.id.tab2, "Core Switch");
        assertTrue(Host.runUntil(() -> sw.findViewById(R.id.trust_port_layout).isShown()));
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
}
