package com.renrorex.ims;

import static launcher.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.db.AppPreferences;
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity;
import com.renrorex.ims.activity.adddevice.AddDeviceActivity;
import com.renrorex.ims.activity.adddevice.AddDeviceResultActivity;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Adding devices and first setup (jobs 45–54) from their screens, against the stand-in cloud and LAN. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
public class AddDevicesTest {
    private Host host;

    @Before
    public void start() throws Exception {
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        AppPreferences.setCloudId("UC8K3Q2M");
        host = Host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aRouterAndAnApFoundOnTheLanJoinANewProjectsDeviceList() throws Exception {
        Activity add = wifiForm(4);
        click(add.findViewById(R.id.btn_clear_dev));
        Activity result = open(started(AddDeviceResultActivity.class));
        assertEquals("2 devices added to the project", text(result, R.id.text_add_num));
        assertTrue(received("api/project/add-devices ", "SNC83A35102103", "SNC83A35102030"));
        MaintainListResp list = read(RequestManager.getInstance()::getMaintainList);
        assertEquals("AP600", list.getResult().get(1).getDevName());
        assertEquals("127.0.0.1", list.getResult().get(1).getManageIp());
    }

    @Test
    public void theWifiSetForNewDevicesIsCreatedAndReadBackAndAShortPasswordIsRefused() throws Exception {
        Activity add = wifiForm(4);
        field(add, R.id.l_s_s_i_d, "Seaside-Lobby");
        field(add, R.id.layout_wifi_pwd, "Sea26");
        field(add, R.id.l_down_limit, "64");
        click(add.findViewById(R.id.btn_save));
        assertTrue(((ViewGroup) add.findViewById(R.id.layout_wifi_pwd)).getChildAt(1).isShown());
        field(add, R.id.layout_wifi_pwd, "Seaside2026");
        click(add.findViewById(R.id.btn_save));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_all));
        assertEquals("Seaside-Lobby", text(open(started(AddDeviceResultActivity.class)), R.id.text_wifi_name));
        NewWirelessCfg wifi = read(RequestManager.getInstance()::getNewWirelessList2);
        assertEquals("Seaside2026", wifi.getData().get(0).getPasswd());
        assertEquals("Seaside-Lobby", wifi.getData().get(0).getSsid());
    }

    // ---- helpers ----

    /** The Wi-Fi form for a router and an AP the LAN search found, in the add step of a new router project. */
    private static Activity wifiForm(int projectId) throws Exception {
        AppPreferences.setCurManageProjectId(projectId);
        AppPreferences.setCurManageProjectMode(0);
        NetworkHelper.getInstance().setManageMode(projectId).setType(0);
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class,
                new Intent().putExtra("isAddProject", true)).setup().get();
        click(type.findViewById(R.id.auto_search_layout));
        open(next());
        Activity add = open(started(AddDeviceActivity.class));
        click(add.findViewById(R.id.cb_agreement));
        click(add.findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> add.findViewById(R.id.fragment_view).isShown()));
        return add;
    }

    /** What a read of the app answers. */
    private static <T extends BaseResponse> T read(Consumer<ApiCallback<T>> call) throws InterruptedException {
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
        assertTrue(runUntil(() -> got[0] != null));
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }

    /** Whether the stand-in cloud received a request holding each part ("path body"). */
    private boolean received(String... parts) {
        synchronized (host.cloud.received) {
            return host.cloud.received.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void field(Activity a, int row, String text) {
        View v = a.findViewById(row);
        ((EditText) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(1)).setText(text);
    }

    /** A user's tap: it comes more than the app's double-tap guard (500 ms) after the last one. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    /** The screen the app started, once it has (a LAN search takes 5 s). */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        BooleanSupplier done = () -> (next[0] = next()) != null;
        assertTrue(runUntil(done) || runUntil(done));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Intent next() {
        List<Intent> all = StartSessionTest.started();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
