/*
 * Drives the app's add-device and first-setup screens under Robolectric against a host started
 * before each test and stopped after it. Each test builds a screen and clicks through it, with
 * click and tap first advancing the main looper 600 ms. It follows each screen the app starts with
 * started, next and open, then checks views, toasts, dialogs and the requests the host's cloud,
 * router and AP endpoints received, or reads results back through the app's RequestManager with
 * read. AppPreferences and the NetworkHelper singleton carry the managed project, so start,
 * project and harbourHotel must run before the screen under test is built. QR codes reach the app
 * as PNG pictures through pick, which answers the picker the screen opened.
 */
package com.renrorex.ims;

import static launcher.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.db.AppPreferences;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity;
import com.renrorex.ims.activity.adddevice.AddDeviceActivity;
import com.renrorex.ims.activity.adddevice.AddDeviceResultActivity;
import com.renrorex.ims.activity.adddevice.AddDeviceSearchActivity;
import com.renrorex.ims.activity.adddevice.ManualAddActivity;
import com.renrorex.ims.activity.cloudscan.RemoteScanActivity;
import com.renrorex.ims.activity.cloudscan.RemoteScanResultActivity;
import com.renrorex.ims.activity.devicenotify.DeviceNotifyActivity;
import com.renrorex.ims.activity.devicenotify.add.AddDevToProjectActivity;
import com.renrorex.ims.activity.router.RouterMainActivity;
import com.renrorex.ims.activity.scan.QRScanActivity;
import com.renrorex.ims.activity.setup.SetupActivity;
import com.renrorex.ims.activity.setup.SetupDoneActivity;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.AllSupportResponse;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.WanData;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.LabelEditText;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import launcher.Host;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Adding devices and first setup (jobs 45–54) from their screens, against the stand-in cloud and LAN. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
public class AddDevicesTest {
    /**
     * Set in start and stopped in stop; tests reach its cloud, router and ap endpoints to check
     * which requests arrived.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // A token, the logged-in flag and a cloud ID are stored before the host starts; the copy
        // test later expects this same cloud ID in the dialog and on the clipboard.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        AppPreferences.setCloudId("UC8K3Q2M");
        host = Host.start();
    }

    @After
    public void stop() {
        // Runs after every test, a failed one included, so each test gets the host that start
        // created for it.
        host.stop();
    }

    @Test
    public void theCloudsWaitingDevicesAreCountedAndTheApAddedIsListedInTheProject() throws Exception {
        // The managed project must be set before the screen is built; isAddProject marks the add
        // step of a new project.
        project(4);
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class, new Intent().putExtra("isAddProject", true)).setup().get();
        // The count arrives asynchronously, so the label is polled until it reads two devices.
        assertTrue(runUntil(() -> "2 devices >".equals(text(type, R.id.tv_cloud_num))));
        click(type.findViewById(R.id.cloud_device_layout));
        Activity notices = open(started(DeviceNotifyActivity.class));
        // the AP stays ticked, the router not; the AP keeps its Wi-Fi
        ViewGroup rows = notices.findViewById(R.id.rv_devices);
        assertTrue(runUntil(() -> rows.getChildCount() == 2) && StartSessionTest.hasText(rows.getChildAt(1), "RX3000"));
        // Ticks the second row, the one holding the router's model name, before the add button is
        // pressed.
        click(rows.getChildAt(1));
        click(notices.findViewById(R.id.btn_add));
        assertTrue(runUntil(() -> sheet("Keep Wi-Fi settings") != null));
        // tap rather than click, because only the button that fills the touched point takes a
        // finger's tap on this sheet.
        tap(sheet("Keep Wi-Fi settings").findViewById(R.id.btn_secondary));
        assertEquals("Devices added to the project: 1", text(open(started(AddDeviceResultActivity.class)), R.id.text_add_num));
        // A fresh main screen is built for the project by name, apart from the result screen, and
        // its devices tab must come to list the added AP.
        Activity main = Robolectric.buildActivity(RouterMainActivity.class, new Intent().putExtra("project_name", "Dock Office")).setup().get();
        click(main.findViewById(R.id.tv_devices));
        assertTrue(runUntil(() -> shown(main, "AP600")));
    }

    @Test
    public void theCloudIdIsCopiedAndTheRemoteModelsAreListedByType() throws Exception {
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class).setup().get();
        click(type.findViewById(R.id.cloud_id_layout));
        // The latest dialog is the one the cloud-ID row opened, and it must show the ID stored in
        // start.
        assertEquals("UC8K3Q2M", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_id_text)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.copy_button));
        ClipboardManager clip = (ClipboardManager) type.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the ID on the system clipboard, read back here through
        // ClipboardManager.
        assertEquals("UC8K3Q2M", clip.getText().toString());
        click(type.findViewById(R.id.check_support_text));
        // next() takes the last started screen without a class check or a wait, and open builds it
        // with that intent.
        Activity models = open(next());
        assertTrue(runUntil(() -> shown(models, "RS2024P")));
        click(models.findViewById(R.id.tv_nvr));
        // After the NVR tab is chosen, the switch model must be gone, so the list is replaced per
        // type rather than added to.
        assertTrue(runUntil(() -> shown(models, "NV3104") && !shown(models, "RS2024P")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeviceCodeScannedFromAPictureDuringTheLanSearchFillsTheManualAdd() throws Exception {
        // on another Wi-Fi the LAN search finds nothing and offers the scanner
        Host.joinOtherWifi();
        Activity search = Robolectric.buildActivity(AddDeviceSearchActivity.class).setup().get();
        assertTrue(runUntil(() -> search.findViewById(R.id.search_empty_layout).isShown()));
        click(search.findViewById(R.id.scan_button));
        // Called between the scan click and the wait for the scanner screen, so whatever the click
        // asked of the host is answered first.
        Host.allow(search);
        Activity scan = open(started(QRScanActivity.class));
        click(scan.findViewById(R.id.tv_album));
        // The code carries model, MAC with colons, serial and type in one text.
        pick(scan, "&MD=AP600&MC=C8:3A:35:10:21:03&SN=SNC83A35102103&TYPE=AP");
        Activity add = open(next());
        assertEquals("AP600", input(add, R.id.et_model).getText().toString());
        // The MAC field holds the scanned value with its colons removed: C8:3A:35:10:21:03 becomes
        // C83A35102103.
        assertEquals("C83A35102103", input(add, R.id.et_mac).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwitchScannedFromAPictureIsAddedRemotelyAndOneOfAnotherProjectIsRefused() throws Exception {
        // Manage mode 1 makes project 1 the project the remote scan adds into.
        NetworkHelper.getInstance().setManageMode(1);
        Activity scan = Robolectric.buildActivity(RemoteScanActivity.class).setup().get();
        // a picture decoded before the supported models arrive is checked against the fixed fallback list
        assertTrue(runUntil(() -> ReflectionHelpers.getField(scan, "allSupport") != null));
        click(scan.findViewById(R.id.btn_picture));
        pick(scan, "&MD=RS1008P&MC=C83A35102201&SN=SNC83A35102201&TYPE=SWITCH");
        // The first code names a switch already in another project, so it is refused by toast and
        // no result screen starts before the second pick.
        assertTrue(runUntil(() -> "The device is already in project Harbour Hotel".equals(ShadowToast.getTextOfLatestToast())));
        click(scan.findViewById(R.id.btn_picture));
        pick(scan, "&MD=RS2024P&MC=C83A35102205&SN=SNC83A35102205&TYPE=SWITCH");
        Activity result = open(started(RemoteScanResultActivity.class));
        click(result.findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> "Device added".equals(ShadowToast.getTextOfLatestToast())));
        MaintainListResp list = read(RequestManager.getInstance()::getMaintainList);
        // The newest device is taken as the last entry of the maintain list.
        MaintainListResp.MaintainBean added = list.getResult().get(list.getResult().size() - 1);
        assertEquals("SNC83A35102205", added.getSn());
        // The online state stored for it must be 3.
        assertEquals(3, added.getIs_going_online());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutTheSupportedModelsAScanIsCheckedAgainstTheFallbackList() throws Exception {
        NetworkHelper.getInstance().setManageMode(1);
        // The all-support path is removed by reflection from the cloud's set of paths before the
        // screen is built.
        ReflectionHelpers.<java.util.Set<String>>getField(host.cloud, "paths").remove("api/device/all-support");
        Activity scan = Robolectric.buildActivity(RemoteScanActivity.class).setup().get();
        // The screen must still have requested the model list before the picture is picked.
        assertTrue(runUntil(() -> received("api/device/all-support")));
        click(scan.findViewById(R.id.btn_picture));
        pick(scan, "&MD=G2205D&MC=C83A35102209&SN=SNC83A35102209&TYPE=SWITCH");
        // The cloud records each request as path, space, body; the check names the path with its
        // trailing space and the scanned serial.
        assertTrue(runUntil(() -> received("api/device/check-scan ", "SNC83A35102209")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeviceScannedOutsideAProjectIsListedInTheProjectChosenForIt() throws Exception {
        // the Projects tab's "+" scans with no project open
        Activity scan = Robolectric.buildActivity(RemoteScanActivity.class, new Intent().putExtra("into", true)).setup().get();
        assertTrue(runUntil(() -> ReflectionHelpers.getField(scan, "allSupport") != null));
        click(scan.findViewById(R.id.btn_picture));
        pick(scan, "&MD=AP600&MC=C8:3A:35:10:25:01&SN=SNC83A35102501&TYPE=AP");
        Activity result = open(started(RemoteScanResultActivity.class));
        click(result.findViewById(R.id.btn_confirm));
        // The into extra makes confirming lead to a project chooser rather than adding at once.
        Activity choose = open(started(AddDevToProjectActivity.class));
        ViewGroup projects = choose.findViewById(R.id.recycler_view);
        assertTrue(runUntil(() -> StartSessionTest.hasText(projects, "Harbour Hotel")));
        // The first row, the project the test expects, is chosen before adding.
        click(projects.getChildAt(0));
        click(choose.findViewById(R.id.btn_add));
        Activity main = open(started(RouterMainActivity.class));
        click(main.findViewById(R.id.tv_devices));
        // tab3 is the AP tab of the device list.
        click(main.findViewById(R.id.tab3));
        assertTrue(runUntil(() -> shown(main, "AP600")));
        // filed as the cloud files its devices: found by its MAC as the list holds it, and counted in the project
        ((EditText) main.findViewById(R.id.et_search)).setText("C8:3A:35:10:25:01");
        // The search must keep the new AP and drop another listed AP, so matching goes by the MAC
        // with colons as the list holds it.
        assertTrue(runUntil(() -> shown(main, "AP600") && !shown(main, "Floor 1 AP")));
        ProjectListBean list = read(RequestManager.getInstance()::getProjectList);
        // The project's device total read from the cloud must be 5 once the new device is counted.
        assertEquals(5, list.getProject_list().stream().filter(p -> "Harbour Hotel".equals(p.getProject_name())).findFirst().get().getTotal_dev());
    }

    @Test
    public void aDeviceEnteredByHandInHarbourHotelIsFoundOnTheLanAndListedAndAnUnknownModelIsRefused() throws Exception {
        harbourHotel();
        ActivityController<RouterMainActivity> main = Robolectric.buildActivity(RouterMainActivity.class, new Intent().putExtra("project_name", "Harbour Hotel")).setup();
        // the models the app keeps from its start
        AllSupportResponse models = read(cb -> RequestManager.getInstance().getAllSupportList(false, cb));
        AppPreferences.setAllSupportMode(new Gson().toJson(models));
        Activity add = Robolectric.buildActivity(ManualAddActivity.class).setup().get();
        // A model missing from the stored list is refused by the toast read right after the click,
        // with no polling.
        input(add, R.id.et_model).setText("ZX900");
        input(add, R.id.et_mac).setText("C83A35102103");
        // The agreement box is ticked once and stays ticked for the second confirm.
        click(add.findViewById(R.id.cb_agree));
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("The device could not be added.", ShadowToast.getTextOfLatestToast());
        input(add, R.id.et_model).setText("AP600");
        click(add.findViewById(R.id.btn_confirm));
        // the project has its Wi-Fi: the AP keeps its own
        BooleanSupplier asked = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_keep_wifi) != null;
        // A second runUntil gives the wait another round when the first returns false.
        assertTrue(runUntil(asked) || runUntil(asked));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_keep_wifi));
        // back on the project (a single task: the screen gets the intent), its AP tab lists it
        main.pause().newIntent(started(RouterMainActivity.class)).resume();
        // The AP endpoint must have received a request whose mac array holds exactly the MAC
        // entered.
        assertTrue(host.ap.received.stream().anyMatch(r -> r.contains("\"mac\":[\"C83A35102103\"]")));
        click(main.get().findViewById(R.id.tv_devices));
        click(main.get().findViewById(R.id.tab3));
        assertTrue(runUntil(() -> shown(main.get(), "AP600")));
    }

    @Test
    public void aLocalProjectLogsInToTheAccountsRouterOnTheLan() throws Exception {
        project(5);
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class,
                new Intent().putExtra("isAddProject", true)).setup().get();
        click(type.findViewById(R.id.local_add_layout));
        // The local-add row starts a screen carrying the project name set by project(5).
        assertEquals("Dock Office", next().getStringExtra("project_name"));
        assertTrue(runUntil(NetworkHelper.getInstance()::isLoggedIn));
        // The router endpoint must have received a local login naming project 5.
        assertTrue(host.router.received.stream().anyMatch(r -> r.startsWith("/api/local/login") && r.contains("\"project_id\":5")));
        // The login search is let run out, so the next test's LAN search gets the answers on the
        // same port.
        lanQuiet();
    }

    @Test
    public void devicesOfNoProjectOnTheLanAreOfferedInsideHarbourHotelAndJoinItsList() throws Exception {
        harbourHotel();
        Activity main = Robolectric.buildActivity(RouterMainActivity.class, new Intent().putExtra("project_name", "Harbour Hotel")).setup().get();
        // the phone joins the Wi-Fi again (the first broadcast, the state a phone delivers on registration, is skipped)
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BooleanSupplier offered = () -> sheet("Devices found: 2") != null;
        assertTrue(runUntil(offered) || runUntil(offered));
        View sheet = sheet("Devices found: 2");
        click(sheet.findViewById(R.id.text_detail));
        ViewGroup found = sheet.findViewById(R.id.device_recycler);
        // the AP and the new router (a project with a router takes no second one), not the project's own router
        assertTrue(runUntil(() -> found.getChildCount() == 2));
        assertTrue(StartSessionTest.hasText(found, "C83A35102060") && !StartSessionTest.hasText(found, "C83A35102030"));
        // Ticks the found device's box before the add button.
        click(sheet.findViewById(R.id.box_device));
        click(sheet.findViewById(R.id.btn_add));
        // the project has its Wi-Fi: the AP's own is cleared
        assertTrue(runUntil(() -> sheet("Clear this device") != null));
        // Clears only this device's own Wi-Fi, after which the sheet reports one device connected.
        tap(sheet("Clear this device").findViewById(R.id.btn_clear_one));
        assertTrue(runUntil(() -> sheet("Devices connected: 1") != null));
        // The AP's serial must then be in the project's maintain list read from the cloud.
        assertTrue(read(RequestManager.getInstance()::getMaintainList).getResult().stream().anyMatch(d -> "SNC83A35102103".equals(d.getSn())));
        lanQuiet();
    }

    @Test
    public void anApFoundOnTheLanJoinsANewProjectsDeviceList() throws Exception {
        Activity add = wifiForm(4);
        // Adds the AP keeping the form's Wi-Fi step as cleared, so one device is counted on the
        // result screen.
        click(add.findViewById(R.id.btn_clear_dev));
        Activity result = open(started(AddDeviceResultActivity.class));
        assertEquals("Devices added to the project: 1", text(result, R.id.text_add_num));
        assertTrue(received("api/project/add-devices ", "SNC83A35102103"));
        MaintainListResp list = read(RequestManager.getInstance()::getMaintainList);
        assertEquals("AP600", list.getResult().get(0).getDevName());
        // The first listed device has the AP's name and the loopback address as its manage IP.
        assertEquals("127.0.0.1", list.getResult().get(0).getManageIp());
    }

    @Test
    public void aNewWirelessRouterIsSetUpOverTheLanAndKeepsItsWanAndWifi() throws Exception {
        Activity add = found(6);
        // Toggles the second found row, not the first that wifiForm toggles, so confirming leads
        // to setup instead of the Wi-Fi form.
        click(((ViewGroup) add.findViewById(R.id.recycler_devices)).getChildAt(1));
        click(add.findViewById(R.id.btn_confirm));
        Activity setup = open(started(SetupActivity.class));
        // The PPPoE button may not exist yet while setup loads, hence the null check before
        // isShown.
        assertTrue(runUntil(() -> setup.findViewById(R.id.rb_pppoe) != null && setup.findViewById(R.id.rb_pppoe).isShown()));
        click(setup.findViewById(R.id.rb_pppoe));
        ((EditText) setup.findViewById(R.id.et_user)).setText("harbour-dsl");
        ((EditText) setup.findViewById(R.id.et_pwd)).setText("Dsl2026");
        click(setup.findViewById(R.id.btn_next));
        BooleanSupplier wifi = () -> setup.findViewById(R.id.et_ssid) != null && setup.findViewById(R.id.et_ssid).isShown();
        // Up to three rounds, for the WAN step to give way to the Wi-Fi step.
        assertTrue(runUntil(wifi) || runUntil(wifi) || runUntil(wifi));
        ((EditText) setup.findViewById(R.id.et_ssid)).setText("Seaside-Guest");
        ((EditText) setup.findViewById(R.id.et_pass)).setText("short");
        click(setup.findViewById(R.id.btn_done));
        // The password "short" has 5 characters, under the 8 required, so the form is refused by
        // toast; "Seaside2026" has 11 and passes.
        assertEquals("Enter a Wi-Fi name and a password of at least 8 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) setup.findViewById(R.id.et_pass)).setText("Seaside2026");
        click(setup.findViewById(R.id.btn_done));
        // Only that the done screen was started is checked; it is not opened.
        started(SetupDoneActivity.class);
        // set up, the router is listed in the project
        Activity main = Robolectric.buildActivity(RouterMainActivity.class, new Intent().putExtra("project_name", "Dock Office")).setup().get();
        click(main.findViewById(R.id.tv_devices));
        assertTrue(runUntil(() -> shown(main, "RX3000")));
        // The WAN and Wi-Fi settings are read back from the router's API: the first WAN config
        // must hold the PPPoE user and the WLAN the new SSID.
        WanData wan = read(RequestManager.getInstance()::getWanData);
        assertEquals("harbour-dsl", wan.getWan_config().get(0).getUsername());
        assertEquals("Seaside-Guest", read(RequestManager.getInstance()::getWlanInfo).getSsid());
    }

    @Test
    public void theWifiSetForNewDevicesIsCreatedAndReadBackAndAShortPasswordIsRefused() throws Exception {
        Activity add = wifiForm(4);
        field(add, R.id.l_s_s_i_d, "Seaside-Lobby");
        // The 5-character "Sea26" is entered to be refused on save.
        field(add, R.id.layout_wifi_pwd, "Sea26");
        field(add, R.id.l_down_limit, "64");
        click(add.findViewById(R.id.btn_save));
        // The refused save shows the password row's second child.
        assertTrue(((ViewGroup) add.findViewById(R.id.layout_wifi_pwd)).getChildAt(1).isShown());
        field(add, R.id.layout_wifi_pwd, "Seaside2026");
        click(add.findViewById(R.id.btn_save));
        // Tapping clear-all in the save dialog starts the result screen naming the new Wi-Fi.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_all));
        assertEquals("Seaside-Lobby", text(open(started(AddDeviceResultActivity.class)), R.id.text_wifi_name));
        // The new Wi-Fi config is read back and its first entry must hold the SSID and password
        // saved.
        NewWirelessCfg wifi = read(RequestManager.getInstance()::getNewWirelessList2);
        assertEquals("Seaside2026", wifi.getData().get(0).getPasswd());
        assertEquals("Seaside-Lobby", wifi.getData().get(0).getSsid());
    }

    // ---- helpers ----

    /** The devices the LAN search found, in the add step of a new router project. */
    private static Activity found(int projectId) throws Exception {
        // Sets the project, then opens the LAN search from the type screen.
        project(projectId);
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class,
                new Intent().putExtra("isAddProject", true)).setup().get();
        click(type.findViewById(R.id.auto_search_layout));
        // The search screen is opened with no class check; the add screen it starts when the
        // search ends is awaited next.
        open(next());
        Activity add = open(started(AddDeviceActivity.class));
        // The agreement box is ticked here, so callers only pick rows and confirm.
        click(add.findViewById(R.id.cb_agreement));
        return add;
    }

    /** The Wi-Fi form for the AP the LAN search found (its router unticked), in the add step of a new router project. */
    private static Activity wifiForm(int projectId) throws Exception {
        Activity add = found(projectId);
        // Toggles the first found row and confirms, then waits for the Wi-Fi form fragment to
        // show.
        click(((ViewGroup) add.findViewById(R.id.recycler_devices)).getChildAt(0));
        click(add.findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> add.findViewById(R.id.fragment_view).isShown()));
        return add;
    }

    /** The app's login search for its router (3 s) ends: the next test's search gets the answers on the same port. */
    private static void lanQuiet() throws InterruptedException {
        // A wall-clock sleep, not a looper advance: 3500 ms covers the 3 s search with half a
        // second to spare.
        Thread.sleep(3500);
    }

    /** The app manages this router project, as a new project's add step opens. */
    private static void project(int projectId) {
        // Project name, id and mode 0 go to the app's stores, and the same id becomes
        // NetworkHelper's manage mode with type 0.
        RenrorexApplication.getInstance().updateProjectName("Dock Office");
        AppPreferences.setCurManageProjectId(projectId);
        AppPreferences.setCurManageProjectMode(0);
        NetworkHelper.getInstance().setManageMode(projectId).setType(0);
    }

    /** The app manages "Harbour Hotel", as the project list opens it (a project with routers). */
    private static void harbourHotel() {
        RenrorexApplication.getInstance().updateProjectName("Harbour Hotel");
        AppPreferences.setCurManageProjectId(1);
        AppPreferences.setCurManageProjectMode(0);
        // As project(), but with id 1 and mesh turned on.
        NetworkHelper.getInstance().setManageMode(1).setType(0).setMesh(true);
    }

    /** Answers the picture picker the screen opened with a picture of a QR code holding the text. */
    private static void pick(Activity a, String code) throws Exception {
        // Encodes the text into a 240 by 240 matrix, and each true bit becomes a black pixel, each
        // false one white.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written as a lossless PNG to the same cache file each call, so each pick replaces the
        // last picture.
        File picture = new File(a.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen must already have started an activity for result; that request is answered
        // RESULT_OK with the file's URI.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** What a read of the app answers. */
    private static <T extends BaseResponse> T read(Consumer<ApiCallback<T>> call) throws InterruptedException {
        // A one-element array, since the callback cannot assign a local; it holds either the
        // response or, on failure, the Integer code.
        Object[] got = new Object[1];
        call.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T t) {
                got[0] = t;
            }

            @Override
            public void onFailure(int code) {
                got[0] = code;
            }
        });
        // Waits until either callback has run, so a failure also ends the wait.
        assertTrue(runUntil(() -> got[0] != null));
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }

    /** Whether the stand-in cloud received a request holding each part ("path body"). */
    private boolean received(String... parts) {
        // Streams under the list's own lock; a request matches when it contains every part, and
        // with no parts any recorded request matches.
        synchronized (host.cloud.received) {
            return host.cloud.received.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog on screen that shows the text, or null. */
    private static View sheet(String text) {
        // Only dialogs still showing are searched; the first whose window shows the text is
        // returned.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).map(d -> d.getWindow().getDecorView())
                .filter(v -> StartSessionTest.hasText(v, text)).findFirst().orElse(null);
    }

    private static boolean shown(Activity a, String text) {
        // Searches the whole window, so text in any part of the screen counts.
        return StartSessionTest.hasText(a.getWindow().getDecorView(), text);
    }

    private static EditText input(Activity a, int id) {
        // The labelled field wraps an EditText, which is what is returned.
        return ((LabelEditText) a.findViewById(id)).getEtInput();
    }

    private static void field(Activity a, int row, String text) {
        // The row's first child is a group whose second child is the text field; another row
        // layout would break this cast.
        View v = a.findViewById(row);
        ((EditText) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(1)).setText(text);
    }

    /** A user's tap: it comes more than the app's double-tap guard (500 ms) after the last one. */
    private static void click(View v) {
        // Advancing the looper 600 ms moves the clock past the 500 ms guard and runs pending work
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    /** A finger's tap, as click: the dialog's buttons lie over each other, and only the one it fills takes it. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The tap must land, or the test fails here.
        assertTrue(Host.tap(v));
    }

    /** The screen the app started, once it has (a LAN search takes 5 s). */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array so the condition can keep the intent it found; a second runUntil
        // lets waits such as the 5 s search finish.
        Intent[] next = new Intent[1];
        BooleanSupplier done = () -> (next[0] = next()) != null;
        assertTrue(runUntil(done) || runUntil(done));
        // The last started screen must be the one expected.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Intent next() {
        // the last screen of the app started (pickers and permission requests are no screens of it)
        List<Intent> all = StartSessionTest.started();
        // Intents with no component, such as pickers and permission requests, are dropped; with
        // none left, null is returned.
        all.removeIf(i -> i.getComponent() == null);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, and the screen is built with that intent so
        // its extras reach it.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
