package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.CloudServer;
import standin.RouterDevice;

/**
 * The host's part that the launcher and the tests share: the stand-in cloud, the stand-in router of "Harbour
 * Hotel" with an AP and a new router of no project beside it on the LAN, and the stand-in mesh main node of "Green
 * Villa" with a new main node of no project beside it, on loopback (the devices of the projects bound to the account),
 * the phone on that router's Wi-Fi, the app's content providers and the services it binds, and a user who taps Allow.
 */
public final class Host {
    public static final String ROUTER_MAC = "C8:3A:35:10:20:30";
    public static final String MESH_MAC = "C8:3A:35:20:30:40";
    /** An AP on the same LAN that belongs to no project yet. */
    public static final String AP_MAC = "C8:3A:35:10:21:03";
    /** The stand-in cloud's account code: the devices of its projects are bound to it. */
    public static final String ACCOUNT_CODE = "UC8K3Q2M";
    /** A wireless router and a mesh main node out of their boxes, of no project yet. */
    public static final String NEW_ROUTER_MAC = "C8:3A:35:10:20:60";
    public static final String NEW_MESH_MAC = "C8:3A:35:20:31:40";

    public final CloudServer cloud;
    public final RouterDevice router;
    /** The main node of "Green Villa", the mesh project. */
    public final RouterDevice mesh;
    public final RouterDevice ap;
    public final RouterDevice newRouter;
    public final RouterDevice newMesh;

    private Host() throws Exception {
        cloud = CloudServer.start();
        System.setProperty("ims.cloudUrl", cloud.url());
        config.AppConstants.setCloudUrl(cloud.url());
        // the app's folders as AppConstants makes them, in this run's external storage (each test has its own)
        String root = android.os.Environment.getExternalStorageDirectory().getPath() + "/IMS";
        config.AppConstants.ROOT_DIR = config.AppConstants.basePath = config.AppConstants.dirImage = root;
        config.AppConstants.FILE_DIR = config.AppConstants.EXPORT_DIR = root + "/file";
        new java.io.File(root + "/file").mkdirs();
        config.AppConstants.feedbackUrl = cloud.url();
        router = RouterDevice.start(ACCOUNT_CODE, ROUTER_MAC, "RX3000", "router");
        cloud.attach("RC1001", router);
        mesh = RouterDevice.start(ACCOUNT_CODE, MESH_MAC, "MX12", "mesh");
        cloud.attach("RC1002", mesh);
        ap = RouterDevice.start(null, AP_MAC, "AP600", "ap");
        newRouter = RouterDevice.start(null, NEW_ROUTER_MAC, "RX3000", "router");
        newMesh = RouterDevice.start(null, NEW_MESH_MAC, "MX12", "mesh");
        joinWifi();
        createProviders();
        createServices();
    }

    public static Host start() throws Exception {
        return new Host();
    }

    /** Ends the stand-ins, and what the app leaves in static state for the next test, as its process would end. */
    public void stop() {
        router.stop();
        mesh.stop();
        ap.stop();
        newRouter.stop();
        newMesh.stop();
        cloud.stop();
        // the app's timers (the project list polls every 5 s) end with its process: the next test's cloud would answer them
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        // what the app's threads still post (answers that were under way) runs here, not in the next test's app
        for (int quiet = 0; quiet < 10; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The next test's app is a new install on a phone: the services' preference listeners, the activity tracker
        // (made for the first Application), ButterKnife's click debouncing (re-enabled from the looper's queue) and the
        // FileProvider's paths (each test has its own folders) would outlive this run in static fields.
        // its data: the next test is a new install (sessions are keyed by their start second)
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        realm.executeTransaction(io.realm.Realm::deleteAll);
        realm.close();
        try {
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            java.lang.reflect.Field listeners = app.db.AppPreferences.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
            java.lang.reflect.Field tracker = app.lifecycle.ActivityLifecycleTracker.class.getDeclaredField("lifeCycle");
            tracker.setAccessible(true);
            tracker.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone is on the stand-in router's Wi-Fi ("RX3000"): address, gateway and DNS on loopback, a few networks around. */
    public static void joinWifi() throws Exception {
        join("RX3000", ROUTER_MAC.toLowerCase(), 2437, new byte[] {127, 0, 0, 1}, new byte[] {127, 0, 0, 1});
    }

    /**
     * The phone is on another Wi-Fi around ("Cafe-5G", its address and gateway elsewhere on loopback): no stand-in device
     * hears its LAN search or its local requests, and the cloud still reaches them.
     */
    public static void joinOtherWifi() throws Exception {
        join("Cafe-5G", "a4:5e:60:01:02:04", 5745, new byte[] {127, 0, 2, 100}, new byte[] {127, 0, 2, 1});
    }

    private static void join(String ssid, String bssid, int frequency, byte[] address, byte[] gateway) throws Exception {
        RouterDevice.hearPhone(ssid.equals("RX3000"));
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo s = shadowOf(info);
        s.setSSID(ssid);
        s.setBSSID(bssid);
        s.setMacAddress("02:00:00:00:00:01");
        s.setInetAddress(InetAddress.getByAddress(address));
        s.setRssi(-45);
        s.setFrequency(frequency);
        s.setLinkSpeed(144);
        s.setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // the addresses as the DhcpInfo fields hold them (the first byte lowest)
        dhcp.ipAddress = java.nio.ByteBuffer.wrap(address).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        dhcp.gateway = java.nio.ByteBuffer.wrap(gateway).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        dhcp.dns1 = dhcp.gateway;
        dhcp.serverAddress = dhcp.gateway;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        List<ScanResult> around = Arrays.asList(
                ShadowScanResult.newInstance("RX3000", ROUTER_MAC.toLowerCase(), "[WPA2-PSK-CCMP][ESS]", -45, 2437),
                ShadowScanResult.newInstance("RX3000", "c8:3a:35:10:20:31", "[WPA2-PSK-CCMP][ESS]", -58, 5180),
                ShadowScanResult.newInstance("Harbour-Guest", "c8:3a:35:10:20:40", "[ESS]", -66, 2412),
                ShadowScanResult.newInstance("Neighbour", "a4:5e:60:01:02:03", "[WPA2-PSK-CCMP][ESS]", -79, 2437),
                ShadowScanResult.newInstance("Cafe-5G", "a4:5e:60:01:02:04", "[WPA2-PSK-CCMP][ESS]", -83, 5745));
        shadowOf(wifi).setScanResults(around);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiNet);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Creates the manifest's content providers, as Android does when the app starts (Robolectric waits for a first use). */
    private static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo pi : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(pi.name).asSubclass(ContentProvider.class)).create(pi);
        }
    }

    /** Creates the app's services (the Application binds them at start; Android would create them then). */
    private static void createServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo si : services == null ? new ServiceInfo[0] : services) {
            Class<? extends Service> c = Class.forName(si.name).asSubclass(Service.class);
            Robolectric.buildService(c, new Intent(app, c)).create().bind();
        }
    }

    /** Answers the activity's latest permission request as a user who taps Allow; true if there was a new one. */
    public static boolean allow(Activity a) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null || req == answered) {
            return false;
        }
        answered = req;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        int[] granted = new int[req.requestedPermissions.length];
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
        return true;
    }

    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Lets the main looper run, with real time for the stand-ins' answers, until the condition holds (real time at most
     * 30 s: a busy machine answers slowly): the app's clock moves on 50 ms a step for its first 15 s, then as real time
     * does, so what the app posts with a delay (a skeleton's hide, a debounce) still runs after a slow answer. The
     * looper runs once before the first check, as it does between a user's two taps (a click's debounce lets the next
     * click through only from a post).
     */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 30000;
        long last = System.currentTimeMillis();
        for (int i = 0; System.currentTimeMillis() < end; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 300 ? 50 : now - last));
            last = now;
        }
        return done.getAsBoolean();
    }

    /**
     * Whether a finger can reach the view: it is shown (it and its parents visible), has a size and, once its scrolling
     * parents have brought it into view as a user would scroll, part of it lies on its window.
     */
    public static boolean reachable(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return v.getGlobalVisibleRect(new Rect());
    }

    /** A finger's tap on the middle of the view, through its window; false, and no tap, where a finger can't reach it. */
    public static boolean tap(View v) {
        if (!reachable(v)) {
            return false;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // a list's item click comes once the row has shown its press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        return true;
    }
}
