/*
 * Turns the alarm screen's three actions into RequestManager calls and reports each result back to
 * the attached WarningInfoView. Every callback checks view for null first, so a reply that arrives
 * with no view is dropped. Load failures of both lists go to onLoadFailed, while a failed clear
 * passes its error code on.
 */
package com.renrorex.ims.activity.account.warning;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.AlarmInvitedProList;
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs;

import network.ApiCallback;

/**
 * Alarm messages: the alarms of all the user's own projects (paged), the projects shared with
 * the user with their alarm counts, and clearing the own projects' alarms.
 */
public class WarningInfoPresenter extends BasePresenter<WarningInfoView> {

    public WarningInfoPresenter(WarningInfoView view) {
        // The view is attached at construction, so calls can be made right after createPresenter.
        attachView(view);
    }

    public void loadOwnAlarms(int page) {
        mRequestManager.getAllProjectAlarmLogs2(page, null, null, "all", new ApiCallback<ProjectAlarmLogs>() {
            @Override
            public void onSuccess(ProjectAlarmLogs logs) {
                if (view != null) {
                    // page is the requested number captured by the callback; the activity replaces
                    // its list on 1 and appends otherwise.
                    view.showOwnAlarms(page, logs);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    public void loadInvitedProjects() {
        mRequestManager.getInviterProjectAlarmLogs2(new ApiCallback<AlarmInvitedProList>() {
            @Override
            public void onSuccess(AlarmInvitedProList list) {
                if (view != null) {
                    // Only the project list is passed on, not the rest of the reply.
                    view.showInvitedProjects(list.getProjectList());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    public void clearOwnAlarms() {
        mRequestManager.deleteAllCreateProjectAlarm2(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onOwnAlarmsCleared();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    // The code is passed through so the screen can skip its toast for codes
                    // ErrorCode already handles.
                    view.onClearFailed(code);
                }
            }
        });
    }
}
