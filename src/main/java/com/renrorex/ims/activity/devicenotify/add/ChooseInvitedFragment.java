/*
 * Shows the invited-projects tab of ChooseProjectActivity's picker and mirrors the created tab.
 * initView builds the list and asks the host to loadProjects. The host calls showProjects back
 * with all projects, and this fragment keeps only the filter-type-1 result, both in projects and
 * in the adapter. A row tap reports the project at that position to onProjectSelected. Each call
 * into the host casts getActivity() to ChooseProjectActivity.
 */
package com.renrorex.ims.activity.devicenotify.add;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.project.ProjectListAdapterOld;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.utils.DeviceIconUtils;

import java.util.List;

import com.renrorex.ims.base.BasePresenter;

public class ChooseInvitedFragment extends BaseFragment {

    @BindView(R.id.list_project)
    RecyclerView listProject;
    @BindView(2131297811)
    ConstraintLayout mSearchEmpty;
    private ProjectListAdapterOld projectAdapter;
    /**
     * Holds the filtered list shown by the adapter and is null until showProjects runs. Row clicks
     * read it by position.
     */
    private List<ProjectBean> projects;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_invited_project;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    private void setItemChildClickListener() {
        projectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is valid for projects because showProjects sets the adapter data
                // and this list from the same object.
                if (getActivity() != null) {
                    ((ChooseProjectActivity) getActivity()).onProjectSelected(projects.get(position));
                }
            }
        });
    }

    @Override
    public void initView() {
        // The adapter shows this view when it has no rows; mSearchEmpty is a separate container.
        View emptyView = LayoutInflater.from(mContext).inflate(2131493241, null);
        projectAdapter = new ProjectListAdapterOld(null);
        projectAdapter.setEmptyView(emptyView);
        listProject.setLayoutManager(new LinearLayoutManager(mContext));
        listProject.setAdapter(projectAdapter);
        listProject.setHasFixedSize(true);
        ((ChooseProjectActivity) getActivity()).loadProjects();
        setItemChildClickListener();
    }
    /**
     * 显示项目
     *
     * @param projects 项目
     */
    public void showProjects(boolean invited, boolean nrList, List<ProjectBean> projects) {
        if (getActivity() != null) {
            // Filter type 1 selects invited projects; the created tab passes 0. this.projects then
            // holds this result, not the parameter with the same name.
            List<ProjectBean> createProjects = ((ChooseProjectActivity) getActivity()).filterProjects(1, projects);
            this.projects = createProjects;
            projectAdapter.setNewData(createProjects);
            // The search-empty layout shows only when nrList is false, invited is true and the
            // filtered list is empty. Otherwise it is hidden.
            mSearchEmpty.setVisibility(nrList || !invited || DeviceIconUtils.isNotEmpty(this.projects) ? View.GONE : View.VISIBLE);
            // The image inside the empty container is looked up and set to the no-data icon on
            // each call.
            ImageView imgEmpty = mSearchEmpty.findViewById(R.id.img_empty);
            imgEmpty.setImageResource(R.mipmap.icon_empty_no_data);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A load runs only when the tab becomes visible after its view exists, since initView
        // already loaded once.
        if (isVisibleToUser && getView() != null) {
            if (isVisibleToUser && getView() != null) {
                if (getActivity() != null) {
                    ((ChooseProjectActivity) getActivity()).loadProjects();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    public void updateEmptyState(boolean noProjects, boolean searchMode) {}
}
