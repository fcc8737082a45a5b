/*
 * Holds a project's push notification settings as one PushSet of int values, one per event kind.
 * The kinds cover general device events (new version, delete, offline, port disconnect), switch
 * events such as port change, loops, high port flow, private routing and slow ports, CPE events
 * for CPU, memory, link quality, link handling, reboots and down states, and switch port rate
 * changes. All fields are read through getters only.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

public class MessagePushBean extends BaseResponse {
    private PushSet push_set;

    /**
     * Returns null when push_set was never assigned, so check it before calling any PushSet
     * getter.
     */
    public PushSet getPush_set() {
        return push_set;
    }

    public static class PushSet {
        /**
         * Each field is an int, not a boolean, and reads 0 when it was never assigned.
         */
        private int dev_new_version;
        private int dev_delete;
        private int dev_offline;
        private int dev_switch_port_change;
        private int dev_switch_loop;
        private int dev_switch_port_flow_high;
        private int dev_switch_private_routing;
        private int dev_switch_port_slow_down;
        private int dev_port_disconnect;
        /**
         * CPE settings come as separate high or abnormal fields and normal fields, such as
         * cpe_high_cpu and cpe_normal_cpu; each is its own int, so one does not set the other's
         * value.
         */
        private int cpe_high_cpu;
        private int cpe_normal_cpu;
        private int cpe_high_memory;
        private int cpe_normal_memory;
        private int cpe_abnormal_link_quality;
        private int cpe_normal_link_quality;
        private int cpe_normal_link_handing;
        private int cpe_abnormal_link_handing;
        private int cpe_abnormal_reboot;
        private int cpe_radio_reboot;
        private int cpe_abnormal_down;
        /**
         * This field has no dev_ or cpe_ prefix but belongs to the same PushSet.
         */
        private int switch_port_rate_change_abnormal;

        public int getDev_new_version() {
            return dev_new_version;
        }

        public int getDev_delete() {
            return dev_delete;
        }

        public int getDev_offline() {
            return dev_offline;
        }

        public int getDev_switch_port_change() {
            return dev_switch_port_change;
        }

        public int getDev_switch_loop() {
            return dev_switch_loop;
        }

        public int getDev_switch_port_flow_high() {
            return dev_switch_port_flow_high;
        }

        public int getDev_switch_private_routing() {
            return dev_switch_private_routing;
        }

        public int getDev_switch_port_slow_down() {
            return dev_switch_port_slow_down;
        }

        public int getDev_port_disconnect() {
            return dev_port_disconnect;
        }

        public int getCpe_high_cpu() {
            return cpe_high_cpu;
        }

        public int getCpe_normal_cpu() {
            return cpe_normal_cpu;
        }

        public int getCpe_high_memory() {
            return cpe_high_memory;
        }

        public int getCpe_normal_memory() {
            return cpe_normal_memory;
        }

        public int getCpe_abnormal_link_quality() {
            return cpe_abnormal_link_quality;
        }

        public int getCpe_normal_link_quality() {
            return cpe_normal_link_quality;
        }

        public int getCpe_normal_link_handing() {
            return cpe_normal_link_handing;
        }

        public int getCpe_abnormal_link_handing() {
            return cpe_abnormal_link_handing;
        }

        public int getCpe_abnormal_reboot() {
            return cpe_abnormal_reboot;
        }

        public int getCpe_radio_reboot() {
            return cpe_radio_reboot;
        }

        public int getCpe_abnormal_down() {
            return cpe_abnormal_down;
        }

        public int getSwitch_port_rate_change_abnormal() {
            return switch_port_rate_change_abnormal;
        }
    }
}
