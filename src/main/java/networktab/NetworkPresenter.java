/*
 * Uses pingNetwork2 as a reachability probe. Any successful answer calls onNetworkRestored and any
 * failure calls onNetworkLost, and the response content is ignored. The view is checked for null
 * before each callback because the answer may arrive after detach.
 */
package networktab;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;

import network.ApiCallback;

/**
 * Checks that the cloud answers and tells the view whether the network is back or lost.
 */
public class NetworkPresenter extends BasePresenter<NetworkPingable> {

    public NetworkPresenter(NetworkPingable view) {
        attachView(view);
    }

    public void checkNetwork() {
        mRequestManager.pingNetwork2(new ApiCallback<CloudCodeResponse>() {
            @Override
            public void onSuccess(CloudCodeResponse response) {
                if (view != null) {
                    view.onNetworkRestored();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onNetworkLost();
                }
            }
        });
    }
}
