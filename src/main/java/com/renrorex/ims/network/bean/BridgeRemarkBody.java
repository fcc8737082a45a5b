/*
 * Request body pairing an sn with a bridge_name string. Both are fixed in the constructor and have
 * no setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class BridgeRemarkBody implements Serializable {
    private String sn;
    private String bridge_name;

    public BridgeRemarkBody(String sn, String bridge_name) {
        this.sn = sn;
        this.bridge_name = bridge_name;
    }

    public String getSn() {
        return sn;
    }

    public String getBridge_name() {
        return bridge_name;
    }
}
