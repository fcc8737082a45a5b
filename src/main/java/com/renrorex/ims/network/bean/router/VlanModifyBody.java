/*
 * Request body for ICloudService.setVlan: the device sn, an int op and vlanArr. vlanArr is a list
 * of VlanBean, the same type VlanConfigBean.getVlan returns, so entries that were read can be sent
 * back after edits.
 */
package com.renrorex.ims.network.bean.router;

import java.util.List;

public class VlanModifyBody {
    private String sn;
    private int op;
    private List<VlanBean> vlanArr;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public List<VlanBean> getVlanArr() {
        return vlanArr;
    }

    public void setVlanArr(List<VlanBean> vlanArr) {
        this.vlanArr = vlanArr;
    }
}
