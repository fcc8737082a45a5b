package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** One camera channel of an NVR; status 1 online. */
public class NVRCorridor implements Serializable {
    private String name;
    private String ip;
    private int status;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getStatus() {
        return status;
    }
}
