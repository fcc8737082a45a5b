/*
 * Holds a match result for the bridge case: the chosen distance, camera count and px as strings,
 * the chosen bridge_num option, and recommended medium and high solutions. Each Solution pairs two
 * Device entries, a station and a bridge, and each Device carries a picture URL, model, product,
 * description and link. Every nested type implements Serializable because Java serialization of
 * the outer object reaches each of them.
 */
package com.renrorex.ims.network.bean.bridge;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public class PtpsMatchBean extends BaseResponse implements Serializable {
    private String distance;
    private String camera_num;
    private String px;
    private BridgeNum bridge_num;
    private RecommendSolution recommend_solution;

    public String getDistance() {
        return distance;
    }

    public String getCamera_num() {
        return camera_num;
    }

    public String getPx() {
        return px;
    }

    public BridgeNum getBridge_num() {
        return bridge_num;
    }

    public RecommendSolution getRecommend_solution() {
        return recommend_solution;
    }

    /**
     * Only the option string of the chosen bridge count is held here; start and end belong to
     * PtpsBean.BridgeNum, a different type with the same simple name.
     */
    public static class BridgeNum implements Serializable {
        private String option;

        public String getOption() {
            return option;
        }
    }

    public static class RecommendSolution implements Serializable {
        private Solution medium_solution;
        private Solution high_solution;

        public Solution getMedium_solution() {
            return medium_solution;
        }

        public Solution getHigh_solution() {
            return high_solution;
        }
    }

    /**
     * station and bridge are separate fields, so a solution can return one Device and null for the
     * other.
     */
    public static class Solution implements Serializable {
        private Device station;
        private Device bridge;

        public Device getStation() {
            return station;
        }

        public Device getBridge() {
            return bridge;
        }
    }

    public static class Device implements Serializable {
        private String pic_url;
        private String model;
        private String product;
        private String desc;
        private String skip_url;

        public String getPic_url() {
            return pic_url;
        }

        public String getModel() {
            return model;
        }

        public String getProduct() {
            return product;
        }

        public String getDesc() {
            return desc;
        }

        public String getSkip_url() {
            return skip_url;
        }
    }
}
