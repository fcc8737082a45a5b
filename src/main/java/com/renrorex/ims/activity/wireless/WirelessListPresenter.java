/*
 * Asks the shared request manager for the Wi-Fi list on each onResume and passes it to the view,
 * ignoring replies that arrive after the view has detached.
 */
package com.renrorex.ims.activity.wireless;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.WirelessBean;

import network.ApiCallback;

/**
 * Loads the router's Wi-Fi networks whenever the list screen comes to the front.
 */
public class WirelessListPresenter extends BasePresenter<WirelessListView> {

    public WirelessListPresenter(WirelessListView view) {
        attachView(view);
    }

    @Override
    public void onResume() {
        mRequestManager.getWirelessList(new ApiCallback<WirelessBean>() {
            @Override
            public void onSuccess(WirelessBean bean) {
                if (!isAttachView()) return;
                // An empty or missing list calls onEmpty first, then is still passed to
                // updateWifiList.
                if (bean.getInfo() == null || bean.getInfo().isEmpty()) {
                    view.onEmpty();
                }
                view.updateWifiList(bean.getInfo());
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onEmpty();
                }
            }
        });
    }
}
