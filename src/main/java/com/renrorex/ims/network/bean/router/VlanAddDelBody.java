/*
 * Request body for ICloudService.addDelVlan: the device sn and an EditVlan with the VLANs to add,
 * the VLANs to delete and a remark. Both classes are plain getter and setter holders that check
 * nothing.
 */
package com.renrorex.ims.network.bean.router;

public class VlanAddDelBody {
    private String sn;
    private EditVlan vlan_config;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public EditVlan getVlan_config() {
        return vlan_config;
    }

    public void setVlan_config(EditVlan vlan_config) {
        this.vlan_config = vlan_config;
    }

    public static class EditVlan {
        /**
         * The add and delete lists are single strings, the same shape as
         * SwitchSettingBody.VlanConfig. Both can be set in one body, so a single request can add
         * some VLANs and delete others.
         */
        private String add_vlan;
        private String del_vlan;
        private String remark;

        public String getAdd_vlan() {
            return add_vlan;
        }

        public void setAdd_vlan(String add_vlan) {
            this.add_vlan = add_vlan;
        }

        public String getDel_vlan() {
            return del_vlan;
        }

        public void setDel_vlan(String del_vlan) {
            this.del_vlan = del_vlan;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
