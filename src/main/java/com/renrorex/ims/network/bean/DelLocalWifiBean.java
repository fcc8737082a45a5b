/*
 * Wraps a list of LocalDevInfo entries, each one device-stored SSID, under the single field data.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DelLocalWifiBean implements Serializable {
    private List<LocalDevInfo> data;

    public DelLocalWifiBean(List<LocalDevInfo> data) {
        this.data = data;
    }

    public List<LocalDevInfo> getData() {
        return data;
    }
}
