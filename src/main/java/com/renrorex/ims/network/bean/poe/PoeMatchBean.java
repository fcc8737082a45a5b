/*
 * Holds a match result with the chosen camera count and px as strings and three recommended
 * solutions: primary, medium and high. Each Solution has a picture URL, model, product, link and a
 * list of feature strings, and unlike the bridge solutions it has no description. The nested types
 * implement Serializable because serializing the outer object reaches them.
 */
package com.renrorex.ims.network.bean.poe;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PoeMatchBean extends BaseResponse implements Serializable {
    private String camera_num;
    private String px;
    private RecommendSolution recommend_solution;

    public String getCamera_num() {
        return camera_num;
    }

    public String getPx() {
        return px;
    }

    public RecommendSolution getRecommend_solution() {
        return recommend_solution;
    }

    public static class RecommendSolution implements Serializable {
        private Solution primary_solution;
        private Solution medium_solution;
        private Solution high_solution;

        public Solution getPrimary_solution() {
            return primary_solution;
        }

        public Solution getMedium_solution() {
            return medium_solution;
        }

        public Solution getHigh_solution() {
            return high_solution;
        }
    }

    public static class Solution implements Serializable {
        private String pic_url;
        private String model;
        private String product;
        private String skip_url;
        /**
         * feature serializes only if the list implementation assigned to it is itself
         * Serializable.
         */
        private List<String> feature;

        public String getPic_url() {
            return pic_url;
        }

        public String getModel() {
            return model;
        }

        public String getProduct() {
            return product;
        }

        public String getSkip_url() {
            return skip_url;
        }

        public List<String> getFeature() {
            return feature;
        }
    }
}
