/*
 * Drives the bridge detail page, its work-mode pages and the router detail page under Robolectric,
 * with a CloudServer that logs every request and a RouterDevice attached to it. openProject sets
 * the token, the cloud URL, the joined Wi-Fi and project 1 before each test, and close stops both
 * servers. Tests open screens with RouterProjectTest.open and move between them with
 * DevicePagesTest.next and find. Each result is checked either as text on screen or in the request
 * strings the cloud logged, which the two helpers here search and count.
 */
package com.renrorex.ims.activity.router;

import static com.renrorex.ims.activity.router.DevicePagesTest.find;
import static com.renrorex.ims.activity.router.DevicePagesTest.next;
import static com.renrorex.ims.activity.router.RouterProjectTest.open;
import static com.renrorex.ims.activity.router.RouterProjectTest.shows;
import static com.renrorex.ims.activity.router.RouterProjectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.util.TextFormat;
import app.db.AppPreferences;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity;
import com.renrorex.ims.activity.router.detail.RouterDetailActivity;
import com.renrorex.ims.network.bean.response.NetworkRateBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.CommonLabelSelectionView;
import com.renrorex.ims.widget.LabelEditText;
import config.AppConstants;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.CloudServer;
import standin.RouterDevice;

/** Harbour Hotel's CPE bridge page and its work-mode pages, against the stand-in cloud and router. */
@RunWith(RobolectricTestRunner.class)
public class RouterDetailAndBridgeTest {
    /**
     * Started again for each test and stopped in close; its received list is the log that both
     * helpers below search.
     */
    CloudServer cloud;
    RouterDevice router;

    @Before
    public void openProject() throws Exception {
        AppPreferences.setAccessToken("standin-token-1");
        cloud = CloudServer.start();
        // Set before any screen opens, so the screens' requests reach the server whose log the
        // assertions read.
        AppConstants.setCloudUrl(cloud.url());
        router = RouterDevice.start("RC1001", Host.ROUTER_MAC, "RX3000", "router");
        // Links the router to the cloud under the same code it was started with.
        cloud.attach("RC1001", router);
        Host.joinWifi();
        // Project 1 is set both in the stored preferences and on the shared NetworkHelper, with
        // manage mode 1.
        AppPreferences.setCurManageProjectId(1);
        NetworkHelper.getInstance().setManageMode(1).setProjectId(1);
    }

    @After
    public void close() {
        router.stop();
        cloud.stop();
    }

    /**
     * True when at least one logged request contains every given part, in any position and order.
     * With no parts at all, it is true as soon as any request has been logged.
     */
    boolean received(String... parts) {
        return cloud.received.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
    }

    /**
     * Counts requests that start with api/bridge/topology; the bridge test compares this count
     * before and after a step to tell that the page has read its topology again.
     */
    long topologyReads() {
        return cloud.received.stream().filter(r -> r.startsWith("api/bridge/topology")).count();
    }

    /** 82: the bridge page shows its link and Wi-Fi; client mode scans, wants a password, and the saved mode is read back. */
    @Test
    public void bridgeJoinsAScannedNetworkAsClient() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("project_name", "Harbour Hotel");
        // Taps the devices tab and then tab5, which lists the bridges; the list is searched only
        // once Car Park Bridge has loaded.
        RouterMainActivity main = open(RouterMainActivity.class, extras);
        main.findViewById(R.id.tv_devices).performClick();
        main.findViewById(R.id.tab5).performClick();
        View list = main.findViewById(R.id.view_pager);
        assertTrue(Host.runUntil(() -> find(list, "Car Park Bridge") != null));
        BridgeDetailActivity cpe = next(main, find(list, "Car Park Bridge"));
        // The channel text 149 / 40 MHz is the first sign that the bridge page has filled in its
        // topology answer.
        assertTrue(Host.runUntil(() -> "149 / 40 MHz".equals(text(cpe, R.id.channel_text))));
        // the Wi-Fi entry hands on the Wi-Fi of the page's topology answer (the list's device has none): the page
        // asks for the next one only once it has shown the first
        assertTrue(Host.runUntil(() -> topologyReads() > 1));
        Activity wifi = next(cpe, cpe.findViewById(R.id.wifi_entry));
        assertEquals("Bridge-CarPark", ((CommonLabelSelectionView) wifi.findViewById(R.id.csv_wifi_name)).getEtText());
        // the manage IP page opens with the mask the bridge holds; a saved address and mask are read back
        Activity ip = next(cpe, cpe.findViewById(R.id.ip_entry));
        assertEquals("255.255.255.0", ((LabelEditText) ip.findViewById(R.id.mask_input)).getText());
        ((LabelEditText) ip.findViewById(R.id.ip_input)).setText("192.168.10.33");
        ((LabelEditText) ip.findViewById(R.id.mask_input)).setText("255.255.0.0");
        ip.findViewById(R.id.save_button).performClick();
        assertTrue(Host.runUntil(() -> "192.168.10.33".equals(text(cpe, R.id.ip_text))));
        Activity ipAgain = next(cpe, cpe.findViewById(R.id.ip_entry));
        assertEquals("255.255.0.0", ((LabelEditText) ipAgain.findViewById(R.id.mask_input)).getText());

        // The client option is picked on the work-mode chooser, and its next button opens the
        // client page, which lists the scanned networks.
        Activity choose = next(cpe, cpe.findViewById(R.id.work_mode_entry));
        choose.findViewById(R.id.layout_client_confirm).performClick();
        Activity client = next(choose, choose.findViewById(R.id.btn_next));
        View page = client.findViewById(R.id.pager_content);
        assertTrue(Host.runUntil(() -> find(page, "Dock-Office") != null));
        ((View) find(page, "Dock-Office").getParent()).performClick();
        // A save before any password is typed is answered by the please-set-password text inside
        // the page; the second save, with a password, goes on.
        client.findViewById(R.id.btn_save).performClick();
        assertTrue(shows(page, client.getString(R.string.please_set_psw)));
        ((CommonLabelSelectionView) client.findViewById(R.id.password_input)).getEtInput().setText("Dock@2026");
        client.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> client.findViewById(R.id.btn_next) != null));
        // Two taps on next step through the pages after the save. The logged request must then
        // carry the chosen SSID, the typed password and work_mode 0.
        client.findViewById(R.id.btn_next).performClick();
        client.findViewById(R.id.btn_next).performClick();
        assertTrue(Host.runUntil(() -> received("api/mesh/set-work-mode", "\"ssid\":\"Dock-Office\"", "\"pwd\":\"Dock@2026\"", "\"work_mode\":0")));
        assertTrue(Host.runUntil(client::isFinishing));
        // the page polls its topology; once two more reads came, the mode it holds is the saved one
        long reads = topologyReads();
        assertTrue(Host.runUntil(() -> topologyReads() > reads + 1));
        Activity again = next(cpe, cpe.findViewById(R.id.work_mode_entry));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ap_mode_view).getVisibility());

        // AP mode with an offered security mode and encryption is saved, and the page then reads the new Wi-Fi name
        again.findViewById(R.id.layout_ap_confirm).performClick();
        Activity ap = next(again, again.findViewById(R.id.btn_next));
        ((CommonLabelSelectionView) ap.findViewById(R.id.csv_wifi_name)).getEtInput().setText("CarPark-AP");
        // The security row opens a dialog; the test waits for its 802.11ax option before tapping
        // it, and that choice is expected to be sent as security 11ax.
        ap.findViewById(R.id.csv_security).performClick();
        assertTrue(Host.runUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "802.11ax") != null));
        assertTrue(Host.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "802.11ax")));
        ((CommonLabelSelectionView) ap.findViewById(R.id.csv_wifi_password)).getEtInput().setText("CarPark@2026");
        ap.findViewById(R.id.csv_encrypt).performClick();
        assertTrue(Host.runUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AES") != null));
        assertTrue(Host.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AES")));
        ap.findViewById(R.id.btn_next).performClick();
        ap.findViewById(R.id.btn_submit).performClick();
        // The AP save must be sent as work_mode 1, and the bridge page must then show the new name
        // as its Wi-Fi.
        assertTrue(Host.runUntil(() -> received("api/mesh/set-work-mode", "\"ssid\":\"CarPark-AP\"", "\"security\":\"11ax\"", "\"work_mode\":1")));
        assertTrue(Host.runUntil(() -> "CarPark-AP".equals(text(cpe, R.id.wifi_text))));
        assertTrue(Host.runUntil(ap::isFinishing));
    }

    /** 81: the first commit's device detail page shows the gateway's router info and its DHCP leases. */
    @Test
    public void routerDetailShowsTheGatewayAndItsLeases() throws Exception {
        Bundle extras = new Bundle();
        // The bean is parsed from lenient JSON with single quotes and bare keys, which Gson's
        // string fromJson accepts. It is passed as the info extra that the detail page is opened
        // with.
        extras.putSerializable("info", new com.google.gson.Gson().fromJson("{dev_sn:'SNC83A35102030',dev_type:'router',dev_name:'Lobby Gateway',"
                + "dev_mac:'C8:3A:35:10:20:30',dev_mode:'RX3000',localSn:'C83A35102030',status:1}", NetworkRateBean.RouterDevice.class));
        RouterDetailActivity page = open(RouterDetailActivity.class, extras);
        // The manage IP is awaited first. The fields asserted after it are then read without
        // waiting.
        assertTrue(Host.runUntil(() -> "192.168.10.1".equals(text(page, R.id.tv_manage_ip))));
        assertEquals("Lobby Gateway", text(page, R.id.text_dev_nick));
        assertEquals("V1.0.3", text(page, R.id.tv_software_version));
        assertEquals("7", text(page, R.id.tv_online_user_num));
        assertEquals("9%/38%", text(page, R.id.tv_cup_used));
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.port_list)).getAdapter().getItemCount());
        Activity leases = next(page, page.findViewById(R.id.layout_dhcp_status));
        // A lease row joins the host name and IP with two spaces, then puts the MAC and the lease
        // time on a second line. The time is built with the app's own formatDurationShort for
        // 71820 seconds, so the check follows that method's wording.
        assertTrue(shows(leases.findViewById(R.id.lv_lease), "Front-Desk-PC  192.168.10.23\n3C:52:82:11:4A:07  " + TextFormat.formatDurationShort(71820)));
    }
}
