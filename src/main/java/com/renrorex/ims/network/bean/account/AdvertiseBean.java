/*
 * Response carrying up to three advertisement slots in a nested AppAdvertise. Each slot is an ad
 * URL paired with a skip URL.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class AdvertiseBean extends BaseResponse {
    /**
     * Public field, null when the response holds no such object.
     */
    public AppAdvertise app_advertise;

    public static class AppAdvertise {
        /**
         * The slots are separate named fields rather than a list, so a fourth slot would need new
         * fields and getters. Any unset URL reads as null.
         */
        private String first_ad_url;
        private String first_skip_url;
        private String second_ad_url;
        private String second_skip_url;
        private String third_ad_url;
        private String third_skip_url;

        public String getFirst_ad_url() {
            return first_ad_url;
        }

        public String getFirst_skip_url() {
            return first_skip_url;
        }

        public String getSecond_ad_url() {
            return second_ad_url;
        }

        public String getSecond_skip_url() {
            return second_skip_url;
        }

        public String getThird_ad_url() {
            return third_ad_url;
        }

        public String getThird_skip_url() {
            return third_skip_url;
        }
    }
}
