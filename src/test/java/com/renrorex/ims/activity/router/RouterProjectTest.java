/*
 * Walks the router project's screens under Robolectric: the dashboard, device list, device
 * passwords, roaming, Wi-Fi lists and editors, optimisation, upgrades, speed limit, WAN list,
 * LEDs, guest network, Wi-Fi schedule, AP VLAN and log centre. openProject starts a CloudServer
 * with a RouterDevice attached to it, points the app at the server, joins Wi-Fi, picks project 1
 * and asks Realm to delete that project with its devices; close stops both servers. Each test
 * opens a screen with open and drives it through clicks, dialogs and toasts. It checks what comes
 * back on screen through shows and text, or in the server's request log through received and
 * count.
 */
package com.renrorex.ims.activity.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppPreferences;
import app.db.RealmManager;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.newmessage.NewMessageActivity;
import com.renrorex.ims.activity.router.aproam.RoamOptimizeActivity;
import com.renrorex.ims.activity.router.apvlan.ApListActivity;
import com.renrorex.ims.activity.router.apvlan.vlansetting.VlanSettingActivity;
import com.renrorex.ims.activity.router.devicepwd.DevicePasswdActivity;
import com.renrorex.ims.activity.router.guest.GuestNetworkActivity;
import com.renrorex.ims.activity.router.led.LedControlActivity;
import com.renrorex.ims.activity.router.log.LogCenterActivity;
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity;
import com.renrorex.ims.activity.router.upgrade.RouterUpgradeActivity;
import com.renrorex.ims.activity.router.upgrade.appoint.AppointActivity;
import com.renrorex.ims.activity.router.wirelessopt.WirelessOptActivity;
import com.renrorex.ims.activity.router.wifimanage.WifiEditNewActivity;
import com.renrorex.ims.activity.router.wifimanage.WifiManageNewActivity;
import com.renrorex.ims.activity.router.wifitiming.WifiTimingActivity;
import com.renrorex.ims.network.bean.BridgeRemarkBody;
import com.renrorex.ims.network.bean.NewWirelessInfo;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.response.MaintainListResp;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.CloudServer;
import standin.RouterDevice;

/** The router project "Harbour Hotel" as its screens show it, against the stand-in cloud and router. */
@RunWith(RobolectricTestRunner.class)
public class RouterProjectTest {
    /**
     * Started again for each test in openProject and stopped in close; received and count read its
     * request log.
     */
    CloudServer cloud;
    RouterDevice router;

    @Before
    public void openProject() throws Exception {
        AppPreferences.setAccessToken("standin-token-1");
        // the host's stand-ins and Wi-Fi, without its bound services (they stay as preference listeners)
        cloud = CloudServer.start();
        AppConstants.setCloudUrl(cloud.url());
        router = RouterDevice.start("RC1001", Host.ROUTER_MAC, "RX3000", "router");
        cloud.attach("RC1001", router);
        Host.joinWifi();
        AppPreferences.setCurManageProjectId(1);
        NetworkHelper.getInstance().setManageMode(1).setProjectId(1);
        // Only id, project_name and type are set on the bean. It is handed to the asynchronous
        // delete of project 1 with its devices, and the test does not wait for that delete to
        // finish.
        ProjectBean project = new Gson().fromJson("{\"id\":1,\"project_name\":\"Harbour Hotel\",\"type\":\"hotel\"}", ProjectBean.class);
        RealmManager.getInstance().deleteProjectsWithDevicesAsync(Collections.singletonList(project));
    }

    @After
    public void close() {
        router.stop();
        cloud.stop();
    }

    /**
     * Builds the intent for the given screen and adds extras only when they are given, so null
     * leaves the intent bare. The activity is run through setup, which takes it through create,
     * start, resume and visible, before the main looper is idled. The method is static so that the
     * other test classes can import it.
     */
    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // click listeners ignore a click within 500 ms of the clock's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Opens the project's main screen with Harbour Hotel as its project_name extra; the dashboard,
     * device list and speed-limit tests start here.
     */
    RouterMainActivity router() {
        Bundle extras = new Bundle();
        extras.putString("project_name", "Harbour Hotel");
        return open(RouterMainActivity.class, extras);
    }

    /**
     * Matches by prefix, unlike the bridge test's contains-all-parts check. A request is logged as
     * a path, a space and then its JSON body, so "api/wireless/set-led {\"status\":0" matches
     * whatever fields follow status in that body.
     */
    boolean received(String start) {
        return count(start) > 0;
    }

    /** How many requests the cloud received that start so (its server thread adds to the list meanwhile). */
    long count(String start) {
        synchronized (cloud.received) {
            return cloud.received.stream().filter(r -> r.startsWith(start)).count();
        }
    }

    /**
     * Walks the view tree depth first and returns on the first match. Only a TextView whose whole
     * text equals the given text exactly matches, and only while isShown is true, so a view with a
     * hidden or gone ancestor never matches. A text differing only in case, or a partial text,
     * does not match.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main looper run a moment. */
    static void settle() throws InterruptedException {
        // The predicate uses n[0]++ > 5, which is false for the counts 0 to 5 and true on the
        // seventh evaluation. The looper therefore runs for exactly as long as runUntil takes to
        // evaluate it seven times.
        int[] n = {0};
        Host.runUntil(() -> n[0]++ > 5);
    }

    /**
     * Casts the view found by id to TextView. A missing id or a view of another type throws, which
     * fails the test at the call.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 55: counts, charts and device types come from the project's reads; a chart's time and the chart choice are sent. */
    @Test
    public void dashboardShowsTheProjectAndSendsChartChoices() throws Exception {
        RouterMainActivity main = router();
        // Both counts, 8 and 1, are awaited together, so neither is read before the project's
        // replies have landed.
        assertTrue(Host.runUntil(() -> "8".equals(text(main, R.id.tv_upload_system)) && "1".equals(text(main, R.id.tv_device_off))));
        assertTrue(Host.runUntil(() -> ((LineChart) main.findViewById(R.id.chart_wan)).getData() != null));
        // The WAN chart's second data set must hold 24 entries.
        assertEquals(24, ((LineChart) main.findViewById(R.id.chart_wan)).getData().getDataSetByIndex(1).getEntryCount());
        // Each device type shows as its name and its count, separated by two spaces.
        assertTrue(shows(main.findViewById(R.id.dev_view), "AP  2"));
        // The device-stat read must have gone out with exactly {"project_id":1} as its body.
        assertTrue(received("api/project/dev-stat {\"project_id\":1}"));
        // Calling setChartTime with 168 must send the wan-rate read with time 168.
        main.setChartTime(168);
        assertTrue(Host.runUntil(() -> received("api/stats/wan-rate {\"time\":168}")));
        // the picker opens from its bar; the first chart ticked off and the fifth on are applied and read back
        assertTrue(Host.tap(main.findViewById(R.id.iv_analyze)));
        View screen = main.getWindow().getDecorView();
        GridView charts = screen.findViewById(R.id.gv_gridview);
        assertTrue(Host.tap(charts.getChildAt(0)) && Host.tap(charts.getChildAt(4)));
        assertTrue(Host.tap(screen.findViewById(R.id.tv_gridview_reset)));
        assertTrue(Host.runUntil(() -> received("api/stats/chart-record")));
        // requestNetStatus reads the rule again after the chart-record save has gone out. Starting
        // from position 0 on and position 4 off, the read-back list must be 0,1,1,0,1,0,0,0, with
        // position 0 now off and position 4 on.
        main.requestNetStatus();
        assertTrue(Host.runUntil(() -> main.getProjectRule() != null
                && main.getProjectRule().getNetStatusGraphs().equals(Arrays.asList(0, 1, 1, 0, 1, 0, 0, 0))));
        // 43: the events entry opens the events list
        assertTrue(Host.tap(main.findViewById(R.id.cl_notice_alarm)));
        // Only the class name of the next started intent is checked, because Robolectric records
        // started activities without running them.
        assertEquals(NewMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** 56: the device tabs filter by type and search; a batch remark and a bridge name are read back. */
    @Test
    public void deviceListFiltersAndReadsBackRemarks() throws Exception {
        RouterMainActivity main = router();
        main.findViewById(R.id.tv_devices).performClick();
        View list = main.findViewById(R.id.view_pager);
        // Core Switch showing means the list has loaded; only then is the search typed.
        assertTrue(Host.runUntil(() -> shows(list, "Core Switch")));
        ((EditText) main.findViewById(R.id.et_search)).setText("floor 2");
        // floor 2 must match Floor 2 AP despite the case difference, hide Core Switch, and not
        // bring up the empty-list text.
        assertTrue(Host.runUntil(() -> shows(list, "Floor 2 AP") && !shows(list, "Core Switch") && !shows(list, "No matching devices")));
        ((EditText) main.findViewById(R.id.et_search)).setText("");
        main.findViewById(R.id.export_button).performClick();
        settle();
        ((EditText) main.findViewById(R.id.vendor_name)).setText("Lobby Router");
        main.findViewById(R.id.batch_remark_button).performClick();
        assertTrue(Host.runUntil(() -> shows(list, "Lobby Router")));
        // The bridge remark is sent through the screen's own method and read back from the
        // maintain list's result by its bridge name.
        main.submitBridgeRemark(new BridgeRemarkBody("SNC83A35102401", "CarPark-East"));
        assertTrue(Host.runUntil(() -> main.getMaintainList().getResult().stream()
                .anyMatch(d -> "CarPark-East".equals(d.getBridge_name()))));
    }

    /** 57: a device of the list opens its detail page with its bean. */
    @Test
    public void deviceOpensItsDetailPage() throws Exception {
        RouterMainActivity main = router();
        main.findViewById(R.id.tv_devices).performClick();
        assertTrue(Host.runUntil(() -> shows(main.findViewById(R.id.view_pager), "Lobby Gateway")));
        // btnCheck must start MicroDetailActivity with an info extra whose MaintainBean carries
        // the gateway's SN.
        main.findViewById(R.id.btnCheck).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MicroDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SNC83A35102030", ((MaintainListResp.MaintainBean) next.getSerializableExtra("info")).getSn());
    }

    /** 58: the device passwords are listed; a too long admin name is refused, a new password is read back, an empty password keeps it. */
    @Test
    public void devicePasswordsAreSetAndReadBack() throws Exception {
        DevicePasswdActivity page = open(DevicePasswdActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv_list), "Lobby Gateway")));
        page.findViewById(R.id.text_pwd).performClick();
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv_list), "Harbour#2026")));
        page.findViewById(R.id.btn_configure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_admin)).setText("hoteladmin");
        ((EditText) dialog.findViewById(R.id.edit_pwd)).setText("NewPass#1");
        // hoteladmin is refused with the username_not_legal toast. The same dialog's fields are
        // then filled again with admin, which is accepted.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.username_not_legal), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_admin)).setText("admin");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv_list), "NewPass#1")));
        // the password left empty keeps each device's password, read back
        long reads = count("api/device/passwords");
        assertTrue(Host.tap(page.findViewById(R.id.btn_configure)));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_admin)).setText("admin");
        assertTrue(Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)));
        assertTrue(Host.runUntil(() -> count("api/device/passwords") > reads));
        settle();
        assertTrue(shows(page.findViewById(R.id.rv_list), "NewPass#1") && shows(page.findViewById(R.id.rv_list), "Username: admin"));
    }

    /** 59: roaming reads the saved settings and scenes; a repeated custom scene is refused, a new one is read back, a save is sent. */
    @Test
    public void roamingAddsASceneAndSavesTheSettings() throws Exception {
        RoamOptimizeActivity page = open(RoamOptimizeActivity.class, null);
        GridView grid = page.findViewById(R.id.grid_scene);
        // Four scene items and the saved RSSI of -70 are awaited together. performItemClick(null,
        // 3, 3) clicks position 3, the fourth and last item, which opens the custom scene dialog.
        assertTrue(Host.runUntil(() -> grid.getCount() == 4 && shows(page.findViewById(R.id.slider_roam_rssi), "-70")));
        for (String name : new String[] {"Conference Hall", "Rooftop Bar"}) {
            grid.performItemClick(null, 3, 3);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.met)).setText(name);
            input.findViewById(R.id.btn_confirm).performClick();
            // Conference Hall is the name the page already holds; Rooftop Bar is new and goes on
            // to be saved.
            if (name.equals("Conference Hall")) {
                // the name that exists is refused: no balloon asks for a name, and Cancel closes the dialog
                assertEquals(page.getString(R.string.scene_name_exists), ShadowToast.getTextOfLatestToast());
                assertNull(((EditText) input.findViewById(R.id.met)).getError());
                input.findViewById(R.id.btn_no).performClick();
                assertTrue(!input.isShowing());
            }
        }
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.flow_tags), "Rooftop Bar")));
        page.findViewById(R.id.btn_start).performClick();
        // The save body must begin with an rssi array whose first entry has rssi_now -70, the
        // value read at load.
        assertTrue(Host.runUntil(() -> received("api/wireless/set-roam-config {\"rssi\":[{\"rssi_now\":-70,")));
        // The page finishing after the save is part of what is checked.
        assertTrue(Host.runUntil(page::isFinishing));
    }

    /** 60: the cloud networks and the devices' local ones (asked for the project's SNs); a deleted network is gone on reload. */
    @Test
    public void wifiListShowsAndDeletesNetworks() throws Exception {
        WifiManageNewActivity page = open(WifiManageNewActivity.class, null);
        // looked up once loaded: until then a skeleton list holds its place and id
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv_wifi), "Harbour-POS")));
        RecyclerView list = page.findViewById(R.id.rv_wifi);
        // The local-list request must name the project's SNs in order, starting with
        // SNC83A35102030 and then SNC83A35102101. The prefix match leaves any further SNs
        // unchecked.
        assertTrue(Host.runUntil(() -> "3 custom networks found on the devices. View".equals(text(page, R.id.tv_local_wifi_tip))));
        assertTrue(received("api/wireless/local-list {\"sn\":[\"SNC83A35102030\",\"SNC83A35102101\""));
        // The first row's delete icon opens a confirm dialog. Once it is confirmed, Harbour-POS
        // must be gone while Harbour-Rooms stays.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> !shows(list, "Harbour-POS") && shows(list, "Harbour-Rooms")));
    }

    /** 61: adding a network refuses an empty name, and the saved one is in the list read next. */
    @Test
    public void wifiEditorAddsANetwork() throws Exception {
        Bundle extras = new Bundle();
        // The editor is opened with key_wifi_op 3 and an empty NewWirelessInfo.
        extras.putSerializable("key_wifi_op", 3);
        extras.putSerializable("key_wifi_info", new NewWirelessInfo());
        WifiEditNewActivity page = open(WifiEditNewActivity.class, extras);
        CommonLabelSelectionView name = page.findViewById(R.id.ssid_input_view);
        // Confirming with the name still empty sets an error on the name view.
        page.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(name.hasError());
        name.getEtInput().setText("Harbour-IoT");
        ((CommonLabelSelectionView) page.findViewById(R.id.csv_wifi_password)).getEtInput().setText("IoT#2026net");
        page.findViewById(R.id.confirm_ok_btn).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/create")));
        // A fresh list screen is opened so that the new network is read back from the cloud.
        WifiManageNewActivity list = open(WifiManageNewActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(list.findViewById(R.id.rv_wifi), "Harbour-IoT")));
    }

    /**
     * 61: the edit page's range counts the devices that carry the network; the range row's devices choice refuses an
     * empty choice; a name and a device added raise a prompt; a tap on its confirm saves both, which the list then shows.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the launcher's phone: the chooser shows the rows a finger ticks
    public void wifiEditorSavesAnEditOnceItsPromptIsConfirmed() throws Exception {
        WifiManageNewActivity list = open(WifiManageNewActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(list.findViewById(R.id.rv_wifi), "Harbour-POS")));
        // The row is opened by clicking the parent of the text view that shows Harbour-POS.
        Activity edit = DevicePagesTest.next(list, (View) DevicePagesTest.find(list.findViewById(R.id.rv_wifi), "Harbour-POS").getParent());
        assertTrue(Host.runUntil(() -> received("api/wireless/wifi-devices")));
        // The range reads Choose devices(1) at load, one device carrying Harbour-POS. A tick on
        // Lobby Gateway takes it to 0, and confirming with none is refused by toast. Ticking Lobby
        // Gateway and Floor 1 AP then brings the count to 2.
        assertTrue(Host.runUntil(() -> "Choose devices(1)".equals(text(edit, R.id.csv_choose_dev))));
        chooseDevice(edit, R.id.csv_choose_dev, R.id.rl_dev, "Lobby Gateway");
        assertTrue(Host.runUntil(() -> "Choose devices(0)".equals(text(edit, R.id.csv_choose_dev))));
        assertTrue(Host.tap(edit.findViewById(R.id.confirm_ok_btn)));
        assertEquals("Select at least one device", ShadowToast.getTextOfLatestToast());
        chooseDevice(edit, R.id.csv_choose_dev, R.id.rl_dev, "Lobby Gateway");
        chooseDevice(edit, R.id.csv_choose_dev, R.id.rl_dev, "Floor 1 AP");
        assertTrue(Host.runUntil(() -> "Choose devices(2)".equals(text(edit, R.id.csv_choose_dev))));
        ((CommonLabelSelectionView) edit.findViewById(R.id.ssid_input_view)).getEtInput().setText("Harbour-POS2");
        // Confirm raises the prompt, and only the prompt's own confirm sends the save.
        assertTrue(Host.tap(edit.findViewById(R.id.confirm_ok_btn)));
        assertTrue(Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)));
        WifiManageNewActivity again = open(WifiManageNewActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(again.findViewById(R.id.rv_wifi), "Harbour-POS2")));
        View row = DevicePagesTest.find(again.findViewById(R.id.rv_wifi), "Harbour-POS2");
        // Climbs from the matched text view to the list's direct child, which is the row. tv_bind
        // is then looked up only within that row.
        while (row.getParent() != again.findViewById(R.id.rv_wifi)) {
            row = (View) row.getParent();
        }
        assertEquals("Applied to 2 devices", ((TextView) row.findViewById(R.id.tv_bind)).getText().toString());
    }

    /** The range row's dialog, its devices choice, then a tick on the named device and the chooser's confirm. */
    private static void chooseDevice(Activity edit, int range, int choice, String device) throws Exception {
        // range is the view that opens the dialog, and choice is the dialog's option that leads to
        // the device rows. The wait retries until a row for the named device is found and its
        // selectButton tap goes through; the lambda returns true only then. btn_confirm is looked
        // up in the activity's decor view.
        assertTrue(Host.tap(edit.findViewById(range)));
        assertTrue(Host.tap(ShadowDialog.getLatestDialog().findViewById(choice)));
        assertTrue(Host.runUntil(() -> {
            TextView name = DevicePagesTest.find(edit.getWindow().getDecorView(), device, R.id.selectButton);
            return name != null && Host.tap(((View) name.getParent()).findViewById(R.id.selectButton));
        }));
        assertTrue(Host.tap(edit.getWindow().getDecorView().findViewById(R.id.btn_confirm)));
    }

    /** 62: a started optimisation shows its progress, then its record as the page's last run, also listed in the records. */
    @Test
    public void optimisationRunsAndLeavesItsRecord() throws Exception {
        WirelessOptActivity page = open(WirelessOptActivity.class, null);
        // The last-run text is kept once it has loaded, so the later wait can demand a different
        // one.
        assertTrue(Host.runUntil(() -> text(page, R.id.tv_last_time).startsWith("Last run: ")));
        String before = text(page, R.id.tv_last_time);
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.btn_start).isEnabled()));
        page.findViewById(R.id.btn_start).performClick();
        // ll_opting must first become visible and then gone: the run's progress is shown and then
        // hidden.
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.ll_opting).getVisibility() == View.VISIBLE));
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.ll_opting).getVisibility() == View.GONE));
        assertTrue(Host.runUntil(() -> text(page, R.id.tv_last_time).startsWith("Last run: ")
                && !text(page, R.id.tv_last_time).equals(before)));
        // btn_menu opens the records page, whose list must then hold at least one row.
        Activity records = DevicePagesTest.next(page, page.findViewById(R.id.btn_menu));
        assertTrue(Host.runUntil(() -> ((RecyclerView) records.findViewById(R.id.rv_list)).getChildCount() > 0));
    }

    /** 62: a device ticked off in the chooser, by its box or its row, leaves the scope; one device is too few to start. */
    @Test
    public void optimisationScopeTakesSingleTicks() throws Exception {
        WirelessOptActivity page = open(WirelessOptActivity.class, null);
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.csv_choose_dev).isEnabled()));
        page.findViewById(R.id.csv_choose_dev).performClick();
        // rl_dev in the dialog turns the scope into a device list, shown in rv_devices, with two
        // devices selected to begin with.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dev).performClick();
        RecyclerView devices = page.findViewById(R.id.rv_devices);
        assertTrue(Host.runUntil(() -> "2 selected".equals(text(page, R.id.tv_select_count))));
        settle();
        View row = devices.findViewHolderForAdapterPosition(0).itemView;
        // Starting from 2, row 0's box takes the count to 1, a click on the row itself brings it
        // back to 2, and another row click returns it to 1. The box and the row toggle the same
        // device.
        row.findViewById(R.id.cb).performClick();
        assertEquals("1 selected", text(page, R.id.tv_select_count));
        row.performClick();
        assertEquals("2 selected", text(page, R.id.tv_select_count));
        row.performClick();
        assertEquals("1 selected", text(page, R.id.tv_select_count));
        ((View) devices.getParent()).findViewById(R.id.btn_confirm).performClick();
        assertEquals("Selected devices(1)", ((CommonLabelSelectionView) page.findViewById(R.id.csv_choose_dev)).getValueText());
        // With one device selected, start gives the optimize_min_two_states toast.
        page.findViewById(R.id.btn_start).performClick();
        assertEquals(page.getString(R.string.optimize_min_two_states), ShadowToast.getTextOfLatestToast());
    }

    /** 63: chosen devices are upgraded now (progress shown) or booked for an hour (booking page reads it). */
    @Test
    public void upgradeRunsNowOrIsBooked() throws Exception {
        RouterUpgradeActivity page = open(RouterUpgradeActivity.class, null);
        RecyclerView list = page.findViewById(R.id.upgrade_dev_recycler_view);
        assertTrue(Host.runUntil(() -> shows(list, "Floor 1 AP")));
        TextView appoint = page.findViewById(R.id.tv_appoint);
        ((Spanned) appoint.getText()).getSpans(0, appoint.length(), ClickableSpan.class)[0].onClick(appoint);
        assertEquals(page.getString(R.string.common_non_selected), ShadowToast.getTextOfLatestToast());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((Spanned) appoint.getText()).getSpans(0, appoint.length(), ClickableSpan.class)[0].onClick(appoint);
        settle();
        View screen = page.getWindow().getDecorView();
        // ib_confirm in the window is tapped first; the btn_confirm that appears after it sends
        // the order.
        screen.findViewById(R.id.ib_confirm).performClick();
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.btn_confirm) != null));
        screen.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> received("api/upgrade/order")));
        // The started intent must name AppointActivity. A fresh AppointActivity is opened to read
        // the booking back, for 1 device.
        Intent next = shadowOf(page).getNextStartedActivity();
        Activity booking = open(AppointActivity.class, null);
        assertEquals(AppointActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Host.runUntil(() -> text(booking, R.id.tv_appoint).startsWith("Upgrade of 1 devices appointed for ")));
        RouterUpgradeActivity now = open(RouterUpgradeActivity.class, null);
        RecyclerView devices = now.findViewById(R.id.upgrade_dev_recycler_view);
        assertTrue(Host.runUntil(() -> shows(devices, "Core Switch")));
        // Row 2 is chosen for an upgrade now, and its SN, SNC83A35102201, must then show in the
        // upgrading list.
        devices.findViewHolderForAdapterPosition(2).itemView.performClick();
        now.findViewById(R.id.btn_upgrade).performClick();
        now.getWindow().getDecorView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.runUntil(() -> shows(now.findViewById(R.id.upgrading_recycler_view), "SNC83A35102201")));
    }

    /** 64: the gateway's speed limit is read; an out-of-range custom limit is refused, a valid one is saved and read back. */
    @Test
    public void speedLimitIsSavedAndReadBack() throws Exception {
        RouterMainActivity main = router();
        main.findViewById(R.id.tv_cloud).performClick();
        // The cloud tab must show the current speed mode as Automatic before the mode list is
        // opened.
        assertTrue(Host.runUntil(() -> "Automatic".equals(text(main, R.id.tv_speed_control_type))));
        main.findViewById(R.id.rl_speed_control).performClick();
        settle();
        RecyclerView modes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // Position 2 of the mode list opens the custom limit dialog.
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.et_up_speed)).setText("950");
        ((EditText) custom.findViewById(R.id.et_down_speed)).setText("100");
        // 950 up with 100 down is refused with the speed_control_range toast. 20 up with the same
        // 100 down is accepted.
        custom.findViewById(R.id.btn_confirm).performClick();
        assertEquals(main.getString(R.string.speed_control_range), ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_up_speed)).setText("20");
        custom.findViewById(R.id.btn_confirm).performClick();
        // The request must carry the gateway's SN and MAC, type 0 and limit_mode 2. The prefix
        // match ignores the fields that follow.
        assertTrue(Host.runUntil(() -> received("api/client/set-speed-control {\"sn\":\"SNC83A35102030\",\"mac\":\"C8:3A:35:10:20:30\",\"type\":0,\"limit_mode\":2")));
        // The cloud tab is left and opened again, and tv_up_speed is cleared by hand. The 20 MB
        // seen afterwards was therefore written by the page after the save.
        main.findViewById(R.id.tv_overview).performClick();
        main.findViewById(R.id.tv_cloud).performClick();
        TextView up = main.findViewById(R.id.tv_up_speed);
        up.setText("");
        assertTrue(Host.runUntil(() -> "20 MB".equals(up.getText().toString())));
    }

    /** 65: the WAN list comes from the router (relayed by the cloud). */
    @Test
    public void wanListShowsTheRoutersWans() throws Exception {
        Activity page = open(com.renrorex.ims.activity.mesh.networkconfig.MeshWanConfigListActivity.class, null);
        // Both the WAN name and its DHCP type must show. received is then checked without waiting,
        // because the rows have already appeared.
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv), "WAN 0") && shows(page.findViewById(R.id.rv), "DHCP")));
        assertTrue(received("api/local/wan-config"));
    }

    /** 66: the APs' LEDs are listed; switching one off is read back. */
    @Test
    public void apLedIsSwitchedOff() throws Exception {
        Activity page = open(LedControlActivity.class, null);
        // The wait also covers the first row's view holder, because that row is read right after.
        assertTrue(Host.runUntil(() -> shows(page.findViewById(R.id.rv_list), "Floor 1 AP")
                && ((RecyclerView) page.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0) != null));
        RecyclerView list = page.findViewById(R.id.rv_list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // rev must be visible on row 0 before its click. The click must send set-led with status
        // 0, and iv_turn_on must then show in row 0, looked up again through a fresh view holder.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rev).getVisibility());
        row.findViewById(R.id.rev).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/set-led {\"status\":0")));
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_turn_on).getVisibility() == View.VISIBLE));
    }

    /** 67: the guest network refuses a short password; an open one with a new name and two devices is saved and read back. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void guestNetworkIsSavedAndReadBack() throws Exception {
        GuestNetworkActivity page = open(GuestNetworkActivity.class, null);
        // The devices read for the network is awaited before the name is checked.
        assertTrue(Host.runUntil(() -> received("api/wireless/wifi-devices")));
        CommonLabelSelectionView name = page.findViewById(R.id.csv_wifi_name);
        CommonLabelSelectionView password = page.findViewById(R.id.csv_wifi_password);
        assertTrue(Host.runUntil(() -> "Harbour-Guest".equals(name.getEtText())));
        // A five-character password sets an error on the password view.
        password.getEtInput().setText("12345");
        page.findViewById(R.id.btn_save).performClick();
        assertTrue(password.hasError());
        name.getEtInput().setText("Lobby-Guest");
        // The password is cleared before the save. Ticking Floor 1 AP takes the count to Choose
        // devices(2), so one other device was already chosen.
        password.getEtInput().setText("");
        chooseDevice(page, R.id.iv_choose_dev, R.id.tv_part, "Floor 1 AP");
        assertEquals("Choose devices(2)", text(page, R.id.tv_choose_dev));
        settle();
        page.findViewById(R.id.btn_save).performClick();
        // btn_ok on the confirm dialog sends guest-update.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/guest-update")));
        GuestNetworkActivity again = open(GuestNetworkActivity.class, null);
        CommonLabelSelectionView savedName = again.findViewById(R.id.csv_wifi_name);
        assertTrue(Host.runUntil(() -> "Lobby-Guest".equals(savedName.getEtText())));
        assertTrue(Host.runUntil(() -> "Choose devices(2)".equals(text(again, R.id.tv_choose_dev))));
        // The empty password, read back on a fresh page, shows the network was saved without a
        // password.
        assertEquals("", ((CommonLabelSelectionView) again.findViewById(R.id.csv_wifi_password)).getEtText());
    }

    /** 68: a Wi-Fi schedule period is added and read back; ticked APs go to the VLAN page; the log centre lists the logs. */
    @Test
    public void gridPagesScheduleWifiSetApVlanAndListLogs() throws Exception {
        WifiTimingActivity timing = open(WifiTimingActivity.class, null);
        RecyclerView periods = timing.findViewById(R.id.rv_time);
        assertTrue(Host.runUntil(() -> shows(periods, "07:00-23:00")));
        ((TimePicker) timing.findViewById(R.id.tp_start)).setHour(20);
        ((TimePicker) timing.findViewById(R.id.tp_end)).setHour(22);
        timing.findViewById(R.id.btn_add).performClick();
        assertEquals(timing.getString(R.string.wifi_timing_no_day), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) timing.findViewById(R.id.ll_days)).getChildAt(5).performClick();
        timing.findViewById(R.id.btn_add).performClick();
        timing.findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> received("api/wireless/set-timing")));
        WifiTimingActivity again = open(WifiTimingActivity.class, null);
        assertTrue(Host.runUntil(() -> shows(again.findViewById(R.id.rv_time), "Sat")));

        ApListActivity aps = open(ApListActivity.class, null);
        RecyclerView list = aps.findViewById(R.id.recycler_view);
        // Row 1 of the AP list is ticked. The VLAN page's sn extra must be a one-element list
        // holding SNC83A35102102.
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        aps.findViewById(R.id.btn_vlan).performClick();
        Intent vlan = shadowOf(aps).getNextStartedActivity();
        assertEquals(VlanSettingActivity.class.getName(), vlan.getComponent().getClassName());
        assertEquals(Collections.singletonList("SNC83A35102102"), vlan.getSerializableExtra("sn"));

        Activity logs = open(LogCenterActivity.class, null);
        // The log centre must show a count of 5 records.
        assertTrue(Host.runUntil(() -> "5 records".equals(text(logs, R.id.tv_num))));
    }
}
