/*
 * Response carrying resp_user_list, a list of UserInfo records, each of which can hold
 * TimeRuleInfo schedules. Within UserInfo only select, enable and timeRule have setters, so those
 * are the fields calling code changes per entry; the rest keep whatever was assigned when the
 * object was filled. getAccessTypeStrRes turns the access_type int into one of three R.string
 * values. UserInfo and TimeRuleInfo implement Serializable, but the outer class does not.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OnlineUserListBean extends BaseResponse {
    /**
     * No default is assigned, so this is null until filled, which is different from an empty list.
     */
    private List<UserInfo> resp_user_list;

    public List<UserInfo> getResp_user_list() {
        return resp_user_list;
    }

    public static class UserInfo implements Serializable {
        private String user_mac;
        private String netSn;
        private String name;
        private String sn;
        private String localSn;
        private String mac;
        private String ip;
        private String model;
        private String type;
        private String assoc_ssid;
        private String assoc_ap_name;
        /**
         * signal_intensity, online_time, up_rate and down_rate are Strings, so any numeric use
         * needs the caller to parse them first.
         */
        private String signal_intensity;
        private String online_time;
        private String up_rate;
        private String down_rate;
        private String brandPic;
        private String typePic;
        private String blackTiming;
        /**
         * access_type, status, isblack and the other ints read 0 when unset. For access_type, 0
         * makes getAccessTypeStrRes return R.string.wire.
         */
        private int access_type;
        private int status;
        private int isblack;
        private int manage_mode;
        private int os_type;
        private int ver_type;
        private long offlineTimeSec;
        private long blackTimeSec;
        /**
         * select and enable are the only booleans and both start false. Together with timeRule
         * they are the only fields with setters.
         */
        private boolean select;
        private boolean enable;
        private List<TimeRuleInfo> timeRule;

        public String getUser_mac() {
            return user_mac;
        }

        public String getNetSn() {
            return netSn;
        }

        public String getName() {
            return name;
        }

        public String getSn() {
            return sn;
        }

        public String getLocalSn() {
            return localSn;
        }

        public String getMac() {
            return mac;
        }

        public String getIp() {
            return ip;
        }

        public String getModel() {
            return model;
        }

        public String getType() {
            return type;
        }

        public String getAssoc_ssid() {
            return assoc_ssid;
        }

        public String getAssoc_ap_name() {
            return assoc_ap_name;
        }

        public String getSignal_intensity() {
            return signal_intensity;
        }

        public String getOnline_time() {
            return online_time;
        }

        public String getUp_rate() {
            return up_rate;
        }

        public String getDown_rate() {
            return down_rate;
        }

        public String getBrandPic() {
            return brandPic;
        }

        public String getTypePic() {
            return typePic;
        }

        public String getBlackTiming() {
            return blackTiming;
        }

        public int getAccess_type() {
            return access_type;
        }

        public int getStatus() {
            return status;
        }

        public int getIsblack() {
            return isblack;
        }

        public int getManage_mode() {
            return manage_mode;
        }

        public int getOs_type() {
            return os_type;
        }

        public int getVer_type() {
            return ver_type;
        }

        public long getOfflineTimeSec() {
            return offlineTimeSec;
        }

        public long getBlackTimeSec() {
            return blackTimeSec;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<TimeRuleInfo> getTimeRule() {
            return timeRule;
        }

        public void setTimeRule(List<TimeRuleInfo> timeRule) {
            this.timeRule = timeRule;
        }

        /**
         * Tests 0 first, then 2, and every other value (1, 5 or a negative) falls through to
         * R.string.wired_wireless. Example: access_type 2 skips the first test and returns
         * R.string.wireless.
         */
        public int getAccessTypeStrRes() {
            return access_type == 0 ? R.string.wire : access_type == 2 ? R.string.wireless : R.string.wired_wireless;
        }
    }

    /**
     * Serializable because UserInfo holds a list of these. day is a List<Integer>, and serializing
     * it also needs a serializable runtime list.
     */
    public static class TimeRuleInfo implements Serializable {
        private int status;
        private List<Integer> day;
        /**
         * stime and etime are plain strings, and their setters do no format check.
         */
        private String stime;
        private String etime;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Integer> getDay() {
            return day;
        }

        public void setDay(List<Integer> day) {
            this.day = day;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }
    }
}
