/*
 * Response tree whose top object carries status, dev_info, run_status and manage_config.
 * manage_config splits into support_list, switch_config, ap_config and router_config.
 * RouterInfoBean and every nested class implement Serializable, and Java serialization also needs
 * each List's runtime type to be serializable. Setters exist only on NewInterFaceInfo and Vlan,
 * while DHCPStatus and light_to_elect are public fields. Fields hold null or 0 until filled,
 * except opposite_info, which starts as an empty ArrayList.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouterInfoBean extends BaseResponse implements Serializable {
    /**
     * An int, so an unset status reads 0 and cannot be told apart from a received 0.
     */
    private int status;
    private DeviceInfo dev_info;
    private ManageConfig manage_config;
    private RunStatus run_status;

    public int getStatus() {
        return status;
    }

    public DeviceInfo getDev_info() {
        return dev_info;
    }

    public ManageConfig getManage_config() {
        return manage_config;
    }

    public RunStatus getRun_status() {
        return run_status;
    }

    /**
     * Groups string identifiers and versions with a long dev_time and four int flags. Network
     * settings sit one level deeper in ip_info, which is null when absent.
     */
    public static class DeviceInfo implements Serializable {
        private String name;
        private String mac;
        /**
         * mode and dev_type are separate strings, and nothing here derives one from the other.
         */
        private String mode;
        private String dev_type;
        private String manage_ip;
        private String soft_ver;
        private String local_sn;
        private String product_key;
        /**
         * Held as a long, unlike the int flags below, so values above 2147483647 fit.
         */
        private long dev_time;
        /**
         * is_new_ver, light_status, ver_type and protocol_type are ints rather than booleans or
         * enums, so any value received is kept as it is.
         */
        private int is_new_ver;
        private int light_status;
        private int ver_type;
        private int protocol_type;
        private IpInfo ip_info;

        public String getName() {
            return name;
        }

        public String getMac() {
            return mac;
        }

        public String getMode() {
            return mode;
        }

        public String getDev_type() {
            return dev_type;
        }

        public String getManage_ip() {
            return manage_ip;
        }

        public String getSoft_ver() {
            return soft_ver;
        }

        public String getLocal_sn() {
            return local_sn;
        }

        public String getProduct_key() {
            return product_key;
        }

        public long getDev_time() {
            return dev_time;
        }

        public int getIs_new_ver() {
            return is_new_ver;
        }

        public int getLight_status() {
            return light_status;
        }

        public int getVer_type() {
            return ver_type;
        }

        public int getProtocol_type() {
            return protocol_type;
        }

        public IpInfo getIp_info() {
            return ip_info;
        }

        /**
         * ip_mode is an int, while mask, gateway and both DNS entries are strings with no format
         * check here.
         */
        public static class IpInfo implements Serializable {
            private int ip_mode;
            private String mask;
            private String gateway;
            private String primary_dns;
            private String secondary_dns;

            public int getIp_mode() {
                return ip_mode;
            }

            public String getMask() {
                return mask;
            }

            public String getGateway() {
                return gateway;
            }

            public String getPrimary_dns() {
                return primary_dns;
            }

            public String getSecondary_dns() {
                return secondary_dns;
            }
        }
    }

    /**
     * The counters are ints, but run_time, poe_avaliable and poe_surplus are strings, so
     * arithmetic on them needs parsing first.
     */
    public static class RunStatus implements Serializable {
        private String run_time;
        private int cpu_info;
        private int mem_info;
        /**
         * These are four separate counters. This class does not sum them, so user_num is not
         * computed from user_num_2, user_num_5_1 and user_num_5_2.
         */
        private int user_num;
        private int user_num_2;
        private int user_num_5_1;
        private int user_num_5_2;
        private String poe_avaliable;
        private String poe_surplus;

        public String getRun_time() {
            return run_time;
        }

        public int getCpu_info() {
            return cpu_info;
        }

        public int getMem_info() {
            return mem_info;
        }

        public int getUser_num() {
            return user_num;
        }

        public int getUser_num_2() {
            return user_num_2;
        }

        public int getUser_num_5_1() {
            return user_num_5_1;
        }

        public int getUser_num_5_2() {
            return user_num_5_2;
        }

        public String getPoe_avaliable() {
            return poe_avaliable;
        }

        public String getPoe_surplus() {
            return poe_surplus;
        }
    }

    /**
     * Each of the four sections is a plain reference that stays null unless filled, so callers
     * check each getter result before going deeper.
     */
    public static class ManageConfig implements Serializable {
        private SupportList support_list;
        private SwitchConfig switch_config;
        private APConfig ap_config;
        private RouterConfig router_config;

        public SupportList getSupport_list() {
            return support_list;
        }

        public SwitchConfig getSwitch_config() {
            return switch_config;
        }

        public APConfig getAp_config() {
            return ap_config;
        }

        public RouterConfig getRouter_config() {
            return router_config;
        }

        /**
         * Capability flags are stored as ints, and nothing restricts them to 0 and 1. So a test
         * written as == 1 and one written as != 0 disagree on a value such as 2.
         */
        public static class SupportList implements Serializable {
            private int vlan_entry_max;
            private int create_vlan_once;
            private int remark_enable;
            private int is_new;
            private int roaming_support;
            private int wireless_tuning_supports;
            private int def_router_enable;
            private int dhcp_relay_enable;
            private int dhcp_server_enable;
            private int light_status_support;
            private int loop_enable;
            private int qvlan_enable;
            private int switch_fan_enable;
            private int switch_poe_watchdog_enable;
            /**
             * An object rather than an int like its neighbours; it wraps poe_status_enable and is
             * null when absent.
             */
            private SwitchAggPortEnable switch_agg_port_enable;

            public int getVlan_entry_max() {
                return vlan_entry_max;
            }

            public int getCreate_vlan_once() {
                return create_vlan_once;
            }

            public int getRemark_enable() {
                return remark_enable;
            }

            public int getIs_new() {
                return is_new;
            }

            public int getRoaming_support() {
                return roaming_support;
            }

            public int getWireless_tuning_supports() {
                return wireless_tuning_supports;
            }

            public int getDef_router_enable() {
                return def_router_enable;
            }

            public int getDhcp_relay_enable() {
                return dhcp_relay_enable;
            }

            public int getDhcp_server_enable() {
                return dhcp_server_enable;
            }

            public int getLight_status_support() {
                return light_status_support;
            }

            public int getLoop_enable() {
                return loop_enable;
            }

            public int getQvlan_enable() {
                return qvlan_enable;
            }

            public int getSwitch_fan_enable() {
                return switch_fan_enable;
            }

            public int getSwitch_poe_watchdog_enable() {
                return switch_poe_watchdog_enable;
            }

            public SwitchAggPortEnable getSwitch_agg_port_enable() {
                return switch_agg_port_enable;
            }

            public static class SwitchAggPortEnable implements Serializable {
                private int poe_status_enable;

                public int getPoe_status_enable() {
                    return poe_status_enable;
                }
            }
        }

        /**
         * Reuses IfStatus, so port records are reached as getIf_status().getDevicePort(), and
         * either step can return null.
         */
        public static class RouterConfig implements Serializable {
            private List<DHCPStatus> dhcp_status;
            private IfStatus if_status;

            /**
             * Returns null when unset, so an empty list and an absent one are different cases
             * here.
             */
            public List<DHCPStatus> getDhcp_status() {
                return dhcp_status;
            }

            public IfStatus getIf_status() {
                return if_status;
            }
        }

        /**
         * Ten int settings, three string lists and three typed lists for ports, PoE and VLANs.
         * Every getter returns the stored reference itself, so changes made through a returned
         * list alter this object.
         */
        public static class SwitchConfig implements Serializable {
            private int version_type;
            private int dhcp_relay;
            private int dhcp_server;
            private int fan;
            private int loop;
            private int loop_protocol;
            private int poe_switch;
            private int poe_watchdog;
            private int qvlan;
            private int router_switch;
            /**
             * loop_protocol is a single int while loop_protocol_sup lists strings, and nothing
             * here ties the int to an entry of the list.
             */
            private List<String> loop_protocol_sup;
            private List<String> elect_to_light;
            private List<String> port_rate_mode_group;
            private List<NewInterFaceInfo> newInterface_info;
            private List<Poe> poe;
            private List<Vlan> vlan;

            public int getVersion_type() {
                return version_type;
            }

            public int getDhcp_relay() {
                return dhcp_relay;
            }

            public int getDhcp_server() {
                return dhcp_server;
            }

            public int getFan() {
                return fan;
            }

            public int getLoop() {
                return loop;
            }

            public int getLoop_protocol() {
                return loop_protocol;
            }

            public int getPoe_switch() {
                return poe_switch;
            }

            public int getPoe_watchdog() {
                return poe_watchdog;
            }

            public int getQvlan() {
                return qvlan;
            }

            public int getRouter_switch() {
                return router_switch;
            }

            public List<String> getLoop_protocol_sup() {
                return loop_protocol_sup;
            }

            public List<String> getElect_to_light() {
                return elect_to_light;
            }

            public List<String> getPort_rate_mode_group() {
                return port_rate_mode_group;
            }

            /**
             * Returns the stored list, so entries edited through NewInterFaceInfo setters show up
             * in later reads of this SwitchConfig.
             */
            public List<NewInterFaceInfo> getNewInterface_info() {
                return newInterface_info;
            }

            public List<Poe> getPoe() {
                return poe;
            }

            public List<Vlan> getVlan() {
                return vlan;
            }

            /**
             * Per-port record with private fields behind getters plus one public field,
             * light_to_elect. port, name and port_type also have setters, so those three can be
             * rewritten after filling while real_name keeps its value.
             */
            public static class NewInterFaceInfo implements Serializable {
                private String port;
                private String name;
                private String real_name;
                private String group;
                private String sn;
                private String mesh_id;
                private String dev_type;
                private String portName;
                private String link_status;
                /**
                 * Public, unlike its neighbours, so code reads or writes it without a getter or
                 * setter.
                 */
                public String light_to_elect;
                private int status;
                private int port_label;
                private int link_speed;
                private int poe_status;
                private int def_router;
                private int eee_energy_save;
                private int poePowerException;
                private int port_type;
                /**
                 * power is a double, so fractional values survive; Poe.power uses the same type.
                 */
                private double power;
                // the panel's placeholder ports (port_type 2) come with no peers
                private List<OppositeInfo> opposite_info = new ArrayList<>();

                public String getPort() {
                    return port;
                }

                public void setPort(String port) {
                    this.port = port;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getReal_name() {
                    return real_name;
                }

                public String getGroup() {
                    return group;
                }

                public String getSn() {
                    return sn;
                }

                public String getMesh_id() {
                    return mesh_id;
                }

                public String getDev_type() {
                    return dev_type;
                }

                public String getPortName() {
                    return portName;
                }

                public String getLink_status() {
                    return link_status;
                }

                public int getStatus() {
                    return status;
                }

                public int getPort_label() {
                    return port_label;
                }

                public int getLink_speed() {
                    return link_speed;
                }

                public int getPoe_status() {
                    return poe_status;
                }

                public int getDef_router() {
                    return def_router;
                }

                public int getEee_energy_save() {
                    return eee_energy_save;
                }

                public int getPoePowerException() {
                    return poePowerException;
                }

                public int getPort_type() {
                    return port_type;
                }

                /**
                 * No range check: any int, including a negative one, is stored as given.
                 */
                public void setPort_type(int port_type) {
                    this.port_type = port_type;
                }

                public double getPower() {
                    return power;
                }

                /**
                 * The field starts as an empty ArrayList, so on an object built with new this
                 * returns an empty list rather than null, until something reassigns the field.
                 */
                public List<OppositeInfo> getOpposite_info() {
                    return opposite_info;
                }
            }

            /**
             * Three read-only strings. Each NewInterFaceInfo holds a list of these.
             */
            public static class OppositeInfo implements Serializable {
                private String op_mac;
                private String op_ip;
                private String op_name;

                public String getOp_mac() {
                    return op_mac;
                }

                public String getOp_ip() {
                    return op_ip;
                }

                public String getOp_name() {
                    return op_name;
                }
            }

            /**
             * Per-port entry with both port and new_port strings, a double power and an int
             * port_type. Nothing here links it to the NewInterFaceInfo entry for the same port.
             */
            public static class Poe implements Serializable {
                private String port;
                private String new_port;
                private double power;
                private int port_type;

                public String getPort() {
                    return port;
                }

                public String getNew_port() {
                    return new_port;
                }

                public double getPower() {
                    return power;
                }

                public int getPort_type() {
                    return port_type;
                }
            }

            /**
             * vlan_ID and remark have setters and the three port lists do not. Their getters
             * return the lists themselves, though, so membership can still be changed through
             * them.
             */
            public static class Vlan implements Serializable {
                /**
                 * setVlan_ID does no range check, so any value (0, 5000 or a negative) is stored.
                 */
                private int vlan_ID;
                private String remark;
                /**
                 * Ports are named by string in three separate lists. Nothing here stops one port
                 * from appearing in more than one list, or twice in the same list.
                 */
                private List<String> access_ports;
                private List<String> trunk_ports;
                private List<String> hybrid_ports;

                public int getVlan_ID() {
                    return vlan_ID;
                }

                public void setVlan_ID(int vlan_ID) {
                    this.vlan_ID = vlan_ID;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public List<String> getAccess_ports() {
                    return access_ports;
                }

                public List<String> getTrunk_ports() {
                    return trunk_ports;
                }

                public List<String> getHybrid_ports() {
                    return hybrid_ports;
                }
            }
        }

        /**
         * qvlan is an int here too, as in SwitchConfig, while vlan wraps a single status int in
         * ApVlan and port lists APPort entries.
         */
        public static class APConfig implements Serializable {
            private int qvlan;
            private ApVlan vlan;
            private List<APPort> port;

            public int getQvlan() {
                return qvlan;
            }

            public ApVlan getVlan() {
                return vlan;
            }

            public List<APPort> getPort() {
                return port;
            }

            /**
             * Wraps one int, so reading it takes getVlan().getStatus(), and getVlan() alone may
             * return null.
             */
            public static class ApVlan implements Serializable {
                private int status;

                public int getStatus() {
                    return status;
                }
            }

            /**
             * All link values are ints, is_poe is an int rather than a boolean, and link_rate
             * carries no unit in this class.
             */
            public static class APPort implements Serializable {
                private String name;
                private int link_rate;
                private int link_status;
                private int link_duplex;
                private int is_poe;

                public String getName() {
                    return name;
                }

                public int getLink_rate() {
                    return link_rate;
                }

                public int getLink_status() {
                    return link_status;
                }

                public int getLink_duplex() {
                    return link_duplex;
                }

                public int getIs_poe() {
                    return is_poe;
                }
            }
        }

        /** One DHCP lease of the router. */
        public static class DHCPStatus implements Serializable {
            /**
             * Public fields that code reads and changes directly; this class has no getters.
             */
            public String host_name;
            public String ip;
            public String mac;
            /** Seconds left. */
            public long lease_time;
        }
    }
}
