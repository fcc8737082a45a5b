/*
 * Serializable static-address settings: IP, mask, gateway and two DNS servers, all strings with
 * getters and setters and no format checks.
 */
package com.renrorex.ims.network.bean.response;

import java.io.Serializable;

public class StaticBean implements Serializable {
    private String ip;
    private String mask;
    private String gate;
    private String dns1;
    /**
     * Stays null when unset, as do the other strings; WanConfig holds this object as its
     * static_access part.
     */
    private String dns2;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }
}
