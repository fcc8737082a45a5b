/*
 * VLAN settings per device: data lists VlanInfo entries, each an int status with a BasicInfo (pvid
 * and manage_vlan) and a WireInfo (trunk_port and vlanid lists).
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevVlanResponse extends BaseResponse implements Serializable {
    private List<VlanInfo> data;

    public List<VlanInfo> getData() {
        return data;
    }

    /**
     * VlanInfo has only the implicit no-argument constructor and no setters, so a caller-built one
     * stays empty; BasicInfo and WireInfo take their values through constructors, which is how
     * DevBatchBody gets them.
     */
    public static class VlanInfo implements Serializable {
        private int status;
        private BasicInfo basic;
        private WireInfo wired;

        public int getStatus() {
            return status;
        }

        public BasicInfo getBasic() {
            return basic;
        }

        public WireInfo getWired() {
            return wired;
        }

        public static class BasicInfo implements Serializable {
            private int pvid;
            private int manage_vlan;

            public BasicInfo(int pvid, int manage_vlan) {
                this.pvid = pvid;
                this.manage_vlan = manage_vlan;
            }

            public int getPvid() {
                return pvid;
            }

            public int getManage_vlan() {
                return manage_vlan;
            }
        }

        /**
         * Both lists hold boxed Integers; unboxing a null element throws NullPointerException.
         */
        public static class WireInfo implements Serializable {
            private List<Integer> trunk_port;
            private List<Integer> vlanid;

            public WireInfo(List<Integer> trunk_port, List<Integer> vlanid) {
                this.trunk_port = trunk_port;
                this.vlanid = vlanid;
            }

            public List<Integer> getTrunk_port() {
                return trunk_port;
            }

            public List<Integer> getVlanid() {
                return vlanid;
            }
        }
    }
}
