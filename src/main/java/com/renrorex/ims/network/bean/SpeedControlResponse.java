/*
 * Response that returns the current rate settings as a RateInfo. RateInfo holds limit_mode and a
 * LimitRule reused from SpeedControlBody, so up_rate and down_rate come back as strings.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class SpeedControlResponse extends BaseResponse implements Serializable {
    private RateInfo rate_info;

    public RateInfo getRate_info() {
        return rate_info;
    }

    public static class RateInfo implements Serializable {
        private int limit_mode;
        private SpeedControlBody.LimitRule limit_rule;

        public int getLimit_mode() {
            return limit_mode;
        }

        public SpeedControlBody.LimitRule getLimit_rule() {
            return limit_rule;
        }
    }
}
