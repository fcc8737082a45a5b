/*
 * Pairs one device serial with the BridgeWifi settings meant for it; both are fixed at
 * construction and have no setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class BridgeWifiBody implements Serializable {
    private String sn;
    private BridgeWifi wifi;

    public BridgeWifiBody(String sn, BridgeWifi wifi) {
        this.sn = sn;
        this.wifi = wifi;
    }

    public String getSn() {
        return sn;
    }

    public BridgeWifi getWifi() {
        return wifi;
    }
}
