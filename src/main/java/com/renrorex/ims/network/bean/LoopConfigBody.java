/*
 * Request applying one LoopConfig to a list of serials with an int type. LoopConfig bundles the
 * ints loop, loop_protocol, dhcp_server, dhcp_relay and qvlan with a DefRouterConfig, which holds
 * an int status and a list of ports as strings. Every level is set only through its constructor,
 * so changing a value means building new objects.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class LoopConfigBody implements Serializable {
    private List<String> sn;
    private LoopConfig loop_config;
    private int type;

    public LoopConfigBody(List<String> sn, LoopConfig loop_config, int type) {
        this.sn = sn;
        this.loop_config = loop_config;
        this.type = type;
    }

    public List<String> getSn() {
        return sn;
    }

    public LoopConfig getLoop_config() {
        return loop_config;
    }

    public int getType() {
        return type;
    }

    public static class LoopConfig implements Serializable {
        private int loop;
        private int loop_protocol;
        /**
         * def_router is a nested object, not an int like its siblings, and Java lets it be passed
         * as null.
         */
        private DefRouterConfig def_router;
        private int dhcp_server;
        private int dhcp_relay;
        private int qvlan;

        public LoopConfig(int loop, int loop_protocol, DefRouterConfig def_router, int dhcp_server, int dhcp_relay, int qvlan) {
            this.loop = loop;
            this.loop_protocol = loop_protocol;
            this.def_router = def_router;
            this.dhcp_server = dhcp_server;
            this.dhcp_relay = dhcp_relay;
            this.qvlan = qvlan;
        }

        public int getLoop() {
            return loop;
        }

        public int getLoop_protocol() {
            return loop_protocol;
        }

        public DefRouterConfig getDef_router() {
            return def_router;
        }

        public int getDhcp_server() {
            return dhcp_server;
        }

        public int getDhcp_relay() {
            return dhcp_relay;
        }

        public int getQvlan() {
            return qvlan;
        }

        public static class DefRouterConfig implements Serializable {
            private int status;
            /**
             * Ports are Strings here, whereas WireInfo in DevVlanResponse keeps trunk ports as
             * Integers, so the two lists are not interchangeable.
             */
            private List<String> port;

            public DefRouterConfig(int status, List<String> port) {
                this.status = status;
                this.port = port;
            }

            public int getStatus() {
                return status;
            }

            public List<String> getPort() {
                return port;
            }
        }
    }
}
