/*
 * Lists the ports of an NVR with their link and PoE state. NVRPoe has only a getter, so its ports
 * list stays null unless set reflectively, and callers must handle a null or empty list. NVRPort
 * can also be built directly through its constructor, which copies each argument into the field of
 * the same name.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NVRPoe implements Serializable {
    private List<NVRPort> ports;

    public List<NVRPort> getPorts() {
        return ports;
    }

    public static class NVRPort implements Serializable {
        private String name;
        private int port_id;
        private int port_label;
        private int port_type;
        private int link_status;
        private int link_rate;
        private int link_duplex;
        private int reboot_status;
        /**
         * poe_power is the only double in NVRPort, and getPoe_power returns it unrounded.
         */
        private double poe_power;
        private int poe_status;
        private String mark;

        /**
         * The arguments are positional and eight of them are ints, so swapping two of them, such
         * as port_id and port_label, still compiles. Keep this order: name, id, label, type, link
         * status, rate, duplex, reboot status, power, PoE status, mark.
         */
        public NVRPort(String name, int port_id, int port_label, int port_type, int link_status, int link_rate, int link_duplex, int reboot_status, double poe_power, int poe_status, String mark) {
            this.name = name;
            this.port_id = port_id;
            this.port_label = port_label;
            this.port_type = port_type;
            this.link_status = link_status;
            this.link_rate = link_rate;
            this.link_duplex = link_duplex;
            this.reboot_status = reboot_status;
            this.poe_power = poe_power;
            this.poe_status = poe_status;
            this.mark = mark;
        }

        public String getName() {
            return name;
        }

        public int getPort_id() {
            return port_id;
        }

        public int getPort_label() {
            return port_label;
        }

        public int getPort_type() {
            return port_type;
        }

        public int getLink_status() {
            return link_status;
        }

        public int getLink_rate() {
            return link_rate;
        }

        public int getLink_duplex() {
            return link_duplex;
        }

        public int getReboot_status() {
            return reboot_status;
        }

        public double getPoe_power() {
            return poe_power;
        }

        public int getPoe_status() {
            return poe_status;
        }

        public String getMark() {
            return mark;
        }
    }
}
