package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** Roaming switches of one AP: smart roaming and fast roaming (802.11r), 1 on and 0 off. */
public class ApRoamConfig extends BaseResponse implements Serializable {
    private int roaming;
    private int fast_roaming;

    public int getRoaming() {
        return roaming;
    }

    public int getFast_roaming() {
        return fast_roaming;
    }
}
