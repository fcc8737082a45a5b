/*
 * Callbacks through which SwitchDetailPresenter reports results to the switch detail screen.
 * Loaded data arrives in the onXxxLoaded methods, showUpgradeInfo and onPoeRebootInfo. Failures
 * arrive as integer codes, with a separate method for each kind of action. Some methods, such as
 * onPortStatusChanged and onPoeRebootInfo, are called again on every poll tick while the screen is
 * resumed.
 */
package com.renrorex.ims.activity.router.switchdetail;

import com.renrorex.ims.base.BaseView;
import com.renrorex.ims.network.bean.RemotePasswordResponse;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;

/**
 * What SwitchDetailPresenter delivers to the switch detail screen.
 */
public interface SwitchDetailView extends BaseView {

    void onPageError(int errorCode);

    void hideTipView(int status);

    void onSetError(int errorCode);

    void onSaveFailed(int errorCode);

    void setSuccess();

    void onSaveResult(boolean success);

    void onRenameSuccess(String newName);

    void onSwitchError(int errorCode);

    void onPoeRebootError(int errorCode);

    void onRemotePasswordLoaded(RemotePasswordResponse resp);

    void onRemoteLinkLoaded(String link, boolean show);

    void onRemoteLinkError(int errorCode);

    void onPoeRebootInfo(PoeRebootBean poeRebootBean);

    /**
     * Filled from one maintain-list entry: isOnline is status 1, pendingReboot is isReboot 1,
     * rebooting is is_going_online 1, and upgradeStatus is the raw whole-upgrade status.
     */
    void onPortStatusChanged(boolean isOnline, boolean pendingReboot, boolean upgradeReported,
                             boolean rebooting, int upgradeStatus);

    void onRestartError(int errorCode);

    void onUpgradeError(int errorCode);

    void onRemoveNodeError(int errorCode);

    void onDeleteSuccess();

    void onRefreshRequest();

    void onRouterInfoLoaded(RouterInfoBean bean, boolean isRefresh);

    void showUpgradeInfo(UpgradeDesBean bean);
}
