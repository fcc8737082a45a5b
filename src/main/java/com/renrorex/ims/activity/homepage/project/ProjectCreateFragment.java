/*
 * Shows the project list that the parent ProjectManageFragment hands in, with a skeleton loading
 * view, an edit mode for picking several projects, and an empty-state panel whose text depends on
 * the filter and share flags. The parent pushes data in through onProjectsLoaded and sets edit
 * mode, select-all, filter and share state through the public setters. This fragment calls back
 * into the parent to update the select-all controls, show popups and reload, so it must be hosted
 * by a ProjectManageFragment. Tapping a project outside edit mode stores it as the current
 * project, starts a NetworkHelper connection and opens the router or mesh screen.
 */
package com.renrorex.ims.activity.homepage.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import network.ApiCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.addproject.AddProjectActivity;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.activity.router.RouterMainActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.project.DeviceNumBean;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.SkeletonBuilder;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.VerticalRecyclerView;
import com.renrorex.ims.widget.ViewFilter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.db.AppPreferences;
import app.util.AppUtilsKt;
import app.util.CommonUtils;

@SuppressLint("NonConstantResourceId")
public class ProjectCreateFragment extends BaseMvpFragment<BasePresenter<LoadingView>> {

    @BindView(R.id.cb_all_prj)
    CheckBox cbAllPrj;
    @BindView(R.id.cb_normal_prj)
    CheckBox cbNormalPrj;
    @BindView(R.id.cb_exception_prj)
    CheckBox cbExceptionPrj;
    @BindView(R.id.page_content)
    ConstraintLayout pageContent;
    @BindView(R.id.list_project)
    VerticalRecyclerView listProject;
    @BindView(R.id.mSearchEmpty)
    ConstraintLayout mSearchEmpty;
    @BindView(R.id.mPrjNetErr)
    ConstraintLayout mPrjNetErr;
    @BindView(R.id.mFilterLayout)
    ConstraintLayout mFilterLayout;
    @BindView(R.id.tv_all_prj)
    TextView tvAllPrj;
    @BindView(R.id.tv_normal_prj)
    TextView tvNormalPrj;
    @BindView(R.id.tv_exception_prj)
    TextView tvExceptionPrj;

    /**
     * Built in lazyLoad and null before it, which is why isEditMode checks for null;
     * setAllSelected has no such check and needs lazyLoad to have run.
     */
    private ProjectListAdapter adapter;
    /**
     * The list as last shown, after the parent's sorting; select-all state compares selectedList
     * against its size minus the special ids 500000 and 600000.
     */
    private List<ProjectBean> projects = new ArrayList<>();

    private int netState;
    /**
     * The ready* fields are overwritten from the tapped bean on every child click, before the
     * switch, so they hold the last clicked project even when that click does nothing else.
     */
    private int readyId;
    private String readySn;
    private int readyNetMode;
    private boolean readyIsShare;
    private String rightIsManager;
    private ItemTouchHelper dragItemTouchHelper;

    private boolean refreshing = false;
    /**
     * Bundle key under which the project name is passed to the router or mesh screen.
     */
    private final String projectKey = "project_name";
    private boolean isOneTouch;
    /**
     * One-shot flag: set by markNeedRefresh and cleared by the next onProjectsLoaded that applies
     * it.
     */
    private boolean isRefresh = false;
    /**
     * Replaced in lazyLoad by one built once the fragment has its context.
     */
    private MyLayoutManager myLayoutManager = new MyLayoutManager(getContext());
    /**
     * Exactly one entry is true after setFilterSelection; index 1 picks the empty-state text when
     * shared projects are shown.
     */
    private final boolean[] filterChecked = new boolean[]{true, false, false};
    /**
     * Projects ticked in edit mode, never the special ids; handed to the adapter on each applied
     * load and returned as the live list by getSelectedProjects.
     */
    private final List<ProjectBean> selectedList = new ArrayList<>();
    private boolean isShared = false;
    /**
     * Only the value 0x01 matters here: with a filtered, shared load it picks the network-projects
     * empty text.
     */
    private int filterFlag = 0x00;

    @Override
    public BasePresenter<LoadingView> createPresenter() {
        // No presenter is used; data arrives from the parent instead.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_project_list;
    }

    /**
     * Sets up the list, asks the parent to reload and shows the skeleton last; onProjectsLoaded
     * hides it again unless a project open is in progress.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void lazyLoad() {
        adapter = new ProjectListAdapter(null);
        adapter.setHeaderFooterEmpty(true, true);
        myLayoutManager = new MyLayoutManager(getContext());
        listProject.setLayoutManager(myLayoutManager);
        listProject.setAdapter(adapter);
        listProject.setHasFixedSize(true);
        listProject.setItemViewCacheSize(100); // 适当增加ItemView缓存
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        dragItemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        dragItemTouchHelper.attachToRecyclerView(listProject);
        // The touch helper stays attached, but both drag and swipe start disabled.
        adapter.disableDragItem();
        adapter.disableSwipeItem();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rv_footer, null, false);
        adapter.addFooterView(view);
        // Asks the parent for data; the result comes back through onProjectsLoaded.
        if (getParentFragment() != null) {
            ((ProjectManageFragment) getParentFragment()).reloadProjectList();
        }
        setupAdapterListeners();

        listProject.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On every scroll-state change the parent's top panel is shown only outside edit
                // mode.
                if (getParentFragment() != null)
                    ((ProjectManageFragment) getParentFragment()).setTopPanelVisible(!isEditMode());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        createLoadingView(listProject, ProjectCreateFragment::configureFilter).show();

    }

    /**
     * Skeleton rows use the real item layout, ten of them; the listed ids are ignored by the
     * skeleton filter and each child is passed through customizeFilterView.
     */
    private static void configureFilter(SkeletonBuilder textView) {
        textView.setItemLayoutRes(R.layout.item_project);
        textView.setRowCount(10);
        textView.setPlaceholderText("12345");
        textView.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.ll_project_info, R.id.mainView, R.id.img_scene_icon);
        textView.setOnChildListener(ProjectCreateFragment::customizeFilterView);
    }

    private void setupAdapterListeners() {
        adapter.setToggleViewId(R.id.mainView);
        adapter.setOnItemChildLongClickListener(this::onChildLongClick);
        adapter.setOnItemChildClickListener(this::onChildClick);
    }

    /**
     * Gives the skeleton row a title placeholder and a 20 dp high more-button so the row has its
     * usual shape; returns null as the Unit result the Kotlin callback expects.
     */
    private static Unit customizeFilterView(View view) {
        if (view.getId() == R.id.txt_project_name) {
            ((TextView) view).setText("\u9879\u76ee\u540d\u79f0\u5360\u4f4d\u6587\u5b57aaaa");
        }
        if (view.getId() == R.id.txt_project_more) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = AppUtilsKt.dpToPx(20);
        }
        return null;
    }

    /**
     * A long press on the more-button is relayed to the row's mainView; the event is always
     * consumed.
     */
    private boolean onChildLongClick(BaseQuickAdapter adapter, View longClickView, int position) {
        if (longClickView.getId() == R.id.txt_project_more) {
            View parent = this.adapter.getViewByPosition(listProject, position, R.id.mainView);
            if (parent != null) {
                parent.performLongClick();
            }
        }
        return true;
    }

    /**
     * Records the tapped project in the ready* fields, then acts on which child view was hit.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {

        ProjectBean bean = (ProjectBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        readyId = bean.getId();
        readySn = bean.getProject_name();
        readyNetMode = bean.getNet_mode();
        readyIsShare = bean.getIs_share() == 1;
        rightIsManager = bean.getRight();
        String readyTimezone = bean.getTime_zone();
        DeviceNumBean readyDevNum = bean.getDev_num();

        switch (view.getId()) {
            case R.id.chk_project_box: {
                // special projects (500000 / 600000) cannot be selected
                if (isEditMode() && bean.getId() != 500000 && bean.getId() != 600000) {

                    // The clicked view is the checkbox itself; findViewById on a view returns that
                    // view when its own id matches, and by now the click has already toggled its
                    // state.
                    View checkBox = view.findViewById(R.id.chk_project_box);
                    boolean isChecked = ((CheckBox) checkBox).isChecked();
                    if (isChecked) {
                        selectedList.add(bean);
                    } else {//移除item
                        // Removes by id, not by instance, so a bean that was reloaded as a new
                        // object is still removed.
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (selectedList.get(i).getId() == bean.getId()) {
                                selectedList.remove(selectedList.get(i));
                            }
                        }
                    }

                    // Select-all counts as checked only when every normal project is ticked: with
                    // 5 projects, one of them id 500000, 4 ticked gives 4 == 5 - 1, so it is
                    // checked.
                    if (getParentFragment() != null) {
                        ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(selectedList.size() > 0 && selectedList.size() == projects.size() - countSpecialProjects());
                        ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(!hasNoNormalProjects() && (selectedList.size() > 0));
                    }
                }
            }
            break;

            // Relays the tap to the CardView two levels up, so the item layout must keep that
            // nesting or the cast fails.
            case R.id.ll_project_info: {
                ((CardView) (view.getParent().getParent())).performClick();
            }
            break;

            case R.id.txt_project_more: {
                if (isEditMode()) {
                    ((CardView) (view.getParent().getParent())).performClick();
                } else {
                    // Screen coordinates of the more-button, so the parent can place its popup
                    // next to it.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    if (getParentFragment() != null) {
                        ((ProjectManageFragment) getParentFragment()).showProjectPopup(location[0], location[1], bean);
                    }
                }
            }
            break;

            case R.id.mainView: {
                if (isEditMode()) {
                    // The special ids can't be selected, so the user gets a toast instead.
                    if (bean.getId() == 500000 || bean.getId() == 600000) {
                        ToastUtils2.show(getString(R.string.toast_unmanageable_project));
                    } else {
                        CheckBox checkBox = view.findViewById(R.id.chk_project_box);
                        // Toggles the row's checkbox as a direct tap would.
                        checkBox.performClick();
                    }
                } else {
                    // Marks a project open in progress until the connection status callback clears
                    // it. While it is set, onProjectsLoaded leaves the loading view up and
                    // isLoading reports true.
                    isOneTouch = true;
                    // Net mode 0 opens the router screen; any other value opens the mesh screen.
                    boolean isRouter = readyNetMode == 0;
                    // The current project is stored before the connection starts.
                    AppPreferences.setCurManageProjectId(readyId);
                    com.renrorex.ims.cons.RenrorexApplication.getInstance().updateProjectName(readySn);
                    AppPreferences.setCurManageProjectMode(readyNetMode);
                    AppPreferences.setTimezone(readyTimezone);
                    // Mesh is set when the project counts at least one router or mesh device, e.g.
                    // router 0 and mesh 2 gives true; connect gets the negation of the parent's
                    // offline mode, and the status listener ends the open-in-progress state.
                    NetworkHelper.getInstance().setSn(readySn).setManageMode(readyId).setType(readyNetMode).setRouterMode(rightIsManager)
                            .setMesh(readyDevNum != null && (readyDevNum.getRouter() > 0 || readyDevNum.getMesh() > 0))
                            .reset().setStatusListener(type -> {
                        isOneTouch = false;
                    }).connect(!isParentFlagSet()).setWifi(readyIsShare);

                    Bundle bundle = new Bundle();
                    bundle.putString(projectKey, readySn);
                    bundle.putBoolean("isShared", readyIsShare);
                    startActivityWithBundle(isRouter ? RouterMainActivity.class : MeshMainActivity.class, bundle);
                    // Reports the project entry to the server; the reply is not used.
                    updateShareState(readyId, bean.getIs_share());
                    if (getParentFragment() != null) {
                        ((ProjectManageFragment) getParentFragment()).refreshProjects();
                        ((ProjectManageFragment) getParentFragment()).hideMenuPopup();
                    }
                }
            }
            break;
        }
    }

    /**
     * The parent's offline mode, or false with no parent.
     */
    private boolean isParentFlagSet() {
        if (getParentFragment() != null) {
            return ((ProjectManageFragment) getParentFragment()).isOfflineMode();
        }
        return false;
    }

    /**
     * Fire-and-forget: both callbacks are empty, so success and failure are treated alike.
     */
    private void updateShareState(int id, int is_share) {
        RequestManager.getInstance().enterProject2(id, is_share, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(BaseResponse result) {
            }
        });
    }

    private void onAddProjectClick(View view) {
        startActivity2(AddProjectActivity.class);
    }

    public boolean isEditMode() {
        // False before lazyLoad has built the adapter.
        return adapter != null && adapter.isEditMode();
    }

    public boolean hasNoNormalProjects() {
        //查询列表显示正常项目数量
        return projects.size() - countSpecialProjects() == 0;
    }

    private int countSpecialProjects() {
        //查询列表特殊项目数量
        int specialProjectsCounter = 0;
        for (ProjectBean project : projects) {
            if (project.getId() == 600000 || project.getId() == 500000) {
                specialProjectsCounter++;
            }
        }
        return specialProjectsCounter;
    }

    /**
     * Rebinds the adapter with check-all, then rebuilds selectedList from scratch: every normal
     * project when checked, empty when unchecked.
     */
    public void setAllSelected(boolean isCheck) {
        adapter.setCheckAll(isCheck);
        adapter.setNewData(projects);
        clearSelected();
        if (isCheck) {
            for (ProjectBean project : projects) {
                if (project.getId() == 600000 || project.getId() == 500000) {
                } else {
                    selectedList.add(project);
                }
            }
        }

        //当前项目数量不为0，并且选择数量不为0 enable = true
        if (getParentFragment() != null) {
            ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(!hasNoNormalProjects() && selectedList.size() > 0);
            ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(isCheck);
        }
    }

    public List<ProjectBean> getSelectedProjects() {
        return selectedList;
    }


    public void clearSelected() {
        selectedList.clear();
    }

    /**
     * Scrolling is allowed only while scrollEnabled is true and the base manager allows it.
     */
    private static class MyLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public MyLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    protected boolean isLoading() {
        return isOneTouch;
    }

    /**
     * Applies a load from the parent: hides the skeleton, refreshes the list and selection state,
     * updates the empty panel and picks the header or network-error panel.
     */
    public void onProjectsLoaded(boolean fromFilter, int netState, List<ProjectBean> projectList) {
        //mSearchEmpty显示不同文案

        if (refreshing) {
            return;
        }
        // While a project open is in progress the skeleton stays up.
        if (!isOneTouch) {
            hideLoadingView();
        }
        this.netState = netState;

        // In edit mode the shown list and selection are kept as they are until markNeedRefresh
        // asks for one update. The flag is then cleared, so only that one load replaces them.
        if (getParentFragment() != null && (!isEditMode() || isRefresh)) {
            projects = ((ProjectManageFragment) getParentFragment()).sortProjectsWithTop(0, projectList);
            adapter.setSelectedList(this.selectedList);
            // Check-all is recomputed against the new list, so a kept selection that no longer
            // covers every normal project un-checks it.
            adapter.setCheckAll(this.selectedList.size() > 0 && this.selectedList.size() == projects.size() - countSpecialProjects());
            //更新fragment选中数据
            if (getParentFragment() != null) {
                ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(this.selectedList.size() > 0 && this.selectedList.size() == projects.size() - countSpecialProjects());
                ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(!hasNoNormalProjects() && this.selectedList.size() > 0);
            }
            isRefresh = false;
        }
        if (getParentFragment() != null) {
            // Rebinds even in edit mode without a refresh, in which case the old list is redrawn.
            adapter.setNewData(projects);
        }
        if (mSearchEmpty != null) {
            // Visibility before and after is compared so the parent's floating window is refreshed
            // only when the empty panel actually appears or disappears.
            int currentVisibility = mSearchEmpty.getVisibility();
            mSearchEmpty.setVisibility(CommonUtils.isEmpty(projects) ? View.VISIBLE : View.GONE);
            int updatedVisibility = mSearchEmpty.getVisibility();
            if (currentVisibility != updatedVisibility) {
                if (getParentFragment() != null) {
                    ((ProjectManageFragment) getParentFragment()).refreshFloatingWindow();
                }
            }

            ImageView ivDefaultIcon = mSearchEmpty.findViewById(R.id.iv_default_icon);
            TextView tvDefaultName = mSearchEmpty.findViewById(R.id.tv_default_name);
            TextView tvAddProject = mSearchEmpty.findViewById(R.id.tv_add_project);
            Button btnAddProject = mSearchEmpty.findViewById(R.id.btn_add_project);

            // Both add controls are hidden first; only the unfiltered, not-shared case shows the
            // add button again.
            tvAddProject.setVisibility(View.GONE);
            btnAddProject.setVisibility(View.GONE);


            // Filtered and shared loads show the network-projects text for filter 0x01, otherwise
            // the no-projects icon with text chosen by filterChecked[1]; filtered alone shows the
            // network text; shared alone uses the filterChecked[1] choice; otherwise the plain
            // no-projects text with the add button.
            if (fromFilter && isShared) {
                if (filterFlag == 0x01) {
                    ivDefaultIcon.setImageResource(R.drawable.img_netprj);
                    tvDefaultName.setText(R.string.no_net_projects);
                } else {
                    ivDefaultIcon.setImageResource(R.drawable.img_no_prj);
                    tvDefaultName.setText(filterChecked[1] ? R.string.homepage_no_nothing : R.string.local_project_empty);
                }
            } else if (fromFilter) {
                ivDefaultIcon.setImageResource(R.drawable.img_netprj);
                tvDefaultName.setText(R.string.no_net_projects);
            } else if (isShared) {
                ivDefaultIcon.setImageResource(R.drawable.img_no_prj);
                tvDefaultName.setText(filterChecked[1] ? R.string.homepage_no_nothing : R.string.local_project_empty);
            } else {
                ivDefaultIcon.setImageResource(R.drawable.img_no_prj);
                tvDefaultName.setText(getString(R.string.no_projects));
                btnAddProject.setVisibility(View.VISIBLE);
                btnAddProject.setOnClickListener(this::onAddProjectClick);
            }


        }


        if (getParentFragment() != null) {
            //设置全选贺编辑按钮是否可用
            ((ProjectManageFragment) getParentFragment()).setSelectButtonEnabled(!CommonUtils.isEmpty(projects));

            // Offline mode shows neither header nor error; a netState of 0 shows the error panel;
            // otherwise the share header is inflated anew, and all headers are removed first so it
            // is never added twice.
            if (((ProjectManageFragment) getParentFragment()).isOfflineMode()) {
                adapter.removeAllHeaderView();
                mPrjNetErr.setVisibility(View.GONE);
            } else if (this.netState == 0) {
                adapter.removeAllHeaderView();
                mPrjNetErr.setVisibility(View.VISIBLE);
            } else {
                View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_prj_header, null);//设置headerView
                adapter.removeAllHeaderView();
                adapter.addHeaderView(header);
                mPrjNetErr.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Lets the next onProjectsLoaded replace the list and selection even in edit mode.
     */
    public void markNeedRefresh() {
        this.isRefresh = true;
    }

    protected void setSharedOnly(boolean shared) {
        this.isShared = shared;
    }

    protected void retryLoad() {
        // Only shows the skeleton again; no data is requested here.
        if (loadingView != null) loadingView.show();
    }


    /**
     * Rebinds the current list so rows redraw in the new mode.
     */
    public void setEditMode(boolean isEdit) {
        if (adapter != null) {
            adapter.setEditMode(isEdit);
            adapter.setNewData(projects);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only when the fragment becomes visible after its view exists.
        if (isVisibleToUser && getView() != null) {
            if (getParentFragment() != null) {
                ((ProjectManageFragment) getParentFragment()).reloadProjectList();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Makes filterChecked one-hot: 1 gives {false, true, false}; a value outside 0 to 2 leaves all
     * false.
     */
    public void setFilterSelection(int filterFlag) {
        for (int index = 0; index < filterChecked.length; index++) {
            filterChecked[index] = index == filterFlag;
        }
    }

    public void setFilterType(int type) {
        this.filterFlag = type;
    }
}
