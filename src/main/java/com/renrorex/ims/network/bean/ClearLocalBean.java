/*
 * Batch clear request: a list of ClearDevBean targets with an int type and an only_wifi flag.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class ClearLocalBean implements Serializable {
    private List<ClearDevBean> devs;
    private int type;
    private boolean only_wifi;

    /**
     * This constructor leaves only_wifi at its default false, so it matches passing false to the
     * three-argument one.
     */
    public ClearLocalBean(List<ClearDevBean> devs, int type) {
        this.devs = devs;
        this.type = type;
    }

    public ClearLocalBean(List<ClearDevBean> devs, int type, boolean only_wifi) {
        this.devs = devs;
        this.type = type;
        this.only_wifi = only_wifi;
    }

    public List<ClearDevBean> getDevs() {
        return devs;
    }

    public int getType() {
        return type;
    }

    public boolean isOnly_wifi() {
        return only_wifi;
    }
}
