/*
 * Tests the local network path: a MulticastSearcher finds a RouterDevice over UDP, and the shared
 * NetworkHelper logs in to it. Each test starts a router in startRouter and stops it in
 * stopRouter. Results arrive through callbacks and the main looper, so every test waits with
 * runUntil. The third test points the search at another socket through the ims.lanPort system
 * property and sets the property back in its finally block.
 */
package com.renrorex.ims.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.discovery.MulticastSearcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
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
        // The MAC is given with colons here, but the search reply carries it without them, as
        // theSearchFindsTheRouter checks.
        router = RouterDevice.start("RC1001", "C8:3A:35:10:20:30", "RX3000", "router");
    }

    @After
    public void stopRouter() {
        router.stop();
    }

    /**
     * Waits at most 500 rounds, each 10 ms of real sleep plus 20 ms of main looper time, so it
     * gives up after about 5 s of real time. The final check is the value returned, whether the
     * condition came true or the rounds ran out.
     */
    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Callbacks posted to the main looper run only when the shadow looper is idled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.getAsBoolean();
    }

    @Test
    public void theSearchFindsTheRouter() throws Exception {
        List<String> found = new ArrayList<>();
        // Every reply is recorded and the timeout is ignored, so a search that finds nothing shows
        // up as runUntil returning false.
        MulticastSearcher searcher = new MulticastSearcher() {
            @Override
            public void onDeviceFound(String ip, String msg) {
                found.add(msg);
            }

            @Override
            public void onSearchTimeout() {
            }
        };
        searcher.start();
        assertTrue(runUntil(() -> !found.isEmpty()));
        searcher.stop();
        // Only the first reply is parsed and checked.
        JsonObject reply = JsonParser.parseString(found.get(0)).getAsJsonObject();
        assertEquals("C83A35102030", reply.get("mac").getAsString());
        assertEquals("router", reply.get("type").getAsString());
    }

    @Test
    public void aLocalConnectLogsInAndKeepsTheRoutersToken() throws Exception {
        // NetworkHelper is a single shared instance, so its login state carries from one test to
        // the next.
        NetworkHelper helper = NetworkHelper.getInstance();
        helper.setHost("RC1001");
        helper.connect(true);
        assertTrue(runUntil(helper::isLoggedIn));
        assertEquals(32, helper.getToken().length());
    }

    /** Another device on the LAN answers the search in plain text before the router does: the login goes on. */
    @Test
    public void aPlainTextAnswerFromAnotherDeviceIsSkipped() throws Exception {
        // The property must already hold the router's port when this test runs, or unboxing the
        // null fails.
        int routerPort = Integer.getInteger("ims.lanPort");
        // Port 0 takes any free port on loopback.
        DatagramSocket neighbour = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("ims.lanPort", String.valueOf(neighbour.getLocalPort()));
        new Thread(() -> {
            try {
                DatagramPacket search = new DatagramPacket(new byte[2048], 2048);
                neighbour.receive(search);
                String text = new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8);
                byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
                // The search names its reply port in the JSON field "port".
                int replyPort = JsonParser.parseString(text).getAsJsonObject().get("port").getAsInt();
                // The plain-text "OK" goes out first, so the searcher meets a reply that isn't
                // JSON before the router's reply.
                neighbour.send(new DatagramPacket(ok, ok.length, InetAddress.getLoopbackAddress(), replyPort));
                // The search is forwarded unchanged, so the router gets it as if it had been sent
                // there directly.
                neighbour.send(new DatagramPacket(search.getData(), search.getLength(), InetAddress.getLoopbackAddress(), routerPort));
            } catch (IOException e) {
                // closed at the end of the test
            }
        }).start();
        try {
            NetworkHelper helper = NetworkHelper.getInstance();
            // a new search, sent where ims.lanPort now points, whichever test ran first
            helper.release();
            // Without this reset, runUntil could pass on a login left over from an earlier test.
            helper.setLoggedIn(false);
            helper.setHost("RC1001");
            helper.connect(true);
            assertTrue(runUntil(helper::isLoggedIn));
        } finally {
            // The router's port is put back even when the test fails, so later tests search the
            // router again.
            System.setProperty("ims.lanPort", String.valueOf(routerPort));
            neighbour.close();
        }
    }
}
