/*
 * Read-only record of a VLAN id span, from min_vlan to max_vlan, tied to a device type and two
 * model strings.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class VlanRange implements Serializable {
    private String dev_type;
    private String model_renrorex;
    private String model_tenda;
    /**
     * Both bounds are ints that default to 0 when unset, so an absent range reads as 0 to 0.
     */
    private int min_vlan;
    private int max_vlan;

    public String getDev_type() {
        return dev_type;
    }

    public String getModel_renrorex() {
        return model_renrorex;
    }

    public String getModel_tenda() {
        return model_tenda;
    }

    public int getMin_vlan() {
        return min_vlan;
    }

    public int getMax_vlan() {
        return max_vlan;
    }
}
