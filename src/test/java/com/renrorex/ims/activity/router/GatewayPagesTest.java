package com.renrorex.ims.activity.router;

import static com.renrorex.ims.activity.router.DevicePagesTest.channel;
import static com.renrorex.ims.activity.router.DevicePagesTest.detail;
import static com.renrorex.ims.activity.router.DevicePagesTest.input;
import static com.renrorex.ims.activity.router.DevicePagesTest.next;
import static com.renrorex.ims.activity.router.RouterProjectTest.shows;
import static com.renrorex.ims.activity.router.RouterProjectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.gateway.GateWayActivity;
import com.renrorex.ims.activity.router.gateway.PolySettingActivity;
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity;
import com.renrorex.ims.activity.router.microdetail.MicroNodeActivity;
import com.renrorex.ims.widget.LabelEditText;
import java.util.concurrent.TimeUnit;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The gateway and micro-router pages of Harbour Hotel and the switch's VLANs, against the stand-in cloud. */
// tall enough that every row of the gateway tab is laid out
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class GatewayPagesTest {
    final DevicePagesTest project = new DevicePagesTest();

    @Before
    public void openProject() throws Exception {
        project.openProject();
    }

    @After
    public void close() {
        project.close();
    }

    /** Whether the stand-in cloud got a request on this path whose body holds this text. */
    boolean received(String path, String text) {
        synchronized (project.cloud.received) {
            return project.cloud.received.stream().anyMatch(r -> r.startsWith(path) && r.contains(text));
        }
    }

    boolean received(String path) {
        return received(path, "");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The gateway's page once its router info (its ports) came. */
    GateWayActivity gateway() throws Exception {
        GateWayActivity gw = detail(R.id.tab1, "Annex Gateway");
        assertTrue(Host.runUntil(() -> answered(gw)));
        // asked for in the project open, as the device pages ask
        assertTrue(received("api/router/info", "{\"id\":1,\"project_id\":0,\"sn\":\"SNC83A35102031\""));
        return gw;
    }

    /** Whether the page holds the router's answer: its entries open nothing before, and it shows nothing of it. */
    private static boolean answered(Activity page) {
        try {
            java.lang.reflect.Field info = page.getClass().getDeclaredField("routerInfo");
            info.setAccessible(true);
            return info.get(page) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 80: a port mapping with a wrong inner address is refused; a right one is sent and listed again. */
    @Test
    public void gatewayPortMappingIsAddedAndReadBack() throws Exception {
        GateWayActivity gw = gateway();
        Activity list = next(gw, gw.findViewById(R.id.tv_port_mapping));
        assertTrue(Host.runUntil(() -> shows(root(list), "Web server")));
        Activity edit = next(list, list.findViewById(R.id.tv_menu));
        assertEquals("WAN1", ((TextView) edit.findViewById(R.id.text_wan)).getText().toString());
        Activity policy = next(edit, edit.findViewById(R.id.text_ploy));
        ((TextView) policy.findViewById(R.id.et_name)).setText("SSH");
        policy.findViewById(R.id.btn_save).performClick();
        shadowOf(edit).receiveResult(new Intent(edit, PolySettingActivity.class), Activity.RESULT_OK, shadowOf(policy).getResultIntent());
        ((TextView) edit.findViewById(R.id.text_protocol)).setText(R.string.common_tcp);
        ((TextView) edit.findViewById(R.id.edit_inport)).setText("22");
        ((TextView) edit.findViewById(R.id.edit_outport)).setText("2222");
        ((TextView) edit.findViewById(R.id.edit_inip)).setText("192.168.20.300");
        edit.findViewById(R.id.tv_menu).performClick();
        assertTrue(Host.runUntil(() -> "Enter a valid address".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ((TextView) edit.findViewById(R.id.edit_inip)).setText("192.168.20.31");
        // the save button takes no second tap within a second (of the wall clock)
        Thread.sleep(1100);
        edit.findViewById(R.id.tv_menu).performClick();
        assertTrue(Host.runUntil(() -> received("api/router/edit-network-config") && edit.isFinishing()));
        Activity again = next(gw, gw.findViewById(R.id.tv_port_mapping));
        assertTrue(Host.runUntil(() -> shows(root(again), "SSH")));
        // the gateway enables the rule it adds: drawn as an enabled rule
        TextView port = ((View) DevicePagesTest.find(root(again), "SSH").getParent()).findViewById(R.id.text_port);
        assertEquals(again.getColor(R.color.color_text_secondary), port.getCurrentTextColor());
    }

    /** 80: the gateway's DHCP servers and VLANs are listed with their ports; a DHCP server without VLAN is refused, one with it read back. */
    @Test
    public void gatewayDhcpServerIsAddedAndVlansListed() throws Exception {
        GateWayActivity gw = gateway();
        Activity vlans = next(gw, gw.findViewById(R.id.tv_vlan));
        assertTrue(Host.runUntil(() -> shows(root(vlans), "Cameras")));
        Activity add = next(vlans, vlans.findViewById(R.id.ll_add));
        assertTrue(shows(root(add), "LAN4"));
        String[] form = {"50", "192.168.50.1", "255.255.255.0", "Staff"};
        int[] fields = {R.id.edit_vlan_id, R.id.edit_ip, R.id.edit_mask, R.id.edit_name};
        for (int i = 0; i < fields.length; i++) {
            ((LabelEditText) add.findViewById(fields[i])).getEtInput().setText(form[i]);
        }
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.select_lan_port), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((RecyclerView) add.findViewById(R.id.vlan_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // a button bound by ButterKnife takes its next click once the main looper ran
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        add.findViewById(R.id.btn_save).performClick();
        root(add).findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> received("api/router/set-vlan", "\"vlan\":50")));
        Activity vlansAgain = next(gw, gw.findViewById(R.id.tv_vlan));
        assertTrue(Host.runUntil(() -> shows(root(vlansAgain), "Staff")));
        Activity dhcp = next(gw, gw.findViewById(R.id.tv_dhcp));
        assertTrue(Host.runUntil(() -> shows(root(dhcp), "Guests") && shows(root(dhcp), "LAN3")));
        Activity edit = next(dhcp, dhcp.findViewById(R.id.ll_add));
        ((TextView) edit.findViewById(R.id.et_name)).setText("Staff");
        ((TextView) edit.findViewById(R.id.et_start_ip)).setText("192.168.50.10");
        ((TextView) edit.findViewById(R.id.et_end_ip)).setText("192.168.50.200");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("This field cannot be empty", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((TextView) edit.findViewById(R.id.et_vlan)).setText("30");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> received("api/router/set-dhcp") && edit.isFinishing()));
        Activity again = next(gw, gw.findViewById(R.id.tv_dhcp));
        assertTrue(Host.runUntil(() -> shows(root(again), "Staff")));
    }

    /** 83: the micro-router's port mappings and radios show; a short Wi-Fi password is refused, a new network read back; a node has no port mapping. */
    @Test
    public void microRouterPagesShowAndAddedWifiIsReadBack() throws Exception {
        MicroDetailActivity micro = detail(R.id.tab1, "Lobby Gateway");
        assertTrue(Host.runUntil(() -> answered(micro)));
        assertTrue(received("api/router/info", "{\"id\":1,\"project_id\":0,\"sn\":\"SNC83A35102030\""));
        Activity mapping = next(micro, micro.findViewById(R.id.tv_port_mapping));
        assertTrue(Host.runUntil(() -> shows(root(mapping), "Game")));
        Activity rf = next(micro, micro.findViewById(R.id.tv_radio));
        assertTrue(Host.runUntil(() -> "6".equals(channel(rf))));
        Activity wifi = next(micro, micro.findViewById(R.id.tv_wifi));
        assertTrue(Host.runUntil(() -> shows(root(wifi), "Harbour-Lobby")));
        Activity add = next(wifi, wifi.findViewById(R.id.btn_add));
        ((TextView) add.findViewById(R.id.et_ssid)).setText("Lobby-Guest");
        ((TextView) add.findViewById(R.id.et_password)).setText("short");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.device_setting_wifi_password_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((TextView) add.findViewById(R.id.et_password)).setText("Guest@2026");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/dev-add") && add.isFinishing()));
        Activity again = next(micro, micro.findViewById(R.id.tv_wifi));
        assertTrue(Host.runUntil(() -> shows(root(again), "Lobby-Guest")));
        Activity node = detail(R.id.tab1, "Lobby Node");
        assertTrue(node instanceof MicroNodeActivity && !node.findViewById(R.id.tv_port_mapping).isShown());
    }

    /** 83: the switch's VLANs show with their ports; a wrong VLAN id is refused, a new one read back. */
    @Test
    public void switchVlanIsAdded() throws Exception {
        Activity sw = detail(R.id.tab2, "Core Switch");
        // the entry opens its page only once the switch's answer is in (the port counts come with it)
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(sw, R.id.port_count_text))));
        Activity vlan = next(sw, sw.findViewById(R.id.vlan_entry));
        assertTrue(shows(root(vlan), "VLAN 1: 1,2,3,4,5,6,7,8"));
        Activity manage = next(vlan, vlan.findViewById(R.id.manage_vlan_entry));
        manage.findViewById(R.id.btn_add_vlan).performClick();
        input(ShadowDialog.getLatestDialog(), "5000");
        assertEquals(manage.getString(R.string.vlan_toast1), String.valueOf(ShadowToast.getTextOfLatestToast()));
        input(ShadowDialog.getLatestDialog(), "10");
        assertTrue(Host.runUntil(() -> received("api/router/add-del-vlan", "\"add_vlan\":\"10\"")));
        Activity again = detail(R.id.tab2, "Core Switch");
        assertTrue(Host.runUntil(() -> "5 online, 3 offline".equals(text(again, R.id.port_count_text))));
        assertTrue(Host.runUntil(() -> ((TextView) next(again, again.findViewById(R.id.vlan_entry)).findViewById(R.id.vlan_list_text))
                .getText().toString().endsWith("\nVLAN 10: --")));
    }
}
