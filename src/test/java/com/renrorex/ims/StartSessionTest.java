/*
 * Runs start-up and session scenarios under Robolectric against a Host that is started before and
 * stopped after each test. The Host's cloud logs each request it receives in received and keeps
 * the codes it sends out. The static helpers drain started activities, search view trees for shown
 * text and wait for toasts, each polling through Host.runUntil so that replies can arrive while
 * the main looper moves. The tests cover the splash advert, automatic re-login from saved
 * credentials, a session ended by a login on another device, a Twitter sign-in bound to a new
 * account, and the upload of stored usage sessions. The preferences set before each activity build
 * decide which path the app takes.
 */
package com.renrorex.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.db.AppPreferences;
import app.db.RealmManager;
import app.util.CommonUtils;
import com.renrorex.ims.activity.account.bindwx.BindWechatActivity;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.splash.SplashActivity;
import com.renrorex.ims.network.bean.AccessDurationInfo;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import java.util.ArrayList;
import java.util.List;
import launcher.Host;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and session jobs (1–8) from the app's start against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {
    /**
     * Gives the tests the cloud's request log and its code lookup.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = Host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The activities started since the last call, in order. */
    static List<Intent> started() {
        // Draining empties the shadow's queue, so a later call sees only starts made after this
        // one; a caller that needs an Intent must keep it from this list.
        List<Intent> all = new ArrayList<>();
        // The loop stops at the first null, which the shadow returns once no recorded start is
        // left.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.add(i);
        }
        return all;
    }

    static boolean starts(Class<?> cls) throws InterruptedException {
        // Each poll drains the queue, so starts of other classes seen while waiting are dropped;
        // the result is true at the first start whose class name equals cls.
        return Host.runUntil(() -> started().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(cls.getName())));
    }

    static boolean hasText(View v, String text) {
        // The view must be shown, and its text need only contain the sought string, so a fragment
        // of a longer message matches; hidden views never count.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(Activity a, String text) throws InterruptedException {
        // Searches from the decor view, so the title bar and any other part of the window count as
        // well as the content.
        return Host.runUntil(() -> hasText(a.getWindow().getDecorView(), text));
    }

    static boolean toasted(int res) throws InterruptedException {
        // The resource string is read once, outside the polled check.
        String text = RuntimeEnvironment.getApplication().getString(res);
        return Host.runUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void splashShowsTheAdvertAndItsPageThenHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test waits until the advert image is actually shown, because the no-start check
        // below depends on the advert being up.
        assertTrue(Host.runUntil(() -> splash.findViewById(R.id.image_advert).isShown()));
        // Real time passes here without the looper advancing; the assertion then checks that
        // nothing was started in the meantime.
        Thread.sleep(600);
        assertTrue("the advert holds the start screen", started().isEmpty());
        // Tapping the advert's button records both the advert's web link and the start of home;
        // both are read from the one drained list held in next.
        splash.findViewById(R.id.btn_ad_go).performClick();
        List<Intent> next = started();
        assertTrue(next.stream().anyMatch(i -> "https://www.example/products/wifi7-ap".equals(i.getDataString())));
        assertTrue(next.stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(HomePageActivity.class.getName())));
    }

    @Test
    public void splashLogsInAgainWithTheSavedSessionAndDropsARefusedOne() throws Exception {
        // Saves an account, a token and an encrypted old password that the server refuses; the
        // splash still goes home but clears the token and the login flag.
        AppPreferences.setAccount("13800138000");
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setAccountPwd(CommonUtils.encrypt("Old@2020"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(starts(HomePageActivity.class));
        assertTrue(AppPreferences.getAccessToken().isEmpty());
        assertFalse(AppPreferences.isLogin());

        // In the second round only the token and password change, and the account saved above
        // stays; with the accepted password the login flag ends up set.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setAccountPwd(CommonUtils.encrypt("Install@2026"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(starts(HomePageActivity.class));
        assertTrue(AppPreferences.isLogin());
        // The server's log shows the login path with autologin set to 1 in the request body.
        assertTrue(host.cloud.received.stream().anyMatch(r -> r.startsWith("api/account/login") && r.contains("\"autologin\":1")));
    }

    @Test
    public void aLoginOnAnotherPhoneEndsThisSessionWithWhy() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        // A callback that does nothing; only the requests the server records matter here.
        ApiCallback<com.renrorex.ims.network.bean.account.LoginResponse> ignore = new ApiCallback<>(true) {
            public void onSuccess(com.renrorex.ims.network.bean.account.LoginResponse r) {
            }

            public void onFailure(int code) {
            }
        };
        // Device A logs in first and then device B with the same account, so the server sees two
        // devices for one number.
        AppPreferences.setDeviceUuid("phone-A");
        rm.loginAccount2("13800138000", "Install@2026", 0, ignore);
        // The test waits until the request carrying phone-A is logged before switching the id, so
        // the two logins reach the server in this order.
        assertTrue(Host.runUntil(() -> host.cloud.received.size() > 0 && host.cloud.received.stream().anyMatch(r -> r.contains("phone-A"))));
        AppPreferences.setDeviceUuid("phone-B");
        rm.loginAccount2("13800138000", "Install@2026", 0, ignore);
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().anyMatch(r -> r.contains("phone-B"))));
        // Home opens as if this phone still held its session; the session check must log it out
        // and show the re-login reason in a dialog.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        Robolectric.buildActivity(HomePageActivity.class).setup();
        String why = RuntimeEnvironment.getApplication().getString(R.string.str_re_login_tip);
        assertTrue(Host.runUntil(() -> !AppPreferences.isLogin()));
        // The latest dialog may be null until home opens it, so the check needs a dialog that
        // exists, is showing and contains the reason text.
        assertTrue(Host.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), why);
        }));
    }

    @Test
    public void aTwitterSignInWithAnUnboundIdIsBoundOnTheBindScreenThenSignsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Twitter sign-in yields the SDK's USER_ID, for which the server knows no account; a
        // toast says so and the bind screen starts with that id as its openid extra.
        login.findViewById(R.id.btn_twitter).performClick();
        assertTrue(toasted(R.string.str_openid_no_user));
        Intent[] bind = new Intent[1];
        // The lambda stores each drained Intent in bind[0], and polling ends on the bind screen's
        // Intent, which is therefore the one left stored.
        assertTrue(Host.runUntil(() -> started().stream().anyMatch(i -> (bind[0] = i).getComponent().getClassName()
                .equals(BindWechatActivity.class.getName()))));
        assertEquals(String.valueOf(TwitterAuthClient.USER_ID), bind[0].getStringExtra("openid"));

        // a new number: its code, a password (its symbols kept, as the login screen takes them), then a sign-in with it binds the id
        Activity screen = Robolectric.buildActivity(BindWechatActivity.class, bind[0]).setup().get();
        // A number not yet registered, so the screen moves on to the code step.
        type(screen, R.id.etAccount, "13900139011");
        screen.findViewById(R.id.btnNext).performClick();
        // The test waits both for the server to hold a code for this number and for the code field
        // to exist on the screen.
        assertTrue(Host.runUntil(() -> host.cloud.codeFor("13900139011") != null && screen.findViewById(R.id.editCode) != null));
        // A wrong code is refused with a toast before the right one is typed; typing alone submits
        // the code, and no button is clicked.
        type(screen, R.id.editCode, "0000");
        assertTrue(toasted(R.string.com_ver_code_error));
        // The right code is read from the server's own record at this moment.
        type(screen, R.id.editCode, host.cloud.codeFor("13900139011"));
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.editPasswd) != null));
        type(screen, R.id.editPasswd, "Harbour@2026#!");
        type(screen, R.id.etConfirm, "Harbour@2026#!");
        screen.findViewById(R.id.btnRegister).performClick();
        // After registering, the same screen shows a password step. Its next button is found
        // within etPwd's parent so that the button beside the field is clicked, not the first
        // btnNext in the window.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.etPwd) != null && screen.findViewById(R.id.etPwd).isShown()));
        // the registered step names no other sign-in than this one, and a wrong password says so
        assertFalse(hasText(screen.getWindow().getDecorView(), "WeChat"));
        type(screen, R.id.etPwd, "Wrong2026");
        ((View) screen.findViewById(R.id.etPwd).getParent()).findViewById(R.id.btnNext).performClick();
        // This refusal is matched against a literal text, not a resource string.
        assertTrue(Host.runUntil(() -> "Wrong account or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        type(screen, R.id.etPwd, "Harbour@2026#!");
        ((View) screen.findViewById(R.id.etPwd).getParent()).findViewById(R.id.btnNext).performClick();
        // With the registered password the sign-in goes through, which binds the id, and home
        // starts.
        assertTrue(starts(HomePageActivity.class));

        // With the token cleared, tapping Twitter again on the first login screen now finds the
        // bound id, so home opens and a fresh token is stored.
        AppPreferences.setAccessToken("");
        login.findViewById(R.id.btn_twitter).performClick();
        assertTrue(starts(HomePageActivity.class));
        assertTrue(AppPreferences.getAccessToken().startsWith("standin-token-"));
    }

    /** The app's use is sent per session: one left from before is sent on coming to the front, and the one that opens stays to be closed. */
    @Test
    public void anEarlierSessionIsSentAndTheOpenOneIsKept() throws Exception {
        // An earlier session running from 1000 to 1450 is stored locally before any activity
        // starts.
        AccessDurationInfo earlier = new AccessDurationInfo();
        earlier.setAccount_name("+86 13800138000");
        earlier.setStart_time(1000);
        earlier.setEnd_time(1450);
        RealmManager.getInstance().insertAccessDurationAsync(earlier);
        AppPreferences.setAccount("13800138000");
        AppPreferences.setLogin(true);
        // A bare Activity is enough, so the upload is set off by any activity coming to the front
        // rather than by a particular app screen.
        Robolectric.buildActivity(Activity.class).setup();
        // The upload is matched by its path and by its end time of 1450.
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().anyMatch(r -> r.startsWith("api/app/access-duration") && r.contains("1450"))));
        // Once sent, the stored session that starts at 1000 is deleted.
        assertTrue(Host.runUntil(() -> RealmManager.getInstance().getAccessDurationByStartTime(1000) == null));
        // A session with end time 0 remains: the one opened by this start, which is left to be
        // closed later.
        assertTrue(RealmManager.getInstance().queryAccessDurations(null).stream().anyMatch(r -> r.getEnd_time() == 0));
    }
}
