/*
 * Outcome for one device: mac, mode, type and an int flag. The flag reads 0 when never set, and no
 * field has a setter.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RemoteResult implements Serializable {
    private String mac;
    private String mode;
    private String type;
    private int flag;

    public String getMac() {
        return mac;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public int getFlag() {
        return flag;
    }
}
