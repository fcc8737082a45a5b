package com.renrorex.ims.activity.internet;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.bean.response.WanDataRep;

import java.util.Collections;

import network.ApiCallback;
import network.ErrorBodyObserver;

/**
 * Reads and writes the router's WAN setting over the local API.
 */
public class RouterInternetSettingsPresenter extends BasePresenter<RouterInternetSettingsView> {
    public RouterInternetSettingsPresenter(RouterInternetSettingsView view) {
        attachView(view);
    }

    public void loadWanData() {
        mRequestManager.requestWanData(new ApiCallback<WanDataBean>(true) {
            @Override
            public void onSuccess(WanDataBean wanDataBean) {
                if (isAttachView()) {
                    view.onWanDataLoaded(wanDataBean);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void saveWanConfig(WanConfig config) {
        mRequestManager.reconfigWanList(Collections.singletonList(config), new ErrorBodyObserver<WanDataRep>() {
            @Override
            public void onBodySuccess(WanDataRep wanDataRep) {
                if (isAttachView()) {
                    view.onSaveSuccess();
                }
            }

            @Override
            public void onBodyFailure(int code) {
                if (isAttachView()) {
                    view.resetLink();
                }
            }
        });
    }
}
