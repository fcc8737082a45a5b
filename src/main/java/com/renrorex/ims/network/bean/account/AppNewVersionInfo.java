/*
 * Read-only response describing an available app version: version, description and download URL
 * strings plus an int forceUpgrade.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class AppNewVersionInfo extends BaseResponse {
    private String version;
    private String description;
    private String new_ver_url;
    /**
     * An int rather than a boolean, reading 0 when absent. The class attaches no meaning to any
     * particular value.
     */
    private int forceUpgrade;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getNew_ver_url() {
        return new_ver_url;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }
}
