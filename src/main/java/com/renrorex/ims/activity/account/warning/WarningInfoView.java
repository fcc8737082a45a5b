package com.renrorex.ims.activity.account.warning;

import com.renrorex.ims.network.bean.account.AlarmInvitedProList;
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs;

import java.util.List;

/**
 * View of the alarm messages screen as WarningInfoPresenter sees it.
 */
public interface WarningInfoView {

    /** One page of the alarms of the user's own projects; page 1 replaces the list. */
    void showOwnAlarms(int page, ProjectAlarmLogs logs);

    /** The projects shared with the user, each with its alarm count. */
    void showInvitedProjects(List<AlarmInvitedProList.ProjectBean> projects);

    void onLoadFailed();

    void onOwnAlarmsCleared();

    void onClearFailed(int code);
}
