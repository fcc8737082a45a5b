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
import config.AppConstants;
import java.util.concurrent.atomic.AtomicReference;
import network.ApiCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.CloudServer;

/** The app's own cloud calls (RequestManager → Retrofit → ApiCallback) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerCloudTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start();
        AppConstants.cloudUrl = cloud.url();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Runs the main looper until the callback has answered: the value on success, else the failure code. */
    private static <T extends BaseResponse> Object await(java.util.function.Consumer<ApiCallback<T>> call)
            throws InterruptedException {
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
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnswersTheTokenForTheRightOne() throws Exception {
        RequestManager rm = RequestManager.getInstance();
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
            found |= p.getId() == id && "Seaside Cafe".equals(p.getProject_name());
        }
        assertTrue(found);
    }
}
