/*
 * Request body that sets a device's IP: sn, an int ip_mode, and a Config of ip, mask, gateway and
 * two DNS strings. sn and ip_mode are fixed at construction, while config can be replaced through
 * setConfig.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class SetIpBody implements Serializable {
    private String sn;
    private int ip_mode;
    private Config config;

    public SetIpBody(String sn, int ip_mode, Config config) {
        this.sn = sn;
        this.ip_mode = ip_mode;
        this.config = config;
    }

    public String getSn() {
        return sn;
    }

    public int getIp_mode() {
        return ip_mode;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Replaces the whole Config object. Passing null leaves the body with no address settings.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config implements Serializable {
        private String ip;
        private String mask;
        private String gateway;
        private String primary_dns;
        private String secondary_dns;

        /**
         * The argument order is ip, mask, gateway, primary_dns, secondary_dns. All five are
         * strings, so a swap compiles and goes unnoticed here.
         */
        public Config(String ip, String mask, String gateway, String primary_dns, String secondary_dns) {
            this.ip = ip;
            this.mask = mask;
            this.gateway = gateway;
            this.primary_dns = primary_dns;
            this.secondary_dns = secondary_dns;
        }

        public String getIp() {
            return ip;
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
