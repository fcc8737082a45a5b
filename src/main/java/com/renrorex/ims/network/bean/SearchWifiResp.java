/*
 * Response that holds a list of found wifi networks. Each network has an ssid, a mac, radio,
 * channel and signal values, and encrypt and security strings.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class SearchWifiResp extends BaseResponse implements Serializable {
    private List<SearchWifiInfo> wifis;

    public List<SearchWifiInfo> getWifis() {
        return wifis;
    }

    public static class SearchWifiInfo implements Serializable {
        private String ssid;
        private String mac;
        /**
         * radio, channel and signal are boxed Integer, so each reads null rather than 0 when never
         * set. Unboxing one of them into an int then throws NullPointerException.
         */
        private Integer radio;
        private Integer channel;
        private Integer signal;
        private String encrypt;
        private String security;

        public String getSsid() {
            return ssid;
        }

        public String getMac() {
            return mac;
        }

        public Integer getRadio() {
            return radio;
        }

        public Integer getChannel() {
            return channel;
        }

        public Integer getSignal() {
            return signal;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public String getSecurity() {
            return security;
        }
    }
}
