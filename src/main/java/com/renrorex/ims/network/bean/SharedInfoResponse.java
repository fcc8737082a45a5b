/*
 * Response that lists shared-access entries in auth_management. Each SharedInfo holds person, role
 * and permission strings, nick, remarks, r_time, timecfg and a timestamp. f_human, f_permission,
 * remarks, timecfg and timestamp have setters, so an entry can be edited in place, and every
 * holder of it sees the change.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class SharedInfoResponse extends BaseResponse implements Serializable {
    private List<SharedInfo> auth_management;

    public List<SharedInfo> getAuth_management() {
        return auth_management;
    }

    public static class SharedInfo implements Serializable {
        private String f_human;
        private String f_role;
        private String f_permission;
        private String nick;
        private String remarks;
        /**
         * r_time is a boxed Integer that reads null when never set, while timecfg is a primitive
         * int that reads 0. Unboxing a null r_time into an int throws.
         */
        private Integer r_time;
        private int timecfg;
        private long timestamp;

        public String getF_human() {
            return f_human;
        }

        public void setF_human(String f_human) {
            this.f_human = f_human;
        }

        public String getF_role() {
            return f_role;
        }

        public String getF_permission() {
            return f_permission;
        }

        public void setF_permission(String f_permission) {
            this.f_permission = f_permission;
        }

        public String getNick() {
            return nick;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public Integer getR_time() {
            return r_time;
        }

        public int getTimecfg() {
            return timecfg;
        }

        public void setTimecfg(int timecfg) {
            this.timecfg = timecfg;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
