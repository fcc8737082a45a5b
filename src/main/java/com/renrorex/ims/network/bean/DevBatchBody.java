/*
 * Applies one set of VLAN values to many devices at once: a list of serials plus status, basic and
 * wired, the same shapes one DevVlanResponse.VlanInfo holds, and an ssid.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevBatchBody implements Serializable {
    private List<String> sn;
    private int status;
    /**
     * Reusing the response's nested types lets a VlanInfo read back supply basic and wired
     * unchanged.
     */
    private DevVlanResponse.VlanInfo.BasicInfo basic;
    private DevVlanResponse.VlanInfo.WireInfo wired;
    private String ssid;

    public DevBatchBody(List<String> sn, int status, DevVlanResponse.VlanInfo.BasicInfo basic, DevVlanResponse.VlanInfo.WireInfo wired, String ssid) {
        this.sn = sn;
        this.status = status;
        this.basic = basic;
        this.wired = wired;
        this.ssid = ssid;
    }

    public List<String> getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public DevVlanResponse.VlanInfo.BasicInfo getBasic() {
        return basic;
    }

    public DevVlanResponse.VlanInfo.WireInfo getWired() {
        return wired;
    }

    public String getSsid() {
        return ssid;
    }
}
