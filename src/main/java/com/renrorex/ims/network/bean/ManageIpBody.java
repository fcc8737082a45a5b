/*
 * Serial plus a nested ManageIp; IpManageBody carries the same three values flat as sn, new_ip and
 * new_mask.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ManageIpBody implements Serializable {
    private String sn;
    private ManageIp manage_ip;

    public ManageIpBody(String sn, ManageIp manage_ip) {
        this.sn = sn;
        this.manage_ip = manage_ip;
    }

    public String getSn() {
        return sn;
    }

    public ManageIp getManage_ip() {
        return manage_ip;
    }
}
