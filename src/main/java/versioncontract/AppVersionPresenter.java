/*
 * Drives the version screen from its constructor. After attaching the view it shows the installed
 * version, then starts two independent requests whose answers may come back in either order: the
 * newest-version check and the history query.
 */
package versioncontract;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.APPVerLogBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;

import java.util.HashMap;

import app.util.CommonUtils;
import network.ApiCallback;

/**
 * Version screen: shows the installed version at once, then asks the cloud for the newest
 * version and for the release history.
 */
public class AppVersionPresenter extends BasePresenter<AppVersionView> {

    public AppVersionPresenter(AppVersionView view) {
        // attachView has to run first, because both request callbacks read view and drop their
        // answer while it is null.
        attachView(view);
        view.showCurrentVersion();
        checkNewVersion();
        loadVersionLog();
    }

    private void checkNewVersion() {
        mRequestManager.getAppNewVersion(new ApiCallback<AppNewVersionInfo>(true) {
            @Override
            public void onSuccess(AppNewVersionInfo info) {
                if (view != null && info != null) {
                    view.showLatestVersion(info);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // No newer version (or no answer): the installed version stays on screen.
            }
        });
    }

    private void loadVersionLog() {
        // The history query asks for the Android list in the device's current language code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("os", "android");
        map.put("language", CommonUtils.getLanguageCode());
        mRequestManager.getAppVersionLog(map, new ApiCallback<APPVerLogBean>() {
            @Override
            public void onSuccess(APPVerLogBean bean) {
                if (view != null) {
                    view.onVersionLogLoaded(bean);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed history load still reaches the view, as null, so the view hears about
                // the load in both cases.
                if (view != null) {
                    view.onVersionLogLoaded(null);
                }
            }
        });
    }
}
