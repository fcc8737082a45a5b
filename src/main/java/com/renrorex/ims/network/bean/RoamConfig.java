/*
 * Response that bundles the roaming device list with the RoamingBean thresholds. Both getters
 * return the stored objects, or null when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class RoamConfig extends BaseResponse implements Serializable {
    private List<RoamDevice> dev_list;
    private RoamingBean roaming_config;

    public List<RoamDevice> getDev_list() {
        return dev_list;
    }

    public RoamingBean getRoaming_config() {
        return roaming_config;
    }
}
