/*
 * Shows project and device totals for the account and two online/offline pies, all from one
 * project list request. The first load comes from lazyLoad and later ones from the refreshable
 * when the page turns visible; each result is summed in showProjects and drawn by showPie.
 */
package com.renrorex.ims.activity.homepage.datacenter;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.AutoScaleTextView;

import java.util.ArrayList;
import java.util.List;

import network.ApiCallback;
import networktab.Refreshable;

/**
 * The data center page: how many projects and devices the account manages, a pie of online and
 * offline devices and one of projects with and without offline devices. The numbers reload each
 * time the page is shown.
 */
public class DataCenterFragment extends BaseFragment {

    PieChart devicePieChart;
    PieChart projectPieChart;
    LineChart deviceLineChart;
    LineChart userLineChart;
    TextView tvManageProjectNum;
    TextView tvManageDevNum;
    TextView tvOnlineUserNum;
    AutoScaleTextView textAutoProject;
    AutoScaleTextView textAutoDev;
    AutoScaleTextView textAutoUser;

    private Fragment hostFragment;

    /**
     * Reloads only when the page becomes visible and its view still exists, so a hidden page is
     * not refreshed.
     */
    private final Refreshable refreshable = visible -> {
        if (visible && getView() != null) {
            loadProjects();
        }
    };

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public Refreshable getRefreshable() {
        return refreshable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_data_center;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void lazyLoad() {
        loadProjects();
    }

    private void loadProjects() {
        RequestManager.getInstance().getProjectList(new ApiCallback<ProjectListBean>() {
            @Override
            public void onSuccess(ProjectListBean data) {
                // The reply may arrive after the view is gone, and the result is then dropped; a
                // failed request leaves the last numbers on screen.
                if (getView() != null) {
                    showProjects(data.getProject_list());
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    private void showProjects(List<ProjectBean> projects) {
        int devices = 0;
        int offline = 0;
        int abnormal = 0;
        // A null list counts as no projects, so both totals show 0.
        if (projects == null) {
            projects = new ArrayList<>();
        }
        for (ProjectBean project : projects) {
            devices += project.getTotal_dev();
            offline += project.getOffline_dev();
            // A project counts as abnormal when at least one of its devices is offline. Example:
            // projects with 10 devices (2 offline) and 5 devices (0 offline) give 15 devices, 2
            // offline and 1 abnormal, so the device pie shows 13 and 2 and the project pie 1 and
            // 1.
            if (project.getOffline_dev() > 0) {
                abnormal++;
            }
        }
        tvManageProjectNum.setText(String.valueOf(projects.size()));
        tvManageDevNum.setText(String.valueOf(devices));
        showPie(devicePieChart, devices - offline, offline);
        showPie(projectPieChart, projects.size() - abnormal, abnormal);
    }

    private void showPie(PieChart chart, int normal, int abnormal) {
        List<PieEntry> entries = new ArrayList<>();
        // Both pies use the online and offline labels; the first slice is the normal share, the
        // second the abnormal one, and a slice with value 0 is still added.
        entries.add(new PieEntry(normal, getString(R.string.online)));
        entries.add(new PieEntry(abnormal, getString(R.string.offline)));
        chart.setData(new PieData(new PieDataSet(entries, "")));
        // invalidate makes the chart redraw with the new data.
        chart.invalidate();
    }
}
