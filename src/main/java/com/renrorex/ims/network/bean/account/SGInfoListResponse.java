/*
 * Response listing plans as SGInfo records, each with an int id and scene plus name, date and time
 * strings.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class SGInfoListResponse extends BaseResponse {
    /**
     * The list field is named planList rather than data, so getPlanList is the accessor to use.
     */
    private List<SGInfo> planList;

    public List<SGInfo> getPlanList() {
        return planList;
    }

    public static class SGInfo {
        private int sgid;
        private int scene;
        private String sgname;
        /**
         * date and time are separate strings with no parsing here. The int fields read 0 when
         * absent.
         */
        private String date;
        private String time;

        public int getSgid() {
            return sgid;
        }

        public int getScene() {
            return scene;
        }

        public String getSgname() {
            return sgname;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }
}
