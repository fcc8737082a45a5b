/*
 * A BaseResponse whose data lists plans in summary form: uuid, name, scene URL, creation time
 * string, total price and a count.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class PlanListResponse extends BaseResponse implements Serializable {
    private List<PlanInfo> data;

    public List<PlanInfo> getData() {
        return data;
    }

    /**
     * Shares the name, scene_url, created_at and total_price keys with
     * PlanDetailResponse.PlanDetail, and adds uuid and count, which PlanDetail lacks.
     */
    public static class PlanInfo implements Serializable {
        private String uuid;
        private String name;
        private String scene_url;
        private String created_at;
        private double total_price;
        private int count;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getScene_url() {
            return scene_url;
        }

        public String getCreated_at() {
            return created_at;
        }

        public double getTotal_price() {
            return total_price;
        }

        public int getCount() {
            return count;
        }
    }
}
