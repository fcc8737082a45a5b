/*
 * Starts Host with its answers file named by a system property, then drives the home page in
 * Robolectric. The maintenance notice shows with its date, and ticking the checkbox before
 * dismissing mutes it. The update prompt for v1.9.0 follows, and confirming it starts a view of
 * the APK address. A second home page then offers only the update, which proves the mute outlasts
 * the first page.
 */
package com.renrorex.ims;

import static com.renrorex.ims.StartSessionTest.hasText;
import static com.renrorex.ims.StartSessionTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import java.util.Calendar;
import launcher.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4: the cloud's maintenance notice (muted per date) and a newer app version, from cloud-notices.json. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceNoticeTest {
    private Host host;

    @Before
    public void start() throws Exception {
        // Host.start reads the property, which is cleared once start returns; a system property
        // otherwise stays set for every later test in the same JVM.
        System.setProperty("standin.answers", "cloud-notices.json");
        host = Host.start();
        System.clearProperty("standin.answers");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void homeShowsTheMaintenanceNoticeUntilMutedThenTheUpdate() throws Exception {
        Calendar day = Calendar.getInstance();
        // The expected date text is rebuilt from this instant in the JVM's default time zone;
        // Calendar.MONTH counts from 0, hence the added 1 in month/day.
        day.setTimeInMillis(1906509600000L);
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(shows(home, "upgraded on " + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DATE)));
        // The checkbox must be ticked before the button: that pairing is what mutes the notice,
        // and the second page below relies on it.
        home.findViewById(R.id.rl_checkbox).performClick();
        home.findViewById(R.id.tv_btn_play).performClick();
        assertTrue(shows(home, "v1.9.0"));
        home.findViewById(R.id.tv_confirm).performClick();
        // The download must be the first intent that StartSessionTest.started() records in this
        // test.
        assertEquals("https://www.example/download/ims-1.9.0.apk", StartSessionTest.started().get(0).getDataString());

        Activity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(shows(again, "v1.9.0"));
        // hasText searches the decor view for the notice prefix, which must be gone although the
        // update text still shows.
        assertFalse(hasText(again.getWindow().getDecorView(), "upgraded on"));
    }

}
