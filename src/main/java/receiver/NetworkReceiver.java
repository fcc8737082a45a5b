package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import ping.PingListener;

/**
 * Registered for connectivity changes; each one asks the listener to check the network again.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final PingListener listener;

    public NetworkReceiver(PingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            listener.pingNetwork();
        }
    }
}
