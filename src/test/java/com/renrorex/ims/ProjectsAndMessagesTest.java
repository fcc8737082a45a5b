/*
 * Drives the app's project, sharing and message screens in Robolectric against a Host that answers
 * as the cloud and records each request it gets. Every test is signed in through preferences
 * before Host starts, builds activities directly or follows the intents they start, and taps
 * through click so each tap clears the app's double-tap guard. Assertions wait with runUntil for
 * asynchronous work, then check the screen by exact shown text and the request log through
 * received. The helpers share no state but host and the main looper.
 */
package com.renrorex.ims;

import static launcher.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppPreferences;
import com.renrorex.ims.activity.account.share.SharingRecordActivity;
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity;
import com.renrorex.ims.activity.addproject.AddProjectActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.project.share.EditShareProjectActivity;
import com.renrorex.ims.activity.homepage.project.share.SharesProjectActivity;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.activity.newmessage.NewMessageActivity;
import com.renrorex.ims.activity.newmessage.OfflineCheckActivity;
import com.renrorex.ims.activity.newmessage.PushSetActivity;
import com.renrorex.ims.activity.router.RouterMainActivity;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.CommonLabelSelectionView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import launcher.Host;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Projects and messages (jobs 29–44) through the app's screens, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
public class ProjectsAndMessagesTest {
    /**
     * Created fresh before each test and stopped after it; received reads its cloud request log.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        // The token and login flag are stored before Host starts, so every screen built in a test
        // already finds a signed-in account.
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        host = Host.start();
    }

    @After
    public void stop() throws InterruptedException {
        // the project panel settles on a worker thread that posts to its screen: that ends here
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        host.stop();
    }

    // ---- the project list (29–38) ----

    @Test
    public void theWarningCarouselShowsTheOpenAlarmWithItsCount() throws Exception {
        Activity home = home();
        // The count is read only after the wait, once the carousel has been filled.
        assertTrue(runUntil(() -> shown(home, "Harbour Hotel: Security NVR (SNC83A35102301) went offline") != null));
        assertEquals("1", ((TextView) home.findViewById(R.id.warn_num_txt)).getText().toString());
    }

    @Test
    public void theSharedTabListsTheProjectSharedWithMeAndQuittingItTakesItOffTheList() throws Exception {
        Activity home = home();
        click(home.findViewById(R.id.invited_label));
        // The row's name and its permission suffix are separate views, and both must show before
        // the quit.
        assertTrue(runUntil(() -> shown(home, "Riverside Cafe") != null && shown(home, " | View only") != null));
        menu(home, "Riverside Cafe", R.id.delete_button);
        click(home.getWindow().getDecorView().findViewById(R.id.btn_confirm));
        // Both the row's disappearance and the request are required, since the screen could drop
        // the row before the cloud call goes out.
        assertTrue(runUntil(() -> shown(home, "Riverside Cafe") == null && received("api/share/delete ", "\"project\":3")));
        // the list's next read (the reload, a restart) no longer holds it; the own projects stay
        List<ProjectBean> later = new ArrayList<>();
        // A direct request through RequestManager skips the screen's own list, so the check covers
        // what the cloud returns next.
        RequestManager.getInstance().getProjectList(new ApiCallback<ProjectListBean>() {
            @Override
            public void onSuccess(ProjectListBean list) {
                later.addAll(list.getProject_list());
            }

            @Override
            public void onFailure(int code) {
            }
        });
        assertTrue(runUntil(() -> !later.isEmpty()));
        // Project 3 is the one just quit and project 1 is one of the account's own.
        assertTrue(later.stream().noneMatch(p -> p.getId() == 3) && later.stream().anyMatch(p -> p.getId() == 1));
    }

    @Test
    public void aNewRouterProjectIsSavedWithItsTimeZoneAndOpensItsAddDeviceStepOverItsDashboard() throws Exception {
        Activity a = Robolectric.buildActivity(AddProjectActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_project_name)).setText("Seaside Inn");
        click(a.findViewById(R.id.tv_network_type));
        // The network type is picked in a dialog, and its option's parent row carries the click.
        assertTrue(runUntil(() -> find(dialog(), "Router network") != null));
        click((View) find(dialog(), "Router network").getParent());
        // With only a name and a network type, saving stays disabled until a project type is
        // chosen.
        assertFalse(a.findViewById(R.id.btn_save).isEnabled());
        // The type panel may not be ready on the first tap, so the tap is repeated inside the wait
        // until the Villa option shows.
        assertTrue(runUntil(() -> {
            click(a.findViewById(R.id.tv_project_type));
            return shown(a, "Villa") != null;
        }));
        View hotel = (View) shown(a, "Hotel").getParent();
        ((GridView) hotel.getParent()).performItemClick(hotel, 0, 0);
        assertTrue(a.findViewById(R.id.btn_save).isEnabled());
        // the location picker: province, city, district, each by a finger's tap
        click(a.findViewById(R.id.tv_project_location));
        for (String place : new String[] {"广东省", "深圳市", "南山区"}) {
            // Host.tap reports whether the tap landed, so waiting and tapping are both asserted;
            // the place name labels a failed level.
            assertTrue(place, runUntil(() -> shown(a, place) != null) && launcher.Host.tap(shown(a, place)));
        }
        // The three chosen levels are joined with single spaces.
        assertEquals("广东省 深圳市 南山区", text(a, R.id.tv_project_location));
        click(a.findViewById(R.id.btn_save));
        Intent[] next = new Intent[1];
        // The array cell carries the intent out of the lambda; next() pops each started intent in
        // order, so this takes the add-device screen and the next call takes the dashboard started
        // under it.
        assertTrue(runUntil(() -> (next[0] = next()) != null));
        assertEquals(AddDevTypeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isAddProject", false));
        // beneath it the project's dashboard, where the set-up's last step returns
        Intent main = next();
        assertEquals(RouterMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(shown(open(main), "Seaside Inn") != null);
        // All four parts must sit in the same add request.
        assertTrue(received("api/project/add ", "\"project_name\":\"Seaside Inn\"", "\"time_zone\":\"UTC+0\"", "南山区"));
    }

    @Test
    public void theDashboardsTripleTheirPagersTouchSlop() throws Exception {
        NetworkHelper.getInstance().setProjectId(500000);
        for (Class<? extends Activity> c : java.util.Arrays.asList(RouterMainActivity.class, MeshMainActivity.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent().putExtra("project_name", "Demo")).setup().get();
            // The pager's first child is the RecyclerView that scrolls its pages, and its touch
            // slop is only reachable as a private field.
            RecyclerView pages = (RecyclerView) ((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(0);
            Field slop = RecyclerView.class.getDeclaredField("mTouchSlop");
            slop.setAccessible(true);
            // The slop must be three times the scaled paging slop for this density; for instance a
            // paging slop of 16 px must read 48.
            assertEquals(3 * ViewConfiguration.get(a).getScaledPagingTouchSlop(), slop.getInt(pages));
        }
    }

    @Test
    public void aMeshProjectOpenedFromTheListLogsInToItsMainNodeOnTheLan() throws Exception {
        // Set before the home page is built, so the screens that follow read Host's account code
        // as the cloud id.
        AppPreferences.setCloudId(Host.ACCOUNT_CODE);
        Activity home = home();
        click(row(home, "Green Villa"));
        assertEquals(MeshMainActivity.class.getName(), next().getComponent().getClassName());
        // Waits for NetworkHelper to report a login, then checks that the mesh log holds a local
        // login naming project 2.
        assertTrue(runUntil(NetworkHelper.getInstance()::isLoggedIn));
        assertTrue(host.mesh.received.stream().anyMatch(r -> r.startsWith("/api/local/login") && r.contains("\"project_id\":2")));
        // the account's waiting devices stay in the message centre after it
        Activity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // text yields empty while the badge is hidden, so the wait lasts until it shows exactly 2.
        assertTrue(runUntil(() -> "2".contentEquals(text(centre, R.id.tv_device_notify_count))));
    }

    @Test
    public void aPinnedProjectComesFirst() throws Exception {
        Activity home = home();
        menu(home, "Harbour Hotel", R.id.top_button);
        // the list is sorted by the pins it has when it arrives: at the latest the next poll (6 s) has the new one
        BooleanSupplier first = () -> y(shown(home, "Harbour Hotel")) < y(shown(home, "Green Villa"));
        // Chained with ||, a later wait runs only when the earlier ones time out, giving up to
        // three timeouts in total.
        assertTrue(runUntil(first) || runUntil(first) || runUntil(first));
        assertTrue(received("api/project/set-top ", "\"opt\":0"));
    }

    @Test
    public void aRenamedProjectShowsItsNewNameAndAnEmptyNameIsRefused() throws Exception {
        Activity home = home();
        menu(home, "Harbour Hotel", R.id.save_button);
        View d = dialog();
        ((EditText) d.findViewById(R.id.met)).setText("");
        click(d.findViewById(R.id.btn_confirm));
        assertEquals(home.getString(R.string.mixdetail_network_name_limit), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.met)).setText("Harbour Hotel West");
        click(d.findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> "Project renamed".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(runUntil(() -> shown(home, "Harbour Hotel West") != null));
    }

    @Test
    public void aDeletedProjectLeavesTheList() throws Exception {
        Activity home = home();
        menu(home, "Harbour Hotel", R.id.delete_button);
        click(home.getWindow().getDecorView().findViewById(R.id.btn_confirm));
        // The trailing space in the path part keeps api/project/delete from also matching
        // api/project/delete-list.
        assertTrue(runUntil(() -> shown(home, "Harbour Hotel") == null && received("api/project/delete ")));
    }

    @Test
    public void selectedProjectsAreDeletedTogether() throws Exception {
        Activity home = home();
        // Selection mode is switched on first, so each row shows the checkbox clicked below.
        click(home.findViewById(R.id.select_set));
        for (String name : new String[] {"Harbour Hotel", "Green Villa"}) {
            click(row(home, name).findViewById(R.id.chk_project_box));
        }
        click(home.findViewById(R.id.batch_delete));
        click(home.getWindow().getDecorView().findViewById(R.id.btn_confirm));
        assertTrue(runUntil(() -> shown(home, "Harbour Hotel") == null && shown(home, "Green Villa") == null));
        // Both ids must appear in one delete-list request, not in two separate ones.
        assertTrue(received("api/project/delete-list ", "\"id\":1", "\"id\":2"));
    }

    @Test
    public void aQuickShareNeedsAnAccountAndAddsTheMember() throws Exception {
        Activity home = home();
        menu(home, "Green Villa", R.id.share_button);
        View d = dialog();
        // With the field empty, OK only raises this toast.
        click(d.findViewById(R.id.btn_ok));
        assertEquals("Share with（11-digit phone number）", ShadowToast.getTextOfLatestToast());
        // a number the cloud holds no account for is refused
        ((EditText) d.findViewById(R.id.edit_account)).setText("12345");
        click(d.findViewById(R.id.btn_ok));
        assertTrue(runUntil(() -> "This phone number cannot be invited".equals(ShadowToast.getTextOfLatestToast())));
        // The menu is opened again, and dialog() returns the latest dialog, so the calls below
        // reach the new one.
        menu(home, "Green Villa", R.id.share_button);
        ((EditText) dialog().findViewById(R.id.edit_account)).setText("13500135000");
        click(dialog().findViewById(R.id.btn_ok));
        assertTrue(runUntil(() -> "Project shared".equals(ShadowToast.getTextOfLatestToast())));
        Activity members = members(2);
        // A new member is listed by number with the +86 prefix.
        assertTrue(runUntil(() -> shown(members, "+86 13500135000") != null));
    }

    // ---- members and sharing records (39, 40) ----

    @Test
    public void aMemberAddedShowsWithItsPermissionAndARevokedOneNoMore() throws Exception {
        Activity list = members(1);
        assertTrue(runUntil(() -> shown(list, "+86 13900139000 (Li Wei)") != null));
        click(list.findViewById(R.id.add_button));
        Activity add = open(next());
        // Read permission is chosen before saving, so the new member's row must read Read only.
        click(add.findViewById(R.id.clReadPermission));
        click(add.findViewById(R.id.save_btn));
        ((EditText) dialog().findViewById(R.id.edit_account)).setText("13500135000");
        click(dialog().findViewById(R.id.btn_ok));
        assertTrue(runUntil(() -> "Shared".equals(ShadowToast.getTextOfLatestToast())));
        Activity again = members(1);
        assertTrue(runUntil(() -> shown(again, "+86 13500135000") != null));
        assertEquals("Read only", ((TextView) row(again, "+86 13500135000").findViewById(R.id.tv_share_state)).getText());

        // Tapping the existing member opens its edit screen, where revoking asks for a
        // confirmation.
        click(row(again, "+86 13900139000 (Li Wei)"));
        Activity edit = open(next());
        click(edit.findViewById(R.id.revoke_btn));
        click(edit.getWindow().getDecorView().findViewById(R.id.confirm));
        assertTrue(runUntil(() -> "Sharing stopped".equals(ShadowToast.getTextOfLatestToast())));
        Activity last = members(1);
        assertTrue(runUntil(() -> shown(last, "+86 13500135000") != null));
        // The rebuilt list keeps the member added above and drops the revoked one.
        assertNull(shown(last, "+86 13900139000 (Li Wei)"));
    }

    @Test
    public void theWechatInviteForAFriendIsCopiedWithTheProjectName() throws Exception {
        home();
        NetworkHelper.getInstance().setManageMode(1);
        Activity add = Robolectric.buildActivity(EditShareProjectActivity.class).setup().get();
        click(add.findViewById(R.id.save_btn));
        View friend = dialog().findViewById(R.id.btn_share_friend);
        // the friend button shows where WeChat is on the phone (its SDK checks WeChat's signature): tapped as there
        assertFalse(friend.isShown());
        click(friend);
        ClipboardManager clip = (ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is polled until its first item holds the project name.
        assertTrue(runUntil(() -> clip.hasPrimaryClip()
                && clip.getPrimaryClip().getItemAt(0).getText().toString().contains("Harbour Hotel")));
        assertTrue(received("api/share/wechat-invite-link ", "\"permission\":\"rw\""));
    }

    @Test
    public void sharingRecordsAreListedAndDeletingAllEmptiesThem() throws Exception {
        Activity a = Robolectric.buildActivity(SharingRecordActivity.class).setup().get();
        assertTrue(runUntil(() -> shown(a, "Project: Harbour Hotel") != null && shown(a, "Project: Green Villa") != null));
        click(a.findViewById(R.id.tv_del_all));
        // After the in-place list empties, a fresh screen checks that the cloud no longer returns
        // the records.
        click(a.getWindow().getDecorView().findViewById(R.id.tv_confirm));
        assertTrue(runUntil(() -> shown(a, "Project: Harbour Hotel") == null));
        Activity again = Robolectric.buildActivity(SharingRecordActivity.class).setup().get();
        assertTrue(runUntil(() -> received("api/share/list ")));
        assertNull(shown(again, "Project: Green Villa"));
    }

    // ---- messages (41–44) ----

    @Test
    public void aWaitingDeviceAddedToAProjectLeavesTheDeviceNotices() throws Exception {
        AppPreferences.setCloudId(Host.ACCOUNT_CODE);
        Activity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Both badges must show together: 2 waiting devices and 1 alarm.
        assertTrue(runUntil(() -> "2".contentEquals(text(centre, R.id.tv_device_notify_count))
                && "1".contentEquals(text(centre, R.id.tv_alarm_count))));
        click(centre.findViewById(R.id.layout_device_notify));
        Activity notices = open(next());
        assertTrue(runUntil(() -> shown(notices, "SNC83A35102501") != null));
        // The serial's text sits two levels below the clickable row.
        click((View) shown(notices, "SNC83A35102501").getParent().getParent());
        click(notices.findViewById(R.id.btn_add));
        Activity choose = open(next());
        assertTrue(runUntil(() -> shown(choose, "Harbour Hotel") != null));
        // row climbs to the project row's root before it is selected, and btn_add then confirms
        // the choice.
        click(row(choose, "Harbour Hotel"));
        click(choose.findViewById(R.id.btn_add));
        Intent[] next = new Intent[1];
        assertTrue(runUntil(() -> (next[0] = next()) != null));
        assertEquals(RouterMainActivity.class.getName(), next[0].getComponent().getClassName());
        // the project opened lists it on its AP tab
        Activity main = open(next[0]);
        // The devices view and then its third tab hold the AP list.
        click(main.findViewById(R.id.tv_devices));
        click(main.findViewById(R.id.tab3));
        assertTrue(runUntil(() -> shown(main, "AP600") != null));
        Activity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // After the add, a fresh message centre counts one waiting device fewer.
        assertTrue(runUntil(() -> "1".contentEquals(text(again, R.id.tv_device_notify_count))));
    }

    @Test
    public void projectNoticesShowByTypeAndOpenTheirTargets() throws Exception {
        NetworkHelper.getInstance().setManageMode(1);
        Activity a = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        String blocked = "Port 3 of Core Switch was blocked by port security";
        assertTrue(runUntil(() -> shown(a, blocked) != null && shown(a, "The device went offline") != null));
        // the NVR's offline event reads as one (not as a firmware notice)
        assertNotNull(find((View) shown(a, "The device went offline").getParent(), "Security NVR"));
        click(((View) shown(a, blocked).getParent()).findViewById(R.id.tv_handle));
        assertTrue(runUntil(() -> find(dialog(), "Core Switch") != null));
        // The handle dialog is dismissed so that the list's buttons can be clicked next.
        ShadowDialog.getLatestDialog().dismiss();
        click(((View) shown(a, "The device went offline").getParent()).findViewById(R.id.tv_select2));
        Intent offline = next();
        assertEquals(OfflineCheckActivity.class.getName(), offline.getComponent().getClassName());
        // each offline device is listed on the screen: the AP below the NVR
        assertNotNull(shown(open(offline), "Floor 2 AP  AP600"));
        click(((View) shown(a, "The device went offline").getParent()).findViewById(R.id.iv_select));
        // iv_select acts on the offline notice: its item goes while the port notice stays.
        assertTrue(runUntil(() -> shown(a, "Security NVR") == null && shown(a, blocked) != null));
    }

    @Test
    public void aPushTypeTurnedOffStaysOffOnReopen() throws Exception {
        Activity a = Robolectric.buildActivity(PushSetActivity.class).setup().get();
        CommonLabelSelectionView offline = a.findViewById(R.id.dev_offline);
        // The switch turns on once the current settings have loaded.
        assertTrue(runUntil(offline::isChecked));
        click(offline.getSwitchBtn());
        assertTrue(runUntil(() -> received("api/message/set-push ", "\"dev_offline\":0")));
        Activity again = Robolectric.buildActivity(PushSetActivity.class).setup().get();
        // The reopened screen is waited on through another type's switch, so its settings have
        // loaded before offline is read as off.
        assertTrue(runUntil(((CommonLabelSelectionView) again.findViewById(R.id.dev_delete))::isChecked));
        assertFalse(((CommonLabelSelectionView) again.findViewById(R.id.dev_offline)).isChecked());
    }

    // ---- helpers ----

    /** The home page on its projects tab, once the cloud's projects are listed. */
    private static Activity home() throws Exception {
        // btn_net switches to the projects tab, and waiting for a known name means the cloud's
        // list has arrived.
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        click(home.findViewById(R.id.btn_net));
        assertTrue(runUntil(() -> shown(home, "Harbour Hotel") != null));
        return home;
    }

    private static Activity members(int projectId) {
        // The project is passed as the projectId extra the members screen reads.
        return Robolectric.buildActivity(SharesProjectActivity.class, new Intent().putExtra("projectId", projectId))
                .setup().get();
    }

    /** Opens the row menu of the named project and clicks one of its entries. */
    private static void menu(Activity home, String project, int entry) {
        // The menu's entries are looked up in the whole window after the more button opens it.
        click(row(home, project).findViewById(R.id.txt_project_more));
        click(home.getWindow().getDecorView().findViewById(entry));
    }

    /** The list row (its clickable root) that shows the text. */
    private static View row(Activity a, String text) {
        View v = shown(a, text);
        // Climbs parents until one of the two row root ids, so the text must lie inside such a
        // row.
        while (v.getId() != R.id.mainView && v.getId() != R.id.cl_content) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Whether the stand-in received a request holding each part ("path body"). */
    private boolean received(String... parts) {
        // Reads under the list's own monitor, which any writer must also hold for the stream to
        // see a consistent list.
        synchronized (host.cloud.received) {
            // A request matches when it contains every part, in any order; for example
            // "api/project/delete " matches "api/project/delete {...}" but not
            // "api/project/delete-list {...}".
            return host.cloud.received.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
        }
    }

    /** A user's tap: it comes more than the app's double-tap guard (500 ms) after the last one. */
    private static void click(View v) {
        // Advancing the main looper by 600 ms runs pending posts and moves the clock past the 500
        // ms guard before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    private static int y(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // at[1] is the top edge in screen coordinates, so a smaller value means higher on screen.
        return at[1];
    }

    private static CharSequence text(Activity a, int id) {
        View v = a.findViewById(id);
        // A hidden view reads as empty text, so a badge not yet shown never equals a count.
        return v.isShown() ? ((TextView) v).getText() : "";
    }

    private static Intent next() {
        // Takes the oldest started intent not yet read, or null once none is left, so each call
        // consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static View dialog() {
        // The latest dialog ShadowDialog holds; its decor view is the root that find searches.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static TextView shown(Activity a, String text) {
        // The search starts at the activity window's decor view, so views in a separate dialog
        // window are not found.
        return find(a.getWindow().getDecorView(), text);
    }

    /** The shown text view holding exactly this text, or null. */
    private static TextView find(View v, String text) {
        // Only a shown view whose whole text equals the string matches; a substring does not.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
