package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** The schedule of one Wi-Fi network: its id and its on-periods, as the JSON list NewWirelessInfo.timer holds. */
public class WifiTimingBody implements Serializable {
    private int id;
    private String timer;

    public WifiTimingBody(int id, String timer) {
        this.id = id;
        this.timer = timer;
    }
}
