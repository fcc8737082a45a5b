/*
 * Shows the created-projects tab of ChooseProjectActivity's project picker as a RecyclerView, with
 * data that the host activity loads, filters and passes back. initView sets up the list and asks
 * the activity to loadProjects. The activity then calls showProjects, which stores the filtered
 * list in projects and gives it to the adapter, so a tapped row's position indexes that same list.
 * Becoming visible again triggers another load. Every callback into the host casts getActivity()
 * to ChooseProjectActivity.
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

public class ChooseCreateFragment extends BaseFragment {

    @BindView(R.id.list_project)
    RecyclerView listProject;
    /**
     * Bound by raw resource id rather than an R.id name; showProjects toggles this container.
     */
    @BindView(2131297811)
    ConstraintLayout mSearchEmpty;
    @BindView(R.id.page_content)
    ConstraintLayout pageContent;
    private ProjectListAdapterOld projectAdapter;
    /**
     * Holds the filtered list given to the adapter, not the raw list passed to showProjects. Row
     * clicks index into it by position, so it must change together with the adapter data. It is
     * null until the first showProjects.
     */
    private List<ProjectBean> projects;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_create_project;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns no presenter because all data comes from the host activity.
        return null;
    }


    private void setItemChildClickListener() {
        projectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is valid for projects because showProjects sets this list and the
                // adapter data from the same object.
                if (getActivity() != null) {
                    ((ChooseProjectActivity) getActivity()).onProjectSelected(projects.get(position));
                }
            }
        });
    }

    @Override
    public void initView() {
        // The adapter shows this inflated view when its data is empty; it is separate from
        // mSearchEmpty.
        View emptyView = LayoutInflater.from(mContext).inflate(2131493241, null);
        // The adapter starts with no data until showProjects supplies it.
        projectAdapter = new ProjectListAdapterOld(null);
        projectAdapter.setEmptyView(emptyView);
        listProject.setLayoutManager(new LinearLayoutManager(mContext));
        listProject.setAdapter(projectAdapter);
        listProject.setHasFixedSize(true);
        ((ChooseProjectActivity) getActivity()).loadProjects();
        setItemChildClickListener();
    }

    public void updateEmptyState(boolean noProjects, boolean searchMode) {
        // A call before initView finds no adapter and does nothing.
        if (projectAdapter == null) {
            return;
        }
        projectAdapter.updateStatus(noProjects, searchMode);
    }


    /**
     * 显示项目
     *
     * @param projects 项目
     */
    public void showProjects(boolean onlyMine, boolean nrList, List<ProjectBean> projects) {
        if (getActivity() != null) {
            // Filter type 0 selects this tab's projects; the invited tab passes 1 for the same
            // activity method.
            List<ProjectBean> createProjects = ((ChooseProjectActivity) getActivity()).filterProjects(0, projects);
            this.projects = createProjects;
            projectAdapter.setNewData(createProjects);
            // The search-empty layout shows only when nrList is false, onlyMine is true and the
            // filtered list is empty. Every other combination
            // hides it.
            mSearchEmpty.setVisibility(nrList || !onlyMine || DeviceIconUtils.isNotEmpty(this.projects) ? View.GONE : View.VISIBLE);
            // The empty container's image is looked up and reset to the no-data icon on every
            // call.
            ImageView imgEmpty = mSearchEmpty.findViewById(R.id.img_empty);
            imgEmpty.setImageResource(R.mipmap.icon_empty_no_data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getView() is null before the view exists, so an early visibility hint skips loading and
        // initView's own load covers the first display.
        if (isVisibleToUser && getView() != null) {
            if (getActivity() != null) {
                ((ChooseProjectActivity) getActivity()).loadProjects();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
