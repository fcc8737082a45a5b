/*
 * Drives the app's tool screens end to end under Robolectric: each test builds an activity, acts
 * on its views and follows the intents it starts to the next screen. The backing services come
 * from Host.start in start() and are released by host.stop in stop(). Between those calls an
 * access token is stored and location and camera permissions are granted. runUntil polls a
 * condition because results arrive asynchronously. Tests check both what a screen displays and
 * what persists, such as history rows, reloaded lists and the requests recorded by host.cloud.
 */
package com.renrorex.ims.activity.tool;

import static launcher.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.db.AppPreferences;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.cloudscan.query.ManualQueryActivity;
import com.renrorex.ims.activity.cloudscan.query.QueryResultActivity;
import com.renrorex.ims.activity.cloudscan.query.ScanQueryActivity;
import com.renrorex.ims.activity.cloudscan.remotelist.RemoteListActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.tool.bridge.BridgeHistoryActivity;
import com.renrorex.ims.activity.tool.cmdmanager.AldaTecListActivity;
import com.renrorex.ims.activity.tool.cmdmanager.EditOrAddAldaTecActivity;
import com.renrorex.ims.activity.tool.bridge.ptp.PtpMatchActivity;
import com.renrorex.ims.activity.tool.bridge.ptp.PtpStepActivity;
import com.renrorex.ims.activity.tool.bridge.ptps.PtpsCoverActivity;
import com.renrorex.ims.activity.tool.bridge.ptps.PtpsMatchActivity;
import com.renrorex.ims.activity.tool.bridge.ptps.PtpsStepActivity;
import com.renrorex.ims.activity.tool.ping.PingHistoryActivity;
import com.renrorex.ims.activity.tool.ping.PingResultActivity;
import com.renrorex.ims.activity.tool.ping.PingTestActivity;
import com.renrorex.ims.activity.tool.poe.PoeChooseActivity;
import com.renrorex.ims.activity.tool.poe.PoeMatchActivity;
import com.renrorex.ims.activity.tool.querypackage.PackageInfoActivity;
import com.renrorex.ims.activity.tool.querypackage.QueryPackageActivity;
import com.renrorex.ims.activity.tool.roaming.RoamingHistoryActivity;
import com.renrorex.ims.activity.tool.roaming.WifiRoamingActivity;
import com.renrorex.ims.activity.tool.roaming.WifiRoamingResultActivity;
import com.renrorex.ims.activity.tool.signal.WifiSignalActivity;
import com.renrorex.ims.activity.tool.tracert.TracertActivity;
import com.renrorex.ims.activity.tool.tracert.TracertTestActivity;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Tools tab's jobs as the app joins them, against the stand-in cloud, the router's Wi-Fi and the system ping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ToolsTest {
    /**
     * Holds the services for the current test; it is replaced in every start() and torn down in
     * stop(), and the remote-list test reads the recorded cloud requests from it.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // Assigned before each test, so stop() always closes the instance that the same test
        // started.
        host = Host.start();
        // Puts a token in preferences before any screen is built, so screens that call the cloud
        // find one already stored.
        AppPreferences.setAccessToken("standin-token-1");
        // Granted for every test; toolsTabOpensEachTool later denies fine location itself to reach
        // the rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void stop() {
        host.stop();
    }

    private static <T extends Activity> T build(Class<T> type) {
        // setup() creates, starts and resumes the activity; no intent is given, so the screen
        // starts without extras.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity the last screen started, built from its intent. */
    private static <T extends Activity> T opened(Class<T> type) throws InterruptedException {
        // A one-element array lets the polling lambda store the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one; polling waits for screens that start their successor after asynchronous work, and a
        // timeout fails with the simple class name.
        assertTrue(type.getSimpleName(), runUntil(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Comparing the full class name makes a wrong next screen fail here rather than somewhere
        // inside setup.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Building from the captured intent passes its extras on to the new activity.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static boolean shows(Activity a, String text) {
        // Searches only the activity's own window, so text inside a dialog's separate window is
        // not found.
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // isShown needs the view and every ancestor to be visible, and contains matches a
        // substring; for example "1 records" also matches inside a longer label.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Depth-first walk that returns on the first match; views that are neither TextView nor
        // ViewGroup are ignored.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id is not a TextView, or a NullPointerException
        // if the activity has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        // Confirms the most recently shown dialog; this fails if no dialog has been shown or it
        // has no tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void toolsTabOpensEachTool() throws Exception {
        FragmentActivity home = build(HomePageActivity.class);
        home.findViewById(R.id.btn_tool).performClick();
        // The grid fills after the tab switch, so clicks wait until tool_one has laid out its six
        // items.
        assertTrue(runUntil(() -> ((AdapterView<?>) home.findViewById(R.id.tool_one)).getChildCount() == 6));
        // Parallel arrays: index i pairs a grid, a position and the expected screen; for example i
        // = 1 clicks position 4 of tool_one and expects TracertActivity.
        int[] grids = {R.id.tool_one, R.id.tool_one, R.id.tool_three, R.id.tool_three, R.id.tool_three};
        int[] items = {0, 4, 0, 1, 2};
        String[] screens = {"PingTestActivity", "TracertActivity", "BridgeChooseActivity", "PoeChooseActivity",
                "QueryPackageActivity"};
        for (int i = 0; i < grids.length; i++) {
            AdapterView<?> grid = home.findViewById(grids[i]);
            grid.performItemClick(grid.getChildAt(items[i]), items[i], items[i]);
            // Read without polling, because these grid clicks are expected to start their screen
            // at once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(screens[i], next.getComponent().getClassName().endsWith(screens[i]));
        }
        // roaming asks for the location first: the rationale's Go on starts the app's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Position 1 of tool_one is the tool that checks the location permission before opening.
        AdapterView<?> one = home.findViewById(R.id.tool_one);
        one.performItemClick(one.getChildAt(1), 1, 1);
        // The rationale dialog uses btnConfirm, not the tv_confirm that confirmDialog clicks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(ask.getComponent().getClassName().endsWith("PermissionActivity"));
        // Resolving the intent shows that the permission screen is declared and can actually be
        // started.
        assertTrue(home.getPackageManager().resolveActivity(ask, 0) != null);
    }

    @Test
    public void pingTheGatewayShowsItsStatisticsAndTheSavedResultIsInTheHistory() throws Exception {
        PingTestActivity test = build(PingTestActivity.class);
        RecyclerView rows = test.findViewById(R.id.address);
        rows.getChildAt(0).findViewById(R.id.cb_select).performClick();
        test.findViewById(R.id.btn_next).performClick();
        PingResultActivity result = opened(PingResultActivity.class);
        assertEquals("127.0.0.1", text(result, R.id.text_ping_address));
        // The pattern accepts 2 to 9 or any number of two or more digits, so at least two replies
        // are required; "0" and "1" fail.
        assertTrue(runUntil(() -> text(result, R.id.text_total_receiver).matches("[2-9]|\\d\\d+")));
        assertTrue(text(result, R.id.text_time_avg).endsWith("ms"));
        // a tap on the first bar, drawn 2dp to 4dp from the chart's left, shows its time
        View chart = result.findViewById(R.id.ping_barview);
        // 3dp converted to pixels; at the xhdpi density of 2 this gives x = 6 px, the middle of
        // the first bar.
        float x = 3 * chart.getResources().getDisplayMetrics().density;
        // Both a down and an up event are sent so the chart sees a complete tap at the same point.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        PopupWindow marker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(marker != null && ((TextView) marker.getContentView().findViewById(R.id.textContent)).getText().toString().endsWith("ms"));
        // The history built right after this first menu tap must show one record, so this tap has
        // to store the result.
        result.findViewById(R.id.tv_menu).performClick();
        PingHistoryActivity history = build(PingHistoryActivity.class);
        assertTrue(runUntil(() -> shows(history, "127.0.0.1") && shows(history, "1 records")));
        // A second menu tap is expected to bring up a view holding iv_folder, which is used below.
        result.findViewById(R.id.tv_menu).performClick();
        assertTrue(runUntil(() -> result.findViewById(R.id.iv_folder) != null));
        result.findViewById(R.id.btnChart).performClick();
        result.findViewById(R.id.iv_folder).performClick();
        // Tapping the folder after the chart button is expected to show a path under Download/.
        assertTrue(runUntil(() -> shows(result, "Download/")));
    }

    @Test
    public void roamingWalkTestReportsTheRoutersApAndIsKeptInTheHistory() throws Exception {
        WifiRoamingActivity roaming = build(WifiRoamingActivity.class);
        ((RecyclerView) roaming.findViewById(R.id.rv_domain)).getChildAt(0).findViewById(R.id.check_box).performClick();
        roaming.findViewById(R.id.btn_next).performClick();
        WifiRoamingResultActivity result = opened(WifiRoamingResultActivity.class);
        // Waits for the model and the MAC address that the host reports for the connected access
        // point.
        assertTrue(runUntil(() -> shows(result, "RX3000") && shows(result, "C8:3A:35:10:20:30")));
        result.findViewById(R.id.tv_menu).performClick();
        RoamingHistoryActivity history = build(RoamingHistoryActivity.class);
        // The history activity is built before this second tap; the poll below lets its list
        // finish loading afterwards.
        result.findViewById(R.id.tv_menu).performClick();
        assertTrue(runUntil(() -> result.findViewById(R.id.rl_txt) != null));
        assertTrue(runUntil(() -> shows(history, "RX3000") && shows(history, "1 records")));
    }

    @Test
    public void interferenceCountsTheNetworksOnTheConnectedChannel() throws Exception {
        WifiSignalActivity signal = build(WifiSignalActivity.class);
        // The summary fills in after the Wi-Fi scan, so the test waits for the network count
        // before checking the channel line.
        assertTrue(runUntil(() -> text(signal, R.id.tv_summary).contains("5 networks")));
        assertTrue(text(signal, R.id.tv_summary).contains("channel 6; 1 other"));
    }

    @Test
    public void traceRefusesABadHostThenTracesTheGatewayAndKeepsIt() throws Exception {
        TracertActivity trace = build(TracertActivity.class);
        EditText address = trace.findViewById(R.id.et_address);
        // Text with a space is rejected with a toast and no next screen, so opened() is not called
        // after it.
        address.setText("bad host");
        trace.findViewById(R.id.btn_start).performClick();
        assertEquals(trace.getString(R.string.pls_input_domain), ShadowToast.getTextOfLatestToast());
        address.setText("127.0.0.1");
        trace.findViewById(R.id.btn_start).performClick();
        TracertTestActivity test = opened(TracertTestActivity.class);
        assertTrue(runUntil(() -> shows(test, "Trace complete")));
        // A freshly built TracertActivity lists the traced address, which shows that it was
        // stored.
        assertTrue(shows(build(TracertActivity.class), "127.0.0.1"));
    }

    @Test
    public void pointToPointSizingMatchesTheChosenDistanceAndKeepsIt() throws Exception {
        PtpStepActivity step = build(PtpStepActivity.class);
        Spinner distance = step.findViewById(R.id.sp_distance);
        // The distance options load asynchronously, so the test waits for three before selecting
        // one.
        assertTrue(runUntil(() -> distance.getCount() == 3));
        // Picking the third distance reloads the camera spinner, which is awaited before matching.
        distance.setSelection(2);
        assertTrue(runUntil(() -> ((Spinner) step.findViewById(R.id.sp_camera)).getCount() == 3));
        step.findViewById(R.id.btn_match).performClick();
        PtpMatchActivity match = opened(PtpMatchActivity.class);
        assertTrue(runUntil(() -> "O5-5G".equals(text(match, R.id.tv_model))));
        assertEquals("5 km", text(match, R.id.tv_distance));
        // The bridge history entry joins the link type and the chosen distance into one label.
        assertTrue(runUntil(() -> shows(build(BridgeHistoryActivity.class), "Point-to-point-5 km")));
    }

    @Test
    public void pointToMultipointStepsReachTheirMatch() throws Exception {
        build(PtpsCoverActivity.class).findViewById(R.id.btn_direct).performClick();
        PtpsStepActivity step = opened(PtpsStepActivity.class);
        assertTrue(runUntil(() -> text(step, R.id.tv_distance_value).equals("1 km")));
        // Each Next press moves to the following step, and the tip text is checked in this order.
        for (String tip : new String[] {"Receiving bridges", "Cameras", "Resolution"}) {
            step.findViewById(R.id.btn_next).performClick();
            assertTrue(tip, runUntil(() -> text(step, R.id.tv_step_tip).equals(tip)));
        }
        // After the last step the resolution value is expected to start with 2 MP before the match
        // is asked for.
        assertTrue(runUntil(() -> text(step, R.id.tv_resolve_value).startsWith("2 MP")));
        step.findViewById(R.id.btn_next).performClick();
        PtpsMatchActivity match = opened(PtpsMatchActivity.class);
        assertTrue(runUntil(() -> "O1-5G-AP".equals(text(match, R.id.tv_result_station_model))));
        assertEquals("1-4 receivers", text(match, R.id.tv_result_bridge_num));
    }

    @Test
    public void poeSizingMatchesTheCameraCount() throws Exception {
        PoeChooseActivity choose = build(PoeChooseActivity.class);
        Spinner cameras = choose.findViewById(R.id.sp_camera);
        assertTrue(runUntil(() -> cameras.getCount() == 3));
        // Choosing the third camera option reloads the resolution spinner; the match then reports
        // 16 cameras.
        cameras.setSelection(2);
        assertTrue(runUntil(() -> ((Spinner) choose.findViewById(R.id.sp_resolve)).getCount() == 3));
        choose.findViewById(R.id.btn_match).performClick();
        PoeMatchActivity match = opened(PoeMatchActivity.class);
        assertTrue(runUntil(() -> "G1118P".equals(text(match, R.id.tv_pn))));
        assertEquals("16", text(match, R.id.tv_camera_count_value));
    }

    @Test
    public void packageQueryShowsTheCodesPackagingOrThatItIsUnknown() throws Exception {
        QueryPackageActivity query = build(QueryPackageActivity.class);
        ((EditText) query.findViewById(R.id.et_code)).setText("NOPE");
        query.findViewById(R.id.btn_query).performClick();
        assertTrue(opened(PackageInfoActivity.class).findViewById(R.id.v_qr_err).isShown());
        ((EditText) query.findViewById(R.id.et_code)).setText("RX3000");
        query.findViewById(R.id.btn_query).performClick();
        PackageInfoActivity info = opened(PackageInfoActivity.class);
        assertEquals("0.420kg", text(info, R.id.tv_product_weight_value));
        // A non-zero height means the packaging block was laid out with content for the known
        // code.
        assertTrue(info.findViewById(R.id.l_package_info).getHeight() > 0);
    }

    @Test
    public void remoteListReportsANotActivatedDeviceAndClearsTheManagedOnes() throws Exception {
        // The "into" extra is passed through to the list screen at setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteListActivity.class).putExtra("into", true);
        RemoteListActivity list = Robolectric.buildActivity(RemoteListActivity.class, intent).setup().get();
        assertTrue(runUntil(() -> shows(list, "RX3000") && shows(list, "S1008P")));
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(runUntil(() -> shows(list, "N4104")));
        // Fragment index 1 belongs to page 1; row 1 of its list is the device that gets reported.
        View row = ((RecyclerView) list.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.normal_list)).getChildAt(1);
        assertTrue(shows(row, "N4104"));
        row.findViewById(R.id.tvReport).performClick();
        confirmDialog();
        assertTrue(runUntil(() -> !shows(list, "N4104") && shows(list, "MX12")));
        // host.cloud.received records each request; the report must call the remove path with that
        // device's serial.
        assertTrue(host.cloud.received.stream().anyMatch(r -> r.startsWith("api/project/remove-no-activation")
                && r.contains("SN2305C0012")));
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(0);
        // On page 0 the menu clears the managed devices, and after the confirm both RX3000 and
        // S1008P are gone.
        list.findViewById(R.id.tv_menu).performClick();
        confirmDialog();
        assertTrue(runUntil(() -> !shows(list, "RX3000")));
        assertFalse(shows(list, "S1008P"));
    }

    @Test
    public void deviceLookUpRefusesABadMacThenShowsTheDevice() throws Exception {
        build(ScanQueryActivity.class).findViewById(R.id.btnInput).performClick();
        ManualQueryActivity manual = opened(ManualQueryActivity.class);
        EditText mac = manual.findViewById(R.id.edit_mac);
        // Five digits do not make a MAC, so a format toast is shown and no result screen is
        // opened.
        mac.setText("12345");
        manual.findViewById(R.id.btn_find).performClick();
        assertEquals(manual.getString(R.string.invalid_format), ShadowToast.getTextOfLatestToast());
        // Lowercase hex without separators is accepted and looked up.
        mac.setText("c83a35102030");
        manual.findViewById(R.id.btn_find).performClick();
        QueryResultActivity result = opened(QueryResultActivity.class);
        assertEquals("RX3000", text(result, R.id.text_model));
        assertEquals("Harbour Hotel", text(result, R.id.text_project_name));
        assertEquals(result.getString(R.string.online), text(result, R.id.text_online_status));
        // managed in the cloud, as the remote list's managed tab holds it
        assertEquals(result.getString(R.string.managed_text), text(result, R.id.text_manage_status));
    }

    /** 99: an SSH host that refuses the connection is reported as a failed connection, as Telnet reports it. */
    @Test
    public void aRefusedSshConnectionSaysItFailed() throws Exception {
        com.renrorex.ims.activity.tool.ssh.SSHActivity ssh = build(com.renrorex.ims.activity.tool.ssh.SSHActivity.class);
        int closed;
        // Port 0 makes the system pick a free port; closing the socket leaves nothing listening on
        // it.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort(); // nothing listens there once it is closed
        }
        ((EditText) ssh.findViewById(R.id.et_host)).setText("127.0.0.1");
        ((EditText) ssh.findViewById(R.id.et_port)).setText(String.valueOf(closed));
        ((EditText) ssh.findViewById(R.id.et_user)).setText("admin");
        ((EditText) ssh.findViewById(R.id.et_pwd)).setText("admin");
        ssh.findViewById(R.id.btn_connect).performClick();
        // The connection attempt runs asynchronously, so the failure toast is polled for.
        assertTrue(runUntil(() -> ssh.getString(R.string.console_connect_fail).equals(ShadowToast.getTextOfLatestToast())));
        // The connect label still showing means the screen stayed in its disconnected state.
        assertTrue(shows(ssh, ssh.getString(R.string.console_connect)));
    }

    /** 99: a quick command of a taken name is refused, a new one is listed, and each visit keeps the list as it is. */
    @Test
    public void quickCommandsRefuseATakenNameAndKeepTheirNumberOverVisits() throws Exception {
        // The controller is kept so the list can be paused and resumed like leaving the screen and
        // coming back.
        ActivityController<AldaTecListActivity> list = Robolectric.buildActivity(AldaTecListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_left);
        // The list starts with four quick commands.
        assertEquals(4, rows.getAdapter().getItemCount());
        list.get().findViewById(R.id.tv_title_right).performClick();
        list.pause();
        EditOrAddAldaTecActivity edit = opened(EditOrAddAldaTecActivity.class);
        ((EditText) edit.findViewById(R.id.et_quick_cmd_name)).setText("admin");
        ((EditText) edit.findViewById(R.id.et_quick_cmd)).setText("reboot");
        edit.findViewById(R.id.tv_title_right).performClick();
        // The name "admin" is already taken, so saving is refused with a toast and the editor
        // stays open.
        assertEquals(edit.getString(R.string.cmd_exists), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_quick_cmd_name)).setText("reboot");
        edit.findViewById(R.id.tv_title_right).performClick();
        // A unique name saves and closes the editor.
        assertTrue(edit.isFinishing());
        // Resuming reloads the list, which now holds the new command.
        list.resume();
        assertEquals(5, rows.getAdapter().getItemCount());
        // A further pause and resume still gives 5, so reloading does not add duplicate rows.
        list.pause().resume();
        assertEquals(5, rows.getAdapter().getItemCount());
    }
}
