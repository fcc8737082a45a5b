package networktab;

import ping.PingListener;

/**
 * A screen that shows whether the cloud can be reached.
 */
public interface NetworkPingable extends PingListener {

    void onNetworkRestored();

    void onNetworkLost();
}
