/*
 * Mutable holder for one device's radio settings, keyed by sn and mesh_id, with three RadioConfig
 * slots. Each slot holds its object by reference, so editing a RadioConfig after setRadio1 also
 * changes what getRadio1 returns. A slot that is never set stays null.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RadioCfg implements Serializable {
    private String sn;
    private String mesh_id;
    /**
     * radio1 to radio3 are independent slots. Nothing in this class checks that a slot is filled,
     * so every read of a slot needs a null check.
     */
    private RadioConfig radio1;
    private RadioConfig radio2;
    private RadioConfig radio3;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    public void setMesh_id(String mesh_id) {
        this.mesh_id = mesh_id;
    }

    public RadioConfig getRadio1() {
        return radio1;
    }

    public void setRadio1(RadioConfig radio1) {
        this.radio1 = radio1;
    }

    public RadioConfig getRadio2() {
        return radio2;
    }

    public void setRadio2(RadioConfig radio2) {
        this.radio2 = radio2;
    }

    public RadioConfig getRadio3() {
        return radio3;
    }

    public void setRadio3(RadioConfig radio3) {
        this.radio3 = radio3;
    }

    /**
     * Settings for one radio, with a getter and a setter for every field. The int fields read 0
     * when never set, so 0 cannot be told apart from a missing value. Unlike the nested RadioCfg
     * in RadioCfgBean, getChannel here returns the raw number and never an auto label.
     */
    public static class RadioConfig implements Serializable {
        private int channel;
        private int power;
        private String country_code;
        private int rssi;
        private int radioenable;
        private int wireless_enable;
        private int bindwidth;
        /**
         * The net mode is held only as a string here, while the RadioCfgBean version also keeps an
         * int net_mode.
         */
        private String net_mode_string;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public int getRadioenable() {
            return radioenable;
        }

        public void setRadioenable(int radioenable) {
            this.radioenable = radioenable;
        }

        public int getWireless_enable() {
            return wireless_enable;
        }

        public void setWireless_enable(int wireless_enable) {
            this.wireless_enable = wireless_enable;
        }

        public int getBindwidth() {
            return bindwidth;
        }

        public void setBindwidth(int bindwidth) {
            this.bindwidth = bindwidth;
        }

        public String getNet_mode_string() {
            return net_mode_string;
        }

        public void setNet_mode_string(String net_mode_string) {
            this.net_mode_string = net_mode_string;
        }
    }
}
