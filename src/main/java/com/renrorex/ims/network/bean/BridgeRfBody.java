/*
 * Request body for one sn carrying a single RadioRule of ten values, all fixed by constructors and
 * readable only through getters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class BridgeRfBody implements Serializable {
    private String sn;
    private RadioRule radio_rule;

    public BridgeRfBody(String sn, RadioRule radio_rule) {
        this.sn = sn;
        this.radio_rule = radio_rule;
    }

    public String getSn() {
        return sn;
    }

    public RadioRule getRadio_rule() {
        return radio_rule;
    }

    /**
     * The ten settings are passed to the constructor by position: radio, channel, bandwidth,
     * power, radioenable, country_code, net_mode, dfs, transparent, ip_max. Eight are ints and two
     * are strings, so swapping two int arguments still compiles but stores the wrong values; keep
     * the arguments in the field order.
     */
    public static class RadioRule implements Serializable {
        private int radio;
        private int channel;
        private int bandwidth;
        private int power;
        private int radioenable;
        private String country_code;
        private String net_mode;
        private int dfs;
        private int transparent;
        private int ip_max;

        /**
         * No value is checked against any range here, so whatever the caller passes is stored as
         * it is.
         */
        public RadioRule(int radio, int channel, int bandwidth, int power, int radioenable, String country_code, String net_mode, int dfs, int transparent, int ip_max) {
            this.radio = radio;
            this.channel = channel;
            this.bandwidth = bandwidth;
            this.power = power;
            this.radioenable = radioenable;
            this.country_code = country_code;
            this.net_mode = net_mode;
            this.dfs = dfs;
            this.transparent = transparent;
            this.ip_max = ip_max;
        }

        public int getRadio() {
            return radio;
        }

        public int getChannel() {
            return channel;
        }

        public int getBandwidth() {
            return bandwidth;
        }

        public int getPower() {
            return power;
        }

        public int getRadioenable() {
            return radioenable;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getNet_mode() {
            return net_mode;
        }

        public int getDfs() {
            return dfs;
        }

        public int getTransparent() {
            return transparent;
        }

        public int getIp_max() {
            return ip_max;
        }
    }
}
