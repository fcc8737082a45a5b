/*
 * Shows the shared-project list inside a ProjectManageFragment parent, which loads and sorts the
 * projects and pushes them in through onProjectsLoaded. lazyLoad builds the adapter, its footers,
 * the drag helper and the skeleton, then asks the parent to reload; each onProjectsLoaded then
 * rebinds the rows, fills the empty-state texts and picks the network error header or full page. A
 * tap on a row either toggles it in selectedProjects while in edit mode, or stores it as the
 * current project in AppPreferences, connects through NetworkHelper and opens the router or mesh
 * screen. The parent drives edit mode, select-all, filter flags and the searching state through
 * the public setters, and every call back to the parent casts getParentFragment to
 * ProjectManageFragment only after a null check.
 */
package com.renrorex.ims.activity.homepage.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renrorex.ims.widget.VerticalRecyclerView;
import com.renrorex.ims.widget.ViewFilter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.db.AppPreferences;

import app.util.AppUtilsKt;
import app.util.CommonUtils;

/** 共享项目列表. */
@SuppressLint("NonConstantResourceId")
public class ProjectInvitedFragment extends BaseMvpFragment<BasePresenter<LoadingView>> {
    /**
     * Created in lazyLoad and null before that, which is why isEditMode checks it; setEditMode
     * also checks, but setAllSelected and onProjectsLoaded use it directly and so must not run
     * before lazyLoad.
     */
    private ProjectListAdapter adapter;
    @BindView(R.id.list_project)
    VerticalRecyclerView listProject;
    /** 无数据. */
    @BindView(R.id.mSearchEmpty)
    ConstraintLayout mSearchEmpty;
    /** 项目网络异常布局. */
    @BindView(R.id.mPrjNetErr)
    ConstraintLayout mPrjNetErr;

    /**
     * The last list sorted by the parent. onProjectsLoaded replaces it only outside edit mode or after
     * markNeedRefresh, so rows stay put while the user is selecting.
     */
    private List<ProjectBean> projectList;
    private MyLayoutManger layoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * These five fields are copied from the tapped row before the switch in the item click
     * listener, so they hold the last tapped project even when the tap only toggled a checkbox.
     */
    private int projectId;
    private int netMode;
    /**
     * Bundle key under which the tapped project's name is handed to the router or mesh screen.
     */
    private final String projectNameKey = "project_name";
    private String projectName;
    private boolean isShared;
    private String shareRight;
    /**
     * Set by markNeedRefresh and cleared by the next rebuild in onProjectsLoaded.
     */
    private boolean needRefresh;
    /**
     * While true, onProjectsLoaded returns at once.
     */
    private boolean isDetached = false;
    private boolean isLoaded = false;
    /** 过滤布局. */
    @BindView(R.id.mFilterLayout)
    ConstraintLayout mFilterLayout;
    @BindView(R.id.cbAllPrj)
    CheckBox cbAllPrj;
    @BindView(R.id.cbNormalPrj)
    CheckBox cbNormalPrj;
    @BindView(R.id.cbExceptionPrj)
    CheckBox cbExceptionPrj;
    @BindView(R.id.tvAllPrj)
    TextView tvAllPrj;
    @BindView(R.id.tvNormalPrj)
    TextView tvNormalPrj;
    @BindView(R.id.tvExceptionPrj)
    TextView tvExceptionPrj;
    /**
     * Copied from searchType in onProjectsLoaded. 0 shows the full-page network error layout, and 1 to
     * 4 may let the parent update its empty views.
     */
    private int netStatus;
    /**
     * One flag per filter tab. setFilterSelection keeps at most one true, and index 1 selects the
     * "abnormal" search no-data text.
     */
    private final boolean[] filterFlags = new boolean[]{true, false, false};
    /**
     * Projects ticked in edit mode. The adapter is given this same list through setSelectedList,
     * so its row checks follow every add and remove here, and getSelectedProjects hands out the
     * live list rather than a copy.
     */
    private final List<ProjectBean> selectedProjects = new ArrayList<>();
    /**
     * Set through setSharedOnly. When true, the empty layout shows the search no-data texts and
     * the parent's updateEmptyViews is not called.
     */
    private boolean isSearching;
    /**
     * True from a tap on a project until the connection status callback. Meanwhile onProjectsLoaded
     * leaves the loading dialog up.
     */
    private boolean isNavigating;
    /**
     * Set by setFilterType; only the value 1 matters, choosing the filter no-data picture and text
     * when shouldClear and isSearching are both true.
     */
    private int filterType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mesh_list;
    }

    @Override
    public BasePresenter<LoadingView> createPresenter() {
        return null;
    }

    @Override
    public void lazyLoad() {
        // Passing true makes the adapter use the item_project row layout.
        adapter = new ProjectListAdapter(null, true);
        // Keeps header and footer views shown alongside the adapter's empty view.
        adapter.setHeaderFooterEmpty(true, true);
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_model_create, null);
        adapter.addFooterView(footView);


        listProject.setLayoutManager(
                layoutManager = new MyLayoutManger(getContext())
        );
        listProject.setAdapter(adapter);
        listProject.setHasFixedSize(true);
        // Keeps up to 100 off-screen rows bound, so scrolling back does not rebind them.
        listProject.setItemViewCacheSize(100);

        // The helper is attached, but drag and swipe are switched off straight away, so it has no
        // effect until the adapter enables them.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listProject);
        adapter.disableDragItem();
        adapter.disableSwipeItem();

        View emptyView = LayoutInflater.from(context).inflate(R.layout.se_model_empty, null, false);
        // Second footer, added below the create footer inflated above.
        adapter.addFooterView(emptyView);

        // Asks the parent to reload so that onProjectsLoaded fills the list once the views exist.
        if (getParentFragment() != null)
            ((ProjectManageFragment) getParentFragment()).reloadProjectList();

        setupChildListeners();
        // RecyclerView滑动监听
        listProject.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (getParentFragment() != null)
                    ((ProjectManageFragment) getParentFragment()).setTopPanelVisible(!isEditMode());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Shows skeleton rows over the list until hideLoadingView runs in retryLoad.
        createLoadingView(listProject, ProjectInvitedFragment::configureEmptyFilter).show();
    }


    /**
     * LinearLayoutManager whose vertical scrolling also needs scrollEnabled, which starts true.
     */
    private static class MyLayoutManger extends LinearLayoutManager {
        public MyLayoutManger(Context context) {
            super(context);
        }

        private boolean scrollEnabled = true;

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private void setupChildListeners() {
        // Makes mainView the drag toggle view, which the long-press handler below forwards to.
        adapter.setToggleViewId(R.id.mainView);
        adapter.setOnItemChildLongClickListener((adapter1, view, position) -> onChildLongClick(adapter1, view, position));

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // getItem gives null for a position outside the data, and the tap is then ignored.
            ProjectBean prjDetail = (ProjectBean) adapter1.getItem(position);
            if (prjDetail == null) return;

            projectId = prjDetail.getId();
            projectName = prjDetail.getProject_name();
            netMode = prjDetail.getNet_mode();
            isShared = prjDetail.getIs_share() == 1;
            shareRight = prjDetail.getRight();
            String timeZone = prjDetail.getTime_zone();
            DeviceNumBean devNum = prjDetail.getDev_num();

            switch (view.getId()) {
                // A CheckBox flips its state before its click listener runs, so isChecked is the
                // new state: ticked adds the project, unticked removes entries with the same id.
                // The parent's select-all is then checked only when the selection is non-empty and
                // as long as projectList, e.g. 3 of 3 rows, and enabled whenever anything is
                // selected.
                case R.id.chk_project_box:
                    if (isEditMode()) {
                        CheckBox cbList = view.findViewById(R.id.chk_project_box);
                        if (cbList.isChecked()) {
                            selectedProjects.add(prjDetail);
                        } else {
                            for (int i = 0; i < selectedProjects.size(); i++) {
                                if (selectedProjects.get(i).getId() == prjDetail.getId()) {
                                    selectedProjects.remove(selectedProjects.get(i));
                                }
                            }
                        }
                        if (getParentFragment() != null) {
                            ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(selectedProjects.size() > 0 && selectedProjects.size() == projectList.size());
                            ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(selectedProjects.size() > 0);
                        }
                    }
                    break;

                case R.id.ll_project_info:
                    ((CardView) view.getParent().getParent()).performClick();
                    break;

                case R.id.mainView:
                    if (isEditMode()) {
                        // In edit mode a tap on the row clicks its checkbox, which re-enters this
                        // listener through the chk_project_box case.
                        View ll = view.findViewById(R.id.chk_project_box);
                        ((CheckBox) ll).performClick();
                        break;
                    }

                    // Set before connect, so an onProjectsLoaded arriving meanwhile keeps the loading
                    // dialog. onRequestFinished clears it.
                    isNavigating = true;
                    // net_mode 0 gives goMesh 1 and opens RouterMainActivity; any other net_mode
                    // gives 0 and opens MeshMainActivity.
                    int goMesh = netMode == 0 ? 1 : 0;
                    // The current project id, name, mode and time zone are stored before
                    // connecting and starting the next screen, so both read the tapped project.
                    AppPreferences.setCurManageProjectId(projectId);
                    com.renrorex.ims.cons.RenrorexApplication.getInstance().updateProjectName(projectName);
                    AppPreferences.setCurManageProjectMode(netMode);
                    AppPreferences.setTimezone(timeZone);
                    // setMesh is true when the project's device counts report any router or mesh
                    // device; connect gets false while the parent is in offline mode.
                    NetworkHelper.getInstance()
                            .setManageMode(projectId)
                            .setType(netMode)
                            .setRouterMode(shareRight)
                            .setMesh(devNum != null && (devNum.getRouter() > 0 || devNum.getMesh() > 0))
                            .reset()
                            .setStatusListener(this::onRequestFinished)
                            .connect(!isParentLoading())
                            .setWifi(isShared);

                    Bundle b = new Bundle();
                    b.putString(projectNameKey, projectName);
                    b.putBoolean("isShared", isShared);
                    startActivityWithBundle(goMesh != 0 ? RouterMainActivity.class : MeshMainActivity.class, b);
                    // Reports entering the project with its share status once the next screen has
                    // been started.
                    updateShareState(projectId, prjDetail.getIs_share());
                    if (getParentFragment() != null) {
                        ((ProjectManageFragment) getParentFragment()).refreshProjects();
                        ((ProjectManageFragment) getParentFragment()).hideMenuPopup();
                    }
                    break;

                case R.id.txt_project_more:
                    // In edit mode the more button acts like a tap on the card; otherwise the
                    // parent shows the project popup at the button's screen position.
                    if (isEditMode()) {
                        ((CardView) view.getParent().getParent()).performClick();
                        break;
                    }
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    if (getParentFragment() != null)
                        ((ProjectManageFragment) getParentFragment()).showProjectPopup(location[0], location[1], prjDetail);
                    break;
            }
        });
    }

    /**
     * Status listener handed to NetworkHelper; the code is not read, the call only ends the
     * navigating state so the next onProjectsLoaded may dismiss the loading dialog.
     */
    private void onRequestFinished(int code) {
        isNavigating = false;
    }

    private void updateShareState(int id, int status) {
        // Sends the enter request; both callbacks are empty, so its result is not acted on.
        RequestManager.getInstance().enterProject2(id, status, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    // 下次onProjectsLoaded时即使处于编辑模式也重新整理列表
    public void markNeedRefresh() {
        this.needRefresh = true;
    }

    /**
     * 是否处于编辑模式.
     */
    public boolean isEditMode() {
        // False before lazyLoad has created the adapter.
        return adapter != null && adapter.isEditMode();
    }

    public void clearSelected() {
        selectedProjects.clear();
    }

    public List<ProjectBean> getSelectedProjects() {
        return selectedProjects;
    }

    protected boolean isLoading() {
        return isNavigating;
    }


    /**
     * Long-pressing the more button forwards a long click to the row's mainView, the drag toggle
     * view. Returns true in every case so the long click is consumed.
     */
    private boolean onChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.txt_project_more) {
            View toggleView = adapter.getViewByPosition(listProject, i, R.id.mainView);
            if (toggleView != null) toggleView.performLongClick();
        }
        return true;
    }

    private static void onEmptyViewClick(View v) {

    }

    /**
     * Wired to the coloured create-project tip in the no-project empty state.
     */
    private void onEmptyActionClick(View v) {
        if (getParentFragment() != null)
            ((ProjectManageFragment) getParentFragment()).showTipDialog();
    }

    /**
     * Called by the parent with its latest projects. searchType is kept as netStatus, and
     * shouldClear with isSearching choose the empty-state wording. Example: in edit mode with
     * needRefresh false, the projects argument is ignored and the old projectList is rebound, so
     * the user's selection keeps its rows.
     */
    public void onProjectsLoaded(boolean shouldClear, int searchType, List<ProjectBean> projects) {
        if (isDetached) return;

        // While a tap is still connecting, the loading dialog is left for onRequestFinished's
        // flow.
        if (!isNavigating)
            dismissLoadingDialog2();

        netStatus = searchType;
        if (getParentFragment() != null && (!isEditMode() || needRefresh)) {
            // The parent sorts the raw list before it is shown.
            projectList = ((ProjectManageFragment) getParentFragment()).sortProjectsWithTop(1, projects);
            adapter.setSelectedList(selectedProjects);
            adapter.setCheckAll(selectedProjects.size() > 0 && selectedProjects.size() == projectList.size());
            if (getParentFragment() != null) {
                ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(selectedProjects.size() > 0 && selectedProjects.size() == projectList.size());
                ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(selectedProjects.size() > 0);
            }
            needRefresh = false;
        }
        // Runs even when the list was not rebuilt, so rows rebind with the current edit and
        // selection state.
        if (getParentFragment() != null)
            adapter.setNewData(projectList);

        // mSearchEmpty is null once the bindings are cleared.
        if (mSearchEmpty != null) {
            mSearchEmpty.setVisibility(CommonUtils.isEmpty(projectList) ? View.VISIBLE : View.GONE);

            ImageView imgEmpty = mSearchEmpty.findViewById(R.id.img_empty);
            TextView txtEmpty = mSearchEmpty.findViewById(R.id.txtNoRecord);
            TextView txtEmptyDesc = mSearchEmpty.findViewById(R.id.txtNoRecordFount);

            Button btnDown = mSearchEmpty.findViewById(R.id.btn_check_down);
            // Description and button are hidden first, and only the no-project branch shows the
            // description again.
            txtEmptyDesc.setVisibility(View.GONE);
            btnDown.setVisibility(View.GONE);
            txtEmpty.setOnClickListener(ProjectInvitedFragment::onEmptyViewClick);

            // shouldClear and isSearching together use filterType; shouldClear alone gives the
            // filter no-data text; isSearching alone gives the search text, abnormal when filter
            // tab 1 is set; neither gives the no-project text with a create tip.
            if (shouldClear && isSearching) {
                if (filterType == 1) {
                    imgEmpty.setImageResource(R.drawable.icon_project_filter_nodata);
                    txtEmpty.setText(R.string.filter_no_data);
                } else {
                    imgEmpty.setImageResource(R.drawable.icon_project_no_data);
                    txtEmpty.setText(filterFlags[1] ? R.string.project_search_abnormal_no_data : R.string.project_search_no_data);
                }
            } else if (shouldClear) {
                imgEmpty.setImageResource(R.drawable.icon_project_filter_nodata);
                txtEmpty.setText(R.string.filter_no_data);

            } else if (isSearching) {
                imgEmpty.setImageResource(R.drawable.icon_project_no_data);
                txtEmpty.setText(filterFlags[1] ? R.string.project_search_abnormal_no_data : R.string.project_search_no_data);
            } else {
                imgEmpty.setImageResource(R.drawable.icon_project_no_data);
                txtEmpty.setText(getString(R.string.mesh_main_no_model));

                SpannableString ss = new SpannableString(getString(R.string.mesh_main_new_model_tip));
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
                // The colour span covers the whole tip text.
                ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                txtEmptyDesc.setVisibility(View.VISIBLE);
                txtEmptyDesc.setText(ss);
                txtEmptyDesc.setOnClickListener(this::onEmptyActionClick);
            }
        }


        // Example: netStatus 2, not editing, not searching, no shouldClear and the filter layout
        // hidden lets the parent update its empty views; any other case, such as netStatus 0 or 5,
        // hides its empty hints.
        if (netStatus > 0 && netStatus <= 4 && !isEditMode() && !isSearching && !shouldClear
                && getParentFragment() != null && mFilterLayout.getVisibility() == View.GONE)
            ((ProjectManageFragment) getParentFragment()).updateEmptyViews();
        else if (getParentFragment() != null)
            ((ProjectManageFragment) getParentFragment()).hideEmptyHints();

        if (getParentFragment() != null) {
            ((ProjectManageFragment) getParentFragment()).setSelectButtonEnabled(!CommonUtils.isEmpty(projectList));

            // Offline mode shows neither error view. Online, netStatus 0 shows the full-page error
            // layout; any other status shows a freshly inflated error header, with old headers
            // removed first so at most one is attached.
            if (((ProjectManageFragment) getParentFragment()).isOfflineMode()) {
                adapter.removeAllHeaderView();
                mPrjNetErr.setVisibility(View.GONE);
            } else {
                if (netStatus == 0) {
                    adapter.removeAllHeaderView();
                    mPrjNetErr.setVisibility(View.VISIBLE);
                } else {
                    View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_project_network_error, null);
                    adapter.removeAllHeaderView();
                    adapter.addHeaderView(headerView);
                    mPrjNetErr.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebinding makes rows show or hide their checkboxes and more buttons for the new mode.
     */
    public void setEditMode(boolean mode) {
        if (adapter != null) {
            adapter.setEditMode(mode);
            adapter.setNewData(projectList);
        }
    }

    /**
     * Replaces the selection with every project or none; checking needs projectList to be set,
     * since addAll of null throws NullPointerException.
     */
    public void setAllSelected(boolean checked) {
        adapter.setCheckAll(checked);
        adapter.setNewData(projectList);

        clearSelected();
        if (checked)
            selectedProjects.addAll(projectList);
        if (getParentFragment() != null) {
            ((ProjectManageFragment) getParentFragment()).setSelectAllEnabled(selectedProjects.size() > 0);
            ((ProjectManageFragment) getParentFragment()).setSelectAllChecked(checked);
        }
    }

    /**
     * Example: index 1 gives {false, true, false}; an index outside 0 to 2 clears all three.
     */
    public void setFilterSelection(int index) {
        for (int i = 0; i < filterFlags.length; i++) {
            filterFlags[i] = i == index;
        }
    }

    /**
     * Stores the flag as isSearching, which picks the search empty texts in onProjectsLoaded.
     */
    protected void setSharedOnly(boolean isSearching) {
        this.isSearching = isSearching;
    }

    /**
     * Returns the parent's offline mode, and false without a parent; the result is negated for
     * NetworkHelper.connect.
     */
    private boolean isParentLoading() {
        if (getParentFragment() != null)
            return ((ProjectManageFragment) getParentFragment()).isOfflineMode();
        return false;
    }

    /**
     * Skeleton of 10 item_project rows; the three container ids are passed with IGNORE_SELF, and
     * every child view goes through fillPlaceholderItem.
     */
    private static void configureEmptyFilter(SkeletonBuilder builder) {
        builder.setItemLayoutRes(R.layout.item_project);
        builder.setRowCount(10);
        builder.setPlaceholderText("12345");
        builder.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.ll_project_info, R.id.mainView, R.id.ll_project_content);
        builder.setOnChildListener(ProjectInvitedFragment::fillPlaceholderItem);
    }

    /**
     * Gives the name view placeholder text and the more button a 20 dp height; returns null where
     * the callback's type asks for Unit.
     */
    private static Unit fillPlaceholderItem(View view) {
        if (view.getId() == R.id.txt_project_name)
            ((TextView) view).setText("项目名称占位文字aaaa");
        if (view.getId() == R.id.txt_project_more)
            view.getLayoutParams().height = AppUtilsKt.dpToPx(20);
        return null;
    }

    public void setFilterType(int type) {
        this.filterType = type;
    }

    protected void retryLoad() {
        hideLoadingView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null) {
            if (getParentFragment() != null) {
                ((ProjectManageFragment) getParentFragment()).reloadProjectList();
            }
        }
    }
}
