/*
 * Response that adds four int capability values to BaseResponse. Nothing in this class assigns
 * them, so a value that is never set stays at Java's default of 0. A caller cannot tell that
 * default apart from an explicit 0.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class SupportFunRes extends BaseResponse implements Serializable {
    private int dfs_support;
    private int ip_max_support;
    private int transparent_support;
    private int cpe_wifi_radio;

    public int getDfs_support() {
        return dfs_support;
    }

    public int getIp_max_support() {
        return ip_max_support;
    }

    public int getTransparent_support() {
        return transparent_support;
    }

    public int getCpe_wifi_radio() {
        return cpe_wifi_radio;
    }
}
