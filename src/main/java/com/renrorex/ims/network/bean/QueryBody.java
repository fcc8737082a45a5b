/*
 * Request body that carries a device's mac, sn, type and mode. The constructor sets all four
 * values and the class has no setters, so changing any value needs a new instance.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class QueryBody implements Serializable {
    private String mac;
    private String sn;
    private String type;
    private String mode;

    public QueryBody(String mac, String sn, String type, String mode) {
        this.mac = mac;
        this.sn = sn;
        this.type = type;
        this.mode = mode;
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

    public String getMode() {
        return mode;
    }
}
