/*
 * Identifies one device by serial, MAC, type and mode, all four fixed at construction with no
 * setters; the same sn, mode and type trio also appears in MoveDevice.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DeviceCheckBean implements Serializable {
    private String sn;
    private String mac;
    private String type;
    private String mode;

    public DeviceCheckBean(String sn, String mac, String type, String mode) {
        this.sn = sn;
        this.mac = mac;
        this.type = type;
        this.mode = mode;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }
}
