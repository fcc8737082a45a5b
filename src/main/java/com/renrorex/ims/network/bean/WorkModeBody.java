/*
 * Request body pairing a device serial number with a WorkModeBean that holds every value for a
 * work-mode change. The bean carries the ssid, password, security and encryption strings and the
 * channel, plus the WAN type, MAC, IP, mask and gateway. Neither class has setters, so every value
 * must be supplied up front through the constructors.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WorkModeBody implements Serializable {
    private String sn;
    private WorkModeBean config;

    /**
     * Stores the config reference as passed. That bean cannot be changed afterwards because it has
     * no setters.
     */
    public WorkModeBody(String sn, WorkModeBean config) {
        this.sn = sn;
        this.config = config;
    }

    public String getSn() {
        return sn;
    }

    public WorkModeBean getConfig() {
        return config;
    }

    public static class WorkModeBean implements Serializable {
        private String ssid;
        private int work_mode;
        /**
         * A boxed Integer, so a caller can pass null. work_mode and channel, by contrast, are
         * primitive ints that always hold a value.
         */
        private Integer wan_type;
        private String mac;
        private String ip;
        private String pwd;
        private String security;
        private String encrypt;
        private int channel;
        private String mask;
        private String gateway;

        /**
         * Argument order matters. pwd, security, encrypt and channel sit between ip and mask, so
         * mask and gateway are not next to ip. Swapping two adjacent String arguments still
         * compiles without warning.
         */
        public WorkModeBean(String ssid, int work_mode, Integer wan_type, String mac, String ip, String pwd, String security, String encrypt, int channel, String mask, String gateway) {
            this.ssid = ssid;
            this.work_mode = work_mode;
            this.wan_type = wan_type;
            this.mac = mac;
            this.ip = ip;
            this.pwd = pwd;
            this.security = security;
            this.encrypt = encrypt;
            this.channel = channel;
            this.mask = mask;
            this.gateway = gateway;
        }

        public String getSsid() {
            return ssid;
        }

        public int getWork_mode() {
            return work_mode;
        }

        public Integer getWan_type() {
            return wan_type;
        }

        public String getMac() {
            return mac;
        }

        public String getIp() {
            return ip;
        }

        public String getPwd() {
            return pwd;
        }

        public String getSecurity() {
            return security;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public int getChannel() {
            return channel;
        }

        public String getMask() {
            return mask;
        }

        public String getGateway() {
            return gateway;
        }
    }
}
