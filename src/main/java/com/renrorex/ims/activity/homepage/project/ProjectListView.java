/*
 * Callbacks that a project-list screen implements to show list results, alarm counts, sort
 * results, adverts and warnings, and the outcome of share, collect, sort and delete operations.
 * Besides extending LoadingView, it declares its own showLoading and hideLoading plus a separate
 * hideProgress.
 */
package com.renrorex.ims.activity.homepage.project;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.ProjectWarningBean;

public interface ProjectListView extends LoadingView{

    void showEmptyView();
    void showLoading();
    void hideLoading();
    void showProjectList(ProjectListBean projectListBeans);
    void showAlarmLogs(AlarmLogsNum alarmLogsNum);
    void showSortResult(ProjectSortData sortData);
    void showProjectCount(int count);

    void showAdvertise(AdvertiseBean bean);

    void showWarning(ProjectWarningBean bean);

    void showEmpty();
    /**
     * Each failure callback receives the error code of the operation that failed.
     */
    void showShareFailure(int errCode);
    void showCollectFailure(int errCode);
    void showSortFailure(int errCode);
    void showDeleteFailure(int errCode);
    void deleteSuccess();
    void refreshList();
    void onLoadFailed();
    void showAddSuccess();
    void hideProgress();

    void showSortSuccess();
}
