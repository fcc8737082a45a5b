/*
 * Backs the mesh Wi-Fi edit screen with three requests. The first loads the radios the project
 * supports. The second loads the devices that can carry a given network. The third saves the
 * network through either the create call or the update call. Each answer reaches the view only
 * while it is still attached, so a closed screen is never called back.
 */
package com.renrorex.ims.activity.mesh.wireless;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.NewRadioSupport;
import com.renrorex.ims.network.bean.NewWirelessCreate;
import com.renrorex.ims.network.bean.WifiDevBody;
import com.renrorex.ims.network.bean.WifiDevList;

import java.util.List;

import network.ApiCallback;

/**
 * Loads what the mesh Wi-Fi edit screen offers and creates or updates the network.
 */
public class MeshWirelessConfigPresenter extends BasePresenter<MeshWirelessConfigView> {

    public MeshWirelessConfigPresenter(MeshWirelessConfigView view) {
        // The view is attached when the presenter is built, so the isAttachView checks pass until
        // it is detached.
        attachView(view);
    }

    public void getRadioSupport() {
        // A failure here is dropped, and the view never hears about the radios.
        mRequestManager.getNewRadioSupport2(new ApiCallback<NewRadioSupport>() {
            @Override
            public void onSuccess(NewRadioSupport support) {
                if (isAttachView()) {
                    view.onRadioSupportLoaded(support.getData());
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** The devices that can carry the network id/ssid (id 0 for a new one) on the given radios. */
    public void getWirelessDevList(int id, String ssid, int guest, List<Integer> radioList) {
        // id, SSID, guest flag and radio list go to the server together in one body.
        mRequestManager.getWifiDevList(new WifiDevBody(id, ssid, guest, radioList), new ApiCallback<WifiDevList>() {
            @Override
            public void onSuccess(WifiDevList list) {
                if (!isAttachView()) return;
                // Null or empty data goes to the same callback as a failed request, so the screen
                // handles "no devices" one way.
                if (list.getData() == null || list.getData().isEmpty()) {
                    view.onDevListEmpty();
                } else {
                    view.getWirelessDevListSuccess(list.getData());
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onDevListEmpty();
                }
            }
        });
    }

    public void saveWireless(boolean add, NewWirelessCreate create) {
        // One callback serves both branches, so create and update end the same way on the view.
        ApiCallback<BaseResponse> callback = new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onSaveFinished();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onSaveError(code);
                }
            }
        };
        // add true creates a new network; false updates the one described by create.
        if (add) {
            mRequestManager.createNewWireless(create, callback);
        } else {
            mRequestManager.updateNewWireless2(create, callback);
        }
    }
}
