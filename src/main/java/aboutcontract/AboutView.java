package aboutcontract;

import com.renrorex.ims.network.bean.account.AppNewVersionInfo;

/**
 * View of the about screen: AboutPresenter reports the result of the version check.
 */
public interface AboutView {

    /** A newer version than the installed one is available. */
    void showNewVersion(AppNewVersionInfo info);

    /** The check failed or found no newer version (codes 37 and 38: already the latest). */
    void onVersionCheckError(int code);
}
