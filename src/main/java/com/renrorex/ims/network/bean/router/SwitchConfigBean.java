/*
 * Answer of ICloudService.getSwitchSetting. On top of the BaseResponse fields it holds resp_data,
 * with a switch's current settings and its per-port state, and support_list, with its limits and
 * feature flags. def_router has the DefRouter type of SwitchSettingBody, so a value read here can
 * go into the request that saves the settings without conversion.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SwitchConfigBean extends BaseResponse implements Serializable {
    /**
     * Named ReqData even though it is read from the answer. It is a different class from
     * SwitchSettingBody.ReqData, which sends VLAN changes as add and delete strings instead of
     * this integer list.
     */
    public ReqData resp_data;
    public SupportList support_list;

    public static class ReqData implements Serializable {
        public int dhcp_relay;
        public int dhcp_server;
        public int loop;
        public int loop_protocol;
        public SwitchSettingBody.ReqData.DefRouter def_router;
        public List<Integer> vlan_config;
        public List<PortInfo> port_info;

        /** clone() also copies vlan, so edits to a copy leave the original untouched. */
        public static class PortInfo implements Serializable, Cloneable {
            public String port;
            public String group;
            public String real_name;
            public String elect_light_num;
            public String if_type;
            public String name;
            public int link_speed;
            public int status;
            public int poe_status;
            public int port_type;
            public int port_label;
            public boolean isChecked;
            public PortVlan vlan;

            @Override
            public PortInfo clone() {
                try {
                    // Field-by-field copy. The ints are copied and the Strings are shared, which
                    // does no harm because Strings cannot change; only the mutable vlan object
                    // needs the extra step below.
                    PortInfo copy = (PortInfo) super.clone();
                    // A port without vlan keeps null in the copy rather than getting an empty
                    // PortVlan.
                    if (vlan != null) {
                        copy.vlan = vlan.clone();
                    }
                    return copy;
                } catch (CloneNotSupportedException e) {
                    // Unreachable while PortInfo implements Cloneable; wrapping the exception in
                    // AssertionError spares callers a checked exception.
                    throw new AssertionError(e);
                }
            }

            public static class PortVlan implements Serializable, Cloneable {
                public int pvid;
                public String tagged;
                public String untagged;

                @Override
                public PortVlan clone() {
                    try {
                        // A shallow copy is enough here, since the fields are one int and two
                        // Strings and none of them can be shared in a mutable way.
                        return (PortVlan) super.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    public static class SupportList implements Serializable {
        public int vlan_entry_max;
        public int loop_enable;
        public int def_router_enable;
        public int port_type_enable;
        public int loop_protocol_enable;
        public int dhcp_relay_enable;
        public int dhcp_server_enable;
        /**
         * Reached only through its getter, unlike the public ints beside it, so callers can read
         * it but not replace it.
         */
        private SwitchAggPortEnable switch_agg_port_enable;

        public SwitchAggPortEnable getSwitch_agg_port_enable() {
            return switch_agg_port_enable;
        }
    }

    public static class SwitchAggPortEnable implements Serializable {
        private int vlan_enable;

        public int getVlan_enable() {
            return vlan_enable;
        }
    }
}
