/*
 * Answers connectivity questions by reading the active network from the system
 * ConnectivityManager; having no active network counts as not connected.
 */
package com.renrorex.ims.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * Returns null when the system reports no active network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null result and a present but unconnected network both give false.
        return (info != null && info.isConnected());
    }

    /**
     * Gives true only when an active network exists and its type is TYPE_WIFI; a null manager or
     * no active network leaves the default false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConn = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (connectivityManager.getActiveNetworkInfo() != null) {
                if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifiConn = true;
                } else {
                    isWifiConn = false;
                }
            } else {
                isWifiConn = false;
            }
        }
        return isWifiConn;
    }


}
