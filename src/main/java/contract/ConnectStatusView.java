package contract;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.mesh.InternetInfo;

/**
 * The node's WAN connection screen, told what ConnectStatusPresenter loaded.
 */
public interface ConnectStatusView extends LoadingView {
    void onInternetInfoLoaded(InternetInfo info);

    void onLoadFailed();
}
