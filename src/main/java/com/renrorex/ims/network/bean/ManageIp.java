/*
 * An IP and mask pair fixed at construction; ManageIpBody nests it under manage_ip with a serial.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ManageIp implements Serializable {
    private String ip;
    private String mask;

    public ManageIp(String ip, String mask) {
        this.ip = ip;
        this.mask = mask;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }
}
