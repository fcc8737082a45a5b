/*
 * Drives the app's first screens in Robolectric against a CloudServer started fresh for each test.
 * The splash screen hands over to home, and the login screen refuses a wrong password with a toast
 * before it stores the issued token and opens home. Each of home's four tabs must resume its page,
 * and the project tab must list the server's projects. Setup points AppConstants at the server's
 * URL before any activity is built, and teardown stops the server. Assertions poll with runUntil
 * because replies take real time and reach the screens only as the paused main looper is advanced.
 */
package com.renrorex.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.db.AppPreferences;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.ToolFragment;
import com.renrorex.ims.activity.homepage.account.AccountFragment;
import com.renrorex.ims.activity.homepage.project.ProjectManageFragment;
import product.ProductInventoryFragment;
import com.renrorex.ims.activity.splash.SplashActivity;
import config.AppConstants;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.CloudServer;

/** The start path as the app joins it: splash → home, login against the stand-in cloud, the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Created in startCloud and stopped in stopCloud, so each test gets its own server and no
     * recorded state carries over between tests.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        // This must come before any activity is built in a test, so every request the screens make
        // goes to this server's URL.
        AppConstants.setCloudUrl(cloud.url());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Lets the main looper run (with real time for the stand-in's answers) until the condition holds. */
    private static boolean runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // There are at most 300 rounds of 10 ms real sleep plus 50 ms of looper time. That is
        // about 3 s of wall time and 15 s of simulated time before the method gives up and returns
        // false.
        for (int i = 0; i < 300; i++) {
            // The condition is checked before any waiting, so one that already holds returns at
            // once without moving the clock.
            if (done.getAsBoolean()) {
                return true;
            }
            // The real sleep lets replies arrive from other threads; idleFor then advances the
            // paused main looper, running the tasks and delayed posts due within the 50 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    private static Intent nextStarted() {
        // Pops the oldest start recorded by the application's shadow, or null when none is left;
        // each call consumes one, so a caller must keep what it reads.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashOpensHome() throws Exception {
        // setup runs create, start and resume; the test then polls rather than reading a start at
        // once, which allows for a delayed or asynchronous hand-over.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda store the Intent it popped, because a lambda cannot
        // assign to a local variable.
        Intent[] next = new Intent[1];
        // Assigning inside the check keeps the popped Intent, which nextStarted would otherwise
        // have consumed and lost.
        assertTrue(runUntil(() -> (next[0] = nextStarted()) != null));
        assertEquals(HomePageActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void loginRefusesAWrongPasswordThenOpensHome() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        // The click comes only after both consent boxes are ticked and both fields are filled.
        login.findViewById(R.id.btn_login).performClick();
        // The expected text is read from the app's resources, so the check follows whatever that
        // string holds.
        String refused = login.getString(R.string.str_login_password_error_tips);
        // String.valueOf turns a missing toast (null) into "null", so equals just fails and
        // polling goes on instead of throwing.
        assertTrue(runUntil(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        ((EditText) login.findViewById(R.id.et_password)).setText("Install@2026");
        // The same phone number with the password the server accepts; the refused attempt above
        // must not block this second try.
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        assertTrue(runUntil(() -> (next[0] = nextStarted()) != null));
        assertEquals(HomePageActivity.class.getName(), next[0].getComponent().getClassName());
        // Proves the login stored the token the server issued; the tab test below presets this
        // same value directly.
        assertEquals("standin-token-1", AppPreferences.getAccessToken());
        // the title bar's back arrow opens home, as the phone's Back does
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The earlier start of home was already consumed, so the next start read here can only
        // come from this back-arrow click.
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(runUntil(() -> (next[0] = nextStarted()) != null));
        assertEquals(HomePageActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void eachHomeTabShowsItsPageAndTheProjectListTheCloudsProjects() throws Exception {
        // Presets a token and the logged-in flag, so home opens as for a signed-in user without
        // going through login.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        FragmentActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // tabs and pages pair by index: clicking the i-th button must show an instance of the i-th
        // fragment class.
        int[] tabs = {R.id.btn_product, R.id.btn_net, R.id.btn_tool, R.id.btn_account};
        Class<?>[] pages = {ProductInventoryFragment.class, ProjectManageFragment.class, ToolFragment.class,
                AccountFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Class<?> page = pages[i];
            // The page's class name is the failure message, naming the tab whose page never
            // showed.
            assertTrue(page.getSimpleName(), runUntil(() -> shown(home, page) != null));
        }
        // The loop ended on the account tab, so the project tab is clicked again to make its page
        // the shown one.
        home.findViewById(R.id.btn_net).performClick();
        // The view captured here is searched again on each poll below while the project list fills
        // in.
        View projects = shown(home, ProjectManageFragment.class).getView();
        assertNotNull(projects);
        // Both project names must appear, and they come only from the server's reply, which
        // arrives after the page shows.
        assertTrue(runUntil(() -> hasText(projects, "Harbour Hotel") && hasText(projects, "Green Villa")));
    }

    /**
     * A fragment counts as shown only if it is of the class, resumed, has its user-visible hint
     * set, and has a view that is attached and visible up its parent chain; the first match is
     * returned, or null if none.
     */
    private static Fragment shown(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint() && f.getView() != null
                    && f.getView().isShown()) {
                return f;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares the whole text with the CharSequence the view holds, so only an
        // exact match counts, not a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Searches depth-first through the children and stops at the first view that matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
