/*
 * Lets the user pick one target project for the chosen devices and then adds them to it.
 * initActivity reads the device list or the scanned-device request from the intent and shows the
 * own-project list; loadProjects fills whichever list is on screen, and selectProject records the
 * choice and enables Add. addDevices then sends either the remote add or the bulk add, and on
 * success navigateNext stores the project as the managed one and opens its main screen. The Wi-Fi
 * form from toggleEditFragment is laid over the content and, once it finishes, triggers the same
 * add request.
 */
package com.renrorex.ims.activity.devicenotify.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.activity.router.RouterMainActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.AddDevToProjectBody;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.ClearDevBean;
import com.renrorex.ims.network.bean.RemoteAddBean;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import app.db.AppPreferences;
import app.wireless.WirelessSettingFragment;
import network.ApiCallback;

/**
 * Picks the project that the devices chosen on the device-notice screen ("choiceDevList"), or the
 * remote add of a scanned device ("input"), go to: the own projects, or (tv_choice_target_network)
 * the projects shared with the user. Add sends them and opens the project.
 */
public class AddDevToProjectActivity extends BaseActivity<BasePresenter> {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.btn_menu)
    ImageButton btnMenu;
    @BindView(R.id.tv_choice_target_network)
    TextView tvChoiceTargetNetwork;
    @BindView(R.id.btn_add)
    Button btnAdd;

    /**
     * Both lists are created once and swapped in and out by showList, so the same two instances
     * are reused on every toggle.
     */
    private final AddDevProjectListFragment ownFragment = new AddDevProjectListFragment();
    private final AddDevSharedProjectListFragment sharedFragment = new AddDevSharedProjectListFragment();
    private boolean showShared;
    /**
     * The last project list loaded; whichever list is on screen is fed this same list, and it
     * stays empty until loadProjects succeeds.
     */
    private List<ProjectBean> projects = new ArrayList<>();
    /**
     * Stays null until a row is picked, and Add does nothing while it is null; it is kept when the
     * user switches between the two lists.
     */
    private ProjectBean selected;
    private List<AddDevToProjectBody.SnModelBean> devList = new ArrayList<>();
    /**
     * When set, the add goes out as a remote add of this one device and devList is not sent.
     */
    private RemoteAddBean input;
    private WirelessSettingFragment editFragment;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_add_dev_to_project;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // The key is checked before the cast so that devList keeps its empty list when the extra
        // is absent.
        if (extras != null && extras.getSerializable("choiceDevList") != null) {
            devList = (List<AddDevToProjectBody.SnModelBean>) extras.getSerializable("choiceDevList");
        }
        // Null when there are no extras or no "input" entry, which makes addDevices take the bulk
        // add path.
        input = extras == null ? null : (RemoteAddBean) extras.getSerializable("input");
        textTitle.setText(R.string.add_dev_choose_project);
        btnMenu.setVisibility(View.GONE);
        // Add stays disabled until selectProject runs.
        btnAdd.setEnabled(false);
        showList(false);
    }

    private void showList(boolean shared) {
        showShared = shared;
        // The label names the other list, the one a tap on it switches to.
        tvChoiceTargetNetwork.setText(shared ? R.string.add_dev_own_projects : R.string.add_dev_shared_projects);
        Fragment f = shared ? sharedFragment : ownFragment;
        // commitNow attaches the fragment at once, so the showProjects call below reaches the
        // fragment that is now on screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_project_list, f).commitNow();
        // An empty list means nothing has loaded yet; the list then stays blank until loadProjects
        // delivers.
        if (!projects.isEmpty()) {
            if (shared) sharedFragment.showProjects(false, projects);
            else ownFragment.showProjects(false, projects);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_choice_target_network) {
            showList(!showShared);
        } else if (id == R.id.btn_add) {
            addDevices();
        } else {
            // Any other clicked view reloads the project list.
            loadProjects();
        }
    }

    public void loadProjects() {
        RequestManager.getInstance().getProjectList(new ApiCallback<ProjectListBean>() {
            @Override
            public void onSuccess(ProjectListBean bean) {
                // A missing list becomes an empty one, so later isEmpty checks need no null test;
                // on failure the previous list is kept.
                projects = bean.getProject_list() == null ? new ArrayList<>() : bean.getProject_list();
                if (showShared) sharedFragment.showProjects(false, projects);
                else ownFragment.showProjects(false, projects);
            }

            @Override
            public void onFailure(int code) {
                ToastUtils2.showError(R.string.add_dev_failed);
            }
        });
    }

    /** type 0: the user's own projects; 1: projects shared with the user. */
    public List<ProjectBean> filterProjects(int type, List<ProjectBean> list) {
        List<ProjectBean> out = new ArrayList<>();
        for (ProjectBean p : list) {
            // Keeps a project when "not shared" (is_share 0) matches "own" (type 0): type 0 keeps
            // only is_share 0, and type 1 keeps any other value, e.g. is_share 2 with type 1 is
            // kept.
            if ((p.getIs_share() == 0) == (type == 0)) out.add(p);
        }
        return out;
    }

    public void selectProject(ProjectBean project) {
        selected = project;
        // Only the list on screen has its rows yet.
        if (showShared) sharedFragment.refreshProject(project.getId(), project.getNet_mode());
        else ownFragment.refreshProject(project.getId(), project.getNet_mode());
        btnAdd.setEnabled(true);
    }

    private void addDevices() {
        if (selected == null) return;
        // Both callbacks close this dialog before doing anything else.
        showSavingConfigDialog();
        ApiCallback<BaseResponse> callback = new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideConfigDialog();
                navigateNext();
            }

            @Override
            public void onFailure(int code) {
                hideConfigDialog();
                ToastUtils2.showError(R.string.add_dev_failed);
            }
        };
        if (input != null) {
            // a scanned device is added remotely to the project the request is sent for
            NetworkHelper.getInstance().setManageMode(selected.getId());
            RequestManager.getInstance().doRemoteAdd2(input, callback);
        } else {
            // devList may be empty when the screen was opened without "choiceDevList".
            RequestManager.getInstance().addDeviceToProject2(selected.getId(), devList, callback);
        }
    }

    /** Shows the Wi-Fi settings form over the screen, or removes it. */
    public void toggleEditFragment(boolean show) {
        if (show) {
            // Added over the whole content area rather than into the list container, so the
            // project list stays underneath it.
            editFragment = WirelessSettingFragment.Factory.newInstance(false, devList.size());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, editFragment).commit();
        } else if (editFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(editFragment).commit();
            editFragment = null;
        }
    }

    public void startAddRequest(boolean fromEdit) {
        if (fromEdit) toggleEditFragment(false);
        addDevices();
    }

    public List<ClearDevBean> getClearDevList() {
        List<ClearDevBean> out = new ArrayList<>();
        // One entry per chosen device, in the same order, holding only its serial number.
        for (AddDevToProjectBody.SnModelBean d : devList) out.add(new ClearDevBean(d.getSn()));
        return out;
    }

    /** The Wi-Fi form cleared the devices' own configuration: the add goes ahead. */
    public void finishSetting() {
        startAddRequest(true);
    }

    /** Makes the chosen project the managed one and opens it. */
    public void navigateNext() {
        toggleEditFragment(false);
        // The project id and net mode are stored before the next screen starts.
        AppPreferences.setCurManageProjectId(selected.getId());
        AppPreferences.setCurManageProjectMode(selected.getNet_mode());
        NetworkHelper.getInstance().setManageMode(selected.getId());
        Bundle b = new Bundle();
        b.putString("project_name", selected.getProject_name());
        b.putBoolean("has_dev", true);
        // Net mode 0 opens the router screen; any other value opens the mesh screen.
        toNextActivity(selected.getNet_mode() != 0 ? MeshMainActivity.class : RouterMainActivity.class, b);
        // finish removes this screen, so Back from the project does not return here.
        finish();
    }
}
