package versioncontract;

import com.renrorex.ims.network.bean.account.APPVerLogBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;

/**
 * View of the version screen as AppVersionPresenter sees it.
 */
public interface AppVersionView {

    /** Shows the installed version. */
    void showCurrentVersion();

    /** Shows the newest version the cloud offers. */
    void showLatestVersion(AppNewVersionInfo versionInfo);

    /** The release history; null when it could not be loaded. */
    void onVersionLogLoaded(APPVerLogBean verLogBean);
}
