/*
 * Response whose data holds a list of per-radio settings. Each RadioCfg entry gives a display
 * channel through getChannel, which reads the app's string resources through
 * RenrorexApplication.getInstance(). The raw number comes from getChannelValue. clone gives a
 * shallow copy that can be edited without touching the original's primitive fields.
 */
package com.renrorex.ims.network.bean;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;

import java.io.Serializable;
import java.util.List;

public class RadioCfgBean extends BaseResponse implements Serializable {
    private Radio data;

    public Radio getData() {
        return data;
    }

    public static class Radio implements Serializable {
        /**
         * Null if never set. Each element is the nested RadioCfg below, not the top-level RadioCfg
         * class of this package.
         */
        private List<RadioCfg> radio;

        public List<RadioCfg> getRadio() {
            return radio;
        }

        /** getChannel gives the channel as shown (the auto label for 0); getChannelValue gives the number. */
        public static class RadioCfg implements Serializable, Cloneable {
            private int channel;
            /**
             * Held apart from channel and never read by getChannel, so the auto label depends only
             * on channel.
             */
            private int real_channel;
            private List<Integer> channellimit;
            private String country_code;
            private int power;
            private int rssi;
            private int radioenable;
            private int wireless_enable;
            private int bindwidth;
            private int radiobwflag;
            private int net_mode;
            private String net_mode_string;
            private int is_ap_client;

            /**
             * Channel 0 maps to the auto_select string resource, and any other value becomes its
             * decimal text, so 36 gives "36". The application instance must be available, because
             * the string is read through it.
             */
            public String getChannel() {
                return channel == 0 ? RenrorexApplication.getInstance().getString(R.string.auto_select) : String.valueOf(channel);
            }

            /**
             * Use this for comparisons or request values, because getChannel may return a label
             * instead of a number.
             */
            public int getChannelValue() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            /**
             * Shallow copy through Object.clone. Ints are copied, and strings and channellimit are
             * shared references. Changing the channellimit list through one copy therefore shows
             * in the other.
             */
            @Override
            public RadioCfg clone() {
                try {
                    return (RadioCfg) super.clone();
                } catch (CloneNotSupportedException e) {
                    // This cannot happen while the class implements Cloneable. It is rethrown as
                    // an unchecked AssertionError so that clone needs no throws clause.
                    throw new AssertionError(e);
                }
            }

            public int getReal_channel() {
                return real_channel;
            }

            public void setReal_channel(int real_channel) {
                this.real_channel = real_channel;
            }

            /**
             * Returns the stored list itself, and the field has no setter. Any change to this list
             * is also seen by every clone, since they share it.
             */
            public List<Integer> getChannellimit() {
                return channellimit;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public int getPower() {
                return power;
            }

            public void setPower(int power) {
                this.power = power;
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

            public int getRadiobwflag() {
                return radiobwflag;
            }

            public void setRadiobwflag(int radiobwflag) {
                this.radiobwflag = radiobwflag;
            }

            public int getNet_mode() {
                return net_mode;
            }

            public void setNet_mode(int net_mode) {
                this.net_mode = net_mode;
            }

            public String getNet_mode_string() {
                return net_mode_string;
            }

            public void setNet_mode_string(String net_mode_string) {
                this.net_mode_string = net_mode_string;
            }

            public int getIs_ap_client() {
                return is_ap_client;
            }
        }
    }
}
