package com.renrorex.ims.activity.wireless;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.response.WirelessBean;

import java.util.List;

/**
 * The local router's Wi-Fi list, told what WirelessListPresenter loaded.
 */
public interface WirelessListView extends LoadingView {
    void updateWifiList(List<WirelessBean.InfoBean> wifiList);

    void onEmpty();
}
