/*
 * Connects the connect-status screen to the request manager. loadInternetInfo asks for the
 * internet info of one node, identified by mesh id and serial number, and passes either the result
 * or the failure back to the attached view.
 */
package com.renrorex.ims.activity.mesh.node.network;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.mesh.InternetInfo;

import network.ApiCallback;
import contract.ConnectStatusView;

public class ConnectStatusPresenter extends BasePresenter<ConnectStatusView> {

    ConnectStatusPresenter(ConnectStatusView view) {
        attachView(view);
    }

    /**
     * 获取网络信息
     */
    protected void loadInternetInfo(String meshId, String sn) {
        mRequestManager.getInternetInfo(meshId, sn, new ApiCallback<InternetInfo>() {
            @Override
            public void onSuccess(InternetInfo data) {
                // This check skips delivery when no view is attached by the time the reply comes
                // back.
                if (view != null) {
                    view.onInternetInfoLoaded(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
