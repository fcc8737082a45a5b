/*
 * Presenter for the router's Internet screen: loadWanData fetches the WAN data and hands it to the
 * view. saveWanConfig sends one WanConfig as a single-item list. A save ends in one of two view
 * calls: onSaveSuccess, or resetLink to put the link type back. Each callback checks isAttachView
 * before it touches the view.
 */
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
        // The request takes a list, so the single config is wrapped; Collections.singletonList
        // gives an immutable one-element list.
        mRequestManager.reconfigWanList(Collections.singletonList(config), new ErrorBodyObserver<WanDataRep>() {
            @Override
            public void onBodySuccess(WanDataRep wanDataRep) {
                // ErrorBodyObserver hands a body with a nonzero resp_code here.
                if (isAttachView()) {
                    view.resetLink();
                }
            }

            @Override
            public void onBodyFailure(int code) {
                // Code 0 is the saved config, as in MeshWanConfigListPresenter.
                if (isAttachView()) {
                    // Example: onBodyFailure(0) shows success, while onBodyFailure(5) resets the
                    // link, as does any body that reaches onBodySuccess.
                    if (code == 0) {
                        view.onSaveSuccess();
                    } else {
                        view.resetLink();
                    }
                }
            }
        });
    }
}
