/*
 * Carries a wireless network's SSID and password as strings, read through getters only.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

public class WlanInfo extends BaseResponse {
    private String ssid;
    private String pass;

    public String getSsid() {
        return ssid;
    }

    public String getPass() {
        return pass;
    }
}
