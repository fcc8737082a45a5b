/*
 * Read-only entry that names one device in RoamConfig's dev_list by sn, dev_name and dev_mode.
 * Each field reads null when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RoamDevice implements Serializable {
    private String sn;
    private String dev_name;
    private String dev_mode;

    public String getSn() {
        return sn;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getDev_mode() {
        return dev_mode;
    }
}
