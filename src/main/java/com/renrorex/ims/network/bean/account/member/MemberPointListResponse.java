/*
 * Wraps a list of point entries, each an id, a model string and an int point value.
 */
package com.renrorex.ims.network.bean.account.member;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class MemberPointListResponse extends BaseResponse {
    private List<PointBean> data;

    /**
     * Returns null rather than an empty list when data was never assigned.
     */
    public List<PointBean> getData() {
        return data;
    }

    public static class PointBean {
        private int id;
        private String model;
        private int point;

        public int getId() {
            return id;
        }

        /**
         * This is the only setter, so id is the one PointBean field callers can change.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getModel() {
            return model;
        }

        public int getPoint() {
            return point;
        }
    }
}
