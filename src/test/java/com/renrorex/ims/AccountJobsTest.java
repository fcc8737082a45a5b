/*
 * Drives the account and Me-tab screens end to end under Robolectric. Before each test a fresh
 * Host is started, and after it the Host is stopped. Each test seeds or performs a login, opens
 * real activities, and types and clicks through them. It then waits with Host.runUntil for toasts,
 * started activities, shown text, or requests that host.cloud recorded. Typing and checking
 * helpers come from StartSessionTest. The private helpers here open screens, log in, recover
 * started intents and walk the code-and-password flow. Wherever a code is needed, the test reads
 * the one the cloud issued through host.cloud.codeFor.
 */
package com.renrorex.ims;

import static com.renrorex.ims.StartSessionTest.hasText;
import static com.renrorex.ims.StartSessionTest.shows;
import static com.renrorex.ims.StartSessionTest.started;
import static com.renrorex.ims.StartSessionTest.starts;
import static com.renrorex.ims.StartSessionTest.toasted;
import static com.renrorex.ims.StartSessionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppPreferences;
import app.util.CommonUtils;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.activity.account.about.AboutActivity;
import com.renrorex.ims.activity.account.appversion.APPVersionActivity;
import com.renrorex.ims.activity.account.bindwx.BindWechatActivity;
import com.renrorex.ims.activity.account.changepwd.PasswordChangeActivity;
import com.renrorex.ims.activity.account.feedback.FeedbackActivity;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.account.manage.AccountManageActivity;
import com.renrorex.ims.activity.account.manage.AccountRemovedOkActivity;
import com.renrorex.ims.activity.account.manage.RemoveVercodeActivity;
import com.renrorex.ims.activity.account.member.contractors.MemberCenterActivity;
import com.renrorex.ims.activity.account.personal.PersonalCenterActivity;
import com.renrorex.ims.activity.account.register.RegisterOrResetActivity;
import com.renrorex.ims.activity.account.warning.WarningInfoActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.activity.tool.poe.PoeChooseActivity;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import java.io.File;
import java.io.FileOutputStream;
import launcher.Host;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and Me-tab jobs (9–28) from their screens against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Host host;

    @Before
    public void start() throws Exception {
        // Runs before each test, so every test works against a freshly started host whose cloud
        // answers the screens' requests.
        host = Host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Skips the login screen by writing the seeded account, its encrypted password, a token and
     * the login flag straight into AppPreferences. Tests that need the login request itself use
     * logIn instead.
     */
    private static void loggedIn() {
        AppPreferences.setAccount("13800138000");
        AppPreferences.setAccountPwd(CommonUtils.encrypt("Install@2026"));
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
    }

    /**
     * Builds the activity through setup, so its create-to-resume lifecycle has run before the test
     * touches any view. A null intent becomes a plain explicit intent for the class.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent)
                .setup().get();
    }

    /** The last activity started, for one the screen starts with an Intent of its own. */
    private static Intent last(Class<?> cls) throws InterruptedException {
        // A one-slot array lets the lambda hand the matching intent back out. The assignment
        // inside anyMatch records the intent and evaluates to true for it. The search repeats
        // until runUntil gives up, and the assertion then fails the test if no intent for cls
        // appeared.
        Intent[] found = new Intent[1];
        assertTrue(Host.runUntil(() -> started().stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(cls.getName()) && (found[0] = i) != null)));
        return found[0];
    }

    /**
     * Fills both fields, ticks both agreement boxes and clicks login, but checks nothing. Callers
     * decide whether success or a refusal toast is expected.
     */
    private static void logIn(String phone, String password) {
        Activity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_user_agreement)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static boolean logsIn(String phone, String password) throws InterruptedException {
        logIn(phone, password);
        // A login counts as working only if HomePageActivity starts. A refused password shows a
        // toast instead, as the delete-account test checks.
        return starts(HomePageActivity.class);
    }

    /** Phone, the SMS code (a wrong one first), then the password: register (0) or reset (1). */
    private void passwordFlow(int pageType, String phone, String password) throws InterruptedException {
        Activity screen = open(RegisterOrResetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterOrResetActivity.class).putExtra("pageType", pageType));
        type(screen, R.id.et_register_phone_number, phone);
        ((CheckBox) screen.findViewById(R.id.check_box_privacy)).setChecked(true);
        screen.findViewById(R.id.btn_register_next).performClick();
        // Waits until the cloud has issued a code for the number and the code field exists, since
        // that field is only found once the screen has moved on to the code step.
        assertTrue(Host.runUntil(() -> host.cloud.codeFor(phone) != null && screen.findViewById(R.id.editCode) != null));
        // A code of four zeros must be refused with the code-limit toast before the real code is
        // typed.
        type(screen, R.id.editCode, "0000");
        assertTrue(toasted(R.string.registered_error_code_limit));
        // Typing alone submits the code here, with no button click. The wait that follows shows
        // the real code moves the screen on to the password fields.
        type(screen, R.id.editCode, host.cloud.codeFor(phone));
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.etConfirm) != null));
        type(screen, R.id.etPwd, password);
        type(screen, R.id.etConfirm, password);
        screen.findViewById(R.id.btnRegister).performClick();
        // The success toast depends on pageType: register and reset each have their own string.
        assertTrue(toasted(pageType == 0 ? R.string.registered_successfully : R.string.reset_success));
    }

    @Test
    public void registerTakesTheSmsCodeThenTheNewAccountLogsIn() throws Exception {
        passwordFlow(0, "13900139009", "Harbour2026");
        assertTrue(logsIn("13900139009", "Harbour2026"));
        // its own profile: its number (no nickname yet), not the seeded account's
        Activity me = open(HomePageActivity.class, null);
        me.findViewById(R.id.btn_account).performClick();
        assertTrue(shows(me, "13900139009"));
        // its own counts, none yet, once a project list read after the tab's own has come
        boolean[] read = new boolean[1];
        // Only the success path sets read, so a failing project-list request makes the wait below
        // time out and the test fail.
        RequestManager.getInstance().getProjectList(new ApiCallback<ProjectListBean>() {
            @Override
            public void onSuccess(ProjectListBean list) {
                read[0] = true;
            }

            @Override
            public void onFailure(int code) {
            }
        });
        assertTrue(Host.runUntil(() -> read[0]) && shows(me, "Projects 0 | Devices 0"));
        // its own unique code, under which no device waits, and none of the seeded account's alarms
        assertTrue(Host.runUntil(() -> String.valueOf(AppPreferences.getCloudId()).matches("U[0-9A-F]{7}")));
        assertFalse(Host.ACCOUNT_CODE.equals(AppPreferences.getCloudId()));
        // Counts the recorded requests first, so only those the message centre sends after this
        // mark are checked.
        int before = host.cloud.received.size();
        Activity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> {
            // Streams received while holding its monitor. Two requests matching either the notify
            // path or the alarm-count path must appear after the mark.
            synchronized (host.cloud.received) {
                return host.cloud.received.stream().skip(before)
                        .filter(r -> r.startsWith("api/device/notify") || r.startsWith("api/log/alarm-count")).count() == 2;
            }
        }));
        // The pause gives the answers time to be posted to the main looper, and idle then runs
        // what was posted, before the badges are checked.
        Thread.sleep(500);
        shadowOf(centre.getMainLooper()).idle();
        assertFalse(centre.findViewById(R.id.tv_device_notify_count).isShown() || centre.findViewById(R.id.tv_alarm_count).isShown());
    }

    @Test
    public void resetRefusesAnUnknownNumberThenSetsANewPassword() throws Exception {
        Activity screen = open(RegisterOrResetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterOrResetActivity.class).putExtra("pageType", 1));
        type(screen, R.id.et_register_phone_number, "13900139777");
        ((CheckBox) screen.findViewById(R.id.check_box_privacy)).setChecked(true);
        screen.findViewById(R.id.btn_register_next).performClick();
        // An unknown number is refused at the first step with the not-registered toast, before any
        // code is sent.
        assertTrue(toasted(R.string.tip_error_un_register));
        // A new reset screen for the seeded account then runs the whole code flow, and the new
        // password must log in.
        passwordFlow(1, "13800138000", "Harbour2027");
        assertTrue(logsIn("13800138000", "Harbour2027"));
    }

    @Test
    public void changePasswordChecksTheCurrentOneThenTheNewOneLogsIn() throws Exception {
        loggedIn();
        Activity step0 = open(PasswordChangeActivity.class, null);
        // A wrong current password must be refused with a toast before the right one is tried.
        type(step0, R.id.old_pass_edit, "Wrong2026");
        step0.findViewById(R.id.next_button).performClick();
        assertTrue(toasted(R.string.id_password_error));
        type(step0, R.id.old_pass_edit, "Install@2026");
        step0.findViewById(R.id.next_button).performClick();
        // The next step is a new PasswordChangeActivity started with its own intent, so last
        // recovers that intent and open builds the step from it.
        Activity step2 = open(PasswordChangeActivity.class, last(PasswordChangeActivity.class));
        type(step2, R.id.new_pass_edit, "Harbour2028");
        type(step2, R.id.confirm_pass_edit, "Harbour2028");
        step2.findViewById(R.id.submit_button).performClick();
        // Submitting returns to HomePageActivity, and only the new password is then tried at
        // login.
        assertTrue(starts(HomePageActivity.class));
        assertTrue(logsIn("13800138000", "Harbour2028"));
    }

    @Test
    public void changePasswordBySmsCodeRefusesAWrongCodeThenTheNewOneLogsIn() throws Exception {
        loggedIn();
        // The stepKey extra 1 opens the step that checks a sent code instead of the current
        // password. The resend button asks for that code.
        Activity step1 = open(PasswordChangeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PasswordChangeActivity.class).putExtra("stepKey", 1));
        step1.findViewById(R.id.resend_button).performClick();
        assertTrue(Host.runUntil(() -> host.cloud.codeFor("13800138000") != null));
        type(step1, R.id.ver_code_edit, "0000");
        step1.findViewById(R.id.next_button).performClick();
        assertTrue(toasted(R.string.com_ver_code_error));
        type(step1, R.id.ver_code_edit, host.cloud.codeFor("13800138000"));
        step1.findViewById(R.id.next_button).performClick();
        Activity step2 = open(PasswordChangeActivity.class, last(PasswordChangeActivity.class));
        type(step2, R.id.new_pass_edit, "Harbour2029");
        type(step2, R.id.confirm_pass_edit, "Harbour2029");
        step2.findViewById(R.id.submit_button).performClick();
        assertTrue(starts(HomePageActivity.class));
        assertTrue(logsIn("13800138000", "Harbour2029"));
    }

    @Test
    public void deleteAccountTakesTheSmsCodeAndTheNumberNoLongerLogsIn() throws Exception {
        loggedIn();
        // Requests the code directly through RequestManager, passing the type string "4" and
        // ignoring the answer. The wait below only checks that the cloud has issued a code for the
        // number.
        RequestManager.getInstance().getVerCode2("13800138000", "4", new ApiCallback<BaseResponse>(true) {
            public void onSuccess(BaseResponse r) {
            }

            public void onFailure(int code) {
            }
        });
        assertTrue(Host.runUntil(() -> host.cloud.codeFor("13800138000") != null));
        Activity code = open(RemoveVercodeActivity.class, null);
        assertTrue(shows(code, code.getString(R.string.remove_account)));
        type(code, R.id.edit_code, "0000");
        // A wrong code gives its own toast. The right one, typed with no button click, must start
        // the removed-account screen.
        assertTrue(toasted(R.string.verification_error_20times));
        type(code, R.id.edit_code, host.cloud.codeFor("13800138000"));
        assertTrue(starts(AccountRemovedOkActivity.class));
        // The old credentials must now fail with the password-error toast, because the account no
        // longer exists.
        logIn("13800138000", "Install@2026");
        assertTrue(toasted(R.string.str_login_password_error_tips));
    }

    @Test
    public void accountManagementShowsTheLinkedWeChatAndUnlinksIt() throws Exception {
        loggedIn();
        Activity manage = open(AccountManageActivity.class, null);
        assertTrue(shows(manage, "Li Wei"));
        // Besides the linked account's name, the two other social rows, cl_facebook and
        // cl_twitter, must be visible.
        assertTrue(manage.findViewById(R.id.cl_facebook).isShown() && manage.findViewById(R.id.cl_twitter).isShown());
        // Tapping the linked row opens a confirm dialog, and its positive button unlinks.
        manage.findViewById(R.id.cl_wx).performClick();
        manage.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(shows(manage, manage.getString(R.string.unbound)));
        Activity again = open(AccountManageActivity.class, null);
        // Waits for more than one bind-info request, since the first came from the original screen
        // and the later one from the reopened screen.
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().filter(r -> r.startsWith("api/account/wechat-bind-info")).count() > 1));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reopened screen must no longer show the name, so the unlink is checked against what
        // the cloud now answers and not only against the first screen's state.
        assertFalse(hasText(again.getWindow().getDecorView(), "Li Wei"));
    }

    @Test
    public void accountPageLinksTwitterSoItSignsInThenUnlinksIt() throws Exception {
        loggedIn();
        Activity manage = open(AccountManageActivity.class, null);
        // Tapping the unlinked row links it, after which the row shows the name held in
        // TwitterAuthClient.USER_NAME.
        manage.findViewById(R.id.cl_twitter).performClick();
        assertTrue(shows(manage, TwitterAuthClient.USER_NAME));
        Activity login = open(LoginActivity.class, null);
        // With the link in place, the login screen's button signs straight in to HomePageActivity.
        login.findViewById(R.id.btn_twitter).performClick();
        assertTrue(starts(HomePageActivity.class));
        manage.findViewById(R.id.cl_twitter).performClick();
        manage.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(shows(manage, manage.getString(R.string.unbound)));
        // After unlinking, the same button leads to BindWechatActivity instead of the home page.
        login.findViewById(R.id.btn_twitter).performClick();
        assertTrue(starts(BindWechatActivity.class));
    }

    @Test
    public void personalCentreSavesTheNicknameAndPicture() throws Exception {
        loggedIn();
        Activity centre = open(PersonalCenterActivity.class, null);
        assertTrue(shows(centre, "Harbour Networks Ltd"));
        centre.findViewById(R.id.layout_nick).performClick();
        // The nickname editor is started for a result. The test builds it from that intent and,
        // once it finishes, hands its result intent back to the centre by hand.
        ShadowActivity.IntentForResult edit = shadowOf(centre).getNextStartedActivityForResult();
        Activity nick = open(com.renrorex.ims.activity.account.personal.ModifyNickActivity.class, edit.intent);
        type(nick, R.id.et_nike, "Harbour Li");
        nick.findViewById(R.id.tv_menu).performClick();
        assertTrue(Host.runUntil(nick::isFinishing));
        shadowOf(centre).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertTrue(shows(centre, "Harbour Li"));

        // The picture from the helper below is returned as the picker's result data, so the centre
        // uploads it as if the user had chosen it.
        File picture = picture("me.png");
        centre.findViewById(R.id.layout_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload request must carry the picked file's name.
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().anyMatch(r -> r.startsWith("api/account/upload-icon")
                && r.contains("me.png"))));
        // A reopened centre must show the nickname read back from the cloud, not the one held by
        // the first screen.
        Activity reopened = open(PersonalCenterActivity.class, null);
        assertTrue(shows(reopened, "Harbour Li"));
    }

    @Test
    public void anEmailChangeNeedsTheCodeSentToTheNewAddress() throws Exception {
        loggedIn();
        Activity mail = open(com.renrorex.ims.activity.account.personal.ModifyEmilyActivity.class, null);
        type(mail, R.id.et_email, "li.wei@bayside.example");
        mail.findViewById(R.id.btn_get).performClick();
        // Asking for a code at the new address must succeed first. The wrong code is then refused
        // on save, and the code issued for that address is accepted.
        assertTrue(toasted(R.string.personal_center_code_success));
        type(mail, R.id.et_ver_code, "0000");
        mail.findViewById(R.id.tv_menu).performClick();
        assertTrue(toasted(R.string.person_register_check_code_failed));
        type(mail, R.id.et_ver_code, host.cloud.codeFor("li.wei@bayside.example"));
        mail.findViewById(R.id.tv_menu).performClick();
        assertTrue(Host.runUntil(mail::isFinishing));
        // A freshly opened personal centre must show the new address.
        assertTrue(shows(open(PersonalCenterActivity.class, null), "li.wei@bayside.example"));
    }

    /**
     * Writes an 8 by 8 ARGB bitmap as a PNG at quality 100 into the app cache and returns the
     * file. Try-with-resources closes the stream even when compress fails.
     */
    private static File picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * Optionally seeds a login, opens the home page and switches to the account tab. It then waits
     * until the grid for that login state, icGvLogin or icGvUnLogin, is shown.
     */
    private Activity meTab(boolean loggedIn) throws InterruptedException {
        if (loggedIn) {
            loggedIn();
        }
        Activity home = open(HomePageActivity.class, null);
        home.findViewById(R.id.btn_account).performClick();
        int grid = loggedIn ? R.id.icGvLogin : R.id.icGvUnLogin;
        assertTrue(Host.runUntil(() -> home.findViewById(grid) != null && home.findViewById(grid).isShown()));
        return home;
    }

    /**
     * Passes the child at position as the view and position as both position and id, so the grid's
     * item listener runs as it would for a tap. The child has to be laid out already, or
     * getChildAt gives null.
     */
    private static void tapGrid(Activity home, int grid, int position) {
        GridView g = home.findViewById(grid);
        g.performItemClick(g.getChildAt(position), position, position);
    }

    @Test
    public void meTabShowsTheProfileAndTheUniqueCodeSheetCopiesTheCloudCode() throws Exception {
        // This test logs in through the screen rather than with loggedIn, and waits for the cloud
        // id to be stored before opening the tab.
        assertTrue(logsIn("13800138000", "Install@2026"));
        assertTrue(Host.runUntil(() -> "UC8K3Q2M".equals(AppPreferences.getCloudId())));
        Activity me = meTab(true);
        assertTrue(shows(me, "Li Wei"));
        // Grid item 2 opens the unique-code sheet, and its copy button must put exactly the shown
        // code on the clipboard.
        tapGrid(me, R.id.icGvLogin, 2);
        assertTrue(shows(me, "UC8K3Q2M"));
        me.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("UC8K3Q2M", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void memberCentreShowsGradePointsEngineersAndDevicePoints() throws Exception {
        loggedIn();
        Activity member = open(MemberCenterActivity.class, null);
        assertTrue(shows(member, "HB7Q2X") && shows(member, "1260/3000") && shows(member, "Li Wei")); // the member info (its name) enables the engineer list
        // The engineer list opens as a new activity, recovered with last and built from its
        // intent. The level and point pages below follow the same pattern.
        member.findViewById(R.id.layout_engineer).performClick();
        Activity engineers = open(com.renrorex.ims.activity.account.member.EngineerInfoActivity.class,
                last(com.renrorex.ims.activity.account.member.EngineerInfoActivity.class));
        type(engineers, R.id.edit_search, "Bayside");
        // The search term must narrow the list to two rows. The wait repeats because the search
        // answer arrives later than the typing.
        assertTrue(Host.runUntil(() -> ((RecyclerView) engineers.findViewById(R.id.rv_engineer_list)).getAdapter().getItemCount() == 2));
        // the default list shows each engineer's device counts, not the invite time
        View row = ((RecyclerView) engineers.findViewById(R.id.rv_engineer_list)).getChildAt(0);
        assertTrue(row.findViewById(R.id.tv_engineer_route_num).isShown() && !row.findViewById(R.id.tv_engineer_create_time).isShown());
        member.findViewById(R.id.layout_vip_level).performClick();
        Activity level = open(com.renrorex.ims.activity.account.member.MemberLevelActivity.class,
                last(com.renrorex.ims.activity.account.member.MemberLevelActivity.class));
        assertTrue(shows(level, "1740"));
        level.findViewById(R.id.tv__go_details).performClick();
        Activity points = open(com.renrorex.ims.activity.account.member.PointListActivity.class,
                last(com.renrorex.ims.activity.account.member.PointListActivity.class));
        assertTrue(shows(points, "RX3000") && shows(points, "20"));
    }

    @Test
    public void versionPageListsTheHistoryAndAboutSaysNewest() throws Exception {
        Activity version = open(APPVersionActivity.class, null);
        // Waits for the history request, then sleeps and idles the main looper so its answer is
        // applied before the menu opens the history page.
        assertTrue(Host.runUntil(() -> host.cloud.received.stream().anyMatch(r -> r.startsWith("api/app/version-log"))));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        version.findViewById(R.id.tv_menu).performClick();
        Activity history = open(com.renrorex.ims.activity.account.appversion.APPVersionInfoActivity.class,
                last(com.renrorex.ims.activity.account.appversion.APPVersionInfoActivity.class));
        assertTrue(shows(history, "v1.7.2"));
        Activity about = open(AboutActivity.class, null);
        about.findViewById(R.id.rl_check_update).performClick();
        // About's update check must report the installed version as the newest.
        assertTrue(toasted(R.string.text_most_new_version));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void feedbackNeedsADescriptionAndSendsItWithItsPicture() throws Exception {
        Activity feedback = open(FeedbackActivity.class, null);
        // An empty description must be refused with a toast before anything is sent.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted(R.string.feedback_content_empty));
        File picture = picture("wifi.png");
        type(feedback, R.id.et_content, "Guest Wi-Fi schedule is not saved");
        feedback.findViewById(R.id.iv_add_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted(R.string.feedback_sent));
        // The upload must contain the description and a file field whose name starts with
        // feedback_, so the picture goes out under an app-given name rather than its own.
        assertTrue(host.cloud.received.stream().anyMatch(r -> r.startsWith("api/feedback/upload")
                && r.contains("Guest Wi-Fi schedule is not saved") && r.contains("\"file\":\"feedback_")));
    }

    @Test
    public void customerServiceShareAndHelpReachTheirPaths() throws Exception {
        Activity me = meTab(false);
        me.findViewById(R.id.customer_service).performClick();
        // With the customer-service app absent from the test phone, the button only shows the
        // not-installed toast.
        assertTrue(toasted(R.string.Text_Without_Installed_Enterprise_WeChat));
        // Grid item 4 on the logged-out tab opens the share dialog. Its save button must toast and
        // close the dialog.
        tapGrid(me, R.id.icGvUnLogin, 4);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_save).performClick();
        assertTrue(toasted(R.string.app_ipc_save_image));
        assertFalse(share.isShowing());
        // the Projects tab's menu (logged out) saves a screenshot of the tab
        ShadowToast.reset();
        // The toasts were reset just above, so the next check cannot pass on the earlier save
        // toast.
        me.findViewById(R.id.btn_net).performClick();
        assertTrue(Host.runUntil(() -> me.findViewById(R.id.menu_gridview).isShown()));
        tapGrid(me, R.id.menu_gridview, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_storage_btn).performClick();
        assertTrue(toasted(R.string.app_ipc_save_image));
        // sharing the picture needs WeChat, which this phone lacks
        tapGrid(me, R.id.menu_gridview, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.local_storage_btn).performClick();
        assertTrue(toasted(R.string.wechat_not_installed));
        tapGrid(me, R.id.icGvUnLogin, 3);
        // Grid item 3 opens the help page. The URL the WebView last loaded must be WEB_HOST
        // followed by the help path and region shown.
        Activity help = open(CommonWebViewActivity.class, last(CommonWebViewActivity.class));
        WebView web = (WebView) find(help.getWindow().getDecorView(), WebView.class);
        assertEquals(config.AppConstants.WEB_HOST + "/help-app/#/main?region=zh-CN", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree for the first view of the given type. It checks the view
     * itself before its children and returns null when nothing matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannerTapsOpenTheAdvertsPageOrTheTool() throws Exception {
        Activity me = meTab(false);
        ViewGroup banner = me.findViewById(R.id.banner_ad);
        // Waits until the banner holds at least two items. Item 0 must open an outside page
        // through its data URL, and item 1 must open the PoE tool screen.
        assertTrue(Host.runUntil(() -> banner.getChildCount() > 1));
        banner.getChildAt(0).performClick();
        // Reads the first intent recorded in started(), so this check holds only while the banner
        // tap is the first start recorded in this test.
        assertEquals("https://www.example/products/wifi7-ap", started().get(0).getDataString());
        banner.getChildAt(1).performClick();
        assertNotNull(last(PoeChooseActivity.class));
    }

    @Test
    public void alarmMessagesListAndClearTheOwnAndShowTheShared() throws Exception {
        loggedIn();
        Activity alarms = open(WarningInfoActivity.class, null);
        assertTrue(shows(alarms, "RX3000 WAN link down"));
        alarms.findViewById(R.id.tv_menu).performClick();
        // Clearing goes through a confirm dialog. Afterwards a reopened list must show the empty
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toasted(R.string.warning_cleared));
        Activity again = open(WarningInfoActivity.class, null);
        assertTrue(shows(again, again.getString(R.string.warning_empty)));
        // The invited tab must still list the shared alarm, since clearing only removes the
        // account's own alarms.
        again.findViewById(R.id.rb_invited).performClick();
        assertTrue(shows(again, "Lakeside Office"));
    }
}
