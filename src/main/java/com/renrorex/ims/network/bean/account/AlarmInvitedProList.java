/*
 * Models a response listing projects the account was invited to, each with alarm counts, an access
 * right, remaining share time and a network mode. ProjectBean getters either return raw fields or
 * build localized text through the application instance's string resources. Only unreadWarnNum has
 * a setter, so it is the one field callers can change after the list arrives.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class AlarmInvitedProList extends BaseResponse {

    private List<ProjectBean> projectList;

    public List<ProjectBean> getProjectList() {
        return projectList;
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * AlarmInvitedProList.
     */
    public class ProjectBean {
        private int id;
        private String projectName;
        private String owner;
        private String right;
        private String latestTime;
        private int warnNum;
        private int unreadWarnNum;
        private int reTime;
        private String time_zone;
        private int netMode;

        /**
         * Only the exact string "r" maps to read only; null or any other value is shown as
         * control.
         */
        public String getFormatRight() {
            return "r".equals(right) ? RenrorexApplication.getInstance().getString(R.string.read_only) : RenrorexApplication.getInstance().getString(R.string.control);
        }

        public int getId() {
            return id;
        }

        /**
         * Appends latestTime to the label as is, so a null value shows as the text "null".
         */
        public String getLatestTime() {
            return RenrorexApplication.getInstance().getString(R.string.latest_time_) +latestTime;
        }

        public int getNetMode() {
            return netMode;
        }

        /**
         * A netMode of 0 gives the NFC mode label; every other value, including negatives, gives
         * the other mode label.
         */
        public String getNetModeStr() {
            return RenrorexApplication.getInstance().getString(this.netMode == 0 ? R.string.prj_list_nfc_mode : R.string.prj_list_pwl_mode);
        }

        public String getOwner() {
            return RenrorexApplication.getInstance().getString(R.string.owner_, owner);
        }

        public String getProjectName() {
            return projectName;
        }

        public int getReTime() {
            return reTime;
        }

        /**
         * -1 and 0 have their own labels; any other value is divided by 3600 with integer
         * division, so 5400 gives 1 and the string that takes an hour count, while 1800 gives 0
         * and the plain several-hours-left string.
         */
        public String getRemainingTime() {
            String str;
            switch (reTime) {
                case -1:
                    str = RenrorexApplication.getInstance().getString(R.string.long_sharing);
                    break;
                case 0:
                    str = RenrorexApplication.getInstance().getString(R.string.expired);
                    break;
                default:
                    int i = reTime / 3600;
                    str = i == 0 ? RenrorexApplication.getInstance().getString(R.string.several_hours_left) : RenrorexApplication.getInstance().getString(R.string.several_hours_left_s, i);
            }
            return str;
        }

        public String getRight() {
            return right;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public int getUnreadWarnNum() {
            return unreadWarnNum;
        }

        public int getWarnNum() {
            return warnNum;
        }

        public String getWarnNumStr() {
            return RenrorexApplication.getInstance().getString(R.string.alarm_num_, warnNum);
        }

        public void setUnreadWarnNum(int unreadWarnNum) {
            this.unreadWarnNum = unreadWarnNum;
        }
    }
}
