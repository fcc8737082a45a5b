/*
 * A BaseResponse holding a list of InfoBean wireless entries, each with SSID, password and close
 * time strings, int flags for hiding, VLAN and limited closing, a strategy id and a list of radio
 * numbers.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class WirelessBean extends BaseResponse {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * The list is stored by reference, so later edits to it show through getInfo.
     */
    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Serializable and editable in place through setters; its fields overlap
     * WirelessBody.WireInfoBean, but the two types share no parent, so moving values between them
     * means copying field by field.
     */
    public static class InfoBean implements Serializable {
        private String ssid;
        private String passwd;
        private String closetime;
        private int hide;
        private int vlanid;
        private int isvlan;
        private int limitclose;
        /**
         * The one field without a setter, so it keeps the received value;
         * WirelessBody.WireInfoBean has no matching field.
         */
        private int strategyid;
        /**
         * Stored and returned by reference; null until set.
         */
        private List<Integer> radionum;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public String getClosetime() {
            return closetime;
        }

        public void setClosetime(String closetime) {
            this.closetime = closetime;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public int getVlanid() {
            return vlanid;
        }

        public void setVlanid(int vlanid) {
            this.vlanid = vlanid;
        }

        public int getIsvlan() {
            return isvlan;
        }

        public void setIsvlan(int isvlan) {
            this.isvlan = isvlan;
        }

        public int getLimitclose() {
            return limitclose;
        }

        public void setLimitclose(int limitclose) {
            this.limitclose = limitclose;
        }

        public int getStrategyid() {
            return strategyid;
        }

        public List<Integer> getRadionum() {
            return radionum;
        }

        public void setRadionum(List<Integer> radionum) {
            this.radionum = radionum;
        }
    }
}
