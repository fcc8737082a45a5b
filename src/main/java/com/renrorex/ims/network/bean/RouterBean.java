/*
 * Identity, mode, status, address and port fields for one device. addr is the only field with a
 * setter, so getDeviceBaseUrl reflects a replaced address but keeps the original port.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** A device found by the LAN search; getDeviceBaseUrl gives its local API address (addr, plus port when the reply has one). */
public class RouterBean implements Serializable {
    private String sn;
    private String mac;
    private String product;
    private String type;
    private String sub_type;
    private String ver;
    private int mode;
    private int status;
    private int port;
    private String addr;

    public String getDeviceBaseUrl() {
        return "http://" + addr + (port > 0 ? ":" + port : "") + "/";
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getProduct() {
        return product;
    }

    public String getType() {
        return type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getVer() {
        return ver;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
