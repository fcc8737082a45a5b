/*
 * Pairs one device with its Wi-Fi networks. The two-argument constructor leaves op at 0, the same
 * as passing 0 to the three-argument one. There is no setter, so a caller that needs another op
 * value must use the longer constructor.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewSingleWirelessBody implements Serializable {
    private NewDevInfo dev;
    private List<NewWirelessInfo> wifi;
    private int op;

    public NewSingleWirelessBody(NewDevInfo dev, List<NewWirelessInfo> wifi) {
        this.dev = dev;
        this.wifi = wifi;
    }

    public NewSingleWirelessBody(NewDevInfo dev, List<NewWirelessInfo> wifi, int op) {
        this.dev = dev;
        this.wifi = wifi;
        this.op = op;
    }

    public NewDevInfo getDev() {
        return dev;
    }

    public List<NewWirelessInfo> getWifi() {
        return wifi;
    }

    public int getOp() {
        return op;
    }
}
