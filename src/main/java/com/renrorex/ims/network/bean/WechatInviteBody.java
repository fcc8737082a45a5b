/*
 * Invite request made of a permission string, an int period and remarks. All three are fixed at
 * construction, since the class has no setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WechatInviteBody implements Serializable {
    private String permission;
    private int period;
    private String remarks;

    /**
     * Stores each value as passed; a null string stays null.
     */
    public WechatInviteBody(String permission, int period, String remarks) {
        this.permission = permission;
        this.period = period;
        this.remarks = remarks;
    }

    public String getPermission() {
        return permission;
    }

    public int getPeriod() {
        return period;
    }

    public String getRemarks() {
        return remarks;
    }
}
