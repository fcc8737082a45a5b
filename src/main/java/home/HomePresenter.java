package home;

import com.google.gson.Gson;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.DevIconResponse;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;
import com.renrorex.ims.network.bean.account.ProductLibBean;
import com.renrorex.ims.network.bean.response.CloudUpgradeBean;

import app.db.RealmManager;
import network.ApiCallback;

import java.util.HashMap;

/**
 * Home page requests: the cloud maintenance notice (which leads on to the app update check), the
 * product library, the device icons and the device notices behind the tab badges.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    public HomePresenter(HomeView view) {
        attachView(view);
    }

    /**
     * A failure reaches the view as null, so it still goes on to the app version check.
     */
    public void requestInitData() {
        mRequestManager.getCloudUpgradeInfo(new ApiCallback<CloudUpgradeBean>(true) {
            @Override
            public void onSuccess(CloudUpgradeBean bean) {
                if (view != null) {
                    view.showUpgradeDialog(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.showUpgradeDialog(null);
                }
            }
        });
    }

    /**
     * Keeps the product library in Realm as the JSON received. A failure keeps the stored one.
     */
    public void requestInitConfig() {
        mRequestManager.getProductLib2(new HashMap<>(), new ApiCallback<ProductLibBean>(true) {
            @Override
            public void onSuccess(ProductLibBean bean) {
                RealmManager.getInstance().saveProductLib(new Gson().toJson(bean));
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * The cloud answers with the newer version, or with an error code when the app is up to date.
     */
    public void getAppVersion() {
        mRequestManager.getAppNewVersion(new ApiCallback<AppNewVersionInfo>(true) {
            @Override
            public void onSuccess(AppNewVersionInfo info) {
                if (view != null) {
                    view.onVersionInfo(info);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onVersionInfo(null);
                }
            }
        });
    }

    /**
     * An answer without an icon list counts as a failure.
     */
    public void getDevIcons() {
        mRequestManager.getDevImgs2(new ApiCallback<DevIconResponse>(true) {
            @Override
            public void onSuccess(DevIconResponse bean) {
                if (view != null) {
                    boolean hasList = bean.getData() != null && bean.getData().getList() != null;
                    view.onDevIconsLoaded(hasList ? bean : null);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onDevIconsLoaded(null);
                }
            }
        });
    }

    public void getDeviceNotify() {
        mRequestManager.getDeviceNotify(new ApiCallback<DeviceNotifyBean>() {
            @Override
            public void onSuccess(DeviceNotifyBean bean) {
                if (view != null) {
                    view.onDeviceNotify(bean.getDeviceNotifyList());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onNoDevices();
                }
            }
        });
    }
}
