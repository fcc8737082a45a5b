/*
 * One device by serial, mode and type, fixed at construction; MoveAccountBody and MoveProjectBody
 * both list it, so a change here alters both requests.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class MoveDevice implements Serializable {
    private String sn;
    private String mode;
    private String type;

    public MoveDevice(String sn, String mode, String type) {
        this.sn = sn;
        this.mode = mode;
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }
}
