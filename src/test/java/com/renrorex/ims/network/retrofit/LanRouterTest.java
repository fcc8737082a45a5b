package com.renrorex.ims.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.discovery.MulticastSearcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.RouterDevice;

/** The LAN path: the UDP search finds the stand-in router, and NetworkHelper logs in to it locally. */
@RunWith(RobolectricTestRunner.class)
public class LanRouterTest {
    private RouterDevice router;

    @Before
    public void startRouter() throws Exception {
        router = RouterDevice.start("RC1001", "C8:3A:35:10:20:30", "RX3000", "router");
    }

    @After
    public void stopRouter() {
        router.stop();
    }

    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.getAsBoolean();
    }

    @Test
    public void theSearchFindsTheRouter() throws Exception {
        List<String> found = new ArrayList<>();
        MulticastSearcher searcher = new MulticastSearcher() {
            @Override
            public void onDeviceFound(String ip, String msg) {
                found.add(msg);
            }

            @Override
            public void onSearchTimeout() {
            }
        };
        searcher.start2();
        assertTrue(runUntil(() -> !found.isEmpty()));
        searcher.stop();
        JsonObject reply = JsonParser.parseString(found.get(0)).getAsJsonObject();
        assertEquals("C83A35102030", reply.get("mac").getAsString());
        assertEquals("router", reply.get("type").getAsString());
    }

    @Test
    public void aLocalConnectLogsInAndKeepsTheRoutersToken() throws Exception {
        NetworkHelper helper = NetworkHelper.getInstance();
        helper.setHost("RC1001");
        helper.connect(true);
        assertTrue(runUntil(helper::isLoggedIn));
        assertEquals(32, helper.getToken().length());
    }
}
