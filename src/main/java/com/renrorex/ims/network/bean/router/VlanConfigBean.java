/*
 * Answer of ICloudService.getVlan, read through getters only. It holds the router sn, manageMode
 * and maxVlanConfig, the VLAN list as VlanBean entries, and an IpMask address and mask for each
 * WAN in wanArr and for br0.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VlanConfigBean extends BaseResponse implements Serializable {
    private String sn;
    private int manageMode;
    /**
     * Nothing in this class checks the size of vlan against this limit; any such check falls to
     * the caller.
     */
    private int maxVlanConfig;
    private List<VlanBean> vlan;
    private List<IpMask> wanArr;
    private IpMask br0;

    public String getSn() {
        return sn;
    }

    public int getManageMode() {
        return manageMode;
    }

    public int getMaxVlanConfig() {
        return maxVlanConfig;
    }

    public List<VlanBean> getVlan() {
        return vlan;
    }

    public List<IpMask> getWanArr() {
        return wanArr;
    }

    public IpMask getBr0() {
        return br0;
    }

    public static class IpMask implements Serializable {
        private String ip;
        private String mask;

        public String getIp() {
            return ip;
        }

        public String getMask() {
            return mask;
        }
    }
}
