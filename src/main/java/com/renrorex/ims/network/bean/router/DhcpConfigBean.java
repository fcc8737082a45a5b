/*
 * Response with a list of DhcpBean entries plus sn, manageMode and maxVlanConfig. Nothing in the
 * class assigns these fields, so any field left unfilled reads as null or 0.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class DhcpConfigBean extends BaseResponse {
    private String sn;
    private int manageMode;
    private int maxVlanConfig;
    private List<DhcpBean> dhcp;

    public String getSn() {
        return sn;
    }

    public int getManageMode() {
        return manageMode;
    }

    public int getMaxVlanConfig() {
        return maxVlanConfig;
    }

    public List<DhcpBean> getDhcp() {
        return dhcp;
    }
}
