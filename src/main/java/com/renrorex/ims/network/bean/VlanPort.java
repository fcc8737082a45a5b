/*
 * One VLAN port entry. lan_id is read-only, while status and portEnable have setters, so callers
 * change those two on the object in place.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class VlanPort implements Serializable {
    private int lan_id;
    private int status;
    /**
     * A primitive boolean, so it starts false until setPortEnable is called.
     */
    private boolean portEnable;

    public int getLan_id() {
        return lan_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPortEnable() {
        return portEnable;
    }

    public void setPortEnable(boolean portEnable) {
        this.portEnable = portEnable;
    }
}
