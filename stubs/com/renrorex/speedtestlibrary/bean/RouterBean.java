// Stands in for the company's speed-test library bean (not served by Maven): a router found by the LAN search.
package com.renrorex.speedtestlibrary.bean;

public class RouterBean {
    private String ip;
    private String mac;
    private String devType;
    private boolean connectedCurPhone;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /** True when the phone's Wi-Fi is joined to this router. */
    public boolean isConnectedCurPhone() {
        return connectedCurPhone;
    }

    public void setConnectedCurPhone(boolean connectedCurPhone) {
        this.connectedCurPhone = connectedCurPhone;
    }
}
