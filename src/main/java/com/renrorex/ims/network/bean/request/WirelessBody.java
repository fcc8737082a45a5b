/*
 * Request payload carrying a list of wireless network entries; each entry holds an SSID, password
 * and close time as strings, several int flags and ids, and a list of radio numbers, all written
 * only through setters.
 */
package com.renrorex.ims.network.bean.request;

import java.util.List;

public class WirelessBody {
    private List<WireInfoBean> wire_info;

    public void setWire_info(List<WireInfoBean> wire_info) {
        this.wire_info = wire_info;
    }

    /**
     * Matches WirelessBean.InfoBean field for field, except that it has ssididx and projectid
     * where that type has strategyid, and it has no getters.
     */
    public static class WireInfoBean {
        private String ssid;
        private String passwd;
        private String closetime;
        private int ssididx;
        private int projectid;
        private int hide;
        private int isvlan;
        private int limitclose;
        private int vlanid;
        /**
         * Stored as given and null until setRadionum is called, while the int fields default to 0.
         */
        private List<Integer> radionum;

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setClosetime(String closetime) {
            this.closetime = closetime;
        }

        public void setSsididx(int ssididx) {
            this.ssididx = ssididx;
        }

        public void setProjectid(int projectid) {
            this.projectid = projectid;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public void setIsvlan(int isvlan) {
            this.isvlan = isvlan;
        }

        public void setLimitclose(int limitclose) {
            this.limitclose = limitclose;
        }

        public void setVlanid(int vlanid) {
            this.vlanid = vlanid;
        }

        public void setRadionum(List<Integer> radionum) {
            this.radionum = radionum;
        }
    }
}
