/*
 * Write-only request body. Setters store sn, op and a DhcpBean list, and the class has no getter
 * to read them back.
 */
package com.renrorex.ims.network.bean.router;

import java.util.List;

public class DhcpModifyBody {
    private String sn;
    private int op;
    private List<DhcpBean> dhcpArr;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public void setDhcpArr(List<DhcpBean> dhcpArr) {
        this.dhcpArr = dhcpArr;
    }
}
