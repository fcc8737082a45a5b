/*
 * Groups RemoteDeviceBean entries with an account string into one request, both fixed at
 * construction with no setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class ClearRemoteBean implements Serializable {
    private List<RemoteDeviceBean> devs;
    private String account;

    public ClearRemoteBean(List<RemoteDeviceBean> devs, String account) {
        this.devs = devs;
        this.account = account;
    }

    public List<RemoteDeviceBean> getDevs() {
        return devs;
    }

    public String getAccount() {
        return account;
    }
}
