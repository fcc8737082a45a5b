package wifi;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.NewWirelessCreate;
import com.renrorex.ims.network.bean.NewWirelessInfo;

import java.util.ArrayList;
import java.util.Collections;

import network.ApiCallback;

/**
 * Loads the project's first Wi-Fi network and saves the name and password the user typed into it
 * (or creates it when the project has none yet).
 */
public class WifiPresenter extends BasePresenter<WifiView> {
    private NewWirelessInfo current;

    public WifiPresenter(WifiView view) {
        attachView(view);
    }

    public void loadWifi() {
        mRequestManager.getNewWirelessList2(new ApiCallback<NewWirelessCfg>() {
            @Override
            public void onSuccess(NewWirelessCfg cfg) {
                if (cfg.getData() != null && !cfg.getData().isEmpty()) {
                    current = cfg.getData().get(0);
                }
                if (isAttachView()) {
                    view.fillWifiInfo(current == null ? "" : current.getSsid(), current == null ? "" : current.getPasswd());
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
        boolean create = current == null;
        NewWirelessInfo info = create ? new NewWirelessInfo() : current;
        info.setSsid(ssid);
        info.setPasswd(pwd);
        NewWirelessCreate body = new NewWirelessCreate(new ArrayList<>(), Collections.singletonList(info), 0);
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
        if (create) {
            mRequestManager.createNewWireless(body, callback);
        } else {
            mRequestManager.updateNewWireless2(body, callback);
        }
    }
}
