/*
 * Serializable settings for one WAN: an int mode and an int wan_name, a multi flag with its name,
 * and ADSL and static-address parts held as AdslBean and StaticBean.
 */
package com.renrorex.ims.network.bean.response;

import java.io.Serializable;

public class WanConfig implements Serializable {
    private int mode;
    private int wan_name;
    /**
     * multi and multiName have getters only, so an object edited through the setters keeps their
     * received values.
     */
    private boolean multi;
    private String multiName;
    private AdslBean adsl;
    private StaticBean static_access;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWan_name() {
        return wan_name;
    }

    public void setWan_name(int wan_name) {
        this.wan_name = wan_name;
    }

    public boolean isMulti() {
        return multi;
    }

    public String getMultiName() {
        return multiName;
    }

    public AdslBean getAdsl() {
        return adsl;
    }

    public void setAdsl(AdslBean adsl) {
        this.adsl = adsl;
    }

    public StaticBean getStatic_access() {
        return static_access;
    }

    public void setStatic_access(StaticBean static_access) {
        this.static_access = static_access;
    }
}
