package wifi;

import com.renrorex.ims.base.LoadingView;

/**
 * The guide's Wi-Fi step, told the current network and how saving it ended.
 */
public interface WifiView extends LoadingView {
    void fillWifiInfo(String ssid, String pwd);

    void getError();

    void setSuccess();

    void onSetupFailed();
}
