/*
 * Sends the save and delete requests through the shared RequestManager and reports how they ended
 * to the edit screen. Success sends the screen back, and failure hands it the error code. The view
 * is attached in the constructor.
 */
package com.renrorex.ims.activity.wireless;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.request.WirelessBody;

import network.ApiCallback;

/**
 * Saves the router's whole Wi-Fi list or deletes one network (by its strategy id).
 */
public class WirelessSettingsPresenter extends BasePresenter<WirelessSettingsView> {

    public WirelessSettingsPresenter(WirelessSettingsView view) {
        attachView(view);
    }

    public void saveWireless(WirelessBody body) {
        mRequestManager.saveWirelessList(body, callback());
    }

    public void deleteWireless(int projectId, int strategyId) {
        mRequestManager.deleteWirelessStrategy(projectId, strategyId, callback());
    }

    /**
     * Builds a fresh callback for each request. Each one checks isAttachView first, because a
     * response can arrive after the screen was destroyed and its view detached.
     */
    private ApiCallback<BaseResponse> callback() {
        return new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.goBack();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onError(code);
                }
            }
        };
    }
}
