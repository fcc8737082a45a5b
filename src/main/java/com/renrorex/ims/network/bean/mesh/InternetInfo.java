/*
 * Response holding a list of WAN entries, each with addressing, DNS, connection type and status,
 * rates, and a connection time that is kept as raw text and only formatted when read.
 */
package com.renrorex.ims.network.bean.mesh;

import android.text.TextUtils;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

import app.util.TextFormat;

public class InternetInfo extends BaseResponse {

    public static class WanInfo implements Serializable {
        public String wan_name;
        public String ip;
        public String mask;
        public String gateway;
        public String first_dns;
        public String next_dns;

        /**
         * Parses con_time as whole seconds and treats null or empty as 0 before formatting; text
         * that is not an int makes Integer.parseInt throw NumberFormatException.
         */
        public String getCon_time() {
            return TextFormat.formatSeconds(TextUtils.isEmpty(con_time) ? 0 : Integer.parseInt(con_time));
        }

        public void setCon_time(String con_time) {
            this.con_time = con_time;
        }

        private String con_time;

        public int con_type;
        public int con_status;
        public String uprate;
        public String downloadrate;
    }

    private List<WanInfo> wan_info;

    public List<WanInfo> getWan_info() {
        return wan_info;
    }

    public void setWan_info(List<WanInfo> wan_info) {
        this.wan_info = wan_info;
    }
}
