/*
 * Asks the request manager for the latest app version and passes the result to the attached view.
 * A version object goes to showNewVersion and a failure code goes to onVersionCheckError. Both
 * callbacks check for a null view first, so a response that arrives when no view is attached is
 * dropped.
 */
package com.renrorex.ims.activity.account.about;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;

import network.ApiCallback;
import aboutcontract.AboutView;

public class AboutPresenter extends BasePresenter<AboutView> {

    AboutPresenter(AboutView view) {
        attachView(view);
    }

    public void checkNewVersion() {
        mRequestManager.getAppNewVersion(new ApiCallback<AppNewVersionInfo>() {
            @Override
            public void onSuccess(AppNewVersionInfo model) {
                if (view != null) {
                    view.showNewVersion(model);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (view != null) {
                    view.onVersionCheckError(errorCode);
                }
            }
        });
    }
}
