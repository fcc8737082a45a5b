package home;

import com.renrorex.ims.base.BaseView;
import com.renrorex.ims.network.bean.DevIconResponse;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;
import com.renrorex.ims.network.bean.response.CloudUpgradeBean;

import java.util.List;

/**
 * The home page as its presenter sees it.
 */
public interface HomeView extends BaseView {

    /**
     * Null when the cloud has no maintenance notice or could not be asked.
     */
    void showUpgradeDialog(CloudUpgradeBean bean);

    /**
     * Null when the app is up to date or the check failed.
     */
    void onVersionInfo(AppNewVersionInfo info);

    /**
     * Null when the icons could not be loaded; the view then reads the stored ones.
     */
    void onDevIconsLoaded(DevIconResponse bean);

    void onDeviceNotify(List<DeviceNotifyBean.Info> infos);

    /**
     * The device notices could not be loaded.
     */
    void onNoDevices();
}
