/*
 * Records one device by sn and mac with a long time value, all fixed by the constructor.
 * NoActivationBody carries a list of these.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class NoActivation implements Serializable {
    private String sn;
    private String mac;
    private long time;

    public NoActivation(String sn, String mac, long time) {
        this.sn = sn;
        this.mac = mac;
        this.time = time;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public long getTime() {
        return time;
    }
}
