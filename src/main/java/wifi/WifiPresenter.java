package wifi;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.mesh.WlanInfo;

import network.ApiCallback;

/**
 * Loads the Wi-Fi of the device that the guide sets up, on the LAN, and saves the name and password the user
 * typed into it, with the password of its management page.
 */
public class WifiPresenter extends BasePresenter<WifiView> {
    public WifiPresenter(WifiView view) {
        attachView(view);
    }

    public void loadWifi() {
        mRequestManager.getLocalWlan(new ApiCallback<WlanInfo>() {
            @Override
            public void onSuccess(WlanInfo wlan) {
                if (isAttachView()) {
                    view.fillWifiInfo(wlan.getSsid(), wlan.getPass());
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.getError();
                }
            }
        });
    }

    /** managerPwd is the password the user confirmed for the device's own management page. */
    public void submitWifi(String ssid, String pwd, String managerPwd) {
        ApiCallback<BaseResponse> callback = new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.setSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onSetupFailed();
                }
            }
        };
        mRequestManager.setWlan(ssid, pwd, managerPwd, callback);
    }
}
