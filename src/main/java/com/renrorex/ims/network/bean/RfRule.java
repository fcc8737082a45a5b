/*
 * Read-only set of radio rule values. It holds the enable flag, the net mode string, channel and
 * bandwidth each in a set form and a real form, power, dfs, transparent, ip_max and the country
 * code. All int fields read 0 when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RfRule implements Serializable {
    private int radioenable;
    private String net_mode_str;
    private int channel;
    /**
     * real_channel and real_bandwidth are separate fields from channel and bandwidth. Nothing here
     * keeps each pair equal, so read the field that matches the need.
     */
    private int real_channel;
    private int bandwidth;
    private int real_bandwidth;
    private int power;
    private int dfs;
    private int transparent;
    private int ip_max;
    private String country_code;

    public int getRadioenable() {
        return radioenable;
    }

    public String getNet_mode_str() {
        return net_mode_str;
    }

    public int getChannel() {
        return channel;
    }

    public int getReal_channel() {
        return real_channel;
    }

    public int getBandwidth() {
        return bandwidth;
    }

    public int getReal_bandwidth() {
        return real_bandwidth;
    }

    public int getPower() {
        return power;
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

    public String getCountry_code() {
        return country_code;
    }
}
