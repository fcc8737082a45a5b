/*
 * Mutable WAN setting made only of get/set pairs with no validation. Fields that the chosen mode
 * does not use may be left null.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** One WAN port's setting; mode 0 DHCP, 1 static, 2 PPPoE. */
public class WanConfig implements Serializable {
    /**
     * An int that defaults to 0, so a new instance starts in the mode the class comment lists as
     * 0.
     */
    private int mode;
    private String username;
    private String password;
    /**
     * ipaddr, netmask and gateway are free-form strings. Nothing checks their format or that they
     * agree with each other.
     */
    private String ipaddr;
    private String netmask;
    private String gateway;
    /**
     * A single string; nothing here splits it or checks its form.
     */
    private String dns;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
