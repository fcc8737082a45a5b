/*
 * Response listing app version entries, each with version, description and time strings.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class APPVerLogBean extends BaseResponse {
    /**
     * A public mutable field, so callers read or replace the list directly. It is null when not
     * set.
     */
    public List<AppVerInfo> app_ver_info;

    /**
     * Read-only entry. time stays a string, so no date parsing happens here.
     */
    public static class AppVerInfo implements Serializable {
        private String version;
        private String description;
        private String time;

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }
    }
}
