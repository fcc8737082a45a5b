/*
 * Record of one scanned device: whether it is valid and whether it is already added, its mode,
 * mac, sn and type, and a scan time. All seven values are set only by the constructor and are read
 * through getters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ScanAddBean implements Serializable {
    private boolean valid;
    private boolean added;
    private String deviceMode;
    private String mac;
    private String sn;
    private String type;
    private long scanTime;

    /**
     * The argument order is valid, added, then the strings. Swapping the two booleans still
     * compiles but flips their meaning.
     */
    public ScanAddBean(boolean valid, boolean added, String deviceMode, String mac, String sn, String type, long scanTime) {
        this.valid = valid;
        this.added = added;
        this.deviceMode = deviceMode;
        this.mac = mac;
        this.sn = sn;
        this.type = type;
        this.scanTime = scanTime;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isAdded() {
        return added;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public String getType() {
        return type;
    }

    public long getScanTime() {
        return scanTime;
    }
}
