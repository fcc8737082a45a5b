/*
 * Request body for ICloudService.switchSetting, with public fields that are assigned directly: the
 * device sn, project_id and a ReqData holding the switch settings. The loop and DHCP ints mirror
 * those that SwitchConfigBean.ReqData reports, so values read there can be copied across one by
 * one.
 */
package com.renrorex.ims.network.bean.router;

import java.io.Serializable;
import java.util.List;

public class SwitchSettingBody {
    public String sn;
    public int project_id;
    public ReqData req_data;

    public static class ReqData implements Serializable {
        public int dhcp_relay;
        public int dhcp_server;
        public int loop;
        public int loop_protocol;
        public DefRouter def_router;
        /**
         * VLANs to add and to delete travel as two strings, not as the integer list that the
         * settings answer holds.
         */
        public VlanConfig vlan_config;
        public List<VlanSet> vlan_set;

        public static class DefRouter implements Serializable {
            public int router_switch;
            public List<String> ntrust_port;
        }

        public static class VlanConfig implements Serializable {
            public String add_vlan;
            public String del_vlan;
        }

        /**
         * One entry per port. It carries the same tagged, untagged and pvid values as
         * SwitchConfigBean's PortVlan, together with the port and if_type.
         */
        public static class VlanSet implements Serializable {
            public String port;
            public String if_type;
            public String tagged;
            public String untagged;
            public int pvid;
        }
    }
}
