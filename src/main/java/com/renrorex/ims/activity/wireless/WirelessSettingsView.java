package com.renrorex.ims.activity.wireless;

import com.renrorex.ims.base.LoadingView;

/**
 * The router Wi-Fi edit screen, told how saving or deleting ended.
 */
public interface WirelessSettingsView extends LoadingView {
    void goBack();

    void onError(int code);
}
