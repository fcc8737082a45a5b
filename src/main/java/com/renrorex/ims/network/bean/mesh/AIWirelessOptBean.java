/*
 * Reads three mesh roaming settings as ints through getters only; a field never assigned reads as
 * 0, the same as off.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

/** The mesh's roaming aids as set (1 on, 0 off). */
public class AIWirelessOptBean extends BaseResponse {
    private int fast_roaming;
    private int ap_steering;
    private int band_steering;

    public int getFast_roaming() {
        return fast_roaming;
    }

    public int getAp_steering() {
        return ap_steering;
    }

    public int getBand_steering() {
        return band_steering;
    }
}
