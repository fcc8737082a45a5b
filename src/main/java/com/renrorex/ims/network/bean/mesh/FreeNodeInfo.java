/*
 * A device node given by serial number and status. The constructor leaves mac unset, so getMac
 * returns null for an instance built here.
 */
package com.renrorex.ims.network.bean.mesh;

import java.io.Serializable;

public class FreeNodeInfo implements Serializable {
    private String sn;
    private String mac;
    private int status;

    public FreeNodeInfo(String sn, int status) {
        this.sn = sn;
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }
}
