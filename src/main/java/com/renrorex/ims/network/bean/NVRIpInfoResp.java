/*
 * Carries an NVR's IP settings as a BaseResponse subtype: an integer ip_mode plus the address,
 * mask, gateway and two DNS strings. With no setters, the fields stay null or 0 unless they are
 * filled reflectively.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class NVRIpInfoResp extends BaseResponse implements Serializable {
    private int ip_mode;
    private String manage_ip;
    private String mask;
    private String gateway;
    private String primary_dns;
    private String secondary_dns;

    public int getIp_mode() {
        return ip_mode;
    }

    public String getManage_ip() {
        return manage_ip;
    }

    public String getMask() {
        return mask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPrimary_dns() {
        return primary_dns;
    }

    public String getSecondary_dns() {
        return secondary_dns;
    }
}
