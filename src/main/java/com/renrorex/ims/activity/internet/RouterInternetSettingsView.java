package com.renrorex.ims.activity.internet;

import com.renrorex.ims.network.bean.response.WanDataBean;

/**
 * Callbacks of the router Internet settings presenter.
 */
public interface RouterInternetSettingsView {

    void onWanDataLoaded(WanDataBean wanData);

    void onSaveSuccess();

    /** Restores the link type after a failed save. */
    void resetLink();
}
