/*
 * Callbacks that fill the router, switch or AP detail screen: device info, reboot and upgrade
 * state, PoE reboot info, firmware version, deletion, and the outcome of requests and saves.
 */
package contract;

import com.renrorex.ims.base.BaseView;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.RouterInfoBean;

/**
 * What RouterDetailPresenter delivers to the router, switch or AP detail screen.
 */
public interface RouterDetailView extends BaseView {

    void onDeviceInfoLoaded(RouterInfoBean deviceDetail);

    void updateRebootState(boolean isOnline, boolean isRebooting, boolean isUpgradingVersion, boolean isLocal);

    void updatePoeRebootInfo(PoeRebootBean poeRebootBean);

    void setVersionText(String remoteVersion);

    void showVersionUnknown();

    void refreshData();

    void onDeleteSuccess();

    void onRequestDone();

    void onRequestFailed();

    void onSaveError(int errorCode);
}
