/*
 * Pair of rssi_now and access_rssi, set only by the constructor. There are no setters, so a change
 * needs a new instance.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RssiBean implements Serializable {
    private int rssi_now;
    private int access_rssi;

    public RssiBean(int rssi_now, int access_rssi) {
        this.rssi_now = rssi_now;
        this.access_rssi = access_rssi;
    }

    public int getRssi_now() {
        return rssi_now;
    }

    public int getAccess_rssi() {
        return access_rssi;
    }
}
