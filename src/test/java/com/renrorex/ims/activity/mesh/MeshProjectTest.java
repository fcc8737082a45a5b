/*
 * Exercises the mesh project's screens under Robolectric against a Host that exposes a cloud, the
 * project's main node (mesh) and a second node endpoint (newMesh). Each of these logs the requests
 * it receives, and the tests check those logs. Setup signs in, selects project 2 in mode 1 and
 * resets NetworkHelper's modes with an empty host, so the screens talk to the cloud unless a test
 * calls connect to log in on the LAN. Each test opens screens, taps or fills views, and then waits
 * on shown text, a toast, a started activity or a logged request. The paths covered include the
 * dashboard and its charts, adding nodes on the LAN, a node's upgrade and reboot, radio power,
 * Wi-Fi and WAN settings, the network upgrade, and adding a child node from its code.
 */
package com.renrorex.ims.activity.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.db.AppPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.addabledevices.AddableActivity;
import com.renrorex.ims.activity.mesh.adddevice.MeshAddChildActivity;
import com.renrorex.ims.activity.mesh.adddevice.MeshManualAddActivity;
import com.renrorex.ims.activity.mesh.guide.GuideStartActivity;
import com.renrorex.ims.activity.mesh.guide.wifi.MeshGuideWifiActivity;
import com.renrorex.ims.activity.mesh.node.details.MeshNodeDetailsActivity;
import com.renrorex.ims.activity.mesh.networkconfig.MeshWanConfigActivity;
import com.renrorex.ims.activity.mesh.networkupgrade.MeshNetworkUpgradeActivity;
import com.renrorex.ims.activity.mesh.networkconfig.MeshWanConfigListActivity;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessConfigActivity;
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessDevList;
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessListActivity;
import com.renrorex.ims.activity.newmessage.NewMessageActivity;
import com.renrorex.ims.activity.newmessage.OfflineCheckActivity;
import com.renrorex.ims.activity.radiocfg.RadioConfigActivity;
import com.renrorex.ims.activity.radiocfg.RadioPowerActivity;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.util.ArrayList;
import java.util.List;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The mesh project "Green Villa" as the app opens it, against the stand-in cloud and its stand-in mesh main node. */
@RunWith(RobolectricTestRunner.class)
public class MeshProjectTest {
    /**
     * Gives the tests the request logs of the cloud, mesh and newMesh, and the cloud's stored
     * answers.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = Host.start();
        // Login state and the cloud id are set before any screen is built, so the app treats the
        // user as signed in.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        AppPreferences.setCloudId(Host.ACCOUNT_CODE);
        // Project 2 is also the key under project_responses whose answers
        // aPeriodWithoutHistoryDrawsEmptyCharts rewrites.
        AppPreferences.setCurManageProjectId(2);
        AppPreferences.setCurManageProjectMode(1);
        // The helper is taken from getInstance, so it outlives a single test; its modes and host
        // are set again before every test.
        NetworkHelper.getInstance().setManageMode(2).setType(1).setRouterMode("rw").reset().setHost("");
    }

    @After
    public void stop() {
        host.stop();
    }

    private MeshMainActivity openProject() {
        // Only the project name goes in as an extra; the project id and mode come from the
        // preferences set in start.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeshMainActivity.class).putExtra("project_name", "Green Villa");
        return Robolectric.buildActivity(MeshMainActivity.class, i).setup().get();
    }

    /** As Host.runUntil, for longer: the LAN search and add each wait 5 s of real time for replies. */
    static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to five rounds of Host.runUntil, stopping at the first round whose condition
        // holds; it returns false only after all five rounds have timed out.
        for (int i = 0; i < 5; i++) {
            if (Host.runUntil(done)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasText(View v, String text) {
        // The text need only contain the sought string, and unlike the session helper this one
        // does not require the view to be shown, so hidden parts of a tree match too.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theDashboardShowsTheNodesTheFreeNodeAndTheNetworks() throws Exception {
        MeshMainActivity mesh = openProject();
        View topology = mesh.findViewById(R.id.topology_view);
        TextView wifi = mesh.findViewById(R.id.tv_wifi1);
        // Waiting for the Garden node and the "3 SSIDs" text together ensures both the topology
        // and the network summary have loaded before the checks below read them.
        assertTrue(Host.runUntil(() -> hasText(topology, "Garden") && wifi.getText().toString().equals("3 SSIDs")));
        assertTrue(hasText(topology, "Living room") && hasText(topology, "Upstairs"));
        // The dashboard counts 3 nodes online and 1 free node.
        assertEquals("3", ((TextView) mesh.findViewById(R.id.tv_online_count)).getText().toString());
        assertEquals("1", ((TextView) mesh.findViewById(R.id.tv_free_node_count)).getText().toString());
        // the charts' series start shown, as their legends do, and the range picker offers the last week
        LineChart wan = mesh.findViewById(R.id.chart_wan);
        LineChart online = mesh.findViewById(R.id.chart_online);
        assertTrue(Host.runUntil(() -> wan.getData() != null && online.getData() != null));
        // The first data set of each chart is visible as soon as the data arrives.
        assertTrue(wan.getData().getDataSetByIndex(0).isVisible() && online.getData().getDataSetByIndex(0).isVisible());
        // the client chart's default 24 hours label every 9th sample with its hour, not each sample with its date
        LineChart wireless = mesh.findViewById(R.id.chart_user_wireless);
        assertTrue(Host.runUntil(() -> wireless.getData() != null));
        // Index 0 gets the label "02:00" and index 1 an empty label, so only some samples carry an
        // hour.
        assertEquals("02:00", wireless.getXAxis().getValueFormatter().getFormattedValue(0f, wireless.getXAxis()));
        assertEquals("", wireless.getXAxis().getValueFormatter().getFormattedValue(1f, wireless.getXAxis()));
        assertTrue(Host.tap(mesh.findViewById(R.id.text_show_time)));
        // The option at index 1 of the latest popup window's list is the week choice, and it sets
        // the label to "Last 7 days".
        assertTrue(Host.tap(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1)));
        assertEquals("Last 7 days", ((TextView) mesh.findViewById(R.id.tv_client_num_time)).getText().toString());
        // the picker opens from its bar: the first chart ticked off and the fifth on change the cards shown
        assertTrue(Host.tap(mesh.findViewById(R.id.iv_analyze)));
        ViewGroup charts = mesh.findViewById(R.id.chart_gridview);
        // Child 0 is ticked off and child 4 ticked on, which matches cards 0 and 4 checked below.
        assertTrue(Host.tap(charts.getChildAt(0)) && Host.tap(charts.getChildAt(4)));
        // Closing with the dialog's cancel button still leaves the changed choice applied, as the
        // card visibilities show.
        assertTrue(Host.tap(mesh.findViewById(R.id.dialogCustomCancelBtn)));
        assertEquals(View.GONE, mesh.findViewById(R.id.chart_card0).getVisibility());
        assertEquals(View.VISIBLE, mesh.findViewById(R.id.chart_card4).getVisibility());
        // the events entry opens the events list
        assertTrue(Host.tap(mesh.findViewById(R.id.rl_message)));
        // This start is read from the activity's own shadow.
        Intent events = shadowOf(mesh).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), events.getComponent().getClassName());
        // the node's offline event reads its SN, and its View lists the node with its MAC
        Activity list = Robolectric.buildActivity(NewMessageActivity.class, events).setup().get();
        // The expected text has exactly four spaces between the model and the SN.
        assertTrue(Host.runUntil(() -> hasText(list.getWindow().getDecorView(), "MX12    SN:C83A35203041")));
        list.findViewById(R.id.tv_select2).performClick();
        // The recorded Intent is passed to the next build, so its extras reach the offline list.
        Intent offline = shadowOf(list).getNextStartedActivity();
        View offlineList = Robolectric.buildActivity(OfflineCheckActivity.class, offline).setup().get().getWindow().getDecorView();
        assertTrue(hasText(offlineList, "MAC: C8:3A:35:20:30:41"));
    }

    @Test
    public void aPeriodWithoutHistoryDrawsEmptyCharts() throws Exception {
        // Reads the cloud's private store field by reflection and takes project 2's canned answers
        // from it.
        JsonObject stats = ReflectionHelpers.<JsonObject>getField(host.cloud, "store").getAsJsonObject("project_responses").getAsJsonObject("2");
        for (String read : new String[] {"api/stats/online-devices", "api/stats/client-num"}) {
            JsonObject answer = stats.getAsJsonObject(read);
            // Keys are copied into a list first, so the loop walks a snapshot while each entry is
            // replaced with an empty array.
            for (String key : new ArrayList<>(answer.keySet())) {
                answer.add(key, new JsonArray());
            }
        }
        MeshMainActivity mesh = openProject();
        LineChart online = mesh.findViewById(R.id.chart_online);
        LineChart clients = mesh.findViewById(R.id.chart_user);
        assertTrue(Host.runUntil(() -> online.getData() != null && clients.getData() != null));
        // The entry counts of both charts add up to 0, so neither chart has a single point.
        assertEquals(0, online.getData().getEntryCount() + clients.getData().getEntryCount());
    }

    @Test
    public void aFreeNodeAddedOnTheLanShowsInTheTopology() throws Exception {
        NetworkHelper helper = NetworkHelper.getInstance();
        // Logs in on the LAN first; the addable list then shows free nodes found there.
        helper.connect(true);
        assertTrue(Host.runUntil(helper::isLoggedIn));
        Activity addable = Robolectric.buildActivity(AddableActivity.class).setup().get();
        // The free node is identified by its SN in the list.
        assertTrue(Host.runUntil(() -> hasText(addable.findViewById(R.id.recycler_view), "SNC83A35203043")));
        addable.findViewById(R.id.selected).performClick();
        addable.findViewById(R.id.confirm_button).performClick();
        assertTrue(Host.runUntil(() -> "Added".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The add went to the main node's local API, which the mesh log records.
        assertTrue(host.mesh.received.stream().anyMatch(r -> r.startsWith("/api/local/add-map-node")));
        // A fresh project page opened after the add must show the new node under its name.
        View topology = openProject().findViewById(R.id.topology_view);
        assertTrue(Host.runUntil(() -> hasText(topology, "Node 3043")));
    }

    @Test
    public void aMainNodeTypedByModelAndMacIsFoundOnTheLanAndAdded() throws Exception {
        // Sets MX12 as the supported mesh model, so the XR10 typed first is refused.
        AppPreferences.setMeshSupport("MX12");
        Activity add = Robolectric.buildActivity(MeshManualAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_device_type)).setText("XR10");
        ((EditText) add.findViewById(R.id.edit_serial)).setText("C83A35203140");
        ((CheckBox) add.findViewById(R.id.box_cloud_info)).setChecked(true);
        add.findViewById(R.id.btn_confirm).performClick();
        // The refusal is read at once without waiting, so it happens on the click itself, before
        // any network step.
        assertEquals(add.getString(R.string.router_connect_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.edit_device_type)).setText("MX12");
        // Runs the tasks left on the main looper by the first attempt before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_confirm).performClick();
        Intent[] next = new Intent[1];
        // await is used because the LAN search waits in real time for replies.
        boolean ok = await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(ok);
        assertEquals(GuideStartActivity.class.getName(), next[0].getComponent().getClassName());
        // The search went to newMesh over UDP, carrying the typed MAC as a one-item array.
        assertTrue(host.newMesh.received.stream().anyMatch(r -> r.startsWith("udp") && r.contains("\"mac\":[\"C83A35203140\"]")));
        // the guide's Wi-Fi step shows the new node's network and saves it there with the management password
        Activity wifi = Robolectric.buildActivity(MeshGuideWifiActivity.class).setup().get();
        TextView ssid = wifi.findViewById(R.id.et_ssid);
        // The SSID field is filled from the new node and reads MX12.
        assertTrue(Host.runUntil(() -> ssid.getText().toString().equals("MX12")));
        ((EditText) wifi.findViewById(R.id.et_manager_pwd)).setText("Admin12345");
        wifi.findViewById(R.id.btn_done).performClick();
        // The save reaches newMesh's set-wlan path with the typed password as webpass.
        assertTrue(Host.runUntil(() -> host.newMesh.received.stream()
                .anyMatch(r -> r.startsWith("/api/local/set-wlan") && r.contains("\"webpass\":\"Admin12345\""))));
    }

    private Activity openNode(String sn, String name) {
        // Builds what the details page expects: a NodeInfo in mesh MESH203040 with node type 1 and
        // status 1 as nodeInfo, plus the main node's SN as mainSn.
        NodeInfo node = new NodeInfo();
        node.setSn(sn);
        node.setName(name);
        node.setMesh_id("MESH203040");
        node.setNode_type(1);
        node.setStatus(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeshNodeDetailsActivity.class)
                .putExtra("nodeInfo", node).putExtra("mainSn", "SNC83A35203040");
        return Robolectric.buildActivity(MeshNodeDetailsActivity.class, i).setup().get();
    }

    @Test
    public void aNodeWithNewFirmwareIsUpgradedAndTheTopologyShowsTheNewVersionAndItsRebootGoesToTheCloud() throws Exception {
        // Garden, of the same model and firmware, is offered the same new firmware
        TextView garden = openNode("SNC83A35203042", "Garden").findViewById(R.id.version_layout);
        garden.performClick();
        // Clicking the version row asks for firmware, and the row's text changes to the version on
        // offer.
        assertTrue(Host.runUntil(() -> garden.getText().toString().equals("New firmware: V1.0.3")));
        Activity node = openNode("SNC83A35203041", "Upstairs");
        TextView version = node.findViewById(R.id.version_layout);
        version.performClick();
        assertTrue(Host.runUntil(() -> version.getText().toString().equals("New firmware: V1.0.3")));
        // Runs pending looper tasks so that the second click is handled with the offer in place.
        shadowOf(Looper.getMainLooper()).idle();
        version.performClick();
        // The second click opens a confirm dialog, whose tv_confirm button is found through the
        // window's decor view.
        node.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        // The row then shows the upgrading text from the app's resources.
        assertTrue(Host.runUntil(() -> version.getText().toString().equals(node.getString(R.string.router_upgrading))));
        // a refresh of the page shows the new version, and its entries take a finger again
        ((SmartRefreshLayout) node.findViewById(R.id.refreshLayout)).autoRefresh();
        TextView shown = node.findViewById(R.id.tv_software_version);
        // The test needs both the new version shown and the row enabled again before it goes on.
        assertTrue(Host.runUntil(() -> shown.getText().toString().equals("V1.0.3") && version.isEnabled()));
        // once the refresh header has closed
        assertTrue(Host.runUntil(() -> Host.reachable(version)));
        // Tapping the row now finds no newer firmware than V1.0.3.
        assertTrue(Host.tap(version));
        assertTrue(Host.runUntil(() -> version.getText().toString().equals(node.getString(R.string.detail_firmware_no_version))));
        assertTrue(Host.tap(node.findViewById(R.id.reboot_layout)));
        // Confirming the reboot sends a request to the cloud that names this node's SN.
        assertTrue(Host.tap(node.getWindow().getDecorView().findViewById(R.id.tv_confirm)));
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().anyMatch(r -> r.startsWith("api/mesh/reboot-node") && r.contains("SNC83A35203041"))));
    }

    private Activity openRadios() {
        // The page is opened for Upstairs, with its SN and mesh id passed as extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RadioConfigActivity.class)
                .putExtra("name", "Upstairs").putExtra("sn", "SNC83A35203041").putExtra("meshid", "MESH203040");
        return Robolectric.buildActivity(RadioConfigActivity.class, i).setup().get();
    }

    @Test
    public void aRadioPowerPickedAndSavedIsReadBackFromTheNode() throws Exception {
        Activity radios = openRadios();
        // The radio list first shows 18dBm.
        assertTrue(Host.runUntil(() -> hasText(radios.findViewById(R.id.radio_list), "18dBm")));
        radios.findViewById(R.id.btn_power).performClick();
        // The picker's start is read from the application's shadow.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RadioPowerActivity.class.getName(), picker.getComponent().getClassName());
        // Hands the picker's result back directly with power 12 instead of running the picker
        // screen.
        shadowOf(radios).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("power", 12));
        // The menu button saves and closes the page; the page finishing shows that the save went
        // through.
        radios.findViewById(R.id.tv_menu).performClick();
        assertTrue(Host.runUntil(radios::isFinishing));
        Activity again = openRadios();
        // A fresh page reads the node again, so 12dBm here shows the value was stored and not only
        // kept on screen.
        assertTrue(Host.runUntil(() -> hasText(again.findViewById(R.id.radio_list), "12dBm")));
        // the 2.4 GHz radio's channel stays Auto
        assertEquals("Auto", ((TextView) again.findViewById(R.id.btn_channel)).getText().toString());
    }

    @Test
    public void aWifiNetworkAddedShowsInTheCloudListAndTheNodesOwnListOnItsTab() throws Exception {
        Activity add = Robolectric.buildActivity(MeshWirelessConfigActivity.class).setup().get();
        TextView devices = add.findViewById(R.id.tv_choiceDev_ofList);
        // The test waits until the device choice text is filled in before opening the list.
        assertTrue(Host.runUntil(() -> devices.getText().length() > 0));
        // a search in the device list narrows what it shows, not what it hands back
        add.findViewById(R.id.layout_devList).performClick();
        // Built from the Intent the add screen started, so devList is the list the add screen
        // passed in.
        Activity choose = Robolectric.buildActivity(MeshWirelessDevList.class, shadowOf(add).getNextStartedActivity()).setup().get();
        List<?> all = (List<?>) choose.getIntent().getSerializableExtra("devList");
        ((EditText) choose.findViewById(R.id.edit_search)).setText("Upstairs");
        choose.findViewById(R.id.title_bar).findViewById(R.id.tv_menu).performClick();
        // After filtering on "Upstairs", the returned list still holds every device that was
        // passed in.
        assertEquals(all.size(), ((List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("devList")).size());
        ((EditText) add.findViewById(R.id.edit_ssid)).setText("Villa-Office");
        ((EditText) add.findViewById(R.id.edit_passwd)).setText("office2026");
        ((EditText) add.findViewById(R.id.et_access_num)).setText("0");
        add.findViewById(R.id.tv_menu).performClick();
        // An access count of 0 is refused at once with the max-line toast, and the page stays
        // open.
        assertEquals(add.getString(R.string.wireless_support_max_line), String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.et_access_num)).setText("32");
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.tv_menu).performClick();
        // With 32 the save goes through and the page closes.
        assertTrue(Host.runUntil(add::isFinishing));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeshWirelessListActivity.class).putExtra("mainSn", "SNC83A35203040");
        Activity list = Robolectric.buildActivity(MeshWirelessListActivity.class, i).setup().get();
        View pager = list.findViewById(R.id.view_pager);
        // The first tab lists both the new network and an existing one.
        assertTrue(Host.runUntil(() -> hasText(pager, "Villa-Office") && hasText(pager, "GreenVilla")));
        ((View) ((SlidingTabLayout) list.findViewById(R.id.tab_layout)).getTitleView(1).getParent()).performClick();
        // That tab shows the node's own networks, which are named differently from the cloud
        // list's.
        assertTrue(Host.runUntil(() -> hasText(pager, "MX12-2030") && hasText(pager, "Upstairs-IoT")));
    }

    @Test
    public void onTheLanAWanPortSetToStaticIpIsSavedOnTheMainNode() throws Exception {
        NetworkHelper helper = NetworkHelper.getInstance();
        helper.connect(true);
        // The WAN screens here need a LAN login to the main node.
        assertTrue(Host.runUntil(helper::isLoggedIn));
        Activity wans = Robolectric.buildActivity(MeshWanConfigListActivity.class).setup().get();
        ViewGroup rows = wans.findViewById(R.id.rv);
        // The first row reads WAN 1 in DHCP mode.
        assertTrue(Host.runUntil(() -> hasText(rows, "WAN 1") && hasText(rows, "DHCP")));
        rows.getChildAt(0).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity port = Robolectric.buildActivity(MeshWanConfigActivity.class, edit).setup().get();
        port.findViewById(R.id.mode_static).performClick();
        ((EditText) port.findViewById(R.id.edit_ip)).setText("203.0.113.300");
        ((EditText) port.findViewById(R.id.edit_mask)).setText("255.255.255.0");
        ((EditText) port.findViewById(R.id.edit_gate)).setText("203.0.113.1");
        ((EditText) port.findViewById(R.id.edit_dns1)).setText("203.0.113.53");
        port.findViewById(R.id.btn_save).performClick();
        // An address with a part above 255 (the 300) is refused with ip_invalid, and the page
        // stays open.
        assertEquals(port.getString(R.string.ip_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(port.isFinishing());
        ((EditText) port.findViewById(R.id.edit_ip)).setText("203.0.113.20");
        port.findViewById(R.id.btn_save).performClick();
        // Passes the edit page's result to the list by hand, because Robolectric does not deliver
        // results between activities that were built separately.
        shadowOf(wans).receiveResult(edit, Activity.RESULT_OK, shadowOf(port).getResultIntent());
        // Saving on the list sends the change to the node and closes the list.
        wans.findViewById(R.id.tv_save).performClick();
        assertTrue(Host.runUntil(wans::isFinishing));
        // A reopened list reads Static IP back from the node.
        ViewGroup again = Robolectric.buildActivity(MeshWanConfigListActivity.class).setup().get().findViewById(R.id.rv);
        assertTrue(Host.runUntil(() -> hasText(again, "Static IP")));
        // The main node's log holds the set-wan-config request with the address that was accepted.
        assertTrue(host.mesh.received.stream().anyMatch(r -> r.startsWith("/api/local/set-wan-config") && r.contains("203.0.113.20")));
    }

    /** The next activity of that class the app started (others started before it are passed over). */
    private static Intent started(Class<?> c) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll pops one start and drops starts of other classes; the start matching c is kept
        // in next[0].
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(c.getName())));
        return next[0];
    }

    @Test
    public void theManageTabsNetworkUpgradeListsTheNodeWithNewFirmwareUntilItIsUpgraded() throws Exception {
        MeshMainActivity mesh = openProject();
        assertTrue(Host.runUntil(() -> hasText(mesh.findViewById(R.id.topology_view), "Garden")));
        // The shared tab reveals the upgrade entry.
        mesh.findViewById(R.id.tab_shared).performClick();
        View upgrade = mesh.findViewById(R.id.tvUpgrade);
        assertTrue(Host.runUntil(upgrade::isShown));
        upgrade.performClick();
        // The list page is built from the start the click recorded.
        Activity list = Robolectric.buildActivity(MeshNetworkUpgradeActivity.class, started(MeshNetworkUpgradeActivity.class)).setup().get();
        View devices = list.findViewById(R.id.recycler_view);
        assertTrue(Host.runUntil(() -> hasText(devices, "Upstairs")));
        // btn_action upgrades the listed nodes; afterwards the tip counts 0 devices and Upstairs
        // has left the list.
        list.findViewById(R.id.btn_action).performClick();
        assertTrue(Host.runUntil(() -> hasText(list.findViewById(R.id.tv_tip), "0 devices") && !hasText(devices, "Upstairs")));
    }

    @Test
    public void aChildNodeFromItsCodeJoinsTheMeshAndAnUnknownSerialIsRefused() throws Exception {
        Intent code = new Intent(RuntimeEnvironment.getApplication(), MeshAddChildActivity.class)
                .putExtra("devInfo", "Model:MX12;SN:SNC83A35203043;SSID:MX12-3043");
        Activity child = Robolectric.buildActivity(MeshAddChildActivity.class, code).setup().get();
        EditText sn = child.findViewById(R.id.edit_device_sn);
        assertEquals("SNC83A35203043", sn.getText().toString());
        // An unknown serial is refused, and the adopt_node_failed toast says so.
        sn.setText("sn0000");
        child.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> child.getString(R.string.adopt_node_failed).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The lower-case form of the same SN is accepted, and the command-sent toast follows.
        sn.setText("snc83a35203043");
        shadowOf(Looper.getMainLooper()).idle();
        child.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> child.getString(R.string.adopt_node_cmd_sent).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A fresh project page shows the adopted node as Node 3043.
        View topology = openProject().findViewById(R.id.topology_view);
        assertTrue(Host.runUntil(() -> hasText(topology, "Node 3043")));
    }
}
