/*
 * Tests RequestManager calls through Retrofit to ApiCallback against a CloudServer that each test
 * starts fresh. The app's cloud URL is pointed at it before every test. The await helper turns one
 * callback into a value: the response object on onSuccess, or the Integer code on onFailure. Tests
 * use it to assert on failure codes or cast the response. The last test attaches a RouterDevice to
 * the cloud and checks that a device request sent through the cloud reaches it.
 */
package com.renrorex.ims.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.renrorex.ims.network.bean.project.AddProjectBean;
import com.renrorex.ims.network.bean.project.AddProjectResp;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.LoginResponse;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import app.db.AppPreferences;
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean;
import config.AppConstants;
import java.util.concurrent.atomic.AtomicReference;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.CloudServer;
import standin.RouterDevice;

/** The app's own cloud calls (RequestManager → Retrofit → ApiCallback) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerCloudTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        // Points the app's cloud base URL at this test's server, whose URL changes with each
        // start.
        AppConstants.setCloudUrl(cloud.url());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Runs the main looper until the callback has answered: the value on success, else the failure code. */
    private static <T extends BaseResponse> Object await(java.util.function.Consumer<ApiCallback<T>> call)
            throws InterruptedException {
        // Holds either the Integer failure code or the response. It stays null if neither callback
        // runs within about 5 s, and the caller's cast or assertion then fails.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new ApiCallback<T>(true) {
            @Override
            public void onFailure(int code) {
                result.set(code);
            }

            @Override
            public void onSuccess(T t) {
                result.set(t);
            }
        });
        // Up to 500 rounds of 10 ms of real sleep, idling the main looper each time so callbacks
        // posted there run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnswersTheTokenForTheRightOne() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        // A wrong password must end in onFailure with code 6.
        assertEquals(6, RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13800138000", "wrong", 0, cb)));
        Object ok = RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13800138000", "Install@2026", 0, cb));
        assertEquals("standin-token-1", ((LoginResponse) ok).getAccess_token());
    }

    @Test
    public void aCreatedProjectIsListed() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        AddProjectBean bean = new AddProjectBean();
        bean.setProject_name("Seaside Cafe");
        Object added = RequestManagerCloudTest.<AddProjectResp>await(cb -> rm.addProject2(bean, cb));
        int id = ((AddProjectResp) added).getId();
        ProjectListBean list = (ProjectListBean) RequestManagerCloudTest.<ProjectListBean>await(cb -> rm.getProjectList(cb));
        boolean found = false;
        for (ProjectBean p : list.getProject_list()) {
            // The |= keeps found true once any entry matches both the new id and the name.
            found |= p.getId() == id && "Seaside Cafe".equals(p.getProject_name());
        }
        assertTrue(found);
    }

    @Test
    public void aRegisteredAccountLogsInWithTheCodeSentToItAndAWrongCodeIsRefused() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        // Binding before any code has been requested must fail with 11.
        assertEquals(11, (int) RequestManagerCloudTest.<BaseResponse>await(cb -> rm.bindAccount("13900001111", "Pass@1234", "1", "000000", cb)));
        // The server records the code it sends for op "1", and codeFor reads it back.
        RequestManagerCloudTest.<BaseResponse>await(cb -> rm.getVerCode2("13900001111", "1", cb));
        String code = cloud.codeFor("13900001111");
        // The wrong code is picked to differ from the real one: 111111 when the real code is
        // 000000, else 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(75, (int) RequestManagerCloudTest.<BaseResponse>await(cb -> rm.bindAccount("13900001111", "Pass@1234", "1", wrong, cb)));
        // The instanceof check passes only on onSuccess, since a failure yields an Integer.
        assertTrue(RequestManagerCloudTest.<BaseResponse>await(cb -> rm.bindAccount("13900001111", "Pass@1234", "1", code, cb)) instanceof BaseResponse);
        assertTrue(RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13900001111", "Pass@1234", 0, cb)) instanceof LoginResponse);
        // a reset (op 3) changes the password that login checks
        RequestManagerCloudTest.<BaseResponse>await(cb -> rm.getVerCode2("13900001111", "3", cb));
        // A new code is requested for op "3", so it is read again rather than reusing the first.
        String reset = cloud.codeFor("13900001111");
        RequestManagerCloudTest.<BaseResponse>await(cb -> rm.bindAccount("13900001111", "New@5678", "3", reset, cb));
        // After the reset, the old password fails with 6, just as the wrong one did.
        assertEquals(6, (int) RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13900001111", "Pass@1234", 0, cb)));
        assertTrue(RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13900001111", "New@5678", 0, cb)) instanceof LoginResponse);
    }

    @Test
    public void aLoginOnAnotherPhoneMakesTheOldTokenAnswer69() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        LoginResponse mine = (LoginResponse) RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13800138000", "Install@2026", 0, cb));
        // A different device id makes the second login count as coming from another phone.
        AppPreferences.setDeviceUuid("another-phone");
        RequestManagerCloudTest.<LoginResponse>await(cb -> rm.loginAccount2("13800138000", "Install@2026", 0, cb));
        // The first login's token is put back, so the next request uses it and must fail with 69.
        AppPreferences.setAccessToken(mine.getAccess_token());
        assertEquals(69, (int) RequestManagerCloudTest.<ProjectListBean>await(cb -> rm.getProjectList(cb)));
    }

    @Test
    public void aRenamedProjectIsListedUnderItsNewNameAndADeletedOneNoMore() throws Exception {
        RequestManager rm = RequestManager.getInstance();
        RequestManagerCloudTest.<BaseResponse>await(cb -> rm.renameProject(2, "Green Villa East", cb));
        RequestManagerCloudTest.<BaseResponse>await(cb -> rm.deleteProject(1, cb));
        // The assertions depend on the fresh server's first project list: after the delete, two
        // entries remain, with the renamed one first.
        ProjectListBean list = (ProjectListBean) RequestManagerCloudTest.<ProjectListBean>await(cb -> rm.getProjectList(cb));
        assertEquals(2, list.getProject_list().size());
        assertEquals("Green Villa East", list.getProject_list().get(0).getProject_name());
    }

    @Test
    public void aDeviceRequestThroughTheCloudReachesTheProjectsDevice() throws Exception {
        RouterDevice router = RouterDevice.start("RC1001", "C8:3A:35:10:20:30", "RX3000", "router");
        // Attaching the router under "RC1001" lets the cloud forward device requests to it.
        cloud.attach("RC1001", router);
        try {
            NetworkHelper.getInstance().setProjectId(1);
            // With the cloud link type and project 1 set on the shared NetworkHelper,
            // getMeshTopology goes through the cloud.
            NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.CLOUD_LINK);
            MeshTopologyBean topology = (MeshTopologyBean) RequestManagerCloudTest.<MeshTopologyBean>await(cb -> RequestManager.getInstance().getMeshTopology(cb));
            assertEquals("C8:3A:35:10:20:30", topology.getNode_list().get(0).getMac());
            // The router records each request it gets, so this proves the call reached the device
            // and didn't just get its answer from the cloud.
            assertTrue(router.received.stream().anyMatch(r -> r.startsWith("/api/local/mesh-topology")));
        } finally {
            // The router stops even when an assertion fails.
            router.stop();
        }
    }
}
