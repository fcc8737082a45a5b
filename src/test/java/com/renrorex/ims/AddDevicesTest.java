package com.renrorex.ims;

import static com.renrorex.ims.StartSessionTest.hasText;
import static com.renrorex.ims.StartSessionTest.started;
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
import com.renrorex.ims.network.retrofit.NetworkHelper;
import java.time.Duration;
import java.util.List;
import launcher.Host;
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
    public void anApAndARouterFoundOnTheLanJoinANewProjectAndItsDeviceList() throws Exception {
        Activity add = found(4);
        click(add.findViewById(R.id.cb_agreement));
        click(add.findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> add.findViewById(R.id.fragment_view).isShown()));
        field(add, R.id.l_s_s_i_d, "Seaside-Lobby");
        field(add, R.id.layout_wifi_pwd, "Seaside2026");
        field(add, R.id.l_down_limit, "64");
        click(add.findViewById(R.id.btn_save));
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog() + " " + dump(add.getWindow().getDecorView()));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_all));
        Intent[] next = new Intent[1];
        assertTrue(runUntil(() -> (next[0] = next()) != null));
    }

    // ---- helpers ----
    static String dump(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append("[").append(((TextView) v).getText()).append("]");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The list of devices the LAN search found, from the add step of a new router project with this id. */
    private static Activity found(int projectId) throws Exception {
        AppPreferences.setCurManageProjectId(projectId);
        AppPreferences.setCurManageProjectMode(0);
        NetworkHelper.getInstance().setManageMode(projectId).setType(0);
        Activity type = Robolectric.buildActivity(AddDevTypeActivity.class,
                new Intent().putExtra("isAddProject", true)).setup().get();
        click(type.findViewById(R.id.auto_search_layout));
        open(next());
        Intent[] list = new Intent[1];
        assertTrue(runUntil(() -> (list[0] = next()) != null) || runUntil(() -> (list[0] = next()) != null));
        return open(list[0]);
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

    private static Intent next() {
        List<Intent> all = started();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
