package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

/** The project's Wi-Fi networks with their schedules (timer). */
public class WifiTimingResponse extends BaseResponse implements Serializable {
    private List<NewWirelessInfo> data;

    public List<NewWirelessInfo> getData() {
        return data;
    }
}
